/*
 * Shows an update prompt in two variants built from the same layout. The first stays hidden for a
 * set number of days after the user cancels and closes on an outside tap. The second ignores
 * outside taps and quits the app on the back key. In both, the cancel and update buttons go to
 * onClick, which either stores the dismissal time or opens a store link and logs a click event
 * chosen by the type set through the companion. Each show call refills the view and dialog fields,
 * so onClick acts on the most recently built dialog.
 */
package app.update2

import analytics.Analytics
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import better.musicplayer.MainApplication
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.RemoteConfigHelper
import musicplayer.mp3player.musicapp.R

class UpdateDialog(private val activity: Activity?) : View.OnClickListener {
    private var cancelButton: View? = null
    private var actionButton: View? = null
    private var descriptionView: TextView? = null
    private var titleView: TextView? = null
    /**
     * This is set by whichever show method ran last. onClick dismisses it with !!, so button
     * clicks are expected only after a show call.
     */
    private var dialog: AlertDialog? = null

    /**
     * Returns true for every key, so no key dismisses the dialog the usual way. Back, when an
     * activity exists, finishes it and ends the process.
     */
    private fun handleBackKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && activity != null) {
            activity.finish()
            System.exit(0)
        }
        return true
    }

    /**
     * An empty or missing force_update_source remote value opens the Play Store app by market URI,
     * falling back to the Play web page. Any other value is opened as given. Missing handlers are
     * caught and ignored, so the button then only closes the dialog.
     */
    private fun launchStore() {
        val updateSource = RemoteConfigHelper.getString("force_update_source")
        if (TextUtils.isEmpty(updateSource)) {
            try {
                val playIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainApplication.requireInstance().packageName))
                // Pinning the Play Store package makes startActivity throw
                // ActivityNotFoundException when that app is absent, which sends control to the
                // web fallback below.
                playIntent.setPackage("com.android.vending")
                activity!!.startActivity(playIntent)
            } catch (e: ActivityNotFoundException) {
                try {
                    activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MainApplication.requireInstance().packageName)))
                } catch (e2: Exception) {
                }
            }
        } else {
            try {
                activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateSource)))
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    fun showUpdateDialogIfDue(description: String?, title: String?) {
        // Example: with downloadInterval 3, the window is 3 × 86,400,000 = 259,200,000 ms, so a
        // cancel two days ago returns early. From the 60L factor onward, the product is computed
        // in Long.
        val currentTime = System.currentTimeMillis()
        val preferenceUtil = PreferenceUtil
        // Stay quiet until the configured number of days has passed since the last dismissal
        if (currentTime - preferenceUtil.updateDialogDismissTime < preferenceUtil.downloadInterval * 24 * 60L * 60 * 1000) {
            return
        }
        
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null, false)
        val dialogCancel = contentView.findViewById<View>(R.id.dialog_cancel)
        cancelButton = dialogCancel
        val dialogAction = contentView.findViewById<View>(R.id.dialog_action)
        actionButton = dialogAction

        cancelButton?.setOnClickListener(this)
        actionButton?.setOnClickListener(this)
        
        descriptionView = contentView.findViewById<TextView>(R.id.dialog_desc)
        titleView = contentView.findViewById<TextView>(R.id.dialog_title)
        
        // A null or empty title or description falls back to the default string resources.
        if (title == null || title.isEmpty()) {
            titleView?.setText(R.string.update_title)
        } else {
            titleView?.text = title
        }
        
        if (description == null || description.isEmpty()) {
            descriptionView?.setText(R.string.update_info)
        } else {
            descriptionView?.text = description
        }

        val mDialog = AlertDialog.Builder(activity).create()
        dialog = mDialog
        mDialog.setView(contentView)
        // An outside tap closes this variant without reaching onClick, so no dismissal time is
        // stored and the dialog can appear again on the next call.
        mDialog.setCanceledOnTouchOutside(true)
        
        // The dialog is shown only when an activity exists that is not finishing.
        if (activity != null && !activity.isFinishing) {
            mDialog.show()
        }
        
        mDialog.getWindow()!!.setBackgroundDrawableResource(R.color.transparent)
    }

    /**
     * Builds the same dialog as showUpdateDialogIfDue but with no interval check. Outside taps are
     * ignored, and key events go to handleBackKey.
     */
    fun showUpdateDialog(description: String?, title: String?) {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null, false)
        val dialogCancel = contentView.findViewById<View>(R.id.dialog_cancel)
        cancelButton = dialogCancel
        val dialogAction = contentView.findViewById<View>(R.id.dialog_action)
        actionButton = dialogAction

        cancelButton?.setOnClickListener(this)
        actionButton?.setOnClickListener(this)
        
        descriptionView = contentView.findViewById<TextView>(R.id.dialog_desc)
        titleView = contentView.findViewById<TextView>(R.id.dialog_title)
        
        if (title == null || title.isEmpty()) {
            titleView?.setText(R.string.update_title)
        } else {
            titleView?.text = title
        }
        
        if (description == null || description.isEmpty()) {
            descriptionView?.setText(R.string.update_info)
        } else {
            descriptionView?.text = description
        }

        val mDialog = AlertDialog.Builder(activity).create()
        dialog = mDialog
        mDialog.setView(contentView)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setOnKeyListener { dialogInterface, keyCode, event -> 
            handleBackKey(dialogInterface, keyCode, event) 
        }
        
        if (activity != null && !activity.isFinishing) {
            mDialog.show()
        }
        
        mDialog.getWindow()!!.setBackgroundDrawableResource(R.color.transparent)
    }

    /**
     * Views other than the two buttons are ignored. Cancel records the time that
     * showUpdateDialogIfDue measures against. The update button opens the store, closes the dialog
     * and logs an event only for update types 2 and 3.
     */
    override fun onClick(view: View) {
        val viewId = view.id
        if (viewId != R.id.dialog_action) {
            if (viewId == R.id.dialog_cancel) {
                dialog!!.dismiss()
                PreferenceUtil.updateDialogDismissTime = System.currentTimeMillis()
            }
        } else {
            launchStore()
            dialog!!.dismiss()
            if (updateType == 3) {
                Analytics.getInstance().logEvent("update_type3_click")
            } else if (updateType == 2) {
                Analytics.getInstance().logEvent("update_type2_click")
            }
        }
    }

    companion object {
        /**
         * Shared by every instance. It is 0 until setUpdateType is called, and any value other
         * than 2 or 3 logs nothing on click.
         */
        private var updateType = 0
        fun setUpdateType(value: Int) {
            updateType = value
        }
    }
}
