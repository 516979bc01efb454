package unnamed;

import com.tool.doodlesdk.bean.BoardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages in their order and which one is current.
 */
public class BoardStore {
    public final List<BoardInfo> boards = new ArrayList<>();
    public int currentIndex;

    public int getCount() {
        return boards.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int indexOf(String boardId) {
        // Looks a page up by a new BoardInfo built from the id, so a match rests on how BoardInfo
        // defines equals. Gives -1 when there is none.
        return boards.indexOf(new BoardInfo(boardId));
    }

    public BoardInfo getBoardAt(int index) {
        // Null outside the list, which is what the previous and next lookups get at either end.
        return index >= 0 && index < boards.size() ? boards.get(index) : null;
    }

    public void addBoards(List<BoardInfo> infos) {
        boards.addAll(infos);
    }

    public void setCurrentId(String boardId) {
        // An unknown id gives -1 from indexOf, so the first page becomes current.
        currentIndex = Math.max(0, indexOf(boardId));
    }

    /**
     * The board just opened becomes current; a board not in the store yet is added as the last
     * page. position tells how it was reached (1 previous, 2 next, -1 otherwise).
     */
    public void updatePosition(String boardId, int position) {
        int index = indexOf(boardId);
        if (index < 0) {
            boards.add(new BoardInfo(boardId));
            index = boards.size() - 1;
        }
        currentIndex = index;
    }

    public String getPreviousBoardId() {
        BoardInfo info = getBoardAt(currentIndex - 1);
        return info == null ? null : info.boardId;
    }

    public String getNextBoardId() {
        BoardInfo info = getBoardAt(currentIndex + 1);
        return info == null ? null : info.boardId;
    }

    public String getLastBoardId() {
        BoardInfo info = getBoardAt(boards.size() - 1);
        return info == null ? null : info.boardId;
    }

    /** A page can be deleted while another one remains. */
    public boolean canDelete() {
        return boards.size() > 1;
    }

    /** Removes a page; the current page stays current, or the one before it if it was removed. */
    public BoardInfo removeAt(int index) {
        BoardInfo removed = boards.remove(index);
        // Example: with three pages and current 1, removing 0 makes current 0, the same page.
        // Removing 2 while current is 2 makes it 1. Removing current 1 keeps 1, which is now the
        // next page. An out-of-range index throws from remove.
        if (currentIndex > index || currentIndex >= boards.size()) {
            currentIndex = Math.max(0, currentIndex - 1);
        }
        return removed;
    }

    public void clear() {
        boards.clear();
        currentIndex = 0;
    }

    public void release() {
        clear();
    }
}
