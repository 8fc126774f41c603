package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

/**
 * Stand-in for the ad SDK's interstitial ad. No ad network is reachable here, so there is never
 * an ad to show: showAd starts the SDK on its first call and reports adNotDisplayed.
 */
public class StartAppAd extends Ad {
    private final Context context;

    /** Keeps the context untouched: an activity creates this before it has a context. */
    public StartAppAd(Context context) {
        this.context = context;
    }

    public void showAd(AdDisplayListener listener) {
        SdkInitializer.start(context);
        listener.adNotDisplayed(this);
    }
}
