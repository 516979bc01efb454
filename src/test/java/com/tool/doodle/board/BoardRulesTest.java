/*
 * Robolectric unit tests for the rules inside the board's classes, run on objects built directly
 * instead of through the home screen. freshManager clears the DoodleManager singleton before each
 * test. BoardController is tested for zoom limits, the delay allowed before a second finger counts
 * as a pinch, and undo of an eraser stroke; BoardStore for page deletion; NavBarLayout's static
 * size mappings for sharp mode; and DataBaseFactory together with DoodleManager.applyDataBases for
 * saving strokes to JSON records and loading them back. The pinch test reuses BoardHomeTest.event
 * to build its touches.
 */
package com.tool.doodle.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.tool.doodlesdk.board.data.DataBase;
import com.tool.doodlesdk.widget.NavBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseOperation;
import unnamed.BoardController;
import unnamed.BoardStore;
import unnamed.DataBaseFactory;
import unnamed.DoodleManager;
import unnamed.EraseStroke;
import unnamed.PathStroke;
import unnamed.PenSizes;
import unnamed.Shape;
import unnamed.ShapeDataBase;
import unnamed.ShimmerParticle;
import unnamed.StrokeWrapper;
import unnamed.TextShape;

/** The rules under the board's jobs. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    /**
     * The application context, which BoardController and DoodleManager need.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshManager() {
        DoodleManager.instance = null;
    }

    /**
     * A path stroke whose sequence number is also set on its wrapper, so the wrapper's order
     * matches seq.
     */
    private static BaseOperation stroke(long seq) {
        StrokeWrapper stroke = new StrokeWrapper(new PathStroke(seq, 0, 0, 0, 0, -1, 4, 1, 0));
        stroke.setSeq(seq);
        return stroke;
    }

    /**
     * Sends one scale step through the board's matrix listener, as a pinch would, and returns the
     * scale that results, after any clamping or snapping.
     */
    private static float zoom(BoardController board, float scaleBy) {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleBy, scaleBy);
        board.matrixListener.onScale(matrix, scaleBy, 0, 0, 0, 0);
        return board.getScale();
    }

    @Test
    public void zoomIsClampedToHalfAndThreeAndSnapsToOne() {
        BoardController board = new BoardController("b", context);
        // Starting from 1: 1.2 stays. 1.2 × (1/1.2 × 1.004) = 1.004 snaps to exactly 1. 5 is held
        // at 3, and 1.5 more at 3 is still 3.
        assertEquals(1.2f, zoom(board, 1.2f), 0.0001f);
        assertEquals(1f, zoom(board, 1 / 1.2f * 1.004f), 0f);
        assertEquals(3f, zoom(board, 5f), 0f);
        assertEquals(3f, zoom(board, 1.5f), 0f);
        // Going down from 3: 3 × 0.5 = 1.5 stays. 1.5 × 0.1 = 0.15 is held at 0.5, and 0.5 × 0.9 =
        // 0.45 is held at 0.5 as well.
        assertEquals(1.5f, zoom(board, 0.5f), 0.0001f);
        assertEquals(0.5f, zoom(board, 0.1f), 0f);
        assertEquals(0.5f, zoom(board, 0.9f), 0f);
    }

    @Test
    public void aSecondFingerWithin150MsZooms() {
        BoardController board = new BoardController("b", context);
        board.onTouchEvent(BoardHomeTest.event(MotionEvent.ACTION_DOWN, 100, 100));
        // 120 ms later on both clocks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        // Idling only moves the looper's clock, so the wall-clock time of the first touch is also
        // set 120 ms back, inside the 150 ms window.
        board.touchDownTime = System.currentTimeMillis() - 120;
        board.onTouchEvent(BoardHomeTest.event(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        board.onTouchEvent(BoardHomeTest.event(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        // With the fingers going from 100 px apart to 200 px apart, the board scales by 2, which
        // shows that the second finger started a zoom.
        board.onTouchEvent(BoardHomeTest.event(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        assertEquals(2f, board.getScale(), 0.001f);
    }

    @Test
    public void deletingTheCurrentPageShowsItsNeighbourAndTheOnlyPageStays() {
        BoardStore store = new BoardStore();
        for (String id : new String[]{"a", "b", "c"}) {
            // Each id is passed with position -1, which builds the three pages a, b and c that the
            // removals below work on.
            store.updatePosition(id, -1);
        }
        // Removing the page at index 2 leaves b as the current page.
        store.removeAt(2);
        assertEquals("b", store.getBoardAt(store.getCurrentIndex()).boardId);
        // After a is made current at index 0 and removed, b is the only page left, and canDelete
        // refuses to remove it.
        store.updatePosition("a", 0);
        store.removeAt(0);
        assertEquals("b", store.getBoardAt(store.getCurrentIndex()).boardId);
        assertFalse(store.canDelete());
    }

    @Test
    public void sharpModeMovesTheSizeToTheOtherGroup() {
        int[] normal = {PenSizes.SMALL, PenSizes.MEDIUM, PenSizes.LARGE};
        int[] sharp = {PenSizes.SHARP_SMALL, PenSizes.SHARP_MEDIUM, PenSizes.SHARP_LARGE};
        for (int i = 0; i < 3; i++) {
            assertEquals(sharp[i], NavBarLayout.toSharpSize(normal[i]));
            assertEquals(normal[i], NavBarLayout.toNormalSize(sharp[i]));
        }
        // A size of 5 is in neither list, yet it maps to the small entry of each group.
        assertEquals(PenSizes.SHARP_SMALL, NavBarLayout.toSharpSize(5));
        assertEquals(PenSizes.SMALL, NavBarLayout.toNormalSize(5));
    }

    @Test
    public void undoingTheEraserBringsItsInkBack() {
        BoardController board = new BoardController("b", context);
        board.strokes.add(stroke(1));
        // A commit after each add makes two history steps, so undo removes only the second one,
        // the eraser stroke.
        board.history.commit();
        board.strokes.add(new StrokeWrapper(new ShimmerParticle(2, 5, 0, 5, 0, 30, 1, 0)));
        board.history.commit();
        assertTrue(board.getAllStrokes().get(1).getShape().isEraser());

        board.undo();
        assertEquals(1, board.getAllStrokes().size());
        assertFalse(board.getAllStrokes().get(0).getShape().isEraser());
    }

    @Test
    public void strokesSurviveTheirJsonRoundTrip() throws Exception {
        Shape pen = new PathStroke(10, 5, 0, 6, 0, 0xFF3EB0FE, 6, 1.5f, 0);
        Shape sharp = new TextShape(20, 7, 0, 8, 0, 0x80FE4442, 8, 1, 0);
        Shape eraser = new ShimmerParticle(30, 9, 0, 10, 0, 24, 1, 0);
        for (Shape shape : Arrays.asList(pen, sharp, eraser)) {
            // Each shape gets two extra points after the one its constructor gives it, so three
            // points must come back from the JSON.
            shape.addPoint(40, 50, shape.getSeq() + 1);
            shape.addPoint(60, 70, shape.getSeq() + 2);
        }
        // DataBaseFactory gives no record for an EraseStroke, so such a shape isn't saved.
        assertNull(DataBaseFactory.createFromShape(new EraseStroke(1, 0, 0, 0, 0, 0, 4, 1, 0)));

        // a record without points is skipped and the ones after it still load
        ShapeDataBase empty = (ShapeDataBase) DataBaseFactory.createFromShape(pen);
        // The first record has no points. Loading must skip it and still read the three records
        // that come after it.
        empty.points.clear();
        List<DataBase> records = new ArrayList<>(Arrays.asList(empty));
        for (Shape shape : Arrays.asList(pen, sharp, eraser)) {
            records.add(DataBaseFactory.createFromShape(shape));
        }
        for (DataBase record : records) {
            record.setBoardId("b");
            record.buildJsonData();
        }
        // The manager's context is set by hand because no activity has given it one.
        DoodleManager.getInstance().context = context;
        DoodleManager.getInstance().applyDataBases(records);
        BoardController board = DoodleManager.getInstance().getOrCreateBoard("b").controller;

        List<BaseOperation> strokes = board.getAllStrokes();
        assertEquals(3, strokes.size());
        for (int i = 0; i < 3; i++) {
            Shape original = Arrays.asList(pen, sharp, eraser).get(i);
            Shape read = strokes.get(i).getShape();
            assertEquals(original.getClass(), read.getClass());
            // Each loaded shape must keep its class, seq, colour, scale, eraser flag and its last
            // point at (60, 70).
            assertEquals(original.getSeq(), strokes.get(i).getSeq());
            assertEquals(original.getColor(), read.getColor());
            assertEquals(original.getScale(), read.getScale(), 0f);
            assertEquals(original.isEraser(), read.isEraser());
            assertEquals(3, read.getPoints().size());
            assertEquals(60f, read.getPoints().get(2).x, 0f);
            assertEquals(70f, read.getPoints().get(2).y, 0f);
        }
        // Loaded strokes count as history, so they can be undone.
        assertTrue(board.canUndo());
    }
}
