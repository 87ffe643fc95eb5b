package better.musicplayer.views.alphabetsindexfastscrollrecycler

/**
 * Maps the index bar's section indexes to the indexes of the section labels an adapter built.
 */
object SectionIndexHelper {
    /**
     * For each position k in [sections], the index in [names] of the same label. Labels missing
     * from [names] get no entry.
     */
    fun buildSectionTranslator(names: List<String>, sections: List<String>): HashMap<Int, Int> {
        val map = HashMap<Int, Int>()
        for (k in sections.indices) {
            val index = names.indexOf(sections[k])
            if (index >= 0) map[k] = index
        }
        return map
    }
}
