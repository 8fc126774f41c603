package com.startapp.sdk.adsbase.remoteconfig;

/**
 * Stand-in for the ad SDK's remote-config request: why a request was made.
 */
public class MetaDataRequest {
    public enum RequestReason {
        LAUNCH, PERIODIC
    }
}
