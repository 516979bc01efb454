package com.tool.doodle.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tool.doodle.R;
import com.tool.doodlesdk.activity.DoodleBaseActivity;

/**
 * Shows a web page: the title bar shows "extra_title" and the WebView loads "extra_url".
 */
public class WebActivity extends DoodleBaseActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = findViewById(R.id.tv_title);
        // A missing extra leaves the title empty.
        titleView.setText(getIntent().getStringExtra("extra_title"));

        webView = findViewById(R.id.web_view);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }
}
