/*
 * Shows the current play queue as a list, plus a bar with the play mode and song count, and
 * refreshes both from the music service. onCreate sets up the views, then onShuffleChanged either
 * closes the screen on an empty queue or builds the list through reloadQueueAdapter. Only after
 * that does updateRepeatAndShuffle run, because it reads the list size for the count label. Queue
 * and mode changes arrive as EventBus events and as service callbacks, which rebuild or edit the
 * list. The inner adapter and its drag-wrapped form are held in fields that onDestroy releases and
 * clears.
 */
package better.musicplayer.activities

import analytics.Analytics
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import better.musicplayer.activities.base.AbsMusicServiceActivity
import better.musicplayer.adapter.song.PlayingQueueAdapter
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.bean.SizeHolder
import better.musicplayer.dialogs.SafeDialogHelper
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.util.FontUtils
import better.musicplayer.util.NumberFormatUtil
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager
import config.QueueConfig
import app.binding.PlayingQueueBinding
import dragdrop.QueueDragManager
import musicplayer.mp3player.musicapp.R
import observer.QueueObserverHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import recycler.RecyclerUtil
import swipe.QueueSwipeHelper
import theme.ThemeManager
import toolbar.ToolbarHelper
import app.adapter2.ViewHolder

class PlayingQueueActivity : AbsMusicServiceActivity() {

    private lateinit var binding: PlayingQueueBinding
    /**
     * Inner adapter that owns the song list. removeSong, the swapDataSet calls and the count label
     * all read it. It stays null until setupRecyclerView runs, which never happens if the queue is
     * empty when the screen opens.
     */
    private var playingQueueAdapter: PlayingQueueAdapter? = null
    private var observerHelper: QueueObserverHelper? = null
    /**
     * The drag-wrapped form of playingQueueAdapter. This, not the inner adapter, is what the
     * RecyclerView is given and what onDestroy passes to RecyclerUtil.release.
     */
    private var adapter: RecyclerView.Adapter<*>? = null
    private var swipeHelper: QueueSwipeHelper? = null
    private var dragManager: QueueDragManager? = null
    /**
     * Assigned on every setupRecyclerView call; reading it before the first call throws.
     */
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Confirm callback for the clear-queue dialog. Only a click with which equal to 0 clears the
     * service queue, closes this screen and logs the event; any other value does nothing.
     */
    inner class ClearQueueListener : SafeDialogHelper.ButtonClickCallback() {
        override fun onButtonClick(dialog: AlertDialog, holder: ViewHolder, which: Int) {
            if (which == 0) {
                MusicPlayerRemote.clearQueue()
                this@PlayingQueueActivity.finish()
                Analytics.getInstance().logEvent("queue_clear_confirm")
            }
        }
    }


    override fun onPlaybackStopped() {
        updateCurrentSongState()
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlayingQueueBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Because playEvent is a sticky subscriber with ThreadMode.MAIN, registering here on the
        // main thread can deliver the last posted EventPlayBean at once, before the rest of
        // onCreate has run.
        EventBus.getDefault().register(this)
        loadHomeBackground(binding.imageBg)
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()
        hideNavigationBar()
        setNavigationBarColorAuto()
        applyLightStatusBar(true)
        ToolbarHelper.applyToolbarColor(this, binding.toolbar)
        setupToolbar()
        updateEmptyState()
        // Builds the list, or finishes on an empty queue, before updateRepeatAndShuffle, which
        // needs the adapter to fill the count label.
        onShuffleChanged()
        updateRepeatAndShuffle()
        binding.shuffleButton.setOnClickListener {
            // 切换播放模式
            MusicPlayerRemote.tostipShuffleMode()

            // Shuffle mode 1 takes priority over any repeat mode; repeat modes 0 and 1 share the
            // repeat icon and 2 gets the repeat-one icon. Example: shuffle 0 with repeat 2 shows
            // ic_repeat_one.
            when {
                MusicPlayerRemote.getShuffleMode() == 1 -> {
                    binding.shuffleButton.setImageResource(R.drawable.ic_play_shuffle)
                }
                MusicPlayerRemote.getRepeatMode() == 0 -> {
                    binding.shuffleButton.setImageResource(R.drawable.ic_repeat)
                }
                MusicPlayerRemote.getRepeatMode() == 1 -> {
                    binding.shuffleButton.setImageResource(R.drawable.ic_repeat)
                }
                MusicPlayerRemote.getRepeatMode() == 2 -> {
                    binding.shuffleButton.setImageResource(R.drawable.ic_repeat_one)
                }
            }

            // The same priority picks the label and the analytics name: shuffle 1 gives "shuffle",
            // repeat 2 gives "loop_one", and everything else, repeat 0 included, gives "loop_all".
            // So shuffle 0 with repeat 2 logs "loop_one".
            val (message, modeName) = when {
                MusicPlayerRemote.getShuffleMode() == 1 -> {
                    resources.getString(R.string.shuffle_all) to "shuffle"
                }
                MusicPlayerRemote.getRepeatMode() == 2 -> {
                    resources.getString(R.string.loop_this_song) to "loop_one"
                }
                else -> {
                    resources.getString(R.string.loop_all) to "loop_all"
                }
            }
            binding.text.text = message


            Analytics.getInstance().logEventWithParam("queue_mode_click", "mode", modeName)
            // 通知播放模式已变化
            MusicPlayerRemote.getService()?.notifyChange("musicplayer.mp3player.musicapp.shufflemodechanged")
        }

         Analytics.getInstance().logEvent("queue_pg_show")




    }

