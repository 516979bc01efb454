/*
 * Shows the rounded app logo for two seconds, then opens DoodleHomeActivity and closes itself. The
 * delayed Runnable is posted on the handler field, so onDestroy can cancel it.
 */
package com.tool.doodle.activity;

import unnamed.ImageLoadHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tool.doodle.R;
import com.tool.doodlesdk.activity.DoodleBaseActivity;


/**
 * @Description 启动页
 */
public class SplashActivity extends DoodleBaseActivity {

    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //已有实例被带到前台时，不需要重新启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finishing before setContentView skips both the layout and the timer.
            finish();
            return;
        }


        setContentView(R.layout.act_splash);
        // 30.0F is the corner radius passed to loadResourceRounded for the logo.
        ImageLoadHelper.loadResourceRounded(findViewById(R.id.iv_logo), R.mipmap.icon_app, 30.0F);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, DoodleHomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving before the delay ends opens no home screen.
        handler.removeCallbacksAndMessages(null);
    }
}
