package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Resources that hand drawable lookups to the wrapped base resources.
 */
public class ResourcesWrapper extends Resources {
    private final Resources base;

    public ResourcesWrapper(Resources base) {
        // Built on the base's assets, metrics and configuration, so other lookups resolve as the
        // base's do.
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.base = base;
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        // Only this overload is handed to the base.
        return base.getDrawable(id);
    }
}
