package app.datasource;

import androidx.media2.exoplayer.external.upstream.Allocation;

/**
 * A source of allocations.
 */
public interface Allocator {

    /**
     * Gets the length of each individual allocation.
     */
    int getIndividualAllocationLength();

    /**
     * Gets an {@link Allocation}.
     *
     * @return The allocation.
     */
    Allocation allocate();

    /**
     * Releases an array of allocations.
     *
     * @param allocations The allocations being released.
     */
    void release(Allocation[] allocations);

    /**
     * Releases a single allocation.
     *
     * @param allocation The allocation being released.
     */
    void release(Allocation allocation);

    /**
     * Trims any excess capacity from the allocator.
     */
    void trim();
}
