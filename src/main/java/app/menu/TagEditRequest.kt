package app.menu

import org.jaudiotagger.tag.FieldKey
import tagwriter.TagData

/**
 * One tag edit: the audio files, the text fields to set in each, and any further data to write.
 */
class TagEditRequest(
    val paths: List<String>?,
    val fieldKeyValueMap: Map<FieldKey, String>?,
    val info: TagData?
)
