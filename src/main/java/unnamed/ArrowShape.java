package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * A line through the touched points, smoothed with quadratic curves: the pen stroke and the
 * eraser stroke, the shapes that a saved board keeps.
 */
public class ArrowShape extends Shape {
    public Path path = new Path();

    public ArrowShape(long seq, float x, float offsetX, float y, float offsetY, int color, int width,
                      float scale, int pointerId) {
        super(seq, x, offsetX, y, offsetY, color, width, scale, pointerId);
    }

    @Override
    public void draw(Canvas canvas) {
        // A shape without points draws nothing.
        if (points.isEmpty()) {
            return;
        }
        // The path is rebuilt only when the points have changed; otherwise the cached path is
        // drawn.
        if (dirty) {
            path.reset();
            ShapePoint first = points.get(0);
            path.moveTo(first.x, first.y);
            if (points.size() == 1) {
                // a tap leaves a dot
                path.lineTo(first.x + 0.1f, first.y);
            }
            for (int i = 1; i < points.size(); i++) {
                ShapePoint prev = points.get(i - 1);
                ShapePoint p = points.get(i);
                // Each point is a control point, and each curve ends at a midpoint. Example:
                // (0,0), (10,0), (10,10) give quadTo(0,0, 5,0) and then quadTo(10,0, 10,5).
                path.quadTo(prev.x, prev.y, (prev.x + p.x) / 2, (prev.y + p.y) / 2);
            }
            ShapePoint last = points.get(points.size() - 1);
            // The curves stop at midpoints, so this line reaches the last point.
            path.lineTo(last.x, last.y);
            dirty = false;
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ArrowShape copy = (ArrowShape) super.clone();
        // The copy gets its own Path, because a shared one would be rebuilt by both shapes.
        copy.path = new Path();
        // Marked dirty so the copy builds its path from its own points on its first draw.
        copy.dirty = true;
        return copy;
    }
}
