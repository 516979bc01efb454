/*
 * Signs the user in through WeChat and then loads their membership. The agreement row toggles
 * agreeIcon's selected state, which gates the login button. A throttled tap sends a WeChat auth
 * request, and the result comes back as an event to onMessageEvent. A successful code is exchanged
 * with the server in loginWithCode, and the result is kept in UserSession and shared preferences.
 * requestMemberAuthority then fetches, stores and announces the member info before the screen
 * closes. The activity registers for events and for the WeChat refresh broadcast in onCreate, and
 * removes both in onDestroy.
 */
package com.tool.doodle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tool.baselib.BaseApplication;
import com.tool.doodle.R;
import com.tool.doodle.http.model.LoginResp;
import com.tool.doodle.http.model.MemberAuthorityResp;
import com.tool.doodlesdk.activity.DoodleBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.EventBus;
import unnamed.EventRegistry;
import unnamed.GsonUtil;
import unnamed.ListUtils;
import unnamed.LoginEvent;
import unnamed.SpUtil;
import unnamed.SpanUtil;
import unnamed.ClickThrottle;
import unnamed.ApiService;
import unnamed.UserSession;
import unnamed.DensityUtil;

/**
 * 用户登录
 */
@Route(path = "/act/LoginActivity")
public class LoginActivity extends DoodleBaseActivity implements View.OnClickListener, ClickThrottle.OnThrottleClickListener {

    public IWXAPI wxApi = null;
    public BroadcastReceiver refreshReceiver;
    /**
     * Its selected flag records whether the user accepted the agreements; both onClick and
     * onThrottleClick read it.
     */
    public ImageView agreeIcon;
    public LinearLayout wechatLoginLayout;
    public TextView policyText;

    public final void initViews() {
        View backLayout = findViewById(R.id.iv_back);
        backLayout.setOnClickListener(this);
        agreeIcon = findViewById(R.id.iv_agree);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("登录");

        wechatLoginLayout = findViewById(R.id.ll_wechat_login);
        // The button starts with the unable background, and onClick swaps it each time the
        // agreement is toggled, so the background and agreeIcon's state stay in step.
        wechatLoginLayout.setBackgroundResource(R.drawable.bg_tv_wx_login_unable);
        policyText = findViewById(R.id.tv_policy);
    }

    public void sendWechatAuth() {
        // The loading indicator stays up until the login event reaches onMessageEvent, which hides
        // it.
        showLoading();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxApi.sendReq(req);
    }

