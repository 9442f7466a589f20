/*
 * Shows one fill-in practice question with two blanks, checks the typed answer and logs each
 * attempt to the practice table. onCreate reads the question id and wires the views. onStart shows
 * a waiting dialog and loads the bt_train row into map on a worker thread, after which mHandler
 * fills in the question and the hidden answer panel on the main thread. Enter in the second field
 * joins both fields, compares them with the stored answer, reveals the panel and inserts a result
 * row. Next draws a random question from the shared Config.PracticeData pool, opens the screen for
 * its type and finishes this one.
 */
package com.garnerel.bt_shool_lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.DateTime;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PracticeKind2 extends Activity implements View.OnClickListener{

    /**
     * Question id from the "id" extra; it is pasted unquoted into the bt_train query and the
     * practice insert.
     */
    String trainId="";
    /**
     * Holds poem_id, question and answer for the current question. It stays empty until loadData
     * finds a row, and the Answer and initView methods do nothing while it is empty.
     */
    Map<String,Object> map=new HashMap<String, Object>();
    /**
     * Waiting dialog created and shown in onStart and dismissed by mHandler once the data is
     * loaded.
     */
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_practice_kind_2);
        SysApplication.getinstance().AddActivity(this);
        trainId=getIntent().getStringExtra("id");
        init();
    }
    void init(){
        // Layout heights are designed for a 640-wide screen and scaled by width/640. For example,
        // a width of 1080 gives BL 1.6875, so Top becomes 540 and each answer row becomes 118.
        float BL=Config.width/640f;
        UI.findViewById(this,R.id.Rework).setOnClickListener(this);
        UI.findViewById(this,R.id.Next).setOnClickListener(this);
        SetViewHeight(UI.findViewById(this,R.id.Top), (int) (BL*320));
        SetViewHeight(UI.findViewById(this,R.id.R_Annwer), (int) (BL*70));
        SetViewHeight(UI.findViewById(this,R.id.R_Annwer2), (int) (BL*70));
        // The keyboard is hidden on both the down and up events of Enter. Returning false lets the
        // EditText still handle the key itself.
        UI.findViewById(this,R.id.Answer).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if(keyCode==KeyEvent.KEYCODE_ENTER){
                    ((InputMethodManager)PracticeKind2.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(PracticeKind2.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Makes the second blank focusable only once Enter is released in the first
                    // one.
                    if(keyEvent.getAction()==KeyEvent.ACTION_UP){
                        UI.findViewById(PracticeKind2.this,R.id.Answer2).setFocusable(true);
                    }
                }
                return false;
            }
        });
        UI.findViewById(this,R.id.Answer2).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if(keyCode==KeyEvent.KEYCODE_ENTER){
                    ((InputMethodManager)PracticeKind2.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(PracticeKind2.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Submits on key up only, so one Enter press records one attempt; the
                    // fast-double-click guard drops repeats.
                    if(keyEvent.getAction()==KeyEvent.ACTION_UP) {
                        if (!Config.isFastDoubleClick()) {
                            Config.playMusic(PracticeKind2.this, R.raw.click);
                            Answer();
                        }
                    }
                }
                return false;
            }
        });

        // After 500 ms, opens the soft keyboard for the first blank, then cancels the timer so its
        // thread ends after this single run.
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager)UI.findViewById(PracticeKind2.this,R.id.Answer).getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(UI.findViewById(PracticeKind2.this,R.id.Answer),0);
                timer.cancel();
            }
        },500);
    }

    /**
     * Runs on Enter in the second field. It returns early if loadData found no row.
     */
    public void  Answer(){
        if(map.size()==0)
            return;
        // sRight is stored as 0 for a correct answer and 1 otherwise.
        int IsRight=1;
        // Both blanks are joined with a comma and must equal the answer column exactly. For
        // example, "abc" and "def" match only the answer "abc,def", with no spaces.
        String answerStr=((EditText)UI.findViewById(this,R.id.Answer)).getText().toString()+","+((EditText)UI.findViewById(this,R.id.Answer2)).getText().toString();
        if(map.get("answer").toString().equals(answerStr)){
            IsRight=0;
        }

        UI.findViewById(this,R.id.AnswerDesc).setVisibility(View.VISIBLE);
        // The row id is the current time as an unquoted 14-digit number and the date is quoted
        // yyyy-MM-dd. Each submission adds another row.
        Config.Poetry.ExcSQL("insert into practice(id,question_id,sRight,Date)" +
                "values("+ DateTime.getDate("yyyyMMddHHmmss")+","+trainId+","+IsRight+",'"+DateTime.getDate("yyyy-MM-dd")+"')");
    }
    /**
     * Runs on the worker thread started in onStart. If several rows match, the last one wins. Any
     * exception is ignored, leaving map with whatever was stored before it.
     */
    void loadData(){
        map.clear();
        Cursor cur=null;
        try{
            cur=Config.Poetry.Query("select poem_id,question,answer from bt_train where question_id="+trainId);
            while(cur.moveToNext()){
                map.put("poem_id",cur.getString(0));
                map.put("question",cur.getString(1));
                map.put("answer",cur.getString(2));
            }
            cur.close();
        }catch (Exception e){

        }finally {
            if(cur!=null){
                cur.close();
            }
        }
    }
    /**
     * Created on the main thread, so message 0 sent after loadData runs the view updates there
     * rather than on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initView();
                    initView2();
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Also used by Rework to reset the question: it clears the first blank and hides the answer
     * panel again.
     */
    void initView(){
        if(map.size()>0){
            ((EditText)UI.findViewById(this,R.id.Answer)).setText("");
            // Every "()" in the question is wrapped in a red font tag. For example, "a()b" becomes
            // a, a red "()", then b.
            UI.findViewById(this,R.id.AnswerDesc).setVisibility(View.GONE);
            ((TextView)UI.findViewById(this,R.id.Title)).setText(Html.fromHtml(map.get("question").toString().replace("()","<font color=\"red\">()</font>")));
        }

    }
    /**
     * Fills the answer panel ahead of time; it stays hidden until Answer makes AnswerDesc visible.
     * The poem title is looked up by poem_id.
     */
    void initView2(){
        if(map.size()>0){
            ((TextView)UI.findViewById(this,R.id.PracticeAnswer)).setText(getString(R.string.AnswerDesc2)+"\n"+map.get("answer").toString());
            ((TextView)UI.findViewById(this,R.id.PoemName)).setText(getString(R.string.AnswerDesc3)+"\n"+Config.Poetry.getData2("select title from bt_poem   where poem_id="+map.get("poem_id").toString()));
        }
    }
    /**
     * The cast requires the view's parent to be a LinearLayout; with any other parent it throws
     * ClassCastException.
     */
    public  void SetViewHeight(View v,int height){
        LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) v.getLayoutParams();
        linearParams2.height = height;
        v.setLayoutParams(linearParams2);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        int repeatCount = event.getRepeatCount();
        // The first Back press is always consumed so the default Back handling never runs. It
        // plays a sound and finishes unless the press comes too soon after the previous click.
        if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
            if(!Config.isFastDoubleClick()){
                Config.playMusic(this, R.raw.blister);
                finish();
            }
            ret=true;
        } else {
            // Held-down repeats and other keys go to the default handling.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so the dialog and the reload happen
        // again each time.
        dialog= LogDialog.DialogWaiting(this,getString(R.string.MegTitle));
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is passed exactly as written, and onPause ends the same name.
        MobclickAgent.onPageStart("PrackticeKind2");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PrackticeKind2");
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
        switch (v.getId()){
            case R.id.Next:
                if(!Config.isFastDoubleClick()){
                    Config.playMusic(this,R.raw.click);
                    OpenPractice();
                }
                break;
            // Rework redraws the question and hides the answer, but does not clear the second
            // blank.
            case R.id.Rework:
                if(!Config.isFastDoubleClick()){
                    Config.playMusic(this,R.raw.click);
                    initView();
                }
                break;
        }

    }
    /**
     * If the pool is empty, it shows the ExamMeg1 message and this question stays open.
     */
    public void OpenPractice(){
        if(Config.PracticeData.size()==0){
            LogDialog.MegChang(this,getString(R.string.ExamMeg1));
            return;
        }
        // Picks an index between 0 and size-1. With a pool of 3 and num 1 of type "3",
        // PracticeKind3 opens.
        int num= Config.get_Random(0, Config.PracticeData.size()-1);
        Intent i;
        // Type "1" opens PracticeKind1, type "2" opens this class, and any other value opens
        // PracticeKind3.
        if(Config.PracticeData.get(num).get("question_type").toString().equals("1")){
            i=new Intent(this,PracticeKind1.class);
        }else if(Config.PracticeData.get(num).get("question_type").toString().equals("2")){
            i=new Intent(this,PracticeKind2.class);
        }else{
            i=new Intent(this,PracticeKind3.class);
        }
        i.putExtra("id",Config.PracticeData.get(num).get("question_id").toString());
        startActivity(i);
        // Removed only after the id is read and the activity is started, so the same question is
        // not drawn again. Finishing keeps a single practice screen on the back stack.
        Config.PracticeData.remove(num);
        finish();
    }
}
