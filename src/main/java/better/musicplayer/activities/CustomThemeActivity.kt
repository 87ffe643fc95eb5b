package better.musicplayer.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import app.binding.CustomThemeBinding
import better.musicplayer.Constants
import better.musicplayer.MainApplication
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.bean.ThemeBackground
import better.musicplayer.bean.ThemeInfo
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.ImageUtil
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.PrefsListStore
import blur.BlurHelper
import com.gyf.immersionbar.ImmersionBar
import musicplayer.mp3player.musicapp.R
import theme.ThemeManager
import java.io.File

/**
 * The custom image theme: the picture cropped in ThemeSettingsActivity (extra "cutPath") is shown
 * as the home background, blurred and darkened as the two bars set. Applying stores it as a custom
 * theme record ("add_custom_theme", read by ThemeManager.loadThemes) and, for premium users,
 * switches to it through ThemeActivity; the custom theme is VIP-only, so others get the VIP page.
 */
class CustomThemeActivity : AbsBaseActivity() {
    private lateinit var binding: CustomThemeBinding
    private var picture: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CustomThemeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        // The crop is at most screen-sized; it is shown scaled down to keep blurring quick.
        picture = BitmapFactory.decodeFile(intent.getStringExtra("cutPath"))?.let { ImageUtil.scaleBitmap(it, 720) }
        binding.ivBack.setOnClickListener { finish() }
        binding.blurSeekBar.max = 25
        binding.opacitySeekbar.max = 100
        binding.opacitySeekbar.progress = 30
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = updatePreview()

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        binding.blurSeekBar.setOnSeekBarChangeListener(listener)
        binding.opacitySeekbar.setOnSeekBarChangeListener(listener)
        binding.ivSave.setOnClickListener { applyTheme() }
        binding.tvApply.setOnClickListener { applyTheme() }
        updatePreview()
    }

    /** The blur is drawn into the preview image; the darkening is the shade laid over it. */
    private fun updatePreview() {
        val blur = binding.blurSeekBar.progress
        val opacity = binding.opacitySeekbar.progress
        binding.tv.text = "$blur"
        binding.tv2.text = "$opacity%"
        picture?.let { binding.ivBg.setImageBitmap(if (blur > 0) BlurHelper.getInstance(this).blur(it, blur) else it) }
        binding.ivPercent.alpha = opacity / 100f
    }

    /** The picture with the chosen blur and the black shade drawn over it at the chosen opacity. */
    private fun renderBackground(source: Bitmap): Bitmap {
        val blur = binding.blurSeekBar.progress
        val result = (if (blur > 0) BlurHelper.getInstance(this).blur(source, blur) else source)
            .copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawColor(Color.argb(binding.opacitySeekbar.progress * 255 / 100, 0, 0, 0))
        return result
    }

    private fun applyTheme() {
        val source = picture ?: return
        binding.loadTheme.visibility = View.VISIBLE
        val background = renderBackground(source)
        val time = System.currentTimeMillis()
        val path = File(filesDir, "custom_theme_$time.png").absolutePath
        val smallPath = File(filesDir, "custom_theme_small_$time.png").absolutePath
        ImageUtil.saveBitmap(background, path)
        ImageUtil.saveBitmap(ImageUtil.scaleBitmap(background, 176), smallPath)

        val key = ThemeManager.customOrangeThemeKey
        val style = R.style.Theme_BetterMusic_Black_CustomOrangePic
        val store = PrefsListStore(this, "theme")
        val records = ArrayList(store.loadRecords("add_custom_theme"))
        records.add(ThemeBackground(key, style, path, smallPath, path, true))
        store.saveRecords("add_custom_theme", records)
        // Right after the "add picture" entry, where loadThemes puts the newest record.
        ThemeManager.getThemes(this).add(1, ThemeInfo(key, style, 0, 0, true, background, smallPath, path))

        if (MainApplication.getInstance().isPremium) {
            AppPrefs.setThemeBg(path)
            PreferenceUtil.generalTheme = key
            ThemeManager.setChanged(true)
            startActivity(Intent(this, ThemeActivity::class.java))
            finish()
        } else {
            binding.loadTheme.visibility = View.GONE
            openVipPage(Constants.VIP_THEME_CUSTOM, this)
        }
    }
}
