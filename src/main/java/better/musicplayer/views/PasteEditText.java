/*
 * EditText that tells optional listeners when the user picks paste or copy from the text context
 * menu, then lets the normal handling run.
 */
package better.musicplayer.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasteEditText extends AppCompatEditText {
    private PasteCallback pasteCallback;
    private CopyCallback copyCallback;

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Callbacks fire before super performs the action, so during onPaste the clipboard text is
        // not yet in the field. Other ids, such as cut, pass straight through, and the result is
        // always super's.
        switch (id) {
            case android.R.id.paste:
                if (pasteCallback != null) pasteCallback.onPaste();
                break;
            case android.R.id.copy:
                if (copyCallback != null) copyCallback.onCopy();
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Passing null removes the listener, and the null checks above make a missing callback
     * harmless.
     */
    public void setOnPasteCallback(PasteCallback callback) {
        pasteCallback = callback;
    }

    public void setOnCopyCallback(CopyCallback callback) {
        copyCallback = callback;
    }

    public interface PasteCallback {
        void onPaste();
    }

    public interface CopyCallback {
        void onCopy();
    }
}
