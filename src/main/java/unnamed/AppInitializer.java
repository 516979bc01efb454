package unnamed;

import android.app.Application;

/**
 * Start-up work that DoodleApplication runs first.
 */
public class AppInitializer {

    public static void init(Application application) {
    }
}
