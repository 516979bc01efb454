/*
 * Runs the home board screen on top of DoodleActivity. It sets up the shared DoodleManager, makes
 * sure one board exists, and wires the more button, page adds, background cycling, sharing and
 * tool saves to the manager or to base-class requests. A consent flag in shared preferences gates
 * the first launch: agreeing starts crash reporting and shows the guide, and refusing closes the
 * app's task. The popup menu is kept in a field so that hiding the tools can dismiss it.
 */
package com.tool.doodle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import com.tencent.bugly.crashreport.CrashReport;
import com.tool.doodle.R;
import com.tool.doodle.widget.GuideDialog;
import com.tool.doodle.widget.PrivacyDialog;
import com.tool.doodle.widget.SelectFileDialog;
import com.tool.doodlesdk.activity.DoodleActivity;
import com.tool.doodlesdk.bean.DoodleFile;

import unnamed.DensityUtil;
import unnamed.DoodleManager;
import unnamed.DoodleSettings;
import unnamed.ListUtils;
import unnamed.SaveCallback;
import unnamed.SpUtil;

/**
 * The home screen: the board with its toolbar, and the more menu (saved boards, settings). On the
 * first launch it asks for the privacy policy, then shows the guide.
 */
public class DoodleHomeActivity extends DoodleActivity {
    public static final String KEY_AGREE_PRIVACY = "sp_key_agree_privacy_policy";
    /** The background button goes round these colours: blackboard green, black, blue. */
    public static final int[] BACKGROUNDS = {DoodleSettings.DEFAULT_BACKGROUND, Color.BLACK, 0xFF1C2A4A};

    public PopupMenu moreMenu;

    @Override
    public int getLayoutId() {
        return R.layout.act_doodle_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The manager is initialised with the screen density before super.onCreate, so it is ready
        // before any of the base activity's creation runs.
        DoodleManager.getInstance().init(this, getResources().getDisplayMetrics().densityDpi);
        super.onCreate(savedInstanceState);
        // the first page
        if (DoodleManager.getInstance().getBoardStore().getCount() == 0) {
            // An empty board store gets one board, named by the next sequence number, so the
            // screen never opens with no board at all.
            DoodleManager.getInstance().openBoard(String.valueOf(ListUtils.nextSeq()));
        }
        navBarLayout.updatePageIndicator();
        moreButton.setOnClickListener(this::showMoreMenu);
        // The stored flag defaults to false, so the consent dialog shows on every launch until the
        // user has agreed once.
        if (!(boolean) SpUtil.get(this, KEY_AGREE_PRIVACY, false)) {
            showPrivacyDialog();
        }
    }

    /** The toolbar's VIP flag follows the login, which may have changed on another screen. */
    @Override
    public void onResume() {
        super.onResume();
        navBarLayout.updateVipFlag();
    }

    public void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog();
        dialog.setListener(new PrivacyDialog.ConsentListener() {
            @Override
            public void onRefuse() {
                // Refusing closes every activity of this task, not just this screen.
                finishAffinity();
            }

            @Override
            public void onAgree() {
                SpUtil.put(DoodleHomeActivity.this, KEY_AGREE_PRIVACY, true);
                // Crash reporting starts only after consent, never on a launch that is still
                // waiting for it.
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                DensityUtil.showDialog(DoodleHomeActivity.this, new GuideDialog());
            }
        });
        DensityUtil.showDialog(this, dialog);
    }

    public void showMoreMenu(View anchor) {
        // A new menu is built on each tap, and the field keeps the latest one for onToolsHidden to
        // dismiss.
        moreMenu = new PopupMenu(this, anchor);
        moreMenu.getMenu().add(0, R.id.menu_open_file, 0, R.string.bb_open_file);
        moreMenu.getMenu().add(0, R.id.menu_settings, 1, R.string.bb_settings);
        moreMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_settings) {
                startActivity(new Intent(this, SettingActivity.class));
            } else {
                showFileDialog();
            }
            return true;
        });
        moreMenu.show();
    }

    /** The saved boards; a pick opens that board (storage permission first) with the loading view shown until it is loaded. */
    public void showFileDialog() {
        SelectFileDialog dialog = new SelectFileDialog();
        dialog.setListener(new SelectFileDialog.OnFileSelectListener() {
            @Override
            public void onFileSelected(DoodleFile file, SelectFileDialog selectFileDialog) {
                selectFileDialog.dismiss();
                // The dialog is dismissed and the picked file is kept on the shared manager before
                // the permission request, which itself receives only the path.
                DoodleManager.getInstance().pickedFile = file;
                requestSignaturePermission(file.filePath);
            }

            @Override
            public void onDismiss() {
            }
        });
        DensityUtil.showDialog(this, dialog);
    }

    @Override
    public void onToolAction(int type, SaveCallback saveCallback) {
        requestSavePermission(type, saveCallback);
    }

    /** A new page goes last and becomes the current one. */
    @Override
    public void onPageAdded() {
        DoodleManager.getInstance().openBoard(String.valueOf(ListUtils.nextSeq()));
    }

    @Override
    public void onBackgroundClicked() {
        DoodleSettings settings = DoodleManager.getInstance().getSettings();
        // Starts at 0, so a colour not in BACKGROUNDS goes to the first entry. A match picks the
        // entry after it, wrapping round: black (index 1) gives 0xFF1C2A4A, and 0xFF1C2A4A (index
        // 2) gives index 0.
        int next = 0;
        for (int i = 0; i < BACKGROUNDS.length; i++) {
            if (BACKGROUNDS[i] == settings.getBackgroundColor()) {
                next = (i + 1) % BACKGROUNDS.length;
            }
        }
        settings.setBackgroundColor(BACKGROUNDS[next]);
        DoodleManager.getInstance().redrawCurrentBoard();
    }

    @Override
    public void onShareClicked() {
        shareBoard();
    }

    @Override
    public void onToolsHidden() {
        // Null until the more menu has been opened once.
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
    }
}
