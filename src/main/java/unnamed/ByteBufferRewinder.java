package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A simple reset-able byte buffer wrapper.
 */
public class ByteBufferRewinder implements ea<ByteBuffer> {
  public final ByteBuffer buffer;

  public ByteBufferRewinder(final ByteBuffer buffer) {
    this.buffer = buffer;
  }

  /**
   * Every call rewinds to position 0, so repeated reads see the whole buffer; limit and mark are
   * untouched.
   */
  @Override
  public ByteBuffer a() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  /**
   * Nothing to release; the wrapped buffer stays owned by the caller.
   */
  @Override
  public void b() {
    // Do nothing.
  }

  public static class Factory implements ea.a<ByteBuffer> {

    @Override
    public Class<ByteBuffer> a() {
      return ByteBuffer.class;
    }

    @Override
    public ea<ByteBuffer> b(ByteBuffer vByteBuffer) {
      return new ByteBufferRewinder(vByteBuffer);
    }
  }
}
