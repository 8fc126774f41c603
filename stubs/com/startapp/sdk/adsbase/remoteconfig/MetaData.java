package com.startapp.sdk.adsbase.remoteconfig;

/**
 * Stand-in for the ad SDK's remote configuration. No config server is reachable here, so it
 * holds the local defaults.
 */
public class MetaData {
    private static final MetaData instance = new MetaData();

    public boolean periodicRefreshEnabled = true;
    public long periodicRefreshIntervalSeconds = 3600;

    public static MetaData getInstance() {
        return instance;
    }

    public boolean isPeriodicRefreshEnabled() {
        return periodicRefreshEnabled;
    }

    public long getPeriodicRefreshIntervalSeconds() {
        return periodicRefreshIntervalSeconds;
    }
}
