package unnamed;

/**
 * The board's tools: the pen, the path eraser, and none.
 */
public enum ToolType {
    /**
     * Declaration order fixes ordinal(): PATH 0, PATH_ERASER 1, UNKNOWN 2.
     */
    PATH, PATH_ERASER, UNKNOWN
}
