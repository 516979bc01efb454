/*
 * Drives the login, settings, VIP purchase, pay result and free VIP screens in Robolectric against
 * a fresh AppServer per test that offers two goods, month and forever. Activities start through
 * start so the teardown can destroy them, and the singletons UserSession and ApiClient plus the
 * API URL property are reset after each test so nothing carries over. Server answers come back on
 * other threads, so waitFor polls in real time while advancing the main looper; pause moves the
 * looper clock on so throttled buttons take a second tap. login, member and vip set up the session
 * directly.
 */
package com.tool.doodle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tool.doodle.R;
import com.tool.doodle.http.model.MemberAuthorityResp;
import com.tool.doodle.widget.ClearEditText;
import com.tool.doodle.widget.LoginDialog;
import com.tool.doodle.widget.LoginDialogV2;
import com.tool.doodle.widget.ShareDialog;
import com.tool.doodle.widget.TaskDialog;
import com.tool.doodle.wxapi.WXEntryActivity;
import com.tool.doodle.wxapi.WXPayEntryActivity;
import com.tool.doodlesdk.widget.BoardCommonDialog;
import com.tool.doodlesdk.widget.NavBarLayout;
import com.tool.doodlesdk.widget.SavePopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.AppServer;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.AppConfig;
import unnamed.DensityUtil;
import unnamed.SpUtil;
import unnamed.UserSession;

