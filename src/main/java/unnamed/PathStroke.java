/*
 * A pen stroke that adds nothing to ArrowShape; every argument goes straight to the parent
 * constructor.
 */
package unnamed;

/**
 * The pen's stroke.
 */
public class PathStroke extends ArrowShape {
    public PathStroke(long seq, float x, float offsetX, float y, float offsetY, int color, int width,
                      float scale, int pointerId) {
        super(seq, x, offsetX, y, offsetY, color, width, scale, pointerId);
    }
}
