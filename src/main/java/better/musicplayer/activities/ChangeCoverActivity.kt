/*
 * Hosts two embedded activities (a web search page and a local photo page) as the pages of a
 * ViewPager, so the user can pick a new cover image. The tabs and the pager keep the bold and
 * faded tab styles in step with the selected page. onCreate resets a shared preferences store and
 * seeds it with the search value and type from the intent. When the activity restarts with a crop
 * path in that store, onRestart saves the cover for the artist, album, genre, playlist or song
 * named by the intent extras, then finishes. On API 33+ the photo page asks for media permissions
 * through a reusable dialog.
 */
package better.musicplayer.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.LocalActivityManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import app.webview.CoverPagerAdapter
import analytics.Analytics
import app.binding.ChangeCoverBinding
import app.song.convert.PinKeyPair
import theme.ThemeManager
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.activities.changecover.PhotoActivity
import better.musicplayer.activities.changecover.WebActivity
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.FontUtils
import better.musicplayer.util.ImageUtil
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import musicplayer.mp3player.musicapp.R
import java.io.File

class ChangeCoverActivity : AbsBaseActivity() {
    private lateinit var binding : ChangeCoverBinding
    /**
     * Selected page index: 0 is the web page and 1 is the photo page; updateTabStyles reads it.
     */
    private var currentPage = 0
    private var pagerAdapter: CoverPagerAdapter? = null
    private var boldTypeface: Typeface? = null
    private var regularTypeface: Typeface? = null
    /**
     * Keeps the permission dialog to one instance; later resumes only update its action button.
     */
    private var dialogShown = false
    private var permissionDialog: AlertDialog? = null
    private var dialogActionView: TextView? = null
    private var coverPrefs : SharedPreferences? = null

