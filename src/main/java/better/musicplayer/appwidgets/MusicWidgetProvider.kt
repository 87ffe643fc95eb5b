/*
 * Builds and refreshes home-screen music widgets from player state. Broadcasts and service events
 * lead to updatePartial, which runs configRemoteViews for each widget id. That coroutine fills the
 * progress bars, text and icons, and starts an album-art load; the load's callback later applies
 * the art through applyAlbumArt. It then draws the background, wires the click intents and pushes
 * a full update. updateFromService takes the lighter configurePartialRemoteViews path, which only
 * refreshes progress bars. The cached bitmaps and widgetKey are instance state shared by these
 * coroutines and the image callbacks, while widget ids live in the subclass through
 * setWidgetIds/getWidgetIds, with null meaning "query again".
 */
package better.musicplayer.appwidgets

import analytics.Analytics as EventTracker
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.DeadObjectException
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import glide.ArtworkUtil
import glide.ImageLoader
import better.musicplayer.appwidgets.base.BaseAppWidget
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.service.MusicService
import better.musicplayer.util.BitmapUtil
import better.musicplayer.util.ErrorUtils
import better.musicplayer.util.MusicUtil
import better.musicplayer.util.UiUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import better.musicplayer.util.DebugLog
import common.PendingIntentFlags

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import musicplayer.mp3player.musicapp.R


/**
 * Subclasses must supply getWidgetIds and setWidgetIds, and may override getWidgetType and
 * getRequestCode. Those two values select the settings entry and the request codes of the pending
 * intents built here.
 */
abstract class MusicWidgetProvider : AppWidgetProvider() {
    
    /**
     * Draws the skin background into R.id.image. Whatever the style id, bg is rendered once into
     * styledBitmap at w by h with cornerRadius, and that cached bitmap is reused until something
     * clears it. A null bg leaves styledBitmap null, so the image view receives a null bitmap.
     */
    private fun applyWidgetImage(views: RemoteViews, bg: WidgetSkin?, settingInfo: WidgetSettingInfo, w: Int, h: Int) {
        if (settingInfo.widgetStyleId == "normal3") {
            val drawable = bg
            if (styledBitmap == null) {
                styledBitmap = drawable?.renderBitmap(w, h, cornerRadius)
            }
            views.setImageViewBitmap(R.id.image, styledBitmap)
        } else if (settingInfo.widgetStyleId == "normal2") {
            val drawable = bg
            if (styledBitmap == null) {
                styledBitmap = drawable?.renderBitmap(w, h, cornerRadius)
            }
            views.setImageViewBitmap(R.id.image, styledBitmap)
        } else if (settingInfo.widgetStyleId == "normal1") {
            val drawable = bg
            if (styledBitmap == null) {
                styledBitmap = drawable?.renderBitmap(w, h, cornerRadius)
            }
            views.setImageViewBitmap(R.id.image, styledBitmap)
        } else if (settingInfo.widgetStyleId == "normal5") {
            val drawable = bg
            if (styledBitmap == null) {
                styledBitmap = drawable?.renderBitmap(w, h, cornerRadius)
            }
            views.setImageViewBitmap(R.id.image, styledBitmap)
        } else {
            val drawable = bg
            if (styledBitmap == null) {
                styledBitmap = drawable?.renderBitmap(w, h, cornerRadius)
            }
            views.setImageViewBitmap(R.id.image, styledBitmap)
        }
    }

    /**
     * Four dp converted to pixels, shared by the background render and every album-art rounding
     * call.
     */
    private val cornerRadius: Int = UiUtils.dpToPx(4)

    /**
     * Shuffle takes precedence: shuffle mode 1 returns the shuffle icon whatever the repeat mode
     * is. Otherwise only repeat mode 2 gives the repeat-one icon, and every other value, including
     * unexpected ones, gives ic_repeat. Example: shuffle 0 with repeat 2 returns ic_repeat_one,
     * and shuffle 1 with repeat 2 returns ic_play_shuffle.
     */
    private fun getRepeatIcon(key: String): Int {
        if (1 == MusicPlayerRemote.getShuffleMode())
            return R.drawable.ic_play_shuffle
        return if (MusicPlayerRemote.getRepeatMode() == 0)
            R.drawable.ic_repeat
        else if (MusicPlayerRemote.getRepeatMode() == 1)
            R.drawable.ic_repeat
        else if (MusicPlayerRemote.getRepeatMode() == 2)
            R.drawable.ic_repeat_one
        else
            R.drawable.ic_repeat
    }

