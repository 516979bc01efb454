package unnamed;

/**
 * Board actions that reach the screen or the current board from anywhere.
 */
public class BoardUtil {
    /** The history changed: the undo and redo buttons follow. */
    public static void refresh() {
        DoodleTracker.trackFlush();
    }

    /** Hides the path eraser's mark on the current board. */
    public static void hideEraser() {
        DoodleBoard board = DoodleManager.getInstance().getCurrentBoard();
        // With no current board there is no mark to hide.
        if (board != null) {
            board.controller.clearPendingStroke();
        }
    }
}
