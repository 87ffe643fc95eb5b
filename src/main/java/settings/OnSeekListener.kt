package settings

import app.adapter2.ViewHolder

/** A settings row's seek bar moved. */
fun interface OnSeekListener {
    fun onSeekChanged(item: SettingsItem, holder: ViewHolder, progress: Int, fromUser: Boolean)
}
