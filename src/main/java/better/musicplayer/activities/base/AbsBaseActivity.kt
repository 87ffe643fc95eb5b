package better.musicplayer.activities.base

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import better.musicplayer.billing.BillingManager
import better.musicplayer.model.Song
import better.musicplayer.purchase.VipDetailForNewVersionActivity
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.RingtoneManager
import toast.ToastUtil

/**
 * Base of the app's screens: the runtime permissions a screen names in [permissions], the billing
 * connection, the VIP page, and a ringtone waiting for the write-settings grant.
 */
abstract class AbsBaseActivity : AbsThemeActivity() {
    private var hadPermissions = false
    private var permissionDeniedMessage: String? = null
    private var billingManager: BillingManager? = null

    /** The runtime permissions this screen needs; none by default. */
    open val permissions: Array<String>
        get() = arrayOf()

    /** The image and video permissions of screens that show media besides audio; none by default. */
    open val mediaPermission: Array<String>
        get() = arrayOf()

    private fun missing(wanted: Array<String>): Array<String> =
        wanted.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }.toTypedArray()

    /** The permissions of [permissions] that are not granted yet. */
    fun getPermissionsToRequest(): Array<String> = missing(permissions)

    fun hasPermissions(): Boolean = getPermissionsToRequest().isEmpty()

    fun hasMediaPermissions(): Boolean = missing(mediaPermission).isEmpty()

    /** Shown when a permission request comes back denied. */
    fun setPermissionDeniedMessage(message: String?) {
        permissionDeniedMessage = message
    }

    fun requestPermission() {
        if (!hasPermissions()) {
            AppPrefs.setBooleanPref(PERMISSION_ASKED, true)
            getPermissionsToRequest().forEach { AppPrefs.setBooleanPref(PERMISSION_ASKED + "_" + it, true) }
            requestPermissions(getPermissionsToRequest(), PERMISSION_REQUEST)
        }
    }

    fun requestMediaPermissions() {
        if (!hasMediaPermissions()) {
            AppPrefs.setBooleanPref(PERMISSION_ASKED, true)
            missing(mediaPermission).forEach { AppPrefs.setBooleanPref(PERMISSION_ASKED + "_" + it, true) }
            requestPermissions(missing(mediaPermission), PERMISSION_REQUEST)
        }
    }

    /**
     * True once the user was asked and Android will no longer show the request (denied with "don't
     * ask again"): only the app's settings page can grant it then.
     */
    fun isPermissionDeniedForever(): Boolean = isDeniedForever(permissions)

    fun isMediaPermissionDeniedForever(): Boolean = isDeniedForever(mediaPermission)

    private fun isDeniedForever(wanted: Array<String>): Boolean =
        missing(wanted).any {
            AppPrefs.getBooleanPrefOr(PERMISSION_ASKED + "_" + it, false) && !shouldShowRequestPermissionRationale(it)
        }

    fun openPermissionSettings() {
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        )
    }

    /** Called when the screen gains or loses its permissions. */
    open fun onPermissionsChanged(granted: Boolean) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST) {
            val granted = hasPermissions()
            if (!granted) {
                permissionDeniedMessage?.let { ToastUtil.show(this, it) }
            }
            hadPermissions = granted
            onPermissionsChanged(granted)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hadPermissions = hasPermissions()
    }

    override fun onResume() {
        super.onResume()
        // A grant made in the system settings shows up here.
        val granted = hasPermissions()
        if (granted != hadPermissions) {
            hadPermissions = granted
            onPermissionsChanged(granted)
        }
        val song = pendingRingtone
        if (song != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this))) {
            pendingRingtone = null
            RingtoneManager(this).setAsRingtone(song)
        }
    }

    /** The billing connection of this screen, made on first use; null where it can't be made. */
    fun getBillingManager(): BillingManager? {
        if (billingManager == null) {
            billingManager = try {
                BillingManager(this)
            } catch (e: Exception) {
                null
            }
        }
        return billingManager
    }

    fun restorePurchase() {
        getBillingManager()?.refreshPurchases(true, true)
    }

    /** Opens the VIP page; [place] tells it where it was opened from. */
    fun openVipPage(place: String, activity: Activity) {
        activity.startActivity(
            Intent(activity, VipDetailForNewVersionActivity::class.java).putExtra("from_page", place)
        )
    }

    /** Builds the screen again, so a changed theme, language or layout setting takes effect. */
    fun restartActivity() {
        recreate()
    }

    companion object {
        private const val PERMISSION_REQUEST = 100
        private const val PERMISSION_ASKED = "permission_asked"
        private var pendingRingtone: Song? = null

        /**
         * Sets the song as ringtone once the write-settings permission the user was just sent to
         * grant is there: the next screen that resumes with it does so.
         */
        @JvmStatic
        fun setAsRingtone(song: Song) {
            pendingRingtone = song
        }
    }
}
