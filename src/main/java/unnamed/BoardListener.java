package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * What shows a board: BoardSurfaceView.
 */
public interface BoardListener {
    /** Redraws the strokes; a null rect is the whole surface. */
    void drawForeground(Rect invalidRect);

    /** Draws the cached strokes through a zoom/pan matrix while a gesture runs. */
    void drawBackground(Matrix matrix);

    /** Queues a region to be shown again. */
    void invalidateRegion(Rect rect);

    /** Drawing stays off while a document loads and is on otherwise. */
    void setDrawEnabled(boolean enabled);

    /** The canvas of the strokes' bitmap, where a stroke is drawn as it grows. */
    Canvas getDrawingCanvas();
}
