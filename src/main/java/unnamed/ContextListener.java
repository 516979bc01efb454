package unnamed;

import android.content.Context;

/**
 * Told when ContextAwareHub gets a context.
 */
public interface ContextListener {
    /**
     * Gets the context that ContextAwareHub was given.
     */
    void onAttached(Context context);
}
