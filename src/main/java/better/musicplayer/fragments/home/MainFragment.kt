/*
 * Builds the home screen: a tab strip above a ViewPager2 that holds a music page and a video page,
 * plus buttons that open search and settings. onViewCreated binds the view, then initTabs sets up
 * the tab indicator, the title views and the page-change callback, then initPages attaches the two
 * child fragments to the pager. A tab click moves the pager, and the pager's page-selected
 * callback then updates the indicator and restyles the titles, so the pager is the single source
 * of the selected index. The binding exists only between onViewCreated and onDestroyView.
 */
package better.musicplayer.fragments.home

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.TabFragmentAdapter
import analytics.Analytics
import app.binding.MainTabsBinding
import better.musicplayer.activities.SettingActivity
import better.musicplayer.fragments.base.AbsMainActivityFragment
import better.musicplayer.fragments.library.LibraryFragment
import better.musicplayer.fragments.search.SearchFragment
import better.musicplayer.fragments.video.VideoFragment
import better.musicplayer.util.AppPrefs
import theme.ThemeColors
import musicplayer.mp3player.musicapp.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import theme.ThemeManager
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class MainFragment :
    AbsMainActivityFragment(R.layout.fragment_main) {
    /**
     * Cleared in onDestroyView so the fragment does not keep the destroyed view hierarchy.
     * requireBinding uses !!, so it throws a NullPointerException if called before onViewCreated
     * or after onDestroyView.
     */
    private var binding: MainTabsBinding? = null
    private var libraryFragment: LibraryFragment? = null
    private var videoFragment: VideoFragment? = null
    private var pagerAdapter: TabFragmentAdapter? = null
    private fun requireBinding()= binding!!

    private fun initTabs() {
        // Index 0 is music and index 1 is video. The click analytics, the video-tab hook and the
        // page order from addFragment in initPages all depend on this order.
        val titles = arrayOf(getString(R.string.music), getString(R.string.video))
        val list = listOf(*titles)
        val commonNavigator = CommonNavigator(getMainActivity())
        // Read once per initTabs. An empty value resolves colors from the activity's current theme
        // attributes. Any other value is looked up in getThemesByKey, and the !! there throws if
        // the stored key has no entry.
        val themeStringPrefOr = AppPrefs.getStringPrefOr("theme_model", "")
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // Sets the indicator's shape: a 12dp bar with 2dp corner radius, moved 10dp down.
                // In wrap-content mode the negative xOffset lets the bar extend past the title
                // text rather than sit inside it.
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.xOffset = -UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 12.0).toFloat()
                if (themeStringPrefOr.isNotEmpty()) {
                    indicator.setColors(
                        ThemeManager.getThemeAttrData(
                            R.attr.maintabselect,
                            ThemeManager.getThemesByKey()[themeStringPrefOr]!!
                        )
                    )
                } else {
                    indicator.setColors(ThemeColors.resolveColor(this@MainFragment.getMainActivity(), R.attr.maintabselect))
                }
                indicator.yOffset = UIUtil.dip2px(context, 10.0).toFloat()
                return indicator
            }

            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                // ColorTransitionPagerTitleView blends between the normal color (textColor70) and
                // the selected color (textColor94) as the pager moves between pages.
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                if (themeStringPrefOr.isNotEmpty()) {
                    val skin = ThemeManager.getThemesByKey()[themeStringPrefOr]!!
                    colorTransitionPagerTitleView.setNormalColor(
                        ThemeManager.getThemeAttrData(
                            R.attr.textColor70,
                            skin
                        )
                    )
                    colorTransitionPagerTitleView.setSelectedColor(
                        ThemeManager.getThemeAttrData(
                            R.attr.textColor94,
                            skin
                        )
                    )
                } else {
                    colorTransitionPagerTitleView.setNormalColor(
                        ThemeColors.resolveColor(
                            this@MainFragment.getMainActivity(),
                            R.attr.textColor70
                        )
                    )
                    colorTransitionPagerTitleView.setSelectedColor(
                        ThemeColors.resolveColor(
                            this@MainFragment.getMainActivity(),
                            R.attr.textColor94
                        )
                    )
                }
                colorTransitionPagerTitleView.text = list[i]
                colorTransitionPagerTitleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20.0f
                )
                // Resources.getFont(Int) needs API 26. Below that, titles keep the default
                // typeface, and the callback's font swap is skipped too.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    val typeface =
                        this@MainFragment.resources.getFont(R.font.rubik_regular)
                    colorTransitionPagerTitleView.typeface = typeface
                }
                // Logs an analytics event for the tapped index, then jumps the pager with
                // smoothScroll false. It does not restyle the titles itself; onPageSelected does
                // that when the page actually changes.
                colorTransitionPagerTitleView.setOnClickListener {
                    Log.e("testcase", "MainFragment title click")
                    colorTransitionPagerTitleView.setBackgroundResource(R.drawable.click_effect_radius_10dp)
                    when (i) {
                        0 -> {
                            Analytics.getInstance().logEvent("music_tab_click")
                        }
                        1 -> {
                            Analytics.getInstance().logEvent("video_tab_click")
                        }
                    }
                    requireBinding().viewpagerMain.setCurrentItem(i, false)
                }
                return colorTransitionPagerTitleView
            }

            override fun getTitleWeight(context: Context, i: Int): Float {
                return 1.0f
            }
        }
        // The navigator is attached to the indicator view before the helper wraps that same view.
        // This lets the helper's selection calls reach these title views.
        requireBinding().miTabMain.navigator = commonNavigator
        val titleContainer = commonNavigator.titleContainer
        // With dividers turned off, the 40dp intrinsic width of the divider drawable adds no
        // spacing unless showDividers is changed.
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_NONE
        titleContainer.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return UIUtil.dip2px(activity, 40.0)
            }
        }
        // The helper passes page selections from the ViewPager2 callback into the MagicIndicator,
        // using the overshoot interpolator and 300ms duration set on it.
        val helper = FragmentContainerHelper(requireBinding().miTabMain)
        helper.setInterpolator(OvershootInterpolator(2.0f))
        helper.setDuration(300)
        // Captured so the callback object below can reach this fragment's resources and activity.
        val fragment = this
        requireBinding().ivSearch.setOnClickListener {
            getMainActivity().openFragment(SearchFragment::class.java, null)
        }
        requireBinding().ivSetting.setOnClickListener {
            Analytics.getInstance().logEvent("setting_click")
            startActivity(Intent(getMainActivity(), SettingActivity::class.java))
        }
        requireBinding().viewpagerMain.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Example for i = 1: both titles are reset to rubik_regular at 20dp, title 1 switches
            // to rubik, the activity's video hook runs, and title 1 grows to 24dp. The reset loop
            // must come before the enlargement, or the previously selected title would stay large.
            override fun onPageSelected(i: Int) {
                super.onPageSelected(i)
                helper.handlePageSelected(i, false)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    val mediumTypeface =
                        fragment.resources.getFont(R.font.rubik_regular)
                    for (index in titles.indices) {
                        // The cast holds because getTitleView always returns a
                        // ColorTransitionPagerTitleView, which is a TextView.
                        val view: TextView = commonNavigator.getPagerTitleView(index) as TextView
                        view.typeface = mediumTypeface
                        val textView = commonNavigator.getPagerTitleView(index) as TextView
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                    }
                    val regularTypeface = fragment.resources.getFont(R.font.rubik)
                    val textType: TextView = commonNavigator.getPagerTitleView(i) as TextView
                    textType.typeface = regularTypeface
                }
                // Only the video index notifies the activity. Selecting music has no extra hook.
                if (i == 1) {
                    fragment.getMainActivity().onVideoTabSelected()
                }
                val scaleTextView = commonNavigator.getPagerTitleView(i) as TextView
                scaleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
            }
        })
    }


    /**
     * A new LibraryFragment and VideoFragment are created each time the view is built. The order
     * of addFragment calls sets the page indices and must match the titles array in initTabs.
     */
    private fun initPages() {
        libraryFragment = LibraryFragment()
        videoFragment = VideoFragment()
        pagerAdapter = TabFragmentAdapter(getMainActivity())
        pagerAdapter?.addFragment(libraryFragment!!, getString(R.string.music))
        pagerAdapter?.addFragment(videoFragment!!, getString(R.string.video))
        requireBinding().viewpagerMain.adapter = pagerAdapter
        // With swiping off, the page changes only through tab clicks calling setCurrentItem. With
        // save disabled, the pager does not restore its own state when the view is recreated.
        requireBinding().viewpagerMain.isUserInputEnabled = false
        requireBinding().viewpagerMain.isSaveEnabled = false
    }

    /**
     * Returns null until initPages has run. After the view is recreated, it returns the newly
     * created instance.
     */
    fun getLibraryFragment(): LibraryFragment? {
        return libraryFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation uses the layout id passed to the superclass constructor. The binding is
        // attached afterwards, in onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must be set first, because initTabs and initPages both go through
        // requireBinding.
        binding = MainTabsBinding.bind(view)
        initTabs()
        initPages()
    }

}
