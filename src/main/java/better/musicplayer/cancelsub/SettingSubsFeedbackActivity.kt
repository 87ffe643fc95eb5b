/*
 * Asks the user why they want to cancel before sending them to SettingSubsFinalActivity. Six fixed
 * reason strings are loaded into a CancelFeedbackAdapter, and each tap toggles a selection through
 * the adapter and hides the warning tip. The continue button moves on only when the adapter holds
 * at least one selected position; otherwise it shows the tip. The keep button ends the whole flow
 * by finishing every activity in the affinity stack.
 */
package better.musicplayer.cancelsub

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.util.FontUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import subscription.FeedbackItem
import app.binding.SettingsSubsFeedbackBinding
import com.chad.library.adapter.base.listener.OnItemClickListener
import musicplayer.mp3player.musicapp.R
import theme.ThemeManager
import extensions.ViewUtils

class SettingSubsFeedbackActivity : AbsBaseActivity() {
    private var _binding: SettingsSubsFeedbackBinding? = null
    private val binding get() = _binding!!
    val adapter: CancelFeedbackAdapter = CancelFeedbackAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Result code 0 is RESULT_CANCELED, which any caller receives unless a later call changes
        // it.
        this.setResult(0)
        _binding = SettingsSubsFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Looked up by id instead of through the binding; it resolves to the same layout inflated
        // just above.
        val recyclerView = findViewById<RecyclerView>(R.id.settings_subs_rv)
        val mDataList: MutableList<FeedbackItem> = ArrayList()
        mDataList.add(FeedbackItem(getString(R.string.subs_reason_1)))
        mDataList.add(FeedbackItem(getString(R.string.subs_reason_2)))
        mDataList.add(FeedbackItem(getString(R.string.subs_reason_3)))
        mDataList.add(FeedbackItem(getString(R.string.subs_reason_4)))
        mDataList.add(FeedbackItem(getString(R.string.subs_reason_5)))
        mDataList.add(FeedbackItem(getString(R.string.subs_reason_6)))
        // The order of the adds fixes the positions the adapter reports: reason 1 is position 0
        // and reason 6 is position 5.
        adapter.setList(mDataList)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Any new choice clears a warning left by an earlier empty continue.
                ViewUtils.hide(this@SettingSubsFeedbackActivity.binding.tipText)
                this@SettingSubsFeedbackActivity.adapter.toggleItem(i)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        binding.keepText.setOnClickListener { view -> closeAll(this, view) }
        binding.continueText.setOnClickListener { view -> onNextClicked(this, view) }
        binding.toolbar.setNavigationOnClickListener { view -> onBackClicked(this, view) }

        ImmersionBar.with(this)
            .statusBarDarkFont(ThemeManager.isLightTheme(this))
            .init()

        val toolbarTitle = ToolbarUtils.getTitleTextView(binding.toolbar)
        if (toolbarTitle != null) FontUtils.applyFontScale(20, toolbarTitle)
        FontUtils.applyFontScale(12, binding.tipText)
        FontUtils.applyFontScale(16, binding.keepText)
        FontUtils.applyFontScale(12, binding.continueText)
        FontUtils.applyFontScale(16, binding.subText)
    }

    private fun closeAll(activity: SettingSubsFeedbackActivity, view: View) {
        // finishAffinity closes this screen and the activities below it that share its affinity,
        // so the cancellation flow and the status screen close in one step.
        finishAffinity()
    }

    private fun onNextClicked(activity: SettingSubsFeedbackActivity, view: View) {
        // selectedPositions is the adapter's set of toggled rows; when it is empty the user stays
        // here and the tip is shown.
        if (adapter.selectedPositions.size > 0) {
            val intent = Intent(this@SettingSubsFeedbackActivity, SettingSubsFinalActivity::class.java)
            startActivity(intent)
            for (position in adapter.selectedPositions) {
            }
        } else {
            ViewUtils.show(binding.tipText)
        }
    }

    private fun onBackClicked(activity: SettingSubsFeedbackActivity, view: View) {
        onBackPressed()
    }
}
