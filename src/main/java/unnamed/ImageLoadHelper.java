package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

public class ImageLoadHelper {
  /**
   * Both memory and disk caches are bypassed, so each call fetches the URL again. The image is
   * center-cropped, then cut to a circle, and resId serves as both placeholder and error image.
   */
  public static void loadImage(ImageView imageView, String url, int resId) {
    ImageLoader.with(imageView.getContext()).loadUrl(url).apply(new ImageOptions().placeholder(resId)
            .skipMemoryCache(true).diskCacheStrategy(DiskCachePolicy.NONE).error(resId).transform(
            new CombinedTransformation<>(new CenterCropTransformation(), new CircleCropTransformation())))
            .into(imageView);
  }

  public static void loadFileRounded(ImageView imageView, String filePath, int placeholderResId,
                                     int errorResId, float radius) {
    RoundedCornerTransformation roundedTransformation =
            new RoundedCornerTransformation(imageView.getContext(), radius);
    // All four flags are set to false. The same transformation instance is shared by the main
    // request and both thumbnails, so all three get the same shape.
    roundedTransformation.setCorners(false, false, false, false);
    ImageRequest<Drawable> requestBuilder =
            ImageLoader.with(imageView.getContext()).loadUri(Uri.fromFile(new File(filePath))).apply(
                    new ImageOptions().placeholder(placeholderResId).error(errorResId).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCachePolicy.NONE).transform(
                            new CombinedTransformation<>(new CenterCropTransformation(), roundedTransformation)))
                    .thumbnail(buildResourceRequest(imageView.getContext(), placeholderResId,
                            roundedTransformation)).thumbnail(
                    buildResourceRequest(imageView.getContext(), errorResId, roundedTransformation));
    requestBuilder.into(imageView);
  }

  public static void loadBitmapRounded(ImageView imageView, BitmapDrawable drawable,
                                       int placeholderResId, int errorResId, float radius) {
    RoundedCornerTransformation roundedTransformation =
            new RoundedCornerTransformation(imageView.getContext(), radius);
    roundedTransformation.setCorners(false, false, false, false);
    // Unlike the file variant, the memory and disk cache settings stay at their defaults here.
    ImageRequest<Drawable> requestBuilder =
            ImageLoader.with(imageView.getContext()).loadDrawable(drawable).apply(
                    new ImageOptions().placeholder(placeholderResId).error(errorResId).transform(
                            new CombinedTransformation<>(new CenterCropTransformation(), roundedTransformation)))
                    .thumbnail(buildResourceRequest(imageView.getContext(), placeholderResId,
                            roundedTransformation)).thumbnail(
                    buildResourceRequest(imageView.getContext(), errorResId, roundedTransformation));
    requestBuilder.into(imageView);
  }

  /**
   * There is no setCorners call, so the transformation keeps its constructed settings, and no
   * placeholder or error image is set.
   */
  public static void loadResourceRounded(ImageView imageView, int resId, float radius) {
    RoundedCornerTransformation roundedTransformation =
            new RoundedCornerTransformation(imageView.getContext(), radius);
    ImageRequest<Drawable> requestBuilder =
            ImageLoader.with(imageView.getContext()).loadResource(resId).apply(new ImageOptions().transform(
                    new CombinedTransformation<>(new CenterCropTransformation(), roundedTransformation)));
    requestBuilder.into(imageView);
  }

  /**
   * Center-crops first, then applies the given transformation. The placeholder and error
   * thumbnails use it so they match the main image's shape.
   */
  public static ImageRequest<Drawable> buildResourceRequest(Context context, int resId,
                                                            ImageTransformation transformation) {
    return ImageLoader.with(context)
            .loadResource(resId)
            .apply(new ImageOptions().transform(
                    new CombinedTransformation<>(new CenterCropTransformation(), transformation)));
  }
}
