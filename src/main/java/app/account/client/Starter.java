package app.account.client;

/**
 * Starts a resolution intent from whatever a subclass holds (an activity or a result launcher).
 */
abstract class Starter {
    /**
     * Each subclass starts the intent through the activity or launcher it holds.
     */
    public abstract void start();
}
