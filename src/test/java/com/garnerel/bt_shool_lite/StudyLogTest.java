/*
 * Checks the study log screen against the current month. A listen is inserted on the 5th, and the
 * grid's cell count and the position of day 5 are derived from DateTime. Tapping the 5th must list
 * that listen with poem name, source and date, while tapping the 6th empties the list. Last and
 * Next step months, with the current month as the upper limit; results depend on today's date.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The study log: this month's grid, stepping months, and the listens of a tapped day. */
@RunWith(RobolectricTestRunner.class)
public class StudyLogTest {

    @Test
    public void tappedDayShowsItsListensAndMonthsStep() throws Exception {
        startApp();
        String month = DateTime.getDate("yyyy-MM");
        // poem_id 3 is 登鹳雀楼 in the shipped data, and the date is stored as yyyy-MM-dd on the 5th
        // of this month.
        Config.Poetry.ExcSQL("insert into my_listen(id,poem_id,code,date) values(1,3,'古诗欣赏','" + month + "-05')");
        Activity log = open(new Intent(RuntimeEnvironment.getApplication(), ActivityStudylog.class));
        TextView title = log.findViewById(R.id.StudyDate);
        GridView grid = log.findViewById(R.id.StudyData);
        ListView listens = log.findViewById(R.id.LogData);
        String thisMonth = DateTime.Month(DateTime.getDate("yyyy-MM-dd"), false);
        waitFor(() -> title.getText().toString().equals(thisMonth) && grid.getAdapter() != null);
        // `lead` is the number of blank cells before the 1st, so the grid holds `lead` plus the
        // month's days; for example, lead 3 and 30 days give 33 cells.
        int lead = DateTime.DateToWeek2(month + "-01");
        assertEquals(lead + DateTime.getDaysByYearMonth(DateTime.GetYear(), Integer.parseInt(month.substring(5))),
                grid.getAdapter().getCount());

        // Day 5 sits 4 cells after the first day, at position `lead + 4`.
        View fifth = grid.getAdapter().getView(lead + 4, null, grid);
        assertEquals("5", ((TextView) fifth.findViewById(R.id.Btn)).getText().toString());
        tap(fifth.findViewById(R.id.Btn));
        waitFor(() -> listens.getAdapter().getCount() == 1);
        View row = listens.getAdapter().getView(0, null, listens);
        assertEquals("登鹳雀楼", ((TextView) row.findViewById(R.id.LogName)).getText().toString());
        assertEquals("来自：古诗欣赏", ((TextView) row.findViewById(R.id.LogCode)).getText().toString());
        assertEquals("日期：" + month + "-05", ((TextView) row.findViewById(R.id.LogTDate)).getText().toString());

        // while a reload is on its way the list and the grid keep what they show
        tap(grid.getAdapter().getView(lead + 5, null, grid).findViewById(R.id.Btn));
        pending(log, 1);
        assertEquals(listens.getCount(), listens.getAdapter().getCount());
        waitFor(() -> listens.getAdapter().getCount() == 0);

        // Last steps to the previous month, so the title changes away from `thisMonth`.
        tap(log.findViewById(R.id.Last));
        pending(log, 0);
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        waitFor(() -> !title.getText().toString().equals(thisMonth));
        tap(log.findViewById(R.id.Next));
        waitFor(() -> title.getText().toString().equals(thisMonth));
        // this month is the last one: Next stays
        tap(log.findViewById(R.id.Next));
        waitFor(() -> true);
        assertEquals(thisMonth, title.getText().toString());
    }
}
