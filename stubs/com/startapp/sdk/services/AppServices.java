package com.startapp.sdk.services;

import android.content.Context;

import com.startapp.sdk.adsbase.PreferencesHelper;

/**
 * Stand-in for the ad SDK's services, one set per application: the session count and the
 * scheduler of the SDK's background jobs (none here, with no ad network).
 */
public class AppServices {
    private static AppServices instance;

    private final Context context;
    private final SessionComponent sessionComponent = new SessionComponent();
    private final Scheduler scheduler = new Scheduler();

    private AppServices(Context context) {
        this.context = context;
    }

    public static AppServices getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new AppServices(application);
        }
        return instance;
    }

    public SessionComponent getSessionComponent() {
        return sessionComponent;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public class SessionComponent {
        private boolean active;

        /** Counts a session in totalSessions, unless one is already running and force is off. */
        public void refresh(boolean force, Runnable onRefreshed) {
            if (force || !active) {
                active = true;
                PreferencesHelper.putInteger(context, "totalSessions",
                        PreferencesHelper.getInteger(context, "totalSessions", 0) + 1);
            }
            if (onRefreshed != null) {
                onRefreshed.run();
            }
        }
    }

    public static class Scheduler {
        private boolean started;

        public void start() {
            started = true;
        }

        public boolean isStarted() {
            return started;
        }
    }
}