    private fun setupViewPager() {
        val webActivityIntent = Intent(this, WebActivity::class.java)
        val photoActivityIntent = Intent(this, PhotoActivity::class.java)
        // Both activities are hosted as pages of the view pager
        val webActivityView = activityManager!!.startActivity("webActivity", webActivityIntent).decorView
        val photoActivityView = activityManager!!.startActivity("photoActivity", photoActivityIntent).decorView
        val listItem = ArrayList<View>()
        listItem.add(webActivityView)
        listItem.add(photoActivityView)
        pagerAdapter = CoverPagerAdapter(listItem)
        // ViewPager treats limits below 1 as its default of 1, which still keeps both pages built
        // here.
        binding.viewPager.offscreenPageLimit = -1
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.currentItem = 0
        updateTabStyles()
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Tab clicks also end up here, because setting currentItem to a different page fires
            // onPageSelected, so switching to the photo page by tab also requests permission and
            // logs its event.
            override fun onPageSelected(position: Int) {
                currentPage = position
                binding.viewPager.currentItem = currentPage
                updateTabStyles()
                if(position==0)
                    Analytics.getInstance().logEvent("change_cover_web_show")
                else{
                    requestStoragePermission()
                    Analytics.getInstance().logEvent("change_cover_photo_show")
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Created in onCreate before setupViewPager runs, since startActivity needs it already
     * dispatched.
     */
    private var activityManager : LocalActivityManager ?= null
    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_cover)
        binding = ChangeCoverBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadHomeBackground(binding.imageBg)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        // dispatchCreate passes the saved state so the hosted activities can restore from it.
        activityManager = LocalActivityManager(this, true).apply {
            dispatchCreate(savedInstanceState)
        }
        coverPrefs = AppPrefs.getPrefs("coverPath")
        // The store is cleared synchronously before the new values are written, so entries from an
        // earlier session cannot leak into this one.
        coverPrefs?.edit()?.clear()?.commit()
        coverPrefs?.edit()?.putString("searchValue", intent.getStringExtra("extra_query"))?.apply()
        coverPrefs?.edit()?.putString("searchType", intent.getStringExtra("extra_type"))?.apply()
        ToolbarUtils.getTitleTextView(binding.toolbar)?.let { FontUtils.applyFontScale(20, it) }
        FontUtils.applyFontScale(14, binding.page1Tab)
        FontUtils.applyFontScale(14, binding.page2Tab)
        boldTypeface = ResourcesCompat.getFont(this, R.font.rubik)
        regularTypeface = ResourcesCompat.getFont(this, R.font.rubik_regular)
        setupViewPager()
        binding.page1Tab.setOnClickListener {
            currentPage = 0
            binding.viewPager.currentItem = currentPage
            updateTabStyles()
        }
        binding.page2Tab.setOnClickListener {
            currentPage = 1
            binding.viewPager.currentItem = currentPage
            updateTabStyles()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // onCreate cleared this store, so a non-empty crop path here was written after this
        // activity started.
        val coverPath = coverPrefs?.getString("cutPath", "")!!
        // 1 marks a crop from the web page and 2 a crop from the local page; any other value logs
        // nothing but the cover is still saved.
        val cropFrom = coverPrefs?.getInt("cropFrom",0)
        if (coverPath.isNotEmpty()) {
            val fromQuery = intent.getStringExtra("extra_query")
            val fromType = intent.getStringExtra("extra_type")
            when(cropFrom){
                1->{
                    Analytics.getInstance().logEvent("change_cover_web_crop")
                    Analytics.getInstance().logEvent("change_cover_web_replace_success")
                }
                2->{
                    Analytics.getInstance().logEvent("change_cover_local_crop")
                    Analytics.getInstance().logEvent("change_cover_local_replace_success")
                }
            }
            // equals on a nullable String is false for null, so a missing type saves nothing,
            // clears the store and finishes. For type "artist" and query "X" the key becomes
            // "artistcover/X" with Android's "/" separator.
            if(fromType.equals("artist")) {
                val coverKey = "artistcover" + File.separator + fromQuery
                AllSongRepositoryManager.saveCoverFilesMap(PinKeyPair(coverKey, coverPath))
            }else if (fromType.equals("album")) {
                val album = AllSongRepositoryManager.getAlbumById(0L, fromQuery)
                album?.let { ImageUtil.saveAlbumCover(it, coverPath) }
            }else if (fromType.equals("genre")) {
                val coverKey = "genrecover" + File.separator + fromQuery
                AllSongRepositoryManager.saveCoverFilesMap(PinKeyPair(coverKey, coverPath))
            }else if (fromType.equals("playlist")) {
                // Playlists are keyed by the second query extra, not by extra_query.
                val fromQuery2 = intent.getStringExtra("extra_query2")
                val coverKey = "songListCover" + File.separator + fromQuery2
                AllSongRepositoryManager.saveCoverFilesMap(PinKeyPair(coverKey, coverPath))
            } else if(fromType.equals("song")) {
                // With no song extra, onRestart returns here without clearing the store or
                // finishing.
                val song = intent.getParcelableExtra<Song>("extra_song") ?: return
                ImageUtil.saveSongCover(song,coverPath)
            }
            // For "songTag" the store is left intact, though the activity still finishes.
            if(!fromType.equals("songTag")){
                coverPrefs?.edit()?.clear()?.commit()
            }
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the photo page on API 33+ needs this check; below that the permission list is
        // empty.
        if(binding.viewPager.currentItem==1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (!hasPermissions()) {
                // The photo page itself needs only the image permission.
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    if (!dialogShown) {
                        permissionDialog = DialogUtils.showPermissionDialog(this)
                        permissionDialog?.findViewById<TextView>(R.id.dialog_title)?.setText(R.string.deny_permission_image)
                        dialogActionView = permissionDialog?.findViewById(R.id.dialog_action)
                        dialogShown = true
                    }

                    // The button either opens the settings screen or asks again, and its text and
                    // listener are reset on each resume so they follow the latest denial state.
                    if (isPermissionDeniedForever()) {
                        dialogActionView?.text = getString(R.string.go_settings)
                        dialogActionView?.setOnClickListener { openPermissionSettings() }
                    } else {
                        dialogActionView?.text = getString(R.string.action_allow)
                        dialogActionView?.setOnClickListener { requestStoragePermission() }
                    }
                    permissionDialog?.setOnCancelListener {
                        permissionDialog?.let { d ->
                            if (d.isShowing) d.dismiss()
                        }
                    }
                } else {
                    permissionDialog?.let { d ->
                        if (d.isShowing) d.dismiss()
                    }
                }
            }

            // Refreshes the photo page's media list on every qualifying resume. Any exception,
            // including a failed cast when no hosted activity has that id, is swallowed, so the
            // resume still completes.
            try {
                (activityManager?.getActivity("photoActivity") as PhotoActivity).initMediaList()
            }catch (e : Exception){
            }
        }
    }

    /**
     * On API 33+ both image and video read permissions are listed; below that nothing is listed.
     */
    override val permissions: Array<String> get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf()
        }
    }

    /**
     * For example, with currentPage 1 the second tab gets the bold face at full opacity and the
     * first tab the regular face at half opacity.
     */
    private fun updateTabStyles() {
        if (currentPage == 0) {
            binding.page1Tab.typeface = boldTypeface
            binding.page2Tab.typeface = regularTypeface
            binding.page1Tab.alpha = 1f
            binding.page2Tab.alpha = 0.5f
        } else {
            binding.page1Tab.typeface = regularTypeface
            binding.page2Tab.typeface = boldTypeface
            binding.page1Tab.alpha = 0.5f
            binding.page2Tab.alpha = 1f
        }
    }

    /**
     * Uses request code 100. It does nothing when the permissions are already held.
     */
    fun requestStoragePermission() {
        if (!hasPermissions()) {
            this.requestPermissions(getPermissionsToRequest(), 100)
        }
    }

    override fun onDestroy() {
        // Runs before super so the hosted activities are torn down first; isFinishing tells them
        // whether this is a final finish or a recreation.
        activityManager?.dispatchDestroy(isFinishing)
        super.onDestroy()
    }

}
