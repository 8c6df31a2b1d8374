package app.account.client;

/**
 * Extra connection data passed to ServiceCallbacks.onAccountCallback; it carries nothing of its own.
 */
public class AccountCallback {
}
