/*
 * Builds and posts local notifications. showNotification chooses a title and subtitle by numeric
 * type (new songs, rotating night or morning messages, a long-absence reminder, or
 * end-of-promotion notices), serializes the songs to JSON and passes a NotifyData to
 * showNotificationData. That method decodes the stored image id and calls postNotification, which
 * sets up a channel on Android O and later, builds the notification and posts it. Several types
 * also update counters or shown-flags in PreferenceUtil and AppPrefs, and most log an Analytics
 * event.
 */
package better.musicplayer.util;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import better.musicplayer.bean.NotifyData;
import better.musicplayer.model.Song;

import com.google.gson.Gson;

import common.PendingIntentFlags;

import java.util.ArrayList;

import musicplayer.mp3player.musicapp.R;

import analytics.Analytics;

public class NotificationHelper {
    /**
     * Types outside 1 to 8 match no case and leave both title and subtitle empty, but are still
     * posted.
     */
    @SuppressLint("StringFormatInvalid")
    public static void showNotification(Context context,ArrayList<Song> songs,int type){
        String title = "";
        String sub = "";
        switch (type){
            case 1:
                // One song gets the singular title; more songs get the plural title with the count
                // formatted by NumberFormatUtil in locale digits.
                if(songs.size() == 1){
                    title = context.getResources().getString(R.string.noti_new_song_title);
                }else{
                    title = context.getResources().getString(R.string.noti_new_songs_title,NumberFormatUtil.formatNumber(songs.size())+"");

                }
                StringBuilder nameBuilder = new StringBuilder();
                for (int i = 0; i < songs.size(); i++ ){
                    Song song = songs.get(i);
                    String path = song.getData();
                    // The name is the text after the last slash. A path with no slash gives -1 + 1
                    // = 0, so the whole path is kept; for example, "/music/a.mp3" gives "a.mp3".
                    String name = path.substring(path.lastIndexOf("/") + 1);

                    // Commas go between names with no trailing comma, for example "a.mp3,b.mp3".
                    if(i == songs.size() -1
                            ){
                        nameBuilder.append(name);
                    }else{
                        nameBuilder.append(name).append(",");
                    }
                }
                sub = nameBuilder.toString();
                Analytics.getInstance().logEvent("notif_show_new_song");
                break;
            case 2:

                // The stored counter modulo 4 picks one of four text pairs; a counter of 5 gives
                // flag 1, the second pair. The counter is incremented after use, so the next night
                // notification moves on to the following pair.
                int flag = (int) (PreferenceUtil.INSTANCE.getShowNotiNightTimes() % 4);
                switch (flag){
                    case 0:
                        title = context.getResources().getString(R.string.noti_night_title1);
                        sub = context.getResources().getString(R.string.noti_night_sub1);
                        break;
                    case 1:
                        title = context.getResources().getString(R.string.noti_night_title2);
                        sub = context.getResources().getString(R.string.noti_night_sub2);
                        break;
                    case 2:
                        title = context.getResources().getString(R.string.noti_night_title3);
                        sub = context.getResources().getString(R.string.noti_night_sub3);
                        break;
                    case 3:
                        title = context.getResources().getString(R.string.noti_night_title4);
                        sub = context.getResources().getString(R.string.noti_night_sub4);
                        break;
                }
                Analytics.getInstance().logEvent("notif_show_new_night");
                PreferenceUtil.INSTANCE.setShowNotiNightTimes(PreferenceUtil.INSTANCE.getShowNotiNightTimes()+1);
                break;
            case 3:
                // The morning texts rotate the same way, but over three pairs, so a counter of 5
                // gives flag 2, the third pair.
                flag = (int) (PreferenceUtil.INSTANCE.getShowNotiDayTimes() % 3);
                switch (flag){
                    case 0:
                        title = context.getResources().getString(R.string.noti_day_title1);
                        sub = context.getResources().getString(R.string.noti_day_sub1);
                        break;
                    case 1:
                        title = context.getResources().getString(R.string.noti_day_title2);
                        sub = context.getResources().getString(R.string.noti_day_sub2);
                        break;
                    case 2:
                        title = context.getResources().getString(R.string.noti_day_title3);
                        sub = context.getResources().getString(R.string.noti_day_sub3);
                        break;
                }
                Analytics.getInstance().logEvent("notif_show_new_morning");
                PreferenceUtil.INSTANCE.setShowNotiDayTimes(PreferenceUtil.INSTANCE.getShowNotiDayTimes()+1);
                break;

            case 4:
                title = context.getResources().getString(R.string.noti_long_time_title);
                sub = context.getResources().getString(R.string.noti_long_time_sub);
                Analytics.getInstance().logEvent("notif_show_new_3days");
                break;
            // Types 5 to 8 record in AppPrefs that the matching notice has been shown. Types 5 and
            // 6 leave the subtitle empty, and type 8 reuses the christmas subtitle string.
            case 5:
                title = context.getResources().getString(R.string.black_end_noti);
                AppPrefs.setVipBlack2022NotiShown(true);
                break;
            case 6:
                title = context.getResources().getString(R.string.thanks_end_noti);
                AppPrefs.setVipThanks2022NotiShown(true);
                break;
            case 7:
                title = context.getResources().getString(R.string.christmas_end_noti);
                sub = context.getResources().getString(R.string.christmas_end_noti_sub);

                AppPrefs.setVipChristmas2022NotiShown(true);
                break;
            case 8:
                title = context.getResources().getString(R.string.newyear_end_noti);
                sub = context.getResources().getString(R.string.christmas_end_noti_sub);
                AppPrefs.setVipNewYear2022NotiShown(true);
                break;

        }
        // The image id is 0 and the songs are stored as a Gson JSON string, for every type.
        NotifyData notifyData = new NotifyData();
        notifyData.setNoti_title(title);
        notifyData.setNoti_description(sub);
        notifyData.setLocal_notify_img(0);
        notifyData.setType(type);
        Gson gson = new Gson();
        String json = gson.toJson(songs);
        notifyData.setNoti_songs(json);
        showNotificationData(context, notifyData);
    }


