/*
 * Receives WeChat Pay results. It gives the launching intent to the WeChat API, which calls
 * onResp, and reports success or failure through EventBus.postPayResult before finishing.
 * onNewIntent does the same hand-off for an intent that arrives while the activity already exists.
 */
package com.tool.doodle.wxapi;

import unnamed.EventBus;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;


/**
 * 微信支付结果回调页
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Receives WeChat Pay results and reports them through EventBus.postPayResult.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType(); //类型：分享或登录等
        // Responses of any other type are ignored and the activity stays open.
        if(type == 5){
            //微信支付结果回调
            switch (baseResp.errCode){
                case 0:
                    //支付成功
                    EventBus.postPayResult(true);
                    break;
               // Code -2 posts nothing, and any code other than 0 and -2 posts failure. All three
               // paths reach finish below.
               case -2:
                   //不发送结果
                    break;
                default:
                    //支付失败
                    EventBus.postPayResult(false);
                    break;
            }
            finish();
        }
    }
}
