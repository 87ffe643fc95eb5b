/*
 * Lets the user crop an image given by URI and passes the result to a callback held in the
 * companion object. start stores the callback, adds the URI as a string extra and launches the
 * screen. initView then loads that URI into the crop view and borders the overlay in the accent
 * color. Saving crops on BackgroundExecutor, hands any non-null bitmap to the callback and
 * finishes; back and cancel finish with result 0.
 */
package better.musicplayer.crop

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.util.UiUtils
import theme.ThemeColors
import com.gyf.immersionbar.ImmersionBar
import threads.BackgroundExecutor
import app.binding.EditSelectPicBinding
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig
import theme.ThemeManager
import musicplayer.mp3player.musicapp.R

class EditSelectPicActivity : AbsBaseActivity() {
    private lateinit var binding: EditSelectPicBinding
    private var cropRequest: CropIwaSaveConfig? = null
    private var imageUri: Uri? = null
    /**
     * Time of the last open or resume; crop taps within 500 ms of it are ignored.
     */
    private var lastActionTime: Long = 0

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener { view -> onCancelClicked(this, view) }
        binding.btSave.setOnClickListener { view -> onCropClicked(this, view) }
    }

    private fun onCancelClicked(activity: EditSelectPicActivity, view: View) {
        setResult(0)
        finish()
    }

    private fun onCropClicked(activity: EditSelectPicActivity, view: View) {
        // Example: if the screen resumed at t=10,000 ms, a tap at 10,300 is dropped and a tap at
        // 10,600 goes ahead. lastActionTime is not updated here, so each tap after that window
        // starts another crop.
        if (System.currentTimeMillis() - lastActionTime < 500) {
            return
        }
        // Cropping runs off the main thread, so the callback receives the bitmap on the executor's
        // thread.
        BackgroundExecutor.getInstance().execute(Runnable({
            val croppedBitmap = binding.cropView.crop(cropRequest, true)
            // A null crop result or a missing callback skips delivery, but the screen still
            // finishes.
            if (null != croppedBitmap && null != cropListener) {
                cropListener!!.onCropped(croppedBitmap)
            }
            finish()
        }))
    }

    interface ImageSelectCallback {
        fun onCropped(bitmap: Bitmap)
    }

    fun initView() {
        bindClickListeners()
        // Reads the "img_uri" extra written by start; the crop config below uses the same URI.
        imageUri = Uri.parse(intent.getStringExtra("img_uri"))
        binding.cropView.setImageUri(imageUri)
        binding.cropView.configureOverlay().setDynamicCrop(false).apply()
        binding.cropView.configureOverlay().setBorderColor(ThemeColors.getThemeColor(this, R.attr.colorAccent))
        binding.cropView.configureOverlay().setBorderStrokeWidth(UiUtils.dpToPx(2))
        cropRequest = CropIwaSaveConfig(imageUri)
        lastActionTime = System.currentTimeMillis()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a result for request code 1105 that comes back as RESULT_OK replaces the image and
        // the crop config. A null data intent leaves the current image in place.
        if (requestCode == 1105 && resultCode == RESULT_OK) {
            if (data != null) {
                binding.cropView.setImageUri(data.data)
                cropRequest = CropIwaSaveConfig(data.data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditSelectPicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(ThemeManager.isLightTheme(this))
            .init()
        initView()
        bindClickListeners()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed here, so it cancels with result 0 instead of going through the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(0)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        lastActionTime = System.currentTimeMillis()
    }

    companion object {
        /**
         * Held statically, so it outlives this activity and is replaced on every start call.
         */
        var cropListener: ImageSelectCallback? = null

        fun start(context: Context, uri: Uri, cropListener: ImageSelectCallback) {
            EditSelectPicActivity.cropListener = cropListener
            val intent = Intent(context, EditSelectPicActivity::class.java)
            // Appending an empty string leaves the URI text unchanged.
            intent.putExtra("img_uri", uri.toString() + "")
            context.startActivity(intent)
        }
    }
}
