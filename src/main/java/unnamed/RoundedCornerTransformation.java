/*
 * Redraws a bitmap as a rounded rectangle filled by a clamped bitmap shader. It then paints square
 * patches with the same shader over each corner flagged in setCorners. The radius is turned from
 * dp into pixels once, in the constructor. The disk cache key mixes in the radius and all four
 * flags, so results with different shapes get different keys.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a bitmap by radius dp; a corner flagged in
 * setCorners stays square.
 */
public class RoundedCornerTransformation extends BitmapTransformation {
    private final float radius;
    private boolean squareLeftTop;
    private boolean squareRightTop;
    private boolean squareLeftBottom;
    private boolean squareRightBottom;

    public RoundedCornerTransformation(Context context, float radius) {
        // For example, 8 dp on a screen of density 3 gives a radius of 24 px.
        this.radius = context.getResources().getDisplayMetrics().density * radius;
    }

    public void setCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        squareLeftTop = leftTop;
        squareRightTop = rightTop;
        squareLeftBottom = leftBottom;
        squareRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size and ignores outWidth and outHeight; the bitmap is
        // taken from Glide's pool so an old one can be reused.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // The patch side is the radius capped at half the shorter edge, so the patches of
        // neighbouring corners never overlap. A 40×30 bitmap with radius 24 gets patches of side
        // 15.
        float half = Math.min(radius, Math.min(width, height) / 2f);
        if (squareLeftTop) {
            // The patch uses the shader paint, so it fills the cut-off corner with the source's
            // own pixels, not a flat colour.
            canvas.drawRect(0, 0, half, half, paint);
        }
        if (squareRightTop) {
            canvas.drawRect(width - half, 0, width, half, paint);
        }
        if (squareLeftBottom) {
            canvas.drawRect(0, height - half, half, height, paint);
        }
        if (squareRightBottom) {
            canvas.drawRect(width - half, height - half, width, height, paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key reads the flags as they are at this call, so it matches whatever setCorners last
        // set.
        messageDigest.update(("RoundedCornerTransformation" + radius + squareLeftTop + squareRightTop
                + squareLeftBottom + squareRightBottom).getBytes());
    }
}
