package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the board's background.
 */
public class BoardRenderer {

    public Bitmap createBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A new bitmap is transparent, so it is filled with the colour.
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Draws the background bitmap, refilled first when the background colour has changed since it
     * was made. The plain colour looks the same under any offset and scale.
     */
    public void draw(Canvas canvas, Bitmap bitmap, float offsetX, float offsetY, float scale, int color, Paint paint) {
        // The bitmap is one plain colour, so its top-left pixel tells whether it still matches.
        if (bitmap.getPixel(0, 0) != color) {
            bitmap.eraseColor(color);
        }
        // Drawn at 0,0. Offset and scale are not used, since a plain colour looks the same under
        // any of them.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
