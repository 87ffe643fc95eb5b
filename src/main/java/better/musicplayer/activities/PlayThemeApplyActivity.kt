/*
 * Lets the user browse the player layout styles in a ViewPager2 carousel and apply one of them.
 * onCreate loads the style list from ThemeManager, then setupViewPager builds six preview
 * fragments and opens on the page whose style name matches the stored "playTheme_sp" preference.
 * Each page change redraws the blurred background and the pro badge from the CountFlag at that
 * position, so playThemeList and the fragment list must line up index by index. Applying saves the
 * style name, posts it as a sticky LabelHolder and finishes; entries whose isEnabled() is true
 * also need a premium user, otherwise the VIP page opens.
 */
package better.musicplayer.activities

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.binding.PlayerThemeApplyBinding
import theme.ThemeManager
import blur.BlurHelper
import better.musicplayer.Constants
import better.musicplayer.MainApplication
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.bean.CountFlag
import better.musicplayer.bean.LabelHolder
import better.musicplayer.fragments.playtheme.PlaybackPreviewCircleFragment
import better.musicplayer.fragments.playtheme.PlaybackPreviewCircleManyFragment
import better.musicplayer.fragments.playtheme.PlaybackPreviewCircleStylusFragment
import better.musicplayer.fragments.playtheme.PlaybackPreviewFullScreenFragment
import better.musicplayer.fragments.playtheme.PlaybackPreviewPodFragment
import better.musicplayer.fragments.playtheme.PlaybackPreviewRetangleFragment
import better.musicplayer.fragments.playtheme.PreviewBaseFragment
import better.musicplayer.fragments.player.PlayerPagerAdapter
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.BitmapHelper
import better.musicplayer.util.FontUtils
import better.musicplayer.util.UiUtils
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import musicplayer.mp3player.musicapp.R
import org.greenrobot.eventbus.EventBus
import strings.StringUtils
import extensions.ViewUtils
import analytics.Analytics
import kotlin.math.abs

class PlayThemeApplyActivity: AbsBaseActivity() {
    private lateinit var binding: PlayerThemeApplyBinding
    private var viewPager: ViewPager2? = null
    /**
     * Index of the selected page, kept in sync by the page-change callback and read by the apply
     * click to pick the fragment, the CountFlag and the analytics label.
     */
    private var currentPosition = 0
    /**
     * Replaced in onCreate before setupViewPager, which indexes it with fragment positions.
     */
    private var playThemeList = arrayListOf<CountFlag>()

    companion object {
    }

    /**
     * Shows the pro badge when isEnabled() is true, decodes the drawable id from getCount(), shows
     * it, then replaces it with a copy scaled to 300x400 and blurred with radius argument 25.
     */
    private fun updatePreview(playTheme: CountFlag) {
        val isPro = playTheme.isEnabled()
        if (isPro) {
            ViewUtils.show(binding.ivSavePro)
        } else {
            ViewUtils.hide(binding.ivSavePro)
        }
        val bitmap = BitmapFactory.decodeResource(resources, playTheme.getCount())
        binding.ivBg.setImageBitmap(bitmap)
        val scaledBitmap = BitmapHelper.getInstance().scaleBitmap(bitmap, 300, 400)
        val blurredBitmap = BlurHelper.getInstance(this@PlayThemeApplyActivity).blur(scaledBitmap, 25)
        binding.ivBg.setImageBitmap(blurredBitmap)

    }
    /**
     * Read by the page-change callback, which bounds-checks the position against this list's size.
     */
    fun getPlayThemeList(): ArrayList<CountFlag>{
        return playThemeList;
    }

    fun setCurrentPosition(position:Int ){
        this.currentPosition = position;
    }

