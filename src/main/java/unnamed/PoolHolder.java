package unnamed;

public class PoolHolder{

    /**
     * Each cache is built with capacity 256. mPoolSlots starts as 32 null slots.
     */
    public Cache<PoolItem> mPrimaryPool = new LruCache<>(256);

    public Cache<PoolItem> mSecondaryPool = new LruCache<>(256);

    public Cache<PoolSlot> mItemPool = new LruCache<>(256);

    public PoolSlot[] mPoolSlots = new PoolSlot[32];
}
