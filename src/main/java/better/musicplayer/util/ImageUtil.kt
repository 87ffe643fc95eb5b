/*
 * Handles image work for the player: it caches a storage path, loads and rasterizes drawables,
 * writes PNGs, computes sample sizes and scaled sizes, and records cropped covers. Covers are
 * recorded as key-to-file pairs through AllSongRepositoryManager.saveCoverFilesMap. The keys are
 * "songcover/<id>" or "albumcover/<name>", and a song with a non-positive id is keyed by its data
 * string. Song and album covers spread to each other. saveSongCover records the song's cover,
 * then, on an IO coroutine, checks whether the album yields artwork and either hands the cover to
 * the album or leaves the choice to preferences. Each propagation loop posts at most one EventBus
 * change event per call.
 */
package better.musicplayer.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import glide.ImageLoader
import glide.ArtworkUtil
import better.musicplayer.MainApplication
import better.musicplayer.activities.MainActivity
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.model.Album
import better.musicplayer.model.Song
import better.musicplayer.repository.AllSongRepositoryManager
import app.song.convert.PinKeyPair
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

object ImageUtil {

    /**
     * Holds the cached result of getStorageDirectory, where empty means not yet resolved; once
     * set, even to the fallback, it is never recomputed.
     */
    private var storageDir: String = ""

    /**
     * Returns the app's external files directory, or "sdcard" if it cannot be resolved
     */
    fun getStorageDirectory(): String {
        if (storageDir.isEmpty()) {
            storageDir = try {
                // getExternalFilesDir returns null when external storage is unavailable, and the
                // !! turns that into an exception so the catch supplies "sdcard" instead.
                MainApplication.getInstance().getExternalFilesDir(null)!!.absolutePath
            } catch (e: Exception) {
                "sdcard"
            }
        }
        return storageDir
    }


