/*
 * Shows a modal message with two buttons. The three texts come from the fragment arguments read in
 * onCreate, and the click callback is supplied through setListener. Outside touches and Back
 * cannot close the dialog, so only a button click dismisses it, and the dismissal happens before
 * the listener is told which button was pressed. The window is sized to its content, centred and
 * given a transparent background, so only the inflated layout is visible.
 */
package com.tool.doodlesdk.widget;

import com.tool.doodle.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;


/**
 * 通用对话框
 */

public class BoardCommonDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Receives the button result. When it is null, clicks still dismiss the dialog but report
     * nothing. It is held only in this field, not in the arguments.
     */
    public ButtonListener listener;
    /**
     * Message, left label and right label. They stay null when no arguments are set, and
     * onCreateView applies them to the views.
     */
    public String text;
    public String leftText;
    public String rightText;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes Back on key-down so setCancelable(false) also holds for
                // Back; other keys fall through.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return dialog;
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // Arguments must use the keys extra_text, extra_text_left and extra_text_right; a missing
        // key leaves its field null.
        if (getArguments() != null) {
            text = getArguments().getString("extra_text");
            leftText = getArguments().getString("extra_text_left");
            rightText = getArguments().getString("extra_text_right");
        }
    }

    @Override
    public void onClick(View v) {

        // The dialog is dismissed before either callback runs. The right view maps to onConfirm
        // and the left to onCancel; any other view only dismisses.
        dismiss();

        int id = v.getId();
        if (id == R.id.tv_right) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (id == R.id.tv_left) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bb_dialog_common, container, false);

        TextView tvLeft = root.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(this);
        tvLeft.setText(leftText);

        TextView tvRight = root.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        tvRight.setText(rightText);

        TextView tvText = root.findViewById(R.id.tv_text);
        tvText.setText(text);

        // Starts from the window's current attributes so that only width, height and gravity
        // change, and the transparent drawable removes the window's own background behind the
        // layout.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getDialog().getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return root;
    }

    public interface ButtonListener{
        void onConfirm();
        void onCancel();
    }

}
