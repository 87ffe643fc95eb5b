/*
 * String helpers built on regular expressions and Android's Html parser: they strip tags, drop
 * spans with class rt, percent-escape two characters and convert HTML to plain text. Every method
 * trims its result except the escaper.
 */
package better.musicplayer.util;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

  /**
   * Script and style blocks are removed first, together with their contents, matching across
   * newlines and lazily up to the nearest closing tag. Only then are the remaining tags removed;
   * removing tags first would leave script and style bodies behind as text.
   */
  public static String stripHtml(String text) {
    Pattern pattern = Pattern.compile(
        "<script[^>]*?>[\\s\\S]*?<\\/script>",
        Pattern.CASE_INSENSITIVE
    );
    Matcher matcher = pattern.matcher(text);
    String htmlRemoved = matcher.replaceAll("");
    pattern = Pattern.compile(
        "<style[^>]*?>[\\s\\S]*?<\\/style>",
        Pattern.CASE_INSENSITIVE
    );
    matcher = pattern.matcher(htmlRemoved);
    htmlRemoved = matcher.replaceAll("");
    pattern = Pattern.compile(
        "<[^>]+>",
        Pattern.CASE_INSENSITIVE
    );
    matcher = pattern.matcher(htmlRemoved);
    htmlRemoved = matcher.replaceAll("");
    return htmlRemoved.trim();
  }

  public static String removeRubyText(String text) {
    Pattern pattern = Pattern.compile(
        "<span class=\"rt\">(.*?)</span>",
        Pattern.CASE_INSENSITIVE
    );
    Matcher matcher = pattern.matcher(text);
    String htmlRemoved = matcher.replaceAll("");
    return htmlRemoved.trim();
  }

  @SuppressWarnings("ReplaceAllDot")
  public static String escapeHashAndAmpersand(String input) {
    String[] replace = {"#", "&"};
    for (String c : replace) {
      input = input.replaceAll(Pattern.quote(c), "%" + Integer.toHexString(c.charAt(0)).toUpperCase());
    }
    return input;
  }

  public static String htmlToText(String html) {
    //noinspection deprecation
    String htmlRemoved = String.valueOf(Html.fromHtml(html));
    Pattern pattern = Pattern.compile(
        "]+>",
        Pattern.CASE_INSENSITIVE
    );
    Matcher matcher = pattern.matcher(htmlRemoved);
    htmlRemoved = matcher.replaceAll("");
    return htmlRemoved.trim();
  }

}
