package better.musicplayer.activities.changecover

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import better.musicplayer.activities.base.AbsBaseActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.model.IBridgeMediaLoader
import com.luck.picture.lib.model.LocalMediaPageLoader

/**
 * Base of the device photo page: PictureSelector's paged loader over the device's images (its
 * default selection: images only, 60 a page), the page reached so far and whether more pages
 * follow.
 */
abstract class BasePhotoActivity : AbsBaseActivity() {
    protected lateinit var mLoader: IBridgeMediaLoader
    protected var mPage = 1
    protected var isHasMore = true
    protected var loadingDialog: Dialog? = null

    protected val context: Context
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLoader = LocalMediaPageLoader(this, PictureSelectionConfig.getInstance())
    }

    /** Closes the loading dialog, if one is showing. */
    protected fun dismissDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
