package unnamed;

import android.content.Context;

/**
 * The app's settings, read once at start.
 */
public class AppConfig {
    /** System property that points the API at another server (runs and tests: the local stand-in). */
    public static final String KEY_API_BASE_URL = "doodle.api.baseUrl";
    public static final String DEFAULT_API_BASE_URL = "https://api.example:8000";

    /**
     * The default applies until init runs.
     */
    private static String apiBaseUrl = DEFAULT_API_BASE_URL;

    public static void init(Context context) {
        // An unset property keeps the default.
        apiBaseUrl = System.getProperty(KEY_API_BASE_URL, DEFAULT_API_BASE_URL);
    }

    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }
}
