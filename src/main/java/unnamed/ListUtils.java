package unnamed;

import java.util.Collection;

/**
 * Sequence numbers and small list helpers.
 */
public class ListUtils {
    private static long lastTime;
    private static long lastSeq;

    /** A new sequence number, larger than every earlier one. */
    public static synchronized long nextSeq() {
        // Never below the clock, and one past the last value while the clock stands still. Two
        // calls within ms 1000 give 1000, then 1001.
        lastSeq = Math.max(lastSeq + 1, System.currentTimeMillis());
        return lastSeq;
    }

    /** The time in ms, moved on by one when it would repeat, so that strokes never share a seq. */
    public static synchronized long currentTime() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    public static boolean isEmpty(Collection<?> list) {
        // Null counts as empty.
        return list == null || list.isEmpty();
    }
}
