/*
 * Reads and writes the app's settings, flags and counters in the SharedPreferences file
 * "pref_app", opened in private mode (0) through the application context on every call. Each named
 * accessor fixes a key and a default, then delegates to the generic get/set helpers. A getter and
 * its setter therefore work together only while both use exactly the same key string. Writes go
 * through apply(), so the in-memory value changes at once and the disk write happens in the
 * background.
 */
package better.musicplayer.util;

import android.content.SharedPreferences;

import better.musicplayer.MainApplication;

public class AppPrefs {
    /**
     * Falls back to -1 when no theme was stored, so callers can tell "never chosen" apart from a
     * real id of 0.
     */
    public static int getThemeId() {
        return getIntPrefOr("theme_id", -1);
    }

    public static boolean isVipBlack2022NotiShown() {
        return getBooleanPrefOr("vip_black_2022_noti_show", false);
    }

    public static boolean isVipChristmas2022NotiShown() {
        return getBooleanPrefOr("vip_christmas_2022_noti_show", false);
    }

    public static boolean isVipNewYear2022NotiShown() {
        return getBooleanPrefOr("vip_newyear_2022_noti_show", false);
    }

    public static boolean isVipThanks2022NotiShown() {
        return getBooleanPrefOr("vip_thanks_2022_noti_show", false);
    }

    /**
     * Defaults to true, so a fresh install counts as a new user until clearNewUser stores false.
     */
    public static boolean isNewUser() {
        return getBooleanPrefOr("newUser", true);
    }

    /**
     * True only when the stored promotion_time lies ahead of now by at most one day (86,400,000
     * ms). Example: stored now + 3,600,000 leaves a difference of 3,600,000, so the result is
     * true. With nothing stored the long reads 0, the difference is negative and the result is
     * false. A time already passed is also false.
     */
    public static boolean isPromotionWithinDay() {
        long currentTimeMillis = getLongPref("promotion_time") - System.currentTimeMillis();
        return currentTimeMillis > 0 && currentTimeMillis <= 86400000;
    }

