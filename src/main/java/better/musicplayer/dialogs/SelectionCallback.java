/*
 * Reports a confirmed choice as a tag with its position, or a cancel.
 */
package better.musicplayer.dialogs;

public interface SelectionCallback {
    void onConfirm(String tag, int position);

    void onCancel();
}
