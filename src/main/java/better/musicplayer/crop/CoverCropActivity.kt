package better.musicplayer.crop

import android.net.Uri
import better.musicplayer.util.AppPrefs
import com.yalantis.ucrop.UCropActivity

/**
 * PictureSelector's crop screen for a cover. A finished crop is written into AppPrefs "coverPath":
 * cutPath, the cropped file, and cropFrom (1 the web page, 2 the device photos), which the cover
 * change screen and the tag editor read when they come back.
 */
class CoverCropActivity : UCropActivity() {

    override fun setResultUri(uri: Uri?, resultAspectRatio: Float, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
        AppPrefs.getPrefs("coverPath").edit()
            .putString("cutPath", uri?.path)
            .putInt("cropFrom", intent.getIntExtra(EXTRA_CROP_FROM, 0))
            .commit()
        super.setResultUri(uri, resultAspectRatio, offsetX, offsetY, imageWidth, imageHeight)
    }

    companion object {
        const val EXTRA_CROP_FROM = "crop_from"
    }
}
