/*
 * Shows one three-choice question, the entry at Config.ExamIndex in the shared Config.ExamData
 * list, and runs in practice mode or, when the "code" extra is "test", in timed test mode. onStart
 * shows a waiting dialog and a worker thread messages mHandler, which fills the question and
 * answers on the main thread and then dismisses the dialog. Tapping A, B or C stores the choice
 * under "answer2" in the current question's map. Last and Next log that choice to the practice
 * table, move the shared index and reopen the screen type that fits the new question. ExamFinish
 * writes the exam and every question to the database and then opens the summary.
 */
package com.garnerel.bt_shool_lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.DateTime;
import com.melnovio.config.ImgAction;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

public class ExamKind3 extends Activity implements View.OnClickListener {
    /**
     * Waiting dialog, created anew in each onStart and dismissed by mHandler once the views are
     * filled.
     */
    Dialog dialog;
    /**
     * Mode flag from the "code" extra; "test" selects the timed mode, and it is passed on to every
     * next question screen.
     */
    String ExamTest = "";
    String MyAnswer = "";


    Handler handler = new Handler();
    /**
     * Clock tick that runs only in test mode: it refreshes the ExamTime label and reposts itself,
     * so it keeps running until onStop removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            TextView ExamTime = UI.findViewById(ExamKind3.this,
                    R.id.ExamTime);
            // Reads the shared Config.TimeNumber on each tick, so the label shows whatever value
            // it holds at that second.
            ExamTime.setText(DateTime._ExamTime(Config.TimeNumber));
            handler.postDelayed(this, 1000);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // What 0 is the only message sent, from the onStart thread, so the views are filled on
            // the main thread after the dialog is already showing.
            if (msg.what == 0) {

                initView();
                initView2();
                dialog.dismiss();
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag needs KitKat or later, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_exam_kind3);
        SysApplication.getinstance().AddActivity(ExamKind3.this);
        // Must be read before onStart, since initView2 and OpenPractice both use it.
        ExamTest = getIntent().getStringExtra("code");
        init();
    }

    void init() {
        // Sizes are scaled from a 640-wide design, e.g. width 1080 gives BL 1.6875, so Top becomes
        // (int) 590.625 = 590 px and each answer row (int) 118.125 = 118 px.
        float BL = Config.width / 640f;
        ImageView Send = UI.findViewById(ExamKind3.this,
                R.id.Send);
        Button Last = UI.findViewById(ExamKind3.this,
                R.id.Last);
        Button Next = UI.findViewById(ExamKind3.this,
                R.id.Next);
        Button AnswerA = UI.findViewById(ExamKind3.this,
                R.id.AnswerA);
        Button AnswerB = UI.findViewById(ExamKind3.this,
                R.id.AnswerB);
        Button AnswerC = UI.findViewById(ExamKind3.this,
                R.id.AnswerC);


        Send.setOnClickListener(this);
        Last.setOnClickListener(this);
        Next.setOnClickListener(this);
        AnswerA.setOnClickListener(this);
        AnswerB.setOnClickListener(this);
        AnswerC.setOnClickListener(this);
        // Each of these views must sit in a LinearLayout, because SetViewHeight casts its layout
        // params to that type.
        SetViewHeight(UI.findViewById(this, R.id.Top), (int) (BL * 350));
        SetViewHeight(UI.findViewById(this, R.id.R_AnnwerA), (int) (BL * 70));
        SetViewHeight(UI.findViewById(this, R.id.R_AnnwerB), (int) (BL * 70));
        SetViewHeight(UI.findViewById(this, R.id.R_AnnwerC), (int) (BL * 70));

        // On the last question, e.g. index 9 of 10, Next is relabelled because onClick finishes
        // the exam there instead of moving on.
        if (Config.ExamIndex >= Config.ExamData.size() - 1) {
            Next.setText(getString(R.string.AnswerBtn4));
        }
    }

    void initView() {
        LinearLayout AnswerDesc = UI.findViewById(ExamKind3.this,
                R.id.AnswerDesc);
        // The description panel is hidden on every load.
        AnswerDesc.setVisibility(View.GONE);
        TextView Title = UI.findViewById(ExamKind3.this,
                R.id.Title);
        Button AnswerA = UI.findViewById(ExamKind3.this,
                R.id.AnswerA);
        Button AnswerB = UI.findViewById(ExamKind3.this,
                R.id.AnswerB);
        Button AnswerC = UI.findViewById(ExamKind3.this,
                R.id.AnswerC);
        // Each "(" opens a red font span and each ")" closes it, so the question "a (b) c" shows
        // "(b)" in red.
        Title.setText(Html.fromHtml(Config.ExamData
                .get(Config.ExamIndex).get("question").toString().replace("(", "<font color=\"red\">(").replace(")", ")</font>")));
        // Two tabs come before each answer text, which is read from the answer_a, answer_b and
        // answer_c keys.
        AnswerA.setText("\t\t" + Config.ExamData.get(Config.ExamIndex).get("answer_a").toString());
        AnswerB.setText("\t\t" + Config.ExamData.get(Config.ExamIndex).get("answer_b").toString());
        AnswerC.setText("\t\t" + Config.ExamData.get(Config.ExamIndex).get("answer_c").toString());

        // Plain letter icons are drawn here with the argument 100f, while the marking methods
        // below use 80f for their icons.
        AnswerA
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this, R.mipmap.ic_answer_a,
                                100f), null, null, null);
        AnswerB
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this, R.mipmap.ic_answer_b,
                                100f), null, null, null);
        AnswerC
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this, R.mipmap.ic_answer_c,
                                100f), null, null, null);

    }

    void initView2() {
        // Practice mode shows the correct answer and the poem title and marks the buttons. Test
        // mode instead starts the clock and hides Last, so the user can only go forward.
        if (!ExamTest.equals("test")) {
            TextView PracticeAnswer = UI.findViewById(ExamKind3.this,
                    R.id.PracticeAnswer);
            PracticeAnswer.setText(getString(R.string.AnswerDesc2) + "\n"
                    + Config.ExamData.get(Config.ExamIndex).get("answer").toString());

            TextView PoemName = UI.findViewById(ExamKind3.this,
                    R.id.PoemName);

            // The poem title is fetched by a query built from the current question's poem_id.
            PoemName.setText(getString(R.string.AnswerDesc3)
                    + "\n"
                    + Config.Poetry
                    .getData2("select title from bt_poem   where poem_id="
                            + Config.ExamData.get(Config.ExamIndex).get("poem_id").toString()));
            // Practice mode marks the stored choice right or wrong at once, so the icons set in
            // initView are replaced.
            SetBtnStyle();
        } else {
            // The first tick comes one second after loading. Since onStart reloads the views, the
            // clock starts again each time the screen returns.
            handler.postDelayed(runnable, 1000);
            Button Last = UI.findViewById(ExamKind3.this,
                    R.id.Last);
            Last.setVisibility(View.GONE);
        }
    }


    // 标记所选答案
    public void SetBtnStyle2(String choice) {
        ((Button) UI.findViewById(ExamKind3.this,
                R.id.AnswerA)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ImgAction.getDrawable2(ExamKind3.this, R.mipmap.ic_answer_a, 80f),
                null, null, null);
        ((Button) UI.findViewById(ExamKind3.this,
                R.id.AnswerB)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ImgAction.getDrawable2(ExamKind3.this, R.mipmap.ic_answer_b, 80f),
                null, null, null);
        ((Button) UI.findViewById(ExamKind3.this,
                R.id.AnswerC)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                ImgAction.getDrawable2(ExamKind3.this, R.mipmap.ic_answer_c, 80f),
                null, null, null);
        // All three buttons were just reset to the plain icons, so only one is highlighted. Any
        // choice other than "A" or "B" highlights C.
        if (choice.equals("A")) {
            ((Button) UI.findViewById(ExamKind3.this,
                    R.id.AnswerA)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ImgAction.getDrawable2(ExamKind3.this, R.mipmap.ic_answer_a1, 80f),
                    null, null, null);
        } else if (choice.equals("B")) {
            ((Button) UI.findViewById(ExamKind3.this,
                    R.id.AnswerB)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ImgAction.getDrawable2(ExamKind3.this, R.mipmap.ic_answer_b1, 80f),
                    null, null, null);
        } else {
            ((Button) UI.findViewById(ExamKind3.this,
                    R.id.AnswerC)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ImgAction.getDrawable2(ExamKind3.this, R.mipmap.ic_answer_c1, 80f),
                    null, null, null);
        }

        // After this, "answer2" of the current question holds the choice, which Answer,
        // SetBtnStyle and ExamFinish read later.
        Config.ExamData.get(Config.ExamIndex).remove("answer2");
        Config.ExamData.get(Config.ExamIndex).put("answer2", choice);
    }

    // 显示正确答案与错误答案
    public void SetBtnStyle() {
        // The stored choice is compared as a string with the "answer" key, e.g. "B" and "B" count
        // as right.
        String answer = Config.ExamData.get(Config.ExamIndex).get("answer2").toString();
        // On a right answer only that button gets the right icon, and any value other than "A" or
        // "B" falls to C. On a wrong answer the branch below runs, and a choice other than A, B or
        // C draws no error icon.
        if (answer.equals(Config.ExamData.get(Config.ExamIndex).get("answer").toString())) {
            if (answer.equals("A")) {
                ((Button) UI.findViewById(ExamKind3.this,
                        R.id.AnswerA)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this,
                                R.mipmap.ic_answer_right, 80f), null, null, null);
            } else if (answer.equals("B")) {
                ((Button) UI.findViewById(ExamKind3.this,
                        R.id.AnswerB)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this,
                                R.mipmap.ic_answer_right, 80f), null, null, null);
            } else {
                ((Button) UI.findViewById(ExamKind3.this,
                        R.id.AnswerC)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this,
                                R.mipmap.ic_answer_right, 80f), null, null, null);
            }
        } else {

            // On a wrong choice the correct button gets the right icon and the chosen button gets
            // the error icon. With no choice stored only the right icon is drawn.
            if (Config.ExamData.get(Config.ExamIndex).get("answer").toString().equals("A")) {
                ((Button) UI.findViewById(ExamKind3.this,
                        R.id.AnswerA)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this,
                                R.mipmap.ic_answer_right, 80f), null, null, null);
            } else if (Config.ExamData.get(Config.ExamIndex).get("answer").toString().equals("B")) {
                ((Button) UI.findViewById(ExamKind3.this,
                        R.id.AnswerB)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this,
                                R.mipmap.ic_answer_right, 80f), null, null, null);
            } else {
                ((Button) UI.findViewById(ExamKind3.this,
                        R.id.AnswerC)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this,
                                R.mipmap.ic_answer_right, 80f), null, null, null);
            }

            if (answer.equals("A")) {
                ((Button) UI.findViewById(ExamKind3.this,
                        R.id.AnswerA)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this,
                                R.mipmap.ic_answer_err, 80f), null, null, null);
            } else if (answer.equals("B")) {
                ((Button) UI.findViewById(ExamKind3.this,
                        R.id.AnswerB)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this,
                                R.mipmap.ic_answer_err, 80f), null, null, null);
            } else if (answer.equals("C")) {
                ((Button) UI.findViewById(ExamKind3.this,
                        R.id.AnswerC)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ImgAction.getDrawable2(ExamKind3.this,
                                R.mipmap.ic_answer_err, 80f), null, null, null);
            }

        }


    }

    /**
     * 设置View高度
     *
     * @param v
     * @param height
     */
    public void SetViewHeight(View v, int height) {
        LinearLayout.LayoutParams linearParams1;
        // The cast needs v's parent to be a LinearLayout, or it throws ClassCastException.
        linearParams1 = (LinearLayout.LayoutParams) v.getLayoutParams();
        linearParams1.height = height;
        v.setLayoutParams(linearParams1);
    }

