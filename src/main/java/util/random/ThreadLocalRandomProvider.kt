/*
 * Each call fetches ThreadLocalRandom.current() afresh, so threads never share a generator;
 * nextBits reads its bits through a Kotlin Random view of that generator.
 */
package util.random

import app.rand.RandomBridge
import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.asKotlinRandom

/**
 * Backs [RandomBridge] with the calling thread's [ThreadLocalRandom].
 */
class ThreadLocalRandomProvider : RandomBridge() {
    override fun delegate(): Random = ThreadLocalRandom.current()

    override fun nextBits(bitCount: Int): Int = delegate().asKotlinRandom().nextBits(bitCount)
}
