/*
 * An edit text that shows a clear icon in its right compound drawable slot while it holds text,
 * and empties itself when that icon area is tapped. init picks the icon, then registers the view
 * as its own focus and text listener. onTextChanged and onFocusChange both go through
 * setClearIconVisible, which rewrites only the right slot. With focusClear set, the icon stays
 * hidden whenever the view lacks focus.
 */
package com.tool.doodle.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.tool.doodle.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Icon placed in the right slot; its bounds are set once in init, and onTouchEvent reuses its
     * intrinsic width as the tap area.
     */
    public Drawable clearIcon;
    /**
     * When false, onFocusChange does nothing and the icon follows text length alone.
     */
    public boolean focusClear = false;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init runs after super, so getCompoundDrawables already reflects any drawableRight given
        // in XML.
        init();
    }

    public final void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearIcon = getCompoundDrawables()[2];
        // Without an XML right drawable, the default mipmap icon is used.
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.icon_input_close);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the icon would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // The view starts with the icon hidden, which also clears the slot read above; from here
        // on clearIcon is the only reference to it.
        setClearIconVisible(false);

        // Registering itself means a later outside call to setOnFocusChangeListener replaces this
        // behaviour.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusClear) {
            if (hasFocus) {
                // On gaining focus the icon appears only if there is text.
                setClearIconVisible(getText().length() > 0);
            } else {
                setClearIconVisible(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit re-checks emptiness: typing the first character shows the icon and deleting
        // the last hides it, including the setText("") from onTouchEvent.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first press while an error is showing only clears the error and restores the icon;
        // returning false on ACTION_DOWN drops the rest of that gesture, so this tap neither
        // clears text nor moves the cursor.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !TextUtils.isEmpty(getError())) {
            setError(null, null);
            setClearIconVisible(getText().length() > 0);
            return false;
        } else {
            if (getCompoundDrawables()[2] != null) {
                // Tap area is a band of icon width left of the right padding, with no vertical
                // check: width 600, paddingRight 20, icon 48 gives 532 < x < 580.
                boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                        && (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    this.setText("");
                }
            }
        }
        // super still runs, so normal cursor and selection handling happens even after a clear.
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        // Showing the icon always removes any error message first.
        if (visible && !TextUtils.isEmpty(getError())) {
            setError(null);
        }
        Drawable right = visible ? clearIcon : null;
        // focusClear overrides a visible request while unfocused.
        if (visible && focusClear && !hasFocus()) {
            right = null;
        }

        if (getCompoundDrawables()[2] != right) {
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], null,
                    getCompoundDrawables()[3]);
        }

        // Rewrites only the right slot and copies the other three slots through unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    /**
     * 设置仅在聚焦时显示右侧的清空控件
     */
    public void setFocusClear(boolean focusClear) {
        // The new value is not applied at once; it takes effect on the next focus or text change.
        this.focusClear = focusClear;
    }
}
