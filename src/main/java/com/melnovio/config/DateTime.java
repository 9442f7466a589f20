/*
 * Static helpers that read the clock, convert between Date objects and yyyy-MM-dd or yyyy-MM-dd
 * HH:mm:ss text, and turn day counts into display labels and calendar cell lists. Most methods
 * build a fresh SimpleDateFormat per call and share no state except the WEEK table. Higher-level
 * methods chain the lower ones. The label builders parse with strToDateLong, reformat with
 * dateToStrLong and count days with getTwoDay. The month grids combine getDaysOfTheMonth,
 * DateToWeek2, getFormDays, DateYunSuan and MyStudyLogData. Parse failures are mostly absorbed and
 * yield 0, null, the current time or a default string instead of an exception.
 */
package com.melnovio.config;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The annotation silences Android lint about SimpleDateFormat built without a Locale; these
 * formatters use the device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class DateTime {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) gives 0 and Saturday (7) gives 6;
     * DateToWeek and DateToWeek2 read it.
     */
    public static int[] WEEK = {0, 1, 2, 3, 4, 5, 6};

    /**
     * 获取指定格式日期
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDate(String kind) {

        // kind is a SimpleDateFormat pattern, e.g. "yyyy-MM" gives text like "2024-05"; an invalid
        // pattern makes the constructor throw IllegalArgumentException.
        Date currentTime = new Date();// 得到当前系统时间
        SimpleDateFormat formatter = new SimpleDateFormat(kind); // 将日期时间格式化
        String dateString = formatter.format(currentTime); // 将Date类型转成指定格式String类型

        return dateString;

    }


    /**
     * 得到当前年
     *
     * @return
     */
    public static int GetYear() {
        // Full year in the default time zone, such as 2024.
        Calendar a = Calendar.getInstance();
        int Year = a.get(Calendar.YEAR);

        return Year;
    }


    /**
     * 得到本月有多少天
     *
     * @return
     */
    public static int getCurrentMonthDay() {
        // roll changes only the DATE field and wraps inside the month, so going back from day 1
        // lands on the month's last day without moving to the previous month as add would; in
        // April this gives 30.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.DATE, 1); // 把日期设置为当月第一天
        a.roll(Calendar.DATE, -1); // 日期回滚一天，也就是最后一天
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 得到每月有多少天
     *
     * @return
     */
    public static int getDaysByYearMonth(int year, int month) {
        // month is 1-based and becomes Calendar's 0-based MONTH. Setting DATE to 1 before the
        // fields resolve keeps a current day such as the 31st from spilling into the next month:
        // year 2023, month 2 gives Feb 1, then the roll wraps to 28.
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);//把日期设置为当月第一天
        a.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static Date getNowDate() {
        // Formatting and parsing back drops the milliseconds, so the result is now truncated to
        // the whole second.
        Date currentTime = new Date();// 得到当前系统时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 将日期时间格式化
        String dateString = formatter.format(currentTime); // 将Date类型转成指定格式String类型
        ParsePosition pos = new ParsePosition(0);
        Date currentTime_2 = formatter.parse(dateString, pos); // 将String类型转成指定格式Date类型

        return currentTime_2;
    }

    public static String GetTime(int m) {
        return "";
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getStringDate() {

        // Same text as getDate("yyyy-MM-dd HH:mm:ss"); the label helpers pass it to getTwoDay as
        // the value for now.
        Date currentTime = new Date();// 得到当前系统时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 将日期时间格式化
        String dateString = formatter.format(currentTime); // 将Date类型转成指定格式String类型
        return dateString;

    }

    /**
     * 将长时间格式字符串转换为时间 yyyy-MM-dd HH:mm:ss
     *
     * @param strDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static Date strToDateLong(String strDate) {
        // The ParsePosition overload returns null instead of throwing when the text does not
        // match, and text after the seconds is ignored; some callers hand this result straight to
        // dateToStrLong.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * 将长时间格式时间转换为字符串 yyyy-MM-dd HH:mm:ss
     *
     * @param dateDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToStrLong(Date dateDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(dateDate);
        return dateString;
    }

    /**
     * 相隔多少毫秒
     *
     * @param start
     * @param end
     * @return
     */
    public static long GetSecond(String start, String end) {
        // Both strings must be yyyy-MM-dd HH:mm:ss. The result is end minus start in milliseconds,
        // negative when end is earlier: 10:00:00 to 10:01:30 gives 90000. A parse failure is
        // printed and leaves 0.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long result = 0;
        try {
            Date s = formatter.parse(start);
            Date e = formatter.parse(end);
            result = e.getTime() - s.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 两个日期 yyyy-MM-dd 相隔的天数 (sj1 - sj2)
     *
     * @param sj1
     * @param sj2
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static int getTwoDay(String sj1, String sj2) {
        // Only the leading yyyy-MM-dd part of each string is read, so full date-time strings also
        // work and each parses to midnight. The difference is divided by one day and truncated
        // toward zero: "2024-03-10" minus "2024-03-07" gives 3. A parse failure is swallowed and
        // yields 0.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date date = myFormatter.parse(sj1);
            Date mydate = myFormatter.parse(sj2);
            day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
        }
        return (int) day;
    }

    /**
     * 将日期转换为字符串yyyy-MM-dd
     *
     * @param dateDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToStr(Date dateDate) {
        // Date part only, the same text dateToStrLong2 produces.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(dateDate);
        return dateString;
    }

    /**
     * 将时间转换为字符床 HH:MM 格式
     *
     * @param currentTime
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeShort(Date currentTime) {

        // 24-hour clock with two-digit fields, e.g. "08:05"; rtnHols splits this on the colon.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(currentTime); // 将Date类型转成指定格式String类型
        return dateString;

    }

    /**
     * 返回星期几
     */

    public static int DateToWeek(int num) {
        // Date.setDate is lenient: 0 means the previous month's last day and each negative step
        // goes one day further back, so num = 0 checks that last day and num = 2 the day two
        // before it.
        Date date = new Date();
        date.setDate(-num);

        Calendar ca = Calendar.getInstance();
        ca.setTime(date);

        int dayIndex = ca.get(Calendar.DAY_OF_WEEK);
        // Out-of-range values fall back to 0, the same value Sunday yields.
        if (dayIndex < 1 || dayIndex > 7) {
            return 0;
        }
        return WEEK[dayIndex - 1];
    }

    /**
     * An empty string means today; otherwise d must start with yyyy-MM-dd, e.g. "2024-05-01", a
     * Wednesday, gives 3. A parse failure returns 0, the same value as Sunday.
     */
    public static int DateToWeek2(String d) {
        Date date;
        if (!d.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(d);
            } catch (Exception e) {
                return 0;
            }
        } else {
            date = new Date();
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        int dayIndex = ca.get(Calendar.DAY_OF_WEEK);
        if (dayIndex < 1 || dayIndex > 7) {
            return 0;
        }
        return WEEK[dayIndex - 1];
    }

    /**
     * 将长时间格式时间转换为字符串 yyyy-MM-dd
     *
     * @param dateDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToStrLong2(Date dateDate) {
        // Output is identical to dateToStr; the list builders call this one.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(dateDate);
        return dateString;
    }

    /**
     * 将时间转换为当月首日字符串 yyyy-MM-01
     *
     * @param dateDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToStrLong3(Date dateDate) {
        // Keeps the formatted year and month and forces the day to 01: any Date in May 2024 gives
        // "2024-05-01". Because of this, any day clamping from month arithmetic in GetYuerId never
        // shows.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(dateDate);
        String[] str = dateString.split("-");
        return str[0] + "-" + str[1] + "-01";

    }

    /**
     * 截至今天的前num天日期
     *
     * @param num
     * @return
     */
    public static ArrayList<Map<String, Object>> GetDateNum(int num) {
        // Entries run oldest first and end with today: for num = 3 on 2024-05-02, i = 0 subtracts
        // 2 days, giving 2024-04-30, 2024-05-01 and 2024-05-02. A num of zero or less gives an
        // empty list.
        ArrayList<Map<String, Object>> Date = new ArrayList<Map<String, Object>>();
        String NewYue = getDate("yyyy-MM");
        for (int i = 0; i < num; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -(num - i - 1));
            String date = dateToStrLong2(cal.getTime());
            String[] str = date.split("-");
            map.put("date", date);
            // IsYue is the string "true" only when the date contains the current yyyy-MM, so in
            // the example 2024-04-30 gets "false"; day holds the two-digit text such as "30".
            if (date.indexOf(NewYue) != -1) {
                map.put("IsYue", "true");
            } else {
                map.put("IsYue", "false");
            }
            map.put("day", str[2]);
            Date.add(map);
        }
        return Date;
    }

    /**
     * 当前时间前面七天或其他
     */
    public static String GetDateNum2(String d, int num) {
        // d must be yyyy-MM-dd and a parse failure returns null; the date num days before d is
        // then pushed further back by a step chosen from its distance to today.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date Ndate;
        try {
            Ndate = myFormatter.parse(d);
        } catch (Exception e) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(Ndate);
        cal.add(Calendar.DATE, -num);
        String date = dateToStrLong2(cal.getTime());
        // Num is the number of days from date to today, negative if date lies in the future.
        int Num = getTwoDay(getDate("yyyy-MM-dd"), date);
        int n = 0;

        // For Num 0 to 27 the bands put the result 28 to 34 days before today: Num 7 gets n = 21,
        // total 28; Num 13 gets 21, total 34. A negative Num also takes 28, and 28 or more keeps n
        // at 0 so date comes back unchanged.
        if (Num < 7) {
            n = 28;
        } else if (Num < 14) {
            n = 21;
        } else if (Num < 21) {
            n = 14;
        } else if (Num < 28) {
            n = 7;
        }
        try {
            Ndate = myFormatter.parse(date);
        } catch (Exception e) {
            return null;
        }
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(Ndate);
        cal2.add(Calendar.DATE, -n);
        String date2 = dateToStrLong2(cal2.getTime());
        return date2;
    }

    /**
     * 从指定日期起的num天日期，到今天为止
     */
    public static ArrayList<Map<String, Object>> GetDateNum3(int num, String d) {
        ArrayList<Map<String, Object>> Date = new ArrayList<Map<String, Object>>();
        String NewYue = getDate("yyyy-MM");
        String NewDate = getDate("yyyy-MM-dd");
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date Ndate;
        try {
            // An unparsable d returns null rather than an empty list.
            Ndate = myFormatter.parse(d);
        } catch (Exception e) {
            return null;
        }
        // Adds one day per entry starting at d itself, with the same date, IsYue and day keys as
        // GetDateNum; num of zero or less gives an empty list.
        for (int i = 0; i < num; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            Calendar cal = Calendar.getInstance();
            cal.setTime(Ndate);
            cal.add(Calendar.DATE, i);
            String date = DateTime.dateToStrLong2(cal.getTime());
            String[] str = date.split("-");
            map.put("date", date);
            if (date.indexOf(NewYue) != -1) {
                map.put("IsYue", "true");
            } else {
                map.put("IsYue", "false");
            }
            map.put("day", str[2]);
            Date.add(map);
            // The loop stops right after today's entry, so d = 2024-04-29 with num = 10 on
            // 2024-05-02 yields four entries, while a d later than today never matches and gets
            // all num entries.
            if (date.equals(NewDate)) {
                break;
            }
        }
        return Date;
    }

    /**
     * 返回从本月到2013-12的每月首日
     */
    public static String[] GetYuerId() {
        // Counts months back from the current one until the month start equals "2013-12-01", so
        // num includes both ends: 3 when the current month is 2014-02 (2014-02-01, 2014-01-01,
        // 2013-12-01).
        int num = 0;
        Boolean isFor = true;
        while (isFor) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -num);
            String date = DateTime.dateToStrLong3(cal.getTime());
            if (date.equals("2013-12-01")) {
                isFor = false;
            }
            num += 1;
        }

        // The second pass fills the array newest first, with index 0 holding the current month's
        // first day.
        String[] str = new String[num];
        for (int i = 0; i < num; i++) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -i);
            String date = DateTime.dateToStrLong3(cal.getTime());
            str[i] = date;
        }
        return str;
    }

    /**
     * 获取之间时间
     *
     * @param DateStr
     * @return
     */
    public static String GetDateTime2(String DateStr) {
        // Day counts calendar days from the stored date to now. strToDateLong needs yyyy-MM-dd
        // HH:mm:ss, and dateToStrLong turns the result back into text that getTwoDay reads by date
        // part only.
        String NewDate = DateTime.getStringDate();
        Date Cdate = DateTime.strToDateLong(DateStr);
        String CDate = DateTime.dateToStrLong(Cdate);
        int Day = DateTime.getTwoDay(NewDate, CDate);
        String s = "";
        // Day values up to 1, including yesterday and future dates, read as today; 2 or 3 give
        // "近2天" or "近3天"; 4 to 6 this week; 7 to 29 and 30 to 59 the two month labels; 60 or more
        // the plain yyyy-MM-dd date.
        if (Day <= 1) {
            s = "今天";
        } else if (Day <= 3) {
            s = "近" + Day + "天";
        } else if (Day < 7) {
            s = "本周";
        } else if (Day < 30) {
            s = "近一个月";
        } else if (Day < 60) {
            s = "一个月前";
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            s = formatter.format(Cdate);
        }
        return s;
    }

    /**
     * 获取之间时间
     *
     * @param DateStr
     * @return
     */
    public static String GetDateTime(String DateStr) {
        String s = "";
        String NewDate = DateTime.getStringDate();
        Date NDate = DateTime.strToDateLong(NewDate);
        Date Cdate = DateTime.strToDateLong(DateStr);
        String CDate = DateTime.dateToStrLong(Cdate);
        int Day = DateTime.getTwoDay(NewDate, CDate);
        // Day 0 or less (same day or a future date) goes to rtnHols for an hour or minute label; 1
        // to 29 give "近N天"; 30 to 365 count whole 30-day blocks, so 95 gives "近3月"; beyond that
        // the date itself.
        if (Day <= 0) {
            s = rtnHols(NDate, Cdate);
        } else if (Day < 30) {
            s = "近" + Day + "天";
        } else if (Day < 366) {
            s = "近" + (Day / 30) + "月";
        } else {
            s = DateTime.dateToStr(Cdate);
        }
        return s;
    }

    /**
     * Compares only the HH:mm times of day of timeQ and timeH and ignores their dates; GetDateTime
     * calls it only when the day difference is 0 or less.
     */
    public static String rtnHols(Date timeQ, Date timeH) {
        String Time1 = DateTime.getTimeShort(timeQ);
        String Time2 = DateTime.getTimeShort(timeH);
        String[] str1 = Time1.split(":");
        String[] str2 = Time2.split(":");
        int MM1 = 0;
        // A leading zero is stripped before parsing, so "00" becomes "0"; each time becomes
        // minutes since midnight, e.g. "09:05" gives 545.
        if (str1[0].indexOf("0") == 0) {
            MM1 += Integer.parseInt(str1[0].substring(1, str1[0].length())) * 60;
        } else {
            MM1 += Integer.parseInt(str1[0]) * 60;
        }

        if (str1[1].indexOf("0") == 0) {
            MM1 += Integer.parseInt(str1[1].substring(1, str1[1].length()));
        } else {
            MM1 += Integer.parseInt(str1[1]);
        }

        int MM2 = 0;
        if (str2[0].indexOf("0") == 0) {
            MM2 += Integer.parseInt(str2[0].substring(1, str2[0].length())) * 60;
        } else {
            MM2 += Integer.parseInt(str2[0]) * 60;
        }

        if (str2[1].indexOf("0") == 0) {
            MM2 += Integer.parseInt(str2[1].substring(1, str2[1].length()));
        } else {
            MM2 += Integer.parseInt(str2[1]);
        }
        // The integer division runs before the widening to double, so n holds whole hours. 14:30
        // against 12:20 is 130 minutes, n = 2, giving "2小时前". 80 minutes gives n = 1, which is not
        // above 1, so "80分钟前" is used. A later timeH gives a negative count.
        double n = (MM1 - MM2) / 60;
        String t = "";
        if (n > 1) {
            int aa = (int) n;
            t = aa + "小时前";
        } else {
            int aa = (MM1 - MM2);
            t = aa + "分钟前";
        }
        return t;
    }

    public static String GetTwoDate(String t) {
        String NewDate = DateTime.getStringDate();
        String s = "";

        return s;
    }

    /**
     * 取当前小时数
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static int getDateToHours() {

        // Hour 0 to 23 in the default time zone, the same value GetHours returns.
        Date currentTime = new Date();// 得到当前系统时间
        int Hours = currentTime.getHours();
        return Hours;
    }

    /* 距离指定时间的剩余时长，格式 HH:mm:ss */
    public static String Services_Close_Time(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        // Now is formatted and parsed back so that both instants are whole seconds before the
        // subtraction.
        String NewTime = dateFormat.format(curDate);
        String result = "00:00:00";
        try {
            long startTime = dateFormat.parse(time).getTime();
            long endTime = dateFormat.parse(NewTime).getTime();
            // compar is the time left in milliseconds. Formatting it as a Date in GMT makes the
            // epoch offset read as a duration: 5,025,000 ms gives "01:23:45". HH wraps every 24
            // hours, so 25 hours left shows "01:00:00". A past time or a parse failure keeps
            // "00:00:00".
            long compar = startTime - endTime;
            if (compar > 0) {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "HH:mm:ss", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                result = formatter.format(new Date(compar));
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return result;
    }

    /**
     * 截取当前小时数
     *
     * @return
     */
    public static int GetHours() {
        Date date = new Date();
        return date.getHours();
    }

    /**
     * 得到VIP插件天数
     *
     * @param VipOverDay
     * @return
     */
    public static String GetVipDay(String VipOverDay) {
        String NewDate = DateTime.getStringDate();
        Date Cdate = DateTime.strToDateLong(VipOverDay);
        String CDate = DateTime.dateToStrLong(Cdate);
        // Day is expiry minus today in days, the reverse order of the other labels. 0 means the
        // expiry falls today and picks the first message; 1 to 5 show the count, e.g. 3 gives
        // "Vip插件还有3天就过期了哦"; above 5 reports it in use.
        int Day = DateTime.getTwoDay(CDate, NewDate);
        String s = "";
        if (Day == 0) {
            s = "Vip插件将在明天结束";
        } else if (Day <= 5) {
            s = "Vip插件还有" + Day + "天就过期了哦";
        } else {
            s = "Vip插件使用中";
        }
        return s;
    }

    /**
     * 根据出生日期返回月数或岁数
     *
     * @param date
     * @return
     */
    public static String getBirthday(String date) {
        String NewDate = DateTime.getStringDate();
        Date Cdate = DateTime.strToDateLong(date);
        String CDate = DateTime.dateToStrLong(Cdate);
        int Day = DateTime.getTwoDay(NewDate, CDate);
        // Day is the number of days since birth. Below 365 it is shown in 30-day months, so 100
        // gives "3月"; from 365 on in 365-day years, so 800 gives "2岁". The initial "0岁" is always
        // replaced.
        int year = Day / 365;
        String num = "0岁";
        if (Day < 365) {
            num = (Day / 30) + "月";
        } else {
            num = year + "岁";
        }
        return num;
    }

    public static boolean GetVipDay2(String d) {
        String NewDate = DateTime.getStringDate();
        Date Cdate = DateTime.strToDateLong(d);
        String CDate = DateTime.dateToStrLong(Cdate);
        // True only when the expiry date is at least one calendar day after today; expiring today
        // returns false.
        int Day = DateTime.getTwoDay(CDate, NewDate);
        if (Day > 0) {
            return true;
        }
        return false;
    }

    /**
     * 得到当月的所有天数
     *
     * @param date
     * @return
     */

    public static ArrayList<Map<String, Object>> MyDate(String date) {
        ArrayList<Map<String, Object>> Data = new ArrayList<Map<String, Object>>();
        String Date = DateTime.getDate("yyyy-MM-dd");
        String Date2 = DateTime.getDate("yyyy-MM-dd");
        // An empty date means the current month; otherwise date must be yyyy-MM-dd. Date2 stays
        // today and is used to mark cells that are not in the future.
        if (!date.equals("")) {
            Date = date;
        }
        int DaysOfMonth = DateTime.getDaysOfTheMonth(Date);
        String[] d = Date.split("-");
        // week is the weekday of the 1st, 0 for Sunday, and so also the number of previous-month
        // cells before it; ForDate is the month's last day.
        int week = DateTime.DateToWeek2(d[0] + "-" + d[1] + "-" + "01");
        Date ForDate = DateTime.getFormDays(Date);
        // For May 2024 the 1st is a Wednesday, so week = 3 and 34 cells are built; the first
        // offset of 33 takes May 31 back to Sunday, April 28.
        for (int i = 0; i < DaysOfMonth + week; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The offsets shrink by one per cell, so the cells run forward in time and the last
            // cell is ForDate, the month's last day.
            String da = DateTime.DateYunSuan(ForDate, DaysOfMonth + week - i - 1);
            String da2 = da.split("-")[2];
            map.put("txt", da2);
            map.put("date", da);
            // The "is" key is "OK" for dates on or before today and "NO" for later ones.
            if (MyStudyLogData(da, Date2)) {
                map.put("is", "OK");
            } else {
                map.put("is", "NO");
            }
            Data.add(map);
        }
        return Data;
    }

    /**
     * date must be yyyy-MM-dd with a numeric day, and its month text is reused as given in the
     * generated dates; WeekDay from DateToWeek2 is the number of blank leading cells.
     */
    public static ArrayList<Map<String, Object>> MyDate1(String date) {
        ArrayList<Map<String, Object>> Data = new ArrayList<Map<String, Object>>();
        String[] time = date.split("-");
        int WeekDay = DateTime.DateToWeek2(time[0] + "-" + time[1] + "-" + "01");
        int MaxDay = DateTime.getDaysByYearMonth(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
        for (int i = 1; i <= WeekDay + MaxDay; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The first WeekDay cells are blank padding. The day cells after them carry
            // yyyy-MM-dd dates, the form my_listen stores, for example "2024-05-03".
            if (i <= WeekDay) {
                map.put("txt", "");
                map.put("date", "");
                map.put("is", "OK");
                map.put("click", "OK");
                Data.add(map);
            } else {
                String s = "OK";
                // Days before the day in date get "NO": for "2024-05-03", days 1 and 2 are "NO"
                // and day 3 onward "OK". Padding cells are "OK" with click "OK", while day cells
                // have click "NO".
                if ((i - WeekDay) < Integer.parseInt(time[2])) {
                    s = "NO";
                }
                // txt holds an Integer here but an empty String in padding cells, so readers must
                // handle both types.
                map.put("txt", (i - WeekDay));
                map.put("date", time[0] + "-" + time[1] + "-" + (i - WeekDay < 10 ? "0" : "") + (i - WeekDay));
                map.put("is", s);
                map.put("click", "NO");
                Data.add(map);
            }
        }
        return Data;
    }

    /**
     * 处理日期加减
     *
     * @param ForDate
     * @param num
     * @return
     */
    public static String DateYunSuan(Date ForDate, int num) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        date.setTime(ForDate);
        // Setting DATE to the current day minus num relies on Calendar's lenient normalisation:
        // May 31 with num 33 becomes day -2, which resolves to April 28. A negative num moves
        // forward.
        date.set(Calendar.DATE, date.get(Calendar.DATE) - num);
        String da = "";
        try {
            // The format-parse-format round trip produces yyyy-MM-dd text; on a ParseException the
            // result stays empty.
            da = DateTime.dateToStrLong2(dft.parse(dft.format(date.getTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return da;
    }

    /**
     * 处理月份加减
     *
     * @param ForDate
     * @param num
     * @return
     */
    public static String MonthYunSuan(Date ForDate, int num) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        date.setTime(ForDate);
        // Adding months keeps the day of month where the month has it, else takes its last day:
        // March 31 minus 1 becomes the last day of February.
        date.add(Calendar.MONTH, -num);
        String da = "";
        try {
            // Same round trip as DateYunSuan; a negative num moves forward by months.
            da = DateTime.dateToStrLong2(dft.parse(dft.format(date.getTime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return da;
    }

    /**
     * 得到当前月有多少天
     *
     * @param date
     * @return
     */
    public static int getDaysOfTheMonth(String date) {
        // GetDate falls back to the current time when the text does not parse, so bad input yields
        // the current month's length; February 2024 gives 29.
        Date Ndate = DateTime.GetDate(date);
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(Ndate);
        int days = rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);
        return days;
    }

    /**
     * 字符串转换成日期
     *
     * @param d
     * @return
     */
    public static Date GetDate(String d) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // The new Date() default survives a parse failure, so bad input means now with its time of
        // day, while a good parse gives midnight.
        Date date = new Date();
        try {
            date = myFormatter.parse(d);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 将日期的日设为日历允许的最大值
     */
    public static Date getFormDays(String d) {
        // An unparsable d acts as the current time through GetDate.
        Date date = DateTime.GetDate(d);
        Calendar calendar = convert(date);
        // getActualMaximum gives the largest day this month has: 2024-02-10 becomes 2024-02-29.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    private static Calendar convert(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 显示为英文月份
     *
     * @param str
     * @param IsSX
     * @return
     */
    public static String Month(String str, Boolean IsSX) {
        String date = "";
        String[] Date = str.split("-");

        // IsSX picks the short month, a newline and the day ("2024-05-03" gives "May\n03");
        // otherwise it picks the full month and the year ("May 2024"). The true branch needs three
        // dash-separated parts and the false branch two.
        if (IsSX) {
            date = EnglishMonthSX(Date[1]) + "\n" + Date[2];
        } else {
            date = EnglishMonth(Date[1]) + " " + Date[0];
        }
        return date;
    }

    /**
     * 显示为英文月份
     *
     * @param month
     * @return
     */
    public static String EnglishMonth(String month) {
        String str = "";
        // Accepts zero-padded and bare month numbers; any text matching none of the first eleven,
        // "12" but also invalid input, yields December.
        if (month.equals("01") || month.equals("1")) {
            str = "January";
        } else if (month.equals("02") || month.equals("2")) {
            str = "February";
        } else if (month.equals("03") || month.equals("3")) {
            str = "March";
        } else if (month.equals("04") || month.equals("4")) {
            str = "April";
        } else if (month.equals("05") || month.equals("5")) {
            str = "May";
        } else if (month.equals("06") || month.equals("6")) {
            str = "June";
        } else if (month.equals("07") || month.equals("7")) {
            str = "July";
        } else if (month.equals("08") || month.equals("8")) {
            str = "August";
        } else if (month.equals("09") || month.equals("9")) {
            str = "September";
        } else if (month.equals("10")) {
            str = "October";
        } else if (month.equals("11")) {
            str = "November";
        } else {
            str = "December";
        }
        return str;
    }

    /**
     * 显示为英文月份缩写
     *
     * @param month
     * @return
     */
    public static String EnglishMonthSX(String month) {
        String str = "";
        // Same matching as EnglishMonth, with "Dec" for any unmatched text.
        if (month.equals("01") || month.equals("1")) {
            str = "Jan";
        } else if (month.equals("02") || month.equals("2")) {
            str = "Feb";
        } else if (month.equals("03") || month.equals("3")) {
            str = "Mar";
        } else if (month.equals("04") || month.equals("4")) {
            str = "Apr";
        } else if (month.equals("05") || month.equals("5")) {
            str = "May";
        } else if (month.equals("06") || month.equals("6")) {
            str = "Jun";
        } else if (month.equals("07") || month.equals("7")) {
            str = "Jul";
        } else if (month.equals("08") || month.equals("8")) {
            str = "Aug";
        } else if (month.equals("09") || month.equals("9")) {
            str = "Sep";
        } else if (month.equals("10")) {
            str = "Oct";
        } else if (month.equals("11")) {
            str = "Nov";
        } else {
            str = "Dec";
        }
        return str;
    }

    /**
     * 返回自2013-04起到本月的各月日期
     *
     * @return
     */
    public static String[] MyStudyLogData() {
        String str[] = null;
        Date date1 = GetDate("2013-04-01");
        Date date2 = GetDate(DateTime.getDate("yyyy-MM-dd"));
        int MonthNum = 0;
        // Date.getYear counts from 1900 and getMonth from 0, and both offsets cancel in the
        // difference, giving months from April 2013 to the current month: 3 in July 2013.
        MonthNum = (((date2.getYear() - date1.getYear()) * 12) + date2.getMonth()) - date1.getMonth();
        str = new String[MonthNum];
        // Entries run oldest first and end with today's own date. In July 2013, taking today as
        // the 15th, they are 2013-05-15, 2013-06-15 and 2013-07-15. MonthYunSuan clamps days that
        // a month lacks.
        for (int i = 0; i < MonthNum; i++) {
            str[i] = DateTime.MonthYunSuan(date2, MonthNum - i - 1);
        }
        return str;
    }

    /**
     * 判断d1是否不晚于d2（按天）
     *
     * @param d1
     * @param d2
     */
    public static Boolean MyStudyLogData(String d1, String d2) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = ft.parse(d1);
            Date date2 = ft.parse(d2);
            // Both dates parse to midnight. Equal dates give 0 days and true; d1 one day after d2
            // gives -1 and false. A parse failure is printed and returns false.
            long diff = date2.getTime() - date1.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            if (days >= 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 取得 考试面板 时间
     *
     * @param num
     * @return
     */
    public static String _ExamTime(int num) {
        String result = "00:00:00";
        // num is a count of seconds, e.g. 3725 gives "01:02:05"; zero or less stays "00:00:00".
        if (num > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "HH:mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            // DateFormat.format takes the boxed int as epoch milliseconds, and GMT makes it read
            // as a duration. 86400 seconds or more wraps the hour, and the int product num * 1000
            // overflows for num above 2147483.
            result = formatter.format(num * 1000);
        }
        return result;
    }
}
