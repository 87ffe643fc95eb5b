package better.musicplayer.helper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import better.musicplayer.db.PlaylistWithSongs;
import better.musicplayer.db.SongEntity;

/**
 * Writes a playlist as an extended .m3u file named after it, one #EXTINF line (seconds, artist -
 * title) and one path per song, in playlist order.
 */
public final class PlaylistFileWriter {
    private PlaylistFileWriter() {
    }

    /**
     * The folder is made when missing (each playlist is written by its own coroutine, so another
     * may make it meanwhile). Returns the file written.
     */
    public static File write(File directory, PlaylistWithSongs playlist) throws IOException {
        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("Cannot create " + directory);
        }
        final File file = new File(directory, playlist.getPlaylistEntity().getPlaylistName() + ".m3u");
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write("#EXTM3U");
            for (SongEntity song : playlist.getSongs()) {
                writer.newLine();
                writer.write("#EXTINF:" + song.getDuration() / 1000 + "," + song.getArtistName() + " - " + song.getTitle());
                writer.newLine();
                writer.write(song.getData());
            }
        }
        return file;
    }
}
