package com.tool.doodle.wxapi;

import android.os.Bundle;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.LoginEvent;
import unnamed.EventBus;

/**
 * Receives WeChat callbacks and turns login results into LoginEvent posts through EventBus.
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType(); //类型：分享或登录等
        // Only the login (SendAuth) response is handled; other response types are ignored and the
        // activity is left open.
        if(type == ConstantsAPI.COMMAND_SENDAUTH) {
            //登录回调
            SendAuth.Resp response = (SendAuth.Resp) baseResp;
            switch (baseResp.errCode){
                // Only success carries the auth code; every other result posts a failure with a
                // message for the user.
                case BaseResp.ErrCode.ERR_OK://同意授权
                    EventBus.post(new LoginEvent(
                            response.code, true, ""
                    ));
                    finish();
                    break;
                // A denial and a cancel get their own messages; any other code falls to the generic
                // login failure.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    EventBus.post(new LoginEvent(false, "用户拒绝微信授权登录"
                    ));
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.post(new LoginEvent(false, "用户取消微信授权登录"
                    ));
                    finish();
                    break;
                default:
                    EventBus.post(new LoginEvent(false, "微信授权登录失败"
                    ));
                    finish();
                    break;
            }
        }
    }
}
