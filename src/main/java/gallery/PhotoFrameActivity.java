/*
 * Shows one frame image from FrameCatalog over a user photo, lets the user fill the photo from the
 * gallery or the camera, and then saves or shares the composed picture. Each of the four buttons
 * wired in onCreate passes a code to handleAction, which checks runtime permissions. A granted
 * request stores the chosen CaptureAction in pendingAction and runs it either at once or after an
 * ad through showAdThenRun. A denied request comes back through onRequestPermissionsResult with
 * the same code. Picker and camera results return in onActivityResult and are drawn into
 * imageView, while save and share render frameLayout into a bitmap through captureView.
 */
package gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iwa.teachers.day.photo.frame.R;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PhotoFrameActivity extends AppCompatActivity {

    /**
     * Receives the picked or captured photo; onActivityResult fills it through loadImageFromUri or
     * loadCapturedImage.
     */
    private ImageView imageView;
    /**
     * Container whose rendering, photo and frame together, is what save and share write out.
     */
    private FrameLayout frameLayout;
    /**
     * Shows the frame bitmap decoded from assets in onCreate.
     */
    private ImageView frameImage;

    private ProgressBar progressBar;

    /**
     * Set just before showAdThenRun, so the ad listener knows which action to perform once the ad
     * closes or fails to show; it is read only there.
     */
    private CaptureAction pendingAction;
    /**
     * Built during field initialization, with the activity passed before onCreate has run.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    private View mainView;
    /**
     * Every view in this list is set to GONE by hideControls.
     */
    private List<View> controlViews = new ArrayList<>();
    /**
     * Content URI handed to the camera app in launchCamera and read back by loadCapturedImage when
     * request code 1 returns.
     */
    private Uri outputUri;


    /**
     * Dispatches a button code: 123 is camera, 2 gallery, 0 save and 1 share, matching the click
     * listeners in onCreate. The same code doubles as the permission request code, so
     * onRequestPermissionsResult can tell which action to resume; any other value does nothing.
     */
    private void handleAction(final int action) {

        if (action == 123) {
            // for camera

            if (ContextCompat.checkSelfPermission(PhotoFrameActivity.this,
                    WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(PhotoFrameActivity
                    .this, CAMERA) != PackageManager.PERMISSION_GRANTED) {

                // In this branch the system dialog is requested directly when neither permission
                // needs a rationale, and the rationale snackbar is shown otherwise.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(PhotoFrameActivity.this,
                        WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(PhotoFrameActivity
                        .this, CAMERA)) {

                    ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                            String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, action);

                } else {
                    // The snackbar stays until dismissed; its ENABLE action repeats the request
                    // with the same code.
                    final Snackbar snackbar = Snackbar.make(mainView, "Please Grant Permissions " +
                            "to click photo", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                                    String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, action);
                        }
                    });

                    snackbar.show();
                }
            } else {
                // if persmissions granted then do respective action
                pendingAction = CaptureAction.CAMERA;
                // ImageUtils decides whether an ad comes first; if so, the action runs from the ad
                // listener instead of here.
                if (ImageUtils.shouldShowAd(PhotoFrameActivity.this)) {
                    showAdThenRun();
                } else {
                    launchCamera();
                }

            }
        } else if(action==2){
            // Gallery, save and share need only storage. These branches show the snackbar when a
            // rationale is required and request directly otherwise.
            if (ContextCompat.checkSelfPermission(PhotoFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    final Snackbar snackbar = Snackbar.make(mainView, "Please Grant Permissions " +
                            "to click photo", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
                        }
                    });
                    snackbar.show();

                } else {

                    ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
                }
            } else {
                pendingAction = CaptureAction.GALLERY;
                if (ImageUtils.shouldShowAd(PhotoFrameActivity.this)) {
                    showAdThenRun();
                } else {
                    launchGallery();
                }
            }
        }
        else if(action==0){
            if (ContextCompat.checkSelfPermission(PhotoFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    final Snackbar snackbar = Snackbar.make(mainView, "Please Grant Permissions " +
                            "to click photo", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
                        }
                    });
                    snackbar.show();

                } else {

                    ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
                }
            } else {
                pendingAction = CaptureAction.SAVE;
                if (ImageUtils.shouldShowAd(PhotoFrameActivity.this)) {
                    showAdThenRun();
                } else {
                    // With no ad, the save starts at once on a background task.
                    new SaveTask().execute();
                }
            }
        }
        else if (1 == action) {
            if (ContextCompat.checkSelfPermission(PhotoFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(PhotoFrameActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    final Snackbar snackbar = Snackbar.make(mainView, "Please Grant Permissions " +
                            "to click photo", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
                        }
                    });
                    snackbar.show();

                } else {

                    ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
                }
            } else {
                pendingAction = CaptureAction.SHARE;
                if (ImageUtils.shouldShowAd(PhotoFrameActivity.this)) {
                    showAdThenRun();
                } else {
                    new ShareTask().execute();
                }

            }
        }
    }

    /**
     * Reserves a unique file in the hidden .temp folder of external storage. The mkdirs result is
     * not checked, so when the folder cannot be made, File.createTempFile throws and launchCamera
     * reports it.
     */
    private File createTempFile(String prefix, String ext) throws Exception {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/";

        File path_temp = new File(path);
        if (!path_temp.exists()) {
            path_temp.mkdirs();
        }

        return File.createTempFile(prefix, ext, path_temp);
    }

    /**
     * Renders the frame layout to a JPEG in the gallery folder and shows the resulting path, or
     * the failure, in a toast. The bar only ever reaches 10, then 100.
     */
    public class SaveTask extends AsyncTask<Void, Integer, String> {

        /**
         * Kept in a field so onPostExecute reads the value doInBackground produced; null means
         * saveBitmap failed.
         */
        String savedPath;

        @Override
        protected String doInBackground(Void... params) {
            // Progress is reported before the capture, so the bar moves while the file is written.
            publishProgress(10);
            // Renders frameLayout and writes the JPEG on the worker thread, keeping file I/O off
            // the UI thread.
            savedPath = saveFrameToGallery();
            return savedPath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setProgress(100);
            Toast.makeText(PhotoFrameActivity.this, savedPath == null ? "Failed to download" :
                    "Image Downloaded at : " + savedPath, Toast.LENGTH_LONG).show();

            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The background step only publishes progress and returns sharePath as it stands. Capture,
     * file write and share intent all happen in onPostExecute on the UI thread through shareFrame.
     */
    public class ShareTask extends AsyncTask<Void, Integer, String> {

        String sharePath;

        @Override
        protected String doInBackground(Void... params) {

            publishProgress(10);
            return sharePath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setProgress(100);
            // The bar is hidden before shareFrame, so it is gone when the target app opens.
            progressBar.setVisibility(View.INVISIBLE);
            shareFrame();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes in two passes, each on its own stream, because the bounds-only pass reads just the
     * dimensions. The target is half the screen in each direction, e.g. 540x960 on a 1080x1920
     * display, and ImageUtils turns the size and target into inSampleSize for the real decode.
     */
    private Bitmap decodeSampledBitmap(Uri imageUri, ContentResolver resolver) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream boundsStream = resolver.openInputStream(imageUri);
        BitmapFactory.decodeStream(boundsStream, null, options);
        boundsStream.close();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels / 2;
        int height = metrics.heightPixels / 2;

        options.inSampleSize = ImageUtils.calculateInSampleSize(options, width, height);
        // Must be reset, or the second decode would again return only bounds and no pixels.
        options.inJustDecodeBounds = false;

        InputStream imageStream = resolver.openInputStream(imageUri);
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        return bitmap;
    }

    private String saveFrameToGallery() {

        // Captures the frame layout, then saves a copy that keeps the same config and mutability.
        Bitmap captured = captureView(frameLayout);
        return saveBitmap(captured.copy(captured.getConfig(), captured.isMutable()));
    }

    /**
     * Needs a laid-out view of non-zero size, since Bitmap.createBitmap rejects a zero width or
     * height. Painting the background, or white when there is none, gives the bitmap an opaque
     * base before the view draws on it.
     */
    private Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable backgroundDrawable = v.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return b;
    }

    /**
     * Places the file in an "images" subfolder of the given directory and creates the folder on
     * first use; the file itself is not created here.
     */
    private File getImageFile(File directory, String fileName) {
        File image_path = new File(directory, "images");

        if (!image_path.exists()) {
            image_path.mkdirs();
        }
        return new File(image_path, fileName);
    }

    /**
     * Called before each button action and on every touch of the frame image.
     */
    private void hideControls() {
        for (View control : controlViews) {
            control.setVisibility(View.GONE);
        }
    }

    /**
     * The temp file is deleted right after creation so that only its unique name is kept. The
     * camera app writes the photo to that path through the FileProvider URI, whose authority here
     * is the package name.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = null;

        try {
            file = createTempFile("picture", ".jpg");
            file.delete();
        } catch (Exception e) {
            Toast.makeText(PhotoFrameActivity.this, "Please check SD card! Image shot is " +
                    "impossible!", Toast.LENGTH_LONG).show();
            return;
        }

        outputUri = FileProvider.getUriForFile(PhotoFrameActivity.this, getApplicationContext()
                .getPackageName(), file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 1 routes the result to loadCapturedImage in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void launchGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore
                .Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 routes the picked image to loadImageFromUri.
        startActivityForResult(photoPickerIntent, 2);
    }

    /**
     * Runs the action stored before an ad and is reached only from the listener in showAdThenRun.
     */
    private void performAction(CaptureAction action) {
        switch (action) {
            case GALLERY:
                launchGallery();
                break;
            case CAMERA:
                launchCamera();
                break;
            case SAVE:
                new SaveTask().execute();
                break;
            case SHARE:
                Toast.makeText(PhotoFrameActivity.this, "share clicked", Toast.LENGTH_SHORT)
                        .show();
                new ShareTask().execute();
                break;
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        String dstFolder = getString(R.string.dst_folder);

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath(), dstFolder);
        dir.mkdirs();
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(dir, fileName);
        String path = "file://" + file.getAbsolutePath();

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The media scanner broadcast makes the new file show up in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return path;
    }

    /**
     * Reads the picked image at full size with Drawable.createFromStream, without the sampling
     * applied to camera photos, then attaches a fresh ImageTouchListener instance.
     */
    private void loadImageFromUri(Uri imagePath) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(imagePath);
        Drawable drawable = Drawable.createFromStream(inputStream, imagePath.toString());
        inputStream.close();
        imageView.setImageDrawable(drawable);
        imageView.setOnTouchListener(new ImageTouchListener(null));
    }

    /**
     * Runs on the UI thread, called from ShareTask. Any failure, capture included, is shown as the
     * exception text in a toast instead of opening the share target.
     */
    private void shareFrame() {

        try {
            Bitmap captured = captureView(frameLayout);
            Uri share_uri = saveBitmapForShare(PhotoFrameActivity.this, captured.copy(captured
                    .getConfig(), captured.isMutable()));
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, share_uri);
            sharingIntent.setType("image/jpg");
            // Lets the receiving app read the content URI served by this app's FileProvider.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(sharingIntent);
        } catch (Exception e) {

            Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Both adHidden and adNotDisplayed resume pendingAction, so the action runs whether the ad was
     * shown and closed or never appeared; display and click need no handling.
     */
    private void showAdThenRun() {
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                performAction(pendingAction);
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                performAction(pendingAction);
            }
        });
    }

    /**
     * Always writes to cache/images/frame.jpg, so each share replaces the previous file. A write
     * failure is reported in a toast, but the URI is still returned. The URI uses the authority in
     * R.string.authority, and context serves only the toast.
     */
    public Uri saveBitmapForShare(Context context, Bitmap shareBitmap) {

        File cache_file = getImageFile(getCacheDir(), "frame.jpg");

        OutputStream out;
        try {
            out = new FileOutputStream(cache_file);
            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return FileProvider.getUriForFile(getApplicationContext(), getString(R.string.authority), cache_file);
    }

    /**
     * notifyChange tells observers of outputUri that the camera wrote new data before it is
     * decoded at reduced size. A failed decode is caught here and shown as "Failed to load".
     */
    public void loadCapturedImage(ImageView imageView) {
        getContentResolver().notifyChange(outputUri, null);
        ContentResolver cr = getContentResolver();
        try {
            imageView.setImageBitmap(decodeSampledBitmap(outputUri, cr));
        } catch (Exception e) {
            Toast.makeText(PhotoFrameActivity.this, "Failed to load", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any result other than RESULT_OK, including a cancelled picker or camera, shows the same
     * retry toast. Request codes 1 and 2 here belong to startActivityForResult and are separate
     * from the permission codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                try {

                    // The picked image's content URI arrives as the result intent's data.
                    loadImageFromUri(data.getData());

                } catch (Exception e) {
                    Toast.makeText(PhotoFrameActivity.this, "Error in getting image: " + e, Toast.LENGTH_LONG)
                            .show();
                }

            } else if (requestCode == 1) {

                try {
                    loadCapturedImage(imageView);

                } catch (Exception e) {
                    Toast.makeText(PhotoFrameActivity.this, "Error in capturing image: " + e, Toast.LENGTH_LONG)
                            .show();

                }
            }

        } else {

            Toast.makeText(PhotoFrameActivity.this, "Error in completing action. Try again.", Toast.LENGTH_LONG)
                    .show();

        }
    }

    /**
     * Loads the frame chosen by the "currentPosition" extra (default 0) from assets, then picks
     * one of four layouts from the banner preference and the frame's shape. Every findViewById
     * call must stay after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtils.init(this);

        Intent intent = getIntent();
        int currentPosition = intent.getIntExtra("currentPosition", 0);
        String path = FrameCatalog.frames.get(currentPosition).path.split("android_asset/")[1];

        InputStream inputStream = null;

        try {
            inputStream = getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean show_banner = sharedPreferences.getBoolean(getString(R.string.show_banner), false);
        if(show_banner){
            // Show banner for caption
            if (width > height) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setContentView(R.layout.banner_photo_frame_activity);

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.banner_photo_frame_vertical_activity);
            }
        }else{
            if (width > height) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setContentView(R.layout.photo_frame_activity);

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.photo_frame_vertical_activity);
            }
        }



        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);






        mainView = findViewById(R.id.mainView);

        imageView = (ImageView) findViewById(R.id.iv_img);
        imageView.setOnTouchListener(new ImageTouchListener(null));

        frameLayout = (FrameLayout) findViewById(R.id.main_frm);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        frameImage = (ImageView) findViewById(R.id.iv_frm);
        frameImage.setImageBitmap(bitmap);
        // Touches on the frame hide the controls but return false, so the event is not consumed.
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideControls();
                return false;
            }
        });

        findViewById(R.id.open_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideControls();
                handleAction(2);
            }
        });

        findViewById(R.id.open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideControls();
                handleAction(123);
            }
        });

        findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideControls();
                handleAction(0);
            }
        });

        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideControls();
                handleAction(1);
            }
        });

        // Banner layouts carry an extra strip, filled here with the stored fb id and twitter
        // handle, each shown only when its own flag is set. A missing value comes back as null and
        // leaves the text empty.
        if (show_banner) {
            LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.id_banner);
            bannerLayout.setVisibility(View.VISIBLE);

            String fb_id = sharedPreferences.getString(getString(R.string.fb_id), null);
            String handle = sharedPreferences.getString(getString(R.string.twitter_handle), null);
            boolean show_twitter = sharedPreferences.getBoolean(getString(R.string.show_twitter), false);
            boolean show_fb = sharedPreferences.getBoolean(getString(R.string.show_fb), false);


            TextView fb_text = (TextView) bannerLayout.findViewById(R.id.fb_id);
            if (show_fb) {
                fb_text.setVisibility(View.VISIBLE);
                fb_text.setText(fb_id);
            } else {
                fb_text.setVisibility(View.GONE);
            }

            TextView twitter_text = (TextView) bannerLayout.findViewById(R.id.twitter_handle);
            if(show_twitter){
                twitter_text.setVisibility(View.VISIBLE);
                twitter_text.setText(handle);
            }else{
                twitter_text.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Resumes the action whose code served as the request code. An empty grantResults, as when the
     * request is interrupted, does nothing. A denial shows a snackbar whose ENABLE action asks
     * again with the same code.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:

                if (grantResults.length > 0) {
                    boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (storage) {
                        pendingAction = CaptureAction.SAVE;
                        if (ImageUtils.shouldShowAd(PhotoFrameActivity.this)) {
                            showAdThenRun();
                        } else {
                            new SaveTask().execute();
                        }
                    } else {
                        final Snackbar snackbar = Snackbar.make(mainView, "Please Grant Permissions" +
                                " work properly", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                            }
                        });
                        snackbar.show();
                    }
                }
                break;


            case 1:

                if (grantResults.length > 0) {
                    boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (storage) {
                        pendingAction = CaptureAction.SHARE;
                        if (ImageUtils.shouldShowAd(PhotoFrameActivity.this)) {
                            showAdThenRun();
                        } else {
                            new ShareTask().execute();
                        }

                    } else {
                        final Snackbar snackbar = Snackbar.make(mainView, "Please Grant Permissions" +
                                " work properly", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                            }
                        });
                        snackbar.show();
                    }
                }
                break;

            case 2:
                if (grantResults.length > 0) {
                    boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (storage) {
                        pendingAction = CaptureAction.GALLERY;
                        if (ImageUtils.shouldShowAd(PhotoFrameActivity.this)) {
                            showAdThenRun();
                        } else {
                            launchGallery();
                        }
                    } else {
                        final Snackbar snackbar = Snackbar.make(mainView, "Please Grant Permissions" +
                                " work properly", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                                        String[]{WRITE_EXTERNAL_STORAGE}, requestCode);

                            }
                        });
                        snackbar.show();
                    }
                }
                break;

            case 123:
                if (grantResults.length > 0) {
                    // Indices follow the request order {WRITE_EXTERNAL_STORAGE, CAMERA}: index 0
                    // is storage and index 1 is camera, and both must be granted.
                    boolean camera = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (camera && storage) {
                        pendingAction = CaptureAction.CAMERA;
                        if (ImageUtils.shouldShowAd(PhotoFrameActivity.this)) {
                            showAdThenRun();
                        } else {
                            launchCamera();
                        }
                    } else {
                        final Snackbar snackbar = Snackbar.make(mainView, "Please Grant Permissions " +
                                "work properly", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ActivityCompat.requestPermissions(PhotoFrameActivity.this, new
                                        String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, requestCode);

                            }
                        });
                        snackbar.show();
                    }
                }
                break;


        }
    }

    /**
     * Flips a view between GONE and VISIBLE; an INVISIBLE view is left unchanged.
     */
    public void toggleView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }
}
