package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The executor that runs work on the main (UI) thread.
 */
public final class AndroidSchedulers {
    public static Executor mainThread() {
        // Each command gets a new Handler. It always runs later, even when called on the main
        // thread.
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }
}
