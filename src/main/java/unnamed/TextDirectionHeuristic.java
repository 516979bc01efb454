package unnamed;

/**
 * Decides whether a stretch of text reads right to left.
 */
public interface TextDirectionHeuristic {
    /**
     * Looks at length chars of text from start; true means right to left.
     */
    boolean isRtlText(CharSequence text, int start, int length);
}
