package unnamed;

/**
 * One point of a shape, in screen pixels as touched, with the time it was added as its seq.
 * getX and getY give it in stored units (DensityUtil.toStoredX/Y), the form that a saved board keeps.
 */
public class ShapePoint implements Renderable {
    /**
     * The fields stay in screen pixels; only getX and getY convert.
     */
    public final float x;
    public final float y;
    public final long seq;

    public ShapePoint(float x, float y, long seq) {
        this.x = x;
        this.y = y;
        this.seq = seq;
    }

    @Override
    public float getX() {
        return DensityUtil.toStoredX(x);
    }

    @Override
    public float getY() {
        return DensityUtil.toStoredY(y);
    }

    @Override
    public long getSeq() {
        // The time given to addPoint, or the shape's own seq for its first point.
        return seq;
    }
}
