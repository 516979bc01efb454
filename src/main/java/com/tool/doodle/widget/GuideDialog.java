/*
 * A cancelable tip dialog fragment that inflates a guide layout, highlights one phrase inside its
 * tip text, and closes when its OK view is tapped. Every dismissal path, whether the OK view, an
 * outside touch or the back key, reaches onDismiss, which forwards it to the listener given
 * through setDismissListener when one has been set.
 */
package com.tool.doodle.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tool.doodle.R;
import com.tool.doodlesdk.widget.BaseDialogFragment;

import unnamed.SpanUtils;

public class GuideDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView tvTip;
    public TextView tvOk;
    /**
     * Optional; when null, dismissal is not reported to anyone.
     */
    public DialogInterface.OnDismissListener mDismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches and back presses close the dialog, and both also reach onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismissal handling runs before the caller is told.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_guide, container, false);
        tvTip = view.findViewById(R.id.tv_tip);
        tvOk = view.findViewById(R.id.tv_ok);
        // Only the OK view gets this click listener, and onClick acts only on its id.
        tvOk.setOnClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        //dialog背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // SpanUtils.highlight colours the given phrase where it appears inside the full tip
        // sentence.
        SpannableString spannableString = SpanUtils.highlight(Color.parseColor("#F81C1C"),
                "可以两指操作放大缩小移动，试一试", "两指操作");
        tvTip.setText(spannableString);

        return view;
    }
}
