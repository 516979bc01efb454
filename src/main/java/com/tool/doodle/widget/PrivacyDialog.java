/*
 * A consent dialog that builds its own view in onCreateDialog, shows agreement text as inline HTML
 * in a WebView, and reports the user's choice through ConsentListener. Link taps inside the
 * WebView are intercepted, and the two known agreement links open WebActivity with a title and URL
 * extra instead of navigating in place. Back and outside touches cannot close it; the left and
 * right views notify the listener and then dismiss when the activity and fragment still allow it.
 */
package com.tool.doodle.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tool.doodle.R;
import com.tool.doodle.activity.WebActivity;

import unnamed.DensityUtil;

/**
 * 隐私政策对话框
 */
public class PrivacyDialog extends DialogFragment implements View.OnClickListener {

    public WebView webView;

    public TextView leftView;
    public TextView rightView;

    /**
     * When null, the choice is not reported, but the buttons still dismiss the dialog.
     */
    public ConsentListener listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        final Dialog dialog;
        //通过LayoutInflater获取view
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_policy, null);

        // bindViews must run first because loadPrivacyContent reads webView.
        bindViews(view);
        loadPrivacyContent();

        dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // 设置点击back键不关闭
        dialog.setCancelable(false);

        // Returning true consumes the back key; every other key passes through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // Width is fixed at 350 dp converted to pixels, while height wraps the content.
        int widthPixels = DensityUtil.dp2px(context, 350);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning flags replaces every existing window flag with dim-behind alone; dimAmount 0.5
        // darkens the content behind by half.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);

        window.setLayout(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    public final void loadPrivacyContent() {
        LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // The WebView gets 30% of the height from DensityUtil.getHeight, so 2000 gives 600; the
        // cast requires a LinearLayout parent.
        layoutParameters.height = DensityUtil.getHeight(getActivity()) * 30 / 100;

        final String privacyAgreement = "https://docs.example/agreement/blackboard/private_agreement.html";
        final String vipAgreement = "https://docs.example/agreement/blackboard/vip_agreement.html";

        final String agreementContent = "<style> a{ text-decoration:none} </style><div>欢迎使用电子黑板~</div><br>\n" +
                "<div style=\"font-size:14px\">在使用我们的产品和服务前，请您先阅读并同意<a text-decoration:none href=\"" + privacyAgreement + "\"><font color=\\\"#3462FF\\\">《隐私保护声明》</font></a>、<a href=\"" + vipAgreement + "\"><font color=\\\"#3462FF\\\">《服务协议》</font></a>。我们将严格按照上述协议为您提供服务，保证您的信息安全。</div>";

        // A null base URL is enough because both links are absolute.
        webView.loadDataWithBaseURL(null, agreementContent, "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is exact string equality, so only these two URLs open WebActivity.
                if (vipAgreement.equals(url)) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("extra_title", getString(R.string.service_protocal));
                    intent.putExtra("extra_url", vipAgreement);
                    startActivity(intent);
                } else if (privacyAgreement.equals(url)) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("extra_title", getString(R.string.privacy_policy));
                    intent.putExtra("extra_url", privacyAgreement);
                    startActivity(intent);
                }
                // Returning true for every URL keeps the WebView itself from ever navigating away
                // from the inline text.
                return true;
            }
        });
    }

    public final void bindViews(View view) {
        webView = view.findViewById(R.id.webview);

        leftView = view.findViewById(R.id.tv_left);
        leftView.setOnClickListener(this);
        rightView = view.findViewById(R.id.tv_right);
        rightView.setOnClickListener(this);
    }

    public void setListener(ConsentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            // The listener is notified before the checks, so the callback runs even when the
            // activity is finishing.
            if (listener != null) {
                listener.onRefuse();
            }

            // Nothing is dismissed when the activity is missing or already finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Dismiss happens only when the dialog exists and isAdded() holds. This avoids calling dismiss()
            // in a state where it cannot run.
            if (getDialog() == null || !isAdded()) {
                return;
            }
            dismiss();
        } else if (v.getId() == R.id.tv_right) {
            if (listener != null) {
                // Same order as refusal: notify first, then dismiss only if the activity and
                // fragment still allow it.
                listener.onAgree();
            }

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (getDialog() == null || !isAdded()) {
                return;
            }
            dismiss();
        }
    }

    /**
     * onRefuse is called by the left view and onAgree by the right view, before the dialog is
     * dismissed.
     */
    public interface ConsentListener {
        void onRefuse();

        void onAgree();
    }
}
