/*
 * Shows one frame picture from FrameCatalog with a message over a colored background, and lets the
 * user share or save the composed picture. onCreate builds a single Item from the intent's message
 * and stores it, with the chosen frame position, in static fields. It then puts that item in a
 * pager that cannot be swiped, whose adapter creates one ItemFragment per item. The fragment reads
 * those static fields to pick its frame image, text and background color. Share and download may
 * first show an ad, and download then goes through requestPermission. Permission results reach the
 * fragment through the activity's onRequestPermissionsResult, and camera and gallery results come
 * back through the fragment's onActivityResult.
 */
package gallery;

import android.support.v4.view.ViewPager;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The intent extras reach the fragment through the static items and currentPosition fields; only
 * the item id travels in the fragment arguments.
 */
public class ItemActivity extends android.support.v7.app.AppCompatActivity
{
    Context context = this;
    MyPager pager;
    /**
     * Set in onCreate and read by every ItemFragment; because it is static, a fragment sees
     * whatever list the most recent onCreate stored.
     */
    public static List<Item> items;
    /**
     * Index into FrameCatalog.frames, taken from the "currentPosition" extra or 0 when it is
     * absent; loadImage shows only the placeholder when it is negative.
     */
    private static int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Called before the layout is set and before any fragment exists, since the fragment reads
        // ImageUtils.typeface when it builds its view.
        ImageUtils.init(this);
        setContentView(R.layout.activity_page);

        // Stored before the adapter is created, so the position is already set when the fragment's
        // loadImage reads it.
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        String message = getIntent().getStringExtra("message");
        //id
        int id = 0;
        String path = "image";

        // The id must equal the item's index in items, because the fragment looks the item up with
        // items.get(itemId); here id 0 matches the single entry at index 0. The color "#000000"
        // gives the fragment an opaque black background.
        Item item = new Item(id,path,message,"#000000");

        items = new ArrayList<Item>();
        items.add(item);

        pager = (MyPager) findViewById(R.id.frame);
        // Overrides whatever the swipe string resource set in the MyPager constructor, so the user
        // cannot swipe here.
        pager.setPagingEnabled(false);

