/*
 * Dialog fragment that shows the permissions layout against the end edge of the screen, vertically
 * centred, over a transparent window background. Both a touch outside it and the back key dismiss
 * it.
 */
package com.tool.doodlesdk.widget;

import com.tool.doodle.R;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;


public class PermissionsDialog extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 点击dialog以外的区域，dialog消失
        dialog.setCanceledOnTouchOutside(true);
        // Cancelable also lets the back key dismiss the dialog.
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permissions, container, false);
        // 设置dialog的弹出位置
        Window window = this.requireDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // 背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }
}
