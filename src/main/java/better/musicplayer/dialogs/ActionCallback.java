/*
 * Callback with a single no-argument action to run when triggered.
 */
package better.musicplayer.dialogs;

public interface ActionCallback {
    void onAction();
}
