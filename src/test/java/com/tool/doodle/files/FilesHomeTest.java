/*
 * Robolectric tests for saving, opening and sharing boards through DoodleHomeActivity, with the
 * files written under the app's external files folder. openHome clears EventBus's default instance
 * and DoodleManager, sets the privacy flag, grants storage permission and starts the activity;
 * relaunch destroys it, waits until DoodleManager has no current board, then starts again in the
 * same process. save() walks the save button, its popup choice and the name dialog, then waits
 * until the "loading" fragment is gone, and fileList() and openFirstListedFile() go through the
 * more menu to SelectFileDialog. The checks read files on disk, DoodleManager's open file and
 * boards, toasts and started intents.
 */
package com.tool.doodle.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.doodle.R;
import com.tool.doodle.activity.DoodleHomeActivity;
import com.tool.doodle.widget.SelectFileDialog;
import com.tool.doodle.widget.ShareDialog;
import com.tool.doodlesdk.bean.DoodleFile;
import com.tool.doodlesdk.widget.BoardEditNameDialog;
import com.tool.doodlesdk.widget.NavBarLayout;
import com.tool.doodlesdk.widget.PermissionsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import unnamed.BoardController;
import unnamed.DoodleBoard;
import unnamed.DoodleManager;
import unnamed.Shape;
import unnamed.SpUtil;

