package app.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One entry of an item's bottom menu: the id the menu helpers switch on, its title and icon, the
 * title and icon shown instead while [menuSection] is set (0 for none), and whether it can be
 * picked.
 */
class BottomMenu(
    val menuSectionId: Int,
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    @StringRes val titleResChecked: Int = 0,
    @DrawableRes val iconResChecked: Int = 0
) {
    var menuSection = false
    var isEnabled = true
}
