package config

/** Whether the playing queue list takes touches while its rows animate. */
class QueueConfig {
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
