package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceLoader {
  void setMode(int mode);

  void reset();

  /**
   * Takes already loaded data along with the key, unlike load.
   */
  Resource<?> transform(Key key, Resource<?> data);

  Resource<?> load(Key key);

  void setCallback(ResultCallback callback);

  interface ResultCallback {
    void onResult(Resource<?> result);
  }
}
