package com.startapp.sdk.adsbase.startup;

import android.content.Context;

/**
 * Stand-in for the ad SDK's startup tasks. They serve the ad network, which is not reachable
 * here, so there is nothing to prepare or launch.
 */
public class StartupTasks {
    public static void prepare(Context context) {
    }

    public static void launch(Context context) {
    }
}
