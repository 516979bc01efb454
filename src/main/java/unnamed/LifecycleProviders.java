package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Watches a lifecycle owner and reports the end once the given event has happened.
 */
public final class LifecycleProviders implements LifecycleEventObserver {
    private final Lifecycle.Event untilEvent;
    /**
     * Volatile because isEnded is read on the executor that delivers results, while the flag is
     * set on the main thread.
     */
    private volatile boolean ended;

    private LifecycleProviders(Lifecycle.Event untilEvent) {
        this.untilEvent = untilEvent;
    }

    /**
     * Must be called on the main thread, as the lifecycle is.
     */
    public static LifecycleProviders from(LifecycleOwner owner, Lifecycle.Event untilEvent) {
        LifecycleProviders provider = new LifecycleProviders(untilEvent);
        owner.getLifecycle().addObserver(provider);
        return provider;
    }

    public boolean isEnded() {
        return ended;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only this exact event ends it; any other event is ignored.
        if (event == untilEvent) {
            ended = true;
            // Once ended, nothing more is watched, so the lifecycle no longer holds this observer.
            source.getLifecycle().removeObserver(this);
        }
    }
}
