/*
 * Holds one promoted app: its package, string and drawable resource ids, and its rotation weight.
 */
package weldavo

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class OwnAdBean(
    val pkg: String,
    @StringRes val titleRes: Int,
    @StringRes val desRes: Int,
    @DrawableRes val iconRes: Int,
    @DrawableRes val imageRes: Int,
    val times: Int
)
