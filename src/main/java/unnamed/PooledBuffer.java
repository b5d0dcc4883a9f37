/*
 * Pooled holder of byte buffers, their offsets and counters; release hands the object back to its
 * recycler, which must be assigned first.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public class PooledBuffer extends PooledItem {
    public int count;
    public int size;
    @Nullable
    public ByteBuffer[] buffers;
    @Nullable
    public int[] offsets;
    public int index;
    public PooledItem.Recycler<PooledBuffer> recycler;

    @Override
    public void release() {
        recycler.recycle(this);
    }
}
