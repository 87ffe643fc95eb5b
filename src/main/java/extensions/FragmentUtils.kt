package extensions

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager

object FragmentUtils {
    /** The fragment the activity holds in the given container (or with the given id). */
    @JvmStatic
    fun findFragment(activity: FragmentActivity, id: Int): Fragment? =
        activity.supportFragmentManager.findFragmentById(id)

    /** The chosen app theme's key ("dark" until one is chosen), as PreferenceUtil.generalTheme stores it. */
    @JvmStatic
    fun getCurrentTheme(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("general_theme", "dark") ?: "dark"
}

fun findFragment(activity: FragmentActivity, id: Int): Fragment? = FragmentUtils.findFragment(activity, id)
