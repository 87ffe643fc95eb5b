/*
 * Hands out fixed-size byte slices and keeps released ones on a stack of available allocations for
 * reuse, growing that stack when needed. allocatedCount tracks the slices currently handed out.
 * trim drops spare slices beyond what the target buffer size needs, but never drops slices carved
 * from the shared initial blob. Each method that reads or changes this state is synchronized on
 * the allocator, and release calls notifyAll on it.
 */
package app.datasource;

import androidx.media2.exoplayer.external.upstream.Allocation;
import androidx.media2.exoplayer.external.util.Util;

import java.util.Arrays;

import app.util.Assertions;

/**
 * Default {@link Allocator}.
 */
public final class DefaultAllocator implements Allocator {

    /**
     * Spare room in the available array beyond the initial allocations, before release has to grow
     * the array.
     */
    private static final int AVAILABLE_EXTRA_CAPACITY = 100;

    private final boolean trimOnReset;
    private final int individualAllocationSize;
    private final byte[] initialAllocationBlob;
    /**
     * A one-element array reused by release(Allocation) to pass a single allocation to the array
     * form.
     */
    private final Allocation[] singleAllocationHolder;

    private int targetBufferSize;
    private int allocatedCount;
    private int availableCount;
    private Allocation[] availableAllocations;

    /**
     * Constructs an instance without any initial allocation.
     *
     * @param trimOnReset Whether the allocator's footprint is trimmed to zero on {@link #reset()}.
     * @param individualAllocationSize The length of each individual {@link Allocation}.
     */
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this(trimOnReset, individualAllocationSize, 0);
    }

    /**
     * @param trimOnReset Whether the allocator's footprint is trimmed to zero on {@link #reset()}.
     * @param individualAllocationSize The length of each individual {@link Allocation}.
     * @param initialAllocationCount The number of allocations to preemptively create and hold.
     */
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize, int initialAllocationCount) {
        Assertions.checkArgument(individualAllocationSize > 0);
        Assertions.checkArgument(initialAllocationCount >= 0);
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
        this.availableCount = initialAllocationCount;
        // For example, 3 initial allocations of 64 bytes share one 192-byte blob at offsets 0, 64
        // and 128, stored in an array of length 103.
        this.availableAllocations = new Allocation[initialAllocationCount + AVAILABLE_EXTRA_CAPACITY];

        if (initialAllocationCount > 0) {
            initialAllocationBlob = new byte[initialAllocationCount * individualAllocationSize];
            for (int i = 0; i < initialAllocationCount; i++) {
                int allocationOffset = i * individualAllocationSize;
                availableAllocations[i] = new Allocation(initialAllocationBlob, allocationOffset);
            }
        } else {
            initialAllocationBlob = null;
        }
        singleAllocationHolder = new Allocation[1];
    }

    @Override
    public synchronized void trim() {
        // For example, a 1000-byte target with 300-byte slices needs 4 slices. With 1 slice handed
        // out, 3 may stay available, so an available count of 5 is cut to 3.
        int targetAllocationCount = Util.ceilDivide(targetBufferSize, individualAllocationSize);
        int targetAvailableAllocationCount = Math.max(0,
                targetAllocationCount - allocatedCount);
        if (targetAvailableAllocationCount >= availableCount) {
            // We're already at or below the target.
            return;
        }
        // Two pointers partition the available slots so that slices backed by the initial blob
        // move to the front. lowIndex ends as their count, which becomes the minimum number of
        // slices kept.
        if (initialAllocationBlob != null) {
            // We can't discard the initial allocations.
            int lowIndex = 0;
            int highIndex = availableCount - 1;
            while (lowIndex <= highIndex) {
                Allocation lowAllocation = availableAllocations[lowIndex];
                if (lowAllocation.data == initialAllocationBlob) {
                    lowIndex++;
                } else {
                    Allocation highAllocation = availableAllocations[highIndex];
                    if (highAllocation.data != initialAllocationBlob) {
                        highIndex--;
                    } else {
                        availableAllocations[lowIndex] = highAllocation;
                        availableAllocations[highIndex] = lowAllocation;
                        highIndex--;
                        lowIndex++;
                    }
                }
            }
            targetAvailableAllocationCount = Math.max(targetAvailableAllocationCount, lowIndex);
            if (targetAvailableAllocationCount >= availableCount) {
                // Everything below the target is an initial allocation.
                return;
            }
        }
        // Nulling the dropped slots clears their references so their byte arrays can be garbage
        // collected.
        Arrays.fill(
                availableAllocations, targetAvailableAllocationCount, availableCount, null);
        availableCount = targetAvailableAllocationCount;
    }

    @Override
    public synchronized Allocation allocate() {
        Allocation allocation;
        allocatedCount++;
        if (availableCount > 0) {
            // Takes from the top of the stack, so the last slice released is the first reused;
            // with none available, a fresh array of one slice's size is created at offset 0.
            allocation = availableAllocations[--availableCount];
            availableAllocations[availableCount] = null;
        } else {
            allocation = new Allocation(new byte[individualAllocationSize], 0);
        }
        return allocation;
    }

    @Override
    public int getIndividualAllocationLength() {
        return individualAllocationSize;
    }

    @Override
    public synchronized void release(Allocation[] allocations) {
        // Grows to the larger of double the current length or the exact amount needed; it also
        // grows when the release would fill the array exactly.
        if (availableCount + allocations.length >= availableAllocations.length) {
            availableAllocations = Arrays.copyOf(
                    availableAllocations,
                    Math.max(availableAllocations.length * 2, availableCount + allocations.length));
        }
        for (Allocation allocation : allocations) {
            availableAllocations[availableCount++] = allocation;
        }
        // Lowers the handed-out count by the number of slices released.
        allocatedCount -= allocations.length;
        // Wake up waiting threads.
        notifyAll();
    }

    @Override
    public synchronized void release(Allocation allocation) {
        singleAllocationHolder[0] = allocation;
        release(singleAllocationHolder);
    }

    /**
     * Counts only handed-out slices, not those sitting in the available stack.
     */
    public synchronized int getTotalBytesAllocated() {
        return allocatedCount * individualAllocationSize;
    }

    public synchronized void reset() {
        // Without trimOnReset, reset changes nothing. With it, the target becomes 0, which trims
        // every spare slice except those from the initial blob.
        if (trimOnReset) {
            setTargetBufferSize(0);
        }
    }

    public synchronized void setTargetBufferSize(int targetBufferSize) {
        boolean targetWasReduced = targetBufferSize < this.targetBufferSize;
        this.targetBufferSize = targetBufferSize;
        // Raising the target never allocates ahead of time; only a reduction triggers a trim.
        if (targetWasReduced) {
            trim();
        }
    }
}
