/*
 * A replayed move point that carries the sequence of its stroke's down event, which ties it back
 * to that stroke. It also carries an erase flag that callers may change through setEraser; getType
 * always reports EVENT_MOVE.
 */
package unnamed;

/**
 * A further point of the stroke whose down event has originSequence.
 */
public class MoveEvent extends InputEvent {
    public final long originSequence;
    public boolean erase;

    public MoveEvent(long sequence, long originSequence, float x, float y) {
        super(sequence, x, y);
        this.originSequence = originSequence;
    }

    @Override
    public Type getType() {
        return Type.EVENT_MOVE;
    }

    public long getOriginSequence() {
        return originSequence;
    }

    public boolean isErase() {
        return erase;
    }

    public void setEraser(boolean erase) {
        this.erase = erase;
    }
}
