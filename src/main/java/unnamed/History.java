package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * Undo and redo over a board's strokes: committed strokes can be taken back, newest first, and
 * taken-back strokes put back until a new stroke is committed.
 */
public class History {
    /**
     * Count of strokes that undo may still take back; undo stops at zero even if the list holds
     * more strokes.
     */
    public int committed;
    public final LinkedList<BaseOperation> undone = new LinkedList<>();

    /** A stroke was added: it can be taken back, and nothing taken back can return any more. */
    public void commit() {
        committed++;
        undone.clear();
    }

    public boolean canUndo() {
        return committed > 0;
    }

    public boolean canRedo(List<BaseOperation> strokes) {
        return !undone.isEmpty();
    }

    public void undo(List<BaseOperation> strokes) {
        if (committed == 0 || strokes.isEmpty()) {
            return;
        }
        // The newest stroke is the list's last; pushing it makes it the first one redo returns.
        undone.push(strokes.remove(strokes.size() - 1));
        committed--;
    }

    public void redo(List<BaseOperation> strokes) {
        if (undone.isEmpty()) {
            return;
        }
        // Strokes come back in reverse of their undo order, each counting as committed again.
        strokes.add(undone.pop());
        committed++;
    }

    public void clear() {
        committed = 0;
        undone.clear();
    }
}