/** Save, open and share on the home screen, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesHomeTest {
    private ActivityController<DoodleHomeActivity> controller;
    private DoodleHomeActivity activity;

    @Before
    public void openHome() throws Exception {
        // a bus left by an earlier test in this JVM may wait on a main-looper message that is gone
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Stores the privacy-agreement preference as true before the activity is built.
        SpUtil.put(RuntimeEnvironment.getApplication(), "sp_key_agree_privacy_policy", true);
        // Granted up front, so saves go straight to the name dialog; the permission test takes it
        // away again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DoodleManager.instance = null;
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(DoodleHomeActivity.class).setup();
        activity = controller.get();
        // The surface is given a 300 × 400 size by hand, since there is no real window.
        shadowOf(activity.boardSurfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 300, 400);
    }

    /** The home screen closed and started again in this process. */
    private void relaunch() throws InterruptedException {
        controller.destroy();
        // A new activity started before the old board has been released would share that board, so
        // the wait comes first.
        waitFor(() -> DoodleManager.getInstance().getCurrentBoard() == null);
        start();
    }

    @After
    public void close() {
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tries up to 500 times, sleeping 10 ms and idling the looper 10 ms each time, about 5 seconds
     * in all, and then fails if the condition still doesn't hold.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Single-finger drag with event times from 0 to 120 ms; the down, ten moves and the up are
     * sent straight to the surface view.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0);
        activity.boardSurfaceView.dispatchTouchEvent(down);
        for (int i = 1; i <= 10; i++) {
            activity.boardSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        activity.boardSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Two seconds of looper time pass before each tap, because the home screen's buttons ignore
     * taps that come too quickly.
     */
    private void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T dialog(Class<T> type) {
        // Dialogs are found by a tag equal to their class name; null means that dialog isn't
        // showing.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private boolean loading() {
        Fragment loading = activity.getSupportFragmentManager().findFragmentByTag("loading");
        // Saving and opening show a fragment tagged "loading", and it counts only while it is
        // added.
        return loading != null && loading.isAdded();
    }

    /** Save button, one of the popup's choices, then the name dialog: its suggestion, or the name given. */
    private String save(int choice, String name) throws InterruptedException {
        NavBarLayout nav = activity.navBarLayout;
        click(nav.saveButton);
        click(nav.savePopup.getContentView().findViewById(choice));
        BoardEditNameDialog nameDialog = dialog(BoardEditNameDialog.class);
        // The returned name is the text in the field when confirm is pressed, so with a null name
        // it is the dialog's own suggestion.
        EditText input = nameDialog.nameInput;
        if (name != null) {
            input.setText(name);
        }
        String saved = input.getText().toString();
        click(nameDialog.getView().findViewById(R.id.tv_confirm));
        waitFor(() -> !loading());
        return saved;
    }

    private File folder(String name) {
        // Every output folder sits under the app's external files directory.
        return new File(activity.getExternalFilesDir(null), name);
    }

    /** The more button's "open file". */
    private SelectFileDialog fileList() {
        click(activity.moreButton);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_open_file, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog(SelectFileDialog.class);
    }

    private void openFirstListedFile() throws InterruptedException {
        SelectFileDialog list = fileList();
        waitFor(() -> list.adapter.getItemCount() > 0);
        // The list has no window, so it is measured and laid out at 900 × 600 by hand; without
        // this the view holder at position 0 would be null.
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 900, 600);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveAsFilePictureAndSignature() throws Exception {
        drag(50, 100, 250, 100);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        // an empty name is refused with a toast and the dialog stays
        click(activity.navBarLayout.saveButton);
        click(activity.navBarLayout.savePopup.getContentView().findViewById(R.id.tv_file));
        BoardEditNameDialog nameDialog = dialog(BoardEditNameDialog.class);
        // The suggested name is today's date plus a counter, with 1 for the first file.
        assertEquals(today + "-1", nameDialog.nameInput.getText().toString());
        nameDialog.nameInput.setText("");
        click(nameDialog.getView().findViewById(R.id.tv_confirm));
        assertEquals(activity.getString(R.string.bb_input_name), ShadowToast.getTextOfLatestToast());
        // An empty name brings the input toast and the dialog stays added, so it can still be
        // cancelled.
        assertTrue(nameDialog.isAdded());
        click(nameDialog.getView().findViewById(R.id.tv_cancel));
        // cancelled before the keyboard's 200 ms delay is over
        click(activity.navBarLayout.saveButton);
        click(activity.navBarLayout.savePopup.getContentView().findViewById(R.id.tv_file));
        // Cancelled with a direct click and no two-second wait, then a second passes so the
        // keyboard's delayed step runs after the dialog is gone.
        dialog(BoardEditNameDialog.class).getView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(today + "-1", save(R.id.tv_file, null));
        File[] files = folder("cctool/doodleFile").listFiles();
        assertEquals(1, files.length);
        DoodleFile saved = DoodleManager.getInstance().getDoodleFile();
        assertEquals(files[0].getAbsolutePath(), saved.filePath);
        assertEquals(today + "-1", saved.getFileName());
        assertTrue(new File(folder("cctool/doodleThumb"), saved.getFileUuid() + ".jpg").exists());
        // After a save the next suggested name moves on to -2, and the thumbnail is stored as the
        // file's uuid plus .jpg.
        assertEquals(today + "-2", SpUtil.get(activity, "key_next_name", ""));
        // saving again keeps the open file's name and writes over it
        assertEquals(today + "-1", save(R.id.tv_file, null));
        assertEquals(1, folder("cctool/doodleFile").listFiles().length);

        click(activity.navBarLayout.addPageButton);
        save(R.id.tv_image, "pic");
        assertEquals(activity.getString(R.string.bb_save_image_to_album_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder("cctool/doodleImage"), "pic-1.jpg").exists());
        // Each page becomes its own picture named with a -1, -2 suffix, but the second page is
        // empty and gives none.
        assertFalse("the empty page gives no picture", new File(folder("cctool/doodleImage"), "pic-2.jpg").exists());

        save(R.id.tv_signature, "sig");
        assertEquals(activity.getString(R.string.bb_save_signature_to_album_success), ShadowToast.getTextOfLatestToast());
        // A signature is saved as a single PNG with the name given and no page suffix.
        assertTrue(new File(folder("cctool/doodleImage"), "sig.png").exists());
    }

    @Test
    public void refusedPermissionLeadsToTheAppSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.navBarLayout.saveButton);
        click(activity.navBarLayout.savePopup.getContentView().findViewById(R.id.tv_file));
        assertNotNull(dialog(PermissionsDialog.class));

        // The shadow records the request code that the activity asked with, and passing that code
        // back makes the denial reach the activity's own handling.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(dialog(PermissionsDialog.class));
        assertNull(dialog(BoardEditNameDialog.class));
        assertEquals(activity.getString(R.string.bb_get_write_storage_permission), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // After the refusal both dialogs are gone, a toast explains why, and the app's details
        // page in system settings is opened for this package.
        assertEquals("package:com.tool.doodle", settings.getData().toString());
    }

    @Test
    public void aRelaunchStartsANewFile() throws Exception {
        drag(50, 100, 250, 100);
        String first = save(R.id.tv_file, null);
        relaunch();

        // A relaunch forgets the open file, so the next save gets a new name and adds a second
        // file instead of writing over the first.
        assertNotEquals(first, save(R.id.tv_file, null));
        assertEquals(2, folder("cctool/doodleFile").listFiles().length);
    }

    @Test
    public void openRestoresEveryPageWithItsStrokesOffsetsAndScale() throws Exception {
        drag(50, 100, 250, 100);
        click(activity.navBarLayout.addPageButton);
        drag(50, 100, 250, 100);
        drag(50, 200, 250, 200);
        BoardController page2 = DoodleManager.getInstance().getCurrentBoard().controller;
        // Page 2's scale and offsets are set directly so the reopened file can be checked for the
        // same values, with up to 1 px of difference in the offsets.
        page2.setScale(2f);
        page2.setOffsetX(-80f);
        page2.setOffsetY(-40f);
        String page2Id = page2.getBoardId();
        save(R.id.tv_file, "two pages");
        relaunch();
        openFirstListedFile();
        // Loading must already show right after the tap, so the wait below is for a real load and
        // not a dialog that never opened.
        assertTrue(loading());
        waitFor(() -> !loading());

        DoodleManager manager = DoodleManager.getInstance();
        assertEquals(2, manager.getBoardStore().getCount());
        DoodleBoard current = manager.getCurrentBoard();
        // The reopened file shows the page that was current when it was saved, with its two
        // strokes, while page 1 keeps its single stroke.
        assertEquals(page2Id, current.getBoardId());
        assertEquals(2, current.getElements().size());
        assertEquals(2f, current.getScale(), 0.001f);
        assertEquals(-80f, current.getX(), 1f);
        assertEquals(-40f, current.getY(), 1f);
        String page1Id = manager.getBoardStore().getBoardAt(0).boardId;
        assertEquals(1, manager.getOrCreateBoard(page1Id).getElements().size());
        assertEquals("two pages", manager.getDoodleFile().getFileName());
    }

    @Test
    public void boardJsonKeepsEveryPageAndOnlyTheExposedFields() throws Exception {
        drag(50, 100, 250, 100);
        click(activity.navBarLayout.addPageButton);
        // The second page's stroke is drawn with another colour, so the two pages can be told
        // apart after the JSON round trip.
        activity.navBarLayout.setPenColor(-113598);
        drag(60, 300, 200, 150);
        DoodleManager manager = DoodleManager.getInstance();
        String page1Id = manager.getBoardStore().getBoardAt(0).boardId;
        String page2Id = manager.getCurrentBoardId();
        Rect bounds = manager.getCurrentBoard().getElements().get(0).getShape().getBounds();
        String json = manager.toJson();
        // The JSON leaves out the jsonContent field.
        assertFalse(json.contains("jsonContent"));

        // The loading fragment is shown by hand before openDoodle, so the wait below ends only
        // when the open has finished.
        activity.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        manager.openDoodle(json);
        waitFor(() -> !loading());
        assertEquals(page2Id, manager.getCurrentBoardId());
        Shape red = manager.getCurrentBoard().getElements().get(0).getShape();
        assertEquals(-113598, red.getColor());
        Rect back = red.getBounds(); // the width may come back a pixel wider (BoardController rounds it up)
        assertTrue(back.toString(), Math.abs(back.left - bounds.left) <= 1 && Math.abs(back.top - bounds.top) <= 1
                && Math.abs(back.right - bounds.right) <= 1 && Math.abs(back.bottom - bounds.bottom) <= 1);
        assertEquals(Color.WHITE, manager.getOrCreateBoard(page1Id).getElements().get(0).getShape().getColor());
    }

    @Test
    public void emptyListAndBrokenFile() throws Exception {
        SelectFileDialog list = fileList();
        // With no saved files the list shows its empty view and hides the RecyclerView.
        waitFor(() -> list.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.recyclerView.getVisibility());
        list.dismiss();

        drag(50, 100, 250, 100);
        save(R.id.tv_file, "kept");
        File broken = new File(folder("cctool/doodleFile"), "broken@@b1.df");
        try (FileWriter writer = new FileWriter(broken)) {
            // The text is JSON cut off partway, so reading it fails.
            writer.write("{\"boardList\": [oops");
        }
        // Its modified time is set a minute ahead so that it is the first listed file, the one
        // openFirstListedFile taps.
        broken.setLastModified(System.currentTimeMillis() + 60_000);
        openFirstListedFile();
        waitFor(() -> !loading());
        // A failed open shows the open-failed toast.
        assertEquals(activity.getString(R.string.bb_open_source_file_failed), ShadowToast.getTextOfLatestToast());
        // the board still shows the open file, which the next save keeps
        assertEquals("kept", DoodleManager.getInstance().getDoodleFile().getFileName());
    }

    @Test
    public void shareOffersThePictureToTheShareSheet() throws Exception {
        drag(50, 100, 250, 100);
        click(activity.navBarLayout.findViewById(R.id.iv_share));
        waitFor(() -> dialog(ShareDialog.class) != null);
        ShareDialog share = dialog(ShareDialog.class);
        click(share.cancelButton);
        // Cancel closes the share dialog without starting anything.
        assertNull(dialog(ShareDialog.class));

        click(activity.navBarLayout.findViewById(R.id.iv_share));
        waitFor(() -> dialog(ShareDialog.class) != null);
        click(dialog(ShareDialog.class).wechatButton);
        assertNull(dialog(ShareDialog.class));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button starts a chooser that wraps an ACTION_SEND of an image given by a
        // content URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The shared picture is written as share-1.jpg in the image folder, and the test checks
        // that the file isn't empty.
        assertEquals("/cctool/doodleImage/share-1.jpg", image.getPath());
        assertTrue(new File(folder("cctool/doodleImage"), "share-1.jpg").length() > 0);
    }
}
