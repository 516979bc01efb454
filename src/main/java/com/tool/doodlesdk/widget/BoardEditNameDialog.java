/*
 * Asks the user for a doodle name and returns it through a listener. The field is prefilled either
 * with the current doodle file's name or with an automatic date-based name. The automatic name is
 * kept in shared preferences under key_next_name as a date, a hyphen and a counter; onCreateView
 * creates or reuses it, and onClick advances the counter when the user confirms that exact name.
 * Back and outside touches are ignored, so only the confirm or cancel views close the dialog, and
 * its window is centred, wrap-sized and transparent.
 */
package com.tool.doodlesdk.widget;

import com.tool.doodle.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tool.doodlesdk.bean.DoodleFile;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.DensityUtil;
import unnamed.DoodleManager;
import unnamed.SpUtil;

/**
 * 重命名dialog
 */
public class BoardEditNameDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Receives the confirmed name or a cancel. It may be null, in which case the buttons still act
     * on the dialog.
     */
    public NameListener listener;
    /**
     * Assigned in onCreateView; onClick reads it, so clicks rely on the view having been created.
     */
    public EditText nameInput;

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

    /**
     * Returns the stored name up to its last hyphen. For a stored yyyy-MM-dd date followed by -3,
     * the result is the whole date, because the date's own hyphens come earlier. Returns null when
     * nothing is stored or the value has no hyphen.
     */
    public final String getBaseName() {
        String nextName = (String) SpUtil.get(getContext(), "key_next_name", "");
        if (TextUtils.isEmpty(nextName)) {
            return null;
        }

        int index = nextName.lastIndexOf("-");
        if (index == -1) {
            return null;
        }

        return nextName.substring(0, index);
    }

    /**
     * Parses the counter after the last hyphen of the stored name, so a date followed by -3 yields
     * 3. An empty value gives 1 and a value with no hyphen gives 0. A non-numeric suffix makes
     * Integer.parseInt throw NumberFormatException.
     */
    public final int getNameIndex() {
        String nextName = (String) SpUtil.get(getContext(), "key_next_name", "");
        if (TextUtils.isEmpty(nextName)) {
            return 1;
        }

        int index = nextName.lastIndexOf("-");
        if (index == -1) {
            return 0;
        }

        return Integer.parseInt(nextName.substring(index + 1));
    }

    /**
     * Stored automatic name, or the empty string when none has been saved.
     */
    public final String getNextName() {
        return (String) SpUtil.get(getContext(), "key_next_name", "");
    }

    public void setListener(NameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // 确认修改名称
            String name = nameInput.getText().toString();

            // An empty name shows a prompt and keeps the dialog open.
            if (TextUtils.isEmpty(name)) {
                DensityUtil.showToast(getContext(), R.string.bb_input_name);
                return;
            }

            // The counter moves on only when the confirmed name is the suggested one. For example,
            // confirming a date-3 suggestion stores date-4 for next time, while an edited name
            // leaves the stored value unchanged.
            if (name.equals(getNextName())){
                String next = getBaseName() + "-" + (getNameIndex() + 1);
                SpUtil.put(getContext(), "key_next_name", next);
            }

            dismiss();

            if (listener != null) {
                listener.onConfirm(name);
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.iv_clear) {
            // Clears the field without closing the dialog.
            nameInput.setText("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bb_dialog_edit_name, container, false);

        root.findViewById(R.id.tv_confirm).setOnClickListener(this);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        root.findViewById(R.id.iv_clear).setOnClickListener(this);

        nameInput = root.findViewById(R.id.et_input);
        // An existing doodle file keeps its own name; the automatic counter is neither read nor
        // changed.
        DoodleFile doodleFile = DoodleManager.getInstance().getDoodleFile();
        if (doodleFile != null) {
            nameInput.setText(doodleFile.getFileName());
            nameInput.setSelection(nameInput.getText().toString().length());
        } else {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String today = dateFormat.format(calendar.getTime());
            // When the stored name belongs to today, it is suggested again unchanged. Otherwise
            // the counter restarts at today-1 and is saved at once; this covers another day,
            // nothing stored, and no hyphen, where getBaseName returns null.
            if (today.equals(getBaseName())) {
                nameInput.setText(getNextName());
            } else {
                String defName = today + "-" + 1;
                SpUtil.put(getContext(), "key_next_name", defName);
                nameInput.setText(defName);
            }

            nameInput.setSelection(nameInput.getText().toString().length());
        }

        nameInput.requestFocus();
        // The keyboard is shown after a 200 ms delay, giving the window time to attach and take
        // focus; showing it at once may have no effect. The view's own context stays valid if the
        // dialog has closed by then.
        nameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);            }
        }, 200);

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

    public interface NameListener {
        void onConfirm(String name);
        void onCancel();
    }

}
