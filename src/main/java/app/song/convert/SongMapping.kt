/*
 * Converts between Song, SongEntity, Video, SongInfo, VideoInfo, File and Uri with extension
 * functions, then exposes many of them again under plain-function or JvmName-renamed aliases.
 * Songs become SongEntity through toEntity, which sets playlist id 0 and keeps the counters, or
 * through toPlaylistEntity, which takes a playlist id and resets the play count. Entities come
 * back through SongEntity.toSong. Sources without tags (Uri, File, Video) become Songs with zero
 * numbers and empty text. No converter keeps state; each builds a new object from its receiver.
 */
package app.song.convert

import android.net.Uri
import better.musicplayer.db.PlaylistEntity
import better.musicplayer.db.PlaylistSong
import better.musicplayer.db.SongEntity
import better.musicplayer.model.Song
import better.musicplayer.model.Video
import java.io.File

/**
 * Position is always 0. The Song's id, genreName, timePlayed and playCount are dropped, since
 * SongInfo has no field for them.
 */
fun Song.toSongInfo(playlistId: Long): SongInfo {
    return SongInfo(
        filePath = data,
        title = title,
        trackNumber = trackNumber,
        year = year,
        duration = duration,
        size = size,
        dateModified = dateModified,
        albumId = albumId,
        albumName = albumName,
        artistId = artistId,
        artistName = artistName,
        composer = composer,
        albumArtist = albumArtist,
        playlistId = playlistId,
        position = 0
    )
}

/**
 * Keeps only the creator playlist id and the data path; every other entity field is left out.
 */
fun SongEntity.toPlaylistSong(): PlaylistSong {
    return PlaylistSong(
        playListId = this.playlistCreatorId,
        data = this.data
    )
}

/**
 * The title is the last segment of the Uri path; for example, a path of /music/a.mp3 gives a.mp3.
 * Data keeps the whole Uri string, scheme included. Every other field is zero or empty.
 */
fun Uri.toSong(): Song {
    return Song(
        id = 0,
        title = path.let { File(it).name },
        trackNumber = 0,
        year = 0,
        duration = 0,
        size = 0,
        data = this.toString(),
        dateModified = 0,
        albumId = 0,
        albumName = "",
        artistId = 0,
        artistName = "",
        composer = "",
        albumArtist = "",
        genreName = "",
        timePlayed = 0,
        playCount = 0
    )
}

fun SongEntity.toSong(): Song {
    return Song(
        id = id,
        title = title,
        trackNumber = trackNumber,
        year = year,
        duration = duration,
        size = size,
        data = data,
        dateModified = dateModified,
        albumId = albumId,
        albumName = albumName,
        artistId = artistId,
        artistName = artistName,
        composer = composer,
        albumArtist = albumArtist,
        genreName = genreName,
        timePlayed = timePlayed,
        playCount = playCount
    )
}

/**
 * Composer is filled with the video's resolution, which is also passed through its own resolution
 * parameter. Tag fields, dates and counters are zero or empty.
 */
fun Video.toSong(): Song {
    return Song(
        id = id,
        title = title,
        trackNumber = 0,
        year = 0,
        duration = duration,
        size = size,
        data = data,
        dateModified = 0,
        albumId = 0,
        albumName = "",
        artistId = 0,
        artistName = "",
        composer = resolution,
        albumArtist = "",
        genreName = "",
        timePlayed = 0,
        playCount = 0,
        resolution = this.resolution
    )
}

/**
 * Data is the absolute path and the title is the bare file name. Size and duration stay 0 rather
 * than being read from disk.
 */
fun File.toSong(): Song {
    return Song(
        id = 0,
        title = name,
        trackNumber = 0,
        year = 0,
        duration = 0,
        size = 0,
        data = this.absolutePath,
        dateModified = 0,
        albumId = 0,
        albumName = "",
        artistId = 0,
        artistName = "",
        composer = "",
        albumArtist = "",
        genreName = "",
        timePlayed = 0,
        playCount = 0
    )
}

/**
 * Id is always 0, and genre and counters are reset. As a result, a Song sent through toSongInfo
 * and back loses its id, genre, play count and time played.
 */
fun SongInfo.toSong(): Song {
    return Song(
        id = 0,
        title = getTitle(),
        trackNumber = getTrackNumber(),
        year = getYear(),
        duration = getDuration(),
        size = getSize(),
        data = getFilePath(),
        dateModified = getDateModified(),
        albumId = getAlbumId(),
        albumName = getAlbumName(),
        artistId = getArtistId(),
        artistName = getArtistName(),
        composer = getComposer(),
        albumArtist = getAlbumArtist(),
        genreName = "",
        timePlayed = 0,
        playCount = 0
    )
}

