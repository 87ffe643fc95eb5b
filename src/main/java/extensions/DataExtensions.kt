package extensions

import android.content.SharedPreferences
import android.database.Cursor

/** The stored string, or [defaultValue] when the key is absent or holds null. */
fun readStringPreference(preferences: SharedPreferences, key: String, defaultValue: String): String =
    preferences.getString(key, defaultValue) ?: defaultValue

/** The long in the named column; throws IllegalArgumentException when the cursor has no such column. */
fun Cursor.getLong(columnName: String): Long = getLong(getColumnIndexOrThrow(columnName))
