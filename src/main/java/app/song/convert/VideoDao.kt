package app.song.convert

/**
 * The VideoEntity table: videos played, with the time they were last played. Implemented by
 * dao.VideoDaoImpl.
 */
interface VideoDao {
    fun saveVideo(video: VideoInfo)

    fun insertVideo(video: VideoInfo)

    fun allVideos(): List<VideoInfo>

    fun deleteVideo(data: String)
}
