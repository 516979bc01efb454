/*
 * Turns local touches and batches of remote down, move and up events into strokes on one board,
 * and keeps the board's pan offset and zoom scale. A local stroke starts in beginStroke as
 * pendingStroke, grows in handlePointerMove, and moves into strokes with a history commit in
 * handlePointerUp. Remote events go through processEventBatch, which finds each event's stroke by
 * sequence. Two-finger zooms are passed to GestureHandler, whose matrixListener callbacks update
 * offset and scale. The eraser trail lives apart in eraserStroke under strokeLock, and
 * boardHandler with its timed tasks exists only from attachBoardState until quitHandler.
 */
package unnamed;

import com.tool.doodle.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tool.doodlesdk.bean.BoardInfo;
import com.tool.doodlesdk.board.data.DataBase;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class BoardController {

    /**
     * Twice the platform's scaled touch slop; once the first finger has moved this far, a second
     * finger no longer starts a multi-touch gesture.
     */
    public final double touchSlop;
    /**
     * A second pointer counts as multi-touch only when at least this many pointers are down.
     */
    public final int maxPointerCount;
    /**
     * Held while a stroke is drawn onto the listener's canvas and while destroy or release tear
     * down, so the two never overlap.
     */
    public final byte[] drawLock = new byte[1];
    /**
     * Held whenever eraserStroke gains a point or is cloned, so a copy never sees a half-added
     * point.
     */
    public final byte[] strokeLock = new byte[1];
    /**
     * Scale last committed by applyZoomAroundFocus; a gesture's scaleBy multiplies this value, not
     * scale.
     */
    public float zoomScale = 1;
    /**
     * zoomScale as it was before the latest zoom step; stored in BoardInfo.
     */
    public float lastScale = 1;
    public History history;
    public Context context;
    /**
     * Finished local strokes, plus remote strokes from their down event on; pendingStroke joins
     * only when it is finished or replaced.
     */
    public List<BaseOperation> strokes = Collections.synchronizedList(new LinkedList<BaseOperation>());
    public String boardId;
    public StrokeComparator strokeComparator = new StrokeComparator();
    public BaseOperation pendingStroke = null;
    public float offsetX = 0;
    public float offsetY = 0;
    public float scale = 1;
    /**
     * Position at the previous isMovedBeyondThreshold call, seeded by beginStroke.
     */
    public float lastX = 0.0f;
    public float lastY = 0.0f;
    public BoardListener listener;
    public BoardState boardState = new BoardState();
    /**
     * Eraser trail, kept apart from the strokes; cleared by clearPendingStroke and copied for
     * display by cloneCurrentStroke.
     */
    public Shape eraserStroke;
    /**
     * Set when a two-finger zoom starts and cleared at ACTION_UP or ACTION_CANCEL.
     */
    public boolean zooming = false;
    /**
     * Pointer whose movement draws; INVALID_POINTER_ID between gestures and after that pointer
     * lifts.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public boolean multiTouch = false;
    /**
     * elapsedRealtime of the last ACTION_DOWN, or -1 after resetTouchState.
     */
    public long touchDownRealtime = -1;
    public long touchDownTime;
    public float startX = -1;
    public float startY = -1;
    /**
     * Distance of the active pointer from its down point; -1 until first measured.
     */
    public double moveDistance = -1.0D;
    public GestureHandler gestureHandler;
    /** The board's offset and scale when the zoom began. */
    public float zoomStartX, zoomStartY, zoomStartScale = 1;
    public MatrixListener matrixListener = new MatrixListener() {
        // Wall-clock time of the last matrix sent, used for the 60 ms throttle below.
        public long lastUpdateTime;

        // Applies one gesture step: scale becomes zoomScale times scaleBy, held to 0.5 to 3 and
        // snapped to exactly 1 within 0.005 of it, then the zoom is centred on the focus and the
        // pan is added. Example: zoomScale 1.2 and scaleBy 1.1 give 1.32; zoomScale 2.9 and
        // scaleBy 1.1 give 3.19, held to 3.
        @Override
        public void onScale(Matrix matrix, float scaleBy, float focusX, float focusY, float moveX, float moveY) {
            long currentTimeMillis = System.currentTimeMillis();
            float currentScale = zoomScale * scaleBy;
            boolean needUpdate = isScaleInRange(matrix);
            // Skipped when the matrix pushes past a limit already reached, so offset and scale
            // stay put while the pan below still applies.
            if (needUpdate) {
                scale = currentScale;
                if (scale < 0.5f) {
                    scale = 0.5f;
                } else if (scale > 3.0f) {
                    scale = 3.0f;
                } else if (scale >= 0.995 && scale <= 1.005) {
                    scale = 1f;
                }
                lastScale = zoomScale;
                applyZoomAroundFocus(focusX, focusY);
            }
            if (moveX != 0 || moveY != 0) {
                offsetX += moveX;
                offsetY += moveY;
                needUpdate = true;
            }

            // Offset and scale change on every qualifying step, but the listener gets a new matrix
            // at most once per 60 ms; onScaleEnd repaints after the gesture.
            if (needUpdate && (currentTimeMillis - lastUpdateTime > 60)) {
                lastUpdateTime = currentTimeMillis;
                // The surface's picture was cached at the zoom's start: take it to the board's
                // offset and scale now.
                float by = scale / zoomStartScale;
                matrix.setScale(by, by);
                // Example: a zoom that began at offset 10 and scale 1 and now stands at offset 30
                // and scale 2 gives by 2 and an x shift of 30 - 20 = 10, so cached pixel c lands
                // at 2c + 10, where the board now draws that point.
                matrix.postTranslate(offsetX - zoomStartX * by, offsetY - zoomStartY * by);
                notifyMatrixChanged(matrix);
            }
        }

        // Asks the listener to redraw the foreground once the gesture ends.
        @Override
        public void onScaleEnd(Matrix matrix) {
            notifyBoardChanged();
        }

        // Reads the gesture's scale from MSCALE_X and returns false only when zoomScale already
        // sits exactly at a limit and the step goes further. The exact match works because onScale
        // clamps scale to exactly 0.5 or 3.0 before it becomes zoomScale. Example: zoomScale 3.0
        // and matrix scale 1.1 give 3.3, so false; matrix scale 0.9 gives 2.7, so true.
        @Override
        public boolean isScaleInRange(Matrix matrix) {
            //判断缩放尺寸是否超出最小或者最大的值,如果超出最大，则不再缩放
            float[] m = new float[9];
            matrix.getValues(m);
            float mScale = m[Matrix.MSCALE_X];
            float currentScale = zoomScale * mScale;
            return !((zoomScale == 0.5f && currentScale < 0.5f) ||
                    (zoomScale == 3.0f && currentScale > 3.0f));
        }
    };
    /**
     * Eraser image handed to each eraser clone; decoded here and again by attachBoardState after
     * recycleBitmap has set it to null.
     */
    public volatile Bitmap eraserBitmap;

    /**
     * Keeps the application context; boardHandler and the timed tasks are not made here, only in
     * attachBoardState.
     */
    public BoardController(String boardId, Context context) {
        this.boardId = boardId;
        this.context = context.getApplicationContext();
        eraserBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bb_icon_eraser_bg);
        gestureHandler = new GestureHandler(matrixListener);
        history = new History();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        maxPointerCount = 2;
    }

    /**
     * Extends pendingStroke with the active pointer's position: moves of at most 0.1 px on both
     * axes are dropped, the eraser tool also extends the eraser trail, and a path stroke takes
     * points only from the pointer that began it. Each accepted point is drawn at once through
     * drawStrokeOnCanvas.
     */
    public final void handlePointerMove(MotionEvent event) {
        int pointerId = activePointerId;
        int pointerIndex = event.findPointerIndex(pointerId);
        // A negative index means the active pointer is not in this event, for example after it
        // lifted during multi-touch and activePointerId became invalid.
        if (pendingStroke != null && pointerIndex >= 0) {
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            if (!isMovedBeyondThreshold(x, y)) {
                return;
            }
            if (boardState.getToolType() == ToolType.PATH_ERASER) {
                if (pendingStroke.getShape() != null) {
                    updateEraserPoint(pointerId, x, y);
                }
            }
            long now = ListUtils.currentTime();
            if (pendingStroke.getShape() != null &&
                    (boardState.getToolType() == ToolType.PATH_ERASER || pendingStroke.getShape().getPointerId() == pointerId)) {
                pendingStroke.getShape().addPoint(x, y, now);
                drawStrokeOnCanvas(pendingStroke.getShape());
            }
        }
    }

    /**
     * With no pendingStroke only the eraser trail is cleared, and with the active pointer missing
     * from the event nothing changes. For PATH and PATH_ERASER the lift position is added,
     * pendingStroke moves into strokes, history is committed and the trail cleared; other tools
     * leave everything as it is.
     */
    public final void handlePointerUp(MotionEvent event) {
        if (pendingStroke == null) {
            clearPendingStroke();
            return;
        }

        int pointerIndex = event.findPointerIndex(activePointerId);
        int pointerId = activePointerId;
        if (pointerIndex < 0) {
            return;
        }
        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);
        long now = ListUtils.currentTime();
        ToolType toolType = boardState.getToolType();
        switch (toolType) {
            default:
                break;
            case PATH_ERASER:
            case PATH:
                if (pendingStroke != null &&
                        (boardState.getToolType() == ToolType.PATH_ERASER || pendingStroke.getShape().getPointerId() == pointerId)) {
                    pendingStroke.getShape().addPoint(x, y, now);
                    drawStrokeOnCanvas(pendingStroke.getShape());
                }
                if (boardState.getToolType() != ToolType.UNKNOWN) {
                    strokes.add(pendingStroke);
                    commitHistory();
                    pendingStroke = null;
                }
                clearPendingStroke();
                BoardUtil.refresh();
                break;
        }
    }

    /**
     * Extends the eraser trail from a remote event, passing -1 as the pointer id.
     */
    public final void eraseAt(float x, float y) {
        updateEraserPoint(-1, x, y);
    }

    /**
     * The first call starts a new EraseStroke from the current offset, color, size, scale and
     * erase mode; later calls append under strokeLock. The trail lasts until clearPendingStroke
     * drops it.
     */
    public final void updateEraserPoint(int pointerId, float x, float y) {
        if (eraserStroke == null) {
            eraserStroke = new EraseStroke(ListUtils.currentTime(), x, getOffsetX(), y, getOffsetY(), boardState.getColor(), boardState.getSize(),
                    scale, boardState.getEraseMode());
        } else {
            synchronized (strokeLock) {
                eraserStroke.addPoint(x, y, ListUtils.currentTime());
            }
        }
    }

    /**
     * Creates the tasks, the eraser bitmap and the per-board HandlerThread once. After release
     * clears the bitmap and boardHandler, the next call makes them again.
     */
    public void attachBoardState(BoardState boardState) {
        this.boardState = boardState;
        // Each piece is made only when null, so repeated calls keep the running thread and the
        // existing tasks.
        if (eraserHideTask == null) {
            eraserHideTask = () -> BoardUtil.hideEraser();
        }
        if (eraserBitmap == null) {
            eraserBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bb_icon_eraser_bg);
        }
        if (boardHandler == null) {
            // One background thread per board, named with the board id.
            HandlerThread handlerThread = new HandlerThread("boardDataHandler" + boardId);
            handlerThread.start();
            // handleMessage does nothing, so only the Runnables posted by scheduleCommit and
            // scheduleEraserHide do work on this thread.
            boardHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {

                }
            };
        }

        if (commitTask == null) {
            // Runs 200 ms after the last scheduleCommit and drops the eraser trail.
            commitTask = () -> clearPendingStroke();
        }
    }


    /**
     * Compares with the position from the previous call, not the last accepted point, and always
     * records the new one. Example: from (10, 10), a move to (10.05, 10.2) passes since y moved
     * 0.2, while (10.05, 10.08) does not.
     */
    public final boolean isMovedBeyondThreshold(float x, float y) {
        boolean movedX = Math.abs(x - lastX) > 0.1f;
        boolean movedY = Math.abs(y - lastY) > 0.1f;
        this.lastX = x;
        this.lastY = y;
        return movedX || movedY;
    }

    public boolean canUndo() {
        return history.canUndo();
    }

    public boolean canRedo() {
        return history.canRedo(strokes);
    }

    /**
     * Starts a remote stroke: converts the event's stored coordinates and pen size to screen
     * units, copies the pen into boardState and adds the stroke straight to strokes, keyed by the
     * event's sequence.
     */
    public final void handleDownEvent(DownEvent downEvent) {
        long sequence = downEvent.getSequence();
        float x = DensityUtil.toScreenX(downEvent.getX());
        float y = DensityUtil.toScreenY(downEvent.getY());
        List<BaseOperation> allOperation = new CopyOnWriteArrayList<>();
        if (pendingStroke != null) {
            allOperation.add(pendingStroke);
        }
        allOperation.addAll(strokes);
        // Restarts the 200 ms timer that clears the eraser trail.
        scheduleCommit();
        if (boardState == null) {
            boardState = new BoardState();
        }
        // Rounds after adding 0.5, so a size of 3.2 becomes 4 and an exact 3.0 also becomes 4.
        int targetSize = Math.round(DensityUtil.toScreenY(downEvent.getPenSize()) + 0.5f);
        boardState.setColor(downEvent.getPenColor());
        boardState.setSize(targetSize);
        addStroke(sequence, x, y,
                downEvent.getPenColor(), targetSize, downEvent.getStrokeScale(), downEvent.isLocked(),
                downEvent.isEraser(), downEvent.getShapeType(), downEvent.getXOffset(), downEvent.getYOffset());
    }

    /**
     * Null or empty lists are ignored; processEventBatch empties the passed list after use.
     */
    public void addEvents(List<InputEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        processEventBatch(events);
    }

    /**
     * Adds the move's point to the stroke whose seq equals the event's origin sequence, using the
     * event's own sequence as the point time. The search runs from the last entry of strokes back
     * to the first, then pendingStroke, and stops at the first match; a move with no match is
     * dropped.
     */
    public final void handleMoveEvent(MoveEvent moveEvent) {
        long sequence = moveEvent.getSequence();
        long originSeq = moveEvent.getOriginSequence();
        float x = DensityUtil.toScreenX(moveEvent.getX());
        float y = DensityUtil.toScreenY(moveEvent.getY());
        List<BaseOperation> allOperation = new CopyOnWriteArrayList<>();
        if (pendingStroke != null) {
            allOperation.add(pendingStroke);//针对down事件创建的笔画
        }
        allOperation.addAll(strokes);

        int size = allOperation.size();

        for (int i = size - 1; i >= 0; i--) {
            BaseOperation operation = allOperation.get(i);
            if (operation == null) {
                continue;
            }
            if (originSeq != operation.getSeq()) {
                continue;
            }
            //这里seq一致的情况一定会命中，除非数据错误

            operation.getShape().addPoint(x, y, sequence);
            // An erasing move also extends the eraser trail and pushes back its clearing.
            if (moveEvent.isErase()) {
                eraseAt(x, y);
                scheduleCommit();
            }
            break;
        }
    }

    /**
     * Like handleMoveEvent, adds the final point to the matching stroke, then moves that stroke to
     * the end of strokes and re-sorts the list.
     */
    public final void handleUpEvent(UpEvent upEvent) {
        long sequence = upEvent.getSequence();
        long originSeq = upEvent.getOriginSequence();
        float x = DensityUtil.toScreenX(upEvent.getX());
        float y = DensityUtil.toScreenY(upEvent.getY());
        List<BaseOperation> allOperation = new CopyOnWriteArrayList<>();
        if (pendingStroke != null) {
            allOperation.add(pendingStroke);//针对down事件创建的笔画
        }
        allOperation.addAll(strokes);
        int size = allOperation.size();
        for (int i = size - 1; i >= 0; i--) {
            BaseOperation operation = allOperation.get(i);
            if (originSeq != operation.getSeq()) {
                continue;
            }
            operation.getShape().addPoint(x, y, sequence);
            if (upEvent.isErase()) {
                scheduleCommit();
            }
            //这里seq一致的情况一定会命中，除非数据错误
            strokes.remove(operation);
            strokes.add(operation);
            Collections.sort(strokes, strokeComparator);
            break;
        }
        // Runs even when no stroke matched, so each up event commits history once.
        commitHistory();
        BoardUtil.refresh();
    }

    /**
     * Synchronized on the controller, so two batches never interleave; events of other types are
     * skipped, the foreground is repainted once per batch and the list is then cleared.
     */
    public final synchronized void processEventBatch(List<InputEvent> events) {
        if (events == null || events.size() == 0) {
            return;
        }
        for (InputEvent event : events) {
            switch (event.getType()) {
                case EVENT_DOWN:
                    handleDownEvent((DownEvent) event);
                    break;
                case EVENT_MOVE:
                    handleMoveEvent((MoveEvent) event);
                    break;
                case EVENT_UP:
                    handleUpEvent((UpEvent) event);
                    break;
            }
        }
        notifyBoardChanged();
        events.clear();
    }

    //收到触屏事件后更新画板内容
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // canDraw is false past 15 pointers; then moves, the final lift and zoom starts are
        // skipped, while downs, POINTER_UP and resetTouchState still run.
        final boolean canDraw = motionEvent.getPointerCount() <= 15;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetTouchState();
                touchDownRealtime = SystemClock.elapsedRealtime();
                beginStroke(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger makes a multi-touch gesture only within 150 ms of the first and
                // before the first has moved touchSlop; a moveDistance of -1, meaning no move yet,
                // also passes.
                if (!multiTouch && motionEvent.getPointerCount() >= maxPointerCount
                        && (SystemClock.elapsedRealtime() - touchDownRealtime < 150)
                        && moveDistance < touchSlop) {
                    multiTouch = true;
                }
                // A zoom starts only within 150 ms of the stroke start and never for the eraser.
                // The half-drawn stroke is dropped so the gesture can take over.
                if (canDraw && multiTouch && !zooming && boardState.isZoomEnabled() &&
                        boardState.getToolType() != ToolType.PATH_ERASER &&
                        System.currentTimeMillis() - touchDownTime <= 150) {
                    if (pendingStroke != null) {
                        pendingStroke = null;//如果存在pendingStroke,则移除，用来捕捉手势
                    }
                    // The offset and scale at this moment become the base that onScale measures
                    // its cached-picture matrix from.
                    zooming = true;
                    zoomStartX = offsetX;
                    zoomStartY = offsetY;
                    zoomStartScale = scale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canDraw) {
                    // While two fingers are down in a multi-touch gesture the stroke gets no
                    // moves; once one lifts, it draws again.
                    if (!multiTouch || motionEvent.getPointerCount() < maxPointerCount) {
                        handlePointerMove(motionEvent);
                    }
                    updateMoveDistance(motionEvent);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only lifting the active pointer finishes the stroke; lifting the other finger
                // leaves it drawing.
                if (motionEvent.findPointerIndex(activePointerId) == motionEvent.getActionIndex()) {
                    handlePointerUp(motionEvent);
                    // Later moves then find no pointer index and are ignored until the next
                    // ACTION_DOWN.
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (canDraw) {
                    // beginStroke cancels this hide if a new touch comes within the 3 s.
                    if (boardState.getToolType() == ToolType.PATH_ERASER) {
                        scheduleEraserHide();//延迟隐藏橡皮擦笔画
                    }
                    handlePointerUp(motionEvent);
                    if (zooming) {
                        // The final event reaches gestureHandler here because the return skips the
                        // forwarding below; resetTouchState then waits until the next ACTION_DOWN.
                        gestureHandler.onTouchEvent(motionEvent);
                        zooming = false;
                        return false;
                    }
                }
                resetTouchState();
                break;
        }
        if (zooming && multiTouch) {
            gestureHandler.onTouchEvent(motionEvent);
        }
        return true;
    }

    /**
     * Stops the board thread and drops the listener, so later notifications and draws do nothing;
     * the strokes and the eraser bitmap are kept.
     */
    public void destroy() {
        synchronized (drawLock) {
            quitHandler();
            if (listener != null) {
                listener = null;
            }
        }
    }

    public final void notifyBoardChanged() {
        if (listener != null) {
            listener.drawForeground(null);
        }
    }

    public final void notifyMatrixChanged(Matrix matrix) {
        if (listener != null) {
            listener.drawBackground(matrix);
        }
    }

    /**
     * Unlike destroy, also recycles the eraser bitmap and empties strokes and history without
     * telling the listener; the listener stays set.
     */
    public void release() {
        synchronized (drawLock) {
            recycleBitmap();//回收掉白板橡皮擦的bitmap
            quitHandler();//释放线程，以便后续重新创建
            reset(false);//不产生CallBack
        }
    }

    /**
     * Setting the field to null lets attachBoardState decode a fresh image; until then eraser
     * clones get a null bitmap.
     */
    public final void recycleBitmap() {
        if (eraserBitmap != null && !eraserBitmap.isRecycled()) {
            eraserBitmap.recycle();
            eraserBitmap = null;
        }
    }

    /**
     * Drops pending commit and hide tasks, stops the looper, and sets boardHandler to null so
     * scheduleCommit skips and attachBoardState starts a new thread. quitSafely, from API 18, lets
     * messages already due finish; older versions quit at once.
     */
    public final void quitHandler() {
        if (boardHandler == null) {
            return;
        }
        boardHandler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boardHandler.getLooper().quitSafely();
        } else {
            boardHandler.getLooper().quit();
        }
        boardHandler = null;
    }

    public void cancelEraserHide() {
        if (boardHandler == null || eraserHideTask == null) {
            return;
        }
        boardHandler.removeCallbacks(eraserHideTask);
    }

    /**
     * Each call moves commitTask to 200 ms from now, so a stream of erasing events clears the
     * trail once, 200 ms after the last.
     */
    public final void scheduleCommit() {
        if (boardHandler != null && commitTask != null) {
            boardHandler.removeCallbacks(commitTask);
            boardHandler.postDelayed(commitTask, 200L);
        }
    }

    /**
     * Leaves zooming and pendingStroke alone; only the pointer tracking goes back to its idle
     * values.
     */
    public final void resetTouchState() {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        multiTouch = false;
        touchDownRealtime = -1;
        startX = -1;
        startY = -1;
        moveDistance = -1;
    }

    public void undo() {
        history.undo(strokes);
        BoardUtil.refresh();
        notifyBoardChanged();
    }

    public void redo() {
        history.redo(strokes);
        BoardUtil.refresh();
        notifyBoardChanged();
    }

    public void setListener(BoardListener listener) {
        this.listener = listener;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Only a change marks strokes dirty, so setting the same scale again does nothing.
     */
    public void setScale(float scale) {
        if (this.scale != scale) {
            this.scale = scale;
            refreshStrokes();
        }
    }

    /**
     * Includes pendingStroke; operations other than StrokeWrapper are left as they are.
     */
    public void refreshStrokes() {
        List<BaseOperation> allOperation = new CopyOnWriteArrayList<>();
        allOperation.addAll(strokes);
        if (pendingStroke != null) {
            allOperation.add(pendingStroke);
        }
        for (BaseOperation operation : allOperation) {
            if (!(operation instanceof StrokeWrapper)) {
                continue;
            }
            operation.getShape().setDirty(true);
        }
    }

    public final void commitHistory() {
        history.commit();
        BoardUtil.refresh();
    }

    //根据两指缩放的中间点来进行缩放
    public final void applyZoomAroundFocus(float focusX, float focusY) {
        // Keeps the board point under the focus on the same screen spot while scale changes, then
        // makes scale the new zoomScale for the next step. Example: offset 0, zoomScale 1, scale 2
        // and focus x 100 give board point 100 and new offset 100 - 200 = -100, so board point 100
        // is still drawn at 100.
        float pt_zoomed_x = (focusX - offsetX) / zoomScale;
        float pt_zoomed_y = (focusY - offsetY) / zoomScale;
        offsetX = focusX - pt_zoomed_x * scale;
        offsetY = focusY - pt_zoomed_y * scale;
        zoomScale = scale;
    }

    /**
     * Any tool change repaints the foreground; the type itself is not stored here.
     */
    public void onToolChanged(ToolType type) {
        notifyBoardChanged();
    }

    /**
     * Cancelling first leaves only the latest 3 s timer, so repeated lifts keep the eraser visible
     * until 3 s after the last.
     */
    public final void scheduleEraserHide() {
        cancelEraserHide();
        boardHandler.postDelayed(eraserHideTask, 3000L);
    }

    /**
     * Straight-line distance of the active pointer from its down point; it stops updating once it
     * reaches touchSlop, so the value stays latched for the rest of the gesture. Example: down at
     * (0, 0) and now at (3, 4) gives 5.
     */
    public final void updateMoveDistance(MotionEvent motionEvent) {
        if (moveDistance >= touchSlop) return;
        int pointerIndex = motionEvent.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return;
        }
        float x = motionEvent.getX(pointerIndex);
        float y = motionEvent.getY(pointerIndex);
        moveDistance = Math.sqrt(Math.pow(x - startX, 2) + Math.pow(y - startY, 2));
    }

    /**
     * Returns to scale 1 and zero offset, recycles and drops every stroke and clears history; only
     * clearState true tells the listener.
     */
    public void reset(boolean clearState) {
        zoomScale = (this.scale = 1);
        lastScale = 1;
        offsetX = (this.offsetY = 0.0f);
        zooming = false;
        clearStrokes();
        history.clear();
        if (boardState.isPenTypeEnabled()) {
            boardState.setState(2);
        }
        BoardUtil.refresh();
        if (clearState) {
            notifyBoardChanged();
        }
    }

    /**
     * Clears the eraser trail, not pendingStroke, and repaints only when a trail existed.
     */
    public final void clearPendingStroke() {//携带状态更新
        if (eraserStroke == null) {
            return;
        }
        eraserStroke = null;
        notifyBoardChanged();
    }

    /**
     * Recycles the shape of every StrokeWrapper, pendingStroke included, before emptying strokes
     * and clearing pendingStroke and eraserStroke.
     */
    public final void clearStrokes() {
        List<BaseOperation> allStrokes = getAllStrokes();
        for (BaseOperation operation : allStrokes){
            if (!(operation instanceof StrokeWrapper)) {
                continue;
            }
            Shape shape = operation.getShape();
            if (shape != null) {
                shape.recycle();
            }
        }
        strokes.clear();
        pendingStroke = null;
        eraserStroke = null;
    }

    /**
     * Builds a remote stroke: an eraser gives a ShimmerParticle and starts the eraser trail,
     * shapeType 2 gives a TextShape, anything else a PathStroke, all with pointer id 0. The stroke
     * goes straight into strokes with seq set to sequence, which later move and up events match by
     * origin sequence.
     */
    public final void addStroke(long sequence, float x, float y,
                           int color, int brushSize, float strokeScale,
                           boolean locked, boolean isEraser, int shapeType,
                           int x_off, int y_off) {
        Shape shape;
        if (isEraser) {
            shape = new ShimmerParticle(sequence, x, x_off, y, y_off, brushSize, strokeScale, 0);
            eraseAt(x, y);
        } else {
            if (shapeType == 2) {
                shape = new TextShape(sequence, x, x_off, y, y_off, color, brushSize, strokeScale, 0);
            } else {
                shape = new PathStroke(sequence, x, x_off, y, y_off, color, brushSize, strokeScale, 0);
            }
        }
        shape.setLocked(locked);
        StrokeWrapper stroke = new StrokeWrapper(shape);
        stroke.setSeq(sequence);
        strokes.add(stroke);
    }

    /**
     * Draws the shape onto the listener's canvas under drawLock and invalidates only its bounds;
     * with no listener nothing is drawn.
     */
    public final void drawStrokeOnCanvas(Shape stroke) {
        if (stroke == null || listener == null) {
            return;
        }
        synchronized (drawLock) {
            stroke.draw(listener.getDrawingCanvas());
            Rect bounds = stroke.getBounds();
            listener.invalidateRegion(bounds);
        }
    }

    //转换为序列化对象
    public BoardInfo toBoardInfo() {
        BoardInfo boardInfo = new BoardInfo(getBoardId());
        boardInfo.lastScale = lastScale;
        boardInfo.scale = scale;
        // The casts truncate toward zero, so an offset converted to 12.9 is saved as 12.
        boardInfo.xOffset = (int) DensityUtil.toStoredX(offsetX);
        boardInfo.yOffset = (int) DensityUtil.toStoredY(offsetY);

        //write data
        try {
            // getAllStrokes includes the unfinished pendingStroke; shapes the factory returns null
            // for are left out.
            List<BaseOperation> strokes = getAllStrokes();
            List<DataBase> dataList = new LinkedList<>();
            StrokeWrapper strokeWrapper;
            for (BaseOperation operation : strokes) {
                if (!(operation instanceof StrokeWrapper)) {
                    continue;
                }
                strokeWrapper = (StrokeWrapper) operation;
                DataBase dataBase = DataBaseFactory.createFromShape(strokeWrapper.getShape());
                if (dataBase == null) {
                    continue;
                }
                dataBase.setBoardId(getBoardId());
                dataBase.buildJsonData();
                dataList.add(dataBase);
            }
            boardInfo.dataList = dataList;
        } catch (JSONException je) {
            // A board without its strokes is not saved as if it were whole; the save reports it.
            throw new IllegalStateException(je);
        }
        return boardInfo;
    }

    //获取画板id
    public String getBoardId() {
        return boardId;
    }

    //获取偏移
    public float getOffsetX() {
        return offsetX;
    }

    //获取偏移
    public float getOffsetY() {
        return offsetY;
    }

    //获取当前状态下的笔画集合
    public List<BaseOperation> getAllStrokes() {
        // A copy, so callers can iterate while strokes changes; pendingStroke, if any, comes last.
        List<BaseOperation> allStrokes = new CopyOnWriteArrayList<>();
        allStrokes.addAll(strokes);
        if (pendingStroke != null) {
            allStrokes.add(pendingStroke);
        }
        return allStrokes;
    }

    public Shape cloneCurrentStroke() {
        //克隆后需要把橡皮擦bitmap传过去
        try {
            // eraserStroke is only ever assigned an EraseStroke here, so the cast below holds; the
            // copy gets the current eraserBitmap, which is null after release. Returns null with
            // no trail or when cloning fails.
            synchronized (strokeLock) {
                Shape src = eraserStroke;
                Shape dst = (src == null) ? null : (Shape) src.clone();
                if (dst != null) {
                    EraseStroke erase = (EraseStroke) dst;
                    erase.setBitmap(eraserBitmap);
                }
                return dst;
            }
        } catch (CloneNotSupportedException c) {
            c.printStackTrace();
            return null;
        }
    }

    public float getScale() {
        return scale;
    }

    /**
     * Offsets are set first; a lastScale of zero or less leaves zoomScale alone, and a scale of
     * zero or less stops before setScale, keeping the current scale.
     */
    public void restoreFromInfo(BoardInfo boardInfo) {
        if (boardInfo == null) {
            return;
        }

        setOffsetX(DensityUtil.toScreenX(boardInfo.xOffset));
        setOffsetY(DensityUtil.toScreenY(boardInfo.yOffset));

        //恢复滑动开始前的放大缩小比例
        float lastTempScale = boardInfo.lastScale;
        if (lastTempScale > 0) {
            zoomScale = lastTempScale;
        }
        float temp_scale = boardInfo.scale;
        if (temp_scale <= 0.0f) {
            return;
        }
        setScale(temp_scale);
    }

    /**
     * Starts a local stroke from the first pointer: records the down position for slop and
     * movement checks, cancels a pending eraser hide and builds the shape for the tool. For PATH,
     * pen type 2 gives a TextShape when pen types are enabled, otherwise a PathStroke; PATH_ERASER
     * gives a ShimmerParticle and starts the eraser trail; other tools return with no stroke.
     * strokeStartTime is both the shape's time and the stroke's seq.
     */
    public final void beginStroke(MotionEvent motionEvent) {
        activePointerId = motionEvent.getPointerId(0);
        touchDownTime = System.currentTimeMillis();
        int pointerIndex = motionEvent.findPointerIndex(activePointerId);
        cancelEraserHide();
        float x = motionEvent.getX(pointerIndex);
        float y = motionEvent.getY(pointerIndex);
        startX = x;
        startY = y;
        lastX = x;
        lastY = y;
        Shape stroke;
        strokeStartTime = ListUtils.currentTime();
        switch (boardState.getToolType()) {
            case PATH:
                if (!boardState.isPenTypeEnabled()) {
                    stroke = new PathStroke(strokeStartTime, x, getOffsetX(), y, getOffsetY(),
                            boardState.getColor(), boardState.getSize(), scale, activePointerId);
                } else {
                    if (boardState.getPenType() == 0) {
                        stroke = new PathStroke(strokeStartTime, x, getOffsetX(), y, getOffsetY(),
                                boardState.getColor(), boardState.getSize(), scale, activePointerId);
                    } else if (boardState.getPenType() == 2) {//文本
                        stroke = new TextShape(strokeStartTime, x, getOffsetX(), y, getOffsetY(),
                                boardState.getColor(), boardState.getSize(), scale, activePointerId);
                    } else {
                        stroke = new PathStroke(strokeStartTime, x, getOffsetX(), y, getOffsetY(),
                                boardState.getColor(), boardState.getSize(), scale, activePointerId);
                    }
                }
                break;
            case PATH_ERASER:
                stroke = new ShimmerParticle(strokeStartTime, x, getOffsetX(), y, getOffsetY(),
                        boardState.getEraserSize(), scale, activePointerId);
                updateEraserPoint(activePointerId, x, y);
                break;
            default:
                return;
        }
        //先保存上一个未提交的笔画
        if (pendingStroke != null) {
            strokes.add(pendingStroke);
            pendingStroke = null;
        }
        pendingStroke = new StrokeWrapper(stroke);
        pendingStroke.setSeq(strokeStartTime);
    }

    /**
     * Delegates to BaseOperation.compareTo; a null first operand ranks equal to anything.
     */
    public static class StrokeComparator implements Comparator<BaseOperation> {
        @Override
        public int compare(BaseOperation o1, BaseOperation o2) {
            if (o1 == null) {
                return 0;
            } else {
                return o1.compareTo(o2);
            }
        }
    }

    public Runnable eraserHideTask;
    /**
     * Handler on the per-board thread; null until attachBoardState and again after quitHandler.
     */
    public Handler boardHandler;
    public Runnable commitTask;
    public long strokeStartTime;
}
