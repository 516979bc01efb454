package com.tool.doodle.board;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.tool.doodle.activity.DoodleHomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
import unnamed.DoodleManager;
import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest {
    @Test
    public void shot() throws Exception {
        DoodleManager.instance = null;
        SpUtil.put(org.robolectric.RuntimeEnvironment.getApplication(), "sp_key_agree_privacy_policy", true);
        DoodleHomeActivity a = Robolectric.buildActivity(DoodleHomeActivity.class).setup().get();
        a.navBarLayout.penButton.performClick();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/bw/home.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
