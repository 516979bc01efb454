package unnamed;

/**
 * An entry of PoolHolder's slot pool and slot array.
 */
public class PoolSlot {
}
