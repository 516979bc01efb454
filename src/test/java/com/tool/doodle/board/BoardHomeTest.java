/*
 * Robolectric tests for the home drawing screen in native graphics mode that send touch events to
 * BoardSurfaceView and click NavBarLayout's buttons, then check DoodleManager's current board and
 * the pixels drawn. openHome resets DoodleManager and the session, builds DoodleHomeActivity,
 * reports a 300 × 400 surface and swaps in a surface holder whose canvases draw onto the screen
 * bitmap, so shown() can read back what the surface painted. Touches come from event(), which also
 * builds the multi-finger events that BoardRulesTest reuses. click() first idles the looper for
 * two seconds, because the page and history buttons ignore taps that come too quickly.
 */
package com.tool.doodle.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.tool.doodle.R;
import com.tool.doodle.activity.DoodleHomeActivity;
import com.tool.doodle.activity.SettingActivity;
import com.tool.doodle.widget.SelectFileDialog;
import com.tool.doodle.http.model.MemberAuthorityResp;
import com.tool.doodlesdk.widget.BoardCommonDialog;
import com.tool.doodlesdk.widget.BoardSurfaceView;
import com.tool.doodlesdk.widget.BoardThumbDialog;
import com.tool.doodlesdk.widget.NavBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import unnamed.BaseOperation;
import unnamed.DoodleBoard;
import unnamed.DoodleManager;
import unnamed.PenSizes;
import unnamed.Shape;
import unnamed.SpUtil;
import unnamed.TextShape;
import unnamed.ToolType;
import unnamed.UserSession;

