package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * A line that clears the ink under it when it is an eraser line.
 */
public class Particle extends ArrowShape {
    /**
     * Fixed at construction, since the paint's transfer mode is set only then.
     */
    public final boolean eraser;

    public Particle(long seq, float x, float offsetX, float y, float offsetY, int color, int width,
                    float scale, boolean eraser, int pointerId) {
        super(seq, x, offsetX, y, offsetY, color, width, scale, pointerId);
        this.eraser = eraser;
        if (eraser) {
            // CLEAR wipes the pixels under the line to transparent instead of painting its colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    @Override
    public boolean isEraser() {
        return eraser;
    }
}
