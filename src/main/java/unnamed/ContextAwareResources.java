/*
 * Resources wrapper that passes each drawable it loads by id to the shared DrawableCache, together
 * with its context, which it holds only weakly.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class ContextAwareResources extends ResourcesWrapper {
    public final WeakReference<Context> contextRef;

    public ContextAwareResources(Context context, Resources base) {
        super(base);
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(int id) {
        Drawable drawable = super.getDrawable(id);
        Context context = contextRef.get();
        // After the context is collected, drawables are still returned but no longer cached.
        if (drawable != null && context != null) {
            DrawableCache.getInstance().cacheDrawable(context, id, drawable);
        }
        return drawable;
    }
}
