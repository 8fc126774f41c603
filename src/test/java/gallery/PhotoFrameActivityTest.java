/*
 * Robolectric tests of PhotoFrameActivity. They cover the orientation chosen by frame position,
 * the banner built from preferences, the gallery and camera flows with their permission requests,
 * snackbars and every-third ad gate, touch move and zoom, and saving and sharing the framed view.
 * The helpers build activities, grant permissions, write real PNG files with ImageIO and
 * synthesise multi-pointer events. waitFor and grant are also used by ItemActivityTest.
 */
package gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iwa.teachers.day.photo.frame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoFrameActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** FileProvider caches each authority's folders statically; each test has new ones. */
    @Before
    public void clearFileProviderCache() throws Exception {
        // The private field is reached by reflection, and get(null) works because it is static. If
        // the library renames it, getDeclaredField throws and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Each of up to 500 rounds runs whatever was posted to the main looper and then sleeps 10 ms
     * so other threads can progress, about 5 s in all. The final assert turns a timeout into a
     * failure.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void grant(String... permissions) {
        // Granted on the application's shadow, so permission checks from any activity created
        // afterwards see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static PhotoFrameActivity start(Intent intent) {
        // setup() carries the activity through create, start, resume and becoming visible, so its
        // views are laid out when the test starts.
        return Robolectric.buildActivity(PhotoFrameActivity.class, intent).setup().get();
    }

    private static File png(File file, int width, int height) throws IOException {
        // The parent may not exist yet, as with the camera's .temp folder.
        file.getParentFile().mkdirs();
        ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static Intent pickFromGallery(PhotoFrameActivity activity) {
        activity.findViewById(R.id.open_gallery).performClick();
        // The started intent is consumed, so each call returns the intent of that click only.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void clickSnackbarEnable(Activity activity) {
        // The snackbar is posted to the main looper, so it shows only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        TextView enable = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("ENABLE", enable.getText().toString());
        enable.performClick();
    }

    private static MotionEvent touch(int action, float... xy) {
        // Each pair of floats becomes one pointer with ids from 0; (40, 30, 60, 30) gives two
        // pointers 20 px apart.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void opensTheFrameAtItsPositionInItsOrientationFullScreen() {
        // With no frame list, the activity must fill it itself before it can show a frame.
        FrameCatalog.frames = null; // as when the editor is the first screen
        PhotoFrameActivity portrait = start(new Intent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
        Bitmap frame = ((BitmapDrawable) ((ImageView) portrait.findViewById(R.id.iv_frm)).getDrawable()).getBitmap();
        // The first frame image in the test assets is 60x80, a portrait frame.
        assertEquals(60, frame.getWidth());
        assertEquals(80, frame.getHeight());
        assertTrue((portrait.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The frame at position 1 is shown in landscape.
        PhotoFrameActivity landscape = start(new Intent().putExtra("currentPosition", 1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
    }

    @Test
    public void bannerShowsOnlyTheHandlesWhoseSwitchIsOn() {
        // The preferences are written before the activity starts, because the activity reads them
        // when it is created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_banner", true)
                .putBoolean("show_twitter", true).putString("twitter_handle", "@teacher")
                .putBoolean("show_fb", false).putString("fb_id", "fb.teacher").apply();
        PhotoFrameActivity activity = start(new Intent());
        View banner = activity.findViewById(R.id.id_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertSame(activity.findViewById(R.id.main_frm), banner.getParent());
        assertEquals("@teacher", ((TextView) banner.findViewById(R.id.twitter_handle)).getText().toString());
        // The fb switch is off, so fb_id stays hidden even though it holds a value.
        assertEquals(View.GONE, banner.findViewById(R.id.fb_id).getVisibility());
    }

    @Test
    public void settingsScreenWritesTheKeysTheBannerReads() {
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.pref_container);
        RecyclerView list = fragment.getListView();
        // Clicking the first two rows and then setting fb_id must be enough for the banner to show
        // the id, which proves the screen writes the same keys the activity reads.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((android.support.v7.preference.EditTextPreference) fragment.findPreference("fb_id")).setText("fb.teacher");

        PhotoFrameActivity activity = start(new Intent());
        TextView fbId = activity.findViewById(R.id.fb_id);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_banner).getVisibility());
        assertEquals("fb.teacher", fbId.getText().toString());
    }

    @Test
    public void galleryPickWithPermissionLoadsThePhotoUnderTheFrame() throws Exception {
        grant(WRITE_EXTERNAL_STORAGE);
        PhotoFrameActivity activity = start(new Intent());
        Intent pick = pickFromGallery(activity);
        // With the permission already granted, no request is recorded.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = png(new File(activity.getCacheDir(), "photo.png"), 30, 20);
        // receiveResult delivers the result to the activity for the matching pick intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_img)).getDrawable());
    }

    @Test
    public void cancelledOrFailedPickEndsInItsToast() {
        grant(WRITE_EXTERNAL_STORAGE);
        PhotoFrameActivity activity = start(new Intent());
        shadowOf(activity).receiveResult(pickFromGallery(activity), Activity.RESULT_CANCELED, null);
        assertEquals("Error in completing action. Try again.", ShadowToast.getTextOfLatestToast());

        Uri missing = Uri.fromFile(new File(activity.getCacheDir(), "missing.png"));
        // A uri to a file that does not exist gets past the result code but fails while loading.
        shadowOf(activity).receiveResult(pickFromGallery(activity), Activity.RESULT_OK, new Intent().setData(missing));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error in getting image: "));
    }

    @Test
    public void everyThirdGatedActionRunsAfterTheAd() {
        grant(WRITE_EXTERNAL_STORAGE);
        PhotoFrameActivity activity = start(new Intent());
        SharedPreferences sdk = context.getSharedPreferences("com.startapp.sdk", Context.MODE_PRIVATE);
        // Preferences start empty in each test, so these picks are gate calls 1 and 2 and run
        // without the SDK.
        pickFromGallery(activity);
        pickFromGallery(activity);
        assertFalse(sdk.contains("totalSessions"));
        // Call 3 goes through the ad; with none loaded the pick still starts, and the SDK has
        // recorded its first session.
        assertEquals(Intent.ACTION_PICK, pickFromGallery(activity).getAction());
        assertEquals(1, sdk.getInt("totalSessions", 0));
    }

    @Test
    public void cameraShotIsDecodedAtAReducedSampleSize() throws Exception {
        grant(WRITE_EXTERNAL_STORAGE, CAMERA);
        PhotoFrameActivity activity = start(new Intent());
        activity.findViewById(R.id.open_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri is served by a provider whose authority is the package name.
        assertEquals(activity.getPackageName(), output.getAuthority());

        // The test writes the camera's photo itself, 1280x960, at the file the uri's last path
        // segment points to.
        png(new File(Environment.getExternalStorageDirectory(), ".temp/" + output.getLastPathSegment()), 1280, 960);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Bitmap photo = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_img)).getDrawable()).getBitmap();
        // The 320x470 screen asks for at least 160x235: 1280x960 is sampled by 4.
        assertEquals(320, photo.getWidth());
    }

    @Test
    public void photoUnderTheFrameMovesAndZoomsByTouch() {
        PhotoFrameActivity activity = start(new Intent());
        ViewGroup frame = activity.findViewById(R.id.main_frm);
        View photo = activity.findViewById(R.id.iv_img);
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        // A down at (10, 10) and a move to (40, 30) add (30, 20) to the translation.
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);

        // The pointer index 1 is shifted into the action's index bits, so this reads as the second
        // finger landing 20 px from the first.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 30, 60, 30));
        // The second finger moves to 40 px from the first: 40 / 20 gives scale 2.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30, 80, 30));
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(2f, photo.getScaleY(), 0.01f);
    }

    @Test
    public void downloadSavesTheFramedViewAsJpeg() throws Exception {
        grant(WRITE_EXTERNAL_STORAGE);
        PhotoFrameActivity activity = start(new Intent());
        activity.findViewById(R.id.iv_download).performClick();
        // Saving finishes asynchronously, so the test waits for its toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // After one save the folder holds exactly one file.
        File image = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.dst_folder)).listFiles()[0];
        assertEquals("Image Downloaded at : file://" + image.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(image.getName().endsWith(".jpeg"));
        assertTrue(image.length() > 0);
        // A media scanner broadcast for the saved file's uri is expected as the first broadcast.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(image), scan.getData());
    }

    @Test
    public void shareSendsTheFramedViewThroughTheProvider() throws Exception {
        grant(WRITE_EXTERNAL_STORAGE);
        PhotoFrameActivity activity = start(new Intent());
        activity.findViewById(R.id.iv_share).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getString(R.string.authority), uri.getAuthority());
        assertTrue(new File(activity.getCacheDir(), "images/frame.jpg").length() > 0);
    }

    @Test
    public void deniedPermissionShowsSnackbarAndGrantedRunsTheAction() {
        PhotoFrameActivity activity = start(new Intent());
        activity.findViewById(R.id.open_gallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A gallery click without the permission requests it with code 2.
        assertEquals(2, request.requestCode);

        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        // After a denial, the ENABLE action on the snackbar issues a new request with the same
        // code.
        clickSnackbarEnable(activity);
        assertTrue(request != shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A later grant for code 2 runs the pick that was waiting.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void deniedSaveOrShareAsksAgainForWriteStorage() {
        for (int action : new int[]{0, 1}) {
            PhotoFrameActivity activity = start(new Intent());
            // Codes 0 and 1 are delivered directly, without a click; each denial must lead back to
            // a request for write storage.
            activity.onRequestPermissionsResult(action, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
            clickSnackbarEnable(activity);
            assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        }
    }

    @Test
    public void dueRationaleShowsSnackbarBeforeAsking() {
        // When a rationale is due, the snackbar comes first and nothing is requested until ENABLE
        // is clicked.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        PhotoFrameActivity activity = start(new Intent());
        activity.findViewById(R.id.open_gallery).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        clickSnackbarEnable(activity);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void toggleViewFlipsGoneAndVisibleOnly() {
        PhotoFrameActivity activity = start(new Intent());
        View frame = activity.findViewById(R.id.iv_frm);
        activity.toggleView(frame);
        assertEquals(View.GONE, frame.getVisibility());
        activity.toggleView(frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // INVISIBLE is neither GONE nor VISIBLE, so toggleView leaves it unchanged.
        frame.setVisibility(View.INVISIBLE);
        activity.toggleView(frame);
        assertEquals(View.INVISIBLE, frame.getVisibility());
    }
}
