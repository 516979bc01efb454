/*
 * Runs the doodle board screen. Once the layout is set, it wires up the surface, the tool bar and
 * the pen color. Touches on the surface turn the tool bar off and mark the board changed, and
 * board events from the bus refresh the tool bar or the loading view. The save, export, share and
 * album flows each run a DoodleManager export on Schedulers.io() and get the result on the main
 * thread, bound to ON_DESTROY; most of them open the loading view first and close it when a result
 * or an error arrives. Requests for the storage-write permission lead to a name dialog, and the
 * save type then picks a file save, a signature export or an image export.
 */
package com.tool.doodlesdk.activity;

import com.tool.doodle.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.tool.doodle.widget.ShareDialog;
import com.tool.doodlesdk.bean.DoodleFile;
import com.tool.doodlesdk.widget.BoardEditNameDialog;
import com.tool.doodlesdk.widget.BoardSurfaceView;
import com.tool.doodlesdk.widget.NavBarLayout;
import com.tool.doodlesdk.widget.PermissionsDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityCallback;
import unnamed.EventRegistry;
import unnamed.CallbackResult;
import unnamed.DensityUtil;
import unnamed.DoodleManager;
import unnamed.DoodleTracker;
import unnamed.FileUtils;
import unnamed.SaveCallback;
import unnamed.UuidUtils;
import unnamed.AndroidSchedulers;
import unnamed.LifecycleProviders;
import unnamed.Observable;
import unnamed.PermissionRequest;
import unnamed.Schedulers;

/**
 * Base screen for the doodle board: wires the surface, the tool bar and the save/export flows, and
 * registers with the event bus between onCreate and onDestroy.
 */
public abstract class DoodleActivity extends DoodleBaseActivity implements NavBarLayout.ToolBoxListener {
    // 按钮
    public ImageView moreButton;
    public BoardSurfaceView boardSurfaceView;
    public NavBarLayout navBarLayout;
    /**
     * Built at field initialization with this screen. Both permission flows call request on it and
     * get one Boolean grant back per request.
     */
    public final PermissionRequest permissions = new PermissionRequest(this);

    public abstract int getLayoutId();

    /**
     * Sets white in both the manager's paint settings and the tool bar so the pen and its
     * indicator agree. It uses navBarLayout, so it must run after initViews.
     */
    public final void initToolState() {
        DoodleManager.getInstance().getPaintSettings().setColor(Color.WHITE);
        navBarLayout.setPenColor(Color.WHITE);
    }

    //region Layouts navigation
    private void initViews() {
        moreButton = findViewById(R.id.iv_more);
        boardSurfaceView = findViewById(R.id.whiteboard_surface_view);
        // Surface touches are forwarded to activityCallback below, which drives the tool bar
        // state.
        boardSurfaceView.setActivityCallback(activityCallback);
        navBarLayout = findViewById(R.id.toolbox);
        // This screen receives tool bar callbacks such as onHistoryChanged and onToolsHidden.
        navBarLayout.setToolBoxListener(this);
    }

