/*
 * Shows the library's genres as a list or a two-column grid, depending on the "gener_grid"
 * preference, and offers three sort orders through a dropdown. onViewCreated registers on
 * EventBus, adds a count header, shows a skeleton, loads the genres and then builds the sort
 * spinner. Choosing a sort option saves the new order to PreferenceUtil and reloads the list.
 * Repository changes arrive as EventBus events and trigger the same reload. Clicking a genre opens
 * its detail fragment and, when asked, starts playing its songs.
 */
package better.musicplayer.fragments.genres

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import better.musicplayer.adapter.genre.GenreAdapter
import better.musicplayer.adapter.menu.SortMenuSpinner
import better.musicplayer.adapter.menu.SortOptionAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.fragments.base.AbsRecyclerViewFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Genre
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil

import bundle.pairsToBundle
import app.menu.SortOption
import ui.clicklisteners.GenreClickListener

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

import musicplayer.mp3player.musicapp.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import extensions.ViewUtils
import analytics.Analytics

class GenresFragment : AbsRecyclerViewFragment<GenreAdapter, LinearLayoutManager>(), GenreClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Remembers a genre-count analytics request that could not be logged yet; reloadGenres logs it
     * once the library is visible.
     */
    private var pendingCountLog = false
    /**
     * Becomes true after the first reloadGenres, which allows logGenreCountWhenReady to log at
     * once.
     */
    private var genresLoaded = false
    private var sortSpinner :SortMenuSpinner? = null
    private var sortMenuAdapter: SortOptionAdapter? = null
    /**
     * reloadGenres replaces this with the sorted list, so do not keep references to an older
     * instance.
     */
    private var genres = ArrayList<Genre>()

    companion object Factory {
        private val TAG: String = GenresFragment::class.java.simpleName

        fun newInstance(): GenresFragment {
            val fragment = GenresFragment()
            return fragment
        }
    }


    /**
     * Reads the preference on every access, so a value written by saveSortOrder is seen
     * immediately.
     */
    private val sortOrder: String
        get() = PreferenceUtil.genreSortOrder

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun createLayoutManager(): LinearLayoutManager {
        // GridLayoutManager is a subclass of LinearLayoutManager, so the grid fits the declared
        // return type; both branches read the same preference as createAdapter.
        return if(AppPrefs.getBooleanPrefOr("gener_grid",false)) {
            GridLayoutManager(requireContext(), 2)
        }else {
            LinearLayoutManager(requireContext())
        }
    }

    override fun createAdapter(): GenreAdapter {
        // When the adapter is recreated, it keeps the old adapter's rows so the list does not
        // flash empty.
        val dataSet: List<Genre> =
            if (adapterOrNull == null) mutableListOf() else adapterOrNull!!.dataSet
        return if(AppPrefs.getBooleanPrefOr("gener_grid",false)) {
            GenreAdapter(requireActivity(), dataSet,R.layout.item_grid_tab, this)
        }else {
            GenreAdapter(requireActivity(), dataSet,R.layout.item_list_layout, this)
        }
    }

    private fun applySortItem(searchSort: SortOption): Boolean {
        // Maps the chosen option id to a sort string; an unknown id falls back to the current
        // order, which the check below treats as no change.
        val newSortOrder = when (searchSort.id) {
            R.id.action_artist_sort_order_asc -> {
                Analytics.getInstance().logEvent("genre_list_sort_confirm", "genre_sort", 1);
                "name"
            }
            R.id.action_artist_sort_order_desc -> {
                Analytics.getInstance().logEvent("genre_list_sort_confirm", "genre_sort", 2);
                "name DESC"
            }

            R.id.action_song_sort_order_desc -> {
                Analytics.getInstance().logEvent("genre_list_sort_confirm", "genre_sort", 3);
                "_count DESC"
            }

            else -> sortOrder
        }

        // Saves and reloads only on a real change. For example, picking Z-A while the order is
        // "name" gives "name DESC", which is saved and reloaded, and the method returns true.
        if (newSortOrder != sortOrder) {
            setSortOrder(newSortOrder)
            return true
        }

        return false
    }



    private fun reloadGenres() {

        val allGenres = AllSongRepositoryManager.genres
        genresLoaded = true

        // Copies the repository's genres into this fragment's own list before sorting.
        genres.clear();
        genres.addAll(allGenres);

        genres = AllSongRepositoryManager.sortGenres(genres)


        // the alphabet index bar only makes sense for name ordering
        if(PreferenceUtil.genreSortOrder != "name" && PreferenceUtil.genreSortOrder != "name DESC") {
            getBinding().recyclerView.setIndexBarVisibility(false)
        }else {
            getBinding().recyclerView.setIndexBarVisibility(true)
        }

        // Hides all three skeleton layouts once real data is ready, whichever one onViewCreated
        // showed.
        ViewUtils.hide(getBinding().skeletonGvItemLayout)
        ViewUtils.hide(getBinding().skeletonGv2ItemLayout)
        ViewUtils.hide(getBinding().skeletonLayout)

        if(genres.isNotEmpty()){
            adapterOrNull?.updateData(genres)
        }else {
            adapterOrNull?.updateData(emptyList())
        }

        // Completes a deferred count log, using the unsorted repository size.
        if (pendingCountLog && mainActivity.isLibraryVisible()) {
            Analytics.getInstance().logEvent("genre_list_show", "genre_count", allGenres.size)
            pendingCountLog = false
        }

        // Only counts above 1 use the plural string, so 0 and 1 both show R.string.genre.
        if(genres.size> 1) {
            view?.findViewById<TextView>(R.id.tv_playall)?.text = NumberFormatUtil.formatNumber(genres.size) + " " + getString(R.string.genres)
        }else {
            view?.findViewById<TextView>(R.id.tv_playall)?.text =NumberFormatUtil.formatNumber(genres.size) + " " + getString(R.string.genre)
        }

        // The header row with the count is shown only while the library screen is visible.
        if(mainActivity.isLibraryVisible()) {
            view?.findViewById<ViewGroup>(R.id.ll_top_container)?.let {
                ViewUtils.show(it)
            }

        }else {
            view?.findViewById<ViewGroup>(R.id.ll_top_container)?.let {
                ViewUtils.hide(it)
            }
        }
    }

    /**
     * A change to the song library rebuilds the genre list.
     */
    override fun onAllSongsChanged() {
        super.onAllSongsChanged()
        reloadGenres()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter exists only after setupSortSpinner has run; the !! throws if the selection
        // fires before that.
        val searchSort = sortMenuAdapter?.getItem(position);
        applySortItem(searchSort!!)
        // Rebuilds the options so the checked mark moves to the newly chosen order, then closes
        // the dropdown.
        buildSortItems()
        sortSpinner?.dismiss()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the three options, marking the one that matches the saved order, then anchors the
     * dropdown to iv_sort and shows it right away.
     */
    private fun setupSortSpinner(view:View) {
        val sortList = mutableListOf<SortOption>()
        sortList.clear()
        val sortOrder = sortOrder
        val option1 = SortOption(R.id.action_artist_sort_order_asc, R.string.sort_order_a_z, sortOrder == "name")
        sortList.add(option1)
        val option2 = SortOption(R.id.action_artist_sort_order_desc, R.string.sort_order_z_a, sortOrder == "name DESC")
        sortList.add(option2)
        val option3 = SortOption(R.id.action_song_sort_order_desc, R.string.sort_order_num_songs,sortOrder == "_count DESC")
        sortList.add(option3)

        sortMenuAdapter = SortOptionAdapter(mainActivity,sortList,this);
        sortSpinner = SortMenuSpinner(mainActivity)
        sortSpinner?.setOnItemSelectedListener(this)
        sortSpinner?.adapter = sortMenuAdapter
        sortMenuAdapter?.setTitle(sortOrder)
        sortSpinner?.bindAnchor(view.findViewById<View>(R.id.iv_sort))
        sortSpinner?.showDropDown(view.findViewById<View>(R.id.iv_sort))
    }

    /**
     * Same three options as setupSortSpinner, pushed into the existing adapter; does nothing if
     * that adapter was never created.
     */
    private fun buildSortItems() {

        val sortList = ArrayList<SortOption>()
        sortList.clear()
        val sortOrder = sortOrder
        val option1 = SortOption(R.id.action_artist_sort_order_asc, R.string.sort_order_a_z, sortOrder == "name")
        sortList.add(option1)
        val option2 = SortOption(R.id.action_artist_sort_order_desc, R.string.sort_order_z_a, sortOrder == "name DESC")
        sortList.add(option2)
        val option3 = SortOption(R.id.action_song_sort_order_desc, R.string.sort_order_num_songs,sortOrder == "_count DESC")
        sortList.add(option3)

        sortMenuAdapter?.replaceItems(sortList);
    }


    /**
     * Logs at once when the activity is attached, the library is visible and genres have loaded;
     * otherwise it sets a flag for the next reloadGenres.
     */
    fun logGenreCountWhenReady() {
        if (getActivity() != null && mainActivity.isLibraryVisible() && genresLoaded) {
            Analytics.getInstance().logEvent("genre_list_show", "genre_count", genres.size)
        } else {
            pendingCountLog = true
        }
    }

    override fun onGenreClick(genre: Genre, view: View, shouldPlay: Boolean) {

        if (shouldPlay) {
            // Opens the queue on the IO dispatcher; the detail fragment below opens whether or not
            // playback was requested.
            lifecycleScope.launch(Dispatchers.IO) {
                MusicPlayerRemote.openQueue(genre.songs,-1,true)
            }
        } else {
            Analytics.getInstance().logEvent("genre_list_click");
        }

        mainActivity.openFragment(GenreDetailsFragment::class.java,
            pairsToBundle("extra_genre" to genre),
        )
    }

    fun saveSortOrder(sortOrder: String) {
        PreferenceUtil.genreSortOrder = sortOrder
    }

    /**
     * Writes the new order to preferences before reloading, so the reload sees the new order.
     */
    fun setSortOrder(sortOrder: String) {
        System.out.println(sortOrder)
        saveSortOrder(sortOrder)
        refreshSortedGenres(sortOrder)
    }

    fun refreshSortedGenres(sortOrder: String) {
         // Uses the sort order already saved by setSortOrder.
         reloadGenres()
    }

    /**
     * As a sticky subscriber on the main thread, this also receives the last posted sticky event
     * when the fragment registers. Event names must match exactly; any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.event) {
            "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
            "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
            "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
            "musicplayer.mp3player.musicapp.queuechanged" -> onQueueChanged()
            "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()
            "musicplayer.mp3player.musicapp.metachanged" -> onPlayingMetaChanged()
            "musicplayer.mp3player.musicappallsongchanged" -> onAllSongsChanged();
            "musicplayer.mp3player.musicapp.mediastorechanged" -> onMediaStoreChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)

        // Inflates the title row without a parent and appends it to the top container, where
        // reloadGenres later writes the count into tv_playall.
        val layout = layoutInflater.inflate(R.layout.item_list_ablum_title, null)
        view.findViewById<ViewGroup>(R.id.ll_top_container).addView(layout)

        FontUtils.applyFontScale(16,view.findViewById<TextView>(R.id.tv_playall))
        // Shows the skeleton that matches the chosen layout until reloadGenres hides it.
        if(AppPrefs.getBooleanPrefOr("gener_grid",false)) {
            ViewUtils.show(getBinding().skeletonGvItemLayout)
        }else {
            ViewUtils.show(getBinding().skeletonLayout)
        }
        // Loads the data first, so the spinner is built after the list is populated.
        reloadGenres()
        setupSortSpinner(view)
    }

}
