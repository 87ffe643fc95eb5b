/*
 * Offers a static handleError entry point that accepts any Throwable and returns without acting.
 */
package better.musicplayer.util;

public class ErrorUtils {

    public static void handleError(final Throwable throwable) {

    }

}
