/*
 * Lets the user preview, pick and apply a visual theme, or start a custom theme from a cropped
 * gallery image. A horizontal chip list and a paging preview share one theme list, and each keeps
 * the other's selection in step. Page 0 of that list is the custom-image entry, not a real theme,
 * so the paging code and tap handlers treat it apart. Applying a theme either sends non-premium
 * users to a paywall or saves the choice and restarts into the theme screen. A crop result opens
 * the custom-theme editor instead.
 */
package better.musicplayer.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.lifecycle.lifecycleScope

import better.musicplayer.Constants
import better.musicplayer.MainApplication
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.bean.ThemeInfo
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import musicplayer.mp3player.musicapp.R

import app.adapter.ThemeChooseAdapter
import app.adapter.ThemePageAdapter
import analytics.Analytics
import engine.PictureImageEngine
import glide.ImageLoader
import listener.ItemClickListener
import theme.ThemeManager

/**
 * The chips in themeRecycler and the pages in viewPager index the same themes list, so one
 * position means the same theme in both.
 */
class ThemeSettingsActivity : AbsBaseActivity() {
    private var themeRecycler: RecyclerView? = null
    private var viewPager: ViewPager2? = null
    private var bgImage: ImageView? = null
    private var saveButton: TextView? = null
    private var viewBg: View? = null
    private var toolbar: MaterialToolbar? = null
    /**
     * Holds the selected-chip position; onSaveClick reads it to decide which theme gets applied.
     */
    private lateinit var themeAdapter: ThemeChooseAdapter
    private lateinit var previewAdapter: ThemePageAdapter
    /**
     * Set to the saved theme during setup, then to whichever theme updatePreview last drew.
     */
    private var selectedTheme: ThemeInfo? = null
    private var themes: ArrayList<ThemeInfo> = ArrayList()
    /**
     * Registered in onCreate before initViews, because the chip at position 0 hands it to the
     * gallery picker.
     */
    private lateinit var cropLauncher: ActivityResultLauncher<Intent>