    private fun updateEmptyState() {
    }




    private fun updateCurrentSongState() {
    }

    private fun onQueueUpdated() {


    }

    /**
     * Applies the same icon and label rules as the shuffle button click, for the initial state and
     * after a removal, and also refreshes the song count.
     */
    private fun updateRepeatAndShuffle() {
        when {
            MusicPlayerRemote.getShuffleMode() == 1 -> {
                binding.shuffleButton.setImageResource(R.drawable.ic_play_shuffle)
            }
            MusicPlayerRemote.getRepeatMode() == 0 -> {
                binding.shuffleButton.setImageResource(R.drawable.ic_repeat)
            }
            MusicPlayerRemote.getRepeatMode() == 1 -> {
                binding.shuffleButton.setImageResource(R.drawable.ic_repeat)
            }
            MusicPlayerRemote.getRepeatMode() == 2 -> {
                binding.shuffleButton.setImageResource(R.drawable.ic_repeat_one)
            }
        }
        val text = if (MusicPlayerRemote.getShuffleMode() == 1) {
            getResources().getString(R.string.shuffle_all)
        } else if (MusicPlayerRemote.getRepeatMode() == 2) {
            getResources().getString(R.string.loop_this_song)
        } else {
            getResources().getString(R.string.loop_all)
        }
        binding.text.setText(text)
        // The count comes from the adapter's own list, not the service queue, so a removal through
        // removeSong shows at once. The number is formatted by NumberFormatUtil and then wrapped
        // in parentheses.
        binding.textNums.text = '('.toString() + playingQueueAdapter?.getDataSet()?.size?.let { NumberFormatUtil.formatNumber(it) } + ')'
    }

