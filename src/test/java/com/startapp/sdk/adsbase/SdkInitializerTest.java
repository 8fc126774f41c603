/*
 * Checks how the ad SDK starts under Robolectric. The first showAd, with no ad loaded, reports
 * adNotDisplayed, records the first session in the SDK's private preferences, starts the scheduler
 * and queues a main-looper task an hour ahead. A config-request timeout queues a retry after ten
 * seconds, but only while MetaData's periodic refresh flag is on.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.remoteconfig.MetaData;
import com.startapp.sdk.services.AppServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    /**
     * The flag lives on the object getInstance returns, which later tests read too, so a test that
     * clears it must not leave it cleared.
     */
    @After
    public void restorePeriodicRefresh() {
        MetaData.getInstance().periodicRefreshEnabled = true;
    }

    @Test
    public void firstShowAdCompletesTheConfigRequestAndStartsTheSdk() throws Exception {
        // A one-element array lets the anonymous listener set a value that the enclosing method
        // can read.
        final boolean[] notDisplayed = {false};
        new StartAppAd(context).showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                notDisplayed[0] = true;
            }
        });
        // Checked right after showAd returns, so the callback must have run synchronously.
        assertTrue(notDisplayed[0]);
        SharedPreferences sdk = context.getSharedPreferences("com.startapp.sdk", Context.MODE_PRIVATE);
        assertEquals(1, sdk.getInt("totalSessions", 0));
        assertTrue(sdk.getLong("firstSessionTime", 0) > 0);
        assertTrue(AppServices.getInstance(context).getScheduler().isStarted());
        // The looper's clock does not move between showAd and this line, so the next task is due
        // exactly 3,600,000 ms, one hour, after now.
        assertEquals(SystemClock.uptimeMillis() + 3_600_000, mainLooper.getNextScheduledTaskTime().toMillis());
        // The flag is cleared by work outside the main looper, since this loop only sleeps; it
        // waits up to 500 × 10 ms, 5 s, before the assert.
        for (int i = 0; i < 500 && sdk.getBoolean("shared_prefs_first_init", true); i++) {
            Thread.sleep(10);
        }
        assertEquals(false, sdk.getBoolean("shared_prefs_first_init", true));
    }

    @Test
    public void timeoutRetriesInTenSecondsOnlyWhilePeriodicRefreshIsOn() {
        SdkInitializer$1 listener = new SdkInitializer$1(new SdkInitializer(context), context);
        MetaData.getInstance().periodicRefreshEnabled = false;
        listener.onRequestTimeout();
        // Duration.ZERO is what the paused looper reports when nothing is queued, so the timeout
        // scheduled no retry.
        assertEquals(Duration.ZERO, mainLooper.getNextScheduledTaskTime());

        MetaData.getInstance().periodicRefreshEnabled = true;
        listener.onRequestTimeout();
        // The retry is due 10,000 ms after the unchanged clock.
        assertEquals(SystemClock.uptimeMillis() + 10_000, mainLooper.getNextScheduledTaskTime().toMillis());
    }
}
