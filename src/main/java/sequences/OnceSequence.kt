/*
 * Lets a sequence be iterated only once: the atomic swap to null hands out one iterator, and every
 * later call throws.
 */
package sequences

import java.util.concurrent.atomic.AtomicReference

class OnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference(sequence)
    override fun iterator(): Iterator<T> {
        return sequenceRef.getAndSet(null)?.iterator()
            ?: throw IllegalStateException("This sequence can be consumed only once.")
    }
}
