/*
 * Registers the login screen and the DoodleService implementation with the Router under their
 * paths, then sets up UserSession with the application.
 */
package unnamed;

import android.app.Application;

import com.tool.doodle.activity.LoginActivity;
import com.tool.doodle.service.DoodleServiceImpl;

/**
 * Start-up work that DoodleApplication runs first.
 */
public class AppInitializer {

    public static void init(Application application) {
        Router.getInstance().register("/act/LoginActivity", LoginActivity.class);
        Router.getInstance().register("/service/DoodleService", DoodleServiceImpl.class);
        UserSession.init(application);
    }
}
