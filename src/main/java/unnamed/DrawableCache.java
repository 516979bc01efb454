package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.util.WeakHashMap;

/**
 * Drawables' constant states by context and resource id; contexts are held weakly.
 */
public final class DrawableCache {
    private static final DrawableCache INSTANCE = new DrawableCache();
    /**
     * Weak keys let a collected context drop out together with its states.
     */
    private final WeakHashMap<Context, SparseArray<Drawable.ConstantState>> cache = new WeakHashMap<>();

    public static DrawableCache getInstance() {
        return INSTANCE;
    }

    /**
     * A drawable without a constant state is not kept.
     */
    public synchronized void cacheDrawable(Context context, int id, Drawable drawable) {
        // The shareable constant state is kept, not the drawable, so each user can make its own
        // drawable from it.
        Drawable.ConstantState state = drawable.getConstantState();
        if (state == null) {
            return;
        }
        // Synchronized, because neither WeakHashMap nor SparseArray is thread-safe.
        SparseArray<Drawable.ConstantState> states = cache.get(context);
        if (states == null) {
            states = new SparseArray<>();
            cache.put(context, states);
        }
        // A later call for the same context and id replaces the state.
        states.put(id, state);
    }
}
