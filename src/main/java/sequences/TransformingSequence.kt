/*
 * Lazily maps each element of the wrapped sequence through transformer, one call per next, and
 * takes a fresh source iterator for each iteration.
 */
package sequences

class TransformingSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {

    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {

            private val sourceIterator = sequence.iterator()

            override fun hasNext(): Boolean {
                return sourceIterator.hasNext()
            }

            override fun next(): R {
                return transformer(sourceIterator.next())
            }
        }
    }
}
