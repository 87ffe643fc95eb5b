/*
 * Returns a sort key for a piece of text. For a leading Chinese character, the key is its first
 * pinyin reading in lowercase without tones; for any other leading character, it is that character
 * itself.
 */
package better.musicplayer.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinUtil {
    public static String getPinyinInitial(String text){
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        String initial = "";
        // text must not be null, because trim runs before any check; blank text gives an empty
        // string.
        if (TextUtils.isEmpty(text.trim())) {
            return "";
        }
        char word = text.trim().charAt(0);
        try {
            // Only the first trimmed character counts, and the range U+4E00 to U+9FA5 covers the
            // common CJK ideographs.
            if (Character.toString(word).matches("[\\u4E00-\\u9FA5]+")) {
                String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word, defaultFormat);
                // A character with several readings takes the first one, and the whole syllable is
                // returned, for example "zhang" for 张 rather than a single letter. Any exception
                // here is caught and leaves the empty string as the result.
                initial = pinyinArray[0];
            } else {
                initial = Character.toString(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initial;
    }

}
