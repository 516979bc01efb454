package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Theme attribute lookups.
 */
public final class ThemeAttrs {

    /**
     * The attribute's value in the context's theme, or null when the theme does not set it.
     */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows references, so the value is the final one rather than another
        // attribute.
        return context.getTheme().resolveAttribute(attr, typedValue, true) ? typedValue : null;
    }

    /**
     * The attribute's value; a theme without it is an error that names the alias.
     */
    public static int resolveOrThrow(Context context, int attr, String alias) {
        TypedValue typedValue = resolve(context, attr);
        if (typedValue == null) {
            // getResourceName throws for an id that is not a resource, which replaces this
            // message.
            throw new IllegalArgumentException(alias + " requires a value for the attribute "
                    + context.getResources().getResourceName(attr) + " to be set in the app theme.");
        }
        return typedValue.data;
    }

    public static int resolveOrThrowForView(View view, int attr) {
        // The view's class name labels the error, so the widget whose theme lacks the attribute
        // shows up.
        return resolveOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
