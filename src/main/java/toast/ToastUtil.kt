package toast

import android.content.Context
import androidx.annotation.StringRes
import better.musicplayer.MainApplication
import better.musicplayer.util.UiUtils

/** Short toasts; a finishing activity hands over to the application context (UiUtils.showToast). */
object ToastUtil {
    @JvmStatic
    fun show(context: Context?, @StringRes messageResId: Int) = UiUtils.showToast(context, messageResId)

    @JvmStatic
    fun show(context: Context?, message: String) = UiUtils.showToast(context, message)

    /** From places with no context at hand: the application's. */
    @JvmStatic
    fun show(@StringRes messageResId: Int) = UiUtils.showToast(MainApplication.getContext(), messageResId)

    @JvmStatic
    fun showToast(context: Context?, @StringRes messageResId: Int) = show(context, messageResId)

    @JvmStatic
    fun showToast(context: Context?, message: String) = show(context, message)
}

fun Context.showToast(@StringRes messageResId: Int) = ToastUtil.show(this, messageResId)
