/*
 * Pairs a result value with a callback that takes the cancellation cause. Two instances are equal
 * only when both their results and their callbacks are equal, and the hash code combines the same
 * two fields.
 */
package kotlinx.coroutines

class CompletedWithCancellation (
    @JvmField
    val result: Any?,
    @JvmField
    val onCancellation: (cause: Throwable) -> Unit
) {

    override fun equals(other: Any?) : Boolean {
        if (this === other) return true

        if (other !is CompletedWithCancellation) return false

        val that = other as CompletedWithCancellation?
        if (this.result != that!!.result) return false

        if (this.onCancellation != that.onCancellation) return false

        return true
    }

    override fun hashCode(): Int {
        // A null result contributes 0; the callback's hash is then folded in with a multiplier of
        // 31. For example, with a result hash of 2 and a callback hash of 5, the hash is 2 * 31 +
        // 5 = 67.
        var result1 = if (this.result != null) result!!.hashCode() else 0
        result1 = result1 * 31 + onCancellation.hashCode()
        return result1
    }

    override fun toString(): String {
        return "CompletedWithCancellation(result=" + result + ", onCancellation=" + onCancellation + ')'
    }
}
