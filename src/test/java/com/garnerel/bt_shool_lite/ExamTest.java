package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.myview.wheel.view.WheelCrossPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
        waitFor(() -> counts.getDisplayedValues() != null);
        if (category > 0) {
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

    static Set<String> ids(String where) {
        Set<String> ids = new HashSet<String>();
        for (String id : Config.Poetry.getData("select group_concat(question_id) from bt_train where " + where).split(",")) {
            ids.add(id);
        }
        return ids;
    }

    @Test
    public void quizAnsweredRightScores100AndReviewShowsEachOwnAnswer() throws Exception {
        startApp();
        Activity screen = begin(0, 0);
        assertEquals("test", shadowOf(screen).peekNextStartedActivity().getStringExtra("code"));
        List<Map<String, Object>> asked = new ArrayList<Map<String, Object>>(Config.ExamData);
        for (int i = 0; i < 5; i++) {
            Activity question = next(screen);
            assertEquals(View.GONE, question.findViewById(R.id.Last).getVisibility());
            String key = asked.get(i).get("answer").toString();
            if (question instanceof ExamKind3) {
                tap(question.findViewById(key.equals("A") ? R.id.AnswerA : key.equals("B") ? R.id.AnswerB : R.id.AnswerC));
            } else {
                ((EditText) question.findViewById(R.id.Answer)).setText(key.split(",")[0]);
                if (question instanceof ExamKind2) {
                    ((EditText) question.findViewById(R.id.Answer2)).setText(key.split(",")[1]);
                }
            }
            assertEquals(i == 4 ? "交卷" : "下一题", ((TextView) question.findViewById(R.id.Next)).getText().toString());
            tap(question.findViewById(R.id.Next));
            screen = question;
        }

        Intent summaryIntent = started(screen, ExamSummary.class);
        String examId = summaryIntent.getStringExtra("id");
        assertEquals(5, Config.Poetry.getNumber("select count(*) from exam_list where IsRight=0 and UserAnswer=answer and ExamCode=" + examId));
        Activity summary = open(summaryIntent);
        waitFor(() -> !((TextView) summary.findViewById(R.id.Right)).getText().toString().isEmpty());
        assertEquals("100", ((TextView) summary.findViewById(R.id.Right)).getText().toString());
        assertEquals("题数：共5道题", ((TextView) summary.findViewById(R.id.Number)).getText().toString());
        assertEquals("范围：全部古诗", ((TextView) summary.findViewById(R.id.Range)).getText().toString());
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
            assertEquals("正确答案：\n" + key, ((TextView) review.findViewById(R.id.PracticeAnswer)).getText().toString());
            if (!(review instanceof ExamDescKind3)) {
                assertEquals(key.split(",")[0], ((TextView) review.findViewById(R.id.Answer)).getText().toString());
            }
            if (review instanceof ExamDescKind2) {
                assertEquals(key.split(",")[1], ((TextView) review.findViewById(R.id.Answer2)).getText().toString());
            }
            if (i == 4) {
                tap(review.findViewById(R.id.Next));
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
        assertEquals(10, drawn.size());
        assertTrue(drawn.containsAll(ids("poem_id in (select poem_id from bt_poem where class_id=3)")));
    }

    @Test
    public void historyListsExamsNewestFirst() throws Exception {
        startApp();
        String[] examIds = new String[2];
        for (int i = 0; i < 2; i++) {
            Activity question = next(begin(0, 0));
            tap(question.findViewById(R.id.Send));
            examIds[i] = started(question, ExamSummary.class).getStringExtra("id");
            // the exam is stamped with the time it finished, yyyyMMddHHmmss
            long stamp = new SimpleDateFormat("yyyyMMddHHmmss").parse(examIds[i]).getTime();
            assertTrue(examIds[i], Math.abs(System.currentTimeMillis() - stamp) < 5000);
            Thread.sleep(1100);
        }

        Activity exam = open(new Intent(RuntimeEnvironment.getApplication(), ActiityExam.class));
        tap(exam.findViewById(R.id.ExamList));
        Activity list = follow(exam, ExamList.class);
        waitFor(() -> page(list, R.id.WebData).contains("</body>"));
        String page = page(list, R.id.WebData);
        assertTrue(page.indexOf("ExamId::" + examIds[1]) >= 0);
        assertTrue(page.indexOf("ExamId::" + examIds[1]) < page.indexOf("ExamId::" + examIds[0]));
        // nothing was answered: both score 0
        assertEquals(2, page.split("rowspan=\"5\">0</td>", -1).length - 1);

        link(list, R.id.WebData, "ExamId::" + examIds[0]);
        assertEquals(examIds[0], started(list, ExamSummary.class).getStringExtra("id"));
    }
}
