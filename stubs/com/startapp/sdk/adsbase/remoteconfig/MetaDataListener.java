package com.startapp.sdk.adsbase.remoteconfig;

/**
 * Stand-in for the ad SDK's remote-config listener: told how a request ended.
 */
public interface MetaDataListener {
    void onRequestComplete(MetaDataRequest.RequestReason requestReason, boolean success);

    void onRequestTimeout();
}
