package unnamed;

/**
 * A board operation that draws one shape (a pen or eraser stroke).
 */
public class StrokeWrapper extends BaseOperation {
    /**
     * The shape goes to BaseOperation, with null in the other slot.
     */
    public StrokeWrapper(Shape shape) {
        super(null, shape);
    }
}
