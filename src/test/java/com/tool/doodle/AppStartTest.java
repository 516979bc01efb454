/*
 * Runs the app's start in Robolectric with native graphics, so drawn screens hold real pixels. One
 * AppServer serves the whole class on a free port, and the app reaches it through the system
 * property that AppConfig reads; the property is cleared after the class. launch drives the
 * manifest's launcher through the two-second splash into the home screen. shown and save check and
 * capture dialogs and screens along the way. Each test then agrees to, refuses or skips the
 * privacy prompt and checks the stored agreement flag.
 */
package com.tool.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.bugly.crashreport.CrashReport;
import com.tool.doodle.activity.DoodleHomeActivity;
import com.tool.doodle.activity.SplashActivity;
import com.tool.doodle.widget.GuideDialog;
import com.tool.doodle.widget.PrivacyDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubs.server.AppServer;
import unnamed.AppConfig;
import unnamed.SpUtil;

/**
 * The program's start, and the README's start command: the server stand-in on 127.0.0.1, the
 * API setting pointed at it, the launcher activity from the manifest, the splash, then the home
 * screen. A picture of each screen goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Shared by all tests in the class: started once before them and stopped after them.
     */
    private static AppServer server;
    private static String serverUrl;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new AppServer();
        // Port 0 lets the server pick any free port; start returns the URL that the later steps
        // point at.
        serverUrl = server.start(0);
        // Must be set before any activity starts, since the first test expects
        // AppConfig.getApiBaseUrl to return exactly this URL.
        System.setProperty(AppConfig.KEY_API_BASE_URL, serverUrl);
        // crash reports, which start once the policy is agreed, go to this machine too
        CrashReport.setServerUrl(serverUrl);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so that later test classes do not reach a stopped server.
        System.clearProperty(AppConfig.KEY_API_BASE_URL);
    }

    /** Starts the launcher activity, lets the splash pass and returns the home screen. */
    public static DoodleHomeActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the test starts whatever
        // activity the manifest names and only then checks that it is the splash.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        assertTrue(splash instanceof SplashActivity);
        save(splash.getWindow().getDecorView(), "1-splash");

        // Advances the main looper's clock by two seconds, enough for the splash's delayed
        // hand-off; by then the splash must be finishing and have asked to start the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        // getNextStartedActivity takes the intent off the queue without launching it, so the home
        // screen is built by hand from that same intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DoodleHomeActivity.class.getName(), next.getComponent().getClassName());
        DoodleHomeActivity home = Robolectric.buildActivity(DoodleHomeActivity.class, next).setup().get();
        save(home.getWindow().getDecorView(), "2-home");
        return home;
    }

    @Test
    public void firstLaunchAsksForPrivacyThenShowsTheGuide() throws Exception {
        assertEquals(serverUrl, AppConfig.getApiBaseUrl());
        DoodleHomeActivity home = launch();

        PrivacyDialog privacy = shown(home, PrivacyDialog.class);
        save(privacy.getDialog().getWindow().getDecorView(), "3-privacy");
        privacy.getDialog().findViewById(R.id.tv_right).performClick();
        // Idling runs the work the click posted, including the fragment transaction that shows the
        // guide.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue((boolean) SpUtil.get(home, "sp_key_agree_privacy_policy", false));
        GuideDialog guide = shown(home, GuideDialog.class);
        save(guide.getDialog().getWindow().getDecorView(), "4-guide");

        // agreed once: the next start goes straight to the board
        DoodleHomeActivity again = Robolectric.buildActivity(DoodleHomeActivity.class).setup().get();
        // The agreement is stored now, so a fresh home activity must not add the privacy dialog at
        // all.
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag(PrivacyDialog.class.getName()));
    }

    @Test
    public void refusingThePrivacyPolicyClosesTheApp() throws Exception {
        DoodleHomeActivity home = launch();
        // tv_left refuses; the home screen must finish and the flag must stay unset, which reads
        // as the default false.
        shown(home, PrivacyDialog.class).getDialog().findViewById(R.id.tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.isFinishing());
        assertFalse((boolean) SpUtil.get(home, "sp_key_agree_privacy_policy", false));
    }

    @Test
    public void leavingTheSplashEarlyOpensNoHomeScreen() {
        // The splash goes through pause, stop and destroy before its two seconds pass; idling past
        // them must start nothing, so its pending start is dropped on the way down.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static <T extends DialogFragment> T shown(FragmentActivity activity, Class<T> type) {
        // Idles first so that pending fragment transactions commit; each dialog is looked up by
        // its class name as tag.
        shadowOf(Looper.getMainLooper()).idle();
        T dialog = type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
        assertNotNull(type.getSimpleName() + " is shown", dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /** Lays the view out at the screen's size and writes what it draws as a PNG. */
    public static void save(View view, String name) throws IOException {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // A view that has not been laid out reports width 0, and Bitmap.createBitmap rejects a
        // zero size, so it is measured with the screen as upper bound and laid out at its measured
        // size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // PNG is lossless, so the quality 100 has no effect; a file of the same name is
        // overwritten on each run.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
