package better.musicplayer.fragments.player

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class PlayerPagerAdapter(
    activity: FragmentActivity?
) : FragmentStateAdapter(activity!!){

    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Returns the stored instance itself rather than building a new one.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]

    /**
     * A null list leaves the adapter empty.
     */
    fun setFragments(list: List<Fragment>?){
        fragments.clear()
        list?.let { fragments.addAll(it) }
    }

}
