/*
 * Holds a video's path, title, id, duration, size, modification time, play time and resolution,
 * all set once by the constructor. Video.toVideoInfo in the mapping code fills it, and the class
 * exposes getters only, with no setters.
 */
package app.song.convert

class VideoInfo(private var filePath: String,
                private var title: String,
                private var id: Long,
                private val duration: Long,
                private val size: Long,
                private var dateModified: Long,
                private var timePlayed: Long,
               private var resolution: String) {

    public fun getFilePath() : String {
        return filePath
    }

    public fun getDateModified() : Long {
        return dateModified;
    }

    public fun getDuration() : Long {
        return duration;
    }

    public fun getId() : Long {
        return id;
    }

    public fun getResolution() : String {
        return resolution;
    }

    public fun getSize() : Long {
        return size;
    }

    /**
     * Video.toVideoInfo passes the video's timePlayed through unchanged.
     */
    public fun getTimePlayed() : Long {
        return timePlayed;
    }

    public fun getTitle() : String {
        return title;
    }

}
