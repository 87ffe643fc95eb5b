/*
 * Reads calendar fields of a Date in the default time zone, compares two millisecond instants by
 * year, month and day, and checks whether the current time falls on fixed promotion days. Every
 * field lookup goes through getCalendarField, which builds a fresh Calendar on each call. One
 * event check consults AppPrefs first, and the promotion-window check also consults the billing
 * state in MainApplication.
 */
package better.musicplayer.util;

import better.musicplayer.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {
    static String ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    static {
        new SimpleDateFormat(ISO_DATE_PATTERN, Locale.getDefault());
    }


    /**
     * The result is the same time of day one day ahead, not the next midnight; Calendar carries
     * the change over month and year ends.
     */
    public static long getTomorrowMillis(){

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long getCutoffMillis(){
        Calendar calendar = Calendar.getInstance();
        // The month argument is zero-based, which is why one is subtracted. set does not reset
        // MILLISECOND, so the result keeps the current millisecond value.
        calendar.set(2023, 4-1, 11, 0, 0, 0);
        return calendar.getTimeInMillis();
    }
    /**
     * 获取月中的天(1~31)
     *
     * @param date Date
     *
     * @return int
     */
    public static int getDayOfMonth(Date date) {
        return getCalendarField(date, Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取日期的小时
     *
     * @param date Date
     *
     * @return int
     */
    public static int getHourOfDay(Date date) {
        return getCalendarField(date, Calendar.HOUR_OF_DAY);
    }

    /**
     * Each call works on its own new Calendar, so no Calendar state is shared between callers or
     * threads.
     */
    private static int getCalendarField(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    /**
     * 获取月份
     * 从0开始
     *
     * @param date Date
     *
     * @return int
     */
    public static int getMonth(Date date) {
        return getCalendarField(date, Calendar.MONTH);
    }
    /**
     * 获取年份
     *
     * @return int
     */
    public static int getYear(Date date) {
        return getCalendarField(date, Calendar.YEAR);
    }
    public static Boolean isChristmasDay() {
        // When the promotion-within-day flag in AppPrefs is set, the method returns false before
        // the current date is read.
        if (AppPrefs.isPromotionWithinDay()) {
            return false;
        }
        Date date = new Date(System.currentTimeMillis());
        int year = getYear(date);
        int month = getMonth(date);
        int day = getDayOfMonth(date);
        int hour = getHourOfDay(date);

        // True only on one fixed day of one fixed year, at any hour; the month value is
        // zero-based, as it is in getMonth.
        if (year == 2022 && month == 11 && day == 25 && hour >= 0) {
            return true;
        }
        return false;
    }
    public static Boolean isEventNovember29() {

        Date date = new Date(System.currentTimeMillis());
        int year = getYear(date);
        int month = getMonth(date);
        int day = getDayOfMonth(date);
        int hour = getHourOfDay(date);

        // Uses the same fixed-day test as isChristmasDay, but without the AppPrefs check.
        if (year == 2022 && month == 10 && day == 29 && hour >= 0) {
            return true;
        }
        return false;
    }

    public static Boolean isEventJanuary7() {

        Date date = new Date(System.currentTimeMillis());
        int year = getYear(date);
        int month = getMonth(date);
        int day = getDayOfMonth(date);
        int hour = getHourOfDay(date);

        if (year == 2023 && month == 0 && day == 7 && hour >= 0) {
            return true;
        }
        return false;
    }

    /**
     * The day of month is compared only after isSameMonth, which in turn requires the same year.
     * The same day number in different months or years therefore gives false.
     */
    public static boolean isSameDay(long millis1, long millis2) {
        Date date1 = new Date(millis1);
        Date date2 = new Date(millis2);
        int day1 = getDayOfMonth(date1);
        int day2 = getDayOfMonth(date2);

        if(!isSameMonth(millis1,millis2)){
            return false;
        }
        return day1 == day2;
    }

    public static boolean isSameMonth(long millis1, long millis2) {
        Date date1 = new Date(millis1);
        Date date2 = new Date(millis2);

        if(!isSameYear(millis1,millis2)){
            return false;
        }
        return getMonth(date1) == getMonth(date2);
    }

    public static boolean isSameYear(long millis1, long millis2) {
        Date date1 = new Date(millis1);
        Date date2 = new Date(millis2);

        return getYear(date1) == getYear(date2);
    }
    public static Boolean isEventNovember24() {

        Date date = new Date(System.currentTimeMillis());
        int year = getYear(date);
        int month = getMonth(date);
        int day = getDayOfMonth(date);
        int hour = getHourOfDay(date);

        if (year == 2022 && month == 10 && day == 24 && hour >= 0) {
            return true;
        }
        return false;
    }

    public static boolean isMarchPromoActive() {
        Date date = new Date(System.currentTimeMillis());
        int year = getYear(date);
        int month = getMonth(date);
        int day = getDayOfMonth(date);

        // && binds tighter than ||, so the window is either one fixed day or the days of the
        // following month before a fixed day.
        if(year == 2023 && month == 3-1 && day == 31||(year == 2023 && month ==3 && day < 12)){
            MainApplication application = MainApplication.Companion.getInstance();
            // Inside the window, the result is true while billing is not ready yet or no purchase
            // is active.
            return !application.isBillingReady() || !application.isPurchaseActive();
        }
        return false;
    }

}
