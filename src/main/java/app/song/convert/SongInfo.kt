/*
 * Carries one track's file, tag and playlist details in private fields that are reached only
 * through the getters and four setters below. Song.toSongInfo in the mapping code builds it from a
 * Song plus a playlist id, and SongInfo.toSong reads it back through the getters.
 */
package app.song.convert

/**
 * Only title, year, album name and artist name can change after construction, through the setters.
 * Composer and albumArtist are the only nullable fields. Nothing in the class reassigns position.
 */
class SongInfo(private val filePath: String,
               private var title: String,
               private val trackNumber: Int,
               private var year: Int,
               private val duration: Long,
               private val size: Long,
               private val dateModified: Long,
               private val albumId: Long,
               private var albumName: String,
               private val artistId: Long,
               private var artistName: String,
               private val composer: String?,
               private val albumArtist: String?,
               private val playlistId: Long,
               private var position:Int) {
    public fun getAlbumArtist() : String? {
        return albumArtist;
    }
    public fun getAlbumId() : Long {
        return albumId;
    }
    public fun getAlbumName() : String {
        return albumName;
    }
    public fun getArtistId() : Long {
        return artistId;
    }
    public fun getArtistName() : String {
        return artistName;
    }
    public fun getComposer() : String? {
        return composer;
    }
    public fun getFilePath() : String {
        return filePath;
    }
    public fun getDateModified() : Long {
        return dateModified;
    }
    public fun getDuration() : Long {
        return duration;
    }
    /**
     * Song.toSongInfo always passes 0 here.
     */
    public fun getPosition() : Int {
        return position;
    }
    public fun getSize() : Long {
        return size;
    }
    /**
     * This is the id the caller gave to toSongInfo; the Song itself has no such field to read.
     */
    public fun getPlaylistId() : Long {
        return playlistId;
    }
    public fun getTitle() : String {
        return title;
    }
    public fun getTrackNumber() : Int {
        return trackNumber;
    }
    public fun getYear() : Int {
        return year;
    }
    /**
     * SongInfo.toSong reads the getters only when it runs, so a setter call affects only Songs
     * built after it.
     */
    public fun setAlbumName(albumName: String) {
        this.albumName = albumName;
    }
    public fun setArtistName(artistName: String) {
        this.artistName = artistName;
    }
    public fun setTitle(title: String) {
        this.title = title;
    }
    public fun setYear(year: Int) {
        this.year = year;
    }
}
