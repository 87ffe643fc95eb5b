/*
 * Runs as a scheduled job that logs an analytics event and then may post one seasonal
 * notification. onStartJob initialises analytics, logs "app_job_active" and calls checkReminders
 * with the application instance, then finishes the job synchronously whatever happens.
 * checkReminders checks its date tests in a fixed order and posts the notification for the first
 * one whose shown flag is still unset.
 */
package better.musicplayer.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import better.musicplayer.MainApplication;
import better.musicplayer.util.AppPrefs;
import better.musicplayer.util.DateUtils2;
import better.musicplayer.util.NotificationHelper;
import analytics.Analytics;

public class HourJobService extends JobService {

    public static final String TAG = HourJobService.class.getSimpleName();

    /**
     * Because the branches form an else-if chain, when two date checks hold on the same day only
     * the earlier one can post. 24 * 60 * 60 * 1000L is 86,400,000 ms, and the L suffix keeps the
     * product in long arithmetic. None of these branches sets a shown flag itself.
     */
    public static void checkReminders(Context context) {
        // At most one seasonal notification, and only a day after the first-time stamp
        if (DateUtils2.isEventNovember29() && !AppPrefs.isVipBlack2022NotiShown()
                && System.currentTimeMillis() - AppPrefs.getFirstTime() >= 24 * 60 * 60 * 1000L) {
            NotificationHelper.showNotification(context, null, 5);
        } else if (DateUtils2.isEventNovember24() && !AppPrefs.isVipThanks2022NotiShown()
                && System.currentTimeMillis() - AppPrefs.getFirstTime() >= 24 * 60 * 60 * 1000L) {
            NotificationHelper.showNotification(context, null, 6);
        } else if (DateUtils2.isChristmasDay() && !AppPrefs.isVipChristmas2022NotiShown()
                && System.currentTimeMillis() - AppPrefs.getFirstTime() >= 24 * 60 * 60 * 1000L) {
            NotificationHelper.showNotification(context, null, 7);
        } else if (DateUtils2.isEventJanuary7() && !AppPrefs.isVipNewYear2022NotiShown()
                && System.currentTimeMillis() - AppPrefs.getFirstTime() >= 24 * 60 * 60 * 1000L) {
            NotificationHelper.showNotification(context, null, 8);
        }

    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Any exception from analytics or the reminder check is swallowed, so the finally block
        // still reports the job as done.
        try {
            Analytics.init();
            Analytics.getInstance().logEvent("app_job_active");
            checkReminders(MainApplication.Companion.getInstance());
        } catch (Exception ignore) {
        } finally {
            // Passing false asks the scheduler not to reschedule, and the later return of false
            // says no work is still running.
            jobFinished(params, false);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to retry the job if the system stops it early.
        return true;
    }
}
