/*
 * Shows the account screen: avatar and nickname, VIP status, logout and account removal, policy
 * pages, feedback, and app sharing. updateUserInfo redraws every view that depends on login or VIP
 * state from the UserSession singleton; it runs in onResume and whenever a user-info event arrives
 * on the bus. Logout and account removal both ask first through showConfirmDialog, then clear the
 * session and the stored user and member preferences, redraw, and post a user-info event. Sharing
 * fetches a config whose JSON may replace the default link before the share dialog opens.
 */
package com.tool.doodle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.tool.doodle.R;
import com.tool.doodle.http.model.ConfigResp;
import com.tool.doodle.widget.ShareDialog;
import com.tool.doodlesdk.activity.DoodleBaseActivity;
import com.tool.doodlesdk.widget.BoardCommonDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ImageLoadHelper;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.DensityUtil;
import unnamed.EventBus;
import unnamed.EventRegistry;
import unnamed.SpUtil;
import unnamed.UserSession;

/**
 * @Description 我的设置页面，主要包含帐号信息，使用指南，意见反馈等功能
 */
public class SettingActivity extends DoodleBaseActivity implements View.OnClickListener {

    public ImageView headImage;
    public TextView nickNameView;
    public TextView exitButton;
    public TextView versionLabel;
    public LinearLayout memberStatusLayout;
    public TextView removeAccountButton;
    public TextView openVipButton;
    public TextView vipTimeView;
    public NestedScrollView scrollView;

    /**
     * Assigned in updateUserInfo, which onResume calls; the click handlers read it, so they depend
     * on onResume having run.
     */
    public UserSession userSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set and unregistered in onDestroy; onEvent receives
        // events only in between.
        EventRegistry.getInstance().register(this);
        setContentView(R.layout.act_setting);
        findViewById(R.id.iv_back).setOnClickListener(this);


