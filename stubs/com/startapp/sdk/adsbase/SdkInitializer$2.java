package com.startapp.sdk.adsbase;

import android.content.Context;

/**
 * Stand-in for the ad SDK's first-launch task: records that the first launch is done.
 */
final class SdkInitializer$2 implements Runnable {
    private final Context context;

    SdkInitializer$2(final SdkInitializer owner, final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PreferencesHelper.putBoolean(context, "shared_prefs_first_init", Boolean.FALSE);
    }
}
