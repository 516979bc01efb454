/*
 * Paints soft shadows with gradients that fade from a translucent shadow color to transparent.
 * drawArcShadow fills a pie slice with a radial gradient limited to an outer band shadowSize wide,
 * and drawRectShadow fills a rect with a vertical linear gradient. setShadowColor derives the
 * three shades from one base color. Both draws apply the given matrix between save and restore, so
 * the canvas state is left as it was.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowDrawer {
    /**
     * Shared by every instance and overwritten on each draw just before its shader is built.
     */
    public static final int[] radialColors = new int[4];
    public static final int[] linearColors = new int[3];
    public static final float[] radialStops = new float[]{0.0f, 0.0f, 0.5f, 1.0f};
    public static final float[] linearStops = new float[]{0.0f, 0.5f, 1.0f};
    public final Path arcPath = new Path();
    public Paint clearPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public int lightShadowColor;
    public int midShadowColor;
    public final Paint radialPaint;
    public int shadowColor;
    public final Paint linearPaint;

    public ShadowDrawer() {
        this(Color.BLACK);
    }

    public ShadowDrawer(int shadowColor) {
        setShadowColor(shadowColor);
        this.clearPaint.setColor(Color.TRANSPARENT);
        this.radialPaint = new Paint(Paint.DITHER_FLAG);
        this.radialPaint.setStyle(Paint.Style.FILL);
        this.linearPaint = new Paint(this.radialPaint);
    }

    public void setShadowColor(int shadowColor) {
        // Alphas 68, 20 and 0 out of 255 give the dark, middle and clear shades; the base color's
        // own alpha is replaced.
        this.shadowColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        this.midShadowColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        this.lightShadowColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        this.shadowPaint.setColor(this.shadowColor);
    }

    public Paint getShadowPaint() {
        return this.shadowPaint;
    }

    public void drawArcShadow(Canvas canvas, Matrix matrix, RectF rectF, int shadowSize, float startAngle, float sweepAngle) {
        // A negative sweep draws the gradient darkest at the rim of the unchanged rect; otherwise
        // it is darkest at the shape's edge and fades outward across a rect grown by shadowSize.
        boolean insideOutCircle = sweepAngle < 0.0f;
        Path path = this.arcPath;
        if (insideOutCircle) {
            int[] colors = radialColors;
            colors[0] = 0;
            colors[1] = this.lightShadowColor;
            colors[2] = this.midShadowColor;
            colors[3] = this.shadowColor;
        } else {
            // The slice of the unchanged rect, clipped out below so the shadow paints only outside
            // it.
            path.rewind();
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, startAngle, sweepAngle);
            path.close();
            float inset = -shadowSize;
            // A negative inset grows the caller's rect by shadowSize on every side, and the rect
            // stays changed after the call.
            rectF.inset(inset, inset);
            int[] colors = radialColors;
            colors[0] = 0;
            colors[1] = this.shadowColor;
            colors[2] = this.midShadowColor;
            colors[3] = this.lightShadowColor;
        }
        // The gradient is circular and sized by the width alone; a zero or negative width draws
        // nothing.
        float radius = rectF.width() / 2.0f;
        if (radius <= 0.0f) {
            return;
        }
        // Example: radius 20 and shadowSize 5 give start 0.75 and stops[2] 0.875. The band is clear
        // inside the outer 5 px and shaded only across them.
        float start = 1.0f - (shadowSize / radius);
        float[] stops = radialStops;
        stops[1] = start;
        stops[2] = ((1.0f - start) / 2.0f) + start;
        this.radialPaint.setShader(new RadialGradient(rectF.centerX(), rectF.centerY(), radius, radialColors, stops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        if (!insideOutCircle) {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.clearPaint);
        }
        // With useCenter true the arc is drawn as a pie slice from the centre.
        canvas.drawArc(rectF, startAngle, sweepAngle, true, this.radialPaint);
        canvas.restore();
    }

    public void drawRectShadow(Canvas canvas, Matrix matrix, RectF rectF, int shadowSize) {
        // These two steps move the top up by shadowSize and leave the bottom where it was. Example:
        // top 10, bottom 50 and offset 4 give top 6 and bottom 50.
        rectF.bottom += shadowSize;
        rectF.offset(0.0f, -shadowSize);
        int[] colors = linearColors;
        colors[0] = this.lightShadowColor;
        colors[1] = this.midShadowColor;
        colors[2] = this.shadowColor;
        // The gradient runs top to bottom, clear at the moved top edge and full shadow at the
        // bottom; like drawArcShadow, this changes the caller's rect.
        this.linearPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom, colors, linearStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rectF, this.linearPaint);
        canvas.restore();
    }
}
