/*
 * Measures like a normal image view, then keeps the measured width and sets the height to that
 * width times the ratio string resource.
 */
package gallery;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.iwa.teachers.day.photo.frame.R;

/**
 * Extends ImageView with ratio based variable size.
 */
public class MyImageView extends AppCompatImageView {
    public MyImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        double ratio = Double.parseDouble(getContext().getString(R.string.ratio));
        // With a ratio of 1.5 and a measured width of 400 px, the height becomes 600 px; the int
        // cast drops any fraction.
        int height_adjust = (int) (ratio * getMeasuredWidth());
        int width_adjust = getMeasuredWidth();
        setMeasuredDimension(width_adjust, height_adjust);
    }
}
