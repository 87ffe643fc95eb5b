/*
 * Supplies the MagicIndicator navigator with one clickable title per entry in titles and a rounded
 * line indicator. When themeModel has text, colors come from the stored theme looked up by that
 * key; otherwise they come from the activity's theme attributes. Tapping a title jumps the
 * fragment's pager straight to that page, and the fragment's page-change callback then restyles
 * the titles.
 */
package better.musicplayer.fragments.library

import android.content.Context
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import theme.ThemeColors
import musicplayer.mp3player.musicapp.R
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import theme.ThemeManager

/**
 * Each entry in titles is cast to CharSequence when shown, so it must be a CharSequence or null.
 */
class LibraryTabAdapter(
    private val titles: List<*>,
    private val themeModel: String,
    private val fragment: LibraryFragment
) :
    CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return titles.size
    }

    /**
     * A non-empty themeModel must be a key in getThemesByKey, or the forced unwrap throws. The
     * stored-theme branch uses textColor94 for the selected color, while the fallback branch uses
     * colorAccent.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView: SimplePagerTitleView = ColorTransitionPagerTitleView(context)
        if(themeModel.isNotEmpty()){
            val theme = ThemeManager.instance.getThemesByKey()[themeModel]
            simplePagerTitleView.normalColor = ThemeManager.instance.getThemeAttrData(
                R.attr.textColor70,
                theme!!
            )
            simplePagerTitleView.selectedColor = ThemeManager.instance.getThemeAttrData(
                R.attr.textColor94,
                theme
            )
        }else {
            simplePagerTitleView.normalColor =
                ThemeColors.resolveColor(fragment.mainActivity, R.attr.textColor70)
            simplePagerTitleView.selectedColor =
                ThemeColors.resolveColor(
                    fragment.mainActivity, R.attr.colorAccent
                )
        }
        simplePagerTitleView.text = titles[index] as CharSequence?
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        // Starts each title in the same light typeface that the fragment's onPageSelected gives
        // unselected tabs on API 26 and later.
        if (Build.VERSION.SDK_INT >= 26) {
            val light = fragment.resources.getFont(R.font.rubik_regular)
            simplePagerTitleView.setTypeface(light)
        }
        // Adds a rounded click background and moves the pager to this index without a scroll
        // animation. The pager's onPageSelected callback then updates the fonts, sizes and
        // indicator.
        fun onTitleClick(v: View) {
            Log.e("testcase", "LibraryFragment title click")
            simplePagerTitleView.setBackgroundResource(R.drawable.click_effect_radius_10dp)
            fragment.requireBinding().viewpager.setCurrentItem(index, false)
        }
        simplePagerTitleView.setOnClickListener { v ->
            onTitleClick(v)
        }
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // The corner radius is 2dp converted to pixels for this context's screen density.
        indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.mode = 2
        indicator.lineWidth = UIUtil.dip2px(context, 0.0).toFloat()
        // Uses the same theme lookup as getTitleView, so the indicator matches the accent of the
        // stored theme or of the activity.
        if(themeModel.isNotEmpty()){
            val theme = ThemeManager.instance.getThemesByKey()[themeModel]
            indicator.setColors(
                ThemeManager.instance.getThemeAttrData(
                    R.attr.colorAccent,
                    theme!!
                )
            )
        }else{
            indicator.setColors(
                ThemeColors.resolveColor(
                    fragment.mainActivity, R.attr.colorAccent
                )
            )
        }
        return indicator
    }

    /**
     * Returns 1 for every index, so all titles get equal weight.
     */
    override fun getTitleWeight(context: Context, index: Int): Float {
        return 1.0f
    }

}