    /**
     * 返回退出
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int eventId = event.getRepeatCount();
        // A repeat count of 0 ignores auto-repeat. The event is consumed even when a fast double
        // press skips finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && eventId == 0) {
            // Config.isFastDoubleClick guards every action here and in onClick, so a quick repeat
            // of a tap does nothing.
            if (!Config.isFastDoubleClick()) {
                Config.playMusic(ExamKind3.this, R.raw.blister);
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 重写 onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        dialog = LogDialog
                .DialogWaiting(ExamKind3.this, getString(R.string.MegTitle));
        dialog.show();
        // The thread does no work of its own; it only hands the view setup back to mHandler on the
        // main thread.
        new Thread(new Runnable() {
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 重写 onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExamKind3");
        MobclickAgent.onResume(this);
    }

    /**
     * 重写 onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExamKind3");
        MobclickAgent.onPause(this);
    }

    /**
     * 重写 onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The clock label stops with the screen; onStart posts it again.
        handler.removeCallbacks(runnable);
    }

    /**
     * 重写 onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.Last:
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(ExamKind3.this, R.raw.click);
                    // On the first question Last does nothing, so ExamIndex never drops below 0.
                    if (Config.ExamIndex > 0) {
                        // The stored choice is logged against the question being left, before
                        // ExamIndex moves.
                        Answer(Config.ExamData.get(Config.ExamIndex).get("answer2").toString());
                        Config.ExamIndex--;
                        OpenPractice();
                    }
                }
                break;
            case R.id.Next:
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(ExamKind3.this, R.raw.click);
                    // On the last question Next finishes the exam, so the increment below never
                    // runs past size - 1.
                    if (Config.ExamIndex >= Config.ExamData.size() - 1) {
                        ExamFinish();
                        break;
                    }
                    if (Config.ExamIndex < Config.ExamData.size()) {
                        // The choice is logged for the question being left, before the index moves
                        // on to the next one.
                        Answer(Config.ExamData.get(Config.ExamIndex).get("answer2").toString());
                        Config.ExamIndex++;
                        OpenPractice();
                    }
                }
                break;
            case R.id.AnswerA:
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(ExamKind3.this, R.raw.click);
                    SetBtnStyle2("A");
                }
                break;
            case R.id.AnswerB:
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(ExamKind3.this, R.raw.click);
                    SetBtnStyle2("B");
                }
                break;
            case R.id.AnswerC:
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(ExamKind3.this, R.raw.click);
                    SetBtnStyle2("C");
                }
                break;
            // Send finishes the exam from any question; questions after the current one are still
            // saved by ExamFinish, read from their maps as they stand.
            case R.id.Send:
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(ExamKind3.this, R.raw.click);
                    ExamFinish();
                }
                break;
            default:
                break;
        }
    }

    public void Answer(String answerStr) {
        // The flag is inverted: 0 marks a right answer and 1 a wrong one, e.g. answer "C" with
        // choice "C" stores sRight 0.
        int IsRight = 1;
        if (Config.ExamData.get(Config.ExamIndex).get("answer")
                .toString().equals(answerStr)) {
            IsRight = 0;
        }
        // The row id is the current time as a yyyyMMddHHmmss number, and Date holds the day as
        // yyyy-MM-dd.
        Config.Poetry
                .ExcSQL("insert into practice(id,question_id,sRight,Date)values("
                        + DateTime.getDate("yyyyMMddHHmmss")
                        + ","
                        + Config.ExamData.get(Config.ExamIndex)
                        .get("question_id") + ","
                        + IsRight + ",'"
                        + DateTime.getDate("yyyy-MM-dd")
                        + "')");
    }

    public void OpenPractice() {
        Intent i;
        // question_type "1" opens ExamKind1 and "2" opens ExamKind2; any other value reopens this
        // class.
        if (Config.ExamData.get(Config.ExamIndex).get("question_type")
                .toString().equals("1")) {
            i = new Intent(ExamKind3.this, ExamKind1.class);
        } else if (Config.ExamData.get(Config.ExamIndex).get("question_type")
                .toString().equals("2")) {
            i = new Intent(ExamKind3.this, ExamKind2.class);
        } else {
            i = new Intent(ExamKind3.this, ExamKind3.class);
        }
        // Passing the mode on keeps test or practice mode the same across the whole run.
        i.putExtra("code", ExamTest);
        startActivity(i);
        // Finishing keeps one question screen on the back stack; the shared ExamIndex carries the
        // position.
        finish();
    }

    // 转义 SQL 字符串中的单引号
    private static String sqlText(Object value) {
        // Single quotes are doubled so the value fits inside a quoted SQL literal, e.g. it's
        // becomes it''s. String.valueOf turns null into "null".
        return String.valueOf(value).replace("'", "''");
    }

    public void ExamFinish() {
        Answer(Config.ExamData.get(Config.ExamIndex).get("answer2").toString());
        // Stops the shared timer that Config runs, so time stops counting once the exam is saved.
        Config.handler.removeCallbacks(Config.runnable);
        // One timestamp is the exam's key: it is the examId of the exam row, the ExamCode of every
        // exam_list row and the id passed to ExamSummary.
        String examId = DateTime.getDate("yyyyMMddHHmmss");
        String sql = "";

        // The exam name is the day as yyyyMMdd followed by a fixed suffix, and the TimeNumber
        // value goes into the IsValid column.
        Config.Poetry
                .ExcSQL("insert into exam (examId,examName,IsDate,IsValid,Range ,number)values("
                        + examId
                        + ",'"
                        + DateTime.getDate("yyyyMMdd")
                        + "测一测','"
                        + DateTime.getDate("yyyy-MM-dd")
                        + "',"
                        + Config.TimeNumber
                        + ",'"
                        + sqlText(Config.RangeTxt)
                        + "'," + Config.RangeId + ")");
        // --- 保存答题卡
        while (Config.ExamData.size() > 0) {
            sql = "insert into exam_list(question_id ,question_type ,poem_id ,question ,answer ,answer_a ,answer_b ,answer_c ,IsRight ,UserAnswer ,ExamCode ,IsDate )";
            sql += "values(" + Config.ExamData.get(0).get("question_id") + ","
                    + Config.ExamData.get(0).get("question_type") + ",";
            sql += Config.ExamData.get(0).get("poem_id") + ",'";
            sql += sqlText(Config.ExamData.get(0).get("question")) + "','";
            sql += sqlText(Config.ExamData.get(0).get("answer")) + "','";
            sql += sqlText(Config.ExamData.get(0).get("answer_a")) + "','";
            sql += sqlText(Config.ExamData.get(0).get("answer_b")) + "','";
            sql += sqlText(Config.ExamData.get(0).get("answer_c")) + "',";
            // IsRight uses the same inverted flag as Answer: "0" when the stored choice equals the
            // answer, else "1".
            sql += (Config.ExamData.get(0).get("answer").equals(Config.ExamData.get(0).get("answer2")) ? "0" : "1");
            sql += ",'" + sqlText(Config.ExamData.get(0).get("answer2")) + "'," + examId;
            sql += ",'" + DateTime.getDate("yyyy-MM-dd") + "')";
            // Each pass removes the head before it runs the insert, so the loop always reads index
            // 0 and ends with Config.ExamData empty.
            Config.ExamData.remove(0);
            Config.Poetry.ExcSQL(sql);
        }
        // The summary screen gets the exam's timestamp id, and this screen closes.
        Intent i = new Intent(ExamKind3.this, ExamSummary.class);
        i.putExtra("id", examId);
        startActivity(i);
        finish();
    }

}
