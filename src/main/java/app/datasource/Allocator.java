package app.datasource;

/**
 * A source of allocations.
 */
public interface Allocator {

    /**
     * Gets the length of each individual allocation.
     */
    int getIndividualAllocationLength();

    /**
     * Gets an {@link Allocation2}.
     *
     * @return The allocation.
     */
    Allocation2 allocate();

    /**
     * Releases an array of allocations.
     *
     * @param allocations The allocations being released.
     */
    void release(Allocation2[] allocations);

    /**
     * Releases a single allocation.
     *
     * @param allocation The allocation being released.
     */
    void release(Allocation2 allocation);

    /**
     * Trims any excess capacity from the allocator.
     */
    void trim();
}
