/*
 * Builds, shows and fills the app's modal dialogs, and picks at most one promotional prompt to
 * open from the main screen. Every show method goes through createDialog, which inflates a layout
 * and passes it to showDialogView. That method creates and shows an AlertDialog, maps the layout's
 * close and action views to DialogActionCallback indices 1 and 0, and stretches the window to
 * screen width. Fill methods then set text and visibility on optional views found by id.
 * showPromotionIfNeeded reads and writes AppPrefs and PreferenceUtil flags to choose one prompt:
 * the rating popup, the widget guide, the theme picker, an upgrade or promotion page, or the
 * background permission dialog.
 */
package better.musicplayer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import better.musicplayer.Constants;
import better.musicplayer.MainApplication;
import better.musicplayer.activities.MainActivity;
import better.musicplayer.activities.ThemeActivity;
import better.musicplayer.activities.base.BaseActivity;
import better.musicplayer.appwidgets.WidgetActivity;
import better.musicplayer.bean.NamedFlag;
import better.musicplayer.bean.ThemeInfo;
import better.musicplayer.dialogs.ThemeCallback;
import better.musicplayer.dialogs.ThemeSelectDialog;
import better.musicplayer.fragments.library.LibraryFragment;
import better.musicplayer.service.PlayerTimeRecord;
import ui.rating.FiveStarDialog;
import theme.ThemeManager;
import glide.ImageLoader;
import strings.StringUtils;
import analytics.Analytics;

import musicplayer.mp3player.musicapp.R;

public class DialogUtils {

    /**
     * Shared reference to the last dialog built here; every show method overwrites it, and the
     * close-icon listener in fillActionDialog reads it when clicked rather than when wired.
     */
    public static AlertDialog currentDialog;
    public static int ratePopupStyle = 0;

    /**
     * Maps a missing activity or a zero resource id to an empty string, so callers such as
     * showActionDialog can pass 0 for an unused label and fillActionDialog then treats that label
     * as absent.
     */
    public static String getStringOrEmpty(Activity context, int resId) {
        if (context == null || resId == 0) {
            return "";
        } else {
            return context.getString(resId);
        }
    }



