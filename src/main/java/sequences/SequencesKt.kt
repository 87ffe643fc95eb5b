/*
 * Turns an iterator or a sequence into a single-use sequence by wrapping it in OnceSequence, and
 * reuses an existing OnceSequence as is.
 */
package sequences

/**
 * 将 [Iterator] 包装为只能迭代一次的 [Sequence]。
 *
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> {
    return object : Sequence<T> {
        override fun iterator(): Iterator<T> {
            return this@asSequence
        }
    }.constrainOnce()
}

/**
 * 将 [Sequence] 包装成只能迭代一次的 [Sequence]。如果它已经是只能迭代一次的序列，则直接返回它。
 *
 */
fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    return if (this is OnceSequence) this else OnceSequence(this)
}
