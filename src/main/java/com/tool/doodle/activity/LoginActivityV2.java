/*
 * Runs the verification-code countdown for a phone login screen. A throttled tap on the get-code
 * button checks the number with PhoneUtils and, if it is valid, posts message 1 to
 * CountdownHandler. Each message 1 calls updateCountdown, which shows the seconds left and
 * reschedules itself every second until the count drops below zero. Then message 2 calls
 * resetCountdown to enable the button again. onTextChanged enables the login button only for a
 * valid phone number.
 */
package com.tool.doodle.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tool.doodle.R;
import com.tool.doodlesdk.activity.DoodleBaseActivity;

import java.lang.ref.WeakReference;

import unnamed.PhoneUtils;
import unnamed.ClickThrottle;

public class LoginActivityV2 extends DoodleBaseActivity implements TextWatcher, ClickThrottle.OnThrottleClickListener {

    /**
     * The seconds to show next; updateCountdown reads and decrements it, and resetCountdown
     * restores it to 60.
     */
    public int countdown = 60;
    public EditText phoneInput;
    public TextView getCodeButton;
    public TextView loginButton;
    public CountdownHandler handler;

    public final void resetCountdown() {
        if (isFinishing()) {
            return;
        }
        getCodeButton.setText("重新获取");
        getCodeButton.setTextColor(Color.BLUE);
        getCodeButton.setEnabled(true);
        countdown = 60;
    }

    public final void updateCountdown() {
        // Returning early also ends the once-a-second chain, since the next message is only
        // scheduled below.
        if (isFinishing()) {
            return;
        }

        getCodeButton.setText(countdown + "s");
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setEnabled(false);
        // Example: starting at 60, the button shows 60s, 59s and so on once a second. After it
        // shows 0s the count becomes -1, so message 2 is sent at once and the button resets about
        // 60 seconds after the first tap.
        countdown--;
        if (countdown < 0) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public final void initViews() {
        phoneInput = findViewById(R.id.et_phone);
        EditText codeInput = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.tv_get_code);
        loginButton = findViewById(R.id.tv_login);

        String phone = "";
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            Editable etext = phoneInput.getText();
            Selection.setSelection(etext, etext.length());
        }

        // Created in onCreate on the main thread, so its messages run there and handleMessage can
        // update the views.
        handler = new CountdownHandler(this);
    }

    public final void bindListeners() {
        ImageView ivWechat = findViewById(R.id.iv_wechat);
        ClickThrottle.bind(ivWechat, this);
        ClickThrottle.bind(getCodeButton, this);
        ClickThrottle.bind(loginButton, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        initViews();
        bindListeners();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (PhoneUtils.isPhoneNumber(phoneInput.getText().toString())) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            if (!PhoneUtils.isPhoneNumber(phoneInput.getText().toString())) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            handler.sendEmptyMessage(1);
        }
    }

    public static class CountdownHandler extends Handler {
        /**
         * The handler holds the activity only weakly, so delayed messages still in the queue do
         * not keep a closed activity reachable; handleMessage drops them once the activity is
         * gone.
         */
        public WeakReference<LoginActivityV2> activityRef;

        public CountdownHandler(LoginActivityV2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activityRef.get().updateCountdown();
                    break;
                case 2:
                    activityRef.get().resetCountdown();
                    break;
                default:
                    break;
            }
        }
    }

}
