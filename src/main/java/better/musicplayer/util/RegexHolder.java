/*
 * Holds one compiled regex, matching a single whitespace character, that all callers share.
 */
package better.musicplayer.util;

import kotlin.text.Regex;

public final class RegexHolder {
    /**
     * \n is already covered by \s, so each match is exactly one character.
     */
    private static final Regex whitespaceRegex = new Regex("\\s|\\n");

    public static final Regex getWhitespaceRegex() {
        return whitespaceRegex;
    }
}
