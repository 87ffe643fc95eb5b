/*
 * Classifies a single Char by writing system, with one independent true/false test per script and
 * isOtherChar combining the rest. Several tests turn the char into a one-character string and
 * check whether it appears in a fixed literal, so only exactly listed characters match. The others
 * compare character codes against ranges, or run a regex range. The class holds no state, so the
 * methods can be called in any order and on any instance.
 */
package better.musicplayer.util

import java.util.regex.Matcher
import java.util.regex.Pattern

class CharLanguageDetector {

    // True when the char belongs to none of the scripts checked below (Chinese is not checked here)
    fun isOtherChar(c: Char): Boolean {
        // The negated checks are joined with &&, so evaluation stops at the first script that
        // matches: '7' fails at the digit check and returns false without reaching the Cyrillic or
        // Latin checks.
        return !isThai(c) && !isKorean(c) && !isHindi(c) && !isTurkish(c) && !isArabic(c) && !isDigit(
            c
        ) && !isCyrillic(c) && !isLatin(c)
    }

    fun isChinese(c: Char): Boolean {
        // The character class is one inclusive range, and find() on a one-character input is true
        // only when that char lies inside it.
        val type = Pattern.compile("[\u4e00-\u9fa5]")
        val n: Matcher = type.matcher(c.toString())
        return n.find()
    }

    fun isArabic(c: Char): Boolean {
        // A char is accepted only if that exact character occurs somewhere in the literal.
        return ("\u0627 \u0628 \u0629 \u062a \u062b \u062c \u062d \u062e \u062f \u0630 \u0631 \u0632 \u0633 \u0634 " +
                "\u0635 \u0636 \u0637 \u0638 \u0639 \u063a \u0641 \u0642 \u0643 \u0644 \u0645 \u0646 \u0647\u0648 \u0649 \u064a")
            .contains(c.toString())
    }

    fun isHindi(c: Char): Boolean {
        return ("\u0905\u0906\u090f\u0908\u090d\u090e\u0910\u0907\u0913\u0911\u0912\u090a\u0914\u0909\u092c\u092d" +
                "\u091a\u091b\u0921\u0922\u092b\u095e\u0917\u0918\u095a\u0939\u091c\u091d\u0915\u0916\u0959\u0932" +
                "\u0933\u090c\u0934\u0961\u092e\u0928\u0919\u091e\u0923\u0929\u0950\u092a\u0958\u0930\u090b\u0960" +
                "\u0931\u0938\u0936\u0937\u091f\u091f\u0920\u0926\u0925\u0927\u095c\u095d\u0935\u092f\u095f\u095b")
            .contains(c.toString())
    }

    fun isKorean(c: Char): Boolean {
        val s = c.toString()
        // The string has one char, so the loop runs once, and both ranges exclude their upper
        // bound: 0xD7A3 returns true, while 0xD7A4 falls to false.
        s.forEach {
            if (!((0x3131 <= it.code && it.code < 0x318F) || (0xAC00 <= it.code && it.code < 0xD7A4))) return false
        }
        return true
    }

    fun isLatin(c: Char): Boolean {
        // Plain ASCII letters pass the range checks first, and the literal adds further letters,
        // so 'ñ' is accepted through contains.
        return ((c in 'A'..'Z') || (c in 'a'..'z')
                || ("ÁáÀàĂăÄäÂâÛûAaBbCcÇçĆćDdEeÉéÈèÊêËëĘęFfGgĞğHhIıİiÎîÏïÌìÍíJjKkLlŁłMmNnÑñŃńOoÖö" +
                "ÔôŒœÒòÓóÖöPpRrSsŞşŞşŚśȘșTtȚțUuÜüÚúÙùÛûVvYyŸÿZzŹźŻż")
            .contains(c.toString()))
    }

    fun isDigit(c: Char): Boolean {
        return (c in '0'..'9')
    }

    fun isCyrillic(c: Char): Boolean {
        // Each range covers 32 code units, and the literal adds four extra letters.
        return (c in '\u0410'..'\u042f') || (c in '\u0430'..'\u044f') || ("ҐґЄє").contains(c.toString())
    }

    fun isThai(c: Char): Boolean {
        return ("\u0e2e\u0e2d\u0e2c\u0e2b\u0e2a\u0e29\u0e28\u0e27\u0e25\u0e23\u0e22\u0e21\u0e20\u0e1f\u0e1e\u0e1d" +
                "\u0e1c\u0e1b\u0e1a\u0e19\u0e18\u0e17\u0e16\u0e15\u0e14\u0e13\u0e12\u0e11\u0e10\u0e0f\u0e0e\u0e0d" +
                "\u0e0c\u0e0b\u0e0a\u0e09\u0e08\u0e07\u0e06\u0e05\u0e04\u0e03\u0e02\u0e01").contains(
            c.toString())
    }

    fun isTurkish(c: Char): Boolean {
        return "ÂâÛûAaBbCcÇçDdEeFfGgĞğHhIıİiJjKkLlMmNnOoÖöPpRrSsŞşTtUuÜüVvYyZz"
            .contains(c.toString())
    }

}
