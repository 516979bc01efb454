package unnamed;

/**
 * An entry of PoolHolder's item pools.
 */
public class PoolItem {
}