    /**
     * Runs from the image-load callbacks after albumBitmap has been set, and does nothing while
     * albumBitmap or views is null. For normal1, normal2 and normal3 it hides the other album
     * views of that layout, builds roundedBitmap once and shows it. Any other style pushes the
     * views unchanged. views is the same object configRemoteViews is still filling, so the push
     * carries whatever has been set on it when the load finishes. All exceptions are swallowed.
     */
    private fun applyAlbumArt(context: Context, appWidgetId: Int, style: String, views: RemoteViews?, key: String, w: Int, h: Int) {
        try {
            if (albumBitmap != null && views != null) {
                val bitmapDrawable = BitmapDrawable(albumBitmap)
                // normal3 uses an h by h square with all four corner radii set.
                if (style == "normal3") {
                    views.setViewVisibility(R.id.iv_album_136, View.GONE)
                    views.setViewVisibility(R.id.iv_album_dark_128, View.GONE)
                    views.setViewVisibility(R.id.iv_album_dark_70, View.GONE)
                    try {
                        // Only iv_album_136 is made visible again; the two dark variants hidden
                        // above stay hidden.
                        views.setViewVisibility(R.id.iv_album_136, View.VISIBLE)
                    } catch (ignored: Exception) {
                    }
                    
                    if (roundedBitmap == null) {
                        roundedBitmap = BaseAppWidget.createRoundedBitmap(bitmapDrawable, h, h, cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerRadius.toFloat())
                    }
                    views.setImageViewBitmap(R.id.iv_album_136, roundedBitmap)
                } else if (style == "normal2") {
                    views.setViewVisibility(R.id.iv_album_84, View.GONE)
                    views.setViewVisibility(R.id.iv_album_70, View.GONE)
                    views.setViewVisibility(R.id.iv_album_dark_70, View.GONE)
                    views.setViewVisibility(R.id.iv_album_92, View.GONE)
                    views.setViewVisibility(R.id.iv_album_124, View.GONE)
                    if (roundedBitmap == null) {
                        // Crop to a tall strip so only the left corners get rounded
                        val width = UiUtils.dpToPx(150)
                        // The height is the widget height h, which is also converted from dp.
                        val height = h
                        val b = BitmapUtil.cropToAspectRatio(albumBitmap, width, height)
                        roundedBitmap = BaseAppWidget.createRoundedBitmap(BitmapDrawable(b), width, height, cornerRadius.toFloat(), 0f, cornerRadius.toFloat(), 0f)
                    }
                    views.setViewVisibility(R.id.iv_album_124, View.VISIBLE)
                    views.setImageViewBitmap(R.id.iv_album_124, roundedBitmap)
                } else if (style == "normal1") {
                    views.setViewVisibility(R.id.iv_album_50, View.GONE)
                    views.setViewVisibility(R.id.iv_album_dark_50, View.GONE)
                    views.setViewVisibility(R.id.iv_album_80, View.GONE)
                    views.setViewVisibility(R.id.iv_album_60, View.GONE)
                    views.setViewVisibility(R.id.iv_album_dark_35, View.GONE)
                    views.setViewVisibility(R.id.iv_album_normal_4x1, View.GONE)
                    if (roundedBitmap == null) {
                        // Same corner arguments as normal2, but on the uncropped art scaled to an
                        // h by h square.
                        roundedBitmap = BaseAppWidget.createRoundedBitmap(bitmapDrawable, h, h, cornerRadius.toFloat(), 0f, cornerRadius.toFloat(), 0f)
                    }
                    views.setViewVisibility(R.id.iv_album_normal_4x1, View.VISIBLE)
                    views.setImageViewBitmap(R.id.iv_album_normal_4x1, roundedBitmap)
                }
                // Pushes a full update, so the art appears even before configRemoteViews reaches
                // its own updateAppWidget.
                pushRemoteViews(context, appWidgetId, views)
            }
        } catch (ignored: Exception) {
        }
    }

