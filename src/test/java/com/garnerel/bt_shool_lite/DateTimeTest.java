/*
 * Pins down DateTime's month grids, month arithmetic, month labels, quiz clock format and bounded
 * day list, using fixed dates whose weekdays are known plus one list built from today.
 */
package com.garnerel.bt_shool_lite;

import static org.junit.Assert.*;

import com.melnovio.config.DateTime;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/** DateTime's calendar helpers behind the study log, the quiz clock and the day lists. */
public class DateTimeTest {

    @Test
    public void monthGridHasLeadingBlanksAndPaddedDates() {
        // 2026-12-01 is a Tuesday: two blanks, then 31 days
        ArrayList<Map<String, Object>> december = DateTime.MyDate1("2026-12-15");
        // Weeks start on Sunday. A Tuesday start gives two blank cells and puts day d at index d +
        // 1, so there are 2 + 31 = 33 cells.
        assertEquals(33, december.size());
        // Blank cells carry an empty date and click OK; day cells carry the padded date, the day
        // number as an Integer and click NO.
        assertEquals("", december.get(1).get("date"));
        assertEquals("OK", december.get(1).get("click"));
        assertEquals("2026-12-01", december.get(2).get("date"));
        assertEquals("2026-12-05", december.get(6).get("date"));
        assertEquals(5, december.get(6).get("txt"));
        assertEquals("NO", december.get(6).get("click"));
        // The given day is the 15th: index 15 holds the 14th, marked NO, and index 16 holds the
        // 15th, marked OK.
        assertEquals("NO", december.get(15).get("is"));
        assertEquals("OK", december.get(16).get("is"));
        assertEquals("2026-12-31", december.get(32).get("date"));

        // 2026-02-01 is a Sunday: no blanks, 28 days
        ArrayList<Map<String, Object>> february = DateTime.MyDate1("2026-02-10");
        assertEquals(28, february.size());
        assertEquals("2026-02-01", february.get(0).get("date"));
    }

    @Test
    public void dayGridEndsOnTheMonthsLastDayAndMonthStepsKeepTheirMonth() throws Exception {
        // 2026-05-01 is a Friday: five days of April, then May 1 to 31
        ArrayList<Map<String, Object>> may = DateTime.MyDate("2026-05-20");
        // This grid fills the weekday cells before the first with the previous month's last days.
        // A Friday start gives five of them, so the first is at index 5 and the 31st at index 35.
        assertEquals(36, may.size());
        assertEquals("2026-04-26", may.get(0).get("date"));
        assertEquals("2026-05-01", may.get(5).get("date"));
        assertEquals("2026-05-31", may.get(35).get("date"));
        ArrayList<Map<String, Object>> february = DateTime.MyDate("2026-02-10");
        assertEquals("2026-02-01", february.get(0).get("date"));
        assertEquals("2026-02-28", february.get(27).get("date"));

        // from the 31st, one and two months back
        java.util.Date march31 = new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-31");
        // Each step is counted from the given date: one month back clamps to the shorter month's
        // last day, and two months back lands on a 31-day month and keeps the 31st.
        assertEquals("2026-02-28", DateTime.MonthYunSuan(march31, 1));
        assertEquals("2026-01-31", DateTime.MonthYunSuan(march31, 2));
    }

    @Test
    public void monthNamesAndQuizClock() {
        assertEquals("Dec\n05", DateTime.Month("2026-12-05", true));
        assertEquals("March 2026", DateTime.Month("2026-03-01", false));
        // Seconds become HH:mm:ss, so 3661 = 1 h + 1 min + 1 s.
        assertEquals("00:00:00", DateTime._ExamTime(0));
        assertEquals("00:00:59", DateTime._ExamTime(59));
        assertEquals("01:01:01", DateTime._ExamTime(3661));
    }

    @Test
    public void dayListStopsAtToday() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -2);
        ArrayList<Map<String, Object>> days = DateTime.GetDateNum3(5, day.format(start.getTime()));
        // Starting two days ago with room for five, the list stops after today: two days ago,
        // yesterday and today.
        assertEquals(3, days.size());
        assertEquals(DateTime.getDate("yyyy-MM-dd"), days.get(2).get("date"));
        assertEquals("true", days.get(2).get("IsYue"));
        start.add(Calendar.DATE, -10);
        // Starting twelve days back, the count of 2 is what limits the list.
        assertEquals(2, DateTime.GetDateNum3(2, day.format(start.getTime())).size());
        assertNull(DateTime.GetDateNum3(3, "not a date"));
    }
}
