package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import com.tool.doodlesdk.bean.BoardInfo;

import java.util.List;

/**
 * One page of the board, drawn by the BoardController behind it.
 */
public class DoodleBoard {
    public final BoardController controller;

    public DoodleBoard(String boardId, Context context) {
        // The board id is held only by the controller.
        controller = new BoardController(boardId, context);
    }

    public String getBoardId() {
        return controller.getBoardId();
    }

    /** The strokes, oldest first, with the one being drawn. */
    public List<BaseOperation> getElements() {
        return controller.getAllStrokes();
    }

    /** The path eraser's mark while it shows, else null. */
    public Shape getPendingShape() {
        return controller.cloneCurrentStroke();
    }

    public float getX() {
        return controller.getOffsetX();
    }

    public float getY() {
        return controller.getOffsetY();
    }

    public float getScale() {
        return controller.getScale();
    }

    public boolean onTouch(MotionEvent event) {
        return controller.onTouchEvent(event);
    }

    public boolean canUndo() {
        return controller.canUndo();
    }

    public boolean canRedo() {
        return controller.canRedo();
    }

    /** The toolbar's resume button: puts back the stroke taken back last. */
    public void redo() {
        controller.redo();
    }

    /** The toolbar's revoke button: takes back the last stroke. */
    public void undo() {
        controller.undo();
    }

    /** Ends what a touch left going (the eraser's mark) before another tool is picked. */
    public void reset() {
        // The touch state is ended before the pending mark is cleared.
        controller.resetTouchState();
        controller.clearPendingStroke();
    }

    /** The board stops being the current one: it is no longer drawn, and keeps its strokes. */
    public void pause() {
        // The eraser's pending hide is cancelled and the listener dropped, so this board stops
        // sending updates to the screen.
        controller.cancelEraserHide();
        controller.setListener(null);
    }

    public void release() {
        // release runs before destroy.
        controller.release();
        controller.destroy();
    }

    public void redraw(boolean refresh) {
        // With refresh true the strokes are rebuilt before the change is announced. With false it
        // is only announced.
        if (refresh) {
            controller.refreshStrokes();
        }
        controller.notifyBoardChanged();
    }

    public void loadInfo(BoardInfo boardInfo) {
        controller.restoreFromInfo(boardInfo);
    }

    public BoardInfo toBoardInfo() {
        return controller.toBoardInfo();
    }

    public void addMotionData(List<InputEvent> events) {
        controller.addEvents(events);
    }

    public void applySettings(DoodleSettings settings) {
        // Hands over the settings' own BoardState, the one final object that every page gets from
        // DoodleSettings.
        controller.attachBoardState(settings.getPaintSettings());
    }

    public void setDrawConfig(ToolType config) {
        controller.onToolChanged(config);
    }

    public void setListener(BoardListener listener) {
        controller.setListener(listener);
    }
}
