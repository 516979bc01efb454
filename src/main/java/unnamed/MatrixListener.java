package unnamed;

import android.graphics.Matrix;

/**
 * Told of each step of a two-finger gesture: the scale by which it zooms (also in the matrix),
 * its focus and how far the focus moved.
 */
public interface MatrixListener {
    void onScale(Matrix matrix, float scaleBy, float focusX, float focusY, float moveX, float moveY);

    /**
     * Follows the last onScale of a gesture.
     */
    void onScaleEnd(Matrix matrix);

    boolean isScaleInRange(Matrix matrix);
}
