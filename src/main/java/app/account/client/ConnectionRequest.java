package app.account.client;

/**
 * Request passed to ConnectionRequester.connect; it carries nothing of its own.
 */
public class ConnectionRequest {
}
