/*
 * Picks one cover bitmap for a list of songs. An empty or null list gives the bundled playlist
 * image; otherwise the result is the first song cover that loads. Each cover is requested through
 * ImageLoader at 200 by 200 and then waited on, so the caller blocks until loading ends.
 */
package better.musicplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import glide.AlbumArtModelFactory;
import glide.ImageLoader;
import better.musicplayer.model.Song;

import java.util.List;

import musicplayer.mp3player.musicapp.R;

public class CoverArtLoader {

    public static Bitmap getSongsCover(Context context, List<Song> songs, boolean significantColorLighter, boolean isDetailScreen) {
        if (songs == null || songs.isEmpty()) {
            return getDefaultPlaylistCover(context, significantColorLighter);
        }

        // A single song's cover is returned directly, so a failed load here gives null rather than
        // the default image.
        if (songs.size() == 1) {
            return loadSongCover(context, songs.get(0));
        }

        for (Song song : songs) {
            Bitmap bitmap = loadSongCover(context, song);
            if (bitmap != null) {
                return bitmap;
            }
        }

        // Null is returned when no song in the list has a cover that loads.
        return null;
    }

    private static Bitmap loadSongCover(Context context, Song song) {
        // Any exception from the request or from the wait becomes null, and the loop then moves on
        // to the next song.
        try {
            return ImageLoader.with(context)
                    .asBitmap()
                    .load(AlbumArtModelFactory.INSTANCE.getSongModel(song))
                    .submit(200, 200)
                    .get();
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getDefaultPlaylistCover(Context context, boolean significantColorLighter) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cover_playlist);
    }

}
