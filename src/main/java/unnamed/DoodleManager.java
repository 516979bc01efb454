/*
 * Keeps the boards of one open doodle document in memory and routes touch, undo, export and
 * thumbnail work to the current board. loadBoardAsync reads the file text, and onBoardParsed hands
 * it to openDoodle. openDoodle drops the old boards, refills boardStore and disables drawing, then
 * loadBoardsInto builds each board and replays its recorded strokes. After that, onBoardsLoaded
 * posts loadedTask, which enables drawing again. boards is the shared id-to-board store, filled
 * lazily by getOrCreateBoard. renderLock keeps rendering and release apart, and boardLock keeps
 * board switches apart. Thumbnails are cached per board id and rebuilt only when missing, recycled
 * or flagged in thumbnailChanged.
 */
package unnamed;

import com.tool.doodle.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.tool.doodlesdk.bean.BoardInfo;
import com.tool.doodlesdk.bean.DoodleData;
import com.tool.doodlesdk.bean.DoodleFile;
import com.tool.doodlesdk.board.data.DataBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.GsonBuilder;

/**
 * @brief doodle manager
 */
public class DoodleManager {
  /**
   * Prefix of the worker thread name, which becomes "fdWorker".
   */
  public static final String threadPrefix = "fd";
  /**
   * Created lazily by getInstance with double-checked locking on the class; renderBoard and
   * getBoardBounds read settings through it rather than through this.
   */
  public static DoodleManager instance;
  /**
   * Static, so it serialises rendering and release across every instance; the one-byte array
   * serves only as a monitor.
   */
  public static final byte[] renderLock = new byte[1];

  /**
   * Per-instance monitor held by switchBoard, so pausing the old board and installing the new one
   * happen as one step.
   */
  public final byte[] boardLock = new byte[1];
  /**
   * Posts to the single worker thread started in the constructor. loadedTask and releaseAsync run
   * there, and releaseBoards drops whatever is still queued on it.
   */
  public Handler workHandler;
  public DoodleSettings settings = new DoodleSettings();
  public DoodleFile doodleFile;
  /** The file picked to open; it becomes doodleFile once its boards are loaded. */
  public DoodleFile pickedFile;

  /**
   * Maps board id to board and keeps insertion order, so toJson and exportBoards list boards in
   * the order they were created or loaded. Values may be null, and every loop over the map skips
   * them.
   */
  public Map<String, DoodleBoard> boards = Collections.synchronizedMap(new LinkedHashMap<>());
  /**
   * Set only through getOrCreateBoard, so it is also a value in boards unless removeBoard has
   * since dropped that id.
   */
  public DoodleBoard currentBoard;
  public BoardStore boardStore = new BoardStore();
  
  /**
   * Board id to changed flag, written by markModified and read by hasModifiedBoards; a plain
   * HashMap with no locking.
   */
  public HashMap<String, Boolean> modifiedBoards = new HashMap<>();
  public BoardListener boardListener;
  public Context context;

  public DoodleManager() {
    HandlerThread handlerThread = new HandlerThread(threadPrefix + "Worker");
    handlerThread.start();
    workHandler = new Handler(handlerThread.getLooper());
  }

  public static DoodleManager getInstance() {
    if (instance == null) {
      synchronized (DoodleManager.class) {
        if (instance == null) {
          instance = new DoodleManager();
        }
      }
    }
    return instance;
  }

  public BoardStore getBoardStore() {
    return boardStore;
  }

  /**
   * Runs under renderLock, so no thumbnail render walks a board's elements while it is released.
   * The worker queue is emptied first, so a pending loadedTask cannot re-enable drawing for boards
   * that are gone.
   */
  public final void releaseBoards() {
    synchronized (renderLock) {
      workHandler.removeCallbacksAndMessages(null);
      settings.clearCache();
      if (boardStore != null) {
        boardStore.release();
      }
      for (Map.Entry<String, DoodleBoard> entry : boards.entrySet()) {
        if (entry.getValue() == null) {
          continue;
        }
        entry.getValue().release();
      }
      boards.clear();
      if (currentBoard != null) {
        currentBoard.release();
        currentBoard = null;
      }
      doodleFile = null;
    }
  }

