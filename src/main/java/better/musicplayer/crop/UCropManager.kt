package better.musicplayer.crop

import android.app.Activity
import android.net.Uri
import better.musicplayer.activities.changecover.WebActivity
import better.musicplayer.util.ImageUtil
import com.luck.picture.lib.config.PictureMimeType
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * The crop step of the cover change, on PictureSelector's uCrop screen: the picked image is
 * cropped in CoverCropActivity, which writes where the crop went into AppPrefs "coverPath".
 */
object UCropManager {
    const val COVER = "COVER"

    /**
     * Crops the image at [path] (a file path, or a content or web address) of the given size.
     * A [type] of COVER crops a square. The crop lands in the app's storage, where the covers
     * stay; a pick from the web page counts as cropFrom 1, any other as 2 (the device photos).
     */
    @JvmStatic
    fun ofCrop(activity: Activity, path: String, mimeType: String, width: Int, height: Int, type: String) {
        val source = if (PictureMimeType.isContent(path) || PictureMimeType.isHasHttp(path)) {
            Uri.parse(path)
        } else {
            Uri.fromFile(File(path))
        }
        val suffix = if (mimeType.startsWith("image/")) mimeType.replace("image/", ".") else ".jpg"
        val folder = File(ImageUtil.getStorageDirectory(), "cover")
        folder.mkdirs()
        val output = File(folder, type + "_" + System.currentTimeMillis() + suffix)
        val options = UCrop.Options()
        options.setInputImageWidth(width)
        options.setInputImageHeight(height)
        var crop = UCrop.of(source, Uri.fromFile(output)).withOptions(options)
        if (type == COVER) {
            crop = crop.withAspectRatio(1f, 1f)
        }
        val intent = crop.getIntent(activity)
        intent.setClass(activity, CoverCropActivity::class.java)
        intent.putExtra(CoverCropActivity.EXTRA_CROP_FROM, if (activity is WebActivity) 1 else 2)
        activity.startActivity(intent)
    }
}