    private fun setupViewPager() {
        viewPager = binding?.playViewpage
        // The page is re-derived from the preference on every creation, so ViewPager2 does not
        // save and restore its own position.
        viewPager?.setSaveEnabled(false)
        viewPager?.setOffscreenPageLimit(1)
        val fragments = ArrayList<PreviewBaseFragment>().apply {
            add(PlaybackPreviewCircleStylusFragment())
            add(PlaybackPreviewFullScreenFragment())
            add(PlaybackPreviewRetangleFragment())
            add(PlaybackPreviewCircleFragment())
            add(PlaybackPreviewPodFragment())
            add(PlaybackPreviewCircleManyFragment())
        }

        val pagerAdapter = PlayerPagerAdapter(this)
        pagerAdapter.setFragments(fragments)
        // Falls back to "style_circle_stylus" when nothing has been applied yet.
        val currentStyle =  AppPrefs.getStringPrefOr("playTheme_sp", "style_circle_stylus")
        // The adapter must be set before the loop below, or setCurrentItem has no pages to move
        // to.
        binding.playViewpage.adapter = pagerAdapter
        // If no fragment's style name matches, the pager stays on page 0 and no preview is drawn
        // here.
        for (fr in 0 until fragments.size) {
            if (fragments[fr].getStyleName() == currentStyle) {
                currentPosition = fr
                viewPager?.setCurrentItem(fr, false)
                updatePreview(playThemeList[fr])
            }
        }
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                setCurrentPosition(position)
                Analytics.getInstance()
                    .logEvent("playing_pg_layout_preview")
                if (position in 0 until getPlayThemeList().size) {
                    val countFlag = getPlayThemeList()[position]
                    updatePreview(countFlag)
                }
                // currentStyle was captured at setup, so the label marks the style that was stored
                // when the screen opened.
                if (fragments[position].getStyleName() == currentStyle){
                    binding.btSave.setText(R.string.using_now)
                }else{
                    binding.btSave.setText(R.string.apply)
                }

            }
        })

        // 43dp plus 50dp, negated in right-to-left layouts so side pages are pulled the other way.
        val pagePadding =
            if (StringUtils.isRtl()) UiUtils.dpToPx(-43) + UiUtils.dpToPx(-50) else UiUtils.dpToPx(43) + UiUtils.dpToPx(50)

        // A neighbour at position 1 is shifted back by one pagePadding toward the centre and
        // scaled to 1 - 0.167 = 0.833; halfway through a swipe (0.5) it is scaled to about 0.917.
        val pageTransformer = ViewPager2.PageTransformer { page, position ->
            page.translationX = -pagePadding.toFloat() * position
            page.scaleY = 1 - 0.167f * abs(position)
            page.scaleX = 1 - 0.167f * abs(position)
        }
        viewPager?.setPageTransformer(pageTransformer)
        // 设置item的左右间距
        val itemDecoration = SpaceItemDecoration()
        // Adds 50dp on both sides of every page, which the translation above partly cancels so
        // neighbours peek into view.
        viewPager?.addItemDecoration(itemDecoration)

        // The initial page is the stored style, so the button starts as "using now".
        binding.btSave.setText(R.string.using_now)
        binding.apply {
            clSave.setOnClickListener { view->
                Log.e("testcase", "PlayThemeApplyActivity apply click")
                // Maps the page index to an analytics label; indexes past 5 give an empty label.
                val enventName = when (currentPosition) {
                    0 -> "record";
                    1 -> "full_screen";
                    2 -> "square";
                    3 -> "circle";
                    4 -> "ipod";
                    5 -> "wave";
                    else -> "";
                }
                // Entries marked enabled need premium before the style is saved; the save, post
                // and finish steps are otherwise the same in both branches.
                if (playThemeList[currentPosition].isEnabled()) {
                    if (MainApplication.getInstance().isPremium) {
                        AppPrefs.setStringPref("playTheme_sp",fragments[currentPosition].getStyleName())
                        EventBus.getDefault().postSticky(LabelHolder(fragments[currentPosition].getStyleName()))
                        Analytics.getInstance().trackEvent("playing_pg_layout_apply", "Layout", enventName)
                        finish()
                    } else {
                        openVipPage(Constants.PLAY_VIP_THEME,this@PlayThemeApplyActivity)
                    }
                } else {
                    AppPrefs.setStringPref("playTheme_sp",fragments[currentPosition].getStyleName())
                    EventBus.getDefault().postSticky(LabelHolder(fragments[currentPosition].getStyleName()))
                    Analytics.getInstance().trackEvent("playing_pg_layout_apply", "Layout", enventName)
                    finish()
                }
            }

        }
    }

    /**
     * The binding is inflated and playThemeList is loaded before setupViewPager, since
     * setupViewPager uses both.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = PlayerThemeApplyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ImmersionBar.with(this)
            .applySystemFits(true)
            .statusBarDarkFont(ThemeManager.isLightTheme(this))
            .init()

        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        playThemeList = ThemeManager.getStyles()
        setupViewPager()
        refreshPreview()
        PreferenceUtil.entryPlaySkin = true
        // The toolbar title is scaled to 20 and the save button to 14 so large system font
        // settings still fit.
        ToolbarUtils.getTitleTextView(binding.toolbar)?.let {
            // 适配大字体
            FontUtils.applyFontScale(20, it)
        }
        FontUtils.applyFontScale(14,binding.btSave)

    }



    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()

    }

    private fun refreshPreview() {
    }

    /**
     * Gives every pager item 50dp of space on its left and its right.
     */
    class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val space = UiUtils.dpToPx(50)
            outRect.right = space
            outRect.left = space
        }
    }
}
