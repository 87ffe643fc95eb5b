/*
 * Feeds ViewPager2 from a list of template fragments. The page count is the list size, and each
 * page is built as a fresh instance of a template's class that carries that template's arguments.
 */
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
     * Builds a new instance of the stored fragment's class, carrying over its arguments.
     */
    override fun createFragment(position: Int): Fragment {
        val stored = fragments[position]
        // Needs a no-argument constructor on each fragment class, or the reflective call throws.
        return stored.javaClass.getDeclaredConstructor().newInstance().apply { arguments = stored.arguments }
    }

    /**
     * Replaces the whole list, and a null list leaves it empty.
     */
    fun setFragments(list: List<Fragment>?){
        fragments.clear()
        list?.let { fragments.addAll(it) }
    }

}
