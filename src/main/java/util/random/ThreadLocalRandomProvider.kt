package util.random

import app.rand.RandomBridge
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Backs [RandomBridge] with the calling thread's [ThreadLocalRandom].
 */
class ThreadLocalRandomProvider : RandomBridge() {
    /**
     * Read on each access rather than stored, so every calling thread gets its own generator.
     */
    override val delegate: Random
        get() = ThreadLocalRandom.current()
}
