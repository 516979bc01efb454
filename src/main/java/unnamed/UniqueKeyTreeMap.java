/*
 * TreeMap whose put refuses to replace an existing key, throwing a RuntimeException built from
 * format and the key.
 */
package unnamed;

import java.util.TreeMap;

public class UniqueKeyTreeMap<K, V> extends TreeMap<K, V> {

    public String format;

    public UniqueKeyTreeMap(String format) {
        super();
        this.format = format;
    }

    @Override
    public V put(K key, V value) {
        if (containsKey(key)) {
            throw new RuntimeException(String.format(format, key));
        }
        return super.put(key, value);
    }
}
