package settings

/**
 * One row of the settings list. SettingsAdapter picks the row layout from type and fills the
 * title, description, icon, switch and divider from the other fields; an empty text falls back
 * to its resource id.
 */
class SettingsItem(
    val key: String?,
    val type: Int,
    val titleRes: Int,
    val descRes: Int,
    val descText: String?,
    val iconRes: Int,
    val isChecked: Boolean,
    val divider: Boolean,
) {
    // No builder sets these: titles come from resources, and no row carries an end icon, a VIP
    // badge or a disabled state.
    val titleText: String? = null
    val titleEndIcon = 0
    val vip = false
    val enabled = true

    class SettingsItemBuilder {
        private var key: String? = null
        private var type = 0
        private var titleRes = 0
        private var descRes = 0
        private var descText: String? = null
        private var iconRes = 0
        private var checked = false
        private var divider = false

        fun setKey(key: String?) = apply { this.key = key }

        fun setType(type: Int) = apply { this.type = type }

        fun setTitle(titleRes: Int) = apply { this.titleRes = titleRes }

        fun setDesc(descRes: Int) = apply { this.descRes = descRes }

        fun setDescText(descText: String?) = apply { this.descText = descText }

        fun setIcon(iconRes: Int) = apply { this.iconRes = iconRes }

        fun setChecked(checked: Boolean) = apply { this.checked = checked }

        fun setDivider(divider: Boolean) = apply { this.divider = divider }

        fun build() = SettingsItem(key, type, titleRes, descRes, descText, iconRes, checked, divider)
    }
}
