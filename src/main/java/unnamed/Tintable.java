package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A simple interface for a component that allows tinting
 */
public interface Tintable {
    /**
     * Tint setters mirror the Drawable tint API.
     */
    void setTint(int tintColor);

    void setTintList(ColorStateList tint);

    void setTintMode(PorterDuff.Mode tintMode);
}
