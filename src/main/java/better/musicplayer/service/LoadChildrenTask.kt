/*
 * Answers a media browser request for a node's children by sending the items autoMediaTree builds
 * for parentId; a null tree sends null.
 */
package better.musicplayer.service

import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat

internal suspend fun loadChildrenTask(result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>,
                                     musicService: MusicService,
                                     parentId: String
) {
    result.sendResult(musicService.autoMediaTree?.loadChildren(parentId, musicService.resources))
}
