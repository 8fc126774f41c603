/*
 * Static helpers with process-wide state. init sets the typeface and loads the frame list only
 * once. The ad gate keeps its counter in preferences rather than in memory. calculateInSampleSize
 * has no side effects and reads only the bounds already stored in the options.
 */
package gallery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared by the screens: the frame catalog, the card's typeface, bitmap sampling and the ad gate.
 */
public class ImageUtils {
    private static final String FRAMES_FOLDER = "frames";
    private static final String AD_GATE_COUNT = "ad_gate_count";

    /** The typeface that the card's message is drawn in. */
    public static Typeface typeface;

    /** Sets the typeface and fills the frame catalog when it is still empty. */
    public static void init(Context context) {
        // Assigned on every call, even when the frames are already loaded.
        typeface = Typeface.SERIF;
        // An empty list, as loadFrames leaves after a failed listing, is loaded again on the next
        // init.
        if (FrameCatalog.frames == null || FrameCatalog.frames.size() == 0) {
            loadFrames(context);
        }
    }

    /** Fills FrameCatalog.frames from the files of assets "frames/", in name order. */
    public static void loadFrames(Context context) {
        List<FrameCatalog.Frame> frames = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(FRAMES_FOLDER);
            // Sorting is by string, so frame_10 comes before frame_2.
            Arrays.sort(names);
            for (String name : names) {
                frames.add(new FrameCatalog.Frame("file:///android_asset/" + FRAMES_FOLDER + "/" + name));
            }
        } catch (IOException e) {
            // The list assigned below is then empty rather than null.
            e.printStackTrace();
        }
        FrameCatalog.frames = frames;
    }

    /**
     * The largest power of two that keeps both decoded sides at least the requested ones, e.g.
     * 4000x3000 asked for 1000x700 gives 4; 1 when the image is already smaller.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Clamping to 1 keeps the loop finite: with a request of 0 every quotient would stay at
        // least 0 and the size would never stop doubling.
        int width = Math.max(reqWidth, 1);
        int height = Math.max(reqHeight, 1);
        int inSampleSize = 1;
        // Only outWidth and outHeight are read, so they must be set before the call. Both sides
        // must still meet the request after the next halving, so the side with the smaller margin
        // decides.
        while (options.outWidth / (inSampleSize * 2) >= width
                && options.outHeight / (inSampleSize * 2) >= height) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Every third gated action goes through an ad; the count is kept in the default
     * SharedPreferences, so it carries over between screens and launches.
     */
    public static boolean shouldShowAd(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Every call counts, whether an ad follows or not. Calls 1 and 2 return false, call 3
        // returns true, and then calls 6, 9 and so on.
        int count = preferences.getInt(AD_GATE_COUNT, 0) + 1;
        // apply updates the in-memory value at once and writes to disk later, so the next call
        // already sees the new count.
        preferences.edit().putInt(AD_GATE_COUNT, count).apply();
        return count % 3 == 0;
    }

    /**
     * Delegates unchanged, so it advances the same shared counter.
     */
    public static boolean canShowAd(Activity activity) {
        return shouldShowAd(activity);
    }
}
