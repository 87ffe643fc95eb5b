/*
 * Pauses the player only when it exists and is playing, then broadcasts the state change.
 */
package better.musicplayer.service

internal suspend fun pauseIfPlayingTask(service: MusicService) {
    if (service.player != null && service.player!!.isPlaying) {
        service.player!!.pause()
        service.broadcastChange("musicplayer.mp3player.musicapp.playstatechanged")
    }
}
