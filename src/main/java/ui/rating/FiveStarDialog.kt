/*
 * Shows a star-rating dialog and turns the user's choice into RatingListener calls and the
 * AppPrefs rate-full flag. show inflates the layout, colors the parenthesized part of the
 * subtitle, and registers RatingDialogCallback for button clicks along with cancel and show
 * handlers. RatingButtonStyler then restyles the rate-now button as the star selection changes.
 * Confirming with a star count clears the flag, while cancelling with zero or five stars sets it.
 */
package ui.rating

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import better.musicplayer.fivestar.FiveStarView
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.AppPrefs
import com.airbnb.lottie.LottieAnimationView
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors

object FiveStarDialog {
    /**
     * Receives the outcome of the dialog. onRatingLater is called from the show listener, so it
     * fires each time the dialog appears and not from a button.
     */
    interface RatingListener {
        fun onRateOne()

        fun onRateTwo()

        fun onRateThree()

        fun onRateFour()

        fun onRateFive()

        fun onRatingLater()

        fun onDismissed()
    }

    private class RatingDialogCallback(
        private val view: FiveStarView,
        private val activity: Activity,
        private val listener: RatingListener,
    ) : DialogUtils.DialogActionCallback() {
        /**
         * The dialog closes before the listener runs; a position other than 0 or 1 closes it with
         * no callback.
         */
        override fun onButtonClick(
            dialog: AlertDialog,
            position: Int,
        ) {
            // No star picked yet: nudge the user instead of closing
            if (view.starNum == 0) {
                view.playScaleBounce()
                return
            }
            DialogUtils.dismissDialogSafely(activity, dialog)
            when (position) {
                // fivePending takes precedence over the picked count, so five stars are reported
                // even when starNum is lower; a starNum outside 1..5 reports nothing.
                0 ->
                    if (view.fivePending) {
                        listener.onRateFive()
                        AppPrefs.setRateFull(false)
                    } else {
                        when (view.starNum) {
                            1 -> {
                                listener.onRateOne()
                                AppPrefs.setRateFull(false)
                            }

                            2 -> {
                                listener.onRateTwo()
                                AppPrefs.setRateFull(false)
                            }

                            3 -> {
                                listener.onRateThree()
                                AppPrefs.setRateFull(false)
                            }

                            4 -> {
                                listener.onRateFour()
                                AppPrefs.setRateFull(false)
                            }

                            5 -> {
                                listener.onRateFive()
                                AppPrefs.setRateFull(false)
                            }
                        }
                    }

                1 ->
                    listener.onDismissed()
            }
        }
    }

    private class RatingButtonStyler(
        private val rateNowBtn: TextView,
        private val activity: Activity,
    ) : FiveStarView.OnStarSelectedListener {
        /**
         * Index 0 restores the idle look; any other index activates the button with the action
         * background and text color.
         */
        override fun onStarSelected(index: Int) {
            if (index == 0) {
                rateNowBtn.isActivated = false
                rateNowBtn.setBackgroundResource(R.drawable.btn_4dp_five_start)
                rateNowBtn.setTextColor(
                    ThemeColors.resolveColor(
                        activity,
                        R.attr.fivestar_text_color,
                    ),
                )
            } else {
                rateNowBtn.isActivated = true
                rateNowBtn.setBackgroundResource(R.drawable.btn_4dp_actionbtn)
                rateNowBtn.setTextColor(
                    ThemeColors.resolveColor(
                        activity,
                        R.attr.fivestar_text_color_go,
                    ),
                )
            }
        }
    }

    /**
     * Shows the rating dialog. Does nothing for a null Activity.
     *
     * @return false if the dialog could not be created.
     */
    fun show(
        activity: Activity?,
        title: Int,
        msg: Int,
        listener: RatingListener,
    ): Boolean {
        if (activity == null) return false

        val content =
            LayoutInflater.from(activity).inflate(R.layout.dialog_five_star, null, false)
        val tvRateNow = content.findViewById<TextView>(R.id.fivestar_rate_now)
        val fiveStarView = content.findViewById<FiveStarView>(R.id.fivestar_rate)

        // Star animation
        val lavStar = content.findViewById<LottieAnimationView>(R.id.lav_star)

        val tvTitle = content.findViewById<TextView>(R.id.tv_title)
        val tvTitleSub = content.findViewById<TextView>(R.id.tv_title_sub)

        tvTitle.setText(title)

        if (msg != 0) {
            tvTitleSub.setText(msg)
        }
        try {
            // The parenthesized text is colored and the parentheses are dropped. For "Love (it)?",
            // indexStart is 5 and indexEnd is 8 - 1 = 7, the text becomes "Love it?", and the span
            // 5..7 covers "it". A string missing either parenthesis gives a negative index,
            // setSpan throws, and the catch shows the unmodified string.
            val appName = activity.getString(if (msg != 0) msg else R.string.dialog_fivestar_sub)
            val indexStart = appName.indexOf("(")
            val indexEnd = appName.indexOf(")") - 1
            val newAppName = appName.replace("(", "").replace(")", "")
            val builder = SpannableString(newAppName)
            builder.setSpan(
                ForegroundColorSpan(
                    Color.parseColor(
                        "#FFBD2E",
                    ),
                ),
                indexStart,
                indexEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE,
            )
            tvTitleSub.text = builder
        } catch (ex: Exception) {
            tvTitleSub.setText(if (msg != 0) msg else R.string.dialog_fivestar_sub)
        }

        val action = RatingDialogCallback(fiveStarView, activity, listener)
        // Starts inactive to match the style RatingButtonStyler applies when no star is selected.
        tvRateNow?.isActivated = false
        val dialog =
            DialogUtils.showDialogView(
                activity,
                content,
                0,
                R.id.fivestar_rate_now,
                action,
            )
            ?: return false
        // Cancelling with 0 or 5 stars sets the rate-full flag, 1 to 4 stars leave it unchanged,
        // and no listener method is called either way.
        dialog.setOnCancelListener(DialogInterface.OnCancelListener { dialog ->
            this.onCancelRating(
                fiveStarView,
                dialog,
            )
        })
        dialog.setOnShowListener(DialogInterface.OnShowListener { dialog ->
            this.onShowRating(listener, dialog)
        })

        // From here on, each star selection restyles the rate-now button.
        fiveStarView.listener = RatingButtonStyler(tvRateNow, activity)
        fiveStarView.loopInfoAnimation()
        return true
    }

    private fun onCancelRating(
        view: FiveStarView,
        di: DialogInterface,
    ) {
        when (view.starNum) {
            5 -> {
                AppPrefs.setRateFull(true)
            }

            0 -> {
                AppPrefs.setRateFull(true)
            }
        }
    }

    private fun onShowRating(
        listener: RatingListener,
        di: DialogInterface,
    ) {
        listener.onRatingLater()
    }
}