    public static void showNotificationData(Context context, NotifyData notifyData){

        int imageId = notifyData.getLocal_notify_img();
        // When the id does not decode to a bitmap, postNotification gets null and builds the
        // notification without a large icon.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),imageId);
        postNotification(context,notifyData,bitmap);
    }

    /**
     * 显示通知
     */

    public static void postNotification(Context context, NotifyData notifyData, Bitmap bitmap) {
        try {

            // The id is fixed, so each post replaces the previous notification shown through this
            // helper.
            int NOTIFY_ID = 2001;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sticker_local");
            PendingIntent pendingIntent;
            // The request code is fixed; the tap action comes from notifyData.getActionIntent(),
            // with flags from PendingIntentFlags.
            pendingIntent = PendingIntent.getActivity(context, 20002, notifyData.getActionIntent(), PendingIntentFlags.getFlags());
            String title = notifyData.getNoti_title();


            String content = notifyData.getNoti_description();
            // Channels exist only from Android O on. Type 1 gets a high-importance channel with
            // vibration and lights, and the builder is switched to it. Other types create
            // "sticker_local", which the Builder constructor already names. Creating a channel
            // that already exists does not change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notifyData.getType() == 1) {
                    NotificationChannel notificationChannel = new NotificationChannel("sticker_local_high", "sticker_local_high", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableVibration(true);
                    notificationChannel.enableLights(true);
                    manager.createNotificationChannel(notificationChannel);
                    builder.setChannelId("sticker_local_high");
                } else {
                    NotificationChannel notificationChannel = new NotificationChannel("sticker_local", "sticker_local", NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(notificationChannel);
                }
            }
            // The two chains differ only by the setLargeIcon(bitmap) call. Keep every other setting identical
            // in both.
            if (bitmap != null) {
                // Priority 2 is PRIORITY_MAX, which older Android versions use in place of channel
                // importance. The vibration pattern is a 0 ms delay, 100 ms on, 100 ms off and 100
                // ms on.
                builder.setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(bitmap)
                        .setPriority(2)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setAutoCancel(true)
                        .setShowWhen(true)
                        .setVibrate(new long[]{0, 100, 100, 100});
            } else {

                builder.setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pendingIntent)
                        .setPriority(2)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setAutoCancel(true)
                        .setShowWhen(true)
                        .setVibrate(new long[]{0, 100, 100, 100});

            }

            manager.notify(NOTIFY_ID, builder.build());
            // The record time is saved only after notify returns. Any exception goes to the catch
            // below, so a failed post leaves the record time unchanged.
            AppPrefs.setNotifyRecordTime(System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
