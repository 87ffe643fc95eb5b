package app.rand;

import kotlin.random.Random;

/**
 * A Kotlin {@link Random} that delegates to a {@link java.util.Random}.
 */
public abstract class RandomBridge extends Random {

    /**
     * Only nextInt is forwarded here, and delegate() is consulted again on every call.
     */
    @Override
    public int nextInt() {
        return delegate().nextInt();
    }

    /**
     * The Java {@link java.util.Random} instance delegated for doing actual generation jobs.
     */
    public abstract java.util.Random delegate();
}