/** The login, settings and VIP screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The application, used for preferences and intents that outlive any one activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by start; the teardown walks them to pause, stop and destroy each
     * activity.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        // The order matters: the tests expect month to be listed first and selected by default.
        server.addGood("month", "月度会员", "18", "30", 30);
        server.addGood("forever", "永久会员", "98", "198", 0);
        // Each test's server gets a new port and so a new URL; the property must be set before
        // AppConfig.init reads it, and clearing ApiClient.instance makes the next getInstance
        // build a client for that URL.
        System.setProperty(AppConfig.KEY_API_BASE_URL, server.start(0));
        AppConfig.init(context);
        ApiClient.instance = null;
    }

    @After
    public void stopServer() {
        // Destroys every activity still open; a test that destroys one itself removes it from the
        // list first.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // UserSession is a process-wide singleton, so a login would otherwise carry into the next
        // test.
        UserSession.getInstance().clear();
        System.clearProperty(AppConfig.KEY_API_BASE_URL);
        ApiClient.instance = null;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A ten-second budget in wall-clock time, because the server answers over real sockets on
        // other threads.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping gives those threads time to deliver, and idling the looper by the same 20
            // ms runs what they posted to the main thread; without the idle the condition would
            // never change.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Past ClickThrottle's interval, so the next tap counts. */
    private static void pause() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void login() throws Exception {
        // A synchronous Retrofit call with a code made unique by nanoTime; only the login answer
        // is applied, so memberInfo and the stored preferences are left as they were.
        UserSession.getInstance().saveLoginInfo(
                ApiClient.getInstance().create(ApiService.class).login("c" + System.nanoTime(), null).execute().body().result);
    }

    /**
     * expireTime is in epoch milliseconds and isVip compares it with the current time; a permanent
     * member counts whatever its expiry.
     */
    private static MemberAuthorityResp.Member member(long expireTime, boolean permanent) {
        MemberAuthorityResp.Member member = new MemberAuthorityResp.Member();
        member.expireTime = expireTime;
        member.permanent = permanent;
        return member;
    }

    private static void vip(MemberAuthorityResp.Member member) {
        // Sets the authority directly, bypassing verifyMemberInfo; isVip still needs a login on
        // top of it.
        UserSession.getInstance().memberInfo = new MemberAuthorityResp();
        UserSession.getInstance().memberInfo.members = Collections.singletonList(member);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sendAuthAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Only create runs; the answer is handed to onResp directly, and the entry activity must
        // finish after it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatLoginStoresUserAndCloses() throws Exception {
        LoginActivity activity = start(LoginActivity.class, null);
        // With the agreement box not ticked, the login is refused with a toast.
        activity.findViewById(R.id.ll_wechat_login).performClick();
        assertEquals("请阅读并同意隐私政策和服务协议！", ShadowToast.getTextOfLatestToast());

        // The second clickable span within the first 30 characters is the privacy link, which
        // opens the web screen with its address in extra_url.
        ClickableSpan[] links = ((Spanned) activity.policyText.getText()).getSpans(0, 30, ClickableSpan.class);
        links[1].onClick(activity.policyText);
        assertEquals("https://policy.example/agreement/blackboard/private_agreement.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url"));

        activity.findViewById(R.id.rl_policy).performClick();
        assertTrue(activity.agreeIcon.isSelected());
        // ClickThrottle would drop a second tap on the login button inside its interval.
        pause();
        activity.findViewById(R.id.ll_wechat_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The loading dialog shows that the screen is now waiting for the authorisation answer.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loading"));

        sendAuthAnswer(0, "wx-code");
        // The code goes to the server; the activity finishes once the login has gone through.
        waitFor(activity::isFinishing);
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLogin());
        assertEquals("用户1", session.nickName);
        assertTrue(((String) SpUtil.get(context, "sp_key_user_info", "")).contains(session.token));
        // memberInfo is set after login, yet it grants this user no active membership.
        assertNotNull(session.memberInfo);
        assertFalse(session.isVip());
        // Removed from the list so the teardown does not destroy it twice; once destroyed, the
        // activity must have unregistered its WeChat refresh receiver.
        controllers.remove(0).pause().stop().destroy();
        assertEquals(0, refreshReceivers());
    }

    @Test
    public void wechatErrorCodesShowTheirMessages() {
        start(LoginActivity.class, null);
        sendAuthAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("用户取消微信授权登录", ShadowToast.getTextOfLatestToast());
        sendAuthAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("用户拒绝微信授权登录", ShadowToast.getTextOfLatestToast());
        // Any code other than cancel and denied falls to the generic failure message.
        sendAuthAnswer(-5, null);
        assertEquals("微信授权登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLogin());
    }

    @Test
    public void phoneLoginScreensCheckNumberAndCount() {
        LoginActivityV2 activity = start(LoginActivityV2.class, null);
        // Five digits fail the phone check, so no countdown starts and the button stays enabled.
        activity.phoneInput.setText("12345");
        activity.getCodeButton.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCodeButton.isEnabled());

        // Both dialog variants must count down from 60 once a valid number is sent, one step a
        // second, and stop counting once closed.
        for (DialogFragment dialog : new DialogFragment[]{new LoginDialog(), new LoginDialogV2()}) {
            dialog.showNow(activity.getSupportFragmentManager(), "login");
            View root = dialog.getView();
            ((EditText) root.findViewById(R.id.et_phone)).setText("13800138000");
            TextView getCode = root.findViewById(R.id.tv_get_code);
            getCode.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("60s", getCode.getText().toString());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals("58s", getCode.getText().toString());
            root.findViewById(R.id.iv_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Five more seconds after closing leave the label at 58s, so the countdown ends with
            // the dialog rather than running on against its detached views.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertFalse(dialog.isAdded());
            assertEquals("58s", getCode.getText().toString());
        }
        LoginDialog dialog = new LoginDialog();
        dialog.showNow(activity.getSupportFragmentManager(), "login");
        // Choosing WeChat login from the dialog dismisses it.
        dialog.getView().findViewById(R.id.tv_login_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        // each closed dialog has let go of WeChat's refresh receiver
        assertEquals(0, refreshReceivers());
    }

    private int refreshReceivers() {
        // Counts the receivers registered on the application for WeChat's refresh action; zero
        // means every screen that registered one has let it go.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")).size();
    }

    @Test
    public void countdownResetsAfterSixtySeconds() {
        LoginActivityV2 activity = start(LoginActivityV2.class, null);
        activity.phoneInput.setText("13800138000");
        activity.getCodeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60s", activity.getCodeButton.getText().toString());
        assertFalse(activity.getCodeButton.isEnabled());
        // Sixty ticks plus a second of margin: the label then reads the retry text, the button is
        // enabled again and the counter is back at 60 for the next run.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("重新获取", activity.getCodeButton.getText().toString());
        assertTrue(activity.getCodeButton.isEnabled());
        assertEquals(60, activity.countdown);

        // A second request starts over from 60s.
        activity.getCodeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60s", activity.getCodeButton.getText().toString());
    }

    @Test
    public void clearIconShowsWithTextAndEmptiesField() {
        LoginActivityV2 activity = start(LoginActivityV2.class, null);
        ClearEditText phone = (ClearEditText) activity.phoneInput;
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the clear icon sits
        // only while the field has text.
        assertNull(phone.getCompoundDrawables()[2]);
        phone.setText("138");
        assertNotNull(phone.getCompoundDrawables()[2]);

        // The tap lands on the icon's horizontal centre: the view's width, minus the right
        // padding, minus half the icon's width.
        float x = phone.getWidth() - phone.getPaddingRight() - phone.clearIcon.getIntrinsicWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        phone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        phone.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals("", phone.getText().toString());
        assertNull(phone.getCompoundDrawables()[2]);
    }

    @Test
    public void settingsFollowSessionAndLogoutClearsIt() throws Exception {
        SettingActivity activity = start(SettingActivity.class, null);
        // Logged out, the nick shows the login prompt, logout is hidden and feedback sends the
        // user to LoginActivity.
        assertEquals("登录", text(activity, R.id.nick));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_exit).getVisibility());
        activity.findViewById(R.id.ll_feedback).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login();
        long day = 24L * 3600 * 1000;
        // An expiry one day ahead gives the VIP label, the renew button and an expiry line ending
        // in the expiry word.
        vip(member(System.currentTimeMillis() + day, false));
        activity.updateUserInfo();
        assertEquals("用户1", text(activity, R.id.nick));
        assertEquals("VIP版", text(activity, R.id.version_flag));
        assertEquals("续费vip", text(activity, R.id.tv_open_vip));
        assertTrue(text(activity, R.id.tv_vip_time).endsWith("到期"));

        // A permanent member has nothing to renew, so the open button is hidden but keeps its
        // space.
        vip(member(0, true));
        activity.updateUserInfo();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_open_vip).getVisibility());

        // Expired a day ago, the screen is back to the free label.
        vip(member(System.currentTimeMillis() - day, false));
        activity.updateUserInfo();
        assertEquals("免费版", text(activity, R.id.version_flag));

        // Seeding both keys with "{}" and reading them back with default "x" shows that logout
        // writes empty strings to them rather than leaving the old values.
        SpUtil.put(activity, "sp_key_user_info", "{}");
        SpUtil.put(activity, "sp_key_member_info", "{}");
        activity.findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BoardCommonDialog.class.getName());
        // tv_right in the confirm dialog carries out the logout.
        confirm.getView().findViewById(R.id.tv_right).performClick();
        assertFalse(UserSession.getInstance().isLogin());
        assertEquals("", SpUtil.get(activity, "sp_key_user_info", "x"));
        assertEquals("", SpUtil.get(activity, "sp_key_member_info", "x"));
        assertEquals("登录", text(activity, R.id.nick));

        activity.findViewById(R.id.ll_private_policy).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://app-site.example/agreement/blackboard/private_agreement.html", web.getStringExtra("extra_url"));

        // With shareLink in the server's config, the share text ends with that link; with an empty
        // config it ends with the app's default site.
        server.setConfig("{\"shareLink\":\"https://share.example/app\"}");
        activity.findViewById(R.id.fl_share).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName()) != null);
        ShareDialog share = (ShareDialog) activity.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName());
        assertTrue(share.shareParams.text.endsWith("下载地址https://share.example/app"));

        // The old dialog must be gone before the second share, or waitFor would find it and pass
        // at once.
        share.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        server.setConfig("{}");
        activity.findViewById(R.id.fl_share).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName()) != null);
        share = (ShareDialog) activity.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName());
        assertTrue(share.shareParams.text.endsWith("下载地址https://app-site.example"));
    }

    @Test
    public void openVipListsGoodsAndPays() throws Exception {
        login();
        OpenVipActivity activity = start(OpenVipActivity.class, null);
        RecyclerView cards = activity.findViewById(R.id.rv_card);
        // Goods arrive asynchronously, and the first of them, month, is selected by default.
        waitFor(() -> cards.getAdapter().getItemCount() == 2);
        assertEquals("开通vip", text(activity, R.id.tv_title));
        assertEquals("month", activity.cardAdapter.getSelectedItem().id);
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // needs this.
        cards.measure(0, 0);
        cards.layout(0, 0, 800, 300);
        cards.getChildAt(1).performClick();
        assertEquals("forever", activity.cardAdapter.getSelectedItem().id);

        // The default pay method ends in the not-installed toast in this environment.
        activity.findViewById(R.id.tv_open).performClick();
        waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));

        // Switching to the other pay method ends in the user-cancelled toast.
        activity.findViewById(R.id.ll_zfb_pay).performClick();
        activity.findViewById(R.id.tv_open).performClick();
        waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));

        // A successful pay answer is delivered; the member authority that follows fails its
        // signature check, so the screen finishes with that toast and starts no other activity.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        waitFor(activity::isFinishing);
        assertEquals("会员权限签名校验失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void discountGoodIsTheOnlyCard() throws Exception {
        login();
        // A discount good id in the intent narrows the list to that one good and switches the
        // title to the discount text.
        OpenVipActivity activity = start(OpenVipActivity.class,
                new Intent(context, OpenVipActivity.class).putExtra("key_discount_good_id", "forever"));
        waitFor(() -> activity.cardAdapter.getItemCount() == 1);
        assertEquals("优惠开通vip", text(activity, R.id.tv_title));
        assertEquals("forever", activity.cardAdapter.getSelectedItem().id);
    }

    @Test
    public void payResultShowsBothWays() {
        // Both outcomes are checked: the text and the icon resource follow the paySuccess extra.
        for (boolean success : new boolean[]{true, false}) {
            Intent intent = new Intent(context, PayResultActivity.class)
                    .putExtra("titleStr", "支付结果").putExtra("paySuccess", success);
            PayResultActivity activity = start(PayResultActivity.class, intent);
            assertEquals("支付结果", text(activity, R.id.tv_title));
            assertEquals(success ? "支付成功" : "支付失败", text(activity, R.id.tv_info));
            assertEquals(success ? R.mipmap.share_icon_success : R.mipmap.share_icon_fail,
                    shadowOf(((ImageView) activity.findViewById(R.id.iv_result)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void freeVipTaskOpensItsSteps() {
        FreeVipActivity activity = start(FreeVipActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_card);
        // The two tasks are present at once, with no server answer to wait for.
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        assertEquals("分享至朋友圈", ((TextView) list.getChildAt(0).findViewById(R.id.tv_task_title)).getText().toString());
        // Tapping the second task opens TaskDialog, whose content starts with its first step.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TaskDialog dialog = (TaskDialog) activity.getSupportFragmentManager().findFragmentByTag(TaskDialog.class.getName());
        assertTrue(dialog.contentView.getText().toString().startsWith("第一步：打开小红书"));
    }

    @Test
    public void vipFlagsAndPageRulesFollowLogin() throws Exception {
        // Any started activity serves as the context for the bar and the popup.
        Activity activity = start(PayResultActivity.class, null);
        NavBarLayout bar = new NavBarLayout(activity);
        bar.updateVipFlag();
        // Logged out, both VIP flags show, and the next-page button asks for a login and starts
        // LoginActivity from the application.
        assertEquals(View.VISIBLE, bar.vipFlagView.getVisibility());
        assertEquals(View.VISIBLE, new SavePopup(activity).vipFlagView.getVisibility());
        bar.findViewById(R.id.iv_next).performClick();
        assertEquals(activity.getString(R.string.bb_please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        login();
        // Logged in without membership, both flags hide; after the throttle interval, the
        // next-page button answers with the no-VIP tip.
        bar.updateVipFlag();
        assertEquals(View.INVISIBLE, bar.vipFlagView.getVisibility());
        assertEquals(View.INVISIBLE, new SavePopup(activity).vipFlagView.getVisibility());
        pause();
        bar.findViewById(R.id.iv_next).performClick();
        assertEquals(activity.getString(R.string.bb_no_vip_tip), ShadowToast.getTextOfLatestToast());
        // A permanent member makes DensityUtil.isVip true as well.
        vip(member(0, true));
        assertTrue(DensityUtil.isVip());
    }
}
