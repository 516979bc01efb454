/*
 * Sends the trimmed text of one input field as feedback, together with the session token, and
 * closes the screen once the server accepts it. The loading dialog shows for the request and is
 * hidden in onComplete, which ApiCallback calls after either outcome.
 */
package com.tool.doodle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tool.doodle.R;
import com.tool.doodlesdk.activity.DoodleBaseActivity;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.DensityUtil;
import unnamed.UserSession;

/**
 * Sends the logged-in user's feedback to the server; empty text is refused.
 */
public class FeedbackActivity extends DoodleBaseActivity implements View.OnClickListener {

    public EditText feedbackEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        feedbackEdit = findViewById(R.id.et_feedback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_send) {
            sendFeedback(feedbackEdit.getText().toString().trim());
        }
    }

    public final void sendFeedback(String content) {
        // The caller trims the input, so whitespace-only text also ends here with a toast and no
        // request.
        if (TextUtils.isEmpty(content)) {
            DensityUtil.showToast(this, R.string.feedback_empty);
            return;
        }
        showLoading();
        ApiClient.getInstance().create(ApiService.class).feedback(UserSession.getInstance().token, content)
                .enqueue(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        DensityUtil.showToast(FeedbackActivity.this, R.string.feedback_thanks);
                        // The screen closes only on success. On error the toast shows the server's
                        // text, and the typed feedback stays for another try.
                        finish();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        DensityUtil.showToast(FeedbackActivity.this, errorMsg);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }
}