    /**
     * Each setter opens the file again and saves one key with apply(). A read right after sees the
     * new value, but several keys set in a row are separate edits, each written to disk later.
     */
    public static void setFloatPref(String str, float f) {
        MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).edit().putFloat(str, f).apply();
    }

    public static void setIntPref(String str, int i) {
        MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).edit().putInt(str, i).apply();
    }

    public static void setLongPref(String str, long j) {
        MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).edit().putLong(str, j).apply();
    }

    public static void setStringPref(String str, String str2) {
        MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).edit().putString(str, str2).apply();
    }

    public static void setBooleanPref(String str, boolean z) {
        MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).edit().putBoolean(str, z).apply();
    }

    /**
     * Reads 0 when never set, through getLongPref's fallback.
     */
    public static long getAliveServiceReportTime() {
        return getLongPref("aliveServiceReportTime");
    }

    public static String getBuyPlace() {
        return getStringPref("buyplace");
    }

    public static long getDialogTime() {
        return getLongPref("dialogTime");
    }

    public static int getEntryPlayerTimes() {
        return getIntPrefOr("entry_player_times", 0);
    }

    public static int getEntryTimes() {
        return getIntPrefOr("entry_times", 0);
    }

    public static long getFirstTime() {
        return getLongPref("firstTime");
    }

    public static float getFloatPref(String str, float f) {
        return MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).getFloat(str, f);
    }

    /**
     * Falls back to 0 when the key is missing; getIntPrefOr lets the caller choose the fallback
     * instead.
     */
    public static int getIntPref(String str) {
        return MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).getInt(str, 0);
    }

    public static int getIntPrefOr(String str, int i) {
        return MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).getInt(str, i);
    }

    public static int getInterShowCount() {
        return getIntPref("inter_show_count");
    }

    public static long getLongPref(String str) {
        return MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).getLong(str, 0);
    }

    public static long getLongPrefOr(String str, long j) {
        return MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).getLong(str, j);
    }

    public static String getResourceConfig() {
        return getStringPref("resource_config");
    }

    public static String getLanguageSelect() {
        return getStringPref("language_select");
    }

    /**
     * Unlike every other accessor here, opens the preference file named by the argument rather
     * than "pref_app".
     */
    public static SharedPreferences getPrefs(String str) {
        return MainApplication.Companion.getContext().getSharedPreferences(str, 0);
    }

    public static int getShowPurchaseTimes() {
        return getIntPrefOr("show_purchase_times", 0);
    }

    /**
     * Null when no skin has been stored.
     */
    public static String getSkinId() {
        return getStringPrefOr("skin_id", null);
    }

    public static long getSpringSaleTime() {
        return getLongPref("spring_sale_time");
    }

    /**
     * Null when the key is missing; getStringPrefOr takes the fallback from the caller.
     */
    public static String getStringPref(String str) {
        return MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).getString(str, null);
    }

    public static String getStringPrefOr(String str, String str2) {
        return MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).getString(str, str2);
    }

    /**
     * Falls back to the four-letter text "null", not a null reference, so an unset background
     * never reads as null.
     */
    public static String getThemeBg() {
        return getStringPrefOr("theme_bg", "null");
    }

    /**
     * False until setBillFirst stores true, because getBooleanPref falls back to false.
     */
    public static boolean isBillFirst() {
        return getBooleanPref("bill_first");
    }

    public static void setBillFirst(boolean z) {
        setBooleanPref("bill_first", z);
    }

    public static void setAliveServiceReportTime(long j) {
        setLongPref("aliveServiceReportTime", j);
    }

    public static boolean getBooleanPref(String str) {
        return MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).getBoolean(str, false);
    }

    public static boolean getBooleanPrefOr(String str, boolean z) {
        return MainApplication.Companion.getContext().getSharedPreferences("pref_app", 0).getBoolean(str, z);
    }

    /**
     * Writes false under "newUser" whatever the argument is; after this, isNewUser returns false.
     */
    public static void clearNewUser(boolean z) {
        setBooleanPref("newUser", false);
    }

    public static void setBuyPlace(String str) {
        setStringPref("buyplace", str);
    }

    public static void setDialogTime(long j) {
        setLongPref("dialogTime", j);
    }

    public static void setEntryPlayerTimes(int i) {
        setIntPref("entry_player_times", i);
    }

    public static void setEntryTimes(int i) {
        setIntPref("entry_times", i);
    }

    public static void setFirstOpen(boolean z) {
        setBooleanPref("firstOpen", z);
    }

    public static void setFirstTime(long j) {
        setLongPref("firstTime", j);
    }

    /**
     * Stored under "inter_show_count", the same key getInterShowCount reads with a fallback of 0.
     */
    public static void setInterShowCount(int i) {
        setIntPref("inter_show_count", i);
    }

    public static void setNotifyRecordTime(long j) {
        setLongPref("notify_record_time", j);
    }

    public static void setRateFirst(boolean z) {
        setBooleanPref("rateFirst", z);
    }

    public static void setRateFull(boolean z) {
        setBooleanPref("rateFull", z);
    }

    public static void setResourceConfig(String str) {
        setStringPref("resource_config", str);
    }

    public static void setShowPurchaseTimes(int i) {
        setIntPref("show_purchase_times", i);
    }

    public static void setSkinId(String str) {
        setStringPref("skin_id", str);
    }

    public static void setSpringSaleTime(long j) {
        setLongPref("spring_sale_time", j);
    }

    public static void setThemeBg(String str) {
        setStringPref("theme_bg", str);
    }

    public static void setVipBlack2022NotiShown(boolean z) {
        setBooleanPref("vip_black_2022_noti_show", z);
    }

    public static void setVipChristmas2022NotiShown(boolean z) {
        setBooleanPref("vip_christmas_2022_noti_show", z);
    }

    public static void setVipNewYear2022NotiShown(boolean z) {
        setBooleanPref("vip_newyear_2022_noti_show", z);
    }

    public static void setVipThanks2022NotiShown(boolean z) {
        setBooleanPref("vip_thanks_2022_noti_show", z);
    }

    /**
     * Both this and isRateFirst read with a fallback of false, so each stays false until its
     * setter stores true.
     */
    public static boolean isFirstOpen() {
        return getBooleanPref("firstOpen");
    }

    public static boolean isRateFirst() {
        return getBooleanPref("rateFirst");
    }
}
