package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.remoteconfig.MetaDataRequest;
import com.startapp.sdk.services.AppServices;

/**
 * Stand-in for the ad SDK's initializer. Started once per application by the first
 * StartAppAd.showAd, it makes the remote-config request that SdkInitializer$1 handles; with no
 * config server here, the request completes at once from MetaData's local defaults. It holds no
 * anonymous class, as javac would name the first one SdkInitializer$1.
 */
public class SdkInitializer {
    private static SdkInitializer instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    AppServices.SessionComponent sessionComponent;

    SdkInitializer(Context context) {
        this.context = context;
    }

    static void start(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new SdkInitializer(application);
            requestMetaData(instance, application, MetaDataRequest.RequestReason.LAUNCH);
        }
    }

    private static void requestMetaData(SdkInitializer owner, Context context, MetaDataRequest.RequestReason reason) {
        new SdkInitializer$1(owner, context).onRequestComplete(reason, true);
    }

    /** Posts the next remote-config request after delayMillis, in place of one already posted. */
    static void scheduleRefresh(SdkInitializer owner, Context context, long delayMillis) {
        owner.handler.removeCallbacksAndMessages(null);
        owner.handler.postDelayed(() -> requestMetaData(owner, context, MetaDataRequest.RequestReason.PERIODIC), delayMillis);
    }

    /** Nothing to set up: there is no ad network here. */
    static void initializeSdk() {
    }

    static void initComponents(Context context) {
    }

    static void onInitialized(SdkInitializer owner, Context context) {
    }
}
