/*
 * Drives a three-row settings list for customizing a widget skin: a live preview, horizontal skin
 * pickers and an opacity slider. Each row writes into state held by the owning
 * WidgetSkinSettingActivityBase, namely settingInfo, previewView, skinCategory and styleHelper,
 * and then calls its updatePreview, so the activity is the store all rows share. Both skin pickers
 * are rebuilt on each bind of their row and coordinate through the activity, so a theme pick
 * clears the style row's selection.
 */
package app.adapter

import analytics.Analytics
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import better.musicplayer.MainApplication
import better.musicplayer.appwidgets.WidgetResourceRepository
import better.musicplayer.appwidgets.WidgetSkin
import better.musicplayer.appwidgets.WidgetSkinSettingActivityBase
import better.musicplayer.appwidgets.WidgetSkins
import better.musicplayer.appwidgets.WidgetStyleAdapter
import better.musicplayer.appwidgets.WidgetThemeAdapter
import better.musicplayer.bean.TypedItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Locale
import listener.ItemClickListener
import musicplayer.mp3player.musicapp.R

class WidgetCustomAdapter (actvity: WidgetSkinSettingActivityBase):BaseMultiItemQuickAdapter<TypedItem,BaseViewHolder>(null) {
    init {
        // Header, item and footer types map to the preview, skin list and opacity layouts; convert
        // dispatches on the same three types and binds nothing for any other.
        addItemType(TypedItem.getTypeHeader(), R.layout.item_list_widget_custom_preview)
        addItemType(TypedItem.getTypeItem(), R.layout.item_list_widget_custom_theme)
        addItemType(TypedItem.getTypeFooter(), R.layout.item_list_widget_custom_opacity)
    }
    val settingActivity = actvity
    override fun convert(holder: BaseViewHolder, item: TypedItem) {
        when {
            item.itemType == TypedItem.getTypeHeader() -> {
                bindPreviewView(holder)
            }
            item.itemType == TypedItem.getTypeItem() -> {
                bindSkinLists(holder)
            }
            item.itemType == TypedItem.getTypeFooter() -> {
                bindOpacityControl(holder)
            }
        }
    }