/**
 * PlaylistCreatorId is always 0 here. Play count and time played are kept, unlike in
 * toPlaylistEntity.
 */
fun Song.toEntity(): SongEntity {
    return SongEntity(
        data = data,
        playlistCreatorId = 0,
        playCount = playCount,
        timePlayed = timePlayed,
        id = id,
        title = title,
        trackNumber = trackNumber,
        year = year,
        duration = duration,
        size = size,
        dateModified = dateModified,
        albumId = albumId,
        albumName = albumName,
        artistId = artistId,
        artistName = artistName,
        composer = composer,
        albumArtist = albumArtist,
        genreName = genreName
    )
}

/**
 * PlayCount is reset to 0 while timePlayed is kept, and the argument is stored as
 * playlistCreatorId.
 */
fun Song.toPlaylistEntity(playlistId: Long): SongEntity {
    return SongEntity(
        data = data,
        playCount = 0,
        playlistCreatorId = playlistId,
        id = id,
        title = title,
        trackNumber = trackNumber,
        year = year,
        duration = duration,
        size = size,
        dateModified = dateModified,
        albumId = albumId,
        albumName = albumName,
        artistId = artistId,
        artistName = artistName,
        composer = composer,
        albumArtist = albumArtist,
        genreName = genreName,
        timePlayed = timePlayed
    )
}

fun List<SongEntity>.toSongs(): List<Song> {
    return map { it.toSong() }
}

fun List<Song>.toEntities(): List<SongEntity> {
    return map { it.toEntity() }
}

/**
 * Every song in the list gets the same playListId taken from playlistEntity.
 */
fun List<Song>.toPlaylistEntities(playlistEntity: PlaylistEntity): List<SongEntity> {
    return map { it.toPlaylistEntity(playlistEntity.playListId) }
}

fun Video.toVideoInfo(): VideoInfo {
    return VideoInfo(
        filePath = data,
        title = title,
        id = id,
        duration = duration,
        size = size,
        dateModified = dateModified,
        timePlayed = timePlayed,
        resolution = resolution
    )
}

/**
 * The JvmName is required because this function and List<SongEntity>.toSongs would otherwise
 * compile to the same JVM method taking a List.
 */
@JvmName("videosToSongs")
fun List<Video>.toSongs(): List<Song> {
    return map { it.toSong() }
}

/*
 * The names other packages call the converters by. Each plain form takes its receiver as the first
 * argument; JvmName keeps it apart from the extension of the same name.
 */
fun songToEntity(song: Song): SongEntity = song.toEntity()

fun Song.toSongEntity(): SongEntity = toEntity()

/**
 * With an argument, toEntity behaves as toPlaylistEntity and resets the play count. The
 * no-argument form keeps it.
 */
fun Song.toEntity(playlistId: Long): SongEntity = toPlaylistEntity(playlistId)

fun songToPlaylistEntity(song: Song, playlistId: Long): SongEntity = song.toPlaylistEntity(playlistId)

@JvmName("songToPlaylistEntityOf")
fun Song.songToPlaylistEntity(playlistId: Long): SongEntity = toPlaylistEntity(playlistId)

fun songsToPlaylistEntities(songs: List<Song>, playlistEntity: PlaylistEntity): List<SongEntity> =
    songs.toPlaylistEntities(playlistEntity)

fun entityToSong(entity: SongEntity): Song = entity.toSong()

@JvmName("entityToSongOf")
fun SongEntity.entityToSong(): Song = toSong()

fun entitiesToSongs(entities: List<SongEntity>): List<Song> = entities.toSongs()

@JvmName("entitiesToSongsOf")
fun List<SongEntity>.entitiesToSongs(): List<Song> = toSongs()

fun songsToEntities(songs: List<Song>): List<SongEntity> = songs.toEntities()

@JvmName("songsToEntitiesOf")
fun List<Song>.songsToEntities(): List<SongEntity> = toEntities()

fun songInfoToSong(songInfo: SongInfo): Song = songInfo.toSong()

fun videoToSong(video: Video): Song = video.toSong()

fun videoToVideoInfo(video: Video): VideoInfo = video.toVideoInfo()

@JvmName("videoToVideoInfoOf")
fun Video.videoToVideoInfo(): VideoInfo = toVideoInfo()

fun File.fileToSong(): Song = toSong()
