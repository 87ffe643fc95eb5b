/*
 * Shows a vertical list of the app's home-screen widgets and lets the user ask the launcher to pin
 * one. onCreate builds the list in one of two ways: from this package's installed widget
 * providers, ranked by a per-class column count, or from four fixed preview entries. A click on an
 * item or on its add button calls requestPinWidget and sets the companion's shared active flag,
 * which onStop clears. A pin request sets pinRequested, so the next onResume shows the tip dialog
 * once. Analytics events record the page view and each pin attempt.
 */
package better.musicplayer.appwidgets

import analytics.Analytics
import android.appwidget.AppWidgetManager
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.dialogs.DialogCallback
import better.musicplayer.dialogs.WidgetTipDialog
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.FontUtils
import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import listener.ItemClickListener
import musicplayer.mp3player.musicapp.R
import theme.ThemeManager

class WidgetActivity : AbsBaseActivity() {

    /**
     * Computed once in onCreate so that requestPinWidget applies the same support decision that
     * chose how the list was built.
     */
    private var supported: Boolean = false
    /**
     * Set by every pinning attempt and consumed by onResume; onStop also clears it, so the dialog
     * appears only if the activity resumes without stopping first.
     */
    private var pinRequested: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget)
        ImmersionBar.with(this)
            .statusBarDarkFont(ThemeManager.instance.isLightTheme(this)).init()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        loadHomeBackground(findViewById<ImageView>(R.id.image_bg))

        val toolbarTitle = ToolbarUtils.getTitleTextView(toolbar)
        if (toolbarTitle != null) {
            FontUtils.applyFontScale(20, toolbarTitle)
        }
        FontUtils.applyFontScale(14, findViewById<TextView>(R.id.tv_broadcast))

        supported = AppWidgetHelper.isWidgetInstalled(this)

        val widgets = mutableListOf<WidgetItem>()
        // getInstalledProvidersForPackage and requestPinAppWidget exist only from API 26, so older
        // devices or unsupported setups get the static preview list instead.
        if (supported && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager = AppWidgetManager.getInstance(this)

            appWidgetManager.getInstalledProvidersForPackage(packageName, null)
                .forEach { it ->
                    if (it == null || it.provider == null) {
                        // Entries without provider info cannot be pinned or matched by class, so
                        // they are left out of the list.
                        return@forEach
                    }

                    val widgetItem = WidgetItem(this, it)
                    // Column counts act only as the sort key: 4x3 becomes 7, 4x2 becomes 5, 4x1
                    // becomes 4 and 3x2 becomes 2. Any other provider keeps the WidgetItem
                    // default.
                    if (MusicWidgetProvider13_4x1::class.java.name == it.provider.className) {
                        widgetItem.columns = 4
                    } else if (MusicWidgetProvider14_4x2::class.java.name == it.provider.className) {
                        widgetItem.columns = 5
                    } else if (MusicWidgetProvider16_4x3::class.java.name == it.provider.className) {
                        widgetItem.columns = 7
                    } else if (MusicWidgetProvider11_3x2::class.java.name == it.provider.className) {
                        widgetItem.columns = 2
                    }
                    widgets.add(widgetItem)
                    // Re-sorting after each add leaves the final list in descending column order,
                    // for example 7, 5, 4, 2, whatever order the manager returned.
                    if (widgets.size > 1) {
                        widgets.sortWith(SizeComparator())
                    }
                }
        } else {
            // These entries appear in fixed order and are never sorted. A click on one always
            // reaches the dialog branch of requestPinWidget, because that condition repeats the
            // check that failed here.
            val size = getString(R.string.general_size) + ": "
            widgets.add(
                WidgetItem(
                    7,
                    R.drawable.widget_icon_preview_4x3,
                    R.string.widget_practical,
                    false,
                    size + "4*3"
                )
            )
            widgets.add(
                WidgetItem(
                    6,
                    R.drawable.widget_icon_preview_4x2,
                    R.string.widget_stylish,
                    false,
                    size + "4*2"
                )
            )
            widgets.add(
                WidgetItem(
                    5,
                    R.drawable.widget_icon_preview_4x1,
                    R.string.classic,
                    false,
                    size + "4*1"
                )
            )
            widgets.add(
                WidgetItem(
                    10,
                    R.drawable.widget_text_preview_3x2_2,
                    R.string.simple,
                    false,
                    size + "3*2"
                )
            )
        }


        val widgetRv = findViewById<RecyclerView>(R.id.widget_rv)
        widgetRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val adapter = WidgetInfoAdapter()
        widgetRv.adapter = adapter

        adapter.setItems(widgets)
        // The row click and the add button share the same behaviour: request a pin, then mark the
        // screen active.
        adapter.setOnItemClickListener(object : ItemClickListener<WidgetItem>{
            override fun onItemClick(item: WidgetItem, position: Int) {
                requestPinWidget(item)
                setActive(true)
            }

        })
        adapter.setOnAddClickListener(object : ItemClickListener<WidgetItem>{
            override fun onItemClick(item: WidgetItem, position: Int) {
                requestPinWidget(item)
                setActive(true)
            }

        })
        Analytics.getInstance().logEvent("widget_add_pg_show")
        PreferenceUtil.instance.entryWidgetActivity = true
    }

    // Orders widgets by column count, largest first
    private class SizeComparator : Comparator<WidgetItem> {
        /**
         * Swapping the arguments gives descending order. Equal counts return 0, and because
         * sortWith is stable, ties keep the order in which they were added.
         */
        override fun compare(o1: WidgetItem, o2: WidgetItem): Int {
            return compareValues(o2.columns, o1.columns)
        }
    }


    private fun requestPinWidget(item: WidgetItem?) {

        // Pinning is attempted only for items built from a real provider on API 26+; every other
        // case falls back to the tip dialog.
        if (supported && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            item?.providerInfo != null
        ) {
            val providerInfo = item.providerInfo
            val provider = providerInfo?.provider
            val appWidgetManager = AppWidgetManager.getInstance(this)
            // A true result only means the request reached the launcher, and the user can still
            // decline. Success is therefore logged on sending, not on placement.
            val resultValue = appWidgetManager.requestPinAppWidget(provider!!, Bundle(), null)
            // Set whatever the result, so that returning to this screen always shows the tip
            // dialog afterwards.
            pinRequested = true
            if (resultValue) {
                Analytics.getInstance().logEvent("widget_add_pg_add_success")
                Analytics.getInstance().logEvent("widget_added_from_inapp")
            } else {
                Analytics.getInstance().logEventWithParam("widget_add_pg_add_fail", "device", "${Build.BRAND}-${Build.MODEL}")

            }
        } else {
            showWidgetDialog()
            Analytics.getInstance().logEventWithParam("widget_add_pg_add_fail", "device", "${Build.BRAND}-${Build.MODEL}")

        }
        // Logged after either branch, using the item's name string as the widget_name parameter.
        Analytics.getInstance().logEventWithParam("widget_add_pg_add", "widget_name", getString(item!!.nameRes))
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()
        // Shows the tip once after a pin attempt, then clears the flag so that later resumes do
        // not repeat it.
        if (pinRequested) {
            showWidgetDialog()
            pinRequested = false
        }

    }

    override fun onStop() {
        super.onStop()
        pinRequested = false
        // Leaving the screen ends the active state that an item click began.
        setActive(false)
    }
    private fun showWidgetDialog(){
        // Both callbacks are empty, so the dialog only informs the user and triggers nothing when
        // closed.
        val dialog= WidgetTipDialog(this,object :DialogCallback{
            override fun onConfirm() {
            }

            override fun onCancel() {

            }

        })
        dialog.show()

    }

    companion object {
        /**
         * Lives in the companion, so one value is shared by every instance. It is true from an
         * item click until the next onStop.
         */
        private var active: Boolean = false
        val TAG: String = WidgetActivity::class.java.simpleName

        fun getActive(): Boolean {
            return active
        }

        fun setActive(active: Boolean) {
            this.active = active
        }
    }

}
