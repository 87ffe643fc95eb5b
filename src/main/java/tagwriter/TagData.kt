package tagwriter

/**
 * What a tag edit writes besides the text fields; the song editor sends none.
 */
class TagData
