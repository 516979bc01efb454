package unnamed;

public class ByteArrayWrapper {
    public final byte[] data;
    
    public ByteArrayWrapper(byte[] bytes) {
        // The array is kept by reference, so later writes to it show through.
        this.data = bytes;
    }

    public final String toText() {
        return ByteStrings.asString(this.data);
    }

}
