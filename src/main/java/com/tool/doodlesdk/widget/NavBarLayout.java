/*
 * Tool bar for the doodle board: pen, eraser, background and save buttons, a pen panel (three
 * sizes, a sharp-stroke checkbox, five colours), undo/redo, page navigation and share. Plain
 * clicks go to onClick and throttled clicks to onThrottleClick. Both hide the open panels and tell
 * ToolBoxListener the tools were hidden before acting. Pen settings live in DoodleManager's
 * settings object; the button selection states are only redrawn from it. Tapping the page counter
 * builds thumbnails on a background thread and then opens the board thumbnail dialog.
 */
package com.tool.doodlesdk.widget;

import com.tool.doodle.R;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tool.baselib.router.DoodleService;

import java.util.Locale;

import unnamed.DensityUtil;
import unnamed.DoodleManager;
import unnamed.ClickThrottle;
import unnamed.PenSizes;
import unnamed.SaveCallback;
import unnamed.PenPopup;
import unnamed.Router;
import unnamed.ToolType;

public class NavBarLayout extends RelativeLayout implements
        View.OnClickListener, ClickThrottle.OnThrottleClickListener {

    public ImageView penButton, eraserButton, bgButton, saveButton, addPageButton, prePageButton,
            nextPageButton, revokeButton, resumeButton;
    public TextView pageCountText;
    public LinearLayout eraserLayout, penLayout, penSizeLayout;
    /**
     * When false, both click handlers return immediately. This also covers the page and undo
     * buttons that setEnable does not disable.
     */
    public boolean enabled = true;
    public ImageView sizeSmallButton, sizeMediumButton, sizeLargeButton;
    public ImageView penRedButton, penBlueButton, penWhiteButton, penYellowButton, penGreenButton;
    public LinearLayout pageLayout;
    public LinearLayout checkContainer;
    public CheckBox sharpCheckBox;

    /**
     * Holds the latest thumbnail task, so a new tap on the page counter can cancel one still
     * running.
     */
    public AsyncTask pageRefreshTask;

    public ToolBoxListener toolBoxListener;
    public BoardThumbDialog boardThumbDialog;

    public ImageView vipFlagView;

    public SavePopup savePopup;

    public interface ToolBoxListener {
        void onToolsHidden();
        void onShareClicked();
        void onToolAction(int type, SaveCallback saveCallback);
        void onBackgroundClicked();
        void onPageAdded();
        void onHistoryChanged();
    }

    /**
     * doInBackground runs createThumbnails off the main thread. onPostExecute runs on the main
     * thread, which is where the dialog can be shown.
     */
    public class PageRefreshTask extends AsyncTask<Object, Integer, Object> {

        @Override
        public void onPostExecute(Object aVoid) {
            super.onPostExecute(aVoid);
            showBoardThumbDialog();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object... objects) {
            DoodleManager.getInstance().createThumbnails();
            return null;
        }
    }

    public NavBarLayout(Context context) {
        this(context, null);
    }

    public NavBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run first, because updatePageIndicator reads the page buttons and counter
     * that it finds.
     */
    public NavBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        updatePageIndicator();
    }

    /**
     * Makes the pen the active tool and leaves the pen button as the only selected item in
     * checkContainer.
     */
    public void selectPenTool() {
        DoodleManager.getInstance().setDrawConfig(ToolType.PATH);
        penButton.setSelected(true);
        selectToolbarItem(penButton.getId());
    }

    /**
     * Looks the service up through the router by path. If it is not found, the flag keeps its
     * current visibility. INVISIBLE hides the flag but keeps its space in the layout.
     */
    public void updateVipFlag() {
        DoodleService doodleService = (DoodleService) Router.getInstance().build("/service/DoodleService").navigation();
        if (doodleService == null) {
            return;
        }
        boolean isLogin = doodleService.isLoggedIn();
        if (isLogin) {
            vipFlagView.setVisibility(INVISIBLE);
        } else {
            vipFlagView.setVisibility(VISIBLE);
        }
    }

    private void setEraserPopVis(boolean vis) {
        eraserLayout.setVisibility(vis ? View.VISIBLE : View.GONE);
    }

    /**
     * Opening the pen panel first re-syncs the size buttons and sharp checkbox with the stored
     * settings.
     */
    private void setPenSettingVis(boolean vis) {
        penLayout.setVisibility(vis ? View.VISIBLE : View.GONE);
        if (vis) {
            updateSizeSelection();
        }
    }

    public void hidePopups() {
        setEraserPopVis(false);
        setPenSettingVis(false);
    }

    /**
     * Lookups must come before the calls that use them. updateSizeSelection needs sharpCheckBox.
     * setPenColor needs all five colour buttons. selectPenTool needs checkContainer.
     */
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.bb_nav_bar, this);
        penButton = view.findViewById(R.id.iv_pen);
        penButton.setOnClickListener(this);
        eraserButton = view.findViewById(R.id.iv_eraser);
        eraserButton.setOnClickListener(this);
        bgButton = view.findViewById(R.id.iv_bg);
        bgButton.setOnClickListener(this);
        saveButton = view.findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);
        ImageView shareButton = view.findViewById(R.id.iv_share);

        pageLayout = view.findViewById(R.id.ll_page);
        pageLayout.setVisibility(View.VISIBLE);
        pageCountText = view.findViewById(R.id.tv_page_count);
        ClickThrottle.bind(pageCountText, this);
        addPageButton = view.findViewById(R.id.iv_add);
        ClickThrottle.bind(addPageButton, this);
        prePageButton = view.findViewById(R.id.iv_pre);
        ClickThrottle.bind(prePageButton, this);
        nextPageButton = view.findViewById(R.id.iv_next);
        ClickThrottle.bind(nextPageButton, this);
        revokeButton = view.findViewById(R.id.iv_revoke);
        // Undo and redo start disabled until updateUndoRedo reads the current board's history.
        revokeButton.setEnabled(false);
        ClickThrottle.bind(revokeButton, this);
        resumeButton = view.findViewById(R.id.iv_resume);
        resumeButton.setEnabled(false);
        ClickThrottle.bind(resumeButton, this);
        ClickThrottle.bind(shareButton, this);

        checkContainer = view.findViewById(R.id.ll_check_container);

        eraserLayout = view.findViewById(R.id.ll_eraser);
        eraserLayout.setOnClickListener(this);

        penLayout = view.findViewById(R.id.ll_pen);
        sizeSmallButton = view.findViewById(R.id.iv_size_1);
        sizeMediumButton = view.findViewById(R.id.iv_size_2);
        sizeLargeButton = view.findViewById(R.id.iv_size_3);
        sizeSmallButton.setOnClickListener(this);
        sizeMediumButton.setOnClickListener(this);
        sizeLargeButton.setOnClickListener(this);
        penSizeLayout = view.findViewById(R.id.ll_pen_size);
        sharpCheckBox = view.findViewById(R.id.cb_sharp);
        updateSizeSelection();

        penRedButton = view.findViewById(R.id.iv_pen_red);
        penRedButton.setOnClickListener(penColorClickListener);
        penBlueButton = view.findViewById(R.id.iv_pen_blue);
        penBlueButton.setOnClickListener(penColorClickListener);
        penWhiteButton = view.findViewById(R.id.iv_pen_white);
        penWhiteButton.setOnClickListener(penColorClickListener);
        penYellowButton = view.findViewById(R.id.iv_pen_yellow);
        penYellowButton.setOnClickListener(penColorClickListener);
        penGreenButton = view.findViewById(R.id.iv_pen_green);
        penGreenButton.setOnClickListener(penColorClickListener);
        // Restores the saved colour's selection state, then makes the pen the active tool.
        setPenColor(DoodleManager.getInstance().getSettings().getPenColor());
        selectPenTool();

        vipFlagView = view.findViewById(R.id.iv_vip_flag);
    }

    /**
     * Stores the size for the tapped button. Then it clears the selection of every other child in
     * the size row. The caller selects the tapped button itself.
     */
    public final void selectPenSize(int id) {
        setPenSize(id);
        int childCount = penSizeLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = penSizeLayout.getChildAt(i);
            if (child.getId() != id) {
                child.setSelected(false);
            }
        }
    }

    /**
     * Only deselects the children whose id differs. The target keeps whatever state its caller
     * set, so callers call setSelected(true) first.
     */
    public final void selectToolbarItem(int id) {
        int childCount = checkContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = checkContainer.getChildAt(i);
            if (child.getId() != id) {
                child.setSelected(false);
            }
        }
    }

    /**
     * Only the four tool buttons change appearance. Other buttons stay enabled, but their clicks
     * are ignored through the enabled flag.
     */
    public void setEnable(boolean enable) {
        enabled = enable;
        penButton.setEnabled(enable);
        eraserButton.setEnabled(enable);
        bgButton.setEnabled(enable);
        saveButton.setEnabled(enable);
    }

    public void setToolBoxListener(ToolBoxListener listener) {
        toolBoxListener = listener;
    }

    public final void notifyHistoryChanged() {
        if (toolBoxListener != null) {
            toolBoxListener.onHistoryChanged();
        }
    }

    /**
     * Maps a normal size to the sharp size in the same slot. Any value other than MEDIUM or LARGE
     * gives SHARP_SMALL.
     */
    public static int toSharpSize(int size) {
        if (size == PenSizes.MEDIUM) {
            return PenSizes.SHARP_MEDIUM;
        } else if (size == PenSizes.LARGE) {
            return PenSizes.SHARP_LARGE;
        }
        return PenSizes.SHARP_SMALL;
    }

    /**
     * Maps a sharp size back to the normal size in the same slot. Any value other than
     * SHARP_MEDIUM or SHARP_LARGE gives SMALL.
     */
    public static int toNormalSize(int size) {
        if (size == PenSizes.SHARP_MEDIUM) {
            return PenSizes.MEDIUM;
        } else if (size == PenSizes.SHARP_LARGE) {
            return PenSizes.LARGE;
        }
        return PenSizes.SMALL;
    }

    private void onSharpChanged(CompoundButton compoundButton, boolean checked) {
        // 切换笔锋时，把当前粗细换成另一组中对应的粗细
        int size = DoodleManager.getInstance().getSettings().getPenSize();
        // The mapping direction comes from the stored sharp flag, read before it is updated, not
        // from the new checked value. Example: the stored size is LARGE and sharp is off. Then
        // toSharpSize gives SHARP_LARGE, which is saved together with sharp on.
        if (DoodleManager.getInstance().getSettings().isSharp()) {
            size = toNormalSize(size);
        } else {
            size = toSharpSize(size);
        }
        DoodleManager.getInstance().getSettings().setSharp(checked, size);
        // Pen style 2 goes with sharp strokes and 0 with normal ones.
        DoodleManager.getInstance().getSettings().setPenStyle(checked ? 2 : 0);
        updateSizeSelection();
    }

    /**
     * One popup instance is reused across shows. Its VIP flags and listener are reapplied every
     * time it opens.
     */
    public final void showSavePopup() {
        if (savePopup == null) {
            savePopup = new SavePopup(getContext());
        }
        savePopup.refreshVipFlags();
        savePopup.setListener(new SavePopup.SaveOptionListener() {
            @Override
            public void onFileSelected() {
                if (toolBoxListener != null) {
                    // Action codes: 1 is file, 2 is image, 3 is signature. Only the file action
                    // passes a callback, and its methods do nothing.
                    toolBoxListener.onToolAction(1, new SaveCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }

            @Override
            public void onSignatureSelected() {
                if (toolBoxListener != null) {
                    toolBoxListener.onToolAction(3, null);
                }
            }

            @Override
            public void onImageSelected() {
                if (toolBoxListener != null) {
                    toolBoxListener.onToolAction(2, null);
                }
            }
        });
        // Closing the popup in any way returns the bar to the pen tool.
        savePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectPenTool();
            }
        });
        // Anchored to the save button with Gravity.TOP and a y offset of minus 14 dp.
        DensityUtil.showPopup(savePopup, saveButton, 0, -DensityUtil.dp2px(getContext(), 14), Gravity.TOP);
    }

    /**
     * These colour constants must stay identical to the ones compared in setPenColor, or no colour
     * button will show as selected. Any other id falls back to white.
     */
    private void onPenColorClick(View view) {
        int id = view.getId();
        int color;
        if (id == R.id.iv_pen_red) {
            color = -113598;
        } else if (id == R.id.iv_pen_blue) {
            color = -12668674;
        } else if (id == R.id.iv_pen_yellow) {
            color = -8406;
        } else if (id == R.id.iv_pen_green) {
            color = -14754540;
        } else {
            color = Color.WHITE;
        }
        setPenColor(color);
    }

    /**
     * Handles the tool, eraser panel and pen-size buttons. Every accepted click also calls
     * resetCurrentBoard before the tapped view is matched.
     */
    @Override
    public void onClick(View v) {
        if (!enabled) {
            return;
        }
        if (toolBoxListener != null) {
            toolBoxListener.onToolsHidden();
        }
        hidePopups();
        DoodleManager.getInstance().resetCurrentBoard();
        int id = v.getId();
        if (id == R.id.iv_pen) {
            // The first tap on the pen switches back to drawing. A tap while the pen is already
            // active opens the pen settings panel.
            if (DoodleManager.getInstance().getSettings().getDrawConfig() != ToolType.PATH) {
                selectPenTool();
            } else {
                setPenSettingVis(true);
                selectToolbarItem(id);
            }
        } else if (id == R.id.iv_eraser) {
            DoodleManager.getInstance().setDrawConfig(ToolType.PATH_ERASER);
            setEraserPopVis(true);
            eraserButton.setSelected(true);
            selectToolbarItem(id);
        } else if (id == R.id.ll_eraser) {
            setEraserPopVis(false);
            DoodleManager.getInstance().saveCurrent();
            selectPenTool();
        } else if (id == R.id.iv_bg) {
            if (toolBoxListener != null) {
                toolBoxListener.onBackgroundClicked();
            }
            bgButton.setSelected(true);
            selectToolbarItem(id);
        } else if (id == R.id.iv_save) {
            showSavePopup();
            saveButton.setSelected(true);
            selectToolbarItem(id);
        } else if (id == R.id.iv_size_1) {
            sizeSmallButton.setSelected(true);
            selectPenSize(id);
        } else if (id == R.id.iv_size_2) {
            sizeMediumButton.setSelected(true);
            selectPenSize(id);
        } else if (id == R.id.iv_size_3) {
            sizeLargeButton.setSelected(true);
            selectPenSize(id);
        }
    }

    /**
     * Handles the ClickThrottle-bound buttons. Undo and redo notify the listener so the host can
     * refresh, and moving between boards checks login first, then VIP.
     */
    @Override
    public void onThrottleClick(View v) {
        if (!enabled) {
            return;
        }
        if (toolBoxListener != null) {
            toolBoxListener.onToolsHidden();
        }
        hidePopups();
        int id = v.getId();
        if (id == R.id.iv_revoke) {
            DoodleManager.getInstance().undoCurrentBoard();
            notifyHistoryChanged();
        } else if (id == R.id.iv_resume) {
            DoodleManager.getInstance().redoCurrentBoard();
            notifyHistoryChanged();
        } else if (id == R.id.iv_add) {
            this.selectPenTool();
            if (toolBoxListener != null) {
                toolBoxListener.onPageAdded();
            }
        } else if (id == R.id.iv_pre) {
            this.selectPenTool();
            // Not logged in: shows a toast, opens the login screen and stays on this board. Logged
            // in without VIP: shows a toast only.
            if (!DensityUtil.isLoggedIn()) {
                DensityUtil.showToast(getContext(), R.string.bb_please_login);
                Router.getInstance().build("/act/LoginActivity").navigation();
                return;
            }
            if (!DensityUtil.isVip()) {
                DensityUtil.showToast(getContext(), R.string.bb_no_vip_tip);
                return;
            }
            DoodleManager.getInstance().openPreviousBoard();
        } else if (id == R.id.iv_next) {
            this.selectPenTool();
            if (!DensityUtil.isLoggedIn()) {
                DensityUtil.showToast(getContext(), R.string.bb_please_login);
                Router.getInstance().build("/act/LoginActivity").navigation();
                return;
            }
            if (!DensityUtil.isVip()) {
                DensityUtil.showToast(getContext(), R.string.bb_no_vip_tip);
                return;
            }
            DoodleManager.getInstance().openNextBoard();
        } else if (id == R.id.iv_share) {
            if (toolBoxListener != null) {
                toolBoxListener.onShareClicked();
            }
        } else if (id == R.id.tv_page_count) {
            // Only VIP users get the thumbnail dialog. For others the tap does nothing.
            if (!DensityUtil.isVip()) {
                return;
            }
            // cancel(true) only asks the running task to stop. createThumbnails may still finish,
            // but the cancelled task's onPostExecute does not run.
            if (pageRefreshTask != null) {
                pageRefreshTask.cancel(true);
            }
            pageRefreshTask = new PageRefreshTask();
            pageRefreshTask.execute();
        }
    }

    public void updateUndoRedo() {
        revokeButton.setEnabled(DoodleManager.getInstance().currentCanUndo());
        resumeButton.setEnabled(DoodleManager.getInstance().currentCanRedo());
    }

    /**
     * Example: 3 boards with current index 0. The counter shows "1/3", previous is disabled and
     * next is enabled. Adding is allowed only while there are fewer than 10 boards.
     */
    public void updatePageIndicator() {
        int pageCount = DoodleManager.getInstance().getBoardStore().getCount();
        int currentIndex = DoodleManager.getInstance().getBoardStore().getCurrentIndex();
        addPageButton.setEnabled(pageCount < 10);
        nextPageButton.setEnabled(currentIndex != pageCount - 1);
        prePageButton.setEnabled(currentIndex != 0);
        pageCountText.setText(String.format(Locale.getDefault(),
                "%d/%d", currentIndex + 1, pageCount));
    }

    /**
     * Selects the size button matching the stored size within the group (sharp or normal) that the
     * sharp flag picks.
     */
    public final void updateSizeSelection() {
        boolean sharp = DoodleManager.getInstance().getSettings().isSharp();
        int size = DoodleManager.getInstance().getSettings().getPenSize();
        sizeSmallButton.setSelected(sharp ? size == PenSizes.SHARP_SMALL : size == PenSizes.SMALL);
        sizeMediumButton.setSelected(sharp ? size == PenSizes.SHARP_MEDIUM : size == PenSizes.MEDIUM);
        sizeLargeButton.setSelected(sharp ? size == PenSizes.SHARP_LARGE : size == PenSizes.LARGE);

        sharpCheckBox.setVisibility(View.VISIBLE);
        // The listener is removed while the checkbox is set from the settings, so this sync does
        // not trigger onSharpChanged.
        sharpCheckBox.setOnCheckedChangeListener(null);
        sharpCheckBox.setChecked(DoodleManager.getInstance().getSettings().isSharp());
        sharpCheckBox.setOnCheckedChangeListener(this::onSharpChanged);
    }

    /**
     * Field initialisers run right after the superclass constructor, so this is assigned before
     * initViews passes it to the colour buttons.
     */
    public OnClickListener penColorClickListener = this::onPenColorClick;

    /**
     * Stores the colour, then selects the button whose constant equals it. A value matching none
     * of the five leaves all of them unselected.
     */
    public void setPenColor(int color) {
        DoodleManager.getInstance().getSettings().setPenColor(color);
        penRedButton.setSelected(color == -113598);
        penBlueButton.setSelected(color == -12668674);
        penWhiteButton.setSelected(color == Color.WHITE);
        penYellowButton.setSelected(color == -8406);
        penGreenButton.setSelected(color == -14754540);
    }

    /**
     * The size comes from the tapped slot and the current sharp flag.
     */
    public final void setPenSize(int id) {
        int size;
        boolean sharp = DoodleManager.getInstance().getSettings().isSharp();
        if (id == R.id.iv_size_1) {
            size = sharp ? PenSizes.SHARP_SMALL : PenSizes.SMALL;
        } else if (id == R.id.iv_size_2) {
            size = sharp ? PenSizes.SHARP_MEDIUM : PenSizes.MEDIUM;
        } else if (id == R.id.iv_size_3) {
            size = sharp ? PenSizes.SHARP_LARGE : PenSizes.LARGE;
        } else {
            // Any other id stores the literal size 5.
            size = 5;
        }
        DoodleManager.getInstance().getSettings().setPenSize(size);
    }

    /**
     * Creates a new dialog each time. Closing it returns to the pen tool, and board deletions are
     * ignored here.
     */
    public final void showBoardThumbDialog() {
        boardThumbDialog = new BoardThumbDialog();
        boardThumbDialog.setListener(new BoardThumbDialog.DismissListener() {
            @Override
            public void onDismiss() {
                selectPenTool();
            }

            @Override
            public void onBoardDeleted() {

            }
        });
        // The cast requires this view's context to be a FragmentActivity; any other context throws
        // ClassCastException.
        DensityUtil.showDialog((FragmentActivity) getContext(), boardThumbDialog);
    }

    /**
     * Anchored to the add-page button with Gravity.TOP and a y offset of minus 12 dp. Closing it
     * reselects the pen.
     */
    public void showPenPopup() {
        PopupWindow penPopup = new PenPopup(getContext());
        penPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectPenTool();
            }
        });
        DensityUtil.showPopup(penPopup, addPageButton, 0, -DensityUtil.dp2px(getContext(), 12), Gravity.TOP);
    }
}