    /**
     * Keeps the tool bar off for a whole gesture: ACTION_DOWN turns it off and closes its popups,
     * and only ACTION_UP or ACTION_CANCEL turns it back on. Moves and extra pointers leave it as
     * it is.
     */
    public ActivityCallback activityCallback = new ActivityCallback() {
        @Override
        public void onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    navBarLayout.setEnable(false);
                    navBarLayout.hidePopups();
                    // Each touch-down marks both the thumbnail and the document as changed,
                    // whether or not a stroke follows.
                    DoodleManager.getInstance().markThumbChanged();
                    DoodleManager.getInstance().markModified();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    navBarLayout.setEnable(true);
                    break;
            }
        }
    };
    //endregion

    //region Subscribe events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoardEvent(DoodleTracker event) {
        // Only types 3, 20 and 30 are handled; any other type is ignored. The subscription
        // delivers on the main thread, so views can be updated directly here.
        switch (event.type) {
            case 3:
                // refresh page indicator, undo/redo state and the surface
                navBarLayout.updatePageIndicator();
                navBarLayout.updateUndoRedo();
                boardSurfaceView.drawForeground(null);
                break;
            case 20:
                // Only the undo/redo buttons change; the page indicator and the surface stay as
                // they are.
                navBarLayout.updateUndoRedo();
                break;
            case 30:
                // data is the loading flag
                Boolean loading = (Boolean) event.data;
                if (loading) {
                    this.showLoading();
                } else {
                    this.hideLoading();
                }
                break;
        }
    }
    //endregion

    //region Activity life cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and the bus registration comes
        // last, so board events are only delivered once navBarLayout and boardSurfaceView are
        // assigned.
        setContentView(getLayoutId());
        initViews();
        initToolState();
        EventRegistry.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Manager state is released asynchronously; the screen then leaves the event bus so no more
        // board events arrive.
        DoodleManager.getInstance().releaseAsync();
        EventRegistry.getInstance().unregister(this);
    }
    //endregion

    public static void onShareSuccess(String path) {
    }

    /**
     * Empty hook, like onShareSuccess; shareBoard and exportDoodleFile send their errors here.
     */
    public static void onShareError(Throwable e) {

    }

    //region Share (the home screen's share button)
    /**
     * The share button: the current page is exported as a picture, then ShareDialog offers it.
     */
    public void shareBoard() {
        // The loading view stays up until showShareDialog or the error branch hides it.
        showLoading();
        // The thumbnail export runs on the IO thread, and the resulting image path comes back on
        // the main thread, bound to ON_DESTROY like the other flows here.
        Observable.create((CallbackResult<String> emitter) -> emitter.onSuccess(DoodleManager.getInstance().exportCurrentThumbnail("share")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(LifecycleProviders.from(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(this::showShareDialog, e -> {
                    hideLoading();
                    onShareError(e);
                });
    }

    /**
     * Hides the loading view first, then offers the exported image with the app name as the title.
     */
    private void showShareDialog(String imagePath) {
        hideLoading();
        ShareDialog.ShareParams shareParams = new ShareDialog.ShareParams();
        shareParams.title = getString(R.string.app_name);
        shareParams.imageUrl = imagePath;
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setShareParams(shareParams);
        DensityUtil.showDialog(this, shareDialog);
    }
    //endregion

    //region Doodle functionality
    private void writeDoodleFile(String name, CallbackResult callFn) {
        // Writes the serialized manager state under the plain name given, with no @@ suffix, and
        // reports the path that saveFile returns. Any exception goes to onError instead.
        try {
            String json = DoodleManager.getInstance().toJson();
            callFn.onSuccess(DensityUtil.saveFile(getApplicationContext(), "cctool/doodleFile", name, json));
        } catch (Exception e) {
            e.printStackTrace();
            callFn.onError(e);
        }
    }

    /**
     * Runs buildDoodleFilePath through Observable, bound to ON_DESTROY; the loading view opened here is
     * closed by onDoodleSaved or onDoodleSaveError.
     */
    public void saveDoodleFile(String name, SaveCallback callBack) {
        showLoading();
        Observable.create((CallbackResult<String> emitter) -> buildDoodleFilePath(name, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(LifecycleProviders.from(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(path -> onDoodleSaved(name, callBack, path), e -> onDoodleSaveError(callBack, e));
    }

    private void buildDoodleFilePath(String name, CallbackResult callFn) {
        try {
            String json = DoodleManager.getInstance().toJson();
            String filePath;
            DoodleFile df = DoodleManager.getInstance().getDoodleFile();
            if (df != null && name.equals(df.getFileName()) && !TextUtils.isEmpty(df.getFileUuid())) {
                String fileuuid = df.getFileUuid();
                String fullfilename = df.getFullFileName();
                //如果是保存到同一个文件就保存到同一个名称
                filePath = DensityUtil.saveFile(getApplicationContext(), "cctool/doodleFile", fullfilename, json);
                //修改缩略图
                FileUtils.saveThumbnail(this, fileuuid, DoodleManager.getInstance().getThumbnail(0));
            } else {
                // The @@ separator is what DoodleFile splits on to recover the name and the uuid
                // later.
                String fileuuid = UuidUtils.randomUuid();
                String filename = name + "@@" + fileuuid;
                //不是同个文件就生成随机名称文件
                filePath = DensityUtil.saveFile(getApplicationContext(), "cctool/doodleFile", filename, json);
                //生成新缩略图
                FileUtils.saveThumbnail(this, fileuuid, DoodleManager.getInstance().getThumbnail(0));
            }
            // The return value of saveFile is passed on as it is; onDoodleSaved treats an empty
            // one as a failed save.
            callFn.onSuccess(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            callFn.onError(e);
        }
    }

    /**
     * An empty name only closes the loading view, with no toast and no callback. An empty path
     * counts as a failed save. Otherwise the modified flag is cleared before the callback runs.
     */
    private void onDoodleSaved(String name, SaveCallback callBack, String filePath) {
        if (TextUtils.isEmpty(name)) {
            hideLoading();
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            hideLoading();

            DensityUtil.showToast(this, R.string.bb_failed_to_save_file);
            if (callBack != null) {
                callBack.onFailure();
            }
        } else {
            DoodleManager.getInstance().clearModified();
            // The saved file becomes the open one, so saving again under its name overwrites it.
            DoodleFile saved = new DoodleFile();
            // Only filePath is set; DoodleFile parses the name and the uuid from it when they are
            // asked for.
            saved.filePath = filePath;
            DoodleManager.getInstance().setDoodleFile(saved);
            hideLoading();

            if (callBack != null) {
                callBack.onSuccess();
            }
        }
    }

    /**
     * Same outcome as an empty path: the loading view is hidden, the failure toast is shown, and
     * onFailure runs if a callback was given.
     */
    private void onDoodleSaveError(SaveCallback callBack, Throwable e) {
        hideLoading();

        DensityUtil.showToast(this, R.string.bb_failed_to_save_file);
        if (callBack != null) {
            callBack.onFailure();
        }
    }

    /**
     * Static and free of screen state, so it can run on the IO thread. The list of exported paths,
     * or the exception, goes to callFn.
     */
    public static void exportBoardImages(String name, CallbackResult callFn) {
        try {
            callFn.onSuccess(DoodleManager.getInstance().exportBoards(name));
        } catch (Exception e) {
            e.printStackTrace();
            callFn.onError(e);
        }
    }

    /**
     * Unlike the other flows, no loading view is shown; the saved path or the error goes to the
     * empty share hooks.
     */
    public void exportDoodleFile(String name) {
        Observable.create((CallbackResult<String> emitter) -> writeDoodleFile(name, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(LifecycleProviders.from(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(path -> onShareSuccess(path), e -> onShareError(e));
    }
    //endregion

    //region Save to album
    public void saveImageToAlbum(String fileName, SaveCallback callBack) {
        showLoading();
        // The emitter carries the list of paths returned by exportBoards.
        Observable.create((CallbackResult<List<String>> emitter) -> exportBoardImages(fileName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(LifecycleProviders.from(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(list -> onImageSavedToAlbum(callBack, list), e -> onImageSaveError(callBack, e));
    }

    /**
     * A null or empty list closes the loading view silently, with no callback. A non-empty list
     * shows the success toast, clears the modified flag and calls onSuccess.
     */
    private void onImageSavedToAlbum(SaveCallback callBack, List list) {
        if (list == null || list.isEmpty()) {
            hideLoading();
        } else {
            DensityUtil.showToast(this, R.string.bb_save_image_to_album_success);
            DoodleManager.getInstance().clearModified();
            hideLoading();

            if (callBack != null) {
                callBack.onSuccess();
            }
        }
    }

    /**
     * Unlike a failed file save, no toast is shown; the loading view closes and onFailure runs.
     */
    private void onImageSaveError(SaveCallback callBack, Throwable e) {
        hideLoading();

        if (callBack != null) {
            callBack.onFailure();
        }
    }
    //endregion

    //region Save-to-album permission
    public void requestSavePermission(int saveType, SaveCallback callBack) {
        // The explanation dialog shows only when the permission is missing, but the request is
        // made either way, and handleSavePermission dismisses the dialog whatever the result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            DensityUtil.showDialog(this, new PermissionsDialog());
        }
        permissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> handleSavePermission(saveType,callBack, granted));
    }

    /**
     * On denial, a toast and the app settings screen take the place of the name dialog. On grant,
     * type 1 saves the doodle file, type 3 saves the signature, and any other value saves the
     * board images.
     */
    private void handleSavePermission(final int type, final SaveCallback callBack,
                                      Boolean granted) {
        DensityUtil.dismissDialog(this, PermissionsDialog.class);

        if (!granted) {
            DensityUtil.showToast(this, R.string.bb_get_write_storage_permission);
            DensityUtil.openAppSettings(this);
            return;
        }

        showEditNameDialog(new BoardEditNameDialog.NameListener() {
            @Override
            public void onConfirm(String newName) {
                if (type == 1) {
                    saveDoodleFile(newName, callBack);
                } else if (type == 3) {
                    saveSignatureToAlbum(newName, callBack);
                } else {
                    // 保存画布为图片
                    saveImageToAlbum(newName, callBack);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * Asks for the name to save under (BoardEditNameDialog suggests one).
     */
    public void showEditNameDialog(BoardEditNameDialog.NameListener listener) {
        BoardEditNameDialog dialog = new BoardEditNameDialog();
        dialog.setListener(listener);
        DensityUtil.showDialog(this, dialog);
    }
    //endregion

    //region Export signature
    public static void exportSignatureImage(String dest, CallbackResult callFn) {
        try {
            // exportCurrentBoard gets the file name as its destination, and the path it returns is
            // passed on as it is.
            callFn.onSuccess(DoodleManager.getInstance().exportCurrentBoard(dest));
        } catch (Exception e) {
            e.printStackTrace();
            callFn.onError(e);
        }
    }

    /**
     * Same shape as saveImageToAlbum, but it exports only the current board and leaves the
     * modified flag untouched.
     */
    public void saveSignatureToAlbum(String fileName, SaveCallback callBack) {
        showLoading();
        Observable.create((CallbackResult<String> emitter) -> exportSignatureImage(fileName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(LifecycleProviders.from(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(path -> onSignatureSavedToAlbum(callBack, path), e -> onSignatureSaveError(callBack, e));
    }

    /**
     * An empty path closes the loading view with no toast and no callback.
     */
    private void onSignatureSavedToAlbum(SaveCallback callBack, String path) {
        if (TextUtils.isEmpty(path)) {
            hideLoading();
        } else {
            DensityUtil.showToast(this, R.string.bb_save_signature_to_album_success);
            hideLoading();

            if (callBack != null) {
                callBack.onSuccess();
            }
        }
    }

    private void onSignatureSaveError(SaveCallback callBack, Throwable e) {
        hideLoading();

        if (callBack != null) {
            callBack.onFailure();
        }
    }
    //endregion

    //region Save-signature permission
    @SuppressLint("CheckResult")
    public void requestSignaturePermission(String fileName) {
        // As in requestSavePermission, the dialog appears only when the permission is missing,
        // while the request always runs.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            DensityUtil.showDialog(this, new PermissionsDialog());
        }
        permissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> handleSignaturePermission(fileName, granted));
    }

    /**
     * On grant with a non-empty name, the loading view opens and DoodleManager loads that board
     * asynchronously. An empty name does nothing after the grant.
     */
    private void handleSignaturePermission(String fileName, Boolean granted) {
        DensityUtil.dismissDialog(this, PermissionsDialog.class);

        if (!granted) {
            DensityUtil.showToast(this, R.string.bb_get_write_storage_permission);
            DensityUtil.openAppSettings(this);
            return;
        }

        if (!TextUtils.isEmpty(fileName)) {
            this.showLoading();
            DoodleManager.getInstance().loadBoardAsync(fileName);
        }
    }
    //endregion

    @Override
    public void onToolsHidden() {

    }

    @Override
    public void onHistoryChanged() {
        // Undo or redo changes the drawing, so the thumbnail is marked changed just as on a
        // touch-down.
        DoodleManager.getInstance().markThumbChanged();
    }
}
