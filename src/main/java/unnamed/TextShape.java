package unnamed;

import android.graphics.Canvas;

/**
 * The sharp (笔锋) pen's stroke: it thins where the finger moves fast and tapers at its end.
 */
public class TextShape extends Shape {

    public TextShape(long seq, float x, float offsetX, float y, float offsetY, int color, int width,
                     float scale, int pointerId) {
        super(seq, x, offsetX, y, offsetY, color, width, scale, pointerId);
    }

    @Override
    public void draw(Canvas canvas) {
        int size = points.size();
        if (size == 0) {
            return;
        }
        // A single point has no segment, so it is drawn as a dot at full width.
        if (size == 1) {
            paint.setStrokeWidth(width);
            canvas.drawPoint(points.get(0).x, points.get(0).y, paint);
            return;
        }
        float w = width;
        for (int i = 1; i < size; i++) {
            ShapePoint a = points.get(i - 1);
            ShapePoint b = points.get(i);
            float distance = (float) Math.hypot(b.x - a.x, b.y - a.y);
            // the faster the finger, the thinner the line, eased from the last segment's width
            float target = width * Math.max(0.35f, Math.min(1.2f, 1.2f - distance / (6f * Math.max(width, 1f))));
            w = w * 0.7f + target * 0.3f;
            // the last three segments taper
            int fromEnd = size - i;
            // The last segment gets a quarter of the width, the one before half, the one before
            // that three quarters.
            float taper = fromEnd <= 3 ? fromEnd / 4f : 1f;
            paint.setStrokeWidth(Math.max(1f, w * taper));
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
    }

    @Override
    public int getSharpMode() {
        return 2;
    }
}
