/*
 * Drives the find screen through the shared activity host helpers. Each test opens ActivityFind
 * with an SQL fragment in its "sql" extra and waits until the list page in the WebData view is
 * fully written. It then counts the rows by their "poemid::" links. Filtering comes either from
 * that extra or from typing into the ClearEditText, whose right-hand clear mark shows only while
 * the box holds text.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melnovio.myview.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The find screen: the list, its filters, the search box with its clear mark, and opening a poem. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    /**
     * The sql extra is a fragment that begins with " and", so an empty string means no filter.
     * Waiting for "</body>" keeps a test from reading a half-built page.
     */
    static Activity find(String sql) throws Exception {
        startApp();
        Activity find = open(new Intent(RuntimeEnvironment.getApplication(), ActivityFind.class).putExtra("sql", sql));
        waitFor(() -> page(find, R.id.WebData).contains("</body>"));
        return find;
    }

    static int rows(Activity find) {
        // The -1 limit keeps trailing empty pieces, so the result is the number of occurrences. A
        // page "x poemid::1 y poemid::2" splits into three pieces and gives 2.
        return page(find, R.id.WebData).split("poemid::", -1).length - 1;
    }

    @Test
    public void typingNarrowsAndClearMarkBringsAllBack() throws Exception {
        Activity find = find("");
        assertEquals(10, rows(find));
        ClearEditText box = find.findViewById(R.id.filter_edit);
        // Compound drawable index 2 is the right-hand one, the clear mark, and it is absent while
        // the box is empty.
        assertNull(box.getCompoundDrawables()[2]);

        box.setText("李白");
        waitFor(() -> rows(find) == 3);
        String page = page(find, R.id.WebData);
        assertTrue(page.contains("静夜思") && page.contains("望庐山瀑布") && page.contains("赠汪伦"));
        assertNotNull(box.getCompoundDrawables()[2]);

        pass(100);
        long t = SystemClock.uptimeMillis();
        // Touches the middle of the right padding area, where the clear mark is drawn. For
        // example, a width of 300 with 60 of right padding gives x = 270.
        float x = box.getWidth() - box.getTotalPaddingRight() / 2f, y = box.getHeight() / 2f;
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("", box.getText().toString());
        assertNull(box.getCompoundDrawables()[2]);
        waitFor(() -> rows(find) == 10);
    }

    @Test
    public void categoryFilterAndRowOpensPoem() throws Exception {
        Activity find = find(" and poem_id in (select poem_id from bt_poem where class_id=2)");
        assertEquals(3, rows(find));
        assertTrue(page(find, R.id.WebData).contains("九月九日忆山东兄弟"));

        link(find, R.id.WebData, "poemid::8");
        assertEquals("8", started(find, PoetryPlay.class).getStringExtra("poemId"));
        assertTrue(find.isFinishing());
    }

    @Test
    public void quickTypingLeavesNoWaitingDialogAndShowsTheLastInput() throws Exception {
        Activity find = find("");
        int before = ShadowDialog.getShownDialogs().size();
        ClearEditText box = find.findViewById(R.id.filter_edit);
        box.setText("李");
        box.setText("李白");
        waitFor(() -> rows(find) == 3 && !ShadowDialog.getLatestDialog().isShowing());
        // Real time for a search started by the shorter first input to finish, so any late result
        // for it has arrived before the count is checked.
        Thread.sleep(200);
        pass(100);
        assertEquals(3, rows(find));
        for (Dialog waiting : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            assertFalse(waiting.isShowing());
        }
    }

    @Test
    public void searchWithNoMatchShowsEmptyList() throws Exception {
        Activity find = find("");
        ((ClearEditText) find.findViewById(R.id.filter_edit)).setText("没有这首诗'");
        waitFor(() -> rows(find) == 0 && page(find, R.id.WebData).contains("</body>"));
    }
}
