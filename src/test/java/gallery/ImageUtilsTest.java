/*
 * Feeds calculateInSampleSize invented bounds without decoding any image, through a helper that
 * fills only outWidth and outHeight.
 */
package gallery;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoKeepingBothSidesLargeEnough() {
        assertEquals(2, sampleSize(2000, 1500, 1000, 750));
        // 4000x1500 stops at 2 because 1500 / 4 = 375 falls below 700, although the width alone
        // would allow 4.
        assertEquals(2, sampleSize(4000, 1500, 1000, 700));
        assertEquals(1, sampleSize(800, 600, 1000, 700));
    }
}
