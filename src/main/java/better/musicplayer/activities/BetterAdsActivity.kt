/*
 * Inflates the ads layout and tints the status bar icons dark on a light theme and light
 * otherwise; the class is open so other activities can extend it and reuse this setup.
 */
package better.musicplayer.activities

import android.os.Bundle
import better.musicplayer.activities.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import app.binding.AdsBinding
import theme.ThemeManager

open class BetterAdsActivity : BaseActivity() {
    private lateinit var binding: AdsBinding

    /*============================= Lifecycle =============================*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化 ViewBinding
        binding = AdsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // 沉浸式状态栏
        ImmersionBar.with(this).statusBarDarkFont(ThemeManager.isLightTheme(this)).init()
    }
}
