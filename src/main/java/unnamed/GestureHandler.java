package unnamed;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Turns two-finger moves into zoom and pan steps: the spread of the first two fingers against the
 * last event gives the scale, the move of their middle point the pan.
 */
public class GestureHandler {
    public final MatrixListener listener;
    public final Matrix matrix = new Matrix();
    /**
     * -1 means there is no earlier two-finger move, so the first move only records the distance
     * and middle point.
     */
    public float lastDistance = -1;
    public float lastFocusX;
    public float lastFocusY;

    public GestureHandler(MatrixListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // a finger came or went: the next move starts a new step
                lastDistance = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger is no gesture, and the stored distance and middle point stay as they
                // were.
                if (event.getPointerCount() < 2) {
                    return;
                }
                float dx = event.getX(1) - event.getX(0);
                float dy = event.getY(1) - event.getY(0);
                float distance = (float) Math.hypot(dx, dy);
                float focusX = (event.getX(0) + event.getX(1)) / 2;
                float focusY = (event.getY(0) + event.getY(1)) / 2;
                // With no earlier distance, or with both fingers on one point, there is no ratio,
                // so there is no division by zero.
                if (lastDistance > 0 && distance > 0) {
                    // Example: fingers going from 100 to 150 pixels apart give 1.5.
                    float scaleBy = distance / lastDistance;
                    // setScale replaces the last step, so the matrix holds only this step, scaled
                    // about the middle point.
                    matrix.setScale(scaleBy, scaleBy, focusX, focusY);
                    matrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
                    listener.onScale(matrix, scaleBy, focusX, focusY, focusX - lastFocusX, focusY - lastFocusY);
                }
                lastDistance = distance;
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastDistance = -1;
                // This also runs on every one-finger up or cancel, with the matrix of the last
                // step, which is reset afterwards.
                listener.onScaleEnd(matrix);
                matrix.reset();
                break;
        }
    }
}
