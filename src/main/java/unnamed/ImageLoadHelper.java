/*
 * Glide wrappers that load a URL, file, bitmap drawable or resource into an ImageView, always
 * center-cropping first and then either cutting a circle or applying RoundedCornerTransformation.
 * The URL and file loaders skip both the memory and disk caches, so each call fetches fresh
 * content. The file and bitmap loaders also chain thumbnail requests built by
 * buildResourceRequest, which load a resource with the same crop and corner transformation as the
 * main image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageLoadHelper {
  public static void loadImage(ImageView imageView, String url, int resId) {
    // CenterCrop runs before CircleCrop, so the circle is cut from an image already filled to the
    // view's size; resId serves as both placeholder and error image.
    Glide.with(imageView.getContext()).load(url).apply(new RequestOptions().placeholder(resId)
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(resId).transform(
            new MultiTransformation<>(new CenterCrop(), new CircleCrop())))
            .into(imageView);
  }

  public static void loadFileRounded(ImageView imageView, String filePath, int placeholderResId,
                                     int errorResId, float radius) {
    RoundedCornerTransformation roundedTransformation =
            new RoundedCornerTransformation(imageView.getContext(), radius);
    roundedTransformation.setCorners(false, false, false, false);
    RequestBuilder<Drawable> requestBuilder =
            Glide.with(imageView.getContext()).load(Uri.fromFile(new File(filePath))).apply(
                    new RequestOptions().placeholder(placeholderResId).error(errorResId).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).transform(
                            new MultiTransformation<>(new CenterCrop(), roundedTransformation)))
                    .thumbnail(buildResourceRequest(imageView.getContext(), placeholderResId,
                            roundedTransformation)).thumbnail(
                    buildResourceRequest(imageView.getContext(), errorResId, roundedTransformation));
    // Starting the load into the view also clears any earlier Glide request on that view.
    requestBuilder.into(imageView);
  }

  public static void loadBitmapRounded(ImageView imageView, BitmapDrawable drawable,
                                       int placeholderResId, int errorResId, float radius) {
    RoundedCornerTransformation roundedTransformation =
            new RoundedCornerTransformation(imageView.getContext(), radius);
    roundedTransformation.setCorners(false, false, false, false);
    // Unlike the file loader, caching is left at Glide's defaults here.
    RequestBuilder<Drawable> requestBuilder =
            Glide.with(imageView.getContext()).load(drawable).apply(
                    new RequestOptions().placeholder(placeholderResId).error(errorResId).transform(
                            new MultiTransformation<>(new CenterCrop(), roundedTransformation)))
                    .thumbnail(buildResourceRequest(imageView.getContext(), placeholderResId,
                            roundedTransformation)).thumbnail(
                    buildResourceRequest(imageView.getContext(), errorResId, roundedTransformation));
    requestBuilder.into(imageView);
  }

  public static void loadResourceRounded(ImageView imageView, int resId, float radius) {
    RoundedCornerTransformation roundedTransformation =
            new RoundedCornerTransformation(imageView.getContext(), radius);
    // No placeholder, error image or cache options are set; only the crop and corner
    // transformation apply.
    RequestBuilder<Drawable> requestBuilder =
            Glide.with(imageView.getContext()).load(resId).apply(new RequestOptions().transform(
                    new MultiTransformation<>(new CenterCrop(), roundedTransformation)));
    requestBuilder.into(imageView);
  }

  public static RequestBuilder<Drawable> buildResourceRequest(Context context, int resId,
                                                            Transformation<Bitmap> transformation) {
    // The caller's transformation instance is reused, so a thumbnail and its main image share the
    // same radius and corner settings.
    return Glide.with(context)
            .load(resId)
            .apply(new RequestOptions().transform(
                    new MultiTransformation<>(new CenterCrop(), transformation)));
  }
}