    /**
     * Must be called during onCreate, since activity result launchers have to be registered before
     * the activity is started.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun createCropLauncher(): ActivityResultLauncher<Intent> {
        return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCropResult(result)
        }
    }

    /**
     * Only a successful result is handled. The picker runs in single-selection mode, so only the
     * first entry is read, and its crop output path is passed to the custom-theme screen.
     */
    private fun onCropResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            Analytics.getInstance().logEvent("theme_pg_custom_choose_pic")
            val selectedList = PictureSelector.obtainMultipleResult(result.data)
            val selectedImage = selectedList[0]
            val uri = selectedImage.cutPath
            if (uri != null) {
                val intent = Intent()
                intent.setClass(this@ThemeSettingsActivity, CustomThemeActivity::class.java)
                intent.putExtra("cutPath", uri)
                startActivity(intent)
            }
        }
    }

    private fun initViews() {
        bgImage = findViewById(R.id.iv_bg)
        saveButton = findViewById(R.id.bt_save)
        viewBg = findViewById(R.id.view_bg)
        themeRecycler = findViewById(R.id.theme_choose_layout)
        viewPager = findViewById(R.id.theme_viewpage2)
        // Item 0 of this list is the custom-image entry, and every later item is a selectable
        // theme.
        themes.addAll(ThemeManager.getThemes(this))
        themeAdapter = ThemeChooseAdapter()
        themeAdapter.setItems(themes)
        themeAdapter.setOnItemClickListener(object : ItemClickListener<ThemeInfo>{
            override fun onItemClick(p1: ThemeInfo, position: Int) {
                // Tapping the first chip opens the gallery in single-pick mode with a 9:16 crop.
                // The result comes back through cropLauncher to onCropResult.
                if (position == 0) {

                    PictureSelector.create(this@ThemeSettingsActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(3).imageEngine(PictureImageEngine.getInstance())
                        .isCamera(false)
                        .selectionMode(1)
                        .isSingleDirectReturn(true)
                        .isEnableCrop(true) // Whether to open crop
                        .isCompress(true)
                        .rotateEnabled(
                            false
                        ) // Whether to enable rotation
                        .setCropDimmedColor(ContextCompat.getColor(this@ThemeSettingsActivity, R.color.ucrop_color_default_dimmed))// Set mask color
                        .withAspectRatio(9, 16) // Set crop ratio
                        .forResult(cropLauncher)
                    Analytics.getInstance().logEvent("theme_pg_custom")

                } else {
                    // Marks the chip and then moves the pager without animation. The resulting
                    // onPageSelected finds the chip already selected and skips a second refresh.
                    themeAdapter?.setSelectedPosition2(position)
                    themeAdapter?.notifyDataSetChanged()
                    themeRecycler?.scrollToPosition(position)
                    // Skips the page change when the pager already shows this theme.
                    if (viewPager?.currentItem != position) {
                        viewPager?.setCurrentItem(position, false)
                    }
                }
            }
        })
        // Matches the saved theme key. If several entries share the key, the last one wins, and if
        // none match, selectedTheme stays null.
        for (themeInfo in themes) {
            if (themeInfo.theme == PreferenceUtil.generalTheme) {
                selectedTheme = themeInfo
            }
        }

        // A saved key missing from the list (-1) falls back to the first page.
        val selectedIndex = themes.indexOf(selectedTheme).coerceAtLeast(0)
        themeRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        themeRecycler?.adapter = themeAdapter
        // Highlights the saved theme's chip before the pager is set up, so both start on the same
        // index.
        themeAdapter?.setSelectedPosition2(selectedIndex)

        previewAdapter = ThemePageAdapter()
        previewAdapter.setItems(themes)
        previewAdapter.setOnItemClickListener(object : ItemClickListener<ThemeInfo>{
            override fun onItemClick(p1: ThemeInfo, position: Int) {
                // Tapping a preview page applies that theme. Page 0 is ignored because it is the
                // custom-image entry.
                if (position > 0) {
                    onThemeSelected(p1)
                }
            }
        })

        viewPager?.adapter = previewAdapter
        viewPager?.setCurrentItem(selectedIndex, false)

        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    // page 0 is the custom-image entry, so move on to the first theme
                    viewPager?.setCurrentItem(1, false)
                    // Position is 0 here, so the chip list scrolls back to its start while the
                    // pager jumps to page 1.
                    themeRecycler?.scrollToPosition(position)
                } else {
                    // Refreshes the chips only on a real change. For example, a swipe from page 2
                    // to 3 marks chip 3, but a page change started by a chip tap already matches
                    // and does nothing.
                    if (themeAdapter.selectedPosition != position) {
                        themeAdapter?.setSelectedPosition2(position)
                        themeAdapter?.notifyDataSetChanged()
                        themeRecycler?.scrollToPosition(position)
                    }
                    // Guards against a page index past the end of the theme list.
                    if (position < themes.size) updatePreview(themes[position])
                    Analytics.getInstance().logEvent("theme_pg_preview")
                }
            }
        })

        // Draws the saved theme's preview once, since the page callback was registered after the
        // initial setCurrentItem.
        updatePreview(themes[selectedIndex])

        saveButton?.setOnClickListener {
            onSaveClick()
        }

        // Records that the theme screen has been opened and that its red-dot marker has been
        // shown.
        PreferenceUtil.entryThemeActivity = true
        PreferenceUtil.setThemeRedShowed(true)

        saveButton?.let { FontUtils.applyFontScale(14, it) }

        // The toolbar title view may not be found, so font scaling is applied only when it exists.
        val toobarTextView = ToolbarUtils.getTitleTextView(findViewById<Toolbar>(R.id.toolbar))
        if (toobarTextView != null) {
            FontUtils.applyFontScale(20, toobarTextView)
        }
    }

    /**
     * Applies the theme whose chip is marked, which the page callback keeps equal to the visible
     * page.
     */
    private fun onSaveClick() {
        val position = themeAdapter.selectedPosition
        onThemeSelected(themes[position])
    }

    /**
     * Persists the small background id and the theme key. Known keys are then mapped to short
     * analytics labels, so darkThemeKey is logged as "dark", and any other key is logged
     * unchanged.
     */
    private fun saveThemeChoice(themeInfo: ThemeInfo) {
        AppPrefs.setThemeBg(themeInfo.bgSmallId)
        PreferenceUtil.generalTheme = themeInfo.theme

        var theme = themeInfo.theme
        theme = when (themeInfo.theme) {
            ThemeManager.customOrangeThemeKey -> "custom"
            ThemeManager.darkThemeKey -> "dark"
            ThemeManager.greenThemeKey -> "green"
            ThemeManager.orangeSunsetThemeKey -> "forest"
            ThemeManager.purpleThemeKey -> "purple"
            ThemeManager.redThemeKey -> "red"
            ThemeManager.pinkOrangeThemeKey -> "pink"
            ThemeManager.lavandulaThemeKey -> "lavanda"
            ThemeManager.bluePic7ThemeKey -> "sea"
            ThemeManager.bluePic6ThemeKey -> "lighthouse"
            else -> themeInfo.theme
        }
        Analytics.getInstance().logEvent("theme_pg_apply", "theme", theme)
    }

    /**
     * Colours the screen with the previewed theme's attributes rather than the active theme's, so
     * the save button and toolbar show how the chosen theme will look.
     */
    private fun updatePreview(w: ThemeInfo) {
        selectedTheme = w
        setBlurImage(bgImage, w)
        saveButton?.setTextColor(ColorStateList.valueOf(ThemeManager.getThemeAttrData(R.attr.action_text_color, w)))
        toolbar?.setTitleTextColor(ThemeManager.getThemeAttrData(R.attr.textColor94, w))
        toolbar?.setNavigationIconTint(ThemeManager.getThemeAttrData(R.attr.textColor94, w))
        saveButton?.backgroundTintList = ColorStateList.valueOf(ThemeManager.getThemeAttrData(R.attr.actionbtnstart, w))
    }

    /**
     * Themes with isDark set are paywalled for non-premium users. Keys starting with
     * customOrangeThemeKey open the custom-theme paywall, and every other theme opens the general
     * one.
     */
    private fun onThemeSelected(w: ThemeInfo) {
        if (w.isDark && !MainApplication.getInstance().isPremium) {
            if (w.theme.startsWith(ThemeManager.customOrangeThemeKey)) {
                openVipPage(Constants.VIP_THEME_CUSTOM, this)
            } else {
                openVipPage(Constants.VIP_THEME, this)
            }
        } else {
            // Starts the theme screen at once, then finishes this activity after 500 ms. The theme
            // change flag and the saved choice are written before that delay runs out.
            val intent = Intent(this@ThemeSettingsActivity, ThemeActivity::class.java)
            startActivity(intent)
            Handler().postDelayed({
                // Calls setTheme only on API 25 (N_MR1) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) setTheme(ThemeManager.getThemeStyle(this, w.theme))
                finish()
            }, 500)
            ThemeManager.setChanged(true)
            saveThemeChoice(w)
        }
    }

    /**
     * Exposes the chip list, pager and theme list to callers outside the activity.
     */
    fun getThemeRecycler(): RecyclerView? {
        return themeRecycler
    }

    fun getViewPager(): ViewPager2? {
        return viewPager
    }

    fun getThemes(): ArrayList<ThemeInfo> {
        return themes
    }
    /**
     * Picks the overlay tint from the theme key, then sets the background image. A null key leaves
     * the overlay as it is.
     */
    fun setBlurImage(image: ImageView?, themeInfo: ThemeInfo?) {
        val s = themeInfo?.theme
        if (s != null) {
            // "dark" gets a 10% black overlay, "pinkorange" gets its own tint, and every other key
            // gets a 30% black overlay.
            if ("dark" == s) {
                viewBg?.setBackgroundResource(R.color.black_10alpha)
            } else if ("pinkorange" == s) {
                viewBg?.setBackgroundResource(R.color.color_4CFFA87A)
            } else {
                viewBg?.setBackgroundResource(R.color.black_30alpha)
            }
        }
            val key: Int = themeInfo?.accentColor!!
            // A positive accentColor means the image comes from the theme's homebg attribute.
            // Otherwise the bitmap stored on the ThemeInfo is used.
            if (key > 0) {
                val bg_id = ThemeManager.getThemeAttrResourceId(R.attr.homebg, themeInfo)
                // A non-default homebg resource is decoded by Glide as a bitmap. The default one
                // is resolved directly as a themed drawable.
                if (bg_id != R.drawable.drawable_home_bg) {
                    if (image != null) {
                        ImageLoader.with(this).asBitmap().load(bg_id).into(object : CustomTarget<Bitmap>() {
                            // Nothing is done when the load is cleared, so the view keeps its last
                            // image.
                            override fun onLoadCleared(drawable: Drawable?) {
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?,
                            ) {
                                try {
                                    // Posts the bitmap on the main dispatcher through
                                    // lifecycleScope, so it is dropped once the activity is
                                    // destroyed. Any exception is caught and ignored, which leaves
                                    // the previous image shown.
                                    this@ThemeSettingsActivity.lifecycleScope.launch(Dispatchers.Main) {
                                        image.setImageBitmap(resource)
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        })
                    }
                } else {
                    val drawable = ThemeManager.getThemeDrawable(R.attr.homebg, themeInfo)
                    this@ThemeSettingsActivity.lifecycleScope.launch(Dispatchers.Main) {
                        image?.setImageDrawable(drawable)
                    }

                }
            } else {
                try {
                    val bm: Bitmap? = themeInfo.bitmap
                    this.lifecycleScope.launch(Dispatchers.Main) {
                        image?.setImageBitmap(bm)
                    }
                } catch (e: Exception) {
                }
            }
    }
    /**
     * The toolbar and cropLauncher are set before initViews, because the first updatePreview tints
     * the toolbar and the first chip needs the launcher.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme)
        // Uses dark status-bar icons when the current theme is light.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()
        toolbar = findViewById(R.id.toolbar)
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        cropLauncher = createCropLauncher()
        initViews()
        Analytics.getInstance().logEvent("theme_pg_show")
    }

    public override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Replaces the overlay view that setBlurImage tints.
     */
    fun setViewBg(viewBg: View?) {
        this.viewBg = viewBg
    }

}