/**
 * Drawing, pen, eraser, undo and redo, zoom, pages and background on the home screen: touches on
 * the board's surface and clicks on the toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardHomeTest {
    /**
     * The controller stays in a field so close() can destroy the activity and the rotation test
     * can send a configuration change.
     */
    private ActivityController<DoodleHomeActivity> controller;
    private DoodleHomeActivity activity;
    private BoardSurfaceView surfaceView;
    private NavBarLayout nav;
    /** What the surface shows. */
    private final Bitmap screen = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);

    /**
     * Resets the process-wide DoodleManager and session first, so strokes and pages from an
     * earlier test don't appear on the new board.
     */
    @Before
    public void openHome() {
        DoodleManager.instance = null;
        UserSession.getInstance().clear();
        // Stores the privacy-agreement preference as true before the activity is built.
        SpUtil.put(org.robolectric.RuntimeEnvironment.getApplication(), "sp_key_agree_privacy_policy", true);
        controller = Robolectric.buildActivity(DoodleHomeActivity.class).setup();
        activity = controller.get();
        surfaceView = activity.boardSurfaceView;
        nav = activity.navBarLayout;
        // The surface has no real window here, so the size change is sent by hand with the same
        // 300 × 400 size as the screen bitmap.
        shadowOf(surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 300, 400);
        // Swapping in this holder makes every lockCanvas call draw onto the screen bitmap, which
        // shown() and inkRows() then read.
        surfaceView.surfaceHolder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(screen);
            }

            @Override
            public Canvas lockCanvas() {
                return new Canvas(screen);
            }
        };
    }

    @After
    public void close() {
        controller.destroy();
        UserSession.getInstance().clear();
    }

    /**
     * Builds a touch-screen MotionEvent with one finger for each (x, y) pair in xy; the finger ids
     * are 0, 1, … and every pressure is 1. An odd trailing value is dropped by the integer
     * division, so (100, 100, 200, 100) gives two pointers.
     */
    static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // The down time and event time are both set to now on the uptime clock, so gesture code
        // that compares event times sees fresh events.
        long now = android.os.SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private void touch(int action, float... xy) {
        surfaceView.dispatchTouchEvent(event(action, xy));
    }

    /**
     * Sends a down, ten moves spaced evenly toward the end point, then an up; for example, a drag
     * from (50, 100) to (250, 100) moves 20 px on each step.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** A tap, a second after the last one (the page and history buttons drop quicker taps). */
    private void click(View view) {
        // The two seconds of looper time also run any pending redraws, and the enabled check stops
        // a test from silently clicking a disabled button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The strokes of the board that is showing now, in the order the board keeps them.
     */
    private List<BaseOperation> strokes() {
        return DoodleManager.getInstance().getCurrentBoard().getElements();
    }

    /**
     * Holds BoardSurfaceView.LOCK while redrawing the foreground into the screen bitmap, so the
     * pixel read below can't overlap a draw from another thread.
     */
    private int shown(int x, int y) {
        synchronized (BoardSurfaceView.LOCK) {
            surfaceView.drawForeground(null);
            return screen.getPixel(x, y);
        }
    }

    /** The first and last rows of column x that show ink. */
    private int[] inkRows(int x) {
        // Ink means white pixels, which is the default pen colour; both rows stay -1 when the
        // column has none.
        int first = -1;
        int last = -1;
        for (int y = 0; y < screen.getHeight(); y++) {
            if (screen.getPixel(x, y) == Color.WHITE) {
                first = first < 0 ? y : first;
                last = y;
            }
        }
        return new int[]{first, last};
    }

    @Test
    public void dragDrawsAStrokeOnTheSurface() {
        drag(50, 100, 250, 100);

        assertEquals(1, strokes().size());
        assertEquals(Color.WHITE, strokes().get(0).getShape().getColor());
        assertEquals(Color.WHITE, shown(150, 100));
        // A point 100 px below the line must still show the background colour, which shows that
        // the stroke did not cover the whole surface.
        assertEquals(DoodleManager.getInstance().getSettings().getBackgroundColor(), shown(150, 200));
    }

    @Test
    public void penPanelSetsColourSizeAndSharpModeOfTheNextStroke() {
        click(nav.penButton);
        assertEquals(View.VISIBLE, nav.penLayout.getVisibility());
        click(nav.penRedButton);
        click(nav.sizeLargeButton);
        // The sharp check box is clicked straight, without click(), so the size set by the large
        // button is what gets turned into PenSizes.SHARP_LARGE.
        nav.sharpCheckBox.performClick();
        assertEquals(PenSizes.SHARP_LARGE, DoodleManager.getInstance().getSettings().getPenSize());
        assertTrue(nav.sizeLargeButton.isSelected());

        drag(50, 100, 250, 120);

        Shape shape = strokes().get(0).getShape();
        // In sharp mode the stroke is stored as a TextShape with the sharp width, and it paints a
        // pixel that is not the background.
        assertTrue(shape instanceof TextShape);
        assertEquals(-113598, shape.getColor());
        assertEquals(PenSizes.SHARP_LARGE, shape.width, 0f);
        assertNotEquals(DoodleManager.getInstance().getSettings().getBackgroundColor(), shown(150, 110));
    }

    @Test
    public void eraserClearsInkUnderItsPathAndItsPanelReturnsToThePen() {
        drag(50, 100, 250, 100);
        click(nav.eraserButton);
        assertEquals(View.VISIBLE, nav.eraserLayout.getVisibility());

        // The eraser drag crosses the line at x 150. Its pixel in the surface's bitmap becomes
        // fully transparent, while the ink at x 80 stays.
        drag(150, 50, 150, 150);

        assertTrue(strokes().get(1).getShape().isEraser());
        assertEquals(0, Color.alpha(surfaceView.bitmap.getPixel(150, 100)));
        assertEquals(Color.WHITE, shown(80, 100));
        // Tapping the eraser panel closes it and returns the draw tool to ToolType.PATH.
        click(nav.eraserLayout);
        assertEquals(View.GONE, nav.eraserLayout.getVisibility());
        assertEquals(ToolType.PATH, DoodleManager.getInstance().getSettings().getDrawConfig());
    }

    @Test
    public void undoAndRedoFollowTheHistory() {
        // Undo starts disabled on an empty board, and redo stays disabled until something has been
        // undone.
        assertFalse(nav.revokeButton.isEnabled());
        drag(50, 100, 250, 100);
        drag(50, 200, 250, 200);
        assertTrue(nav.revokeButton.isEnabled());
        assertFalse(nav.resumeButton.isEnabled());

        click(nav.revokeButton);
        assertEquals(1, strokes().size());
        assertTrue(nav.resumeButton.isEnabled());
        assertEquals(DoodleManager.getInstance().getSettings().getBackgroundColor(), shown(150, 200));

        click(nav.resumeButton);
        assertEquals(2, strokes().size());
        assertFalse(nav.resumeButton.isEnabled());
        assertEquals(Color.WHITE, shown(150, 200));

        // a new stroke after an undo ends the redo
        click(nav.revokeButton);
        drag(50, 300, 250, 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(nav.resumeButton.isEnabled());
        assertEquals(2, strokes().size());
    }

    @Test
    public void twoFingersZoomAboutTheirMiddleAndMoveTheBoard() throws InterruptedException {
        drag(50, 100, 250, 100);
        // The pointer index of 1 goes into the action's index bits, so this action reads as the
        // second finger going down.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(second, 100, 100, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        // The fingers are 100 px apart at first, then 200 px apart, around the middle (150, 100),
        // so the scale becomes 2. To keep content x 150 under the focus, x = 150 − 150 × 2 = −150.
        touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        DoodleBoard board = DoodleManager.getInstance().getCurrentBoard();
        assertEquals(2f, board.getScale(), 0.001f);
        assertEquals(-150f, board.getX(), 0.01f);
        // Fingers 500 px apart would mean a scale of 5, which is held at the maximum of 3.
        touch(MotionEvent.ACTION_MOVE, -100, 100, 400, 100);
        assertEquals(3f, board.getScale(), 0.001f);
        Thread.sleep(70); // the surface takes a zoom step at most every 60 ms
        touch(MotionEvent.ACTION_MOVE, -80, 130, 420, 130);
        // while the fingers are down, the surface shows the picture where the board is
        int[] live = inkRows(170);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -80, 130, 420, 130);
        touch(MotionEvent.ACTION_UP, -80, 130);
        // Redraws the foreground once after the gesture so that inkRows reads the final picture.
        shown(170, 130);
        int[] after = inkRows(170);
        assertEquals(after[0], live[0], 2);
        assertEquals(after[1], live[1], 2);

        assertEquals(3f, board.getScale(), 0.001f);
        // content (150, 100) stays under the focus (150, 100) at scale 3, then the focus moved by (20, 30)
        assertEquals(150 - 150 * 3 + 20, board.getX(), 0.01f);
        assertEquals(100 - 100 * 3 + 30, board.getY(), 0.01f);
        assertEquals(1, strokes().size());
        // the line at y 100 is now drawn 3 times as wide at y 130
        assertEquals(Color.WHITE, shown(170, 130));
        assertEquals(DoodleManager.getInstance().getSettings().getBackgroundColor(), shown(170, 100));
    }

    @Test
    public void turningTheDeviceKeepsTheBoard() {
        drag(50, 100, 250, 100);
        click(nav.addPageButton);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame shows that the activity handles the rotation itself rather than being
        // recreated, and both pages are still in the store.
        controller.configurationChange(turned);
        assertSame(activity, controller.get());
        assertEquals(2, DoodleManager.getInstance().getBoardStore().getCount());
    }

    @Test
    public void pagesAddUpToTenAndTurnOnlyForVipMembers() throws Exception {
        // The board opens on one page, so nine more pages reach the limit of ten, after which the
        // add button is disabled.
        for (int i = 0; i < 9; i++) {
            click(nav.addPageButton);
        }
        assertEquals("10/10", nav.pageCountText.getText().toString());
        assertFalse(nav.addPageButton.isEnabled());

        // Turning the page needs a login, then a membership; each refusal shows its own toast and
        // leaves the counter at 10/10.
        click(nav.prePageButton);
        assertEquals(activity.getString(com.tool.doodle.R.string.bb_please_login), ShadowToast.getTextOfLatestToast());
        UserSession.getInstance().token = "token";
        click(nav.prePageButton);
        assertEquals(activity.getString(com.tool.doodle.R.string.bb_no_vip_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("10/10", nav.pageCountText.getText().toString());

        MemberAuthorityResp.Member member = new MemberAuthorityResp.Member();
        // One membership whose expiry is a day (86 400 000 ms) ahead is enough to allow turning
        // pages.
        member.expireTime = System.currentTimeMillis() + 86_400_000L;
        UserSession.getInstance().memberInfo = new MemberAuthorityResp();
        UserSession.getInstance().memberInfo.members = Collections.singletonList(member);
        click(nav.prePageButton);
        assertEquals("9/10", nav.pageCountText.getText().toString());
        click(nav.nextPageButton);
        assertEquals("10/10", nav.pageCountText.getText().toString());

        click(nav.pageCountText);
        BoardThumbDialog dialog = null;
        // The thumbnail dialog opens asynchronously, so its tag is polled up to 200 times, 10 ms
        // apart.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (BoardThumbDialog) activity.getSupportFragmentManager()
                    .findFragmentByTag(BoardThumbDialog.class.getName());
        }
        RecyclerView list = dialog.thumbnailLayout.recyclerView;
        // Deleting page 1 from the thumbnails needs a confirmation through BoardCommonDialog's
        // right button, after which the count falls to 9.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.tool.doodle.R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BoardCommonDialog confirm = (BoardCommonDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(BoardCommonDialog.class.getName());
        confirm.getView().findViewById(com.tool.doodle.R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9/9", nav.pageCountText.getText().toString());

        // Tapping the thumbnail at position 1 shows that page, which the counter reports as 2/9.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(com.tool.doodle.R.id.iv_thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/9", nav.pageCountText.getText().toString());
    }

    @Test
    public void backgroundButtonChangesTheColourTheSurfaceDraws() {
        drag(50, 100, 250, 100);
        click(nav.bgButton);

        // The background turns black while the existing stroke stays white.
        assertEquals(Color.BLACK, DoodleManager.getInstance().getSettings().getBackgroundColor());
        assertEquals(Color.BLACK, shown(150, 200));
        assertEquals(Color.WHITE, shown(150, 100));
    }

    @Test
    public void moreMenuReachesTheSavedBoardsAndTheSettings() {
        activity.moreButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly, once for each item, since the popup isn't shown
        // in a real window; the first item opens SelectFileDialog and the second starts
        // SettingActivity.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_open_file));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SelectFileDialog.class.getName()));

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_settings));
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
