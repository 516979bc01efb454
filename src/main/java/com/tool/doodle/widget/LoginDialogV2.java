/*
 * A login dialog fragment with WeChat authorization and a one-second countdown on its get-code
 * view. onCreateView binds views and click listeners, creates the WeChat API object and registers
 * a receiver that repeats app registration on a refresh broadcast; onDestroyView unregisters it.
 * CountdownHandler drives the timer: message 1 runs tickCountdown, which reposts itself each
 * second until the counter drops below zero, then message 2 runs resetGetCodeButton. The handler
 * keeps only a weak reference, and both callbacks stop once the fragment is not added.
 */
package com.tool.doodle.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tool.doodle.R;
import com.tool.doodlesdk.widget.BaseDialogFragment;

import java.lang.ref.WeakReference;

import unnamed.PhoneUtils;
import unnamed.ClickThrottle;

public class LoginDialogV2 extends BaseDialogFragment implements ClickThrottle.OnThrottleClickListener {

    /**
     * Next value to display; begins at 60 and resetGetCodeButton puts it back to 60.
     */
    public int countdown = 60;
    public ImageView closeView;
    public EditText phoneEdit;
    public TextView getCodeView;
    public TextView loginView;
    public TextView wxLoginView;
    /**
     * Assigned in bindViews, so it is null before the view is created.
     */
    public LoginDialogV2.CountdownHandler timerHandler;

    /**
     * Created in onCreateView; sendWxAuthRequest must not run before that.
     */
    public IWXAPI wxApi = null;
    /**
     * Stored so the exact registered instance can be unregistered in onDestroyView.
     */
    public BroadcastReceiver refreshReceiver;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //设置返回，触摸外部不消失
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches are ignored; the close and WeChat branches of onThrottleClick
        // are the only dismiss paths.
        dialog.setCancelable(false);
        return dialog;
    }

    public final void resetGetCodeButton() {
        // This is skipped once the dialog is no longer added, so late handler messages do not
        // update views that are gone.
        if (!isAdded())
            return;
        getCodeView.setText("重新获取");
        getCodeView.setEnabled(true);
        // Resetting the counter lets a later tap run a full countdown again.
        countdown = 60;
    }

    public final void tickCountdown() {
        if (!isAdded())
            return;
        // Shows the current value, then decrements: ticks read "60s" down to "0s", countdown
        // reaches -1, and message 2 is sent without delay, 61 ticks in all.
        getCodeView.setText(countdown + "s");
        // Keeping the view disabled blocks taps that would start a parallel message-1 chain.
        getCodeView.setEnabled(false);
        countdown--;
        if (countdown < 0) {
            timerHandler.sendEmptyMessage(2);
        } else {
            timerHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public final void bindViews(View view) {
        phoneEdit = view.findViewById(R.id.et_phone);
        EditText codeEdit = view.findViewById(R.id.et_code);
        getCodeView = view.findViewById(R.id.tv_get_code);
        loginView = view.findViewById(R.id.tv_login);
        wxLoginView = view.findViewById(R.id.tv_login_wx);
        closeView = view.findViewById(R.id.iv_close);

        String phone = "";
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            Editable editable = phoneEdit.getText();
            Selection.setSelection(editable, editable.length());
        }
        // Built without an explicit Looper, so messages are handled on the thread creating the
        // view, the main thread here.
        timerHandler = new LoginDialogV2.CountdownHandler(this);
    }

    public void sendWxAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxApi.sendReq(req);
    }

    public final void bindClickListeners() {
        ClickThrottle.bind(wxLoginView, this);
        ClickThrottle.bind(getCodeView, this);
        ClickThrottle.bind(loginView, this);
        ClickThrottle.bind(closeView, this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            // A failed check only shows a toast; no countdown starts.
            if (!PhoneUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                Toast.makeText(requireContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Message 1 is handled on the next loop pass, so the first tick is immediate.
            timerHandler.sendEmptyMessage(1);
        } else if (id == R.id.tv_login_wx) {
            sendWxAuthRequest();
            // Closes the dialog as soon as the authorization request is sent.
            dismiss();
        } else if (id == R.id.tv_login) {

        } else if (id == R.id.iv_close) {
            dismiss();
            // Removing pending messages stops further ticks; when dismissed another way, leftover
            // ticks end at the isAdded check.
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);

        // Order matters: the click bindings use the fields set by bindViews.
        bindViews(view);
        bindClickListeners();

        DisplayMetrics dm = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        //dialog背景透明
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Context context = requireContext();
        // The final true requests app signature checking from the SDK.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // A receiver is registered on each view creation and unregistered in onDestroyView.
        context.registerReceiver(refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Repeats registration with the same app id whenever the refresh broadcast
                // arrives.
                wxApi.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, one unregister per created view.
        requireContext().unregisterReceiver(refreshReceiver);
    }

    public static class CountdownHandler extends Handler {
        public WeakReference<LoginDialogV2> dialogRef;

        public CountdownHandler(LoginDialogV2 dialog) {
            dialogRef = new WeakReference<LoginDialogV2>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared weak reference means the dialog is gone, so the message is dropped.
            if (dialogRef == null || dialogRef.get() == null) {
                return;
            }
            // Code 1 ticks, code 2 resets, anything else is ignored.
            switch (msg.what) {
                case 1:
                    dialogRef.get().tickCountdown();
                    break;
                case 2:
                    dialogRef.get().resetGetCodeButton();
                    break;
                default:
                    break;
            }
        }
    }
}
