/*
 * Shows one stored exam question with options A, B and C, the screen that OpenPractice opens when
 * question_type is neither "1" nor "2". As in the other review screens, onCreate sizes rows
 * against the screen width. onStart shows a waiting dialog, and a worker thread posts message 0 so
 * that initView runs on the main thread before the dialog is dismissed. initView fills the texts
 * from Config.ExamData at Config.ExamIndex and puts a right mark on the correct option and an
 * error mark on a wrongly chosen one. Last, Next and OpenPractice move the shared index and swap
 * to the screen matching the next question's type.
 */
package com.garnerel.bt_shool_lite;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.ImgAction;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

public class ExamDescKind3 extends Activity implements View.OnClickListener {
    Dialog dialog;
    /**
     * A Handler created without a Looper binds to the main thread that builds the activity, so
     * initView may change views here.
     */
    private Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The waiting dialog stays up until every text and mark is set.
            if(msg.what==0)
            {
                initView();
                dialog.dismiss();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_exam_desc_kind3);
        SysApplication.getinstance().AddActivity(this);
        init();
    }

    void init() {
        // The float cast keeps the fraction of width / 640. Integer division would give 1 for any
        // width from 640 to 1279.
        float BL = (float) Config.width / 640;
        UI.findViewById(this, R.id.Last).setOnClickListener(this);
        UI.findViewById(this, R.id.Next).setOnClickListener(this);

        UI.findViewById(this, R.id.AnswerA).setOnClickListener(this);
        UI.findViewById(this, R.id.AnswerB).setOnClickListener(this);
        UI.findViewById(this, R.id.AnswerC).setOnClickListener(this);

        // Sizes scale from a 640-wide reference: width 720 gives 1.125, so the top is 393 and each
        // option 90.
        SetViewHeight(UI.findViewById(this, R.id.Top), (int) (BL * 350));
        SetViewHeight(UI.findViewById(this, R.id.R_AnnwerA), (int) (BL * 80));
        SetViewHeight(UI.findViewById(this, R.id.R_AnnwerB), (int) (BL * 80));
        SetViewHeight(UI.findViewById(this, R.id.R_AnnwerC), (int) (BL * 80));
    }

    /**
     * Each run rebuilds all texts from the entry at Config.ExamIndex: the question, the stored
     * answer, the poem title looked up through Config.Poetry by poem_id, and the three option
     * labels, each prefixed with two tabs.
     */
    void initView() {
        // Every "()" in the question is wrapped in a red font tag, so Html.fromHtml shows those
        // brackets in red.
        String DataStr=Config.ExamData.get(Config.ExamIndex).get("question").toString().replace("()","<font color=\"red\">()</font>");
        ((TextView) UI.findViewById(this, R.id.Title)).setText(Html.fromHtml(DataStr));
        ((TextView) UI.findViewById(this, R.id.PracticeAnswer)).setText(getString(R.string.AnswerDesc2)+"\n"+ Config.ExamData.get(Config.ExamIndex).get("answer").toString());
        ((TextView) UI.findViewById(this, R.id.PoemName)).setText(getString(R.string.AnswerDesc3)+"\n"+ Config.Poetry.getData2("select title from bt_poem   where poem_id="+ Config.ExamData.get(Config.ExamIndex).get("poem_id").toString()));

        ((Button) UI.findViewById(this, R.id.AnswerA)).setText("\t\t"+ Config.ExamData.get(Config.ExamIndex).get("answer_a").toString());
        ((Button) UI.findViewById(this, R.id.AnswerB)).setText("\t\t"+ Config.ExamData.get(Config.ExamIndex).get("answer_b").toString());
        ((Button) UI.findViewById(this, R.id.AnswerC)).setText("\t\t"+ Config.ExamData.get(Config.ExamIndex).get("answer_c").toString());

        // answer2 is compared with answer as exact strings: when both are "B", only option B gets
        // the right mark.
        String answer= Config.ExamData.get(Config.ExamIndex).get("answer2").toString();
        // When they differ, the correct option gets the right mark first, then the chosen option
        // gets the error mark. Each setCompoundDrawablesRelativeWithIntrinsicBounds call sets the
        // start icon and clears the other three sides, so a later call on the same button replaces
        // the earlier icon. With answer "B" and answer2 "C", B shows right and C shows error. If
        // answer is neither "A" nor "B", C gets the right mark, and a chosen "C" then replaces it
        // with the error mark.
        if(answer.equals(Config.ExamData.get(Config.ExamIndex).get("answer").toString()))
        {
            // When the values match but are neither "A" nor "B", option C gets the right mark,
            // whatever the value is.
            if(answer.equals("A"))
            {
                ((Button) UI.findViewById(this, R.id.AnswerA)).setCompoundDrawablesRelativeWithIntrinsicBounds(ImgAction.getDrawable2(this, R.mipmap.ic_answer_right, 80), null, null, null);
            }else if(answer.equals("B"))
            {
                ((Button) UI.findViewById(this, R.id.AnswerB)).setCompoundDrawablesRelativeWithIntrinsicBounds(ImgAction.getDrawable2(this, R.mipmap.ic_answer_right, 80), null, null, null);
            }else
            {
                ((Button) UI.findViewById(this, R.id.AnswerC)).setCompoundDrawablesRelativeWithIntrinsicBounds(ImgAction.getDrawable2(this, R.mipmap.ic_answer_right, 80), null, null, null);
            }
        }else
        {
            ///-----------------正确答案以及错误答案-----------------------

            if( Config.ExamData.get(Config.ExamIndex).get("answer").toString().equals("A"))
            {
                ((Button) UI.findViewById(this, R.id.AnswerA)).setCompoundDrawablesRelativeWithIntrinsicBounds(ImgAction.getDrawable2(this, R.mipmap.ic_answer_right, 80), null, null, null);
            }else if( Config.ExamData.get(Config.ExamIndex).get("answer").toString().equals("B"))
            {
                ((Button) UI.findViewById(this, R.id.AnswerB)).setCompoundDrawablesRelativeWithIntrinsicBounds(ImgAction.getDrawable2(this, R.mipmap.ic_answer_right, 80), null, null, null);
            }else
            {
                ((Button) UI.findViewById(this, R.id.AnswerC)).setCompoundDrawablesRelativeWithIntrinsicBounds(ImgAction.getDrawable2(this, R.mipmap.ic_answer_right, 80), null, null, null);
            }

            // Only a chosen option gets the error mark, so an unanswered question shows just the
            // right one.
            if(answer.equals("A"))
            {
                ((Button) UI.findViewById(this, R.id.AnswerA)).setCompoundDrawablesRelativeWithIntrinsicBounds(ImgAction.getDrawable2(this, R.mipmap.ic_answer_err, 80), null, null, null);
            }else if(answer.equals("B"))
            {
                ((Button) UI.findViewById(this, R.id.AnswerB)).setCompoundDrawablesRelativeWithIntrinsicBounds(ImgAction.getDrawable2(this, R.mipmap.ic_answer_err, 80), null, null, null);
            }else if(answer.equals("C"))
            {
                ((Button) UI.findViewById(this, R.id.AnswerC)).setCompoundDrawablesRelativeWithIntrinsicBounds(ImgAction.getDrawable2(this, R.mipmap.ic_answer_err, 80), null, null, null);
            }
        }

    }

    /**
     * The cast requires the view's parent to be a LinearLayout, or ClassCastException is thrown.
     * Reassigning the params makes the new height take effect.
     */
    public void SetViewHeight(View view, int height) {
        LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) view.getLayoutParams();
        linearParams2.height = height;
        view.setLayoutParams(linearParams2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog is recreated on every onStart, so returning to the screen shows it again and
        // repeats initView.
        dialog = LogDialog.DialogWaiting(this, getString(R.string.MegTitle));
        dialog.show();
        // The thread does no work of its own. Posting delays initView until after onStart and the
        // following callbacks return.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("ExamDesc3");
        // The page start here and the page end in onPause bracket the time this screen is in the
        // foreground for the analytics library.
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        int eventId = event.getRepeatCount();
        // A held back key sends repeats with a count above 0, and those go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && eventId == 0) {
            if (!Config.isFastDoubleClick()) { //用来做防止快速点击
                Config.playMusic(this, R.raw.blister);
                this.finish();
            }
            // The back key is reported as handled even when the fast-click check ignores it, so
            // the screen does not also close by default.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("ExamDesc3");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.Last:
                if (!Config.isFastDoubleClick()) { //用来做防止快速点击
                    Config.playMusic(this, R.raw.click);
                    // At the first question only the message is shown and the screen stays.
                    if (Config.ExamIndex == 0) {
                        LogDialog.MegChang(this, getString(R.string.ExamMeg2));
                    } else {
                        // Config.ExamIndex is static and shared, so the screen that OpenPractice
                        // starts reads the decremented value.
                        this.finish();
                        Config.ExamIndex--;
                        OpenPractice();
                    }
                }
                break;
            case R.id.Next:
                if (!Config.isFastDoubleClick()) { //用来做防止快速点击
                    Config.playMusic(this, R.raw.click);
                    // For an empty list, size minus 1 is -1, so the message shows. With 5
                    // questions, index 4 shows the message and index 3 moves to 4.
                    if (Config.ExamIndex >= Config.ExamData.size() - 1) {
                        LogDialog.MegChang(this, getString(R.string.ExamMeg1));
                    } else if (Config.ExamIndex < Config.ExamData.size()) {
                        Config.ExamIndex++;
                        OpenPractice();
                    }
                }
                break;
        }
    }

    public void OpenPractice() {
        Intent oper;
        // question_type is matched as a string: "1" opens ExamDescKind1, "2" opens ExamDescKind2,
        // and any other value, including a missing match, reopens this class for the new index.
        if ( Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("1")) {
            oper = new Intent(this, ExamDescKind1.class);
        }else  if ( Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("2")) {
            oper = new Intent(this,  ExamDescKind2.class);
        }else
        {
            oper = new Intent(this,  ExamDescKind3.class);
        }
        startActivity(oper);
        // The new screen replaces this one, so pressing back there does not return to the previous
        // question.
        this.finish();
    }
}
