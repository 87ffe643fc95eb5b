/*
 * Builds section labels for lists of songs, artists, albums and folders. Each method walks its
 * list once in the given order, takes the first character of each item's name (or the item's
 * letter), and records each label only the first time it appears, together with that item's
 * position. The default Locale's language picks which script test to run on the shared
 * AllSongRepositoryManager.letterClassifier. For ru, ko, th, hi and ar, a hasLetter flag flips at
 * the first native-script item; after that, Latin labels stop and every other item folds into one
 * "#" label. The four methods repeat the same logic and differ only in the field they read, so a
 * change to one usually has to be copied to the other three.
 */
package better.musicplayer.util

import better.musicplayer.bean.NameIdLists
import better.musicplayer.fragments.folder.FolderItem
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import java.util.Locale

/**
 * Holds no fields, so calls do not affect each other. Each result depends only on the list passed
 * in, the default locale at call time and the classifier's answers.
 */
class SectionIndexer2 {
    /**
     * Labels songs by title. names[k] is a label and index[k] is the position in data of the first
     * song that produced it, so the two lists grow together and keep the same length. Nothing is
     * sorted here: labels come out in order of first appearance, and they mark section starts only
     * if the caller passes data already ordered by the same key.
     */
    fun buildSongIndex(data: List<Song>): ArrayList<NameIdLists> {
        // 27 is only the starting capacity; the list grows past it when more distinct labels turn
        // up, as Korean, Thai, Hindi or Arabic initials can produce.
        val names: ArrayList<String> = ArrayList(27)
        // Read once per call, so a locale change during the scan only takes effect on the next
        // call. The code is compared exactly with "ru", "ko", "th", "hi", "ar" and "zh", and any
        // other code takes the final else path.
        val language = Locale.getDefault().language
        val index = ArrayList<Int>()
        // Returned with exactly one element, even for an empty data list, in which case both inner
        // lists are empty.
        val nameIdLists = ArrayList<NameIdLists>()
        // Any exception, such as a null letter hitting the !! below, skips only the failing item
        // silently. That item gets no label, and the scan goes on with the later items.
        try {
            val N = data.size
            // Shared by every item of one call and never reset. Once any item passes the
            // native-script test, all later items skip the Latin-letter block, even items that
            // begin with a Latin letter.
            var hasLetter = false
            for (i in 0 until N) {
                try {
                // Items with an empty title get no label, and this check runs before title[0] is
                // read, so that read cannot go out of range.
                if (data[i].title.isEmpty()) {
                    continue
                }
                // Upper-cases one UTF-16 char; this is the value handed to every classifier test
                // below.
                val firstChar = Character.toUpperCase(data[i].title[0])
                // Russian path. Example, if the classifier reports Б and В as Cyrillic and A and B
                // as Latin: the titles Apple (letter A), Banana (letter B), Борис, Cat, Вода, 123
                // give the labels A, B, Б, #, В at positions 0, 1, 2, 3, 4. Cat becomes # because
                // hasLetter is already true, and 123 adds nothing because # already exists.
                if ("ru" == language) {
                    val firstString = data[i].title[0].toString()
                    // The label comes from uppercasing the whole one-char string with the root
                    // locale, while the Cyrillic test uses firstChar; both start from the same
                    // char.
                    val firstCapital = firstString.uppercase(Locale.ROOT)
                    //判断是否是俄文字符

                    if (AllSongRepositoryManager.letterClassifier.isCyrillic(firstChar)) {
                        // Inside the Cyrillic case. contains is a linear scan over names, so each
                        // label is kept once, with the position of the first item that produced
                        // it.
                        if (!names.contains(firstCapital)) {
                            names.add(firstCapital)
                            index.add(i)
                        }
                        // Set for every Cyrillic item, including items whose label already exists;
                        // this also makes the !hasLetter block below skip the current item.
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        // Reachable only after some Cyrillic item has been seen. All non-Cyrillic
                        // items from then on share one "#", placed at the first of them.
                        names.add("#")
                        index.add(i)
                    }
                    // True only while no Cyrillic item has been met; these leading items are
                    // labelled from their letter.
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        // letter must not be null here, or !! throws and the catch drops the item.
                        // The range test compares strings lexicographically: "M" passes, while "#"
                        // and lowercase "m" fail. A longer string such as "AB" also passes,
                        // because it sorts between "A" and "Z".
                        if (letter <= "Z" && letter >= "A") {
                            // If the letter is in range but the classifier does not call the first
                            // char Latin, nothing is added, so the item gets no label of its own.
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            // Any letter outside A–Z, such as "#", falls under the single "#"
                            // label, placed at the first such item.
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("ko" == language) {
                    // Korean path. It follows the Russian flow, but the label is firstChar itself
                    // as a string; Character.toUpperCase leaves characters without case unchanged.
                    if (AllSongRepositoryManager.letterClassifier.isKorean(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        // As in the Russian path, this flips once and stays set, cutting off Latin
                        // labels for all later items.
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {

                        //判断是否是英文字母

                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("th" == language) {
                    if (AllSongRepositoryManager.letterClassifier.isThai(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("hi" == language) {
                    if (AllSongRepositoryManager.letterClassifier.isHindi(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("ar" == language) {
                    if (AllSongRepositoryManager.letterClassifier.isArabic(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else {
                    // Read for every item on this path; a null letter makes !! throw, and the
                    // inner catch drops only this item.
                    val letter = data[i].letter!!
                    if (letter <= "Z" && letter >= "A") {
                        // Chinese: a letter in A–Z becomes a label only when the first char is
                        // Chinese, and any other initial, Latin included, goes to "#". Example, if
                        // isChinese is true for 张 and 李: 张 (letter Z), Apple (letter A), 李 (letter
                        // L) give Z at 0, # at 1 and L at 2.
                        if ("zh" == language) {
                            if (AllSongRepositoryManager.letterClassifier.isChinese(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            } else {
                                //添加#
                                if (!names.contains("#")) {
                                    // Runs only for the first non-Chinese item whose letter is in
                                    // range; later ones find "#" already present.
                                    names.add("#")
                                    index.add(i)
                                }
                            }
                        } else if ("zh" != language) {
                            //其他语言直接判断
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                // Other languages keep the letter only when the first char is
                                // Latin. A non-Latin initial whose letter is still in A–Z gets no
                                // label, and unlike in zh it is not sent to "#".
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        }
                    } else {
                        // On this path, letters outside A–Z go to "#" in every language, Chinese
                        // included.
                        if (!names.contains("#")) {
                            names.add("#")
                            index.add(i)
                        }
                    }
                }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {

        }
        // One NameIdLists wraps the parallel lists. Items that were skipped, threw, or repeated a
        // label leave no entry, so the positions are increasing but not every position appears.
        nameIdLists.add(NameIdLists(names, index))
        return nameIdLists
    }

    /**
     * Same labelling as buildSongIndex, keyed on artistname; the returned positions index into
     * this data list.
     */
    fun buildArtistIndex(data: List<Artist>): ArrayList<NameIdLists> {
        val names: ArrayList<String> = ArrayList(27)
        val language = Locale.getDefault().language
        val index = ArrayList<Int>()
        val nameIdLists = ArrayList<NameIdLists>()
        // An exception skips only the item that raised it; the scan goes on with later items.
        try {
            val N = data.size
            // Starts false on each call, so one call's native-script artists never affect another
            // call.
            var hasLetter = false
            for (i in 0 until N) {
                try {
                // An artist with an empty name is skipped, leaves no label and does not change
                // hasLetter.
                if (data[i].artistname.isEmpty()) {
                    continue
                }
                // All classifier tests below use this upper-cased first char of the artist name.
                val firstChar = Character.toUpperCase(data[i].artistname[0])
                // Russian branch, in the same order as the song version: the native test, then the
                // optional "#", then the Latin block while hasLetter is still false.
                if ("ru" == language) {
                    val firstString = data[i].artistname[0].toString()
                    val firstCapital = firstString.uppercase(Locale.ROOT)
                    //判断是否是俄文字符

                    if (AllSongRepositoryManager.letterClassifier.isCyrillic(firstChar)) {
                        if (!names.contains(firstCapital)) {
                            names.add(firstCapital)
                            index.add(i)
                        }
                        // Set even when the Cyrillic label already exists; from here on, the Latin
                        // block below is skipped for every artist.
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        // In the Russian branch, letter is read only before the first Cyrillic
                        // artist, so a null letter on a later artist is never reached.
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("ko" == language) {
                    // Korean branch; the label is the upper-cased first char as a one-character
                    // string.
                    if (AllSongRepositoryManager.letterClassifier.isKorean(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {

                        //判断是否是英文字母

                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("th" == language) {
                    if (AllSongRepositoryManager.letterClassifier.isThai(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("hi" == language) {
                    if (AllSongRepositoryManager.letterClassifier.isHindi(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("ar" == language) {
                    if (AllSongRepositoryManager.letterClassifier.isArabic(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else {
                    // Any language without its own branch: each artist is judged alone, with no
                    // hasLetter state.
                    val letter = data[i].letter!!
                    if (letter <= "Z" && letter >= "A") {
                        if ("zh" == language) {
                            // For zh, an artist name takes its letter as the label only when its
                            // first char passes isChinese; any other in-range initial lands in
                            // "#".
                            if (AllSongRepositoryManager.letterClassifier.isChinese(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            } else {
                                //添加#
                                if (!names.contains("#")) {
                                    names.add("#")
                                    index.add(i)
                                }
                            }
                        } else if ("zh" != language) {
                            //其他语言直接判断
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                // Outside zh, the letter counts only for a Latin first char;
                                // otherwise the artist gets no label.
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        }
                    } else {
                        // An out-of-range letter opens "#" once, at the first such artist.
                        if (!names.contains("#")) {
                            names.add("#")
                            index.add(i)
                        }
                    }
                }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {

        }
        // The caller gets one entry wrapping both lists; an empty data list yields two empty
        // lists.
        nameIdLists.add(NameIdLists(names, index))
        return nameIdLists
    }

    /**
     * Same labelling as buildSongIndex, keyed on the album title.
     */
    fun buildAlbumIndex(data: List<Album>): ArrayList<NameIdLists> {
        val names: ArrayList<String> = ArrayList(27)
        val language = Locale.getDefault().language
        val index = ArrayList<Int>()
        val nameIdLists = ArrayList<NameIdLists>()
        // An exception skips only the item that raised it; the scan goes on with later items.
        try {
            val N = data.size
            // Starts false on each call. It flips on the first native-script album in the ru, ko,
            // th, hi and ar branches and is never cleared.
            var hasLetter = false
            for (i in 0 until N) {
                try {
                // Albums with an empty title are skipped before title[0] is read.
                if (data[i].title.isEmpty()) {
                    continue
                }
                // Upper-cased first char of the album title, handed to every classifier test.
                val firstChar = Character.toUpperCase(data[i].title[0])
                // Russian branch. Example, if Альфа is classed as Cyrillic: the albums Альфа, Beta
                // (letter B) give А at 0 and # at 1. Beta gets "#" rather than B because a
                // Cyrillic album came first.
                if ("ru" == language) {
                    val firstString = data[i].title[0].toString()
                    val firstCapital = firstString.uppercase(Locale.ROOT)
                    //判断是否是俄文字符

                    if (AllSongRepositoryManager.letterClassifier.isCyrillic(firstChar)) {
                        if (!names.contains(firstCapital)) {
                            names.add(firstCapital)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        // The first non-Cyrillic album after any Cyrillic one opens "#"; later
                        // ones add nothing.
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        // The same lexicographic A–Z test on letter as in buildSongIndex; a null
                        // letter throws and skips only this album.
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("ko" == language) {
                    // Korean branch; the native initial itself becomes the label.
                    if (AllSongRepositoryManager.letterClassifier.isKorean(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {

                        //判断是否是英文字母

                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("th" == language) {
                    // Thai branch, with isThai.
                    if (AllSongRepositoryManager.letterClassifier.isThai(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("hi" == language) {
                    // Hindi branch, with isHindi.
                    if (AllSongRepositoryManager.letterClassifier.isHindi(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("ar" == language) {
                    // Arabic branch, with isArabic.
                    if (AllSongRepositoryManager.letterClassifier.isArabic(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else {
                    // Other languages, zh included: letter is required for every album on this
                    // path, and no hasLetter state applies.
                    val letter = data[i].letter!!
                    if (letter <= "Z" && letter >= "A") {
                        // For zh, a non-Chinese first char sends the album to "#", even when its
                        // letter is in A–Z.
                        if ("zh" == language) {
                            if (AllSongRepositoryManager.letterClassifier.isChinese(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            } else {
                                //添加#
                                if (!names.contains("#")) {
                                    names.add("#")
                                    index.add(i)
                                }
                            }
                        } else if ("zh" != language) {
                            //其他语言直接判断
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        }
                    } else {
                        if (!names.contains("#")) {
                            names.add("#")
                            index.add(i)
                        }
                    }
                }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {

        }

        // Wraps names and index together; the two lists always have the same size.
        nameIdLists.add(NameIdLists(names, index))

        return nameIdLists
    }

    /**
     * Same labelling as buildSongIndex, keyed on the folder item's getFileName().
     */
    fun buildFolderIndex(data: List<FolderItem>): ArrayList<NameIdLists> {
        val names: ArrayList<String> = ArrayList(27)
        val language = Locale.getDefault().language
        val index = ArrayList<Int>()
        val nameIdLists = ArrayList<NameIdLists>()
        // An exception skips only the item that raised it; the scan goes on with later items.
        try {
            val N = data.size
            var hasLetter = false
            for (i in 0 until N) {
                try {
                // getFileName() is called again below, up to three times per item in the Russian
                // branch, and an empty name is skipped before any char is read.
                if (data[i].getFileName().isEmpty()) {
                    continue
                }
                // Upper-cased first char of the file name; it drives every classifier test.
                val firstChar = Character.toUpperCase(data[i].getFileName()[0])
                // Russian branch; firstCapital below reads the name once more and uppercases it
                // with the root locale to form the label.
                if ("ru" == language) {
                    val firstString = data[i].getFileName()[0].toString()
                    val firstCapital = firstString.uppercase(Locale.ROOT)
                    //判断是否是俄文字符

                    if (AllSongRepositoryManager.letterClassifier.isCyrillic(firstChar)) {
                        if (!names.contains(firstCapital)) {
                            names.add(firstCapital)
                            index.add(i)
                        }
                        // Flips once per call; later folders stop getting Latin labels.
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        // Before the first Cyrillic folder, an in-range letter becomes the label
                        // only if the first char is Latin; an out-of-range letter sends the folder
                        // to "#".
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("ko" == language) {
                    // Korean branch, with isKorean.
                    if (AllSongRepositoryManager.letterClassifier.isKorean(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {

                        //判断是否是英文字母

                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("th" == language) {
                    // Thai branch, with isThai.
                    if (AllSongRepositoryManager.letterClassifier.isThai(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("hi" == language) {
                    // Hindi branch, with isHindi.
                    if (AllSongRepositoryManager.letterClassifier.isHindi(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else if ("ar" == language) {
                    // Arabic branch, with isArabic.
                    if (AllSongRepositoryManager.letterClassifier.isArabic(firstChar)) {
                        val charString = firstChar.toString()
                        if (!names.contains(charString)) {
                            names.add(charString)
                            index.add(i)
                        }
                        hasLetter = true
                    } else if (hasLetter && !names.contains("#")) {
                        names.add("#")
                        index.add(i)
                    }
                    if (!hasLetter) {
                        //判断是否是英文字母
                        val letter = data[i].letter!!
                        if (letter <= "Z" && letter >= "A") {
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        } else {
                            if (!names.contains("#")) {
                                names.add("#")
                                index.add(i)
                            }
                        }
                    }
                } else {
                    // Fallback path: each folder's letter is read and judged alone.
                    val letter = data[i].letter!!
                    if (letter <= "Z" && letter >= "A") {
                        // For zh, a non-Chinese first char with an in-range letter goes to "#".
                        if ("zh" == language) {
                            if (AllSongRepositoryManager.letterClassifier.isChinese(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            } else {
                                //添加#
                                if (!names.contains("#")) {
                                    names.add("#")
                                    index.add(i)
                                }
                            }
                        } else if ("zh" != language) {
                            //其他语言直接判断
                            if (AllSongRepositoryManager.letterClassifier.isLatin(firstChar)) {
                                if (!names.contains(letter)) {
                                    names.add(letter)
                                    index.add(i)
                                }
                            }
                        }
                    } else {
                        // Letters outside A–Z open "#" at the first such folder.
                        if (!names.contains("#")) {
                            names.add("#")
                            index.add(i)
                        }
                    }
                }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {

        }
        // Single-entry result, as in the other three methods.
        nameIdLists.add(NameIdLists(names, index))
        return nameIdLists
    }


}