        ItemPagerAdapter itemPagerAdapter = new ItemPagerAdapter(getSupportFragmentManager(),pager,items,context);
        pager.setAdapter(itemPagerAdapter);
        pager.setOffscreenPageLimit(1);
        pager.setOnPageChangeListener(itemPagerAdapter);
        // There is only one page, so index 1 is past the end; ViewPager clamps it to the last
        // index, 0, and shows the only fragment without animation.
        pager.setCurrentItem(1,false);

    }

    /**
     * The fragment asks for permissions through ActivityCompat, so the results arrive here and are
     * handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every attached fragment gets every result, so each fragment has to check requestCode
        // itself, as ItemFragment does in its switch.
        for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments())
        {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Makes one ItemFragment per entry of the list it is given; the pager and context constructor
     * arguments are not kept.
     */
    public static class ItemPagerAdapter extends FragmentPagerAdapter
            implements ViewPager.OnPageChangeListener
    {
        private List<Item> items;

        public ItemPagerAdapter(FragmentManager fm, ViewPager pager, List<Item> items, Context context)
        {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return this.items.size();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position)
        {
            ItemFragment frag = new ItemFragment();
            Bundle args = new Bundle();
            // Passes the item's id rather than its position; the fragment uses that id as an index
            // into ItemActivity.items.
            args.putInt("itemid",items.get(position).id);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int i)
        {

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    /**
     * Shows the frame, the scrollable text, and the share, download and text size buttons. The
     * same request codes (1 camera, 2 gallery, 3 save, 123 camera plus storage) are used by
     * requestPermission, onActivityResult and onRequestPermissionsResult.
     */
    public static class ItemFragment extends android.support.v4.app.Fragment {

        ImageView imageView;
        /**
         * Set in onAttach and used as the context for ads, toasts, permissions and files; it is
         * null until the fragment is attached.
         */
        Activity activity;
        TextView nameText;
        /**
         * Read from the "itemid" argument in onCreateView and used as an index into
         * ItemActivity.items for the background color and the shared file name.
         */
        int itemId;
        TextView shareButton;
        ImageView increaseButton;
        ImageView decreaseButton;
        TextView downloadButton;
        String htmlText = "";
        /**
         * Written by openCamera and read by loadCapturedImage when request 1 returns.
         */
        private Uri imageUri;
        CharSequence description;
        /**
         * Hidden while photoLayout is drawn into a bitmap for sharing or saving, then shown again.
         */
        LinearLayout actionLayout;
        /**
         * Starts at 0 and the shown code never changes it; updateDescription reads the item at
         * this index.
         */
        private int itemIndex = 0;
        RelativeLayout backgroundLayout;
        private String colorValue;
        /**
         * The view whose current drawing becomes the shared or saved JPEG; its width and height
         * set the bitmap size.
         */
        LinearLayout photoLayout;
        /**
         * Anchor for every Snackbar; it is set during view setup, so permission prompts need
         * onCreateView to have run.
         */
        private View rootView;
        private StartAppAd startAppAd = null;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View v = inflater.inflate(R.layout.activity_rect, container, false);

            // activity is assigned in onAttach, so onAttach must have run before this.
            startAppAd = new StartAppAd(activity);

            itemId = getArguments().getInt("itemid");
            imageView = (ImageView) v.findViewById(R.id.imgItem);
            nameText = (TextView) v.findViewById(R.id.txtItemName);
            shareButton = (TextView) v.findViewById(R.id.btnShare);
            downloadButton = (TextView) v.findViewById(R.id.btnDownload);
            backgroundLayout = (RelativeLayout) v.findViewById(R.id.background);
            photoLayout = (LinearLayout) v.findViewById(R.id.photolayout);

            nameText.setTypeface(ImageUtils.typeface);
            nameText.setMovementMethod(new ScrollingMovementMethod()); // to allow scrolling

            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for anything else.
            int color = Color.parseColor(items.get(itemId).color);

            backgroundLayout.setBackgroundColor(color);
            increaseButton = (ImageView) v.findViewById(R.id.inc);
            decreaseButton = (ImageView) v.findViewById(R.id.dec);

            // Must run after nameText and imageView are found, because loadImage loads into
            // imageView and updateDescription writes nameText.
            loadImage();

            actionLayout = (LinearLayout)v.findViewById(R.id.photoAction);

            rootView=v;
            //set text size
            increaseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // getTextSize returns pixels, so the new size is also given in pixels; each
                    // tap adds 2 px, so 48 px becomes 50 px.
                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,nameText.getTextSize()+2);
                }
            });

            //set text size
            decreaseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Same pixel arithmetic as the increase button, but each tap takes 2 px off.
                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,nameText.getTextSize()-2);
                }
            });

            // img share button
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // When an ad is allowed, sharing waits for it: the share runs once the ad is
                    // hidden or fails to show, and a click or display alone does nothing.
                    if (ImageUtils.canShowAd(activity)){

                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                shareImage();
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                shareImage();
                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }
                        });

                    }else {
                        shareImage();
                    }

                }
            });


            //image download
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the same ad gating as sharing; afterwards request code 3 checks the
                    // storage permission and either saves or asks for it first.
                    if (ImageUtils.canShowAd(activity)){

                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                requestPermission(3);
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                requestPermission(3);
                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }
                        });

                    }else {
                        requestPermission(3);
                    }

                }
            });

            return v;
        }

        @Override
        public void onAttach(Context context)
        {
            super.onAttach(context);
            // The host context is cast to Activity, so attaching to any other context throws
            // ClassCastException.
            activity = (Activity) context;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser)
        {
            super.setUserVisibleHint(isVisibleToUser);
        }

        /**
         * Draws photoLayout into an ARGB bitmap of its current size and writes it as a JPEG at
         * quality 90 into the cache's images folder. It then offers the file through a chooser as
         * a content URI with read permission.
         */
        private void shareImage() {

            // Set back to VISIBLE at the end, whether the share succeeded or the catch ran.
            actionLayout.setVisibility(View.GONE);

            // photoLayout must already be laid out, because a width or height of 0 makes
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(photoLayout.getWidth(), photoLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c =new Canvas(bitmap);
            photoLayout.draw(c);


            // Named after the item, so repeated shares of the same item overwrite the same cache
            // file.
            String fileName = items.get(itemId).name + ".jpg";
            File shareFile  = getImageFile(activity.getCacheDir(), fileName);

            try
            {
                FileOutputStream out = new FileOutputStream(shareFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();

                // The file must lie under a path declared by the provider with this authority.
                // Otherwise getUriForFile throws, and the catch below ends the share with a toast.
                Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), getString(R.string.authority), shareFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                // setFlags first replaces any existing flags with the read grant, which lets the
                // chosen app open the content URI; addFlags then adds CLEAR_TOP alongside it.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The text names the app from R.string.name and points to its store page by
                // package name.
                intent.putExtra(Intent.EXTRA_TEXT, "Sent via " + getString(R.string.name)
                        + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                startActivity(Intent.createChooser(intent, "Send"));
            } catch (Exception e)
            {
                // Any failure, from writing the file to resolving the provider or launching the
                // chooser, is shown as the exception's text.
                Toast.makeText(activity, "" + e, Toast.LENGTH_LONG).show();
            }

            actionLayout.setVisibility(View.VISIBLE);

        }

        /**
         * Returns a file inside an "images" subfolder of folder, creating the subfolder first if
         * it does not exist; the file itself is not created here.
         */
        private File getImageFile(File folder, String fileName) {

            File subFolder = new File(folder, "images");
            if (!subFolder.exists()) {
                subFolder.mkdirs();
            }
            return new File(subFolder, fileName);
        }

        /**
         * Draws photoLayout the same way shareImage does and writes it as a JPEG at quality 90.
         * The file goes into a folder named after R.string.name at the external storage root, and
         * the media scanner is then asked to index it.
         */
        private void saveImage() {

            actionLayout.setVisibility(View.GONE);

            Bitmap bitmap = Bitmap.createBitmap(photoLayout.getWidth(), photoLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c =new Canvas(bitmap);
            photoLayout.draw(c);


            // nextInt(10000) gives 0 to 9999, e.g. "Image-421.jpg". A name already in use is
            // drawn again, so no earlier image is overwritten.
            String fileName = "Image-" + new Random().nextInt(10000) + ".jpg";
            // This folder lies under the shared storage root, so writing here needs
            // WRITE_EXTERNAL_STORAGE, which requestPermission(3) checks before calling this
            // method.
            String filePath =Environment.getExternalStorageDirectory().toString();
            File subFolder = new File(filePath+"/"+getString(R.string.name));
            if (!subFolder.exists()) {
                subFolder.mkdirs();
            }
            File imagefile = new File(subFolder, fileName);
            //image save code
            while (imagefile.exists ()) imagefile = new File(subFolder, "Image-" + new Random().nextInt(10000) + ".jpg");

            try
            {
                FileOutputStream out = new FileOutputStream(imagefile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e)
            {
                // The return skips the restore at the end, so the action buttons are shown again
                // here before leaving.
                actionLayout.setVisibility(View.VISIBLE);
                Toast.makeText(activity, "" + e, Toast.LENGTH_LONG).show();
                return;
            }

            actionLayout.setVisibility(View.VISIBLE);


            // Lets the media store pick up the new file so that gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(activity,
                    new String[]{imagefile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });


            // Reached only when the write succeeded; the path shown is the final one, after any
            // renaming in the loop above.
            Toast.makeText(activity,"Image downloaded at: "+imagefile.getAbsolutePath(),Toast.LENGTH_SHORT).show();

        }

        /**
         * Handles request codes 123 (storage and camera, then openCamera), 3 (storage, then
         * saveImage) and 2 (storage, then openGallery). When the permission is already granted,
         * each code runs its action at once. Otherwise it either asks the system directly or shows
         * an indefinite Snackbar whose ENABLE action asks. Results return through
         * onRequestPermissionsResult with the same code.
         */
        private void requestPermission(int requestId)
        {
            if (requestId==123) {
                // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so
                // the sum is 0 only when both are granted. Storage granted and camera denied gives
                // 0 + -1 = -1, which takes the request path.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        + android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // The direct request happens only when no rationale is due for either permission;
                    // otherwise the snackbar asks first.
                    if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)&&!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, requestId);
                    } else {
                        Snackbar snackbar = Snackbar.make(rootView, "Please Grant Permissions to click photo", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("ENABLE", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view) {
                                android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA}, requestId);
                            }
                        });
                        snackbar.show();
                    }
                } else {

                    openCamera();
                }
            }
            else if(requestId==3) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                }
                else if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The rationale check returns true after an earlier denial that did not choose
                    // not to be asked again, so that user sees this Snackbar before the system
                    // dialog.
                    Snackbar snackbar = Snackbar.make(rootView, "Please Grant Permissions to click photo", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("ENABLE", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view) {
                            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    requestId);
                        }
                    });
                    snackbar.show();
                }
                else{
                    android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestId);
                }
            }
            else if(requestId==2)
            {
                // Tests for denial first, the reverse order of case 3, but ends in the same three
                // outcomes: openGallery, a Snackbar, or a direct request.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED) {
                    if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Snackbar snackbar = Snackbar.make(rootView, "Please Grant Permissions to pick gallery photo", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("ENABLE", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view) {
                                android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestId);
                            }
                        });
                        snackbar.show();
                    }
                    else{
                        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestId);
                    }
                } else {
                    openGallery();
                }
            }
        }

        /**
         * Loads the frame picture for currentPosition into imageView, shows the placeholder
         * drawable as the thumbnail while it loads, then fills in the text.
         */
        private void loadImage() {
            // The frames list is filled on first use; after this, currentPosition must be a valid
            // index into it, or get throws IndexOutOfBoundsException.
            if (FrameCatalog.frames == null || FrameCatalog.frames.size() == 0) {
                ImageUtils.loadFrames(activity);
            }

            if (currentPosition>=0) {
                // Glide.with(this) ties the load to this fragment's lifecycle, so the request is
                // cleared when the fragment is destroyed.
                com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(this).load(FrameCatalog.frames.get(currentPosition).image);
                request.thumbnail(com.bumptech.glide.Glide.with(this).load(R.drawable.placeholder));
                request.into(imageView);
            }else {
                // A negative position shows the placeholder both as the thumbnail and as the main
                // image.
                com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(this).load(R.drawable.placeholder);
                request.thumbnail(com.bumptech.glide.Glide.with(this).load(R.drawable.placeholder));
                request.into(imageView);
            }

            updateDescription();
        }

        /**
         * Takes the text and color of the item at itemIndex, passes the text through the chain
         * below and shows the result in nameText.
         */
        private void updateDescription() {

            final Item item = items.get(itemIndex);
            htmlText = item.text;
            colorValue = item.color; // update the color value
            // The callback turns each string it receives into styled text with Html.fromHtml; the
            // CharSequence the chain returns is what nameText shows.
            description = b.b.a.a.a.b_2.d(htmlText).c(new b.b.a.a.a.a_2() {
                @Override
                public CharSequence a(String input) {

                    return Html.fromHtml(input);

                }
            });
            nameText.setText(description);
        }

        /**
         * Reserves a file in the hidden .temp folder, exposes it as a content URI and starts the
         * camera app with request code 1 so that it writes the photo there.
         */
        private void openCamera() {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo;
            try {
                // place where to store camera taken picture
                photo = createTempImageFile("picture", ".jpg");
                // createTempFile reserves a unique name of the form picture<digits>.jpg; deleting
                // the empty file leaves only the path for the camera to write to.
                photo.delete();
            } catch(Exception e) {
                Toast.makeText(activity,"Please check SD card! Image shot is impossible!",Toast.LENGTH_LONG).show();
                return;
            }

            // The authority here is the package name, unlike the R.string.authority used by
            // shareImage, so a provider with this authority has to cover the .temp folder.
            imageUri=FileProvider.getUriForFile(activity,activity.getPackageName(), photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The result arrives in onActivityResult with code 1, which calls loadCapturedImage to
            // read imageUri.
            startActivityForResult(intent, 1);
        }

        private void openGallery() {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Uses request code 2; the picked image's URI comes back as the data of the result
            // intent.
            startActivityForResult(intent, 2);
        }

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
            // Any other result, including the user cancelling, ends with the generic error toast,
            // whatever the request code.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 2) {
                    try {
                        Uri uri = intent.getData();
                        loadImageFromUri(uri);

                    } catch (Exception e) {
                        Toast.makeText(activity, "Error in getting image: " + e, Toast.LENGTH_LONG).show();
                    }
                } else if (requestCode == 1) {
                    try {

                        loadCapturedImage();

                    } catch (Exception e) {
                        Toast.makeText(activity, "Error in capturing image: " + e, Toast.LENGTH_LONG).show();
                    }
                }else if (requestCode == 3) {

                    saveImage();

                }
            } else {
                Toast.makeText(activity, "Error in completing action. Try again.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
            switch (requestCode) {
                case 123: {
                    // An interrupted request can deliver empty result arrays, and in that case
                    // nothing happens.
                    if (grantResults.length > 0) {
                        // The indexes follow the order of the permissions array in the request:
                        // storage at 0, camera at 1.
                        boolean CameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                        boolean WriteExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        if (CameraPermission&&WriteExternalStorage) {
                            openCamera();
                        } else {

                            Snackbar snackbar = Snackbar.make(rootView, "Please Grant Permissions work properly",Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA}, 123);
                                }
                            });
                            snackbar.show();
                        }
                    }
                }
                break;

                case 2: {
                    if (grantResults.length > 0) {
                        boolean WriteExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        if (WriteExternalStorage) {
                            openGallery();
                        } else {
                            Snackbar snackbar = Snackbar.make(rootView, "Please Grant Permissions work properly",Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            2);
                                }
                            });
                            snackbar.show();
                        }
                    }
                }
                break;

                case 3: {
                    if (grantResults.length > 0) {
                        boolean WriteExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        if (WriteExternalStorage) {
                            saveImage();
                        } else {
                            Snackbar snackbar = Snackbar.make(rootView, "Please Grant Permissions work properly",Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            3);
                                }
                            });
                            snackbar.show();
                        }
                    }
                }
                break;

            }
        }

        /**
         * Decodes the whole image at full size with Drawable.createFromStream, using the URI text
         * as the source name, and shows it. Only IOException is caught here; other failures reach
         * the catch in onActivityResult.
         */
        private void loadImageFromUri(Uri uri) {

            Drawable d;
            try {
                InputStream inputStream = activity.getContentResolver().openInputStream(uri);
                d = Drawable.createFromStream(inputStream, uri.toString());
                inputStream.close();
                imageView.setImageDrawable(d);
            } catch (IOException e)
            {
                Toast.makeText(activity,"Error. Pleas try something else.",Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Creates a uniquely named file in a .temp folder at the external storage root, making the
         * folder first. File.createTempFile throws IOException if the file cannot be created, and
         * openCamera turns that into a toast.
         */
        private File createTempImageFile(String partialPath, String extension) throws Exception {
            File tempDir= Environment.getExternalStorageDirectory();
            tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
            if(!tempDir.exists())
            {
                tempDir.mkdirs();
            }
            return File.createTempFile(partialPath, extension, tempDir);
        }

        /**
         * Decodes in two passes. The first, with inJustDecodeBounds, reads only the width and
         * height into options without allocating pixels; the second decodes with the computed
         * inSampleSize. The stream is opened twice because the first pass consumes it.
         */
        private Bitmap decodeSampledBitmap(Uri selectedImage,ContentResolver cr) throws IOException {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            InputStream boundsStream = cr.openInputStream(selectedImage);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Calculate inSampleSize

            options.inSampleSize = ImageUtils.calculateInSampleSize(options, imageView.getDrawable().getIntrinsicWidth(),imageView.getDrawable().getIntrinsicHeight());

            // Switched off only after inSampleSize has been set from the intrinsic size of the
            // drawable imageView currently holds, so imageView must already have a drawable. A
            // sample size of 4 decodes a 4000 x 3000 photo as 1000 x 750.
            options.inJustDecodeBounds = false;

            InputStream imageStream = cr.openInputStream(selectedImage);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();
            return bitmap;
        }

        private void loadCapturedImage() {

            activity.getContentResolver().notifyChange(imageUri, null);
            ContentResolver cr = activity.getContentResolver();

            try {
                // Any failure while decoding, including a missing file, shows "Failed to load" in
                // place of the photo.
                Bitmap bitmap= decodeSampledBitmap(imageUri,cr);

                imageView.setImageBitmap(bitmap);



            } catch (Exception e) {
                Toast.makeText(activity, "Failed to load", Toast.LENGTH_LONG).show();
            }

        }
    }
}