    companion object {
        /**
         * Derived from the package, so package "a.b" yields "a.b.APPWIDGET_SCHEDULED_UPDATE".
         * onReceive compares incoming actions against this string.
         */
        fun getScheduledUpdateAction(context: Context): String = "${context.packageName}.APPWIDGET_SCHEDULED_UPDATE"
    }

    /**
     * Cached background render. It is cleared when the skin key changes or a new album load
     * starts, and it is rebuilt lazily in applyWidgetImage.
     */
    private var styledBitmap: Bitmap? = null
    fun setStyledBitmap(bitmap: Bitmap?) {
        styledBitmap = bitmap
    }

    /**
     * Cached rounded album art. It is cleared on the same events as styledBitmap and rebuilt
     * lazily in applyAlbumArt.
     */
    private var roundedBitmap: Bitmap? = null
    fun setRoundedBitmap(bitmap: Bitmap?) {
        roundedBitmap = bitmap
    }

    /**
     * Skin id of the last render, compared with settingInfo.skinId in configRemoteViews. A null or
     * different value drops the cached bitmaps. It is stored only when a song with a positive
     * albumId is rendered.
     */
    private var widgetKey: String? = ""
    fun setWidgetKey(key: String?) {
        this.widgetKey = key
    }

    fun getWidgetKey(): String? = widgetKey

    /**
     * Latest bitmap delivered by an image-load callback and the source for every rounded crop in
     * applyAlbumArt.
     */
    private var albumBitmap: Bitmap? = null
    fun setAlbumBitmap(b: Bitmap?) {
        albumBitmap = b
    }
    
    private var currentSong: Song? = null

    /**
     * On Android O and later it uses getForegroundService so a tap can start MusicService while
     * the app is in the background. Every action shares request code 0, and the Intent action
     * keeps the resulting PendingIntents distinct. Only the nested DeadSystemException is caught,
     * and it yields null, which callers skip.
     */
    protected fun getServicePendingIntent(context: Context?, action: String?, serviceName: ComponentName?): PendingIntent? {
        return try {
            val intent = Intent(action)
            intent.component = serviceName
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
        } catch (e: DeadSystemException) {
            null
        }
    }

