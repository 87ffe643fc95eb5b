package better.musicplayer.model

/**
 * Gives a home section value equality over its list, section and title fields, with a hash code
 * that combines all three using the factor 31.
 */
class Home(
    private val arrayList: List<Any>,
    private val homeSection: Int,
    private val titleRes: Int
) {
    override fun equals(other: Any?): Boolean = this === other || other is Home && this.arrayList == other.arrayList && this.homeSection == other.homeSection && this.titleRes == other.titleRes

    override fun hashCode(): Int = (arrayList.hashCode() * 31 + homeSection) * 31 + titleRes

    override fun toString(): String = "Home(arrayList=$arrayList, homeSection=$homeSection, titleRes=$titleRes)"


}
