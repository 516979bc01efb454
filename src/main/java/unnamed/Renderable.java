package unnamed;

/**
 * Something placed on the board at a point and a sequence number: a shape (its first point) or one
 * of its points.
 */
public interface Renderable {
    float getX();

    float getY();

    /**
     * The ordering value; for a point, the time it was added.
     */
    long getSeq();
}
