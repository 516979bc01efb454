package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Passes the drawable through unchanged; the size and options are ignored.
 */
public class DrawableResourceDecoder implements ResourceDecoder<Drawable, Drawable> {
  @Override public Resource<Drawable> decode(Drawable drawable, int outWidth, int outHeight,
      Options options) {
    return DrawableResource.of(drawable);
  }

  /**
   * Accepts every drawable.
   */
  @Override public boolean handles(Drawable source, Options options) {
    return true;
  }
}
