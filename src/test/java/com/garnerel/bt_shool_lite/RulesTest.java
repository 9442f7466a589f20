/*
 * Tests Html's page builders and DbManager's queries directly against the shipped poem database.
 * Most tests call `startApp` first so that `Config.Poetry` is open, then compare generated HTML by
 * counting tags and matching fragments. The user-image test works on files under `Config.db_url3 +
 * Config.db_url`.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melnovio.config.Config;
import com.melnovio.config.DateTime;
import com.melnovio.config.DbManager;
import com.melnovio.config.Html;
import com.melnovio.config.ImgAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Html's page builders and DbManager's queries, on the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    static int count(String text, String part) {
        // Quoting makes the part match literally. Limit -1 keeps trailing empty pieces, so
        // count("<h3>a<h3>", "<h3>") splits into "", "a" and "" and gives 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void poemClausesPairWithTheirPinyin() throws Exception {
        startApp();
        Html html = new Html(RuntimeEnvironment.getApplication());
        // With pinyin, each clause of the text is paired with its pinyin clause: the pinyin goes
        // in h3 before the text in h5, and four clauses give four h3 tags.
        String jys = html.getPoemJU("床前明月光，疑是地上霜。举头望明月，低头思故乡。",
                "chuáng qián míng yuè guāng，yí shì dì shàng shuāng。jǔ tóu wàng míng yuè，dī tóu sī gù xiāng。");
        assertEquals(4, count(jys, "<h3>"));
        assertTrue(jys.contains("<p><h3>jǔ tóu wàng míng yuè，</h3><p><h5>举头望明月，</h5>"));

        // every shipped poem splits into as many pinyin clauses as text clauses
        Cursor poems = Config.Poetry.Query("select content, content_py from bt_poem");
        // Each poem's text serves as the assertion message, so a failure names the poem whose
        // clause counts differ.
        while (poems.moveToNext()) {
            String page = html.getPoemJU(poems.getString(0), poems.getString(1));
            assertEquals(poems.getString(0), count(page, "<h5>"), count(page, "<h3>"));
            assertFalse(poems.getString(0), page.contains("<h3></h3>"));
        }
        poems.close();

        // two clauses a paragraph, an odd last one alone
        String goose = html.getPoemJU("鹅，鹅，鹅，曲项向天歌。白毛浮绿水，");
        assertEquals(3, count(goose, "<p><h5>"));
        assertTrue(goose.startsWith("<p><h5>鹅，鹅，</h5></p>"));
        assertTrue(goose.endsWith("<p><h5>白毛浮绿水，</h5></p>"));
    }

    @Test
    public void sentenceTopHighlightsTheChosenEra() {
        Html html = new Html(RuntimeEnvironment.getApplication());
        // SentenceTop is a colon-separated list of nine era labels. Only the chosen era gets the
        // highlight colour, inside a span. Other eras such as "其他" are plain links, and no "{"
        // placeholder may remain.
        String[] items = RuntimeEnvironment.getApplication().getString(R.string.SentenceTop).split(":");
        assertEquals(9, items.length);
        String top = html.getSentenceTop("宋代", items);
        assertEquals(1, count(top, "background-color:#026102"));
        assertTrue(top.contains("<a href=\"v::6\" style=\" text-decoration:none;\" ><span"));
        assertTrue(top.contains("<a href=\"v::8\" style=\" text-decoration:none;\">其他</a>"));
        assertFalse(top.contains("{"));
    }

    @Test
    public void calendarDaysBeforeTodayClickWithTheirOwnDate() {
        String calendar = new Html(RuntimeEnvironment.getApplication()).CalendarHtml();
        String[] today = DateTime.getDate("yyyy-MM-dd").split("-");
        // Days are zero-padded to two digits in the click target; on the first of the month the
        // loop runs no times.
        for (int day = 1; day < Integer.parseInt(today[2]); day++) {
            String date = today[0] + "-" + today[1] + "-" + (day < 10 ? "0" : "") + day;
            assertTrue(date, calendar.contains("getClick('date::" + date + "')\">" + day + "</td>"));
        }
    }

    @Test
    public void savedUserImageIsTheUsersOwnAndOnlyThenReplacesIt() throws Exception {
        File folder = new File(Config.db_url3 + Config.db_url + "/UsetTopImage");
        folder.mkdirs();
        File photo = new File(folder, "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Saving a jpg writes me.png at the same 40 by 30 size beside it and deletes the jpg.
        ImgAction.saveMyBitmap(RuntimeEnvironment.getApplication(), photo.getPath());
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, "me.png").getPath());
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        assertFalse(photo.exists());

        // a png is saved in its own place, and stays
        ImgAction.saveMyBitmap(RuntimeEnvironment.getApplication(), new File(folder, "me.png").getPath());
        assertEquals(40, BitmapFactory.decodeFile(new File(folder, "me.png").getPath()).getWidth());
    }

    @Test
    public void examListScoresEachExamByItsRightAnswers() throws Exception {
        startApp();
        Html html = new Html(RuntimeEnvironment.getApplication());
        // An empty exam table yields the "no records" text.
        assertTrue(html.getExamList("").contains("还没有测验记录。"));

        // The 75 here shows as a time of 00:01:15, so it is a count of seconds; the exam has 3
        // questions.
        Config.Poetry.ExcSQL("insert into exam values(20261201080000,'20261201测一测','2026-12-01',75,'古体诗',3)");
        for (int right : new int[]{0, 0, 1}) {
            Config.Poetry.ExcSQL("insert into exam_list(question_id,IsRight,ExamCode) values(1," + right + ",20261201080000)");
        }
        String list = html.getExamList("");
        // Two of the three rows have IsRight 0, and 66 is 2 * 100 / 3 truncated, so IsRight 0
        // counts as a right answer.
        assertTrue(list.contains("rowspan=\"5\">66</td>"));
        assertTrue(list.contains("范围：古体诗") && list.contains("用时：00:01:15") && list.contains("题数：共3道题"));
    }

    @Test
    public void databaseIsCopiedOnceAndQueriesReadIt() throws Exception {
        startApp();
        Config.Poetry.ExcSQL("insert into my_listen(id,poem_id,code,date) values(7,4,'听古诗',null)");
        // A second DbManager on the same file sees the row just inserted through Config.Poetry, so
        // the database is not copied again from R.raw.poem.
        DbManager again = new DbManager(RuntimeEnvironment.getApplication(), R.raw.poem, "poem.db");
        assertEquals(7, again.getNumber("select id from my_listen"));
        // getNumber gives 0 both when no row matches and when the one value is SQL null.
        assertEquals(0, again.getNumber("select id from my_listen where id=8"));
        assertEquals(0, again.getNumber("select max(id) from my_listen where id=8"));
        // For a SQL null, getData returns the text "null" while getData2 returns Java null.
        assertEquals("null", again.getData("select date from my_listen"));
        assertNull(again.getData2("select date from my_listen"));

        // QueryArray returns the shipped 10 rows when the column count matches; asking for 2
        // columns when only one is selected returns null.
        assertEquals(10, again.QueryArray("select poem_id, title from bt_poem", 2).size());
        assertNull(again.QueryArray("select poem_id from bt_poem", 2));
        // The map holds the last row read, so ordering by poem_id puts 游子吟 in it.
        Map<String, Object> last = again.QueryMap("select title from bt_poem order by poem_id", 1);
        assertEquals("游子吟", last.get("title"));
    }
}
