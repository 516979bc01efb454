/*
 * Holds three pools capped at 256 entries each, two for PoolItem and one for PoolSlot, plus a
 * 32-entry PoolSlot array.
 */
package unnamed;

import androidx.core.util.Pools;

public class PoolHolder{

    public Pools.Pool<PoolItem> mPrimaryPool = new Pools.SimplePool<>(256);

    public Pools.Pool<PoolItem> mSecondaryPool = new Pools.SimplePool<>(256);

    public Pools.Pool<PoolSlot> mSlotPool = new Pools.SimplePool<>(256);

    public PoolSlot[] mPoolSlots = new PoolSlot[32];
}
