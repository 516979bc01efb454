/*
 * Renders the current doodle board onto a transparent surface and forwards touches to the doodle
 * manager. It keeps two offscreen bitmaps sized to the surface: a background image built by the
 * renderer, and a stroke layer into which visible strokes are painted. drawForeground rebuilds the
 * stroke layer and repaints on the caller's thread. invalidateRegion instead queues dirty
 * rectangles, which a worker thread merges and repaints with the pending shape on top. Surface
 * drawing and bitmap recycling both run inside the shared LOCK.
 */
package com.tool.doodlesdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.ActivityCallback;
import unnamed.BoardListener;
import unnamed.BoardRenderer;
import unnamed.DoodleBoard;
import unnamed.DoodleManager;
import unnamed.DoodleTracker;
import unnamed.BaseOperation;
import unnamed.Shape;
import unnamed.StrokeWrapper;

/**
 * 涂鸦SurfaceView
 */
public class BoardSurfaceView extends SurfaceView implements BoardListener {

    /**
     * Read by the worker loop on its own thread, hence volatile; cleared by stopWorkerThread.
     */
    public volatile boolean running;
    public DrawThread drawThread;
    /**
     * Unbounded queue of dirty areas: invalidateRegion adds to it, and the worker thread takes and
     * merges them.
     */
    public LinkedBlockingQueue<Rect> dirtyRects;
    public Bitmap backgroundBitmap;
    /**
     * ARGB_4444 layer holding the rendered strokes; canvas draws into it and is what
     * getDrawingCanvas returns. Both are null after the surface is destroyed.
     */
    public Bitmap bitmap;
    public Canvas canvas;
    public BoardRenderer renderer;
    public ActivityCallback activityCallback;
    public SurfaceHolder surfaceHolder;
    /**
     * Whole-surface rectangle, set in surfaceChanged. It is used when drawForeground gets null and
     * when a region lock fails.
     */
    public Rect fullRect;

    /**
     * Static, so one lock serialises drawing across every instance of this view, not just this
     * one.
     */
    public final static Object LOCK = new Object();

    /**
     * When false, touches get default view handling and are not sent to the doodle manager.
     */
    public boolean whiteboardEnabled = true;

    /**
     * Gate checked by drawForeground, drawBackground and invalidateRegion, set through
     * setDrawEnabled.
     */
    public boolean enabled = false;

    /**
     * True from surfaceChanged until surfaceDestroyed; drawForeground does nothing outside that
     * span.
     */
    public boolean surfaceReady = false;

