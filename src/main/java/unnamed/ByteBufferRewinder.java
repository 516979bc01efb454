/*
 * Lets Glide read one ByteBuffer several times: each rewindAndGet moves the position back to 0 and
 * returns the same buffer. The nested Factory wraps a given buffer this way.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

/**
 * A simple reset-able byte buffer wrapper.
 */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
  public final ByteBuffer buffer;

  public ByteBufferRewinder(final ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public ByteBuffer rewindAndGet() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  @Override
  public void cleanup() {
    // Do nothing.
  }

  public static class Factory implements DataRewinder.Factory<ByteBuffer> {

    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @Override
    public DataRewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferRewinder(data);
    }
  }
}