    private fun bindOpacityControl(holder: BaseViewHolder) {
        val layoutOpacity: View = holder.getView(R.id.widget_opacity_layout)
        val cornerSeekLayout: View = holder.getView(R.id.opacity_seekbar_layout)
        val seekBarOpacity: SeekBar = holder.getView(R.id.opacity_seekbar)
        val cornerSeekRect = Rect()
        // Touches on the surrounding layout are forwarded to the seek bar at its vertical centre.
        cornerSeekLayout.setOnTouchListener { view: View, event: MotionEvent ->
            layoutOpacity.getHitRect(cornerSeekRect)
            // The copy keeps the original x but fixes y at the centre of the layout's hit rect, so
            // a top of 100 and a height of 40 give a y of 120; the seek bar's result becomes the
            // touch result.
            seekBarOpacity.onTouchEvent(
                MotionEvent.obtain(
                    event.downTime,
                    event.eventTime,
                    event.action,
                    event.x,
                    (cornerSeekRect.top + cornerSeekRect.height() / 2).toFloat(),
                    event.metaState
                )
            )
        }

        // The old listener is detached before the saved opacity is applied, so restoring progress
        // on rebind doesn't write settingInfo, refresh the preview or log an adjustment.
        seekBarOpacity.setOnSeekBarChangeListener(null)
        seekBarOpacity.progress = settingActivity.settingInfo.opacity
        val opacityMax =
            holder.getView<TextView>(R.id.widget_opacity_max)
        // Shows the value as a percentage, so an opacity of 80 reads 80%.
        opacityMax.text =
            String.format(Locale.getDefault(), "%d%%", settingActivity.settingInfo.opacity)

        seekBarOpacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, fromUser: Boolean) {
                // Every progress change, from the user or not, is stored and previewed at once.
                settingActivity.settingInfo.opacity = i
                opacityMax.text = String.format(
                    Locale.getDefault(),
                    "%d%%",
                    settingActivity.settingInfo.opacity
                )
                settingActivity.updatePreview()

                // Only a change made while needsRefresh is false logs the event, and that change
                // sets the flag.
                if (!settingActivity.needsRefresh) {
                    settingActivity.needsRefresh = true
                    Analytics.getInstance()
                        .logEvent("widget_custom_pg_opacity_adjust")
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun bindPreviewView(holder: BaseViewHolder) {
        // The activity keeps this view; updatePreview runs here and again after each setting
        // change in the other rows.
        settingActivity.previewView = holder.getView(R.id.widgetPreviewView)
        settingActivity.updatePreview()
    }

    private fun bindSkinLists(holder: BaseViewHolder) {
        val widget_style_rv: RecyclerView =
            holder.getView<RecyclerView>(R.id.widget_style_rv)
        // The action type picks the style list: 10 colour, 5 picture, 6 cached and 7 selected
        // skins; any other value leaves it null and hides the row.
        val widgetActionType = settingActivity.widgetActionType
        var skinList: List<WidgetSkin>? = null
        if (widgetActionType == 10) {
            skinList = WidgetSkins.colorSkins
        } else if (widgetActionType == 5) {
            skinList = WidgetSkins.pictureSkins
        } else if (widgetActionType == 6) {
            skinList = WidgetSkins.cachedSkins
        } else if (widgetActionType == 7) {
            skinList = WidgetSkins.selectedSkins
        }
        if (skinList?.isNotEmpty() == true) {
            widget_style_rv.setVisibility(View.VISIBLE)
            widget_style_rv.setLayoutManager(
                LinearLayoutManager(
                    settingActivity,
                    RecyclerView.HORIZONTAL,
                    false
                )
            )
            // A new style adapter replaces skinCategory on each bind, and the theme callbacks
            // below read it at click time, so they reach the current one.
            settingActivity.skinCategory =
                WidgetStyleAdapter(settingActivity.widgetActionType, settingActivity)
            settingActivity.skinCategory.setClickListener { skin, position ->
                Analytics.getInstance()
                    .logEvent("widget_custom_pg_color_adjust")
                // The premium check runs only when autoCheckVip is false: a skin flagged
                // isSelected opens the VIP page for non-premium users and returns false with
                // settingInfo left unchanged.
                if (!settingActivity.autoCheckVip) {
                    if (skin.isSelected && !MainApplication.getInstance().isPremium) {
                        settingActivity.openVipPage("widget",settingActivity)
                        return@setClickListener false
                    }
                }
                // An accepted pick stores the skin key and redraws the preview, then returns true.
                settingActivity.settingInfo.skinId = skin.key
                settingActivity.styleHelper.setSelectedTheme(skin)
                settingActivity.styleHelper?.setSelectedTheme(null)
                settingActivity.updatePreview()
                return@setClickListener true
            }


            settingActivity.skinCategory.setItems(skinList)
            widget_style_rv.setAdapter(settingActivity.skinCategory)



            // The stored skinId is looked up among remote entries and marked in the style row only
            // if the list shown contains it.
            val selectedSkin = WidgetResourceRepository.getSkinRepository()
                .findRemoteSkinEntry(settingActivity.settingInfo.skinId)
            if (skinList.contains(selectedSkin)) {
                settingActivity.skinCategory.setSelectedSkin(selectedSkin)
                settingActivity.styleHelper?.setSelectedTheme(null)
            }
        } else {
            widget_style_rv.setVisibility(View.GONE)
        }

        val widget_theme_rv: RecyclerView = holder.getView<RecyclerView>(R.id.widget_theme_rv)
        widget_theme_rv.setLayoutManager(
            LinearLayoutManager(
                settingActivity,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        // The adapter gets its own copy of allSkins.
        val widgetSchemes = ArrayList(WidgetSkins.allSkins)
        // Rebuilt on every bind with all skins, whatever the action type.
        settingActivity.styleHelper = WidgetThemeAdapter(settingActivity, widgetSchemes)
        settingActivity.styleHelper
            .setOnItemClickListener(
                object : ItemClickListener<WidgetSkin?> {
                    override fun onItemClick(t: WidgetSkin?, position: Int) {
                        Analytics.getInstance()
                            .logEvent("widget_custom_pg_color_adjust")
                        if (!settingActivity.autoCheckVip) {
                            // Same premium gate as the style row; a blocked pick returns before
                            // anything is saved.
                            if (t!!.isSelected && !MainApplication.getInstance().isPremium) {
                                settingActivity.openVipPage("widget",settingActivity)
                                return
                            }
                        }
                        settingActivity.settingInfo.setSkinId(t!!.key)
                        settingActivity.styleHelper.setSelectedTheme(t)
                        // This adapter assigns skinCategory only when a style list was shown;
                        // position -1 clears the style row so only one row shows a selection.
                        if (settingActivity.skinCategory != null) {
                            settingActivity.skinCategory.setSelectedPosition(-1)
                        }
                        settingActivity.updatePreview()
                    }
                }
            )
        widget_theme_rv.setAdapter(settingActivity.styleHelper)

        val selectedTheme = WidgetResourceRepository.getSkinRepository()
            .findRemoteSkinEntry(settingActivity.settingInfo.skinId)
        // If allSkins holds the stored skin, the theme row takes the selection and the style row
        // is cleared, even when the block above had just marked the same skin there.
        if (WidgetSkins.allSkins.contains(selectedTheme)) {
            settingActivity.styleHelper.setSelectedTheme(selectedTheme)
            if (settingActivity.skinCategory != null) {
                settingActivity.skinCategory.setSelectedPosition(-1)
            }
        }
    }
}