    /**
     * Dismisses only a dialog that is showing on a live activity; a null activity throws inside
     * the try and, like any other failure, is swallowed, so calling this twice is harmless.
     */
    public static void dismissDialogSafely(Activity context, Dialog dialog) {
        try {
            if (context.isFinishing() || context.isDestroyed() ||
                    dialog == null || !dialog.isShowing()) {
                return;
            }

            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates the dialog with dialog_cancel reporting index 1 and dialog_action reporting index 0,
     * then fills whichever optional views the layout has; views a layout lacks come back null and
     * are skipped, so one method serves several layouts.
     */
    public static AlertDialog fillActionDialog(final Activity activity, int layout,
                                                int iconRes, final CharSequence title,
                                                final CharSequence desc, String leftAction,
                                                String rightAction,
                                                boolean showClose,
                                                final DialogActionCallback callback) {
        try {
            currentDialog = createDialog(activity, layout,
                    R.id.dialog_cancel, R.id.dialog_action, callback);
            if (currentDialog != null) {
                ImageView icon = currentDialog.findViewById(R.id.dialog_image);
                TextView titleView = currentDialog.findViewById(R.id.dialog_title);
                TextView descView = currentDialog.findViewById(R.id.dialog_desc);
                TextView right = currentDialog.findViewById(R.id.dialog_action);
                TextView left = currentDialog.findViewById(R.id.dialog_cancel);
                View close = currentDialog.findViewById(R.id.dialog_close);
                View space = currentDialog.findViewById(R.id.dialog_place);
                if (icon != null) icon.setImageResource(iconRes);
                if (titleView != null) titleView.setText(title);
                // An empty description leaves the view at the layout's own visibility; only
                // non-empty text is set and made visible.
                if (descView != null) {
                    if (!StringUtils.isEmpty(desc.toString())) {
                        descView.setText(desc);
                        descView.setVisibility(View.VISIBLE);
                    }
                }
                if (left != null) {
                    if (!StringUtils.isEmpty(leftAction)) {
                        left.setText(leftAction);
                        left.setVisibility(View.VISIBLE);
                    }
                }
                // dialog_place mirrors the left button: gone when leftAction has text, visible
                // when it is empty, e.g. the empty label produced from a zero resource id.
                if (space != null) {
                    if (!StringUtils.isEmpty(leftAction)) {
                        space.setVisibility(View.GONE);
                    } else {
                        space.setVisibility(View.VISIBLE);
                    }
                }
                if (right != null) right.setText(rightAction);
                if (close != null) {
                    // The close icon reports index 2, distinct from the cancel (1) and action (0)
                    // views wired in showDialogView.
                    if (showClose) {
                        close.setVisibility(View.VISIBLE);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callback.onButtonClick(currentDialog, 2);
                            }
                        });
                    } else {
                        close.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return currentDialog;
    }

    /**
     * Resolves every id through getStringOrEmpty first, so an id of 0 yields an empty label
     * instead of a failed resource lookup.
     */
    public static AlertDialog showActionDialog(final Activity activity, int iconRes,
                                               int titleRes, int descRes,
                                               int leftActionRes, int rightActionRes,
                                               boolean showClose,
                                               DialogActionCallback callback) {
        return fillActionDialog(activity, R.layout.dialog_action_layout, iconRes,
                getStringOrEmpty(activity, titleRes), getStringOrEmpty(activity, descRes),
                getStringOrEmpty(activity, leftActionRes),
                getStringOrEmpty(activity, rightActionRes), showClose, callback);
    }

    /**
     * Close reports index 1 and only dismisses; the action reports 0, requests the background
     * permission, then dismisses.
     */
    public static AlertDialog showBackgroundPermissionDialog(final Activity activity) {
        currentDialog = createDialog(activity, R.layout.dialog_background_permission_layout,
                R.id.dialog_close, R.id.dialog_action, new DialogActionCallback() {
                    @Override
                    public void onButtonClick(AlertDialog dialog, int index) {
                        super.onButtonClick(dialog, index);

                        if (index == 0) {
                            PermissionUtil.requestBackgroundPermission(activity);
                        }
                        dialog.dismiss();
                    }
                });

        return currentDialog;
    }

    /**
     * Shows the dialog, then wires clicks: closeId reports index 1, actionId index 0, and an id of
     * 0 leaves that view unwired. Clicks never dismiss by themselves; the callback has to, and
     * with a null callback they do nothing. Any failure returns null.
     */
    public static AlertDialog showDialogView(Activity context,
                                             View view,
                                             int closeId,
                                             int actionId,
                                             final DialogActionCallback callback) {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(context).setView(view)
                    .create();
            currentDialog = dialog;
            currentDialog.show();
            if (closeId != 0) {
                view.findViewById(closeId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onButtonClick(dialog, 1);
                        }
                    }
                });
            }

            if (actionId != 0) {
                view.findViewById(actionId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onButtonClick(dialog, 0);
                        }
                    }
                });
            }

            // Window changes run after show(); a transparent background leaves only the inflated
            // layout visible.
            Window window = currentDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.transparent);
                window.setWindowAnimations(R.style.NoAnimationDialog);
                try {
                    WindowManager.LayoutParams wmlp = window.getAttributes();

                    // Width is the display width in pixels, e.g. 1080 on a 1080-pixel-wide screen;
                    // if this fails, the default width stays.
                    int width = UiUtils.getScreenWidth(context);
                    wmlp.width = (int) (width);
                    window.setAttributes(wmlp);
                } catch (Exception ignored) {
                }
            }
            // Only outside touches are blocked; back-press cancelling is not changed here.
            currentDialog.setCanceledOnTouchOutside(false);
        } catch (Exception ignored) {
            return null;
        }

        return currentDialog;
    }

    /**
     * Inflates with a null parent, so the root view's layout_ attributes from XML are not applied;
     * sizing comes from the window width set in showDialogView.
     */
    public static AlertDialog createDialog(Activity context,
                                            int layout,
                                            int closeId,
                                            int actionId,
                                            final DialogActionCallback callback) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(layout, null);
        return showDialogView(context, dialogView, closeId, actionId, callback);
    }


    /**
     * Passes a fixed tag string and empty text to BaseActivity.sendFeedbackEmail; rating outcomes
     * one to four end here.
     */
    public static void sendFeedback(Context context) {
        BaseActivity.sendFeedbackEmail(context, "[MusicPlayer]-feedback-1.01.15.0826.1", "");
    }

    // Shows at most one prompt per day, checking the candidates in priority order.
    public static boolean showPromotionIfNeeded(MainActivity activity) {
        // Played minutes; the gate below needs more than zero, so nothing is offered before any
        // playback is recorded.
        long total = PlayerTimeRecord.getInstance().getTotalMinutes();
        // Milliseconds since the first stored time; every install-age threshold below compares
        // against this.
        long installTime = System.currentTimeMillis() - AppPrefs.getFirstTime();
        long promotionTime = AppPrefs.getLongPref("promotion_time");
        // Milliseconds until the stored promotion_time; positive when it lies ahead, e.g. 3 hours
        // ahead gives 10800000.
        long t = AppPrefs.getLongPref("promotion_time") - System.currentTimeMillis();
        AppPrefs.getIntPref("show_ad_counts");
        AppPrefs.getBooleanPref("show_ad_dialog");
        // True when today is the same day as DateUtils2.getCutoffMillis(); only the second
        // promotion branch uses it.
        boolean isPromotionDay = DateUtils2.isSameDay(System.currentTimeMillis(),DateUtils2.getCutoffMillis());
        // Every candidate needs recorded playback, no dialog stamped earlier today, and
        // EventBusHelper.canShowDialog; otherwise false.
        if (total > 0 && isNotSameDayAsLastRecord() && EventBusHelper.canShowDialog(activity)) {
            // Rating comes first while isRateFirst is false and a panel show date exists. Stamping
            // the time even when the popup does not open lets the checks below run in this same
            // call.
            if (!AppPrefs.isRateFirst() && !TextUtils.isEmpty(PreferenceUtil.instance.getPanelShowDate())) {
                if (!showRatePrompt(activity, R.string.dialog_fivestar_title)) {
                    AppPrefs.setDialogTime(System.currentTimeMillis());
                } else {
                    AppPrefs.setRateFirst(true);
                    AppPrefs.setDialogTime(System.currentTimeMillis());
                    return true;
                }
            }
            // With no stamped dialog time the rest is skipped, so later candidates only start once
            // some branch, such as rating above, has recorded a time.
            if (AppPrefs.getDialogTime() <= 0) return false;
            PreferenceUtil preferences = PreferenceUtil.instance;
            // Widget guide, once, when getApplicationTimes() exceeds 1.
            if (!preferences.getEntryWidgetActivity() && preferences.getApplicationTimes() > 1) {
                showWidgetGuideDialog(activity);
                preferences.setEntryWidgetActivity(true);
                AppPrefs.setDialogTime(System.currentTimeMillis());
                return true;
            }
            // Theme picker, once, after 172800000 ms (48 hours) of install age, only when the
            // current fragment's tag contains LibraryFragment and that fragment's instance is
            // visible; flag and time are set only on the path that opens the picker.
            if (!preferences.getEntryThemeActivity()) {
                if (installTime >= 172800000L) {
                    Fragment fragment = (Fragment) activity.getCurrentFragment();
                    String tag = fragment.getTag();
                    if (tag != null && tag.contains("LibraryFragment")) {
                        try {
                            Fragment currentFragment = LibraryFragment.Companion.getInstance();
                            if (currentFragment != null && currentFragment.isVisible()) {
                                showBackgroundPicker(activity);
                                AppPrefs.setDialogTime(System.currentTimeMillis());
                                preferences.setEntryThemeActivity(true);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    return true;
                }
            }
            // Upgrade page for non-premium users, once (isBillFirst), after 259200000 ms (72
            // hours) of install age.
            if (!MainApplication.Companion.requireInstance().isPremium()) {
                if (!AppPrefs.isBillFirst() && installTime > 259200000L) {
                    activity.openVipPage(Constants.INSTANCE.getVIP_TIMELINE_1(), activity);
                    AppPrefs.setBillFirst(true);
                    AppPrefs.setDialogTime(System.currentTimeMillis());
                    return true;
                }
            }

            // First promotion: while isMarchPromoActive and the user is not new, opens the
            // timeline page once, marked by isspringsaleno24, and records the spring-sale time the
            // next branch compares against.
            if (DateUtils2.isMarchPromoActive() && !AppPrefs.isNewUser() && !AppPrefs.getBooleanPref("isspringsaleno24")) {
                activity.openVipPage(Constants.INSTANCE.getTIME_LINE(), activity);
                AppPrefs.setBooleanPref("isspringsaleno24", true);
                AppPrefs.setSpringSaleTime(System.currentTimeMillis());
                AppPrefs.setDialogTime(System.currentTimeMillis());
                return true;
            }
            // Second promotion also needs the promotion day and a spring-sale time on an earlier
            // day; if this outer condition holds but the inner one fails, the else-if branches
            // below are skipped and the result is false.
            if (DateUtils2.isMarchPromoActive() && !AppPrefs.isNewUser() && !AppPrefs.getBooleanPref("isspringsale24") && isPromotionDay) {
                if (System.currentTimeMillis() - AppPrefs.getSpringSaleTime() > 0 && !DateUtils2.isSameDay(System.currentTimeMillis(), AppPrefs.getSpringSaleTime())) {
                    activity.openVipPage(Constants.INSTANCE.getTIME_LINE(), activity);
                    AppPrefs.setBooleanPref("isspringsale24", true);
                    AppPrefs.setSpringSaleTime(System.currentTimeMillis());
                    AppPrefs.setDialogTime(System.currentTimeMillis());
                    return true;
                }
            } else if (!MainApplication.Companion.requireInstance().isPremium() && !AppPrefs.getBooleanPrefOr("is_promotion_intent", false) && installTime >= 1296000000L && (promotionTime == 0 || (t > 0 && t <= 86400000L))) {
                // Reached only when the second-promotion condition is false: non-premium, no
                // is_promotion_intent, install age of at least 1296000000 ms (15 days), and
                // promotion_time unset or within the next 86400000 ms (24 hours). With neither
                // spring flag set, it opens on each eligible day.
                if (!AppPrefs.getBooleanPref("isspringsale24") && !AppPrefs.getBooleanPref("isspringsaleno24")) {
                    activity.openVipPage(Constants.INSTANCE.getTIME_LINE(), activity);
                    AppPrefs.setDialogTime(System.currentTimeMillis());
                    return true;
                }
                // After a spring promotion, reopens only when more than 432000000 ms (5 days) have
                // passed since the recorded spring-sale time.
                if (System.currentTimeMillis() - AppPrefs.getSpringSaleTime() > 432000000L) {
                    activity.openVipPage(Constants.INSTANCE.getTIME_LINE(), activity);
                    AppPrefs.setDialogTime(System.currentTimeMillis());
                    return true;
                }
            } else if (!preferences.getBgPermission() && installTime >= 432000000L) {
                // Background permission dialog, once, after 432000000 ms (5 days) of install age,
                // reached only when both promotion conditions above are false.
                showBackgroundPermissionDialog(activity);
                AppPrefs.setDialogTime(System.currentTimeMillis());
                preferences.setBgPermission(true);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * True when the stored dialog time is earlier than now and on a different day; a stored time
     * in the future, e.g. after the clock moved back, yields false and blocks prompts.
     */
    private static boolean isNotSameDayAsLastRecord() {
        return System.currentTimeMillis() - AppPrefs.getDialogTime() > 0 && !DateUtils2.isSameDay(System.currentTimeMillis(), AppPrefs.getDialogTime());
    }

    /**
     * Uses dialog_confirm as the action (index 0) and dialog_cancel as index 1; both labels are
     * always set and given their alpha, e.g. 0.5 draws a button half transparent.
     */
    public static AlertDialog showGeneralDialog(Activity activity, String title, String desc, String leftText, String rightText, float leftAlpha, float rightAlpha, DialogActionCallback callback) {

        try {
            if (activity != null) {
                currentDialog = createDialog(activity, R.layout.dialog_general, R.id.dialog_cancel, R.id.dialog_confirm, callback);
                if (currentDialog != null) {
                    TextView titleView = currentDialog.findViewById(R.id.dialog_title);
                    TextView descView = currentDialog.findViewById(R.id.dialog_desc);
                    TextView left = currentDialog.findViewById(R.id.dialog_cancel);
                    TextView right = currentDialog.findViewById(R.id.dialog_confirm);
                    if (titleView != null) titleView.setText(title);
                    if (descView != null) {
                        if (!StringUtils.isEmpty(desc)) {
                            descView.setText(desc);
                            descView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (left != null) {
                        left.setText(leftText);
                        left.setAlpha(leftAlpha);
                    }
                    if (right != null) {
                        right.setText(rightText);
                        right.setAlpha(rightAlpha);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return currentDialog;
    }

    /**
     * Uses no custom button text (0) and the shared ratePopupStyle; an exception counts as not
     * shown, which showPromotionIfNeeded handles like a skipped popup.
     */
    public static boolean showRatePrompt(Activity activity, @StringRes int titleResId) {
        try {
            return showRatePopup(activity, titleResId, 0, ratePopupStyle);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Logs rate_popup_show before asking FiveStarDialog, so the event is recorded even when show
     * returns false. Ratings one to four open the feedback email, five opens the store listing for
     * this package, and onRatingLater does nothing.
     */
    public static boolean showRatePopup(final Activity activity, int titleResId, int buttonResId, int style) {
        Analytics.getInstance().logEvent("rate_popup_show");

        return FiveStarDialog.INSTANCE.show(activity, titleResId, buttonResId, new FiveStarDialog.RatingListener() {
            @Override
            public void onRateOne() {
                sendFeedback(activity);
                Analytics.getInstance().logEvent("rate_popup_to_feedback");
            }

            @Override
            public void onRateFive() {
                ShareUtil.openAppInStore(activity, MainApplication.Companion.requireInstance().getPackageName());
                Analytics.getInstance().logEvent("rate_popup_to_store");
            }

            @Override
            public void onDismissed() {
                Analytics.getInstance().logEvent("rate_popup_later");
            }

            @Override
            public void onRateTwo() {
                sendFeedback(activity);
                Analytics.getInstance().logEvent("rate_popup_to_feedback");
            }

            @Override
            public void onRatingLater() {

            }

            @Override
            public void onRateFour() {
                sendFeedback(activity);
                Analytics.getInstance().logEvent("rate_popup_to_feedback");
            }

            @Override
            public void onRateThree() {
                sendFeedback(activity);
                Analytics.getInstance().logEvent("rate_popup_to_feedback");
            }
        });
    }

    /**
     * Captures the current background drawable before opening, so cancelling can reload it and
     * post the general theme with false.
     */
    private static void showBackgroundPicker(final MainActivity activity) {
        final ThemeManager themeManager = ThemeManager.instance;
        final ImageView imageView = activity.findViewById(R.id.image_bg);
        final Drawable drawable = imageView.getDrawable();
        ThemeSelectDialog dialog = new ThemeSelectDialog(activity, new ThemeCallback() {
            @Override
            public void onCancel() {
                ImageLoader.with(activity).load(drawable).into(imageView);
                EventBus.getDefault().post(new NamedFlag(PreferenceUtil.instance.getGeneralTheme(), false));
            }

            @Override
            public void onConfirm(ThemeInfo theme, boolean isRed) {
                // isRed restarts ThemeActivity in a fresh task and saves the theme; otherwise only
                // three known theme keys change the background image, though the NamedFlag event
                // is posted for any key.
                if (isRed) {
                    Intent intent = new Intent(activity, ThemeActivity.class);
                    // NEW_TASK with CLEAR_TASK finishes every activity in the task, this
                    // MainActivity included, before ThemeActivity starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    PreferenceUtil.instance.setThemeRedShowed(true);
                    PreferenceUtil.instance.setGeneralTheme(theme.getTheme());
                } else {
                    String themeName = theme.getTheme();
                    if (themeName.equals(themeManager.getOrangeSunsetThemeKey())) {
                        imageView.setImageResource(R.drawable.home_bg_star_orange_sunsetpic);
                    } else if (themeName.equals(themeManager.getLavandulaThemeKey())) {
                        imageView.setImageResource(R.drawable.pic_lavandula);
                    } else if (themeName.equals(themeManager.getBluePic6ThemeKey())) {
                        imageView.setImageResource(R.drawable.home_bg_bluepic6);
                    }
                    EventBus.getDefault().post(new NamedFlag(themeName, true));
                }
            }
        });
        dialog.show();
    }

    /**
     * No close id and a null callback, so clicks on dialog_action do nothing unless the caller
     * wires them on the returned dialog.
     */
    public static AlertDialog showPermissionDialog(final Activity activity) {
        currentDialog = createDialog(activity, R.layout.dialog_permission_layout,
                0, R.id.dialog_action, null);
        return currentDialog;
    }

    /**
     * tv_cancel reports index 1 and tv_report index 0 to playErrorCallback, which has to dismiss
     * the dialog itself.
     */
    public static AlertDialog showPlayFailedDialog(final Activity activity, final DialogActionCallback playErrorCallback) {
        currentDialog = createDialog(activity, R.layout.dialog_play_failed,
                R.id.tv_cancel, R.id.tv_report, playErrorCallback);
        Analytics.getInstance().logEvent("play_failed_popup_show");
        return currentDialog;
    }

    /**
     * The action opens WidgetActivity and logs a click; either button then dismisses.
     */
    public static AlertDialog showWidgetGuideDialog(final Activity activity) {
        currentDialog = createDialog(activity, R.layout.dialog_widget_guild_layout,
                R.id.dialog_close, R.id.dialog_action, new DialogActionCallback() {
                    @Override
                    public void onButtonClick(AlertDialog dialog, int index) {
                        super.onButtonClick(dialog, index);

                        if (index == 0) {
                            Intent intent = new Intent(activity, WidgetActivity.class);
                            activity.startActivity(intent);
                            Analytics.getInstance().logEvent("widget_popup_click");
                        }
                        dialog.dismiss();
                    }
                });
        Analytics.getInstance().logEvent("widget_popup_show");

        return currentDialog;
    }

    // index: 0 = action button, 1 = close/cancel button, 2 = close icon
    public static class DialogActionCallback {
        /**
         * The default does nothing and never dismisses, so overrides must dismiss themselves, as
         * the ones in this class do after calling super.
         */
        public void onButtonClick(AlertDialog dialog, int index) {

        }
    }

}
