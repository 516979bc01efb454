package unnamed;

/**
 * One step of a stroke replayed from saved data: down, move or up, at a stored point.
 */
public abstract class InputEvent {
    public enum Type {
        EVENT_DOWN, EVENT_MOVE, EVENT_UP
    }

    /**
     * Orders events; a move event refers back to its stroke's down event by this value.
     */
    public final long sequence;
    public final float x;
    public final float y;

    public InputEvent(long sequence, float x, float y) {
        this.sequence = sequence;
        this.x = x;
        this.y = y;
    }

    /**
     * Each subclass reports its own fixed kind.
     */
    public abstract Type getType();

    public long getSequence() {
        return sequence;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
