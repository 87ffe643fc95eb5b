package glide

import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.model.Song

/** The image models of songs, albums, artists and playlists, as AlbumArtModelFactory builds them. */
object ArtworkUtil {

    @JvmStatic
    fun getSongModel(song: Song): Any = AlbumArtModelFactory.getSongModel(song)

    @JvmStatic
    fun getSongArtwork(song: Song): Any = AlbumArtModelFactory.getSongModel(song)

    @JvmStatic
    fun getAlbumArtModel(song: Song): Any = AlbumArtModelFactory.getSongModel(song)

    /** The model a song's cover loads from; its text names AudioFileCover when it is the file's own picture. */
    @JvmStatic
    fun getAlbumArtRequestData(song: Song): Any = AlbumArtModelFactory.getSongModel(song)

    @JvmStatic
    fun getAlbumArtwork(album: Album): Any = AlbumArtModelFactory.getAlbumArtModel(album)

    @JvmStatic
    fun getArtistModel(artist: Artist): Any? = AlbumArtModelFactory.artistModel(artist)

    @JvmStatic
    fun getPlaylistArtModel(playlist: PlaylistWithSongs): Any? = AlbumArtModelFactory.playlistModel(playlist)

    @JvmStatic
    fun getPlaylistCover(playlist: PlaylistWithSongs): Any? = AlbumArtModelFactory.playlistModel(playlist)
}
