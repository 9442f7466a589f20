/*
 * Runs whole quizzes on the app's poem database. begin picks a category and a count on the setup
 * wheels and starts; next opens whatever the previous screen started, once its question is shown;
 * the tests then answer, hand in, open the summary and the review, and list past exams. Drawn
 * questions live in Config.ExamData, with the current position in Config.ExamIndex, which the
 * tests also set directly to open a single question screen. Results are checked in the database
 * through Config.Poetry: exam_list rows for each exam and practice rows for each answer, where 0
 * in IsRight or sRight marks a right answer.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.myview.wheel.view.WheelCrossPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Timed quizzes: drawing the questions, answering, the summary, the review and the history. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /** Picks a category and a count on the quiz screen and starts; returns the screen. */
    static Activity begin(int category, int count) throws Exception {
        Activity exam = open(new Intent(RuntimeEnvironment.getApplication(), ActiityExam.class));
        WheelCrossPicker kinds = exam.findViewById(R.id.SizeWV), counts = exam.findViewById(R.id.SizeWV2);
        // The count wheel gets its values after the screen opens, so the test waits for them
        // before spinning.
        waitFor(() -> counts.getDisplayedValues() != null);
        if (category > 0) {
            // A category or count of 0 leaves that wheel where the screen put it.
            spin(kinds, category);
        }
        if (count > 0) {
            spin(counts, count);
        }
        tap(exam.findViewById(R.id.PtacticeStart));
        // it closes once it has drawn the questions and opened the first
        waitFor(exam::isFinishing);
        return exam;
    }

    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Activity next = open(intent);
        // An empty title means the question has not been loaded into the screen yet.
        waitFor(() -> !((TextView) next.findViewById(R.id.Title)).getText().toString().isEmpty());
        return next;
    }

    static Set<String> ids(List<Map<String, Object>> questions) {
        Set<String> ids = new HashSet<String>();
        for (Map<String, Object> q : questions) {
            ids.add(q.get("question_id").toString());
        }
        return ids;
    }

    /** A height of the 640-wide design, scaled to the screen. */
    static int top(int design) {
        // On a 480 px wide screen, a design height of 320 becomes 480 / 640 * 320 = 240.
        return (int) (Config.width / 640f * design);
    }

    static Set<String> ids(String where) {
        Set<String> ids = new HashSet<String>();
        // group_concat gives the matching ids as one comma-separated string, which is split back
        // into a set.
        for (String id : Config.Poetry.getData("select group_concat(question_id) from bt_train where " + where).split(",")) {
            ids.add(id);
        }
        return ids;
    }

    @Test
    public void quizAnsweredRightScores100AndReviewShowsEachOwnAnswer() throws Exception {
        startApp();
        Activity screen = begin(0, 0);
        // peek leaves the intent in place for next to take.
        assertEquals("test", shadowOf(screen).peekNextStartedActivity().getStringExtra("code"));
        // A copy of the drawn questions in the order they were asked, used both for the answers
        // and for checking the review.
        List<Map<String, Object>> asked = new ArrayList<Map<String, Object>>(Config.ExamData);
        for (int i = 0; i < 5; i++) {
            Activity question = next(screen);
            assertEquals(View.GONE, question.findViewById(R.id.Last).getVisibility());
            // Choice questions use a Top height of 350 design units and the others 320.
            assertEquals(top(question instanceof ExamKind3 ? 350 : 320), question.findViewById(R.id.Top).getLayoutParams().height);
            // The stored answer holds one letter for a choice question and comma-separated parts
            // for a typed one; on ExamKind2 the second part goes to Answer2.
            String key = asked.get(i).get("answer").toString();
            if (question instanceof ExamKind3) {
                tap(question.findViewById(key.equals("A") ? R.id.AnswerA : key.equals("B") ? R.id.AnswerB : R.id.AnswerC));
            } else {
                ((EditText) question.findViewById(R.id.Answer)).setText(key.split(",")[0]);
                if (question instanceof ExamKind2) {
                    ((EditText) question.findViewById(R.id.Answer2)).setText(key.split(",")[1]);
                }
            }
            // The fifth question's Next label differs from the label on the first four.
            assertEquals(i == 4 ? "交卷" : "下一题", ((TextView) question.findViewById(R.id.Next)).getText().toString());
            tap(question.findViewById(R.id.Next));
            screen = question;
        }

        // The last Next starts the summary, with the new exam's id as its extra.
        Intent summaryIntent = started(screen, ExamSummary.class);
        String examId = summaryIntent.getStringExtra("id");
        // All five exam_list rows for this exam hold the right answer as UserAnswer and have
        // IsRight 0.
        assertEquals(5, Config.Poetry.getNumber("select count(*) from exam_list where IsRight=0 and UserAnswer=answer and ExamCode=" + examId));
        // each answer is also logged once, right, against its own question
        assertEquals(ids(asked), ids("question_id in (select question_id from practice where sRight=0)"));
        assertEquals(5, Config.Poetry.getNumber("select count(*) from practice"));
        Activity summary = open(summaryIntent);
        waitFor(() -> !((TextView) summary.findViewById(R.id.Right)).getText().toString().isEmpty());
        assertEquals("100", ((TextView) summary.findViewById(R.id.Right)).getText().toString());
        assertEquals("题数：共5道题", ((TextView) summary.findViewById(R.id.Number)).getText().toString());
        assertEquals("范围：全部古诗", ((TextView) summary.findViewById(R.id.Range)).getText().toString());
        // The time follows the label as HH:mm:ss, so this prefix holds for any run under ten
        // minutes.
        assertTrue(((TextView) summary.findViewById(R.id.Time)).getText().toString().startsWith("用时：00:0"));

        // the review walks the questions in the order asked, each with its own answer
        tap(summary.findViewById(R.id.ExamSummaryDesc));
        waitFor(() -> shadowOf(summary).peekNextStartedActivity() != null);
        screen = summary;
        for (int i = 0; i < 5; i++) {
            Activity review = next(screen);
            Map<String, Object> q = asked.get(i);
            String key = q.get("answer").toString();
            assertEquals(q.get("question").toString(), ((TextView) review.findViewById(R.id.Title)).getText().toString());
            assertEquals(top(review instanceof ExamDescKind3 ? 350 : 320), review.findViewById(R.id.Top).getLayoutParams().height);
            // The review shows the whole stored answer after its label, with any parts still
            // joined by commas.
            assertEquals("正确答案：\n" + key, ((TextView) review.findViewById(R.id.PracticeAnswer)).getText().toString());
            if (!(review instanceof ExamDescKind3)) {
                assertEquals(key.split(",")[0], ((TextView) review.findViewById(R.id.Answer)).getText().toString());
            }
            if (review instanceof ExamDescKind2) {
                assertEquals(key.split(",")[1], ((TextView) review.findViewById(R.id.Answer2)).getText().toString());
            }
            if (i == 4) {
                tap(review.findViewById(R.id.Next));
                // The last review has nowhere to go: its Next shows the ExamMeg1 message and the
                // screen stays open, while the earlier ones finish.
                assertEquals(review.getString(R.string.ExamMeg1), message());
                assertFalse(review.isFinishing());
            } else {
                tap(review.findViewById(R.id.Next));
                assertTrue(review.isFinishing());
            }
            screen = review;
        }

        // Last on the first question only tells so
        Config.ExamIndex = 0;
        // A new screen of the last review's class, opened at index 0.
        Activity first = open(new Intent(screen, screen.getClass()));
        tap(first.findViewById(R.id.Last));
        assertEquals(first.getString(R.string.ExamMeg2), message());
    }

    @Test
    public void drawsMoreEqualOrFewerQuestionsThanAsked() throws Exception {
        startApp();
        // more in the category than asked: a random five of them
        begin(0, 0);
        assertEquals(5, Config.ExamData.size());
        assertEquals(5, ids(Config.ExamData).size());
        assertEquals(5, Config.RangeId);
        assertEquals("全部古诗", Config.RangeTxt);

        // as many as asked: all of them
        begin(4, 1);
        assertEquals(10, Config.ExamData.size());
        assertEquals(ids("poem_id in (select poem_id from bt_poem where author='李白')"), ids(Config.ExamData));

        // fewer: all of them, topped up from the other categories
        begin(3, 1);
        assertEquals(10, Config.ExamData.size());
        Set<String> drawn = ids(Config.ExamData);
        // There are ten distinct ids, so the top-up never repeats a question that was already
        // drawn.
        assertEquals(10, drawn.size());
        assertTrue(drawn.containsAll(ids("poem_id in (select poem_id from bt_poem where class_id=3)")));

        // a category whose filter names IsRight reads the log's sRight, in the count and the draw
        Config.Poetry.ExcSQL("insert into bt_kind values(7,'错题','question_id in (select question_id from practice where IsRight=1)',0)");
        // Five questions are logged with sRight 1; each row's id is set to its question id, so the
        // ids differ.
        Config.Poetry.ExcSQL("insert into practice(id,question_id,sRight,Date) select question_id,question_id,1,'2026-12-01' from bt_train limit 5");
        begin(6, 0);
        // Exactly the five logged questions are drawn.
        assertEquals(ids("question_id in (select question_id from practice where sRight=1)"), ids(Config.ExamData));
    }

    static Map<String, Object> question(String type) {
        Map<String, Object> q = new HashMap<String, Object>();
        // The type is pasted into the SQL, so a caller can append more conditions, as in "3 and
        // answer='C'"; the result is ordered by question_id.
        String id = Config.Poetry.getData("select question_id from bt_train where question_type=" + type + " order by question_id");
        for (String column : "question_id,question_type,poem_id,question,answer,answer_a,answer_b,answer_c".split(",")) {
            q.put(column, Config.Poetry.getData("select " + column + " from bt_train where question_id=" + id));
        }
        // answer2 is set to empty here; bt_train is not queried for it.
        q.put("answer2", "");
        return q;
    }

    @Test
    public void questionScreensLogTheirOwnAnswerAndKeepItAcrossAStop() throws Exception {
        startApp();
        // a choice is logged against the question it was made on, when leaving it
        Config.ExamData.clear();
        Config.ExamData.add(question("3"));
        Config.ExamData.add(question("1"));
        Config.ExamIndex = 0;
        String key = Config.ExamData.get(0).get("answer").toString();
        Activity choice = open(new Intent(RuntimeEnvironment.getApplication(), ExamKind3.class).putExtra("code", "test"));
        waitFor(() -> !((TextView) choice.findViewById(R.id.Title)).getText().toString().isEmpty());
        tap(choice.findViewById(key.equals("A") ? R.id.AnswerA : key.equals("B") ? R.id.AnswerB : R.id.AnswerC));
        tap(choice.findViewById(R.id.Next));
        // sRight is 0 there, and the whole table holds only this one row.
        assertEquals("0", Config.Poetry.getData("select group_concat(sRight) from practice where question_id=" + Config.ExamData.get(0).get("question_id")));
        assertEquals(1, Config.Poetry.getNumber("select count(*) from practice"));

        // a stopped screen stops its clock and starts it again, once, with the typed answer kept
        for (Class<?> kind : new Class<?>[]{ExamKind1.class, ExamKind2.class, ExamKind3.class}) {
            Config.ExamData.set(0, question(kind == ExamKind1.class ? "1" : kind == ExamKind2.class ? "2" : "3"));
            ActivityController<Activity> screen = controller(new Intent(RuntimeEnvironment.getApplication(), kind).putExtra("code", "test")).setup();
            Activity q = screen.get();
            // The clock is the screen's handler field with its runnable posted on it; both are
            // read by reflection.
            Field handler = kind.getDeclaredField("handler"), runnable = kind.getDeclaredField("runnable");
            Handler clock = (Handler) handler.get(q);
            Runnable tick = (Runnable) runnable.get(q);
            // hasCallbacks tells whether the tick is queued, that is, whether the clock is
            // running.
            waitFor(() -> clock.hasCallbacks(tick));
            EditText answer = q.findViewById(R.id.Answer);
            // Choice screens have no Answer field, so only the typed questions check the kept
            // text.
            if (answer != null) {
                answer.setText("白日");
            }
            screen.pause().stop();
            assertFalse(clock.hasCallbacks(tick));
            screen.restart().resume();
            waitFor(() -> clock.hasCallbacks(tick));
            if (answer != null) {
                assertEquals("白日", answer.getText().toString());
            }
        }
    }

    @Test
    public void reviewOfAnUnansweredChoiceShowsOnlyTheRightMark() throws Exception {
        startApp();
        Config.ExamData.clear();
        // The type text adds a condition that picks a choice question whose answer is C; nothing
        // has been answered for it.
        Config.ExamData.add(question("3 and answer='C'"));
        Config.ExamIndex = 0;
        Activity review = open(new Intent(RuntimeEnvironment.getApplication(), ExamDescKind3.class));
        waitFor(() -> !((TextView) review.findViewById(R.id.Title)).getText().toString().isEmpty());
        // the placeholder marks are one colour each: the row's mark is the right one
        BitmapDrawable mark = (BitmapDrawable) ((Button) review.findViewById(R.id.AnswerC)).getCompoundDrawablesRelative()[0];
        // The pixel at (32, 32) of the bitmap the drawable's bitmap was created from is compared
        // with the same pixel of the right-mark resource, decoded afresh.
        assertEquals(BitmapFactory.decodeResource(review.getResources(), R.mipmap.ic_answer_right).getPixel(32, 32),
                shadowOf(mark.getBitmap()).getCreatedFromBitmap().getPixel(32, 32));
    }

    @Test
    public void summaryScoresAllRightAs100ForAnyCount() throws Exception {
        startApp();
        // The exam row holds 75 in IsValid, so a summary showing 100 does not come from that
        // column; it comes from the fifteen exam_list rows, all of them IsRight 0.
        Config.Poetry.ExcSQL("insert into exam(examId,examName,IsDate,IsValid,Range,number) values(20261201080000,'20261201测一测','2026-12-01',75,'全部古诗',15)");
        Config.Poetry.ExcSQL("insert into exam_list(question_id,IsRight,ExamCode) select question_id,0,20261201080000 from bt_train limit 15");
        Activity summary = open(new Intent(RuntimeEnvironment.getApplication(), ExamSummary.class).putExtra("id", "20261201080000"));
        waitFor(() -> !((TextView) summary.findViewById(R.id.Right)).getText().toString().isEmpty());
        assertEquals("100", ((TextView) summary.findViewById(R.id.Right)).getText().toString());
    }

    @Test
    public void historyListsExamsNewestFirst() throws Exception {
        startApp();
        String[] examIds = new String[2];
        for (int i = 0; i < 2; i++) {
            Activity question = next(begin(0, 0));
            // Send hands in at the first question at once, leaving every answer empty.
            tap(question.findViewById(R.id.Send));
            examIds[i] = started(question, ExamSummary.class).getStringExtra("id");
            // the exam is stamped with the time it finished, yyyyMMddHHmmss
            long stamp = new SimpleDateFormat("yyyyMMddHHmmss").parse(examIds[i]).getTime();
            assertTrue(examIds[i], Math.abs(System.currentTimeMillis() - stamp) < 5000);
            // The id has one-second resolution, so this pause keeps the two exams' ids apart.
            Thread.sleep(1100);
        }

        // a list left before its page is built loads nothing into its destroyed page
        ActivityController<Activity> left = controller(new Intent(RuntimeEnvironment.getApplication(), ExamList.class)).create().start();
        // The page's worker has posted message 0. The screen is stopped and destroyed before the
        // message runs, and the pass then lets it run against the destroyed screen.
        pending(left.get(), 0);
        left.stop().destroy();
        pass(100);
        assertEquals("", page(left.get(), R.id.WebData));

        Activity exam = open(new Intent(RuntimeEnvironment.getApplication(), ActiityExam.class));
        tap(exam.findViewById(R.id.ExamList));
        Activity list = follow(exam, ExamList.class);
        // The page is complete once it holds the closing body tag.
        waitFor(() -> page(list, R.id.WebData).contains("</body>"));
        String page = page(list, R.id.WebData);
        assertTrue(page.indexOf("ExamId::" + examIds[1]) >= 0);
        assertTrue(page.indexOf("ExamId::" + examIds[1]) < page.indexOf("ExamId::" + examIds[0]));
        // nothing was answered: both score 0
        assertEquals(2, page.split("rowspan=\"5\">0</td>", -1).length - 1);

        // The page's links carry ExamId:: followed by an exam id; following one opens that exam's
        // summary.
        link(list, R.id.WebData, "ExamId::" + examIds[0]);
        assertEquals(examIds[0], started(list, ExamSummary.class).getStringExtra("id"));
    }
}