    /**
     * Loads a drawable resource, using VectorDrawableCompat before Lollipop
     */
    fun getDrawableCompat(
        res: Resources, @DrawableRes id: Int,
        theme: Resources.Theme?
    ): Drawable? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            res.getDrawable(id, theme)
        else
            VectorDrawableCompat.create(res, id, theme)
    }


    /**
     * Records cutPath as the cover for the key "albumcover/<albumname>", creating the cropped
     * file's folder if needed, and then offers the same file to the album's songs.
     */
    fun saveAlbumCover(album: Album, cutPath: String) {
        val albumId = album.albumname
        val path = "albumcover${File.separator}$albumId"
        val file = File(cutPath)
        val parentF = file.parentFile
        if (!parentF.exists()) {
            parentF.mkdirs()
        }

        AllSongRepositoryManager.saveCoverFilesMap(PinKeyPair(path, cutPath), true)
        saveAlbumToAllAlbumCover(album, cutPath)
    }

    /**
     * Spreads an album cover file to the album's songs. By default it runs on a GlobalScope IO
     * coroutine and gives the cover only to songs whose own artwork load yields no bitmap. With
     * alwayCopyCover true it runs on the caller's thread and gives the cover to every song. Either
     * way, nothing happens if the album has no songs or no file exists at cutPath.
     */
    fun saveAlbumToAllAlbumCover(album: Album, cutPath: String, alwayCopyCover: Boolean = false) {
        if (!alwayCopyCover) {
            GlobalScope.launch(Dispatchers.IO) {
                if (album.songs.isNotEmpty() && File(cutPath).exists()) {
                    var tempCacheCover = false
                    album.songs.forEach { song ->
                        var bitmap: Bitmap? = null
                        try {
                            // submit().get() blocks this IO thread until the load finishes; a
                            // failed load throws, the exception is swallowed, and bitmap stays
                            // null, which counts as the song having no artwork.
                            bitmap = ImageLoader.with(MainApplication.getInstance())
                                .asBitmap()
                                .load(
                                    ArtworkUtil.getSongArtwork(song)
                                )
                                .loadSong(song)
                                .submit().get()
                        } catch (e: Exception) {
                        }
                        // Only songs without their own artwork take the album cover
                        if (bitmap == null) {
                            // A song with id 0 or below is keyed by its data string, otherwise by
                            // its id, so id 42 gives the key "songcover/42".
                            val songId = if (song.id <= 0) song.data else "${song.id}"
                            // These derived entries pass false, whereas covers set directly in
                            // saveAlbumCover and saveSongCover pass true.
                            AllSongRepositoryManager.saveCoverFilesMap(
                                PinKeyPair(
                                    "songcover${File.separator}$songId",
                                    cutPath
                                ), false
                            )
                            tempCacheCover = true
                        }
                    }
                    // Using the flag means the event goes out once per call rather than once per
                    // song, and not at all when no song received the cover.
                    if (tempCacheCover) {
                        EventBus.getDefault().post(EventPlayBean("musicplayer.mp3player.musicappallsongchanged"))
                    }
                }
            }
        } else {
            // This forced branch skips the artwork check and runs synchronously on the calling
            // thread.
            if (album.songs.isNotEmpty() && File(cutPath).exists()) {
                var tempCacheCover = false
                album.songs.forEach { song ->
                    val songId = if (song.id <= 0) song.data else "${song.id}"
                    AllSongRepositoryManager.saveCoverFilesMap(
                        PinKeyPair(
                            "songcover${File.separator}$songId",
                            cutPath
                        ), false
                    )
                    tempCacheCover = true
                }
                // In this branch every song sets the flag, so the event is posted whenever the
                // album has at least one song.
                if (tempCacheCover) {
                    EventBus.getDefault().post(EventPlayBean("musicplayer.mp3player.musicappallsongchanged"))
                }
            }
        }
    }


    /**
     * Save the picture to phone storage
     */
    fun saveBitmap(bitmap: Bitmap, path: String) {
        val file = File(path)
        var out: OutputStream? = null
        try {
            if (!file.parentFile.exists()) {
                file.mkdirs()
            }
            // The existing file is deleted first, so the new PNG fully replaces it.
            if (file.exists()) {
                file.delete()
            }
            out = BufferedOutputStream(FileOutputStream(file))
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } finally {
            try {
                // Closing the BufferedOutputStream flushes its buffer, so the bytes reach the file
                // only at this point.
                out?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Rasterizes a drawable into a new ARGB_8888 bitmap sized at its intrinsic size times scale,
     * so a 24x24 drawable with scale 2.0 becomes 48x48; a null drawable gives null.
     */
    fun drawableToBitmap(drawable: Drawable?, scale: Float = 1.0f): Bitmap? {
        return if (drawable == null) {
            null
        } else {
            val width = (drawable.intrinsicWidth * scale).toInt()
            val height = (drawable.intrinsicHeight * scale).toInt()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Setting the bounds to the canvas size makes the drawable stretch to fill the scaled
            // bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }

    /**
     * Calculate the insamplesize during decoding
     */
    fun calculateInSampleSize(width: Int, height: Int, maxImageSize: Int): Int {
        // Raw height and width of image
        val max = if (width < height) height / width else width / height
        // max is the integer ratio of the longer side to the shorter side, so elongated images get
        // a larger target. For example, 4000x1000 with maxImageSize 500 gives max 4 and outSize
        // 2000, while a square gives max 1.
        val outSize = max * maxImageSize
        var inSampleSize = 1

        // Sampling applies only when a side exceeds outSize; otherwise the result stays 1, meaning
        // full-size decoding.
        if (height > outSize || width > outSize) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > outSize && halfWidth / inSampleSize > outSize) {
                // Worked example: 4000x4000 with maxImageSize 500 gives outSize 500 and halves of
                // 2000. The loop doubles to 2 (2000/1 > 500), then to 4 (2000/2 > 500), and stops
                // because 2000/4 = 500 is not above 500, so it returns 4.
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }


    /**
     * Scales the given bitmap down so that its shorter side equals maxSize.
     *
     * @return the source bitmap if it is already small enough, else a new bitmap.
     */
    fun scaleBitmap(src: Bitmap, maxSize: Int): Bitmap {
        val width = src.width
        val height = src.height

        val dstWidth: Int
        val dstHeight: Int

        // The shorter side is set to maxSize and the other side keeps the aspect ratio. For
        // example, 1000x2000 with maxSize 500 becomes 500x1000, and a square image takes the else
        // branch.
        if (width < height) {
            if (maxSize >= width) {
                return src
            }
            dstWidth = maxSize
            dstHeight = Math.round(maxSize * (height.toFloat() / width))
        } else {
            if (maxSize >= height) {
                return src
            }
            dstWidth = Math.round(maxSize * (width.toFloat() / height))
            dstHeight = maxSize
        }
        // A filter value of false means nearest-neighbour sampling with no bilinear smoothing.
        return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false)
    }

    /**
     * Saves a cropped cover image for the song
     */
    fun saveSongCover(song: Song, cutpath: String) {
        // Builds the song's key with the same id-or-data rule as the other song covers.
        val songId = if (song.id <= 0) song.data else "${song.id}"
        val path = "songcover${File.separator}$songId"
        try {
            val file = File(cutpath)
            val parentF = file.parentFile
            // Errors while creating the folder, including a null parent, are swallowed, so the
            // mapping below is still recorded.
            if (!parentF!!.exists()) {
                parentF.mkdirs()
            }
        } catch (e: Exception) {
        }

        AllSongRepositoryManager.saveCoverFilesMap(PinKeyPair(path, cutpath), true)
        // Pass the cover on to the album, depending on whether the album already has artwork
        GlobalScope.launch(Dispatchers.IO) {
            // The album lookup and the blocking artwork load run on an IO coroutine, so
            // saveSongCover returns as soon as the song's own mapping is recorded.
            val albumC = AllSongRepositoryManager
                .getAlbumById(song.albumId, song.albumName)
            var bitmap: Bitmap? = null
            try {
                bitmap = ImageLoader.with(MainApplication.getInstance()).asBitmap().load(
                    ArtworkUtil.getAlbumArtwork(
                        albumC
                    )
                ).loadAlbum(albumC).submit().get()
            } catch (e: Exception) {
            }
            // If the album has no artwork, the song's cover becomes the album cover and is then
            // spread to the album's songs that lack artwork.
            if (bitmap == null) {
                saveSongAlbumCover(song, cutpath)
                saveSongToAllAlbumCover(song, albumC)
            } else {
                // If the album already has artwork, preferences decide the outcome: spread the
                // cover to the album's songs, pass the song to
                // MainActivity.setPendingSongForCoverDialog, or do nothing.
                val appPreferences = PreferenceUtil
                if (appPreferences.saveSongCoverToAlbum) {
                    saveSongToAllAlbumCover(song, albumC)
                } else {
                    if (appPreferences.askSongCoverToAlbum) {
                        MainActivity.setPendingSongForCoverDialog(song)
                    }
                }
            }

        }
    }

    private fun saveSongAlbumCover(song: Song, cutPath: String) {
        // The album key falls back to the song's data when the album name is empty or the id is
        // exactly 0, unlike the <= 0 test used for song keys.
        val albumId = if (TextUtils.isEmpty(song.albumName) || song.id == 0L) {
            song.data
        } else {
            song.albumName
        }
        // This full PNG path is used to create the albumcover folder under the storage directory;
        // the recorded mapping points at cutPath itself.
        val path = "${getStorageDirectory()}${File.separator}albumcover${File.separator}$albumId.png"
        val cachePath = "albumcover${File.separator}$albumId"
        val file = File(path)
        val parentF = file.parentFile
        if (!parentF.exists()) {
            parentF.mkdirs()
        }
        AllSongRepositoryManager.saveCoverFilesMap(PinKeyPair(cachePath, cutPath), true)
    }


    /**
     * Spreads the cover already recorded for song to the other songs of album. The song's mapping
     * is read from coverFileMap on the caller's thread, before any coroutine starts, and the !!
     * throws if that map is null. Without alwayCopyCover it works on an IO coroutine and skips
     * songs whose artwork loads; with it, every song is assigned on the calling thread.
     */
    fun saveSongToAllAlbumCover(song: Song, album: Album, alwayCopyCover: Boolean = false) {
        val songId = if (song.id <= 0) song.data else "${song.id}"
        val path = "songcover${File.separator}$songId"
        val pinPair = AllSongRepositoryManager.coverFileMap!!.get(path)

        if (!alwayCopyCover) {
            GlobalScope.launch(Dispatchers.IO) {
                // Nothing happens if the song has no recorded cover, the album has no songs, or
                // the recorded file no longer exists.
                if (pinPair != null && album.songs.isNotEmpty() && File(pinPair.getPinValue()).exists()) {
                    var tempCacheCover = false
                    album.songs.forEach { s ->
                        var bitmap: Bitmap? = null
                        try {
                            bitmap = ImageLoader.with(MainApplication.getInstance())
                                .asBitmap()
                                .load(
                                    ArtworkUtil.getSongArtwork(s)
                                )
                                .loadSong(s)
                                .submit().get()
                        } catch (e: Exception) {
                        }
                        // Only songs without their own artwork take the cover
                        if (bitmap == null) {
                            // The inner songId shadows the outer one and keys each album song by
                            // the same id-or-data rule.
                            val songId = if (s.id <= 0) s.data else "${s.id}"
                            AllSongRepositoryManager.saveCoverFilesMap(
                                PinKeyPair(
                                    "songcover${File.separator}$songId",
                                    pinPair.getPinValue()
                                ), false
                            )
                            tempCacheCover = true
                        }
                    }
                    if (tempCacheCover) {
                        EventBus.getDefault().post(EventPlayBean("musicplayer.mp3player.musicappallsongchanged"))
                    }
                }
            }
        } else {
            // This forced branch assigns the recorded file to every album song without loading any
            // artwork.
            if (pinPair != null && album.songs.isNotEmpty() && File(pinPair.getPinValue()).exists()) {
                var tempCacheCover = false
                album.songs.forEach { s ->
                    val songId = if (s.id <= 0) s.data else "${s.id}"
                    AllSongRepositoryManager.saveCoverFilesMap(
                        PinKeyPair(
                            "songcover${File.separator}$songId",
                            pinPair.getPinValue()
                        ), false
                    )
                    tempCacheCover = true
                }
                // As in the other loops, a single change event is posted only if at least one
                // mapping was written.
                if (tempCacheCover) {
                    EventBus.getDefault().post(EventPlayBean("musicplayer.mp3player.musicappallsongchanged"))
                }
            }
        }
    }
}
