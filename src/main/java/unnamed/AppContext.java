package unnamed;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private Context context;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept, so no activity is held.
        this.context = context.getApplicationContext();
    }

    public static Context get() {
        // This is null until init has run.
        return INSTANCE.context;
    }
}
