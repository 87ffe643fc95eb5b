/*
 * Shows an album or artist details screen above a mini player. onCreate inflates the layout and
 * makes a tap on the mini player open the full player panel. It then registers the tags of the two
 * detail fragments and reads the launching intent's extras to choose which one to show.
 * openFragment keeps one fragment per class in the container and hides the other registered ones
 * in the same transaction. Playback events arrive through a sticky main-thread EventBus
 * subscription registered in onCreate and removed in onDestroy, and a queue change shows or hides
 * the mini player.
 */
package better.musicplayer.activities.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.MiniPlayerFragment
import better.musicplayer.fragments.albums.AlbumDetailsFragment
import better.musicplayer.fragments.artists.ArtistDetailsFragment
import better.musicplayer.fragments.base.AbsMusicServiceFragment
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import bundle.pairsToBundle
import com.gyf.immersionbar.ImmersionBar
import app.binding.MiniPlayerBinding
import extensions.FragmentUtils
import extensions.ViewUtils
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import theme.ThemeManager

class MiniPlayerMusicActivity : AbsMusicServiceActivity() {
    private var binding: MiniPlayerBinding? = null
    private var miniPlayerFragment: MiniPlayerFragment? = null

    private var album: Album? = null
    private var albumId: Long? = null
    private var albumName: String? = null

    private var artist: Artist? = null
    private var artistName: String? = ""

    /**
     * Canonical class names used as fragment tags. openFragment hides only fragments found under
     * these tags, so a detail fragment class must be listed here for it to be hidden when another
     * one opens.
     */
    private var fragmentTags: java.util.ArrayList<String> = ArrayList<String>()

    /**
     * Touches the LibraryViewModel singleton when the activity object is constructed, before
     * onCreate runs.
     */
    init {
        LibraryViewModel.getInstance()
    }

    private fun setupMiniPlayerFragment() {
        // The cast is to a nullable type, so if no fragment is found the field stays null and the
        // click wiring below is skipped.
        miniPlayerFragment = FragmentUtils.findFragment(this, R.id.miniPlayerFragment) as MiniPlayerFragment?
        miniPlayerFragment?.view?.setOnClickListener {
            startMusicPanel()
        }
    }

    /**
     * Does nothing while the mini player fragment or its view is null.
     */
    private fun setMiniPlayerVisible(visible: Boolean) {
        if (visible) {
            miniPlayerFragment?.view?.let { ViewUtils.show(it) }
        } else {
            miniPlayerFragment?.view?.let { ViewUtils.hide(it) }
        }
    }

    // Opens album details when a positive album id or an album name is passed, otherwise artist details.
    private fun handleIntentExtras() {
        album = intent?.getParcelableExtra("extra_album")
        // getLongExtra returns 0 when the extra is absent. So albumId is null only when there is
        // no intent, and a missing id fails the positive check.
        albumId = intent?.getLongExtra("extra_album_id", 0)
        albumName = intent?.getStringExtra("extra_album_name")
        artist = intent?.getParcelableExtra("extra_artist")
        artistName = intent?.getStringExtra("extra_artist_name")
        if (albumId != null && albumId!! > 0) {
            openFragment(
                AlbumDetailsFragment::class.java,
                pairsToBundle(
                    "extra_album" to album,
                    "extra_album_id" to albumId,
                    "extra_album_name" to albumName
                )
            )
        } else if (TextUtils.isEmpty(albumName)) {
            // Reached when the id is not positive and the album name is null or empty. For
            // example, id 0 with name "" opens artist details.
            openFragment(
                ArtistDetailsFragment::class.java,
                pairsToBundle(
                    "extra_artist" to artist,
                    "extra_artist_name" to artistName
                )
            )
        } else {
            // Reached when the id is not positive but the name is non-empty. Album details opens
            // and receives the non-positive id together with the name.
            openFragment(
                AlbumDetailsFragment::class.java,
                pairsToBundle(
                    "extra_album" to album,
                    "extra_album_id" to albumId,
                    "extra_album_name" to albumName
                )
            )
        }
    }

    override fun openFragment(fragmentClass: Class<out AbsMusicServiceFragment>, bundle: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        // The canonical name serves as the tag, so repeated calls for the same class find and
        // reuse the existing fragment instead of adding a second one.
        val tag = fragmentClass.canonicalName
        for (mFrTag in fragmentTags) {
            val fr = supportFragmentManager.findFragmentByTag(mFrTag)
            if (fr != null && !fr.isHidden) {
                transaction.hide(fr)
            }
        }
        var fr = supportFragmentManager.findFragmentByTag(tag)
        if (fr == null) {
            // newInstance needs a public no-argument constructor on the fragment class.
            fr = fragmentClass.newInstance()
        }
        // The bundle is assigned whether the fragment was just created or reused.
        fr!!.arguments = bundle
        if (fr.isAdded) {
            if (fr.isHidden) {
                transaction.show(fr)
            }
        } else {
            transaction.add(R.id.main_fragment_container, fr, tag)
        }

        transaction.commit()
    }

    fun startMusicPanel() {
        startActivity(Intent(this, MusicPanelActivity::class.java))
        // Slides the panel in from the bottom. This pairs with the bottom-out exit in
        // MusicPanelActivity.finish.
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the subscriber is sticky, registering here immediately replays the latest posted
        // EventPlayBean to playEvent. That happens before the mini player is looked up below.
        EventBus.getDefault().register(this)
        binding = MiniPlayerBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()

        setupMiniPlayerFragment()

        // The tags must be filled before handleIntentExtras, because openFragment hides fragments
        // by these tags.
        fragmentTags.clear()
        fragmentTags.add(ArtistDetailsFragment::class.java.canonicalName)
        fragmentTags.add(AlbumDetailsFragment::class.java.canonicalName);

        handleIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        MusicPlayerRemote.playingQueue.isEmpty()
    }

    /**
     * Also serves as the queue-changed handler in playEvent. An empty queue hides the mini player,
     * and any other queue shows it.
     */
    override fun onShuffleChanged() {
        super.onShuffleChanged()
        if (MusicPlayerRemote.playingQueue.isEmpty()) {
            setMiniPlayerVisible(false)
        } else {
            setMiniPlayerVisible(true)
        }
    }


    /**
     * Maps the event name to the matching callback. A null name or an unknown name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun playEvent(eventPlayBean: EventPlayBean) {
        val event = eventPlayBean.event
        if (event != null) {
            when (event) {
                "musicplayer.mp3player.musicapp.playstatechanged" -> onPlayStateChanged()
                "musicplayer.mp3player.musicapp.repeatmodechanged" -> onRepeatModeChanged()
                "musicplayer.mp3player.musicapp.shufflemodechanged" -> onShuffleModeChanged()
                "musicplayer.mp3player.musicapp.mediastorechanged" -> onMediaStoreChanged()
                "musicplayer.mp3player.musicapp.playfailed" -> showPlaybackFailedDialog()
                "musicplayer.mp3player.musicapp.queuechanged" -> onShuffleChanged()
                "musicplayer.mp3player.musicappfavoritestatechanged" -> onFavoriteStateChanged()
                "musicplayer.mp3player.musicapp.metachanged" -> onPlayingMetaChanged()
                else -> {}
            }
        }
    }

    companion object {
        val TAG = MiniPlayerMusicActivity::class.java.simpleName

        /**
         * Copies every entry of extra into the intent, so callers pass the same keys that
         * handleIntentExtras reads.
         */
        fun start(context: Context, extra: Bundle) {
            val starter = Intent(context, MiniPlayerMusicActivity::class.java)
                .putExtras(extra)
            context.startActivity(starter)
        }
    }
}
