/*
 * Hosts a RecyclerView inside a layout that also holds a loading skeleton, an empty view,
 * permission buttons and a file-manager label, with the adapter and layout manager supplied by a
 * subclass. onViewCreated binds the layout, then creates the layout manager, then the adapter with
 * its data observer, and attaches both to the RecyclerView. The observer and onResume both call
 * updateLoadingState, which switches views by the MainActivity's loading and permission state. The
 * file-manager label either launches a system file picker, whose result is played when it is audio
 * or video, or opens the folders screen. The binding exists only between onViewCreated and
 * onDestroyView.
 */
package better.musicplayer.fragments.base

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION_CODES.Q
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.activities.MainActivity
import better.musicplayer.fragments.folder.FoldersFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.util.FontUtils
import better.musicplayer.util.UiUtils
import app.binding.EmptyPermissionBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.tools.AttrsUtils
import musicplayer.mp3player.musicapp.R
import extensions.ViewUtils

abstract class AbsSongIndexRecyclerViewFragment<A : RecyclerView.Adapter<*>, LM : RecyclerView.LayoutManager> :
    AbsMainActivityFragment(R.layout.fragment_songindex_recycler) {

    private var binding: EmptyPermissionBinding? = null
    private var adapter: A? = null // can be null
    private var layoutManager: LM? = null
    /**
     * Registered only when the SDK is above Q, so on older devices it stays null.
     */
    private var pickFileLauncher: ActivityResultLauncher<Intent>? = null

    protected fun getAdapter(): A? = adapter
    /**
     * Throws if called before onViewCreated or after onDestroyView; getBindingOrNull suits callers
     * that may run then.
     */
    fun getBinding(): EmptyPermissionBinding = binding!!
    fun getPickFileLauncher(): ActivityResultLauncher<Intent>? = pickFileLauncher
    fun getBindingOrNull(): EmptyPermissionBinding? = binding
    protected fun getLayoutManager(): LM? = layoutManager

    /**
     * Must be implemented to create an Adapter for the [RecyclerView]
     *
     * @return the non-null adapter instance
     */
    protected abstract fun createAdapter(): A

    /**
     * Called after the [RecyclerView] is initialized. Can be used to e.g. add a Scroll listener or similar.
     */
    private fun afterSetup() {
    }


    /**
     * Must be implemented to create a LayoutManager for the [RecyclerView]
     *
     * @return the non-null [androidx.recyclerview.widget.RecyclerView.LayoutManager] instance
     */
    protected abstract fun createLayoutManager(): LM

    /**
     * Creates the adapter and reacts only to full onChanged notifications; item-range
     * notifications do not call updateLoadingState. It must run before setupRecyclerView, or the
     * RecyclerView gets a null adapter.
     */
    private fun registerAdapterObserver() {
        adapter = createAdapter()
        adapter?.let { adapter ->
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    updateLoadingState()
                }
            })
        }
    }

    private fun initLayoutManager() {
        layoutManager = createLayoutManager()
    }

    /**
     * Inside apply, the bare names layoutManager and adapter mean the RecyclerView's own
     * properties, so the fragment's fields are reached through the qualified this.
     */
    private fun setupRecyclerView() {
        binding!!.recyclerView.apply {
            layoutManager = this@AbsSongIndexRecyclerViewFragment.layoutManager
            adapter = this@AbsSongIndexRecyclerViewFragment.adapter
        }
        afterSetup()
    }

    fun shrinkLabelToFit() {
        // shrink the text of tv_file_manager until it fits the available width
        val width = UiUtils.getScreenWidth(mainActivity()) - UiUtils.dpToPx(92) * 2
        val oriPaint = getBinding().tvFileManager.paint.measureText(getString(R.string.open_file_manager))
        if (oriPaint < width) {
            return // fits at its original size
        }

        // shrink size, look up the largest font size that fits the width
        for (textSize in 15 downTo 10) {
            getBinding().tvFileManager.textSize = textSize.toFloat()
            val textPaint = getBinding().tvFileManager.paint.measureText(getString(R.string.open_file_manager))
            if (textPaint < width) {
                break // found the largest font size that fits the width
            }
        }
    }

    /**
     * The loading and no-permission branches set the same visibilities. If the activity is not a
     * MainActivity, the loaded branch runs. The loaded branch shows swipeRefresh but does not
     * change skeleton or clEmpty.
     */
    fun updateLoadingState() {
        if (activity is MainActivity && (activity as MainActivity).isLoadingMusic()) {
            // loading
            binding?.skeleton?.let { ViewUtils.setVisible(it) }
            binding?.clEmpty?.let { ViewUtils.setGone(it) }
            binding?.swipeRefresh?.let { ViewUtils.setGone(it) }
        } else if ((activity is MainActivity && !(activity as MainActivity).hasPermissions())) {
            // no permission
            binding?.skeleton?.let { ViewUtils.setVisible(it) }
            binding?.clEmpty?.let { ViewUtils.setGone(it) }
            binding?.swipeRefresh?.let { ViewUtils.setGone(it) }
        } else {
            // loaded
            binding?.tvEmpty?.let { FontUtils.applyFontScale(16, it) }
            binding?.swipeRefresh?.let { ViewUtils.setVisible(it) }
        }
    }

    /**
     * The colour is read from the theme's colorAccent. By default, pulling to refresh only stops
     * the indicator straight away; subclasses can override either method.
     */
    open fun setupSwipeRefresh() {
        binding!!.swipeRefresh.setColorSchemeColors(AttrsUtils
                .getTypeValueColor(requireContext(), R.attr.colorAccent))
        binding!!.swipeRefresh.setOnRefreshListener {
            stopRefreshing()
        }
    }

    open fun stopRefreshing() {
        getBinding().swipeRefresh.setRefreshing(false)
    }

    /**
     * Clearing the binding drops the view references after the view is destroyed; the null-safe
     * calls in updateLoadingState then do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    override fun onResume() {
        super.onResume()
        updateLoadingState()
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = EmptyPermissionBinding.bind(view)

        // registerForActivityResult has to be called before the fragment is started, which is why
        // the launcher is registered here rather than in the click handler.
        if (Build.VERSION.SDK_INT > Q) {
            // launcher for picking a file when the file manager button is clicked
            pickFileLauncher =
                registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
                    if (result.resultCode == Activity.RESULT_OK) {
                        // open
                        val type = mainActivity().getContentResolver().getType(result.data?.data!!)
                        // A substring match, so a type such as "audio/mpeg" or "video/mp4" plays,
                        // while a null or other type shows the error toast. The format event on
                        // the next lines is logged in both cases.
                        if (type != null && (type.contains("audio") || type.contains("video"))) {
                            result.data?.data?.let {
                                MusicPlayerRemote.playFromUri(it)
                            }
                        } else {
                            UiUtils.showToast(activity, R.string.select_error_type_file_toast)
                            Analytics.getInstance().logEvent("file_app_click_file_unvalid")
                        }
                        Analytics.getInstance().logEventWithParam("file_app_click_file", "format", type)
                    }
                }
        }

        // Removing the item animator means data changes redraw without change animations.
        getBinding().recyclerView.setItemAnimator(null)
        view.doOnPreDraw() {
            // no pre-draw work
        }
        initLayoutManager()
        registerAdapterObserver()
        setupRecyclerView()

        // click to open permission
        binding!!.ivPermissionHand.setOnClickListener {
            // All four permission views share this rule: open the app's settings when the
            // permission was denied forever, otherwise ask for it again.
            if (activity is MainActivity &&(activity as MainActivity).isPermissionDeniedForever()) {
                (activity as MainActivity).openPermissionSettings()
            } else {
                (activity as MainActivity).requestPermission()
            }
        }
        binding!!.ivPermissionHand2.setOnClickListener {
            if (activity is MainActivity && (activity as MainActivity).isPermissionDeniedForever()) {
                (activity as MainActivity).openPermissionSettings()
            } else {
                (activity as MainActivity).requestPermission()
            }
        }
        binding!!.vPermissionBtn1.setOnClickListener {
            if (activity is MainActivity && (activity as MainActivity).isPermissionDeniedForever()) {
                (activity as MainActivity).openPermissionSettings()
            } else {
                (activity as MainActivity).requestPermission()
            }
        }
        binding!!.vPermissionBtn2.setOnClickListener {
            if (activity is MainActivity &&(activity as MainActivity).isPermissionDeniedForever()) {
                (activity as MainActivity).openPermissionSettings()
            } else {
                (activity as MainActivity).requestPermission()
            }
        }

        // click to pick a file or open folders
        binding!!.tvFileManager.setOnClickListener {
            // On newer SDKs any file type can be picked, and the audio/video check happens in the
            // launcher callback; older versions open FoldersFragment instead.
            if (Build.VERSION.SDK_INT > Q) {
                // 确保使用的是GET_CONTENT + OPENABLE，而不是其他的Action
                val intent = Intent(Intent.ACTION_GET_CONTENT)

                // 设置文件类型为通用类型，比如 */*，这样可以选择任何类型的文件
                intent.type = "*/*"

                // CATEGORY_OPENABLE limits the picker to content URIs that can be opened as a
                // stream.
                intent.addCategory(Intent.CATEGORY_OPENABLE)

                // 将意图传递给 launcher，使用 GET_CONTENT 模式启动
                pickFileLauncher?.launch(intent)

                Analytics.getInstance().logEvent("file_manager_enter")
            } else {
                mainActivity().openFragment(FoldersFragment::class.java, null)
                Analytics.getInstance().logEvent("file_app_go")
            }
        }

        // Runs after the binding is set, since it measures the label through getBinding.
        shrinkLabelToFit()

        // Pull-to-refresh is wired only for BaseQuickAdapter adapters; for any other adapter the
        // gesture is turned off.
        if (adapter is BaseQuickAdapter<*, *>) {
            setupSwipeRefresh()
        } else {
            // disable
            getBinding().swipeRefresh.setEnabled(false)
        }
    }

    override fun onShuffleChanged() {
        super.onShuffleChanged()
    }
}