        scrollView = findViewById(R.id.nsl);
        // The cast requires the scroll view's parent to be a LinearLayout. Width becomes 60% of
        // the screen: for example, a 1080 px screen gives (int)(1080*0.6) = 648 px.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
        int width = DensityUtil.getScreenWidth(this);
        //设置占比
        linearLayoutParams.width = (int)(width*0.6);
        scrollView.setLayoutParams(linearLayoutParams);

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("我的");
        exitButton = findViewById(R.id.tv_exit);
        removeAccountButton = findViewById(R.id.tv_remove_account);
        exitButton.setOnClickListener(this);
        removeAccountButton.setOnClickListener(this);
        findViewById(R.id.ll_head).setOnClickListener(this);
        findViewById(R.id.ll_service_protocal).setOnClickListener(this);
        findViewById(R.id.ll_private_policy).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.fl_share).setOnClickListener(this);
        findViewById(R.id.ll_intro).setOnClickListener(this);

        headImage = findViewById(R.id.head);
        nickNameView = findViewById(R.id.nick);
        TextView userNameView = findViewById(R.id.userId);

        versionLabel = findViewById(R.id.version_flag);
        memberStatusLayout = findViewById(R.id.ll_member_status);
        vipTimeView = findViewById(R.id.tv_vip_time);

        openVipButton = findViewById(R.id.tv_open_vip);
        openVipButton.setOnClickListener(this);

    }

    /**
     * A failed request shares the default link; a successful one reads the Config string as JSON
     * to look for an override.
     */
    public final void fetchShareLink(){
        showLoading();
        ApiClient.getInstance().create(ApiService.class).getConfig().enqueue(new ApiCallback<ConfigResp>() {
            @Override
            public void onError(String errorMsg) {
                shareAppLink("https://app-site.example");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();
            }

            @Override
            public void onSuccess(ConfigResp resp) {

                // Config is parsed as JSON, and only a shareLink key replaces the default. If the
                // JSON is invalid the exception is printed and the default stays, so both paths
                // still open the share dialog.
                String config = resp.Config;
                String shareUrl = "https://app-site.example";
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    if(jsonObject.has("shareLink")){
                        shareUrl = jsonObject.getString("shareLink");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shareAppLink(shareUrl);
            }
        });
    }

    public final void shareAppLink(String link){
        ShareDialog.ShareParams shareParams = new ShareDialog.ShareParams();
        // The link is appended directly after the fixed invitation text, with no separator.
        shareParams.text = "好用才好告诉你，一款简单的电子黑板，让你自由创作，下载地址" + link;
        showShareDialog(shareParams);
    }

    public final void updateUserInfo() {

        // The singleton is read again on each redraw so that later clicks see the current session.
        userSession = UserSession.getInstance();
        if (userSession.isLogin()) {
            versionLabel.setVisibility(View.VISIBLE);
            // An empty nickname leaves the view's previous text unchanged.
            if (!TextUtils.isEmpty(userSession.nickName)) {
                nickNameView.setText(userSession.nickName);
            }
            ImageLoadHelper.loadImage(headImage, userSession.headUrl, R.mipmap.icon_head_login);
            exitButton.setVisibility(View.VISIBLE);
            removeAccountButton.setVisibility(View.VISIBLE);
            memberStatusLayout.setVisibility(View.VISIBLE);
        } else {

            versionLabel.setVisibility(View.GONE);
            memberStatusLayout.setVisibility(View.GONE);
            nickNameView.setText("登录");
            headImage.setImageResource(R.mipmap.icon_head_unlogin);
            exitButton.setVisibility(View.GONE);
            removeAccountButton.setVisibility(View.GONE);
        }
        // VIP state is checked separately from login, giving three cases: a permanent VIP hides
        // both the button and the expiry, a time-limited VIP sees renew text plus the expiry time
        // followed by 到期, and a non-VIP sees the open button with no expiry.
        if (userSession.isVip()) {
            versionLabel.setText("VIP版");
            if(userSession.isPermanentVip()){
                // INVISIBLE keeps the space of the button and expiry text, unlike the GONE used
                // for non-VIP users.
                openVipButton.setVisibility(View.INVISIBLE);
                vipTimeView.setVisibility(View.INVISIBLE);

            }else{

                openVipButton.setText("续费vip");
                openVipButton.setVisibility(View.VISIBLE);
                vipTimeView.setVisibility(View.VISIBLE);
                vipTimeView.setText(userSession.getVipExpireTime() + "到期");
            }

        } else {
            openVipButton.setVisibility(View.VISIBLE);
            versionLabel.setText("免费版");
            openVipButton.setText("开通vip");
            vipTimeView.setVisibility(View.GONE);

        }

    }

    /** Asks before logout or account removal: cancel on the left, confirm on the right. */
    public final void showConfirmDialog(BoardCommonDialog.ButtonListener listener, String text) {
        // The dialog reads its message and button labels from the arguments bundle, while the
        // listener is set directly on the dialog object.
        BoardCommonDialog dialog = new BoardCommonDialog();
        dialog.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", text);
        bundle.putString("extra_text_left", getString(R.string.bb_cancel));
        bundle.putString("extra_text_right", getString(R.string.bb_confirm));
        dialog.setArguments(bundle);
        DensityUtil.showDialog(this, dialog);
    }

    public final void showShareDialog(ShareDialog.ShareParams pShareParams){
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setShareParams(pShareParams);
        DensityUtil.showDialog(this, shareDialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.tv_exit == id) {
            showConfirmDialog(new BoardCommonDialog.ButtonListener() {
                @Override
                public void onConfirm() {
                    // Clears the session, blanks both stored preferences (including
                    // sp_key_member_info, which OpenVipActivity writes), redraws this screen, then
                    // notifies other subscribers.
                    userSession.clear();
                    SpUtil.putString(SettingActivity.this, "sp_key_user_info", "");
                    SpUtil.putString(SettingActivity.this, "sp_key_member_info", "");
                    updateUserInfo();
                    EventBus.postUserInfoEvent();
                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.bb_confirm_exit));

        } else if (R.id.tv_remove_account == id) {
            showConfirmDialog(new BoardCommonDialog.ButtonListener() {
                @Override
                public void onConfirm() {

                    // Account removal confirms with its own text but runs the same local steps as
                    // logout.
                    userSession.clear();
                    SpUtil.putString(SettingActivity.this, "sp_key_user_info", "");
                    SpUtil.putString(SettingActivity.this, "sp_key_member_info", "");
                    updateUserInfo();
                    EventBus.postUserInfoEvent();

                }

                @Override
                public void onCancel() {

                }
            }, "确定注销账号吗？");

        } else if (R.id.ll_head == id) {

            // Tapping the header opens login only when logged out; when logged in it does nothing.
            if (!userSession.isLogin()) {
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
            }

        } else if (R.id.ll_about == id) {
            AboutActivity.start(SettingActivity.this);
        } else if (R.id.ll_feedback == id) {
            // Feedback requires login, so a logged-out user is sent to the login screen instead.
            if (!userSession.isLogin()) {
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }

        } else if (R.id.tv_open_vip == id) {
            Intent intent = new Intent(SettingActivity.this, OpenVipActivity.class);
            startActivity(intent);
        } else if (R.id.ll_service_protocal == id) {
            Intent intent = new Intent(SettingActivity.this, WebActivity.class);
            intent.putExtra("extra_title", getString(R.string.service_protocal));
            intent.putExtra("extra_url", "https://app-site.example/agreement/blackboard/vip_agreement.html");
            startActivity(intent);
        } else if (R.id.ll_private_policy == id) {
            Intent intent = new Intent(SettingActivity.this, WebActivity.class);
            intent.putExtra("extra_title", getString(R.string.privacy_policy));
            intent.putExtra("extra_url", "https://app-site.example/agreement/blackboard/private_agreement.html");
            startActivity(intent);
        } else if (R.id.fl_share == id) {
            //请求接口查询下载地址
            fetchShareLink();
        } else if (R.id.ll_intro == id) {
            Intent intent = new Intent(SettingActivity.this, WebActivity.class);
            intent.putExtra("extra_title", getString(R.string.board_intro));
            intent.putExtra("extra_url", "https://app-site.example/other/blackboard-usage/usage.html");
            startActivity(intent);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up changes made on other screens, such as logging in or
        // finishing a VIP purchase.
        updateUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventRegistry.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBus event) {
        // Only user-info events trigger a redraw; other event types are ignored.
        if(event.type == EventBus.TYPE_USER_INFO){
            updateUserInfo();
        }

    }

}
