/*
 * Reads the clipboard's current text, and adds or removes listeners for clipboard changes. Each
 * method looks up the system ClipboardManager again on every call.
 */
package better.musicplayer.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static CharSequence getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = clipboard.getPrimaryClip();
        // Only the first item of the primary clip is read, and coerceToText turns a non-text item
        // into text. No clip, no items or null text all give an empty string, never null.
        if (primaryClip != null && primaryClip.getItemCount() > 0) {
            CharSequence text = primaryClip.getItemAt(0).coerceToText(context);
            if (text != null) {
                return text;
            }
        }
        return "";
    }

    public static void addClipboardListener(ClipboardManager.OnPrimaryClipChangedListener listener, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(listener);
    }

    /**
     * Pass the same listener instance that was added; otherwise nothing is removed and the old
     * listener keeps being called.
     */
    public static void removeClipboardListener(ClipboardManager.OnPrimaryClipChangedListener listener, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.removePrimaryClipChangedListener(listener);
    }
}
