/*
 * Returns the mobile country code from the current resource configuration, which is 0 when it is
 * undefined.
 */
package better.musicplayer.util;

import android.content.Context;

public class MccUtil {

    public static int getMobileCountryCode(Context context) {
       return context.getResources().getConfiguration().mcc;
    }

}
