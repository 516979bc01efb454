package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops taps coming within a second of the last one it passed on.
 */
public class ClickThrottle {
    public static final long INTERVAL_MS = 1000;

    public interface OnThrottleClickListener {
        void onThrottleClick(View v);
    }

    public static void bind(View view, OnThrottleClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // -1 means no tap has passed yet, so the first tap always goes through.
            private long lastClickTime = -1;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // Dropped taps leave the time alone, so the second counts from the last tap that
                // passed. elapsedRealtime ignores wall-clock changes.
                if (lastClickTime >= 0 && now - lastClickTime < INTERVAL_MS) {
                    return;
                }
                lastClickTime = now;
                listener.onThrottleClick(v);
            }
        });
    }
}
