package app.menu

import androidx.annotation.StringRes

/**
 * One entry of a sort menu: the menu id it answers to, its title and whether it is the order in
 * use.
 */
data class SortOption(val id: Int, @StringRes val title: Int, val isSelected: Boolean)
