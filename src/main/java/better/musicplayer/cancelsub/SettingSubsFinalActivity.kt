/*
 * Last step of the cancellation flow. It offers to keep the subscription, which finishes the
 * affinity stack, or to manage it, which opens an external subscription page. A remote config
 * value decides which of two addresses is tried first, and the other one is used when the first
 * cannot be opened.
 */
package better.musicplayer.cancelsub

import android.os.Bundle
import android.view.View
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.util.FontUtils
import better.musicplayer.util.RemoteConfigHelper
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import common.UrlOpener
import app.binding.SettingsSubsFinalBinding
import musicplayer.mp3player.musicapp.R
import theme.ThemeManager

class SettingSubsFinalActivity : AbsBaseActivity() {
    private var _binding: SettingsSubsFinalBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the default result 0 (RESULT_CANCELED) for any caller that reads it.
        this.setResult(0)
        _binding = SettingsSubsFinalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.picImage.setImageResource(R.drawable.settings_pic_subs_cancel)
        binding.keepText.setOnClickListener { view -> closeAll(this, view) }
        binding.cancelText.setOnClickListener { view -> onManageClicked(this, view) }
        ImmersionBar.with(this)
            .statusBarDarkFont(ThemeManager.isLightTheme(this))
            .init()
        binding.toolbar.setNavigationOnClickListener { view -> onBackClicked(this, view) }
    }

    private fun closeAll(activity: SettingSubsFinalActivity, view: View) {
        finishAffinity()
    }

    private fun onManageClicked(activity: SettingSubsFinalActivity, view: View) {
        openManageSubscription()
    }

    /**
     * When the remote method equals 2, the store's subscription list is tried first and the help
     * article is the fallback; any other value reverses that order. Each branch falls back only
     * when the first UrlOpener call returns false.
     */
    fun openManageSubscription() {
        val subMethod = RemoteConfigHelper.getSubscriptionMethod()
        if (subMethod == 2L) {
            if (!UrlOpener.tryOpenUrl(
                    this,
                    "https://play.google.com/store/account/subscriptions"
                )
            ) {
                UrlOpener.openUrl(
                    this,
                    "https://support.google.com/googleplay/answer/7018481"
                )
            }
        } else {
            if (!UrlOpener.openUrl(
                    this,
                    "https://support.google.com/googleplay/answer/7018481"
                )
            ) {
                UrlOpener.openUrl(
                    this,
                    "https://play.google.com/store/account/subscriptions"
                )
            }
        }

        // This font scaling runs each time the manage action is taken, after the external page has
        // been requested.
        val toolbarTitle = ToolbarUtils.getTitleTextView(binding.toolbar)
        if (toolbarTitle != null) FontUtils.applyFontScale(20, toolbarTitle)
        FontUtils.applyFontScale(16, binding.titleText)
        FontUtils.applyFontScale(16, binding.descText)
        FontUtils.applyFontScale(16, binding.keepText)
        FontUtils.applyFontScale(12, binding.cancelText)
    }

    private fun onBackClicked(activity: SettingSubsFinalActivity, view: View) {
        onBackPressed()
    }
    companion object {
    }
}
