/*
 * Writes the given LRC text for the activity's current song through LrcFileManager.
 */
package better.musicplayer.activities

import better.musicplayer.util.LrcFileManager

fun saveLyricsFile(activity: LyricsOnlineSearchActivity, lrc: String) {
    LrcFileManager.saveLrcFile(activity.song, lrc, activity)
}
