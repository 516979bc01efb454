/*
 * Sparse store of float arrays keyed first by an object and then by a string. Each array grows on
 * write to fit the index, and reads of an absent object, key or index return NaN.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class ObjectFloatStore {

    public HashMap<Object, HashMap<String, float[]>> valueMap;

    public ObjectFloatStore() {
        this.valueMap = new HashMap<>();
    }

    public float getValue(Object object, String key, int index) {
        if (!valueMap.containsKey(object)) {
            return Float.NaN;
        }
        HashMap<String, float[]> indexMap = valueMap.get(object);
        if (!indexMap.containsKey(key)) {
            return Float.NaN;
        }
        float[] values = indexMap.get(key);
        // A negative index is not guarded and throws ArrayIndexOutOfBoundsException.
        if (values.length > index) {
            return values[index];
        }
        return Float.NaN;
    }

    public void putValue(Object object, String key, int index, float value) {
        if (!valueMap.containsKey(object)) {
            HashMap<String, float[]> indexMap = new HashMap<>();
            // New arrays are sized index + 1, so writing index 3 first gives {0, 0, 0, value}; the
            // unset slots read as 0, not NaN.
            float[] values = new float[index + 1];
            values[index] = value;
            indexMap.put(key, values);
            valueMap.put(object, indexMap);
            return;
        }
        HashMap<String, float[]> indexMap = valueMap.get(object);
        if (!indexMap.containsKey(key)) {
            float[] values = new float[index + 1];
            values[index] = value;
            indexMap.put(key, values);
            valueMap.put(object, indexMap);
            return;
        }
        float[] values = indexMap.get(key);
        if (values.length <= index) {
            // Grows to index + 1 and keeps the old values; a length-2 array written at index 4
            // becomes length 5.
            values = Arrays.copyOf(values, index + 1);
        }
        values[index] = value;
        // Stored again because copyOf returns a new array when it grows.
        indexMap.put(key, values);
    }

}
