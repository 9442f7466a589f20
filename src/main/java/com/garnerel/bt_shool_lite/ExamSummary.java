/*
 * Shows a summary of one stored exam, chosen by the "id" extra, and lets the user open its
 * questions. onStart shows a waiting dialog and runs loadData on a worker thread, which fills the
 * Data map from the exam table. The worker then posts message 0 to mHandler, which on the main
 * thread fills the labels through initView and dismisses the dialog. Tapping the ExamSummaryDesc
 * button follows the same pattern: loadExamData rebuilds the shared Config.ExamData list and
 * resets Config.ExamIndex, then message 2 runs OpenPractice. Both paths store their dialog in one
 * field, so each dismiss closes whichever dialog was shown last.
 */
package com.garnerel.bt_shool_lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.DateTime;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ExamSummary extends Activity  implements View.OnClickListener {

    /**
     * Waiting dialog created in onStart or onClick; mHandler dismisses whatever instance this
     * field holds when its message arrives.
     */
    Dialog dialog ;
    /**
     * Columns of the exam row, keyed by column name and stored as strings. If several rows match,
     * the last row wins. If none match, the map stays empty and initView's toString calls throw
     * NullPointerException.
     */
    Map<String, Object> Data=new HashMap<String, Object>() ;
    String ExamId="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_exam_summary);
        SysApplication.getinstance().AddActivity(this);

        // The extra is null when absent; sqlValue turns null into the SQL keyword NULL, and
        // examId=NULL matches no row.
        ExamId=getIntent().getStringExtra("id");

        // Only wires the button here; data loading waits for onStart, so it reruns each time the
        // activity becomes visible again.
        init();

    }
    void init(){

        Button Desc=UI.findViewById(this, R.id.ExamSummaryDesc);
        Desc.setOnClickListener(this);


    }

    /**
     * Runs on the worker thread started in onStart. Data is cleared before reading so a rerun
     * keeps no stale values; any exception is swallowed, which leaves the map as far as it was
     * filled, and the cursor is closed in finally.
     */
    void loadData(){
        Cursor cur =null;
        try{
            cur=Config.Poetry.Query("select examId,examName,IsDate,IsValid,Range ,number from exam where examId="+sqlValue(ExamId));
            Data.clear();
            while (cur.moveToNext()) {
                Data.put("examId", cur.getString(0));
                Data.put("examName", cur.getString(1));
                Data.put("IsDate", cur.getString(2));
                Data.put("IsValid", cur.getString(3));
                Data.put("Range", cur.getString(4));
                Data.put("number", cur.getString(5));
            }
        }catch (Exception ex){}
        finally {
            if(cur!=null){cur.close();}
        }
    }
    void initView(){
        TextView Title=UI.findViewById(this, R.id.Title);
        Title.setText(Data.get("examName").toString());

        TextView Date=UI.findViewById(this, R.id.Date);
        Date.setText(getString(R.string.ExamSummaryDate)+""+Data.get("IsDate").toString());

        TextView Range=UI.findViewById(this, R.id.Range);
        Range.setText(getString(R.string.ExamSummaryRange)+""+Data.get("Range").toString());

        TextView Time=UI.findViewById(this, R.id.Time);
        // IsValid is stored as text and parsed to an int before DateTime._ExamTime formats it;
        // non-numeric text throws NumberFormatException.
        Time.setText(getString(R.string.ExamSummaryTime)+""+DateTime._ExamTime(Integer.parseInt(Data.get("IsValid").toString())));

        TextView Number=UI.findViewById(this, R.id.Number);
        // Every character "1" in the string resource is replaced by the question count, so any
        // other "1" in that text would be replaced as well.
        Number.setText(getString(R.string.ExamSummaryNumber).replace("1",Data.get("number").toString()));

        // Counts this exam's question rows whose isright is 0; this count is the numerator of the
        // percentage below, e.g. 12 such rows with number 15 gives 100*12/15 = 80.
        int isRight=Config.Poetry.getNumber("select count(*)  from exam_list  where examcode="+sqlValue(ExamId)+" and isright=0");
        TextView Right=UI.findViewById(this, R.id.Right);
        // The multiply runs before the integer division, so all rows right give 100 for any
        // number, e.g. 15 of 15. A number of 0 throws ArithmeticException.
        Right.setText(100*isRight/Integer.parseInt(Data.get("number").toString())+"");


    }

    /**
     * Runs on the worker thread started by onClick. ExamIndex is reset to 0 and ExamData emptied
     * before the query, so the list holds only this exam's questions in cursor order. The
     * UserAnswer column is stored under the key "answer2". On an exception the list keeps the rows
     * read so far.
     */
    void loadExamData(){
        Config.ExamIndex=0;
        Config.ExamData.clear();
        Cursor cur =null;
        try{
            cur=Config.Poetry.Query("select question_id ,question_type ,poem_id ,question ,answer ,answer_a ,answer_b ,answer_c ,IsRight ," +
                    "UserAnswer ,ExamCode ,IsDate from exam_list where ExamCode ="+sqlValue(ExamId));

            while (cur.moveToNext()) {
                // A new map per row is needed because each one is added to the shared list; this
                // local name shadows the Data field.
                Map<String, Object> Data=new HashMap<String,Object>() ;
                Data.put("question_id", cur.getString(0));
                Data.put("question_type", cur.getString(1));
                Data.put("poem_id", cur.getString(2));
                Data.put("question", cur.getString(3));
                Data.put("answer", cur.getString(4));
                Data.put("answer_a", cur.getString(5));
                Data.put("answer_b", cur.getString(6));
                Data.put("answer_c", cur.getString(7));
                Data.put("IsRight", cur.getString(8));
                Data.put("answer2", cur.getString(9));
                Data.put("ExamCode", cur.getString(10));
                Data.put("IsDate", cur.getString(11));
                Config.ExamData.add(Data);
            }
        }catch (Exception ex){}
        finally {
            if(cur!=null){cur.close();}
        }
    }



    /**
     * Null becomes the bare keyword NULL; any other value becomes a single-quoted literal with
     * embedded quotes doubled, e.g. 7 gives '7' and O'K gives 'O''K'.
     */
    private static String sqlValue(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Chooses the question screen by the question_type of the entry at Config.ExamIndex, which
     * loadExamData set to 0: "1" and "2" get their own screens, and every other value gets
     * ExamDescKind3. An empty ExamData makes get throw IndexOutOfBoundsException. finish removes
     * the summary, so back from the question screen does not return here.
     */
    public void OpenPractice() {
        Intent intent;
        if (Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("1")) {
            intent = new Intent(ExamSummary.this,ExamDescKind1.class);
        } else if (Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("2")) {
            intent = new Intent(ExamSummary.this,ExamDescKind2.class);
        } else {
            intent = new Intent(ExamSummary.this,ExamDescKind3.class);
        }
        startActivity(intent);
        finish();
    }



    @Override
    protected void onStart() {
        super.onStart();
        dialog= LogDialog.DialogWaiting(ExamSummary.this, getString(R.string.MegTitle));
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
        MobclickAgent.onPageStart("ExamSummary");
        MobclickAgent.onResume(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        // Only a first press is handled, so holding the key does not finish twice; true is
        // returned even when the double-click guard drops the press, so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
            if (!Config.isFastDoubleClick()) {
                Config.playMusic(this,R.raw.blister);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExamSummary");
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
    /**
     * Created during construction on the main thread, so handleMessage runs there. Code 0 follows
     * loadData and code 2 follows loadExamData; any other code is ignored and would leave the
     * dialog showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                initView();
                dialog.dismiss();
            }else  if(msg.what==2){
                OpenPractice();
                dialog.dismiss();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ExamSummaryDesc:
                // Presses that Config.isFastDoubleClick reports are dropped, so one tap cannot
                // start two loading threads.
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this,R.raw.click);
                    dialog= LogDialog.DialogWaiting(ExamSummary.this, getString(R.string.MegTitle));
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadExamData();
                            mHandler.sendEmptyMessage(2);
                        }
                    }).start();
                }
                break;
        }
    }
}
