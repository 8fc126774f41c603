/*
 * Turns the touch stream into changes to the view's own translation and scale. A down records the
 * starting point, single-finger moves add the pointer's change to the translation, and a second
 * finger's down records the gap and scale that later two-finger moves are measured against. The
 * fields carry this state from one event to the next.
 */
package gallery;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the photo under the frame: one finger drags it, two fingers pinch-zoom it. The view's
 * translation and scale are drawn by its parent, so they show in the saved and shared picture.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private final Runnable onChange;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private float startDistance;
    private float startScale;

    /**
     * @param onChange run after each move or zoom; may be null.
     */
    public ImageTouchListener(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getActionMasked strips the pointer index, so a second finger arrives as
        // ACTION_POINTER_DOWN whichever index it has.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay fixed while the view moves under the finger, unlike
                // view-relative ones, so the change per move is not distorted by the translation
                // itself.
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Zoom is measured against the scale at the moment the second finger lands, so a
                // second pinch builds on the first.
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down takes up the drag from its own position on the next move.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // startDistance is 0 before any second finger has come down, or when both
                    // fingers start on the same point, and skipping then avoids dividing by zero.
                    // For example, fingers 20 px apart spreading to 40 px give startScale times 2.
                    if (startDistance > 0) {
                        float scale = startScale * distance(event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    if (dragging) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    // The reference point moves even when no drag was applied, so the first move
                    // after a lifted finger only resets it.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    dragging = true;
                }
                // Runs after every move, including one that changed nothing.
                if (onChange != null) {
                    onChange.run();
                }
                break;
        }
        // Consuming every event keeps the following moves and ups coming to this listener.
        return true;
    }

    private static float distance(MotionEvent event) {
        // Only pointers 0 and 1 count, so a third finger is ignored.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
