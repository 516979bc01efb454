package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape drawn by a finger: its points in screen pixels as touched, with the board's offsets and
 * scale at that moment, so that it can be drawn again under any later offsets and scale.
 */
public abstract class Shape implements Renderable, Cloneable {
    public long seq;
    public int color;
    public float width;
    public float scale;
    public float offsetX;
    public float offsetY;
    public int pointerId;
    public boolean locked;
    /**
     * New shapes start dirty, and addPoint sets it again, marking the shape as needing a redraw.
     */
    public boolean dirty = true;
    public List<ShapePoint> points = new ArrayList<>();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Shape(long seq, float x, float offsetX, float y, float offsetY, int color, int width,
                 float scale, int pointerId) {
        this.seq = seq;
        this.color = color;
        this.width = width;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.pointerId = pointerId;
        // The starting point is added here, so a new shape has one point; getX, getY and getBounds
        // read points.get(0).
        points.add(new ShapePoint(x, y, seq));
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // width is in pixels here; getWidth gives it in stored units.
        paint.setStrokeWidth(width);
    }

    public void addPoint(float x, float y, long time) {
        points.add(new ShapePoint(x, y, time));
        dirty = true;
    }

    /** Draws the shape as it was made, in the offsets and scale it was made under. */
    public abstract void draw(Canvas canvas);

    /** Draws the shape under the board's current offsets and scale. */
    public void draw(Canvas canvas, float offsetX, float offsetY, float scale) {
        // A scale of zero or less counts as 1, so the ratio below never divides by zero.
        float ownScale = this.scale > 0 ? this.scale : 1f;
        canvas.save();
        // Maps a made point p to x = offsetX + (p - this.offsetX) * scale / ownScale. Made at
        // offset 100 and scale 1, point 150, drawn at offset 20 and scale 2: 20 + 50 * 2 = 120.
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale / ownScale, scale / ownScale);
        canvas.translate(-this.offsetX, -this.offsetY);
        draw(canvas);
        canvas.restore();
    }

    /** The pixels that the shape covers as it was made. */
    public Rect getBounds() {
        // Starts from the first point, so the union never takes in the origin.
        RectF r = new RectF(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (ShapePoint p : points) {
            r.union(p.x, p.y);
        }
        // Grows by half the stroke width plus 2 px on each side, so round caps and anti-aliasing
        // fall inside; width 10 adds 7 px.
        r.inset(-width / 2 - 2, -width / 2 - 2);
        Rect bounds = new Rect();
        // Rounds outward, so no partly covered pixel is cut off.
        r.roundOut(bounds);
        return bounds;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Shape copy = (Shape) super.clone();
        // The list is copied, but its ShapePoints are shared; their fields are final, so neither
        // copy can change the other's points.
        copy.points = new ArrayList<>(points);
        // A paint of its own, so a change to the copy's colour or mode doesn't reach the original.
        copy.paint = new Paint(paint);
        return copy;
    }

    public void recycle() {
        // Leaves the shape with no points; getX, getY and getBounds need at least one.
        points.clear();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** A locked (hidden) shape is kept but not drawn. */
    public boolean isVisible() {
        return !locked;
    }

    public int getPointerId() {
        return pointerId;
    }

    public boolean isEraser() {
        return false;
    }

    /** 2 for the sharp (笔锋) pen, 0 for the others. */
    public int getSharpMode() {
        return 0;
    }

    public List<ShapePoint> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getScale() {
        return scale;
    }

    /** The width in stored units. */
    public float getWidth() {
        return DensityUtil.toStoredY(width);
    }

    public float getXOffset() {
        return offsetX;
    }

    public float getYOffset() {
        return offsetY;
    }

    @Override
    public long getSeq() {
        return seq;
    }

    @Override
    public float getX() {
        // In stored units, through ShapePoint.
        return points.get(0).getX();
    }

    @Override
    public float getY() {
        return points.get(0).getY();
    }
}