    public final void requestMemberAuthority() {
        showLoading();
        ApiClient.getInstance().create(ApiService.class).getMemberAuthority().enqueue(new ApiCallback<MemberAuthorityResp>() {
            @Override
            public void onSuccess(MemberAuthorityResp response) {
                // An empty member list means the user has no membership: the session takes the
                // empty response, and the stored copy under sp_key_member_info is overwritten with
                // an empty string rather than removed. Otherwise the session and the stored JSON
                // change only when verifyMemberInfo returns true. A member event is posted after
                // either branch.
                if (ListUtils.isEmpty(response.members)) {
                    //这里把数据都干掉，保持跟服务端一致
                    UserSession.getInstance().memberInfo = response;
                    SpUtil.put(LoginActivity.this, "sp_key_member_info", "");
                } else {
                    //需要比较判断是否需要做存储
                    boolean needSave = UserSession.getInstance().verifyMemberInfo(response);
                    if (needSave) {
                        UserSession.getInstance().memberInfo = response;
                        String respString = GsonUtil.getGson().toJson(response);
                        SpUtil.put(LoginActivity.this, "sp_key_member_info", respString);
                    }
                }
                EventBus.postMemberEvent();
            }

            @Override
            public void onComplete() {
                // Hiding the loading view and finishing happen here rather than in onSuccess. The
                // login data is already saved before this request starts, so closing the screen
                // keeps the user signed in.
                super.onComplete();
                hideLoading();
                finish();
            }

            //获取会员信息失败也不影响登录
            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    public final void loginWithCode(String code) {
        // Exchanges the WeChat auth code, together with the app's user id, for login data. On
        // success the response is kept in UserSession and as JSON under sp_key_user_info before
        // the member request starts, so the stored login is in place first. On failure only a
        // toast appears and the screen stays open, so the user can tap login again.
        ApiClient.getInstance().create(ApiService.class).login(code, BaseApplication.instance.getAppUserId())
                .enqueue(new ApiCallback<LoginResp>() {

                    @Override
                    public void onSuccess(LoginResp response) {
                        UserSession.getInstance().saveLoginInfo(response);
                        String respString = GsonUtil.getGson().toJson(response);

                        SpUtil.put(LoginActivity.this, "sp_key_user_info", respString);
                        requestMemberAuthority();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public final void initPolicyLinks() {
        // The login button is bound through ClickThrottle and reports to onThrottleClick, while
        // the agreement row reports to the plain onClick.
        ClickThrottle.bind(wechatLoginLayout, this);
        findViewById(R.id.rl_policy).setOnClickListener(this);
        SpanUtil.setClickableLinks(policyText,
                "我已阅读并同意同意《服务协议》和《隐私政策》",
                new String[]{"《服务协议》", "《隐私政策》"},
                Color.parseColor("#FF8C00"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();
                        // SpanUtil tags each link view with its own text, so the tag strings
                        // must match the array passed to it exactly.
                        if ("《服务协议》".equals(tag)) {
                            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                            intent.putExtra("extra_title", getString(R.string.service_protocal));
                            intent.putExtra("extra_url", "https://policy.example/agreement/blackboard/vip_agreement.html");
                            startActivity(intent);
                        } else if ("《隐私政策》".equals(tag)) {
                            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                            intent.putExtra("extra_title", getString(R.string.privacy_policy));
                            intent.putExtra("extra_url", "https://policy.example/agreement/blackboard/private_agreement.html");
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_policy) {
            // Each tap flips the selected flag and keeps the button background and the checkbox
            // image in step with it; onThrottleClick reads this flag before any login attempt.
            if (agreeIcon.isSelected()) {
                wechatLoginLayout.setBackgroundResource(R.drawable.bg_tv_wx_login_unable);
                agreeIcon.setImageResource(R.mipmap.icon_cb_unchecked);
                agreeIcon.setSelected(false);
            } else {
                wechatLoginLayout.setBackgroundResource(R.drawable.bg_tv_wx_login_enable);
                agreeIcon.setImageResource(R.mipmap.icon_cb_checked);
                agreeIcon.setSelected(true);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        EventRegistry.getInstance().register(this);
        initViews();
        initPolicyLinks();

        // The third argument asks the SDK to check the WeChat app's signature.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // WeChat broadcasts this action when it wants apps to register again, so the app id is
        // registered once more here, until onDestroy.
        registerReceiver(refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventRegistry.getInstance().unregister(this);
        // These calls undo the registrations made in onCreate; without them this finished activity
        // would keep receiving events and broadcasts.
        unregisterReceiver(refreshReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBus event) {
        switch (event.type) {
            // The login event is the WeChat auth result. On success its code is sent to the server,
            // and on failure the message from WeChat is shown.
            case EventBus.TYPE_LOGIN:
                // Loading is hidden for both outcomes. loginWithCode does not show it again, but
                // requestMemberAuthority does once the login succeeds.
                hideLoading();
                LoginEvent loginEvent = (LoginEvent) event.payload;
                if (loginEvent.success) {
                    loginWithCode(loginEvent.code);
                } else {
                    Toast.makeText(LoginActivity.this, loginEvent.message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_wechat_login) {
            // Without agreement no request is sent, and only a toast is shown.
            if (agreeIcon.isSelected()){
                sendWechatAuth();
            } else {
                DensityUtil.showToast(this, "请阅读并同意隐私政策和服务协议！");
            }
        }
    }
}
