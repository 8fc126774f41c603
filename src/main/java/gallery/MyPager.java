/*
 * A ViewPager whose swiping can be switched off: while the flag is false it ignores touches,
 * though setCurrentItem can still change pages.
 */
package gallery;

import android.support.v4.view.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iwa.teachers.day.photo.frame.R;

public class MyPager extends ViewPager
{
    private boolean swipeEnabled;

    public MyPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Starts from the swipe string resource: "true" in any letter case enables swiping, and
        // any other text disables it.
        swipeEnabled = Boolean.parseBoolean(context.getString (R.string.swipe));
    }

    public void setPagingEnabled(boolean enabled)
    {
        swipeEnabled = enabled;
    }

    /**
     * With swiping off, touches are neither intercepted nor consumed; with it on, ViewPager decides
     * as usual.
     */
    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev)
    {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        //need swipe

        if (swipeEnabled)
            return super.onTouchEvent(ev);

        // Returning false tells the parent that this view did not consume the touch.
        return false;
    }


}
