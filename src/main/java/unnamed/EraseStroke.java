/*
 * Draws the eraser mark from whichever bitmap setBitmap last gave, at the newest point only, so
 * earlier points leave no trace; nothing is drawn until a bitmap and at least one point exist.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * The path eraser's mark: the eraser bitmap, at its own size, centred where the finger is.
 */
public class EraseStroke extends Shape {
    public final int eraseMode;
    public Bitmap bitmap;

    public EraseStroke(long seq, float x, float offsetX, float y, float offsetY, int color, int width,
                       float scale, int eraseMode) {
        super(seq, x, offsetX, y, offsetY, color, width, scale, MotionEvent.INVALID_POINTER_ID);
        this.eraseMode = eraseMode;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || points.isEmpty()) {
            return;
        }
        ShapePoint last = points.get(points.size() - 1);
        // Subtracting half the size centres the bitmap on the point: a 48-pixel-wide bitmap at x
        // 100 is drawn from x 76.
        canvas.drawBitmap(bitmap, last.x - bitmap.getWidth() / 2f, last.y - bitmap.getHeight() / 2f, null);
    }
}
