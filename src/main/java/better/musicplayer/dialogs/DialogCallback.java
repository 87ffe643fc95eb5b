/*
 * Two-outcome listener the dialogs use to report a confirm or a cancel.
 */
package better.musicplayer.dialogs;

public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