  /**
   * Stores the application context, which every board made by getOrCreateBoard receives. The
   * display size is used only while settings has a zero width or height, so a size set earlier is
   * kept.
   */
  public void init(Context context, int density) {
    this.context = context.getApplicationContext();
    settings.setDensity(density);
    if (settings.getWidth() == 0 || settings.getHeight() == 0) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;
      settings.setSize(width, height);
    }
  }


  /**
   * Background half of openDoodle. It creates or reuses a board for each info with a non-empty id,
   * loads that info and replays its data, then opens currentId. Any exception stops the loop and
   * goes to onError, and boards built before it stay in boards.
   */
  private void loadBoardsInto(List<BoardInfo> boardInfos, String currentId, CallbackResult<Boolean> callbackResult) {
    try {
      for (BoardInfo boardInfo : boardInfos) {
        String boardId = boardInfo.boardId;
        if (TextUtils.isEmpty(boardId)) {
          continue;
        }
        DoodleBoard board = getOrCreateBoard(boardId);
        board.loadInfo(boardInfo);
        applyDataBases(boardInfo.dataList);
      }
      openBoard(currentId);
      callbackResult.onSuccess(true);
    } catch (Exception e) {
      e.printStackTrace();
      callbackResult.onError(e);
    }
  }

  /**
   * Runs as the success observer. The picked file becomes doodleFile only here, so a failed load
   * never sets it.
   */
  private void onBoardsLoaded(Boolean ok) {
    doodleFile = pickedFile;
    // The 100 ms delay lets the opened board settle before the loaded task fires.
    workHandler.postDelayed(loadedTask, 100);
  }

  /**
   * Failure path of the board load. It shows the open-failed message and records a close, and
   * drawing stays disabled because finishLoading is never reached.
   */
  private void onOpenFailed(Throwable t) {
    DensityUtil.showToast(context, R.string.bb_open_source_file_failed);
    DoodleTracker.trackClose(false);
  }

  /**
   * Posted to workHandler by onBoardsLoaded, so finishLoading runs on the worker thread rather
   * than the main thread.
   */
  public Runnable loadedTask = this::finishLoading;

  /**
   * Last step of a successful open: it enables drawing, then reports the edit, flush, close and
   * loaded events in that order.
   */
  private void finishLoading() {
    notifyListener(true);
    DoodleTracker.trackEdit();
    DoodleTracker.trackFlush();
    DoodleTracker.trackClose(false);
    DoodleTracker.trackLoaded();
  }

  /**
   * Reads the whole file at path as text for onSuccess; a read failure is printed and passed to
   * onError instead.
   */
  public static void parseBoardData(String path, CallbackResult<String> callbackResult) {
    try {
      String data = FileUtils.readText(path);
      callbackResult.onSuccess(data);
    } catch (Exception e) {
      e.printStackTrace();
      callbackResult.onError(e);
    }
  }

  private void onBoardParsed(String data) {
    openDoodle(data);
  }

  /**
   * Read failure path; it shows the same message as a failed board load and records a close.
   */
  private void onParseFailed(Throwable t) {
    DensityUtil.showToast(context, R.string.bb_open_source_file_failed);
    DoodleTracker.trackClose(false);
  }

  public final void openDoodle(String data) {
    if (TextUtils.isEmpty(data)) {
      return;
    }
    DoodleData doodleData = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, DoodleData.class);
    if (doodleData == null) {
      return;
    }
    List<BoardInfo> boardInfos = doodleData.boardList;
    String currentBoardId = doodleData.boardId;
    if (TextUtils.isEmpty(currentBoardId) || boardInfos == null || boardInfos.isEmpty()) {
      return;
    }
    if (boardStore == null) {
      return;
    }
    // The old boards are released before boardStore is refilled, so boards and the store describe
    // the same document by the time loadBoardsInto runs.
    for (Map.Entry<String, DoodleBoard> entry : boards.entrySet()) {
      if (entry.getValue() == null) {
        continue;
      }
      entry.getValue().release();
    }
    boards.clear();
    if (currentBoard != null) {
      currentBoard.release();
      currentBoard = null;
    }
    boardStore.clear();
    boardStore.addBoards(boardInfos);
    boardStore.setCurrentId(currentBoardId);
    // Drawing stays off until the load ends (finishLoading turns it on again).
    notifyListener(false);
    // Board building is subscribed on Schedulers.io() and observed on
    // AndroidSchedulers.mainThread(), where onBoardsLoaded or onOpenFailed takes over.
    Observable.<Boolean>create(callbackResult -> loadBoardsInto(boardInfos, currentBoardId, callbackResult))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onBoardsLoaded, this::onOpenFailed);
  }

  /**
   * Turns stored records into motion input and feeds it to the boards they name, creating a board
   * for an unknown id. Each record is rebuilt as a JSON object with boardId, type, seq and
   * content, so DataBaseFactory can produce the type-specific object; a null result drops that
   * record.
   */
  public final void applyDataBases(List<DataBase> dataList) {
    if (dataList == null || dataList.isEmpty()) {
      return;
    }
    List<DataBase> dataBases = new LinkedList<>();
    // The try covers the whole loop, so a JSONException ends the conversion while records already
    // converted are still applied below. With three records where the second fails, only the first
    // is replayed.
    try {
      for (DataBase dataBase : dataList) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("boardId", dataBase.getBoardId());
        jsonObject.put("type", dataBase.getType());
        jsonObject.put("seq", dataBase.getSeq());
        jsonObject.put("content", dataBase.getContent());
        DataBase data = DataBaseFactory.createFromJson(dataBase.getType(), jsonObject);
        if (data == null) {
          continue;
        }
        dataBases.add(data);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    for (int i = 0; i < dataBases.size(); i++) {
      DataBase dataBase = dataBases.get(i);
      List<InputEvent> motionEvents = dataBase.convertToMotionEvent();
      // A record with no motion is skipped; the records after it are still applied.
      if (motionEvents.isEmpty()) {
        continue;
      }
      String boardId = dataBase.getBoardId();
      DoodleBoard board;
      if (boards.containsKey(boardId) && boards.get(boardId) != null) {
        board = boards.get(boardId);
      } else {
        board = getOrCreateBoard(boardId);
      }
      if (board != null) {
        board.addMotionData(motionEvents);
      }
    }
  }

  public void setDoodleFile(DoodleFile doodleFile) {
    this.doodleFile = doodleFile;
  }

  public String toJson() {
    DoodleData doodleData = new DoodleData();
    doodleData.boardId = currentBoard.getBoardId();
    List<BoardInfo> boardInfos = new ArrayList<>();
    for (Map.Entry<String, DoodleBoard> item : boards.entrySet()) {
      DoodleBoard board = item.getValue();
      if (board == null) {
        continue;
      }
      boardInfos.add(board.toBoardInfo());
    }
    doodleData.boardList = boardInfos;
    return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().disableHtmlEscaping().create().toJson(doodleData);
  }

  public final void openBoard(String boardId) {
    openBoardIfChanged(boardId, -1);
  }

  /**
   * Does nothing for an empty id or for the id already shown. Otherwise it switches and passes
   * position to boardStore: -1 from openBoard, 1 from openPreviousBoard, 2 from openNextBoard.
   */
  public final void openBoardIfChanged(String boardId, int position) {
    if (TextUtils.isEmpty(boardId)) {
      return;
    }
    if (currentBoard != null && currentBoard.getBoardId().equals(boardId)) {
      return;
    } else {
      switchBoard(boardId, position);
    }
  }

  /**
   * Pauses the outgoing board, then creates or reuses the target and gives it the shared settings
   * and listener before the store records the position. All of this runs under boardLock, so two
   * switches cannot interleave.
   */
  public void switchBoard(String boardId, int position) {
    synchronized (boardLock) {
      if (currentBoard != null) {
        currentBoard.pause();
      }
      currentBoard = getOrCreateBoard(boardId);
      currentBoard.applySettings(settings);
      currentBoard.setListener(boardListener);
      boardStore.updatePosition(boardId, position);
      DoodleTracker.trackEdit();
    }
  }

  /**
   * Saves a thumbnail for each board that has elements and returns the saved paths. index counts
   * only saved boards, so with boards A (empty), B and C the files get indexes 0 and 1.
   */
  public List<String> exportBoards(String rootPath) {
    List<String> boardIds = new ArrayList<>();
    int index = 0;
    for (Map.Entry<String, DoodleBoard> entry : boards.entrySet()) {
      DoodleBoard board = entry.getValue();
      if (board == null) {
        continue;
      }
      List<BaseOperation> items = board.getElements();
      if (ListUtils.isEmpty(items)) {
        continue;
      }
      Bitmap bitmap = DensityUtil.renderThumbnail(null, board, false);
      String path = FileUtils.saveThumbnail(context, rootPath, index, bitmap);
      boardIds.add(path);
      index++;
    }
    return boardIds;
  }

  /**
   * Returns an empty string when no board is open.
   */
  public String exportCurrentBoard(String rootPath) {
    DoodleBoard currentBoard = getCurrentBoard();
    if (currentBoard == null) {
      return "";
    }
    Bitmap bitmap = DensityUtil.renderThumbnail(null, currentBoard, false);
    return FileUtils.saveExportBitmap(context, rootPath, bitmap);
  }

  /**
   * Like exportCurrentBoard, but it draws on a black background and saves through the thumbnail
   * path at index 0.
   */
  public String exportCurrentThumbnail(String rootPath) {
    DoodleBoard currentBoard = getCurrentBoard();
    if (currentBoard == null) {
      return "";
    }
    Bitmap bitmap = DensityUtil.renderThumbnailWithBackground(null, currentBoard, false, 0, Color.BLACK);
    return FileUtils.saveThumbnail(context, rootPath, 0, bitmap);
  }

  /**
   * Stops when the store gives no id or gives the current one; otherwise it opens that board with
   * position 2.
   */
  public void openNextBoard() {
    String boardId = boardStore.getNextBoardId();
    if (TextUtils.isEmpty(boardId) || boardId.equals(getCurrentBoardId())) {
      return;
    }
    openBoardIfChanged(boardId, 2);
  }

  public void openPreviousBoard() {
    String boardId = boardStore.getPreviousBoardId();
    if (TextUtils.isEmpty(boardId) || boardId.equals(getCurrentBoardId())) {
      return;
    }
    openBoardIfChanged(boardId, 1);
  }

  /**
   * Reopens the store's last board id and reports a flush first when that id sits at index 0. If
   * that board is already current, openBoard does nothing.
   */
  public void reloadCurrent() {
    String boardId = DoodleManager.getInstance().getBoardStore().getLastBoardId();
    if (boardStore.indexOf(boardId) == 0) {
      DoodleTracker.trackFlush();
    }
    openBoard(boardId);
  }

  /**
   * Starts an open from a file path: the read is subscribed on Schedulers.io(), and the text
   * reaches openDoodle through onBoardParsed.
   */
  public void loadBoardAsync(String path) {
    Observable.<String>create(callbackResult -> parseBoardData(path, callbackResult))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onBoardParsed, this::onParseFailed);
  }

  /**
   * True once any board has a true flag; null flags are ignored, and an empty map gives false.
   */
  public boolean hasModifiedBoards() {
    boolean modified = false;
    for (Map.Entry<String, Boolean> entry : modifiedBoards.entrySet()) {
      if (entry.getValue() != null) {
        modified = entry.getValue();
      }
      if (modified) {
        break;
      }
    }
    return modified;
  }

  /**
   * This and the undo and redo calls below go to the current board, and return false or do nothing
   * when no board is open.
   */
  public boolean onTouch(MotionEvent ev) {
    if (currentBoard != null) {
      return currentBoard.onTouch(ev);
    }
    return false;
  }

  public boolean currentCanUndo() {
    if (currentBoard != null) {
      return currentBoard.canUndo();
    }
    return false;
  }

  public boolean currentCanRedo() {
    if (currentBoard != null) {
      return currentBoard.canRedo();
    }
    return false;
  }

  public void redoCurrentBoard() {
    if (currentBoard != null) {
      currentBoard.redo();
    }
  }

  /**
   * Queues releaseBoards on the worker thread, behind any tasks already queued there.
   */
  public void releaseAsync() {
    workHandler.post(() -> releaseBoards());
  }

  /**
   * Releases the board and removes it from boards only; boardStore, currentBoard and the thumbnail
   * maps keep any entries for that id.
   */
  public void removeBoard(String boardId) {
    DoodleBoard board = boards.get(boardId);
    if (board != null) {
      board.release();
    }
    boards.remove(boardId);
  }

  public void resetCurrentBoard() {
    if (currentBoard != null) {
      currentBoard.reset();
    }
  }

  public void clearModified() {
    modifiedBoards.clear();
  }

  /**
   * Clears only the changed flags and keeps cached bitmaps; clearThumbnailCache empties both maps
   * without recycling the bitmaps.
   */
  public void clearThumbChanged() {
    thumbnailChanged.clear();
  }

  public void clearThumbnailCache() {
    thumbnailChanged.clear();
    thumbnails.clear();
  }

  public void undoCurrentBoard() {
    if (currentBoard != null) {
      currentBoard.undo();
    }
  }

  /**
   * Flags the current board id; getCurrentBoardId first creates board "0" when no board is
   * current.
   */
  public void markModified() {
    modifiedBoards.put(getCurrentBoardId(), true);
  }

  /** Keeps what the eraser did: the page counts as changed and its thumbnail is made again. */
  public void saveCurrent() {
    markModified();
    markThumbChanged();
  }

  /** The paint settings (tool, colour, sizes) that the current board draws with. */
  public BoardState getPaintSettings() {
    return settings.getPaintSettings();
  }

  public void setBoardListener(BoardListener listener) {
    this.boardListener = listener;
  }

  /**
   * Kept in settings and also sent to the current board, if there is one.
   */
  public void setDrawConfig(ToolType config) {
    settings.setDrawConfig(config);
    if (currentBoard != null) {
      currentBoard.setDrawConfig(config);
    }
  }

  /**
   * Cached thumbnail per board id, filled by getThumbnail, which recycles a bitmap when it
   * replaces it.
   */
  public Map<String, Bitmap> thumbnails = Collections.synchronizedMap(new HashMap<>());
  /**
   * Board ids whose thumbnail must be redrawn. getThumbnail ignores the cached bitmap while the
   * flag is true, and createThumbnails clears all flags after a full pass.
   */
  public HashMap<String, Boolean> thumbnailChanged = new HashMap<>();

  public void markThumbChanged() {
    thumbnailChanged.put(getCurrentBoardId(), true);
  }

  /**
   * Makes sure a current board exists, stores the new size, enables drawing, then applies the
   * settings and listener to that board.
   */
  public void setSize(int width, int height) {
    if (currentBoard == null) {
      createCurrentBoard();
    }
    settings.setSize(width, height);
    notifyListener(true);
    if (currentBoard != null) {
      currentBoard.applySettings(settings);
      currentBoard.setListener(boardListener);
    }
  }

  public void redrawCurrentBoard() {
    if (currentBoard != null) {
      currentBoard.redraw(true);
    }
  }

  public final void notifyListener(boolean enabled) {
    if (boardListener != null) {
      boardListener.setDrawEnabled(enabled);
    }
  }

  /**
   * Synchronized on this object rather than on boardLock; it always selects board "0", creating it
   * if needed.
   */
  public final synchronized DoodleBoard createCurrentBoard() {
    currentBoard = getOrCreateBoard("0");
    return currentBoard;
  }

  /**
   * Renders at 160 by 90 dp, the 16:9 frame renderBoard scales into. It goes through
   * getOrCreateBoard, so an unknown id creates an empty board.
   */
  public Bitmap createThumbnail(String boardId) {
    int height = DensityUtil.dp2px(AppContext.get(), 90f);
    int width = DensityUtil.dp2px(AppContext.get(), 160f);
    return renderBoard(getOrCreateBoard(boardId), width, height);
  }

  /**
   * Fits the bounds from getBoardBounds by width. If the bounds are narrower than 16:9, the
   * divisor is their height times 16/9; otherwise it is their width. For 1080 by 1920 bounds and a
   * 480 px target, 0.5625 is below 1.78, so scale = 480 / 3413 ≈ 0.14. For 1920 by 1080 bounds,
   * scale = 480 / 1920 = 0.25.
   */
  public final Bitmap renderBoard(DoodleBoard board, int width, int height) {
    Rect boardBounds = getBoardBounds(board);
    // scale so that the bounds fit into a 16:9 frame of the given width
    float scaleX = 1.0f * width / (boardBounds.width() / (float) boardBounds.height()
        < 16f / 9f ? (boardBounds.height() * 16f / 9f) : boardBounds.width());
    Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    thumbnail.eraseColor(DoodleManager.getInstance().getSettings().getBackgroundColor());
    Canvas canvas = new Canvas(thumbnail);
    // getBoardBounds always includes the board rectangle from the origin, so left and top are at
    // most zero when the board size is non-zero. The translation therefore moves strokes above or
    // left of the board into view; a left of -50 shifts by +50. The translation is added before
    // the scale, so it is scaled with the content.
    float translateX = boardBounds.left < 0 ? -boardBounds.left : boardBounds.left;
    float translateY = boardBounds.top < 0 ? -boardBounds.top : boardBounds.top;
    Matrix matrix = new Matrix();
    matrix.postTranslate(translateX, translateY);
    matrix.postScale(scaleX, scaleX);
    canvas.setMatrix(matrix);
    synchronized (renderLock) {
      // Strokes are drawn into an offscreen layer that restoreToCount composites onto the bitmap.
      int layerSaveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
      List<BaseOperation> operationList = board.getElements();
      for (BaseOperation opt : operationList) {
        if (!(opt instanceof StrokeWrapper)) {
          continue;
        }
        Shape shape = opt.getShape();
        if (!shape.isVisible()) {
          continue;
        }
        shape.draw(canvas, 0f, 0f, 1f);
      }
      canvas.restoreToCount(layerSaveCount);
    }
    return thumbnail;
  }

  /**
   * Unites the bounds of every visible StrokeWrapper shape with the board rectangle from settings,
   * so the result always covers the board. An empty result takes the first shape's bounds, and
   * with no strokes the result is just the board rectangle.
   */
  public final Rect getBoardBounds(DoodleBoard board) {
    Rect result = new Rect();
    synchronized (renderLock) {
      List<BaseOperation> operations = board.getElements();
      for (BaseOperation opt : operations) {
        if (!(opt instanceof StrokeWrapper)) {
          continue;
        }
        Shape shape = opt.getShape();
        if (shape == null || !shape.isVisible()) {
          continue;
        }
        result.union(shape.getBounds());
      }
    }
    float boardWidth = DoodleManager.getInstance().getSettings().getWidth();
    float boardHeight = DoodleManager.getInstance().getSettings().getHeight();
    Rect boardBounds = new Rect(0, 0, ((int) boardWidth), ((int) boardHeight));
    result.union(boardBounds);
    return result;
  }

  /**
   * Visits every store position so each missing or flagged thumbnail is rebuilt, then clears all
   * changed flags.
   */
  public void createThumbnails() {
    int count = boardStore.getCount();
    for (int i = 0; i < count; i++) {
      getThumbnail(i);
    }
    clearThumbChanged();
  }

  /**
   * Returns null for a position the store lacks. The cached bitmap is reused only if it is
   * present, not recycled and not flagged. Otherwise a new bitmap is rendered, the old one
   * recycled and the new one cached, and the changed flag stays set here.
   */
  public Bitmap getThumbnail(int index) {
    BoardInfo boardInfo = boardStore.getBoardAt(index);
    if (boardInfo == null) {
      return null;
    }
    String boardId = boardInfo.boardId;
    Bitmap thumb = thumbnails.get(boardId);
    boolean hasChanged = false;
    if (thumbnailChanged.get(boardId) != null) {
      hasChanged = thumbnailChanged.get(boardId);
    }
    if (thumb != null && !thumb.isRecycled() && !hasChanged) {
      return thumb;
    } else {
      Bitmap bitmap = createThumbnail(boardId);
      Bitmap old = thumbnails.remove(boardId);
      if (old != null) {
        old.recycle();
      }
      thumb = bitmap;
      thumbnails.put(boardId, thumb);
      return thumb;
    }
  }

  public DoodleSettings getSettings() {
    return settings;
  }

  /**
   * Never returns without a board: with none current, board "0" is created and made current.
   */
  public String getCurrentBoardId() {
    if (currentBoard == null) {
      currentBoard = createCurrentBoard();
    }
    return currentBoard.getBoardId();
  }

  public DoodleFile getDoodleFile() {
    return doodleFile;
  }

  public DoodleBoard getCurrentBoard() {
    return currentBoard;
  }

  /**
   * An empty id is replaced by "0" followed by the current time in milliseconds, so such calls
   * normally make a new board. A missing id or a null entry is filled with a new board built with
   * the stored context.
   */
  public DoodleBoard getOrCreateBoard(String boardId) {
    if (TextUtils.isEmpty(boardId)) {
      boardId = "0" + System.currentTimeMillis();
    }
    DoodleBoard doodleBoard;
    if (boards.containsKey(boardId)) {
      doodleBoard = boards.get(boardId);
    } else {
      doodleBoard = null;
    }
    if (doodleBoard == null) {
      doodleBoard = new DoodleBoard(boardId, context);
      boards.put(boardId, doodleBoard);
    }
    return doodleBoard;
  }
}
