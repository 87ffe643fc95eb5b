package settings

import app.adapter2.ViewHolder

/** A settings row's switch was toggled; returns the state it accepted. */
fun interface OnSwitchListener {
    fun onSwitchChanged(item: SettingsItem, isOn: Boolean, holder: ViewHolder): Boolean
}
