/*
 * The constructor picks JPEG as a compress format and builds an anim/splash path under the
 * context's cache directory, keeping both only as local variables.
 */
package better.musicplayer.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class Compressor {

    public Compressor(Context context) {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        String destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "anim/splash";
    }

}
