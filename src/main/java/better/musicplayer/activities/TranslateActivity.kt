package better.musicplayer.activities

import android.os.Bundle
import app.binding.TranslateBinding
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.activities.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import musicplayer.mp3player.musicapp.R
import theme.ThemeManager

/**
 * Settings' "Help us translate" page: says how to help and, on a tap of the text, opens a mail to
 * the team about the translation.
 */
class TranslateActivity : AbsBaseActivity() {
    private lateinit var binding: TranslateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TranslateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()
        loadHomeBackground(binding.bgImage)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.titleText.setText(R.string.translate_help_us)
        binding.helpText.setText(R.string.translate_help_desc)
        binding.helpText.setOnClickListener {
            BaseActivity.sendFeedbackEmail(this, "[MusicPlayer]-translate-1.01.15.0826.1", "")
        }
    }
}
