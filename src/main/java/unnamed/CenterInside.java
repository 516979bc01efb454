/*
 * A Glide transformation that scales a bitmap down to fit the target size while keeping its aspect
 * ratio. It has no settings, so all instances are interchangeable.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CenterInside extends BitmapTransformation {
    /**
     * Encoded with Key.CHARSET; these bytes form the disk cache key, so changing the string invalidates
     * cached results.
     */
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(CHARSET);
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the fixed ID goes into the key, because there are no parameters to add.
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerInside(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof  CenterInside;
    }

    @Override
    public int hashCode() {
        // A fixed value, consistent with equals, under which every CenterInside is equal.
        return -670243078;
    }
}
