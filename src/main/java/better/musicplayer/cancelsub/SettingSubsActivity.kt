/*
 * Shows the current subscription status with a themed background that is mirrored for
 * right-to-left layouts, and starts the cancellation flow by opening SettingSubsFeedbackActivity
 * when the button is tapped. The status text is filled in onCreate and refreshed in onResume.
 * onResume also closes the screen as soon as MainApplication reports no premium status, so coming
 * back from the flow after the subscription has lapsed leaves this page.
 */
package better.musicplayer.cancelsub

import android.content.Intent
import android.os.Bundle
import android.view.View
import better.musicplayer.MainApplication
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.billing.BillingSkus
import better.musicplayer.util.FontUtils
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import app.binding.SettingSubsBinding
import musicplayer.mp3player.musicapp.R
import strings.StringUtils
import theme.ThemeManager

class SettingSubsActivity : AbsBaseActivity() {
    /**
     * Backing field for the view binding; the non-null getter below throws if it is read before
     * onCreate inflates the layout.
     */
    private var _binding: SettingSubsBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = SettingSubsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.clSub.setBackgroundResource(
            if (ThemeManager.isLightTheme(this)) R.drawable.settings_pic_subs else R.drawable.settings_pic_subs_dark
        )
        // Flipping the container horizontally makes the background artwork follow the reading
        // direction in right-to-left locales.
        if (StringUtils.isRtl()) {
            binding.clSub.scaleX = -1f
            binding.clSub.scaleX = -1f
        }
        updateStatusText()
        binding.settingsSubsButton.setOnClickListener { view ->
            openFeedback(
                this@SettingSubsActivity,
                view
            )
        }
        ImmersionBar.with(this)
            .statusBarDarkFont(ThemeManager.isLightTheme(this))
            .init()

        binding.toolbar.setNavigationOnClickListener { view -> goBack(this, view) }
        val toolbarTitle = ToolbarUtils.getTitleTextView(binding.toolbar)
        if (toolbarTitle != null) FontUtils.applyFontScale(20, toolbarTitle)
        FontUtils.applyFontScale(22, binding.settingsSubsPro)
        FontUtils.applyFontScale(16, binding.settingsSubsStatus)
        FontUtils.applyFontScale(12, binding.settingsSubsActive)
        FontUtils.applyFontScale(16, binding.tvProTitle)
        FontUtils.applyFontScale(14, binding.tvRemoveadSub1)
        FontUtils.applyFontScale(14, binding.tvRemoveadSub2)
        FontUtils.applyFontScale(14, binding.tvRemoveadSub3)
        FontUtils.applyFontScale(14, binding.tvRemoveadSub4)
        FontUtils.applyFontScale(14, binding.tvRemoveadSub5)
        FontUtils.applyFontScale(12, binding.settingsSubsButton)
    }

    override fun onResume() {
        super.onResume()
        // Leave this screen once the subscription is no longer active
        if (!MainApplication.getInstance().isPremium) {
            finish()
            return
        }
        // Refreshing on every resume shows billing changes made while the cancellation screens
        // were in front.
        updateStatusText()
    }

    /**
     * The checks run in order, so when both a monthly and a yearly subscription are reported, the
     * yearly text overwrites the monthly one. With neither, the status view keeps the text from
     * its layout.
     */
    fun updateStatusText() {
        if (BillingSkus.hasMonthlySubscription()) {
            binding.settingsSubsStatus.setText(R.string.subs_monthly_canceled)
        }
        if (BillingSkus.hasYearlySubscription()) {
            binding.settingsSubsStatus.setText(R.string.subs_yearly_canceled)
        }
        // Two resource strings are joined by a space, so each part is translated on its own.
        binding.settingsSubsActive.text = getString(R.string.subs_status) + " " + getString(R.string.subs_active_until)
    }

    private fun openFeedback(activity: SettingSubsActivity, view: View) {
        val intent = Intent(this@SettingSubsActivity, SettingSubsFeedbackActivity::class.java)
        startActivity(intent)
    }

    private fun goBack(activity: SettingSubsActivity, view: View) {
        onBackPressed()
    }
}
