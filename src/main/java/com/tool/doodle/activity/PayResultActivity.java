/*
 * Shows the outcome of a payment using two intent extras written by launch: titleStr sets the
 * title, and paySuccess chooses the icon and message. onCreate binds the views in initViews before
 * showResult reads the extras, because showResult writes into those fields.
 */
package com.tool.doodle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tool.doodle.R;
import com.tool.doodlesdk.activity.DoodleBaseActivity;

/**
 * @Description 支付结果页面
 */
public class PayResultActivity extends DoodleBaseActivity implements View.OnClickListener{

    public TextView titleView;
    public ImageView resultIcon;
    public TextView infoView;

    /**
     * Using this method keeps the extra keys in step with showResult; OpenVipActivity calls it
     * with paySuccess true.
     */
    public static void launch(Activity pActivity, String pTitle, boolean pPaySuccess) {
        Intent intent = new Intent(pActivity, PayResultActivity.class);
        intent.putExtra("titleStr", pTitle);
        intent.putExtra("paySuccess", pPaySuccess);
        pActivity.startActivity(intent);
    }

    public final void showResult(){
        Intent intent = getIntent();
        titleView.setText(intent.getStringExtra("titleStr"));
        // A missing extra defaults to false, so an intent built without launch shows the failure
        // state.
        boolean paySuccess = intent.getBooleanExtra("paySuccess", false);
        if(paySuccess){
            infoView.setText("支付成功");
            resultIcon.setImageResource(R.mipmap.share_icon_success);
        }else{
            infoView.setText("支付失败");
            resultIcon.setImageResource(R.mipmap.share_icon_fail);

        }

    }

    public final void initViews(){
        titleView = findViewById(R.id.tv_title);
        resultIcon = findViewById(R.id.iv_result);
        infoView = findViewById(R.id.tv_info);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_result);
        initViews();
        showResult();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.iv_back == id){
            finish();
        }
    }
}
