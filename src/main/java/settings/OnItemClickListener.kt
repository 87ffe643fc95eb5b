package settings

import app.adapter2.ViewHolder

/** A tap on a settings row. */
fun interface OnItemClickListener {
    fun onItemClick(item: SettingsItem, holder: ViewHolder)
}
