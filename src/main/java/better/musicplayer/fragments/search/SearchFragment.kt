/*
 * Runs the search screen. Text typed into the search field goes to libraryViewModel.search, and
 * the observed search result list fills a SearchAdapter shown in a RecyclerView. The screen also
 * has a button that opens YoutubeOnlineSearchActivity with the current query. It has a file
 * manager entry that, above Android Q, lets the user pick a file with the system picker and plays
 * it when its MIME type names audio or video, and otherwise opens FoldersFragment. The binding and
 * the EventBus registration both begin in onViewCreated and end in onDestroyView.
 */
package better.musicplayer.fragments.search

import app.adapter.SearchAdapter
import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import better.musicplayer.activities.YoutubeOnlineSearchActivity
import better.musicplayer.bean.FlagHolder
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.fragments.folder.FoldersFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.FontUtils
import better.musicplayer.util.UiUtils
import com.google.android.material.chip.Chip
import app.binding.SearchBinding
import extensions.applyAccentColor

import extensions.focusAndShowKeyboard
import extensions.hide
import extensions.show
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import colors.ThemeColorProvider

class SearchFragment : AbsMainActivityFragment(R.layout.fragment_search),
    TextWatcher,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Non-null only between onViewCreated and onDestroyView, so requireBinding throws if it is
     * used outside that span.
     */
    private var binding: SearchBinding? = null
    private val requireBinding get() = binding!!
    /**
     * Stays set for the fragment instance, so the first-character analytics event is logged once
     * even if the view is recreated.
     */
    private var hasEnteredChar = false
    private lateinit var searchAdapter: SearchAdapter

    /**
     * Only assigned above Android Q, so the launch call in the file manager click uses a safe
     * call.
     */
    private var intentLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * A null view does nothing.
     */
    private fun hideKeyboard(view: View?) {
        view?.let {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * Results do not come back from here; they arrive through the search result LiveData observed
     * in onViewCreated, which calls updateAdapter.
     */
    private fun performSearch(query: String) {
        TransitionManager.beginDelayedTransition(binding!!.appBarLayout)
        binding!!.voiceSearch.visibility = View.GONE
        libraryViewModel.search(query)
    }

    private fun setupRecyclerView() {
        searchAdapter = SearchAdapter(mainActivity, emptyList())
        searchAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                // The empty view shows only when there are no items and the field has text, so a
                // blank field never shows a no-results message.
                requireBinding.emptyView.isVisible =
                    searchAdapter.itemCount < 1 && !TextUtils.isEmpty(requireBinding.searchView.text)
                // The 52dp bottom padding is set again on every data change.
                val padding = UiUtils.dpToPx(52f)
                requireBinding.recyclerView.setPadding(0, 0, 0, padding.toInt())
            }
        })

        requireBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = searchAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Scrolling down shrinks the button, scrolling up extends it, and dy == 0 does
                    // nothing.
                    if (dy > 0) {
                        requireBinding.keyboardPopup.shrink()
                    } else if (dy < 0) {
                        requireBinding.keyboardPopup.extend()
                    }
                }
            })
        }
    }

    /**
     * An empty result is replaced with a fresh ArrayList, so the adapter always gets a list.
     */
    private fun updateAdapter(list: List<Any>) {
        if (list.isNotEmpty()) {
            searchAdapter.updateDataSet(list)
        } else {
            searchAdapter.updateDataSet(ArrayList())
        }
    }

    /**
     * Shrinks the label until it fits the screen width minus 92dp on each side. For example, a
     * 1080px screen at density 3 allows 1080 − 552 = 528px. If the text does not fit at its
     * current size, sizes 15 down to 10 are tried and the first one that fits is kept. If none
     * fit, the label stays at 10.
     */
    fun fitFileManagerLabel() {
        val screenWidth = UiUtils.getScreenWidth(mainActivity)
        val paddingHorizontal = UiUtils.dpToPx(92) * 2
        val textView = requireBinding.tvFileManager
        val paint = textView.paint
        val rawString = getString(R.string.open_file_manager)
        val currentWidth = paint.measureText(rawString)
        val maxWidth = screenWidth - paddingHorizontal
        if (currentWidth < maxWidth) {
            return
        }
        for (textSize in 15 downTo 10) {
            textView.setTextSize(textSize.toFloat())
            val widthAtSize = textView.paint.measureText(rawString)
            if (widthAtSize < maxWidth) {
                return
            }
        }
    }

    /**
     * A non-empty field runs a search and shows the end buttons and the online-search row. An
     * empty field only hides them and does not call performSearch.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s?.isNotEmpty() == true) {
            performSearch(s.toString())
            requireBinding.endButtonContainer.show()
            requireBinding.clYoutube.show()
        } else {
            requireBinding.endButtonContainer.hide()
            requireBinding.clYoutube.hide()
        }
        if (!hasEnteredChar) {
            Analytics.getInstance().logEvent("search_pg_enter_char")
            hasEnteredChar = true
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    /**
     * The cast assumes this listener is attached only to Chip views. A checked chip gets the
     * accent colour, no stroke and a close icon; an unchecked chip gets the primary text colour
     * and a 2f stroke.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        val chip = compoundButton as Chip
        chip.isCloseIconVisible = isChecked
        if (isChecked) {
            val accentColor = ThemeColorProvider.accentColor(requireContext())
            chip.setTextColor(accentColor)
            chip.chipIconTint = ColorStateList.valueOf(accentColor)
            chip.chipStrokeWidth = 0f
        } else {
            val textColorPrimary = ThemeColorProvider.textColorPrimary(requireContext())
            chip.setTextColor(textColorPrimary)
            chip.chipIconTint = ColorStateList.valueOf(textColorPrimary)
            chip.chipStrokeWidth = 2f
        }
        // The search runs again with the current text, even when that text is empty.
        performSearch(requireBinding.searchView.text.toString())
    }

    override fun onDestroyView() {
        // The keyboard is hidden before super.onDestroyView, while the view still has a window
        // token.
        hideKeyboard(view)
        super.onDestroyView()
        // Matches the register call in onViewCreated.
        EventBus.getDefault().unregister(this)
        binding = null
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard(view)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = SearchBinding.bind(view)
        // Clears results left from an earlier visit before the observer at the end of this method
        // attaches.
        libraryViewModel.clearSearchResult()

        requireBinding.ivBack.setOnClickListener {
            view.hide()
            mainActivity.onBackPressed()
        }

        // Uses the same version check as the file manager click, so the launcher exists whenever
        // that branch launches it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
            intentLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        val resolver = mainActivity.contentResolver
                        // The non-null assertion throws if an OK result carries no URI.
                        val type = resolver.getType(result.data?.data!!)
                        // Matching is by substring on the MIME type: "audio/mpeg" plays, while
                        // "image/png" or a null type shows the toast.
                        if (type?.contains("audio") == true || type?.contains("video") == true) {
                            result.data?.data?.let { MusicPlayerRemote.playFromUri(it) }
                        } else {
                            // 弹窗提示
                            UiUtils.showToast(activity,
                                R.string.select_error_type_file_toast)
                            Analytics.getInstance().logEvent("file_app_click_file_unvalid")
                        }
                        // Logged for every OK result, whether the type was valid or not.
                        Analytics.getInstance().logEventWithParam("file_app_click_file", "format", type)

                    }
                }

        // Must run before the observer is attached, because updateAdapter uses the lateinit
        // searchAdapter.
        setupRecyclerView()
        FontUtils.applyFontScale(14, binding!!.searchView)
        FontUtils.applyFontScale(14, binding!!.tvSearch)
        FontUtils.applyFontScale(16, binding!!.tvEmpty)
        FontUtils.applyFontScale(15, binding!!.tvFileManager)
        Analytics.getInstance().logEvent("search_pg_show")
        // Delivers FlagHolder events to playEvent.
        EventBus.getDefault().register(this)
        binding!!.clearText.setOnClickListener { binding!!.searchView.setText(null) }
        // Returning true consumes the long click, so no further long-click handling runs.
        binding!!.searchView.setOnLongClickListener { true }
        binding!!.searchView.addTextChangedListener(this)
        binding!!.searchView.focusAndShowKeyboard()

        binding!!.clYoutube.setOnClickListener {
            val intent = Intent().apply {
                setClass(requireActivity(), YoutubeOnlineSearchActivity::class.java)
                // Passes the current query and whether music is playing right now.
                putExtra("extra_query", binding!!.searchView.text.toString())
                putExtra("isPlay", MusicPlayerRemote.isPlaying())
            }
            startActivity(intent)
            Analytics.getInstance().logEvent("search_pg_youtube_click")
        }

        requireBinding.tvFileManager.setOnClickListener {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    setType("*/*")
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
                intentLauncher?.launch(intent)
                Analytics.getInstance().logEvent("file_manager_enter")
            } else {
                mainActivity.openFragment(FoldersFragment::class.java,
                    null)
                Analytics.getInstance().logEvent("file_app_go")
            }
        }

        // Runs after the font scale on tvFileManager, so the width is measured at the scaled size.
        fitFileManagerLabel()

        requireBinding.keyboardPopup.apply {
            applyAccentColor()
            setOnClickListener {
                requireBinding.searchView.focusAndShowKeyboard()
            }
        }

        savedInstanceState?.getString(KEY_QUERY)?.let {
        }


        val searchResults = libraryViewModel.getSearchResult()
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed, before binding
        // is cleared.
        searchResults.observe(viewLifecycleOwner) { updateAdapter(it) }

        view.doOnPreDraw {
        }

    }

    /**
     * Runs on the main thread, and only a flag of true starts the play handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playEvent(flagHolder: FlagHolder?) {
        if (flagHolder?.flag == true)
            MusicPlayerRemote.handlePlayEvent()
    }


    companion object {
        /**
         * The key read from savedInstanceState in onViewCreated.
         */
        const val KEY_QUERY = "query"
    }
}
