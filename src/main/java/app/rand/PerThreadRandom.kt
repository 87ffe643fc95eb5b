/*
 * Gives each thread its own Random from a storage object and draws the requested bits from it.
 */
package app.rand

import java.util.Random
import kotlin.random.asKotlinRandom

internal class PerThreadRandom : RandomBridge() {

    // 内部Delegate
    private val implStorage = RandomStorage()

    override fun delegate(): Random = implStorage.get()

    override fun nextBits(bitCount: Int): Int = delegate().asKotlinRandom().nextBits(bitCount)


}
