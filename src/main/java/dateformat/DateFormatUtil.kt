package dateformat

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates as text in the device's locale, and today/yesterday checks, all from epoch millis. */
object DateFormatUtil {
    const val DEFAULT_PATTERN = "yyyy-MM-dd"

    /** An empty pattern means DEFAULT_PATTERN. */
    @JvmStatic
    @JvmOverloads
    fun formatDate(millis: Long, pattern: String = DEFAULT_PATTERN): String =
        SimpleDateFormat(pattern.ifEmpty { DEFAULT_PATTERN }, Locale.getDefault()).format(Date(millis))

    @JvmStatic
    fun format(millis: Long, pattern: String): String = formatDate(millis, pattern)

    @JvmStatic
    fun isToday(millis: Long): Boolean = DateUtils.isToday(millis)

    @JvmStatic
    fun isYesterday(millis: Long): Boolean = DateUtils.isToday(millis + DateUtils.DAY_IN_MILLIS)
}

fun Long.formatDate(pattern: String): String = DateFormatUtil.formatDate(this, pattern)
