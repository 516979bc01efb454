package unnamed;

/**
 * The last point of the stroke whose down event has originSequence.
 */
public class UpEvent extends InputEvent {
    public final long originSequence;
    public boolean erase;

    public UpEvent(long sequence, long originSequence, float x, float y) {
        super(sequence, x, y);
        this.originSequence = originSequence;
    }

    @Override
    public Type getType() {
        return Type.EVENT_UP;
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
