/*
 * Drives the practice flow end to end under Robolectric. `practice` opens ActivityPractice, waits
 * for its six-entry category wheel, optionally spins it and taps start. Each test then follows the
 * question screen that the previous screen started, opens it and waits until its poem line is
 * filled. It checks the screen against the `bt_train`, `bt_poem` and `practice` tables through
 * `Config.Poetry`. `answer` picks the input method by the question's class, and all tests share
 * the app's database and `Config.PracticeData` after `startApp`.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.myview.wheel.view.WheelCrossPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** Practice: picking a category, answering the three kinds of question, redoing and moving on. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * Category is a wheel index, and 0 leaves the wheel on its first entry without spinning. For
     * example, 3 picks a six-question category and 5 picks an empty one in the tests below.
     */
    static Activity practice(int category) throws Exception {
        startApp();
        Activity practice = open(new Intent(RuntimeEnvironment.getApplication(), ActivityPractice.class));
        WheelCrossPicker wheel = practice.findViewById(R.id.SizeWV);
        // The wheel's values arrive after the screen opens and are null until then, so the length
        // check must wait.
        waitFor(() -> wheel.getDisplayedValues() != null);
        assertEquals(6, wheel.getDisplayedValues().length);
        if (category > 0) {
            spin(wheel, category);
        }
        tap(practice.findViewById(R.id.PtacticeStart));
        return practice;
    }

    /** Types into a box and presses Enter there, as the soft keyboard does. */
    static void enter(EditText box, String text) {
        box.setText(text);
        box.requestFocus();
        // Robolectric keeps the activity's focus itself: the box being typed into has it
        shadowOf((Activity) box.getContext()).setCurrentFocus(box);
        // A down event and an up event are both sent, as a real key press would send.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Answers the shown question, right or wrong, by the screen's own controls. */
    static void answer(Activity question, String key, boolean right) throws Exception {
        later();
        if (question instanceof PracticeKind1) {
            // A wrong answer is the key with one extra character appended, so it can never equal
            // the key.
            enter((EditText) question.findViewById(R.id.Answer), right ? key : key + "吗");
        } else if (question instanceof PracticeKind2) {
            // A PracticeKind2 key holds two comma-separated parts. For example, "A,B" puts "A" in
            // the first box and "B" in the second when right, or leaves the second box empty when
            // wrong. Only the second box gets Enter.
            String[] parts = key.split(",");
            ((EditText) question.findViewById(R.id.Answer)).setText(parts[0]);
            enter((EditText) question.findViewById(R.id.Answer2), right ? parts[1] : "");
        } else {
            // A wrong letter is "B" for key "A" and "A" for anything else, so it always differs
            // from the key. Any letter other than A or B taps AnswerC.
            String letter = right ? key : key.equals("A") ? "B" : "A";
            tap(question.findViewById(letter.equals("A") ? R.id.AnswerA : letter.equals("B") ? R.id.AnswerB : R.id.AnswerC));
        }
    }

    @Test
    public void answersEachKindShowingTheAnswerAndRecordingTheTry() throws Exception {
        Activity screen = practice(0);
        Set<Class<?>> kinds = new HashSet<Class<?>>();
        // Questions are walked until three distinct question classes have been seen; n counts
        // every question opened, repeats included.
        for (int n = 1; kinds.size() < 3; n++) {
            // The lambda needs an effectively final copy of the current screen.
            Activity from = screen;
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            // Unlike the peek above, this takes the intent off the queue, so the next loop sees
            // only the intent started by the question.
            Intent next = shadowOf(from).getNextStartedActivity();
            String id = next.getStringExtra("id");
            Activity question = open(next);
            waitFor(() -> !((TextView) question.findViewById(R.id.PoemName)).getText().toString().isEmpty());
            String key = Config.Poetry.getData("select answer from bt_train where question_id=" + id);
            String poem = Config.Poetry.getData("select b.title from bt_train a, bt_poem b where a.poem_id=b.poem_id and question_id=" + id);
            assertTrue(((TextView) question.findViewById(R.id.Title)).getText().toString().contains("("));
            // PracticeKind3 screens use a top height of 350, the other kinds 320, both passed
            // through `ExamTest.top`.
            assertEquals(ExamTest.top(question instanceof PracticeKind3 ? 350 : 320), question.findViewById(R.id.Top).getLayoutParams().height);
            assertEquals(View.GONE, question.findViewById(R.id.AnswerDesc).getVisibility());

            // `add` returns true only the first time a class is seen, so the wrong, redo and right
            // sequence runs once per kind; later questions of the same kind just move on.
            boolean first = kinds.add(question.getClass());
            if (first) {
                // a wrong try, redo, then the right one: each try is recorded with its result
                answer(question, key, false);
                assertEquals(View.VISIBLE, question.findViewById(R.id.AnswerDesc).getVisibility());
                // A wrong try is stored with sRight "1"; after the right try there is also a row
                // with sRight 0, so each try adds its own row.
                assertEquals("1", Config.Poetry.getData("select sRight from practice where question_id=" + id));
                tap(question.findViewById(R.id.Rework));
                assertEquals(View.GONE, question.findViewById(R.id.AnswerDesc).getVisibility());
                answer(question, key, true);
                assertEquals(1, Config.Poetry.getNumber("select count(*) from practice where sRight=0 and question_id=" + id));
                assertEquals("正确答案：\n" + key, ((TextView) question.findViewById(R.id.PracticeAnswer)).getText().toString());
                assertEquals("出自：\n" + poem, ((TextView) question.findViewById(R.id.PoemName)).getText().toString());
            }
            // With the nth question open, 33 - n questions remain; for example, 32 remain after
            // the first.
            assertEquals(33 - n, Config.PracticeData.size());
            tap(question.findViewById(R.id.Next));
            // Next both finishes this question and starts the next one from it, which is why the
            // loop continues from `question`.
            assertTrue(question.isFinishing());
            screen = question;
        }
    }

    @Test
    public void nextOnTheLastQuestionSaysSoAndAQuestionWithNoRowOpensEmpty() throws Exception {
        // Category 3 holds six questions, so the sixth Next is pressed on the last one.
        Activity screen = practice(3);
        for (int n = 0; n < 6; n++) {
            Activity from = screen;
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            Activity question = open(shadowOf(from).getNextStartedActivity());
            waitFor(() -> !((TextView) question.findViewById(R.id.PoemName)).getText().toString().isEmpty());
            tap(question.findViewById(R.id.Next));
            screen = question;
        }
        assertEquals(0, Config.PracticeData.size());
        // On the last question Next neither finishes the screen nor starts another; it shows
        // ExamMeg1 instead.
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.ExamMeg1), message());

        for (Class<?> kind : new Class<?>[] {PracticeKind1.class, PracticeKind2.class, PracticeKind3.class}) {
            // Question id 99 has no `bt_train` row. Each kind must still open, close its waiting
            // dialog and accept an answer while leaving the poem line empty, keeping the answer
            // hidden and recording no try.
            Activity question = open(new Intent(RuntimeEnvironment.getApplication(), kind).putExtra("id", "99"));
            Dialog waiting = ShadowDialog.getLatestDialog();
            waitFor(() -> !waiting.isShowing());
            // "A,B" suits all kinds. PracticeKind1 enters it whole, PracticeKind2 splits it, and
            // PracticeKind3 taps AnswerC because the key is neither "A" nor "B".
            answer(question, "A,B", true);
            assertEquals("", ((TextView) question.findViewById(R.id.PoemName)).getText().toString());
            assertEquals(View.GONE, question.findViewById(R.id.AnswerDesc).getVisibility());
        }
        assertEquals(0, Config.Poetry.getNumber("select count(*) from practice where question_id=99"));
    }

    @Test
    public void emptyCategoryOnlyTellsSo() throws Exception {
        Activity practice = practice(5);
        assertEquals(practice.getString(R.string.PracticeTitleNotCountMeg), message());
        assertNull(shadowOf(practice).getNextStartedActivity());
    }
}