    /**
     * Each call creates new swipe, drag and observer helpers and a new adapter, replacing the ones
     * held in the fields. reloadQueueAdapter calls it on every shuffle or position change.
     */
    private fun setupRecyclerView() {
        // スワイプヘルパーの初期化
        swipeHelper = QueueSwipeHelper()
        // ドラッグ管理クラスのインスタンスを作成
        dragManager = QueueDragManager()
        // ObserverHelperの初期化
        observerHelper = QueueObserverHelper()
        QueueConfig().setEnabled(false)
         // toMutableList hands the adapter a new list, so edits to the adapter's data set are not
         // edits to the list returned by getPlayingQueue.
         playingQueueAdapter = PlayingQueueAdapter(
            this@PlayingQueueActivity,
            MusicPlayerRemote.getPlayingQueue().toMutableList(),
            MusicPlayerRemote.getPosition(),
            R.layout.item_queue,
        )
        // The non-null assertion holds because playingQueueAdapter was assigned just above.
        adapter = dragManager?.createWrappedAdapter(playingQueueAdapter!!)

         linearLayoutManager = WrapContentLinearLayoutManager(this@PlayingQueueActivity)
        binding.recyclerView.setLayoutManager(linearLayoutManager)
        binding.recyclerView.setAdapter(adapter)

        // Both helpers attach after the adapter is set, so they work on the wrapped adapter.
        swipeHelper?.attachRecyclerView(binding.recyclerView)
        dragManager?.attachRecyclerView(binding.recyclerView)

        // 立即滚动到当前播放歌曲位置
         linearLayoutManager.scrollToPositionWithOffset(MusicPlayerRemote.getPosition(), 0)
        val animator = binding.recyclerView.getItemAnimator()
        (animator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
        // With the item animator removed, inserts, removals and data swaps redraw without any
        // animation.
        binding.recyclerView.itemAnimator = null

        //标题字体
        ToolbarUtils.getTitleTextView(binding.toolbar)?.let { FontUtils.applyFontScale(20, it) }
        //播放模式字体
        FontUtils.applyFontScale(16, binding.text)
        //歌曲个数字体
        FontUtils.applyFontScale(12, binding.textNums)

    }

    private fun setupToolbar() {
        binding.toolbar.inflateMenu(R.menu.menu_queue)
        binding.toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
        // The listener returns true for every item, so all menu clicks are consumed here.
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.getItemId()) {
                R.id.action_clear -> {

                    Analytics.getInstance().logEvent("queue_clear")
                    SafeDialogHelper.createGeneralDialog(this@PlayingQueueActivity)
                        .setTitleTextRes(R.string.queue_clear)
                        .setConfirmTextRes(R.string.clear_action)
                        .setClickListener(ClearQueueListener()).buildAndShow()

                }
                R.id.action_add -> {
                    // Passes the whole service queue, not the adapter's copy.
                    AddToPlaylistSelectActivity.start(this@PlayingQueueActivity, MusicPlayerRemote.getPlayingQueue())
                    Analytics.getInstance().logEvent("queue_addto_playlist")
                }

            }
            true
        }
    }

    /**
     * setupRecyclerView already fills the new adapter from the service. The swap then resets it to
     * the queue and position read here.
     */
    private fun reloadQueueAdapter() {
        setupRecyclerView()
        val queue = MusicPlayerRemote.getPlayingQueue()
        playingQueueAdapter?.swapDataSet(queue, MusicPlayerRemote.getPosition())
    }

    /**
     * Releases the drag manager, the observer helper and the wrapped adapter before clearing their
     * fields. It unregisters from EventBus only after super.onDestroy.
     */
    override fun onDestroy() {

        // ドラッグ機能を解除
        dragManager?.release()
        dragManager = null

        // Observerヘルパーのクリーンアップ
        observerHelper?.release()
        observerHelper = null

        adapter?.let { RecyclerUtil.release(it) }
        adapter = null

        playingQueueAdapter = null

        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // ドラッグ操作の終了
        dragManager?.cancelDrag()
        super.onPause()
    }

    /**
     * An empty queue closes the screen before any adapter is built; otherwise the list is rebuilt
     * from the service.
     */
    override fun onShuffleChanged() {
        if (MusicPlayerRemote.getPlayingQueue().isEmpty()) {
            finish()
            return
        }
        updateEmptyState()
        reloadQueueAdapter()
        onQueueUpdated()
    }

    override fun onStart() {
        super.onStart()
        // onCreate has already registered, so the isRegistered check keeps register from running
        // a second time here; onStop undoes it only when registered.
        if (!EventBus.getDefault().isRegistered(this@PlayingQueueActivity)) {
            EventBus.getDefault().register(this@PlayingQueueActivity)
        }
    }

    override fun onStop() {
        super.onStop()
        // While stopped, no events reach this screen. The sticky EventPlayBean is delivered again
        // when onStart registers, but non-sticky Song and SizeHolder posts made meanwhile are
        // lost.
        if (EventBus.getDefault().isRegistered(this@PlayingQueueActivity)) {
            EventBus.getDefault().unregister(this@PlayingQueueActivity)
        }
    }

    /**
     * Sticky delivery means the latest EventPlayBean arrives on each registration. Each known
     * event string calls one handler, and any other string is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun playEvent(eventPlayBean: EventPlayBean) {
        when (eventPlayBean.getEvent()) {
            "musicplayer.mp3player.musicapp.metachanged" ->                     //专辑和歌名等变化
                onPlaybackStopped()

            "musicplayer.mp3player.musicapp.playstatechanged" ->                     //播放与暂停变化
                onPlaylistChanged()

            "musicplayer.mp3player.musicapp.repeatmodechanged" ->                     //播放模式顺序，单曲，随机
                onMetaChanged()

            "musicplayer.mp3player.musicapp.shufflemodechanged" ->                     //随机播放模式变化
                onShuffleChanged()

            "musicplayer.mp3player.musicapp.playfailed" ->                     //播放失败
                showPlaybackFailedDialog()

            "musicplayer.mp3player.musicappfavoritestatechanged" ->                     //收藏状态变化
                onRepeatChanged()

            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeSong(song: Song) {
        // indexOf matches the posted song by equality against the adapter's own list.
        val index = playingQueueAdapter?.getDataSet()?.indexOf(song)
        if (index != null) playingQueueAdapter?.removeItemAt(index)


        // finish does not end this method, so the count label below is still refreshed after the
        // last song is removed.
        if (playingQueueAdapter?.getDataSet()?.size == 0) finish()
        updateRepeatAndShuffle()

    }


    override fun onPositionChanged() {
        reloadQueueAdapter()
        onQueueUpdated()
    }


    /**
     * Replaces the adapter's list with the service queue, using getCurrentPosition where
     * reloadQueueAdapter uses getPosition. It does nothing when no adapter exists, and the
     * SizeHolder payload is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun queueSong(movePlayQueBean: SizeHolder) {
        val queue = MusicPlayerRemote.getPlayingQueue()
        playingQueueAdapter?.let { adapter ->
            adapter.swapDataSet(queue, MusicPlayerRemote.getCurrentPosition())
        }
    }

}
