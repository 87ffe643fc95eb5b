package audiocover

/** The picture embedded in the tags of the audio file at [filePath], as an image model. */
data class AudioFileCover(val filePath: String)
