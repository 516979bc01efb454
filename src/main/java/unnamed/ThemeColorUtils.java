/*
 * Color helpers for theme attributes and alpha blending. Attribute lookups go through ThemeAttrs,
 * either falling back to a caller's default when resolution yields null or using its throwing
 * variants. Blending scales an overlay's alpha before compositing it over a background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

public class ThemeColorUtils {

    public static int withAlpha(int color, int alphaScale) {
        // Scales the existing alpha by alphaScale/255. For example, alpha 200 with 128 gives 100.
        int alpha = (Color.alpha(color) * alphaScale) / 255;
        // Integer division truncates, and an alphaScale of 255 leaves the alpha unchanged.
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int getThemeColor(Context context, int attr, int defaultValue) {
        TypedValue typedValue = ThemeAttrs.resolve(context, attr);
        // The default is used only when resolution returns null.
        return typedValue != null ? typedValue.data : defaultValue;
    }

    public static int getNamedThemeColor(Context context, int attr, String alias) {
        return ThemeAttrs.resolveOrThrow(context, attr, alias);
    }

    public static int getViewThemeColor(View view, int attr) {
        return ThemeAttrs.resolveOrThrowForView(view, attr);
    }

    public static int getViewThemeColorOrDefault(View view, int attr, int defaultValue) {
        // Uses the view's context with the non-throwing lookup, unlike getViewThemeColor.
        return getThemeColor(view.getContext(), attr, defaultValue);
    }

    public static int overlayColor(int background, int overlay) {
        // compositeColors takes the foreground first, so overlay is drawn over background; a fully
        // opaque overlay comes back unchanged.
        return ColorUtils.compositeColors(overlay, background);
    }

    /**
     * The scaled alpha must stay within 0 to 255, since setAlphaComponent rejects other values; a
     * multiplier between 0 and 1 always keeps it in range.
     */
    public static int blendColors(int background, int overlay, float alphaMultiplier) {
        // Only the alpha of overlay is scaled and its RGB is kept; the result is overlaid on
        // background. Alpha 200 times 0.5 gives 100.
        return overlayColor(background, ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * alphaMultiplier)));
    }

    public static int blendViewColors(View view, int backgroundAttr, int overlayAttr, float alphaMultiplier) {
        // Both attributes must resolve on the view's theme, because the throwing lookup is used
        // for each.
        return blendColors(getViewThemeColor(view, backgroundAttr), getViewThemeColor(view, overlayAttr), alphaMultiplier);
    }

}
