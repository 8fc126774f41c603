/*
 * Drives ItemActivity started with an HTML message extra. It covers the card's rendering, MyPager
 * passing taps to its page and swiping between pages, the text size buttons, sharing through the
 * cache, and download with its storage permission and file naming. It borrows grant and waitFor
 * from PhotoFrameActivityTest.
 */
package gallery;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iwa.teachers.day.photo.frame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static gallery.PhotoFrameActivityTest.grant;
import static gallery.PhotoFrameActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {
    private ItemActivity activity;
    private TextView text;

    @Before
    public void startCard() throws Exception {
        // Called as a plain method because this class has its own @Before; sharing goes through
        // FileProvider, whose cache must not keep another test's folders.
        new PhotoFrameActivityTest().clearFileProviderCache();
        // The tags are dropped from the shown text and "Happy" gets a bold StyleSpan over
        // characters 0 to 5.
        Intent intent = new Intent().putExtra("message", "<b>Happy</b> Teachers' Day");
        activity = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        text = activity.findViewById(R.id.txtItemName);
    }

    @Test
    public void cardShowsTheFrameAndTheHtmlMessageOnBlack() throws Exception {
        assertEquals("Happy Teachers' Day", text.getText().toString());
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, 5, StyleSpan.class).length);
        assertSame(ImageUtils.typeface, text.getTypeface());
        assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.background).getBackground()).getColor());
        // Passing null shows that the pager, with paging not turned on, returns false without
        // reading the event.
        assertFalse(((MyPager) activity.findViewById(R.id.frame)).onInterceptTouchEvent(null));

        ImageView image = activity.findViewById(R.id.imgItem);
        // The image loads asynchronously, so the test idles the looper until a drawable appears.
        waitFor(() -> image.getDrawable() != null);
        assertTrue(image.getWidth() > 0);
        // Height is three quarters of width, truncated: a width of 321 gives 240.
        assertEquals((int) (0.75 * image.getWidth()), image.getHeight());
    }

    @Test
    public void pagerWithSwipingOnPassesTapsToItsPageAndSwipesBetweenPages() {
        MyPager pager = activity.findViewById(R.id.frame);
        pager.setPagingEnabled(true);
        int[] pagerAt = new int[2], shareAt = new int[2];
        pager.getLocationInWindow(pagerAt);
        View share = activity.findViewById(R.id.btnShare);
        share.getLocationInWindow(shareAt);
        // Window positions are subtracted to get the share button's centre in the pager's own
        // coordinates.
        float x = shareAt[0] - pagerAt[0] + share.getWidth() / 2f, y = shareAt[1] - pagerAt[1] + share.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart form a tap, which must reach the button
        // and start the chooser.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // items is static, so adding to it and notifying the adapter gives the pager a second
        // page; idling lets it lay that page out.
        ItemActivity.items.add(new Item(1, "second", "Second", "#000000"));
        pager.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // One down at x = 300, then ten moves 28 px further left each, ending at x = 20 after 500
        // ms: a 280 px leftward swipe.
        for (int i = 0; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 300 - 28 * i, 20, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void textGrowsAndShrinksTwoPixelsATap() {
        float size = text.getTextSize();
        activity.findViewById(R.id.inc).performClick();
        // Each inc click adds 2 px; two dec clicks then take 4 px off, leaving the size 2 px below
        // the start.
        assertEquals(size + 2, text.getTextSize(), 0.01f);
        activity.findViewById(R.id.dec).performClick();
        activity.findViewById(R.id.dec).performClick();
        assertEquals(size - 2, text.getTextSize(), 0.01f);
    }

    @Test
    public void shareOffersTheCardSentViaTheApp() {
        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sent via Photo Frame "));
        // The shared card is first written to images/image.jpg in the cache directory.
        assertTrue(new File(activity.getCacheDir(), "images/image.jpg").length() > 0);
    }

    @Test
    public void downloadAsksForStorageThenSavesTheCard() {
        activity.findViewById(R.id.btnDownload).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, download only records a request with code 3.
        assertEquals(3, request.requestCode);

        grant(WRITE_EXTERNAL_STORAGE);
        // Robolectric records permission requests without answering them, so the grant is made and
        // the result delivered by hand.
        activity.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.name));
        File card = folder.listFiles()[0];
        assertTrue(card.getName().matches("Image-\\d+\\.jpg"));
        assertEquals("Image downloaded at: " + card.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadKeepsEarlierCardsAndReportsAFailedWrite() throws Exception {
        grant(WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.name));
        // A plain file where the folder should be makes the write fail, so the last toast is
        // anything but the success message.
        folder.createNewFile(); // a file where the folder should be
        activity.findViewById(R.id.btnDownload).performClick();
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Image downloaded"));

        folder.delete();
        folder.mkdirs();
        // Image-0 to Image-9999 all exist except Image-421, so the save must use that one free
        // name instead of overwriting an earlier card.
        for (int i = 0; i < 10000; i++) {
            if (i != 421) new File(folder, "Image-" + i + ".jpg").createNewFile();
        }
        activity.findViewById(R.id.btnDownload).performClick();
        assertTrue(new File(folder, "Image-421.jpg").length() > 0);
    }
}
