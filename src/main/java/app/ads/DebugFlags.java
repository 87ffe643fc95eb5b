/*
 * Holds one global, mutable switch; AdLogger prints nothing while it is false, which is its
 * starting value.
 */
package app.ads;

public class DebugFlags {
    public static boolean enabled = false;
}
