package unnamed;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceLoader {
  void setMode(int mode);

  void reset();

  /**
   * Takes already loaded data along with the locator, unlike load.
   */
  Resource<?> transform(Charsets resourceLocator, Resource<?> data);

  Resource<?> load(Charsets resourceLocator);

  void setCallback(ResultCallback callback);

  interface ResultCallback {
    void onResult(Resource<?> result);
  }
}