    @SuppressLint("WrongConstant", "ResourceType")
    protected fun configurePartialRemoteViews(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val settingInfo = WidgetSettingManager.getInstance().getSettingInfo(getWidgetType())
            val bundle = WidgetBundle(settingInfo)

            val views = RemoteViews(context.packageName, bundle.layoutRes)


            val contains = ArrayList<Int>()
            contains.add(R.id.sk_progressbar)
            contains.add(R.id.sk_progressbar_light)
            contains.add(R.id.sk_progressbar_dark)
            // Normal, light and dark variants all receive the same max and progress, so whichever
            // variant is visible shows the right position.
            for (progressbarId in contains) {
                views.setProgressBar(progressbarId, MusicPlayerRemote.getSongDurationMillis().toInt(), MusicPlayerRemote.getSongProgressMillis().toInt(), false)
            }

            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views)
        }
    }

    @SuppressLint("WrongConstant", "ResourceType")
    protected fun configRemoteViews(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val isPlaying = MusicPlayerRemote.isPlaying()
            var w = 0
            var h = 0
            val wsm = WidgetSettingManager.getInstance()
            val settingInfo = wsm.getSettingInfo(getWidgetType())
            val bundle = WidgetBundle(settingInfo)
            val style = settingInfo.widgetStyleId
            
            // Pixel size per style, in dp: normal1 320x80, normal2 320x160, normal3 320x240,
            // normal5 240x160. Any other style id leaves w and h at 0.
            when (style) {
                "normal1" -> {
                    w = UiUtils.dpToPx(320)
                    h = UiUtils.dpToPx(80)
                }
                "normal2" -> {
                    w = UiUtils.dpToPx(320)
                    h = UiUtils.dpToPx(160)
                }
                "normal3" -> {
                    w = UiUtils.dpToPx(320)
                    h = UiUtils.dpToPx(240)
                }
                "normal5" -> {
                    w = UiUtils.dpToPx(240)
                    h = UiUtils.dpToPx(160)
                }
            }

            val views = RemoteViews(context.packageName, bundle.layoutRes)

            val bg = bundle.skin
            // Turns the percentage opacity into the 0 to 255 alpha range with integer math.
            // Example: opacity 50 gives 50*255/100 = 12750/100 = 127, and opacity 100 gives 255.
            val alpha = settingInfo.opacity * 255 / 100
            val key = settingInfo.skinId

            val playPauseRes = if (isPlaying) {
                R.drawable.iv_widget_pause
            } else {
                R.drawable.iv_widget_play
            }


            // Only the normal layout is shown. The light and dark copies are hidden but still
            // receive the same values below.
            val defaultId = R.id.layout_normal

            views.setViewVisibility(defaultId, View.VISIBLE)
            views.setViewVisibility(R.id.layout_light, View.GONE)
            views.setViewVisibility(R.id.layout_dark, View.GONE)
            val contains = ArrayList<Int>()
            contains.add(R.id.sk_progressbar)
            contains.add(R.id.sk_progressbar_light)
            contains.add(R.id.sk_progressbar_dark)
            for (progressbarId in contains) {
                views.setProgressBar(progressbarId, MusicPlayerRemote.getSongDurationMillis().toInt(), MusicPlayerRemote.getSongProgressMillis().toInt(), false)
            }
            val pauses = ArrayList<Int>()
            val shuffles = ArrayList<Int>()
            val favs = ArrayList<Int>()
            val titles = ArrayList<Int>()
            // When the current song's albumId is 0 or less, nothing in this block runs past the
            // key check. The title, text and icons are then left unset, and pauses, shuffles and
            // favs stay empty, so no click intents are attached to those buttons later.
            withContext(Dispatchers.Default) {
                try {
                    val song = MusicPlayerRemote.getCurrentSong()
                    val currentKey = widgetKey
                    // A different skin invalidates the cached bitmaps
                    if (currentKey == null || currentKey != key) {
                        currentSong = null
                        roundedBitmap = null
                        styledBitmap = null
                    }
                    // Only songs with a positive album id start an art load and get their text and
                    // icons set.
                    if (song.albumId > 0) {
                        
                        // These caches are cleared before the load is started, so applyAlbumArt
                        // rebuilds the rounded art for the new song.
                        roundedBitmap = null
                        styledBitmap = null
                        // The load completes asynchronously. Each callback stores a bitmap and
                        // calls applyAlbumArt, which pushes the views itself, so the widget can be
                        // updated before and after the final updateAppWidget in this method.
                        ImageLoader.with(context).asBitmap()
                            .load(ArtworkUtil.getSongModel(song))
                            .loadSong(song)
                            .placeholder(R.drawable.widget_defult_4x2_2)
                            .error(R.drawable.widget_defult_4x2_2)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    
                                    setAlbumBitmap(resource)
                                    applyAlbumArt(context, appWidgetId, style, views, key, w, h)
                                }

                                // A cleared load may pass a null placeholder. Whatever
                                // drawableToBitmap makes of it becomes the album bitmap.
                                override fun onLoadCleared(drawable: Drawable?) {
                                    setAlbumBitmap(BitmapUtil.drawableToBitmap(drawable))
                                    applyAlbumArt(context, appWidgetId, style, views, key, w, h)
                                }

                                // Receives the configured error drawable, which replaces the album
                                // art and is rounded like real art.
                                override fun onLoadFailed(drawable: Drawable?) {
                                    super.onLoadFailed(drawable)
                                    setAlbumBitmap(BitmapUtil.drawableToBitmap(drawable))
                                    applyAlbumArt(context, appWidgetId, style, views, key, w, h)
                                }
                            })
                        // The stored key records the skin used for this render.
                        currentSong = song
                        setWidgetKey(key)

                        var isFavorite = false
                        
                        // A song counts as favorite only when the favorites playlist exists and
                        // the song is in it.
                        if (AllSongRepositoryManager.getFavoritesPlaylist() != null && AllSongRepositoryManager.isFavoriteSong(song)) {
                            isFavorite = true
                        }
                        val favoritesRes = if (isFavorite) {
                            R.drawable.player_ic_favorite
                        } else {
                            R.drawable.ic_widget_favorite_nor
                        }

                        // The repeat-or-shuffle icon goes on the shuffle buttons, so those buttons
                        // show the combined mode.
                        val repeatRes = getRepeatIcon(key)
                        pauses.add(R.id.button_toggle_play_pause)
                        pauses.add(R.id.button_toggle_play_pause_light)
                        pauses.add(R.id.button_toggle_play_pause_dark)
                        for (id in pauses) {
                            // Vector or resource drawables are rasterised to bitmaps before being
                            // handed to RemoteViews.
                            views.setImageViewBitmap(id, BitmapUtil.drawableToBitmap(context.getDrawable(playPauseRes)))
                        }
                        shuffles.add(R.id.button_shuffle)
                        shuffles.add(R.id.button_shuffle_light)
                        shuffles.add(R.id.button_shuffle_dark)
                        for (id in shuffles) {
                            views.setImageViewBitmap(id, BitmapUtil.drawableToBitmap(context.getDrawable(repeatRes)))
                        }
                        favs.add(R.id.button_fav)
                        favs.add(R.id.button_fav_light)
                        favs.add(R.id.button_fav_dark)
                        for (id in favs) {
                            views.setImageViewBitmap(id, BitmapUtil.drawableToBitmap(context.getDrawable(favoritesRes)))
                        }
                        titles.add(R.id.title)
                        titles.add(R.id.title_light)
                        titles.add(R.id.title_dark)
                        val texts = ArrayList<Int>()
                        texts.add(R.id.text)
                        texts.add(R.id.text_light)
                        texts.add(R.id.text_dark)
                        // The title is read again from MusicPlayerRemote rather than from song. An
                        // empty or null title falls back to the app name.
                        var title = MusicPlayerRemote.getCurrentSong().title
                        if (TextUtils.isEmpty(title)) {
                            title = context.getString(R.string.app_name)
                        }
                        // Example: artist "A" and album "B" give "A • B". If the subtitle is
                        // empty, the enjoy_listening string is shown instead.
                        var text: CharSequence? = getSongSubtitle(MusicPlayerRemote.getCurrentSong())
                        if (TextUtils.isEmpty(text)) {
                            text = context.getString(R.string.enjoy_listening)
                        }
                        for (id in titles) {
                            views.setTextViewText(id, title)
                        }
                        for (id in texts) {
                            views.setTextViewText(id, text)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            withContext(Dispatchers.Main) {
                // Total time is written only for a positive duration, so a zero duration leaves
                // the layout's existing text.
                if (MusicPlayerRemote.getSongDurationMillis() > 0) {
                    val complete: CharSequence? = MusicUtil.formatDuration(MusicPlayerRemote.getSongDurationMillis())
                    views.setTextViewText(R.id.tv_total, complete)
                }
                // Calls ImageView.setAlpha(int) reflectively with the value computed from opacity.
                views.setInt(R.id.image, "setAlpha", alpha)
                applyWidgetImage(views, bg, settingInfo, w, h)
            }
            // Any exception here, including a null settings intent hitting the non-null assertion,
            // is logged and skips updateAppWidget entirely.
            withContext(Dispatchers.Default) {
                try {
                    // Each variant gets its own call, but the request code and intent are
                    // identical, so all three buttons fire the same PendingIntent.
                    if (style == "normal5") {
                        var messagePi: PendingIntent? = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_3x2, messagePi!!)
                        messagePi = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_light_3x2, messagePi!!)
                        messagePi = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_dark_3x2, messagePi!!)
                    }
                    if (style == "normal1") {
                        var messagePi: PendingIntent? = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_4x1_2, messagePi!!)
                        messagePi = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_light_4x1_2, messagePi!!)
                        messagePi = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_dark_4x1_2, messagePi!!)
                    }
                    if (style == "normal2") {
                        var messagePi: PendingIntent? = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_4x2, messagePi!!)
                        messagePi = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_light_4x2, messagePi!!)
                        messagePi = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_dark_4x2, messagePi!!)
                    }
                    if (style == "normal3") {
                        var messagePi: PendingIntent? = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_4x3, messagePi!!)
                        messagePi = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_light_4x3, messagePi!!)
                        messagePi = getMessagePendingIntent(context, appWidgetId)
                        views.setOnClickPendingIntent(R.id.button_setting_dark_4x3, messagePi!!)
                    }
                    // Tapping the background image opens WidgetMessageActivity with getRequestCode
                    // as its action type.
                    var pendingIntent = getActivityPendingIntent(context)
                    views.setOnClickPendingIntent(R.id.image, pendingIntent!!)
                    val serviceName = ComponentName(context, MusicService::class.java)
                    // Each control action is delivered to MusicService. A null intent, from the
                    // caught exception, leaves those buttons without a click handler.
                    pendingIntent = getServicePendingIntent(context, "musicplayer.mp3player.musicapp.toggleshuffle", serviceName)
                    for (id in shuffles) {
                        if (pendingIntent != null) {
                            views.setOnClickPendingIntent(id, pendingIntent)
                        }
                    }
                    pendingIntent = getServicePendingIntent(context, "musicplayer.mp3player.musicapp.togglefavorite", serviceName)
                    for (id in favs) {
                        if (pendingIntent != null) {
                            views.setOnClickPendingIntent(id, pendingIntent)
                        }
                    }
                    pendingIntent = getServicePendingIntent(context, "musicplayer.mp3player.musicapp.rewind", serviceName)
                    val prevs = ArrayList<Int>()
                    prevs.add(R.id.button_prev)
                    prevs.add(R.id.button_prev_light)
                    prevs.add(R.id.button_prev_dark)
                    for (id in prevs) {
                        if (pendingIntent != null) {
                            views.setOnClickPendingIntent(id, pendingIntent)
                        }
                    }
                    pendingIntent = getServicePendingIntent(context, "musicplayer.mp3player.musicapp.togglepause", serviceName)
                    for (id in pauses) {
                        if (pendingIntent != null) {
                            views.setOnClickPendingIntent(id, pendingIntent)
                        }
                    }
                    pendingIntent = getServicePendingIntent(context, "musicplayer.mp3player.musicapp.skip", serviceName)
                    val nexts = ArrayList<Int>()
                    nexts.add(R.id.button_next)
                    nexts.add(R.id.button_next_light)
                    nexts.add(R.id.button_next_dark)
                    for (id in nexts) {
                        if (pendingIntent != null) {
                            views.setOnClickPendingIntent(id, pendingIntent)
                        }
                    }
                    // Replaces the widget's whole view tree with everything set above.
                    appWidgetManager.updateAppWidget(appWidgetId, views)
                    Log.e("widgetlog", "updateAppWidget")
                } catch (e: Exception) {
                    Log.e("widgetlog", "updateAppWidget Exception")
                }
            }
        }
    }

    /**
     * Used both as the PendingIntent request code and as the widget_action_type extra of the
     * image-tap intent.
     */
    protected open fun getRequestCode() = 100004

    protected fun getActivityPendingIntent(context: Context?): PendingIntent? {
        return try {
            val activityIntent = Intent(context, WidgetMessageActivity::class.java)
            activityIntent.putExtra("widget_action_type", getRequestCode())
            PendingIntent.getActivity(context, getRequestCode(), activityIntent, PendingIntentFlags.getFlags())
        } catch (e: DeadSystemException) {
            null
        }
    }

    /**
     * A null result means the ids have not been fetched yet. The update paths then query
     * AppWidgetManager and store the result.
     */
    abstract fun getWidgetIds(): IntArray?

    protected fun getMessagePendingIntent(context: Context?, appWidgetId: Int): PendingIntent? {
        // The request code getWidgetType() + 200000 + appWidgetId gives each widget instance its
        // own PendingIntent. Example: type 5 and id 12 give 200017. Any exception is reported
        // through ErrorUtils and yields null.
        return try {
            val activityIntent = Intent(context, WidgetMessageActivity::class.java)
            activityIntent.putExtra("widget_action_type", getWidgetType())
            activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            PendingIntent.getActivity(
                context,
                getWidgetType() + 200000 + appWidgetId,
                activityIntent,
                PendingIntentFlags.getFlags()
            )
        } catch (e: Exception) {
            ErrorUtils.handleError(e)
            null
        }
    }

    /**
     * The separator is added only when both parts are non-empty. Example: artist "A" and album ""
     * give "A", and artist "" and album "B" give "B".
     */
    protected fun getSongSubtitle(song: Song): String {
        val subtitle = StringBuilder()
        subtitle.append(song.artistName)
        if (!TextUtils.isEmpty(song.artistName) && !TextUtils.isEmpty(song.albumName)) {
            subtitle.append(" • ")
        }
        subtitle.append(song.albumName)
        return subtitle.toString()
    }

    /**
     * The default type 5 selects the settings entry and is added into the message intent's request
     * code and extra.
     */
    open fun getWidgetType(): Int {
        return 5
    }

    /**
     * Only logs the change, under the label "onUpdate". It does not re-render.
     */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        DebugLog.logTagged(simpleClassName, "onUpdate", "appWidgetId = $appWidgetId newOptions = $newOptions")
    }

    /**
     * Drops the cached ids so a later update queries them again.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        setWidgetIds(null)
        DebugLog.logTagged(simpleClassName, "onDisabled", "")
    }

    /**
     * Clears the cached ids and records a deletion event. It is called from onReceive for
     * ACTION_APPWIDGET_DELETED.
     */
    fun onWidgetDeleted() {
        DebugLog.logTagged(simpleClassName, "onDeleted", "")
        setWidgetIds(null)
        EventTracker.getInstance().logEvent("widget_delete")
    }

    /**
     * Records widget_added_from_launcher only when WidgetActivity is not active, and records
     * widget_added in every case.
     */
    fun onWidgetEnabled() {
        DebugLog.logTagged(simpleClassName, "onEnabled", "")
        setWidgetIds(null)
        if (!WidgetActivity.getActive()) {
            EventTracker.getInstance().logEvent("widget_added_from_launcher")
        }
        EventTracker.getInstance().logEvent("widget_added")
    }

    /**
     * Handles update, enabled and deleted itself without calling super.onReceive. Every action,
     * including unknown ones, then clears the ids and calls updateWidgets, so
     * ACTION_APPWIDGET_UPDATE renders twice.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == action) {
            updateWidgets(context)
        } else if (android.appwidget.AppWidgetManager.ACTION_APPWIDGET_ENABLED == action) {
            onWidgetEnabled()
        } else if (android.appwidget.AppWidgetManager.ACTION_APPWIDGET_DELETED == action) {
            onWidgetDeleted()
        } else if (Intent.ACTION_PROVIDER_CHANGED != action &&
            Intent.ACTION_TIME_CHANGED != action &&
            Intent.ACTION_TIMEZONE_CHANGED != action &&
            Intent.ACTION_DATE_CHANGED != action &&
            getScheduledUpdateAction(context) != action
        ) {
        }
        setWidgetIds(null)
        updateWidgets(context)
    }

    /**
     * Restored widgets get new ids, so the cache is cleared before the next update.
     */
    override fun onRestored(context: Context, oldWidgetIds: IntArray, newWidgetIds: IntArray) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        setWidgetIds(null)
        DebugLog.logTagged(simpleClassName, "onRestored", "")
    }

    /**
     * Clears the ids and performs a full render of every widget of this provider.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        setWidgetIds(null)
        DebugLog.logTagged(simpleClassName, "onUpdate", "appWidgetIds = " + Arrays.toString(appWidgetIds))
        updateWidgets(context)
    }

    /**
     * Runtime subclass name, so log tags identify the concrete widget.
     */
    private val simpleClassName: String
        get() = this.javaClass.simpleName

    /**
     * If no ids are cached, the first call only fetches and stores them and returns false without
     * refreshing. A later call refreshes progress for each id. An empty id array also returns
     * false.
     */
    private fun updateAllWidgets(aMusicService: MusicService?, context: Context): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        var widgetIds = getWidgetIds()
        if (widgetIds == null) {
            widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, this.javaClass))
            setWidgetIds(widgetIds)
            return false
        }
        val widgetIds2 = getWidgetIds()
        if (widgetIds2!!.size <= 0) {
            return false
        }

        if (getWidgetIds() != null && getWidgetIds()!!.isNotEmpty()) {
            for (appWidgetId in getWidgetIds()!!) {
                configurePartialRemoteViews(context, appWidgetManager, appWidgetId)
            }
        }

        return true
    }

    /**
     * Unlike updateAllWidgets, it fetches missing ids and continues in the same call, running the
     * full configRemoteViews for each id. It returns false when the provider has no placed
     * widgets.
     */
    private fun updatePartial(aMusicService: MusicService?, context: Context): Boolean {
        Log.e("widgetlog", "performPartUpdate")
        val appWidgetManager = AppWidgetManager.getInstance(context)
        if (getWidgetIds() == null) {
            setWidgetIds(appWidgetManager.getAppWidgetIds(ComponentName(context, this.javaClass)))
        }
        if (getWidgetIds()!!.size <= 0) {
            return false
        }
        Log.e("widgetlog", "performPartUpdate 2")
        if (getWidgetIds() != null && getWidgetIds()!!.isNotEmpty()) {
            for (appWidgetId in getWidgetIds()!!) {
                configRemoteViews(context, appWidgetManager, appWidgetId)
                Log.e("widgetlog", "configRemoteViewForWidgetAppId")
            }
        }

        return true
    }

    /**
     * Only these four exact event strings trigger a full render; any other string is ignored.
     * Nothing happens if the service has already been collected. The service itself serves as the
     * Context.
     */
    fun handleServiceEvent(weakservice: WeakReference<MusicService>, what: String) {
        val mMusicService = weakservice.get()
        if (mMusicService != null) {
            when (what) {
                "musicplayer.mp3player.musicapp.metachanged",
                "musicplayer.mp3player.musicapp.playstatechanged",
                "musicplayer.mp3player.musicappfavoritestatechanged",
                "musicplayer.mp3player.musicapp.shufflemodechanged" -> updatePartial(mMusicService, mMusicService)
            }
        }
    }

    /**
     * Returns false when the service has been collected; otherwise it returns the result of the
     * progress-only refresh.
     */
    fun updateFromService(weakservice: WeakReference<MusicService>): Boolean {
        val mMusicService = weakservice.get()
        return if (mMusicService != null) {
            updateAllWidgets(mMusicService, mMusicService)
        } else false
    }

    /**
     * Always queries fresh ids and overwrites the cache before rendering, so stale ids from the
     * subclass are replaced.
     */
    protected fun updateWidgets(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, javaClass))
        setWidgetIds(widgetIds)
        if (getWidgetIds() == null) {
            return
        }
        updatePartial(null, context)
    }

    /**
     * Pushes a full replacement of the widget's views. Failures from the widget host are
     * swallowed.
     */
    protected fun pushRemoteViews(context: Context, appWidgetId: Int, views: RemoteViews) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        try {
            appWidgetManager.updateAppWidget(appWidgetId, views)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Passing null is the reset signal that makes the next update query AppWidgetManager again.
     */
    abstract fun setWidgetIds(widgetIds: IntArray?)

    /**
     * Local subclass of DeadObjectException. It is the only type caught by getServicePendingIntent
     * and getActivityPendingIntent.
     */
    class DeadSystemException : DeadObjectException()
}