    public BoardSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public BoardSurfaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoardSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // 创建一个帧缓冲位图，启动工作线程
    public void init(Context context) {
        dirtyRects = new LinkedBlockingQueue<>();
        renderer = new BoardRenderer();

        surfaceHolder = getHolder();
        // 设置 Surface 背景透明
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);

        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Each size change re-registers this view and pushes the new size before anything
                // is drawn.
                surfaceReady = true;
                // 设置涂鸦面板监听
                DoodleManager.getInstance().setBoardListener(BoardSurfaceView.this);
                // 设置宽高
                DoodleManager.getInstance().setSize(width, height);
                fullRect = new Rect(0, 0, width, height);
                // 如果尺寸改变，则重新生成背景图缓存
                if (backgroundBitmap == null || backgroundBitmap.isRecycled() || backgroundBitmap.getWidth() != width || backgroundBitmap.getHeight() != height) {
                    backgroundBitmap = renderer.createBitmap(width, height, DoodleManager.getInstance().getSettings().getBackgroundColor());
                }
                // 如果尺寸改变，则重新生成前景图缓存
                // 启动工作线程（执行前景图的刷新任务）
                if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    canvas = new Canvas(bitmap);
                    startWorkerThread();
                }
                // Full repaint, since null selects fullRect.
                drawForeground(null);
                // 埋点
                DoodleTracker.track();
            }

            // The thread is stopped, then the bitmaps are recycled under LOCK, so a frame in
            // progress on another thread finishes before they go.
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // 停止工作线程
                stopWorkerThread();
                synchronized (LOCK) {
                    // 回收前景图缓存
                    if (bitmap != null && !bitmap.isRecycled()) {
                        canvas = null;
                        bitmap.recycle();
                        bitmap = null;
                    }
                    // 回收背景图缓存
                    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                        backgroundBitmap.recycle();
                        backgroundBitmap = null;
                    }
                }
                surfaceReady = false;
            }

        });
    }

    /**
     * 启动工作线程（执行前景图的刷新任务）
     */
    public final void startWorkerThread() {
        // Guarded by running, so repeated calls start at most one thread.
        if (!running) {
            running = true;
            drawThread = new DrawThread();
            drawThread.start();
        }
    }

    /**
     * 停止工作线程
     */
    public final void stopWorkerThread() {
        if (drawThread != null) {
            // running is cleared before the interrupt, so when take() is woken by
            // InterruptedException the loop sees false and ends.
            running = false;
            drawThread.interrupt();
            drawThread = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!whiteboardEnabled) {
            return super.onTouchEvent(event);
        }

        // activityCallback must be set before touches arrive while the whiteboard is enabled. It
        // sees each event before the manager, and the manager's result decides whether the event
        // is consumed.
        activityCallback.onTouchEvent(event);
        return DoodleManager.getInstance().onTouch(event);
    }

    /**
     * 刷新前景图缓存
     */
    @Override
    public void drawForeground(Rect invalidRect) {
        if (!enabled || !surfaceReady) {
            return;
        }

        // lockCanvas limits drawing to this rectangle; when it returns null, the method leaves
        // without drawing.
        Rect rect = invalidRect == null ? fullRect : invalidRect;
        Canvas canvas = surfaceHolder.lockCanvas(rect);
        if (canvas == null) {
            return;
        }

        synchronized (LOCK) {
            DoodleBoard board = DoodleManager.getInstance().getCurrentBoard();
            if (board == null) {
                // Every path that obtained a canvas posts it back, including when no board is
                // current, so the surface is not left locked.
                surfaceHolder.unlockCanvasAndPost(canvas);
                return;
            }

            float offsetX = board.getX();
            float offsetY = board.getY();
            float scale = board.getScale();

            // 绘制涂鸦面板背景（黑板、白板、其他纯色背景）
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                renderer.draw(canvas, backgroundBitmap, offsetX, offsetY, scale, DoodleManager.getInstance().getSettings().getBackgroundColor(), null);
            }

            List<BaseOperation> elements = board.getElements();
            // Only StrokeWrapper elements whose shapes are visible are drawn; other element types
            // are skipped here.
            List<BaseOperation> pens = new LinkedList<>();
            for (BaseOperation drawElement : elements) {
                if (drawElement instanceof StrokeWrapper) {
                    if (drawElement.getShape().isVisible()) {
                        pens.add(drawElement);
                    }
                }
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                // The stroke layer is wiped with CLEAR mode and rebuilt from all visible strokes
                // at the board's offset and scale. It is then copied unscaled onto the surface
                // over the background.
                this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (BaseOperation pen : pens) {
                    if (pen instanceof StrokeWrapper) {
                        pen.getShape().draw(this.canvas, offsetX, offsetY, scale);
                    }
                }

                canvas.drawBitmap(bitmap, 0, 0, null);
            }

            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void drawBackground(Matrix matrix) {
        if (!enabled || matrix == null) {
            return;
        }

        // Locks the whole surface and redraws the background at the board's transform. The
        // existing stroke layer is then shown through the given matrix without repainting the
        // strokes.
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }

        synchronized (LOCK) {
            DoodleBoard board = DoodleManager.getInstance().getCurrentBoard();
            if (board == null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
                return;
            }

            float offsetX = board.getX();
            float offsetY = board.getY();
            float scale = board.getScale();

            // 绘制涂鸦面板背景（黑板、白板、其他纯色背景）
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                renderer.draw(canvas, backgroundBitmap, offsetX, offsetY, scale, DoodleManager.getInstance().getSettings().getBackgroundColor(), null);
            }


            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, matrix, null);
            }

            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * 绘制、刷新通知
     */
    @Override
    public void invalidateRegion(Rect rect) {
        if (!enabled) {
            return;
        }

        // Non-blocking, and it wakes the worker. Requests made while drawing is disabled are
        // dropped, not deferred.
        dirtyRects.offer(rect);
    }

    @Override
    public void setDrawEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 工作线程（执行前景图的刷新任务）
     */
    public class DrawThread extends Thread {

        @Override
        public void run() {
            super.run();

            Rect rect = new Rect();

            while (running) {
                try {
                    // Blocks until at least one dirty area is queued.
                    Rect dirtyRect = dirtyRects.take();
                    if (dirtyRect != null) {
                        rect.set(dirtyRect);

                        // 在短时间内出队所有队列的元素，并计算出最小刷新区域
                        int size = dirtyRects.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                Rect dirty = dirtyRects.take();
                                if (dirty != null) {
                                    rect.union(dirty);
                                }
                            }
                        }

                        drawRegion(rect);
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // 刷新前景图缓存的指定区域
        public final void drawRegion(Rect dirtyRect) {
            // Repaints only the dirty area of the surface from the cached layers; the stroke
            // bitmap itself is not redrawn here.
            if (bitmap == null || bitmap.isRecycled() || dirtyRect == null) {
                return;
            }

            Canvas canvas = surfaceHolder.lockCanvas(dirtyRect);
            if (canvas == null) {
                // If the region cannot be locked, a full-surface repaint is queued for a later
                // pass.
                invalidateRegion(fullRect);
                return;
            }

            synchronized (LOCK) {
                DoodleBoard board = DoodleManager.getInstance().getCurrentBoard();
                if (board == null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                    return;
                }

                float offsetX = board.getX();
                float offsetY = board.getY();
                float scale = board.getScale();

                // 绘制涂鸦面板背景（黑板、白板、其他纯色背景）
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    renderer.draw(canvas, backgroundBitmap, offsetX, offsetY, scale, DoodleManager.getInstance().getSettings().getBackgroundColor(), null);
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }

                // The pending shape is drawn straight onto the surface after the stroke layer, so
                // it appears on top without being written into the cached bitmap.
                Shape shape = board.getPendingShape();
                if (shape != null) {
                    shape.draw(canvas, offsetX, offsetY, scale);
                }

                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public Canvas getDrawingCanvas() {
        // Canvas backed by the stroke bitmap; null before the first surfaceChanged and after
        // surfaceDestroyed.
        return canvas;
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void setWhiteboardEnable(boolean enabled) {
        this.whiteboardEnabled = enabled;
    }

}
