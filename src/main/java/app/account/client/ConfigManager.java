/*
 * Process-wide holder of the current ClientConfig. getInstance lazily creates the single instance
 * under the class lock. setConfig replaces the stored config only with a higher version, and
 * getConfig returns null until setConfig has run once.
 */
package app.account.client;

public final class ConfigManager {
    /**
     * Used when setConfig receives null. Its version 0 means any later config with a positive
     * version replaces it.
     */
    private static final ClientConfig DEFAULT_CONFIG = new ClientConfig(0, false, false, 0, 0);
    private static ConfigManager instance = null;
    private ClientConfig config;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        ConfigManager configManager;
        synchronized (ConfigManager.class) {
            if (instance == null) {
                instance = new ConfigManager();
            }
            configManager = instance;
        }
        return configManager;
    }

    public ClientConfig getConfig() {
        return this.config;
    }

    // A null config resets to the default; otherwise only a newer version replaces the current one.
    public final synchronized void setConfig(ClientConfig parcelableConfig) {
        ClientConfig clientConfig = this.config;
        if (parcelableConfig == null) {
            this.config = DEFAULT_CONFIG;
        } else if (clientConfig == null || clientConfig.getVersion() < parcelableConfig.getVersion()) {
            // Example: with version 3 stored, an incoming version 3 is ignored and an incoming
            // version 4 replaces it.
            this.config = parcelableConfig;
        }
    }
}
