/*
 * Base for the SDK's dialog fragments: each dialog is created without a title bar and, once
 * started, its window stops dimming the screen behind it by setting the dim amount to zero.
 */
package com.tool.doodlesdk.widget;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * dialog基类
 */

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }
}
