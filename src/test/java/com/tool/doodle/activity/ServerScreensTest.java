/*
 * Robolectric tests that drive the about, update, web page and feedback screens against an
 * AppServer started for each test. startServer points AppConfig's API base URL at the new server
 * and clears the shared ApiClient, and stopServer undoes both and clears the user session, so
 * every test starts logged out. The update tests publish a VersionResp to the server, click the
 * check-update item and then poll with waitFor, which keeps idling the main looper until a toast
 * or the update dialog shows up. The feedback test logs in through the API first, so the server
 * stores a user id with the message.
 */
package com.tool.doodle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tool.doodle.R;
import com.tool.doodle.http.model.VersionResp;
import com.tool.doodle.update.AppUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.AppServer;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.AppConfig;
import unnamed.UserSession;

/** About and update, web pages and feedback, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {

    /**
     * The test application's context, shared by AppConfig.init and the DownloadManager lookup in
     * the update test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        // The address start(0) returns becomes the API base URL, and it has to be set before
        // AppConfig.init reads its configuration.
        System.setProperty(AppConfig.KEY_API_BASE_URL, server.start(0));
        AppConfig.init(context);
        // Clearing the shared client stops a client built in an earlier test from carrying that
        // test's server address into this one.
        ApiClient.instance = null;
    }

    @After
    public void stopServer() {
        // The session and the system property are process-wide, so without this clearing a login
        // or base URL would leak into the next test.
        server.stop();
        UserSession.getInstance().clear();
        System.clearProperty(AppConfig.KEY_API_BASE_URL);
        ApiClient.instance = null;
    }

    /**
     * Polls the condition every 20 ms and idles the main looper after each sleep, so callbacks
     * posted to it can run and change the state being tested; the assertion fails the test once 10
     * seconds pass without the condition holding.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sets the version that the server's update check hands out next; only version and min_version
     * change between tests, while the download file and description stay fixed.
     */
    private void publish(int version, int minVersion) {
        VersionResp resp = new VersionResp();
        resp.version = version;
        resp.min_version = minVersion;
        resp.file = "http://127.0.0.1/doodle.apk";
        resp.describe = "修复问题";
        server.publishVersion(resp);
    }

    /**
     * Returns the update dialog found by its class-name tag, or null when the check ended in a
     * toast. The toast count is read before the click, so a toast from an earlier step can't end
     * the wait too early.
     */
    private AppUpdateDialog checkUpdate(AboutActivity activity) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.tv_check_update).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts
                || activity.getSupportFragmentManager().findFragmentByTag(AppUpdateDialog.class.getName()) != null);
        return (AppUpdateDialog) activity.getSupportFragmentManager().findFragmentByTag(AppUpdateDialog.class.getName());
    }

    @Test
    public void aboutShowsVersionAndUpdatesFromServer() throws Exception {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("版本 V1.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        // With the app showing V1.0.0, version 3 with minimum 2 is a forced update, which the
        // dialog shows by refusing to be cancelled.
        publish(3, 2);
        AppUpdateDialog dialog = checkUpdate(activity);
        assertFalse(dialog.isCancelable());
        View root = dialog.getView();
        assertEquals("修复问题", ((TextView) root.findViewById(R.id.tv_update_describe)).getText().toString());

        // Update-now should queue exactly one DownloadManager request, whose title and description
        // come from the published version.
        root.findViewById(R.id.tv_update_now).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("版本更新", shadowOf(request).getTitle().toString());
        assertEquals("修复问题", shadowOf(request).getDescription().toString());
        // The shadow request claims 50 of 200 bytes, and after a second of looper time the dialog
        // shows 50 / 200 = 25%.
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(50);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("25%", ((TextView) root.findViewById(R.id.tv_update_progress)).getText().toString());
    }

    @Test
    public void updateIsForcedOnlyBelowMinVersionAndOtherwiseUpToDate() throws Exception {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // A minimum of 1 does not force the update, so the dialog can be cancelled and its cancel
        // button is visible.
        publish(3, 1);
        AppUpdateDialog dialog = checkUpdate(activity);
        assertTrue(dialog.isCancelable());
        View cancel = dialog.getView().findViewById(R.id.tv_update_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Lets the dismissal finish, so the dialog's tag is gone before the next checkUpdate
        // searches for it.
        shadowOf(Looper.getMainLooper()).idle();

        // Publishing the installed version gives no dialog, only the up-to-date toast.
        publish(1, 1);
        assertEquals(null, checkUpdate(activity));
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the check fails and the toast carries the connection error
        // text.
        server.stop();
        assertEquals(null, checkUpdate(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
        // Started again before the test ends, because stopServer calls stop() on this server.
        server.start(0);
    }

    @Test
    public void agreementLinkOpensWebPage() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.tv_privacy_policy).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals("https://agreements.example/agreement/blackboard/private_agreement.html",
                shadowOf(webView).getLastLoadedUrl());
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void feedbackReachesServerAndEmptyIsRefused() throws Exception {
        // A login with "code-1" through the API puts the server's result into the session, so the
        // feedback sent below carries user id "1".
        UserSession.getInstance().saveLoginInfo(
                ApiClient.getInstance().create(ApiService.class).login("code-1", null).execute().body().result);
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);

        // An empty feedback field is refused with a toast, and the screen stays open.
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_feedback)).setText("画笔再多一些颜色");
        activity.findViewById(R.id.tv_send).performClick();
        // The activity finishes only after the server accepts the feedback, so waiting on
        // isFinishing means the post has arrived.
        waitFor(activity::isFinishing);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getFeedback().size());
        assertEquals("画笔再多一些颜色", server.getFeedback().get(0).content);
        assertEquals("1", server.getFeedback().get(0).userId);
    }
}
