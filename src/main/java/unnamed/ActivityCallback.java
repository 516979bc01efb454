package unnamed;

import android.view.MotionEvent;

/**
 * Lets the screen see each touch on the board before the board handles it.
 */
public interface ActivityCallback {
    /**
     * The callback only sees the event. It returns nothing, so it cannot consume it.
     */
    void onTouchEvent(MotionEvent ev);
}
