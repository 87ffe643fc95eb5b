package glide

import android.app.Activity
import app.song.convert.toSong
import audiocover.AudioFileCover
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.model.Genre
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Key
import com.bumptech.glide.signature.MediaStoreSignature
import graphics.BitmapWrapper
import musicplayer.mp3player.musicapp.R
import java.io.File

/**
 * What Glide loads for each kind of item: a cover the user chose (saved under a key in
 * AllSongRepositoryManager.coverFileMap) when its file still exists, else the picture embedded in
 * the audio file of the item's (first) song; and the request options of each kind.
 */
object AlbumArtModelFactory {

    /** The chosen cover saved under [key], or null when there is none or its file is gone. */
    internal fun coverFile(key: String): File? {
        val path = AllSongRepositoryManager.coverFileMap?.get(key)?.getPinValue() ?: return null
        val file = File(path)
        return if (file.exists()) file else null
    }

    @JvmStatic
    fun getSongModel(song: Song): Any {
        val path = AllSongRepositoryManager.getSongCoverPath(song)
        return if (path.isNotEmpty()) File(path) else AudioFileCover(song.data)
    }

    @JvmStatic
    fun songModel(song: Song): Any = getSongModel(song)

    @JvmStatic
    fun toModel(song: Song): Any = getSongModel(song)

    @JvmStatic
    fun getModel(song: Song): Any = getSongModel(song)

    @JvmStatic
    fun create(song: Song): Any = getSongModel(song)

    @JvmStatic
    fun getArtworkModel(song: Song): Any = getSongModel(song)

    @JvmStatic
    fun getAlbumArtModel(album: Album): Any =
        coverFile("albumcover${File.separator}${album.albumname}") ?: getSongModel(album.safeGetFirstSong())

    @JvmStatic
    fun albumModel(album: Album): Any = getAlbumArtModel(album)

    /** Null when no cover was chosen for the artist; the lists then draw its letter tile. */
    @JvmStatic
    fun artistModel(artist: Artist): Any? = coverFile("artistcover${File.separator}${artist.artistname}")

    @JvmStatic
    fun getArtworkModel(artist: Artist): Any? = artistModel(artist)

    @JvmStatic
    fun genreModel(genre: Genre): Any =
        coverFile("genrecover${File.separator}${genre.name}")
            ?: genre.songs.firstOrNull()?.let { getSongModel(it) }
            ?: R.drawable.default_genre_big

    @JvmStatic
    fun getGenreModel(genre: Genre): Any = genreModel(genre)

    /** Null for a playlist with no chosen cover and no songs; the request then shows its error art. */
    @JvmStatic
    fun playlistModel(playlist: PlaylistWithSongs): Any? =
        coverFile("songListCover${File.separator}${playlist.playlistEntity.playListId}")
            ?: playlist.songs.firstOrNull()?.let { getSongModel(it.toSong()) }

    @JvmStatic
    fun getPlaylistCoverModel(playlist: PlaylistWithSongs): Any? = playlistModel(playlist)

    @JvmStatic
    fun getPlaylistArtworkModel(playlist: PlaylistWithSongs): Any? = playlistModel(playlist)

    /** Changes when the song's file is modified, so a new embedded cover is not served from cache. */
    @JvmStatic
    fun signatureOf(song: Song): Key = MediaStoreSignature("", song.dateModified, 0)

    @JvmStatic
    fun <T> applySong(builder: RequestBuilder<T>, song: Song): RequestBuilder<T> =
        builder.placeholder(R.drawable.default_album_big).error(R.drawable.default_album_big)
            .signature(signatureOf(song))

    @JvmStatic
    fun <T> applyAlbum(builder: RequestBuilder<T>, album: Album): RequestBuilder<T> =
        applySong(builder, album.safeGetFirstSong())

    @JvmStatic
    fun <T> applyArtist(builder: RequestBuilder<T>, artist: Artist, activity: Activity?): RequestBuilder<T> =
        builder.placeholder(R.drawable.default_artist_big).error(R.drawable.default_artist_big)

    @JvmStatic
    fun <T> applyGenre(builder: RequestBuilder<T>, genre: Genre): RequestBuilder<T> =
        builder.placeholder(R.drawable.default_genre_big).error(R.drawable.default_genre_big)

    @JvmStatic
    fun <T> crossFade(builder: RequestBuilder<T>): RequestBuilder<T> =
        builder.transition(GenericTransitionOptions<T>().transition(android.R.anim.fade_in))

    @JvmStatic
    fun applyCover(builder: RequestBuilder<BitmapWrapper>): RequestBuilder<BitmapWrapper> =
        builder.error(R.drawable.default_album_big)
}
