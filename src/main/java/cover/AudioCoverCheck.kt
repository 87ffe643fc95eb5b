package cover

/**
 * Whether the player pages probe an audio file for an embedded picture before showing its cover;
 * when they find none they show their own default art instead of the loader's error image.
 */
object AudioCoverCheck {
    @JvmStatic
    fun isEnabled(): Boolean = true
}
