/*
 * Orders ListItem entries by name ascending after mapping an accented capital first letter to its
 * plain letter and uppercasing the whole name. Each call writes the mapped name into the item's
 * titleCopy field and then reads it back, so every comparison mutates both items and leaves
 * titleCopy holding the last normalised form.
 */
package better.musicplayer.repository

import app.menu.ListItem
import java.util.Comparator

/**
 * Sorts by name, treating an accented first letter like its plain letter.
 */
class TitleSortComparator<T> : Comparator<Any?> {
    /**
     * Any non-ListItem o1 throws ClassCastException at the first cast, before o2 is touched.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        (o1 as ListItem).run {
            // titleCopy restarts from name on every call, so an earlier mapping never builds up.
            titleCopy = this.name
            // A null or empty name skips the mapping, leaving titleCopy null or empty.
            if (titleCopy?.isNotEmpty() == true) {
                // Only the first UTF-16 char is uppercased and mapped: for "émile" it is "É",
                // which the E branch turns into "E"; later accented letters stay as they are.
                var replacement = titleCopy!![0].toString().uppercase()
                replacement = when {
                    "ÁÀĂÄÂ".contains(replacement) -> "A"
                    "ÇĆ".contains(replacement) -> "C"
                    "ÉÈÊËĘ".contains(replacement) -> "E"
                    "Ğğ".contains(replacement) -> "G"
                    "ÎÏÌÍ".contains(replacement) -> "I"
                    "Ł".contains(replacement) -> "L"
                    "ÑŃ".contains(replacement) -> "N"
                    "ÔŒÒÓÖ".contains(replacement) || "ÔŒÒÓÖ".contains(replacement) -> "O"
                    "ŞŚȘ".contains(replacement) -> "S"
                    "Ț".contains(replacement) -> "T"
                    "ÚÙÛÜ".contains(replacement) -> "U"
                    "Ÿ".contains(replacement) -> "Y"
                    "ŹŻ".contains(replacement) -> "Z"
                    else -> replacement
                }

                // The mapped letter replaces the first character, so "émile" becomes "Emile"; a
                // one-letter name becomes just the mapped letter.
                titleCopy =
                    if (titleCopy!!.length == 1) {
                        replacement
                    } else {
                        replacement + titleCopy!!.substring(1, titleCopy!!.length)
                    }

            }
        }
        // Uppercasing the whole copy makes case irrelevant, so "Emile" and "emile" compare as
        // equal.
        val s1 = (o1 as ListItem).titleCopy?.uppercase()
        (o2 as ListItem).run {
            titleCopy = this.name
            if (titleCopy?.isNotEmpty() == true) {
                var replacement = titleCopy!![0].toString().uppercase()
                replacement = when {
                    "ÁÀĂÄÂ".contains(replacement) -> "A"
                    "ÇĆ".contains(replacement) -> "C"
                    "ÉÈÊËĘ".contains(replacement) -> "E"
                    "Ğğ".contains(replacement) -> "G"
                    "ÎÏÌÍ".contains(replacement) -> "I"
                    "Ł".contains(replacement) -> "L"
                    "ÑŃ".contains(replacement) -> "N"
                    "ÔŒÒÓÖ".contains(replacement) || "ÔŒÒÓÖ".contains(replacement) -> "O"
                    "ŞŚȘ".contains(replacement) -> "S"
                    "Ț".contains(replacement) -> "T"
                    "ÚÙÛÜ".contains(replacement) -> "U"
                    "Ÿ".contains(replacement) -> "Y"
                    "ŹŻ".contains(replacement) -> "Z"
                    else -> replacement
                }

                titleCopy =
                    if (titleCopy!!.length == 1) {
                        replacement
                    } else {
                        replacement + titleCopy!!.substring(1, titleCopy!!.length)
                    }

            }
        }
        val s = (o2 as ListItem).titleCopy?.uppercase()

        // compareValues puts a null title before any non-null one and orders the rest by UTF-16
        // code unit.
        return compareValues(s1, s)
    }
}
