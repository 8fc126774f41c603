/*
 * Finishes SDK startup once a remote configuration request ends. On completion it schedules the
 * next periodic refresh when enabled, runs startup tasks, seeds first-session statistics while the
 * first-init preference reads true, refreshes the session component, initializes the SDK and
 * notifies the owner. On timeout it only schedules a short retry when periodic refresh is enabled.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.common.ThreadManager;
import com.startapp.sdk.adsbase.startup.StartupTasks;
import com.startapp.sdk.adsbase.remoteconfig.MetaData;
import com.startapp.sdk.adsbase.remoteconfig.MetaDataListener;
import com.startapp.sdk.adsbase.remoteconfig.MetaDataRequest;
import com.startapp.sdk.services.AppServices;

import java.util.concurrent.TimeUnit;

final class SdkInitializer$1 implements MetaDataListener
{
    private Context context;
    private SdkInitializer owner;
    
    SdkInitializer$1(final SdkInitializer owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }
    
    @Override
    public final void onRequestComplete(final MetaDataRequest.RequestReason requestReason, final boolean success) {
        // Startup continues whether or not the request succeeded.
        if (MetaData.getInstance().isPeriodicRefreshEnabled()) {
            // The configured interval is in seconds and is converted to milliseconds, e.g. 3600
            // becomes 3,600,000.
            SdkInitializer.scheduleRefresh(this.owner, this.context, TimeUnit.SECONDS.toMillis(MetaData.getInstance().getPeriodicRefreshIntervalSeconds()));
        }
        StartupTasks.prepare(this.context);
        StartupTasks.launch(this.context);
        // First launch: reset the session statistics
        if (PreferencesHelper.getBoolean(this.context, "shared_prefs_first_init", Boolean.TRUE)) {
            PreferencesHelper.putInteger(this.context, "totalSessions", Integer.valueOf(0));
            PreferencesHelper.putLong(this.context, "firstSessionTime", Long.valueOf(System.currentTimeMillis()));
            ThreadManager.execute(ThreadManager.Priority.DEFAULT, new SdkInitializer$2(this.owner, this.context));
        }
        final AppServices services = AppServices.getInstance(this.context);
        // Stored on the owner so that code outside this callback can reach the session component.
        this.owner.sessionComponent = services.getSessionComponent();
        this.owner.sessionComponent.refresh(false, null);
        SdkInitializer.initializeSdk();
        SdkInitializer.initComponents(this.context);
        SdkInitializer.onInitialized(this.owner, this.context);
        // The scheduler starts only after initialization and the owner notification have run.
        services.getScheduler().start();
    }
    
    @Override
    public final void onRequestTimeout() {
        // Retry the refresh after 10 seconds
        if (MetaData.getInstance().isPeriodicRefreshEnabled()) {
            SdkInitializer.scheduleRefresh(this.owner, this.context, TimeUnit.SECONDS.toMillis(10L));
        }
    }
}
