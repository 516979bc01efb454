package unnamed;

/**
 * The first point of a stroke, with everything the stroke is drawn with.
 */
public class DownEvent extends InputEvent {
    /**
     * Everything the stroke is drawn with is fixed at the down point.
     */
    public final float strokeScale;
    public final int penColor;
    public final int penSize;
    public final boolean eraser;
    public final int xOffset;
    public final int yOffset;
    /**
     * A stroke starts visible, so it starts unlocked.
     */
    public boolean visible = true;
    /**
     * 0 until set, which rebuilds as the plain pen.
     */
    public int sharpMode;

    public DownEvent(long sequence, float x, float y, float strokeScale, int penColor, int penSize,
                     boolean eraser, int xOffset, int yOffset) {
        super(sequence, x, y);
        this.strokeScale = strokeScale;
        this.penColor = penColor;
        this.penSize = penSize;
        this.eraser = eraser;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public Type getType() {
        return Type.EVENT_DOWN;
    }

    public float getStrokeScale() {
        return strokeScale;
    }

    public int getPenColor() {
        return penColor;
    }

    public int getPenSize() {
        return penSize;
    }

    public boolean isEraser() {
        return eraser;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** A hidden stroke is locked: kept but not drawn. */
    public boolean isLocked() {
        // Locked is simply the inverse of visible.
        return !visible;
    }

    public void setSharpMode(int sharpMode) {
        this.sharpMode = sharpMode;
    }

    /** The shape to rebuild: 2 is the sharp (笔锋) pen, anything else the plain pen. */
    public int getShapeType() {
        return sharpMode;
    }
}
