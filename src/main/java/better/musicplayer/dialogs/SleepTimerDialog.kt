/*
 * Shows a sleep-timer chooser dialog that schedules, replaces or cancels an AlarmManager alarm
 * which starts MusicService with a quit action, and keeps the chosen state in PreferenceUtil.
 * show() inflates the binding, wires the click and switch listeners and starts a self-reposting
 * 300 ms refresh loop. onClick sends each section to setToTimer or deleteSleepTimer, then stores
 * the option position (0 off, 1–3 presets, 4 custom) and recolours the radio buttons. refreshState
 * reads the stored trigger time and position back, so a timer set in an earlier session is shown.
 * show() must run first, because every other UI method dereferences the binding it creates.
 */
package better.musicplayer.dialogs

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import analytics.Analytics
import app.binding.SleepCustomBinding
import app.binding.SleepTimerDialogBinding
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.service.MusicService
import better.musicplayer.util.PreferenceUtil
import better.musicplayer.util.DialogUtils
import better.musicplayer.util.UiUtils
import better.musicplayer.util.MusicUtil
import extensions.ViewUtils
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors

/**
 * listener.onAction runs when the main dialog closes without the custom option being picked, and
 * also after Save or Cancel in the custom-minutes dialog.
 */
class SleepTimerDialog(private val activity: Activity, private val listener: ActionCallback) :
    View.OnClickListener {
    // 10分钟
    private val tenMinutes = 10

    // 15分钟
    private val fifteenMinutes = 15

    // 30分钟
    private val thirtyMinutes = 30

    /**
     * Stays null until show() inflates it; requireBinding and countdownRunnable use !! and throw
     * if called before then.
     */
    private var binding: SleepTimerDialogBinding? = null
    private var dialog: AlertDialog? = null
    /**
     * Set only by the custom section, so onDismissListener skips listener.onAction, which the
     * custom dialog calls itself.
     */
    private var clickOrCancel = false

    // Refreshes the remaining time every 300 ms while the dialog's view exists
    private val countdownRunnable: Runnable = object : Runnable {
        override fun run() {
            refreshState()
            // Reposts itself, so the loop keeps running until onDismissListener removes the
            // callback.
            binding!!.root.postDelayed(this, 300)
        }
    }

    private fun requireBinding(): SleepTimerDialogBinding {
        return binding!!
    }

    /**
     * Gives the time left until the stored trigger, or "" once it has passed; a trigger 90000 ms
     * ahead is passed to formatDuration as 90000.
     */
    private fun formatRemaining(): String {
        return if (PreferenceUtil.instance.nextSleepTimerElapsedRealTime > System.currentTimeMillis()) {
            MusicUtil.formatDuration(PreferenceUtil.instance.nextSleepTimerElapsedRealTime - System.currentTimeMillis())
        } else {
            ""
        }
    }

    /**
     * The action follows sleepTimerFinishSong, so the two settings produce two distinct
     * PendingIntents even though both use request code 0.
     */
    private fun getServiceIntent(): Intent {
        val intent = Intent(activity, MusicService::class.java)
        return if (PreferenceUtil.instance.sleepTimerFinishSong) {
            intent.setAction(MusicService.ACTION_PENDING_QUIT)
        } else {
            intent.setAction(MusicService.ACTION_QUIT)
        }
    }

    /**
     * With FLAG_NO_CREATE this returns null when no matching intent exists; with
     * FLAG_UPDATE_CURRENT it creates or reuses one.
     */
    private fun getPendingIntent(flag: Int): PendingIntent? {
        return PendingIntent.getService(
            activity, 0, getServiceIntent(),
            flag or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Looks up the intent for the opposite action, so a timer scheduled before the play-to-end
     * switch was flipped can still be found.
     */
    private fun getOtherPendingIntent(): PendingIntent? {
        val other = if (PreferenceUtil.instance.sleepTimerFinishSong) MusicService.ACTION_QUIT else MusicService.ACTION_PENDING_QUIT
        val intent = Intent(activity, MusicService::class.java).setAction(other)
        return PendingIntent.getService(activity, 0, intent, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun onDismissListener(dialogInterface: DialogInterface) {
        binding?.root?.removeCallbacks(countdownRunnable)
        if (!clickOrCancel) {
            //点击空白区域，或点击取消
            listener.onAction()
        }
    }

    /**
     * Only changes which action later setToTimer calls schedule; an alarm that is already pending
     * keeps its original action.
     */
    private fun onCheckedChangeListener(compoundButton: CompoundButton, z: Boolean) {
        PreferenceUtil.instance.sleepTimerFinishSong = z
        if (z) {
            Analytics.getInstance().logEvent("sleep_timer_play_to_end_on")
        } else {
            Analytics.getInstance().logEvent("sleep_timer_play_to_end_off")
        }
    }

    /**
     * Tries the current action first, then the other one; if neither exists, nothing is cancelled
     * and no toast appears.
     */
    fun deleteSleepTimer() {
        val pendingIntent = getPendingIntent(PendingIntent.FLAG_NO_CREATE) ?: getOtherPendingIntent()
        if (pendingIntent != null) {
            (activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
            // Cancelling the PendingIntent itself as well means later FLAG_NO_CREATE lookups
            // return null.
            pendingIntent.cancel()
            Toast.makeText(
                activity,
                activity.resources.getString(R.string.sleep_timer_canceled),
                Toast.LENGTH_SHORT
            ).show()
            // Also clears the running service's quitPending flag, which is how an end-of-song quit
            // gets called off.
            val service = MusicPlayerRemote.musicService
            if (service != null && service.quitPending) {
                service.quitPending = false
                Toast.makeText(
                    activity,
                    activity.resources.getString(R.string.sleep_timer_canceled),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Removes any alarm for the opposite action first, so at most one variant stays scheduled; an
     * alarm with the same action is replaced because FLAG_UPDATE_CURRENT reuses its PendingIntent.
     */
    fun setToTimer(minutes: Int) {
        getOtherPendingIntent()?.let {
            (activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(it)
            it.cancel()
        }
        val pendingIntent = getPendingIntent(PendingIntent.FLAG_UPDATE_CURRENT)
        // The minutes are widened to Long before converting: 15 gives 900000 ms.
        val triggerAtMillis = System.currentTimeMillis() + (minutes.toLong() * 60 * 1000)
        // Stored so that refreshState, formatRemaining and show() can compare it with the current
        // time.
        PreferenceUtil.instance.nextSleepTimerElapsedRealTime = triggerAtMillis
        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (Build.VERSION.SDK_INT >= 24) {
            // RTC_WAKEUP is a wall-clock trigger matching currentTimeMillis.
            // FLAG_UPDATE_CURRENT always yields a non-null intent here.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent!!)
        } else if (Build.VERSION.SDK_INT >= 23) {
            // API 23 gets an exact alarm without the idle allowance.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent!!)
        } else {
            // Kotlin index-set syntax for AlarmManager.set on the oldest versions.
            alarmManager[AlarmManager.RTC_WAKEUP, triggerAtMillis] = pendingIntent
        }
        Toast.makeText(
            activity,
            activity.resources.getString(R.string.play_music_sleep_timer, minutes.toString()),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * The firstInit flag restores the radio selection only when the dialog opens; the 300 ms loop
     * passes false, so it never overrides a selection made since.
     */
    fun refreshState(firstInit: Boolean = false) {
        if (PreferenceUtil.instance.nextSleepTimerElapsedRealTime > System.currentTimeMillis()) {
            //有设置
            val remainingText = formatRemaining()
            if (remainingText.isNotEmpty()) {
                requireBinding().descriptionText.text =
                    activity.getString(R.string.dialog_sleep_timer_des2, remainingText)
            } else {
                requireBinding().descriptionText.text = ""
            }

            if (firstInit) {
                val sleepTimerPosition = PreferenceUtil.instance.nextSleepTimerPosition
                // Positions map 1, 2 and 3 to the presets and 4 to custom; any other value selects
                // off.
                if (sleepTimerPosition == 1L) {
                    selectRadioButton(requireBinding().option1Radio)
                } else if (sleepTimerPosition == 2L) {
                    selectRadioButton(requireBinding().option2Radio)
                } else if (sleepTimerPosition == 3L) {
                    selectRadioButton(requireBinding().option3Radio)
                } else if (sleepTimerPosition == 4L) {
                    selectRadioButton(requireBinding().customRadio)
                } else {
                    selectRadioButton(requireBinding().offRadio)
                }
            }
        } else {
            //没有设置
            val service = MusicPlayerRemote.musicService
            // With no pending trigger time, the service may still be waiting to quit after the
            // current song; the description says so and the radio selection is left as it is.
            if (service != null && service.quitPending) {
                //setting : 音乐结束后
                requireBinding().descriptionText.setText(R.string.dialog_sleep_timer_des1)
            } else {
                requireBinding().descriptionText.text = ""
                if (firstInit) {
                    selectRadioButton(requireBinding().offRadio)
                }
            }
        }
    }

    /**
     * Resets all five buttons to the textColor70 tint and unchecks them, then tints and checks
     * only the given one; null leaves every button unchecked.
     */
    fun selectRadioButton(radioButton: RadioButton?) {
        requireBinding().offRadio.buttonTintList =
            ColorStateList.valueOf(
                ThemeColors.getColor(
                    activity,
                    R.attr.textColor70
                )
            )
        requireBinding().option1Radio.buttonTintList =
            ColorStateList.valueOf(
                ThemeColors.getColor(
                    activity,
                    R.attr.textColor70
                )
            )
        requireBinding().option2Radio.buttonTintList =
            ColorStateList.valueOf(
                ThemeColors.getColor(
                    activity,
                    R.attr.textColor70
                )
            )
        requireBinding().option3Radio.buttonTintList =
            ColorStateList.valueOf(
                ThemeColors.getColor(
                    activity,
                    R.attr.textColor70
                )
            )
        requireBinding().customRadio.buttonTintList =
            ColorStateList.valueOf(
                ThemeColors.getColor(
                    activity,
                    R.attr.textColor70
                )
            )

        requireBinding().offRadio.isChecked = false
        requireBinding().option1Radio.isChecked = false
        requireBinding().option2Radio.isChecked = false
        requireBinding().option3Radio.isChecked = false
        requireBinding().customRadio.isChecked = false

        radioButton?.buttonTintList =
            ColorStateList.valueOf(ThemeColors.getColor(activity, R.attr.colorAccent))
        radioButton?.isChecked = true
    }

    fun show() {
        Analytics.getInstance().logEvent("sleep_timer_popup_show")
        // Creates a new binding on each call, so it replaces whatever binding countdownRunnable
        // used before.
        binding = SleepTimerDialogBinding.inflate(activity.layoutInflater)
        dialog = AlertDialog.Builder(activity).create()
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setView(requireBinding().root)
        dialog?.show()
        // The window exists only after show(). Its width is the screen width minus size_30dp on
        // each side: if that dimension is 90 px on a 1080 px screen, the width is 900 px.
        val window = dialog?.window!!
        window.setBackgroundDrawableResource(R.color.transparent)
        val lateralSpacing = activity?.resources?.getDimensionPixelOffset(R.dimen.size_30dp)
        window.setLayout(UiUtils.getScreenWidth(activity) - lateralSpacing!! * 2, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Dismissing by tapping outside, via the close button or from an option all pass through
        // onDismissListener, which stops the refresh loop.
        dialog?.setOnDismissListener { dialogInterface: DialogInterface -> onDismissListener(dialogInterface) }

        // Clears a stale position once its trigger time has passed, so an expired timer is not
        // restored as selected.
        if(PreferenceUtil.instance.nextSleepTimerElapsedRealTime <= System.currentTimeMillis()) {
            PreferenceUtil.instance.nextSleepTimerPosition = 0
        }

        // The first run of the loop happens synchronously here and calls refreshState(false),
        // before the option labels are filled in.
        refreshCountdown()

        requireBinding().option1Text.text =
            activity.getString(R.string.x_mins_later, tenMinutes.toString())
        requireBinding().option2Text.text =
            activity.getString(R.string.x_mins_later, fifteenMinutes.toString())
        requireBinding().option3Text.text =
            activity.getString(R.string.x_mins_later, thirtyMinutes.toString())

        requireBinding().closeButton.setOnClickListener(this)
        requireBinding().offSection.setOnClickListener(this)
        requireBinding().sectionOne.setOnClickListener(this)
        requireBinding().sectionTwo.setOnClickListener(this)
        requireBinding().sectionThree.setOnClickListener(this)
        requireBinding().customSection.setOnClickListener(this)

        val finishSleepTimer = PreferenceUtil.instance.sleepTimerFinishSong
        requireBinding().playEndSwitch.isChecked = finishSleepTimer
        // The listener is attached after isChecked is set, so the initial value neither writes the
        // preference nor logs an event.
        requireBinding().playEndSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton, z: Boolean ->
            onCheckedChangeListener(compoundButton, z)
        }

        refreshState(true)
    }

    /**
     * The preset branches leave clickOrCancel false, so their dismiss() also triggers
     * listener.onAction through onDismissListener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                dialog?.dismiss()
            }
            R.id.cl_off -> {
                deleteSleepTimer()
                // Zeroing both stored values makes refreshState treat the timer as unset.
                PreferenceUtil.instance.nextSleepTimerPosition = 0L
                PreferenceUtil.instance.nextSleepTimerElapsedRealTime = 0L
                selectRadioButton(requireBinding().offRadio)
                Analytics.getInstance().logEvent("sleep_timer_off")
            }
            R.id.cl_1 -> {
                setToTimer(tenMinutes)
                PreferenceUtil.instance.nextSleepTimerPosition = 1L
                selectRadioButton(requireBinding().option1Radio)
                dialog?.dismiss()
                Analytics.getInstance().logEvent("sleep_timer_10mins")
            }
            R.id.cl_2 -> {
                setToTimer(fifteenMinutes)
                PreferenceUtil.instance.nextSleepTimerPosition = 2L
                selectRadioButton(requireBinding().option2Radio)
                dialog?.dismiss()
                Analytics.getInstance().logEvent("sleep_timer_15mins")
            }
            R.id.cl_3 -> {
                setToTimer(thirtyMinutes)
                PreferenceUtil.instance.nextSleepTimerPosition = 3L
                selectRadioButton(requireBinding().option3Radio)
                dialog?.dismiss()
                Analytics.getInstance().logEvent("sleep_timer_30mins")
            }
            R.id.cl_custom -> {
                showCustomTimerDialog()
                // Must be set before dismiss(), because the dismiss listener reads it while
                // dismissing.
                clickOrCancel = true
                dialog?.dismiss()
                Analytics.getInstance().logEvent("sleep_timer_custom")
            }
        }
    }

    /**
     * Save parses the field as whole minutes; non-numeric input makes toInt throw, so no timer or
     * position is stored, yet listener.onAction still runs and the dialog closes.
     */
    fun showCustomTimerDialog(): Dialog {
        val bin = SleepCustomBinding.inflate(activity.layoutInflater)
        val dialog = DialogUtils.showDialogView(
            activity, bin.root, R.id.tv_cancel, R.id.tv_done, object : DialogUtils.DialogActionCallback() {
                override fun onButtonClick(dialog: AlertDialog, itemViewType: Int) {
                    when (itemViewType) {
                        0 -> { //Save
                            try {
                                setToTimer(bin.etName.text.toString().toInt())
                                // Position 4 is written only after setToTimer succeeds, so a
                                // failed parse keeps the previous position.
                                PreferenceUtil.instance.nextSleepTimerPosition = 4L
                                Analytics.getInstance().logEventWithValue("sleep_timer_custom_done", "sleep_time", bin.etName.text.toString().toInt())
                            } catch (ex: Exception) {
                            }
                            listener.onAction()
                            dialog.dismiss()
                        }
                        1 -> { //Cancel
                            listener.onAction()
                            dialog.dismiss()
                        }
                    }
                }
            }
        )
        // The window may be null, so sizing is skipped then; when present it uses the same 30dp
        // side margins as the main dialog.
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg)
            val lateralSpacing = activity.resources.getDimensionPixelOffset(R.dimen.size_30dp)
            window.setLayout(UiUtils.getScreenWidth(activity) - lateralSpacing * 2, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Opens the keyboard on the minutes field right away.
        ViewUtils.showKeyboard(bin.etName)
        return dialog
    }

    /**
     * Starts the refresh loop by running it once directly; each run schedules the next one 300 ms
     * later.
     */
    fun refreshCountdown() {
        countdownRunnable.run()
    }
}
