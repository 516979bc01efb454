/*
 * Keeps the given byte array by reference and decodes it as UTF-8 text on demand.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public class ByteArrayWrapper {
    public final byte[] data;
    
    public ByteArrayWrapper(byte[] bytes) {
        this.data = bytes;
    }

    public final String toText() {
        return new String(this.data, StandardCharsets.UTF_8);
    }

}
