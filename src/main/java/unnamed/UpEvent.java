package unnamed;

/**
 * The last point of the stroke whose down event has originSequence.
 */
public class UpEvent extends MoveEvent {

    public UpEvent(long sequence, long originSequence, float x, float y) {
        super(sequence, originSequence, x, y);
    }

    @Override
    public Type getType() {
        // Reports EVENT_UP, not MoveEvent's type, though it extends MoveEvent.
        return Type.EVENT_UP;
    }
}
