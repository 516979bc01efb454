/*
 * Static helpers for sizing and searching primitive arrays: size requests round up to a power of
 * two minus 12 bytes, and both binary searches return the found index or the complement of the
 * insertion point.
 */
package unnamed;

public class ArrayUtils{
     public static final int[] EMPTY_INTS = new int[0];

    public static final long[] EMPTY_LONGS = new long[0];

    public static final Object[] EMPTY_OBJECTS = new Object[0];

    public static int idealByteArraySize(int need){
        for (int i=4;i<32;i++){
            // Example: need 20 fails at i=4 (limit 4) and matches at i=5, returning 20; need 21
            // returns 52.
            if(need <= (1 << i) - 12){
                return (1<<i)-12;
            }
        }
        return need;
    }

    public static int idealIntArraySize(int need){
        return idealByteArraySize(need*4)/4;
    }

    public static int idealLongArraySize(int need){
        return idealByteArraySize(need*8)/8;
    }

    public static boolean equal(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    public static int binarySearchInts(int[] array, int size, int value){
        int lo = 0;
        // Only the first size elements are searched, and they must be sorted ascending.
        int hi = size -1;
        while (lo <= hi){
            final int mid = (lo+hi) >>> 1;
            final int midVal = array[mid];
            if(midVal < value){
                lo = mid+1;
            }
            else if(midVal > value){
                hi = mid -1;
            }
            else{
                return mid;
            }
        }
        // A miss is always negative: searching 5 in {1,3,7} ends with lo=2 and returns -3, and
        // ~(-3) gives back 2.
        return ~lo;
    }

    public static int binarySearchLongs(long[] array, int size, long value){
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi){
            final int mid = (lo+hi) >>> 1;
            final long midVal = array[mid];
            if(midVal < value){
                lo = mid + 1;
            }
            else if(midVal > value){
                hi = mid -1;
            }
            else{
                return mid;
            }
        }
        return ~lo;
    }
}
