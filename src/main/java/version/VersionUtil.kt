package version

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

/** The app's version code and the platform levels the code branches on. */
object VersionUtil {
    @JvmStatic
    fun getVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** Scoped storage: API 29 and up. */
    @JvmStatic
    fun hasScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun hasR(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    @JvmStatic
    fun isAtLeastR(): Boolean = hasR()
}
