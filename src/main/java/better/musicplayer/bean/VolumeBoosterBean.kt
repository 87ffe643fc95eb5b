package better.musicplayer.bean

/** One preset of the volume booster grid: its label, whether it is chosen, whether it needs premium. */
class VolumeBoosterBean(
    @JvmField val text: String,
    @JvmField var selected: Boolean,
    @JvmField val premium: Boolean
)
