/*
 * List entry that carries only a view type for a multi-type adapter. itemType returns the value
 * given to the constructor or the last one passed to setViewType, so the row's layout can change
 * after creation.
 */
package better.musicplayer.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class TypedItem(viewType: Int) : MultiItemEntity {
    /**
     * The TYPE_HEADER default is replaced straight away by init.
     */
    private var viewType = TYPE_HEADER

    init {
        setViewType(viewType)
    }

    override val itemType: Int get() {
        return viewType
    }

    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }

    companion object {
        const val TYPE_HEADER: Int = 1
        const val TYPE_ITEM: Int = 2
        const val TYPE_FOOTER: Int = 3
        fun getTypeFooter(): Int = TYPE_FOOTER
        fun getTypeHeader(): Int = TYPE_HEADER
        fun getTypeItem(): Int = TYPE_ITEM
    }
}
