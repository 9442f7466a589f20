/*
 * Shows one stored exam question of the kind that OpenPractice opens for question_type "2". The
 * question is read from the shared Config.ExamData list at the shared Config.ExamIndex. onCreate
 * builds the layout and sizes rows against the screen width. onStart shows a waiting dialog, then
 * a short thread posts message 0 to the main-thread handler, which fills the texts and dismisses
 * the dialog. The Last and Next buttons move Config.ExamIndex, and OpenPractice replaces this
 * screen with the activity for the new question's type, which reads that same index.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

public class ExamDescKind2 extends Activity implements View.OnClickListener{
    Dialog dialog;
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so handleMessage may touch views even though the message comes from a worker thread.
     */
    private Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Message 0 is the one onStart sends. The views are filled before the dialog is
            // dismissed, so the dialog covers the still empty screen.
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
        setContentView(R.layout.activity_exam_desc_kind2);
        SysApplication.getinstance().AddActivity(this);
        init();
    }
    void init()
    {
        // The float cast keeps the fraction: integer division would turn 1080 / 640 into 1.
        float BL=(float) Config.width / 640;
        UI.findViewById(this, R.id.Last).setOnClickListener(this);
        UI.findViewById(this, R.id.Next).setOnClickListener(this);
        // Sizes scale from a 640-wide reference: width 1080 gives 1.6875, so the top is 540.
        SetViewHeight(UI.findViewById(this, R.id.Top),(int)(BL*320));
        SetViewHeight(UI.findViewById(this, R.id.R_Annwer),(int)(BL*70));
        SetViewHeight(UI.findViewById(this, R.id.R_Annwer2),(int)(BL*70));
    }
    void initView()
    {
        // Every "()" in the question is wrapped in a red font tag that Html.fromHtml renders, so
        // "a () b" shows its brackets in red.
        String DataStr= Config.ExamData.get(Config.ExamIndex).get("question").toString().replace("()","<font color=\"red\">()</font>");
        ((TextView)UI.findViewById(this, R.id.Title)).setText(Html.fromHtml(DataStr));
        ((TextView)UI.findViewById(this, R.id.PracticeAnswer)).setText(getString(R.string.AnswerDesc2)+"\n"+ Config.ExamData.get(Config.ExamIndex).get("answer").toString());
        ((TextView)UI.findViewById(this, R.id.PoemName)).setText(getString(R.string.AnswerDesc3)+"\n"+ Config.Poetry.getData2("select title from bt_poem where poem_id="+ Config.ExamData.get(Config.ExamIndex).get("poem_id").toString()));

        // Only the first two comma-separated parts are shown: "x,y,z" puts "x" in Answer and "y"
        // in Answer2, and drops "z".
        String[] answers= Config.ExamData.get(Config.ExamIndex).get("answer2").toString().split(",");
        // String.split drops trailing empty strings, so the length is 0 only when answer2 holds
        // nothing but commas, such as ",". An empty answer2 gives one empty part and takes the
        // length 1 branch.
        if(answers.length==0)
        {
            ((TextView)UI.findViewById(this, R.id.Answer)).setText("");
            ((TextView)UI.findViewById(this, R.id.Answer2)).setText("");
        } else  if(answers.length==1)
        {
            ((TextView)UI.findViewById(this, R.id.Answer)).setText(answers[0]);
            ((TextView)UI.findViewById(this, R.id.Answer2)).setText("");
        }else
        {
            ((TextView)UI.findViewById(this, R.id.Answer)).setText(answers[0]);
            ((TextView)UI.findViewById(this, R.id.Answer2)).setText(answers[1]);
        }
    }
    /**
     * The view's parent must be a LinearLayout or the cast throws ClassCastException. Setting the
     * params again makes the view lay out at the new height.
     */
    public void SetViewHeight(View view,int height)
    {
        LinearLayout.LayoutParams  linearParams2 = (LinearLayout.LayoutParams) view.getLayoutParams();
        linearParams2.height = height;
        view.setLayoutParams(linearParams2);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // A new dialog is made on each onStart, so coming back to this screen shows it again and
        // reloads every text.
        dialog= LogDialog.DialogWaiting(this,getString(R.string.MegTitle));
        dialog.show();
        // The thread only posts, so initView runs on the main thread after the current lifecycle
        // callbacks return rather than inside onStart.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("ExamDesc2");
        MobclickAgent.onResume(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret=false;
        int eventId=event.getRepeatCount();
        // Only the first event of a back press counts. Repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&&eventId==0) {
            if (!Config.isFastDoubleClick()) { //用来做防止快速点击
                Config.playMusic(this, R.raw.blister);
                this.finish();
            }
            // The back key is consumed even when the fast-click check drops it, so the default
            // handling cannot close the screen on its own.
            ret=true;
        } else {
            ret=super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    @Override
    protected void onPause() {
        super.onPause();  //友盟
        MobclickAgent.onPageEnd("ExamDesc2");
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

        switch (v.getId())
        {
            case  R.id.Last:
                if (!Config.isFastDoubleClick()) { //用来做防止快速点击
                    Config.playMusic(this, R.raw.click);
                    // At the first question only the message is shown and the screen stays.
                    if (Config.ExamIndex==0)
                    {
                        LogDialog.MegChang(this, getString(R.string.ExamMeg2));
                    }else
                    {
                        this.finish();
                        Config.ExamIndex--;
                        OpenPractice();
                    }
                }
                break;
            case  R.id.Next:
                if (!Config.isFastDoubleClick()) { //用来做防止快速点击
                    Config.playMusic(this, R.raw.click);
                    // With an empty list, size minus 1 is -1, so any index shows the message. With
                    // 10 questions, index 9 shows the message and index 8 moves to 9.
                    if (Config.ExamIndex>= Config.ExamData.size()-1)
                    {
                        LogDialog.MegChang(this, getString(R.string.ExamMeg1));
                    }else if (Config.ExamIndex< Config.ExamData.size())
                    {
                        Config.ExamIndex++;
                        OpenPractice();
                    }
                }
                break;
        }
    }
    public void OpenPractice()
    {
        Intent oper;
        // question_type is compared as a string: "1" opens ExamDescKind1, "2" opens this class
        // again, and any other value opens ExamDescKind3.
        if ( Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("1")) {
            oper = new Intent(this, ExamDescKind1.class);
        }else  if ( Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("2")) {
            oper = new Intent(this,  ExamDescKind2.class);
        }else
        {
            oper = new Intent(this,  ExamDescKind3.class);
        }
        startActivity(oper);
        // Finishing after the start means the new screen replaces this one instead of stacking on
        // it.
        this.finish();
    }
}
