/*
 * Lazily skips the first count elements of the wrapped sequence and yields the rest. Each iterator
 * does its skipping on its first hasNext or next call. drop folds further skips into one instance
 * by adding the counts.
 */
package sequences

class TakeSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, DropTakeSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        // Example: with count 3, drop(2) gives one TakeSequence that skips 5. If the sum overflows
        // below zero, this sequence is nested inside a new one instead.
        val newCount = count + n
        return if (newCount < 0) {
            TakeSequence(this, n)
        } else {
            TakeSequence(sequence, newCount)
        }
    }

    override fun iterator(): Iterator<T> = DropIterator()

    private inner class DropIterator : Iterator<T> {
        private val sourceIterator = sequence.iterator()
        private var remaining = count

        // 惰性跳过开头尚未丢弃的元素
        private fun skipRemaining() {
            while (remaining > 0 && sourceIterator.hasNext()) {
                sourceIterator.next()
                remaining--
            }
        }

        override fun hasNext(): Boolean {
            skipRemaining()
            return sourceIterator.hasNext()
        }

        override fun next(): T {
            skipRemaining()
            return sourceIterator.next()
        }
    }
}
