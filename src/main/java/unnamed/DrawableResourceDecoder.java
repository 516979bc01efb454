/*
 * Glide decoder that accepts every Drawable and returns it unchanged in a SimpleResource, ignoring
 * the requested size and the options.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

public class DrawableResourceDecoder implements ResourceDecoder<Drawable, Drawable> {
  @Override public Resource<Drawable> decode(Drawable drawable, int outWidth, int outHeight,
      Options options) {
    return new SimpleResource<>(drawable);
  }

  @Override public boolean handles(Drawable source, Options options) {
    return true;
  }
}
