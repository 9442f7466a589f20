/*
 * Lets the user pick a question category and a question count on two wheel pickers, then builds a
 * random exam in Config.ExamData and opens the screen for its first question. onStart shows a
 * waiting dialog and loads the categories on a worker thread, and handler message 0 then fills the
 * wheels. Pressing start checks that the category has questions, fills the exam on a worker
 * thread, and message 2 opens it. The wheel listeners keep indexSize and indexSize1 current, and
 * both worker paths read them. PracticeId, PracticeSql and WheelData are filled in parallel by
 * loadData.
 */
package com.garnerel.bt_shool_lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melnovio.config.Config;
import com.melnovio.config.ImgAction;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.melnovio.myview.wheel.core.AbstractWheelPicker;
import com.melnovio.myview.wheel.view.WheelCrossPicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiityExam extends Activity implements View.OnClickListener{
	List<String> WheelData;
	List<String> WheelData1;
	Dialog dialog;
	/**
	 * Filled by loadData at the same positions as WheelData, so indexSize selects both a category
	 * label and its SQL condition fragment.
	 */
	String [] PracticeId=null;
	String [] PracticeSql=null;
	/**
	 * Position on the category wheel, and below it the position on the count wheel, where position
	 * i means (i+1)*5 questions.
	 */
	int indexSize=0;
	int indexSize1=0;
	/**
	 * Pool of candidate questions; drawing removes entries so none is picked twice.
	 */
	ArrayList<Map<String, Object>> ExamOther = new ArrayList<Map<String, Object>>();//候选题目
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actiity_exam);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//表示是安卓4.4及以上，安卓4.4为19
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		SysApplication.getinstance().AddActivity(this);
		init();
	}
	
	public void init() {
		UI.findViewById(this, R.id.ExamList).setOnClickListener(this);
		UI.findViewById(this, R.id.PtacticeStart).setOnClickListener(this);
		((ImageView)UI.findViewById(this, R.id.PtacticeStart)).setImageBitmap(ImgAction._getAssetsImg(this, "button/" + getString(R.string.Lag) + "/ic_start_practice.png"));
		((WheelCrossPicker)UI.findViewById(this, R.id.SizeWV)).setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener(){
			@Override
			public void onWheelScrollStateChanged(int state) {
				// The start button is disabled while the wheel is moving, so practice cannot start
				// before the selection settles.
				if (state !=0) {
					UI.findViewById(ActiityExam.this, R.id.PtacticeStart).setEnabled(false);
				} else {
					UI.findViewById(ActiityExam.this, R.id.PtacticeStart).setEnabled(true);
				}
				
			}
			
			@Override
			public void onWheelSelected(int index, String data) {
				indexSize=index;
				
			}
			
			
		});
		
		
		
		((WheelCrossPicker)UI.findViewById(this, R.id.SizeWV2)).setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener(){
			@Override
			public void onWheelScrollStateChanged(int state) {
				if (state !=0) {
					UI.findViewById(ActiityExam.this, R.id.PtacticeStart).setEnabled(false);
				} else {
					UI.findViewById(ActiityExam.this, R.id.PtacticeStart).setEnabled(true);
				}
				
			}
			
			@Override
			public void onWheelSelected(int index, String data) {
				indexSize1=index;
				
			}
			
			
		});
	}
	
	public void initView() {
		((WheelCrossPicker)UI.findViewById(this, R.id.SizeWV)).setData(WheelData);//在轮子中设置内容
		((WheelCrossPicker)UI.findViewById(this, R.id.SizeWV)).setItemIndex(0); //选中第一项
		// Kept in step with the wheel, which has just been set to its first item.
		indexSize=0;
		((WheelCrossPicker)UI.findViewById(this, R.id.SizeWV)).setItemSpace((int)(Config.width/640f*30)); //按屏幕宽度设置项间距
		((WheelCrossPicker)UI.findViewById(this, R.id.SizeWV2)).setData(WheelData1);//在轮子中设置内容
		((WheelCrossPicker)UI.findViewById(this, R.id.SizeWV2)).setItemIndex(0); //选中第一项
		indexSize1=0;
		((WheelCrossPicker)UI.findViewById(this, R.id.SizeWV2)).setItemSpace((int)(Config.width/640f*30)); //按屏幕宽度设置项间距
		
	}
	
	
	

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean flag = false;
	// Only the first back-key event acts, so holding the key does not repeat it.
	int eventId = event.getRepeatCount();
	if (keyCode== KeyEvent.KEYCODE_BACK && eventId == 0){
		// A too-fast second press does nothing, but it is still reported as handled, so the system
		// back action is suppressed.
		if (Config.isFastDoubleClick()) {
			
		} else {
			Config.playMusic(this, R.raw.blister);
			finish();
		}
		flag = true;//表示已经处理掉了
	}else{
		flag=super.onKeyDown(keyCode, event);
	}
	 return flag;
}


public void loadData(){
	 WheelData = new ArrayList<String>();
	Cursor cursor = null;
	try {
		int index=0;
		cursor = Config.Poetry.Query("select poem_kind,kind_name,sql from bt_kind order by poem_kind");
		// Arrays are sized from the row count so each row index lines up with its WheelData entry.
		PracticeId=new String[cursor.getCount()];
		PracticeSql=new String[cursor.getCount()];
		while (cursor.moveToNext()) {
			PracticeId[index]=cursor.getString(0);
			WheelData.add(cursor.getString(1));
			PracticeSql[index]=cursor.getString(2);
			index++;
		}
		cursor.close();
	} catch (Exception e) {
		cursor.close();
	}finally{
		if (cursor != null) {
			cursor.close();
		}
	}
	// Labels for the count wheel; AddPracticeData turns position i into (i+1)*5, so "15道" at
	// position 2 means 15 questions.
	WheelData1 = new ArrayList<String>();
	WheelData1.add("5道");
	WheelData1.add("10道");
	WheelData1.add("15道");
	WheelData1.add("20道");
	WheelData1.add("25道");
	WheelData1.add("30道");
	
}

/**
 * Created on the main thread, so handleMessage runs there and can touch views; both messages
 * dismiss whichever dialog is currently stored in the field.
 */
private Handler mHandler = new Handler(){
	@Override
	@SuppressLint("JavascriptInterface")
	public void handleMessage(Message msg) {
		if (msg.what ==0) {
			initView();
			dialog.dismiss();
		}else if (msg.what ==2) {
			OpenPractice();
			dialog.dismiss();
		}
	} 
};


	 @Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, so returning to the screen reloads the data and resets both
		// wheels to their first item.
		dialog=LogDialog.DialogWaiting(this,getString(R.string.MegTitle));
		dialog.show();
		new Thread(new Runnable(){
			 @Override
			public void run(){
				 loadData();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	

@Override
protected void onResume() {
	super.onResume();
	MobclickAgent.onPageStart("ActiityExam");
	MobclickAgent.onResume(this);
}

@Override
protected void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd("ActiityExam");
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
	case R.id.ExamList:
		if (Config.isFastDoubleClick()) {
			return;
		}
		Config.playMusic(ActiityExam.this, R.raw.click);
		startActivity(new Intent(this, ExamList.class));
		
		break;
case R.id.PtacticeStart:
		
		if (Config.isFastDoubleClick()) {
			return;
		}
		Config.playMusic(ActiityExam.this, R.raw.click);
		StartPractice();
		break;
default:
	break;
}
}

public void StartPractice() {
	boolean isPass=false;
	// The stored category fragment is appended after "1=1 and", with "IsRight" replaced by
	// "sRight" before the count query runs.
	int questionCount = Config.Poetry.getNumber("select count(*) from bt_train where 1=1 and " + PracticeSql[indexSize].replace("IsRight", "sRight"));
	//判断是否有题库
	if (questionCount > 0) {
		isPass=true;
	} else {
		isPass=false;
	}
	if (!isPass) {
		LogDialog.MegChang(this, getString(R.string.PracticeTitleNotCountMeg));
	} else {
		// Replaces the dialog field; message 2 dismisses this instance.
		dialog=LogDialog.DialogWaiting(this,getString(R.string.MegTitle));
		dialog.show();
		new Thread(new Runnable(){
			@Override
			public void run(){
				AddPracticeData();
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}
}

public void AddPracticeData() {
	// Uses the same condition as the count in StartPractice, so the pool matches what was counted.
	String sql = "select question_id,question_type,poem_id,question,answer,answer_a,answer_b,answer_c from bt_train where 1=1 and " + PracticeSql[indexSize].replace("IsRight", "sRight");
	Cursor cursor = null;
	try {
		cursor = Config.Poetry.Query(sql);
		ExamOther.clear();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("question_id", cursor.getString(0));
			map.put("question_type", cursor.getString(1));
			map.put("poem_id", cursor.getString(2));
			map.put("question", cursor.getString(3));
			map.put("answer", cursor.getString(4));
			map.put("answer_a", cursor.getString(5));
			map.put("answer_b", cursor.getString(6));
			map.put("answer_c", cursor.getString(7));
			map.put("answer2", "");
			ExamOther.add(map);
		}
		cursor.close();
	} catch (Exception e) {
		cursor.close();
	}finally{
		if (cursor != null) {
			cursor.close();
		}
	}
// 获取题库总数，看看够不够
	
	Config.RangeId=(indexSize1+1)*5;
	// For example, indexSize1 = 2 gives RangeId = 15 questions.
	int ExamNum = Config.RangeId;
	Config.ExamData.clear();
	// Three cases follow: a larger pool draws ExamNum random questions; an equal pool becomes
	// ExamData itself; a smaller pool takes everything and tops up from other questions.
	if (ExamOther.size() > ExamNum) {
		while(ExamNum > 0)  {
			int num =  Config.get_Random(0, ExamOther.size() -1);
			Config.ExamData.add(ExamOther.get(num));
			// Removing the drawn entry prevents duplicates and shrinks the next random range.
			ExamOther.remove(num);
			ExamNum -- ;
		};
	} else if (ExamOther.size() == ExamNum) {
		Config.ExamData = ExamOther;
	} else {
		// A copy is taken because AddOtherExam clears and refills ExamOther.
		Config.ExamData = new ArrayList<Map<String, Object>>(ExamOther);
		// The list starts with 0 so the IN clause is never empty; with question ids 7 and 9 in the
		// pool it becomes "(0,9,7)".
		String contentStr = "(0";
		int taken = ExamOther.size();
		while(taken > 0) {
			contentStr = contentStr + "," +ExamOther.get(taken - 1).get("question_id").toString();
			taken -- ;
		};
		contentStr = contentStr + ")";
		AddOtherExam(contentStr);
		// The loop stops at the target or when the top-up pool runs out, so the exam can be
		// shorter than requested.
		while (ExamNum - Config.ExamData.size() > 0 && ExamOther.size() > 0) {
			int num =  Config.get_Random(0, ExamOther.size() -1);
			Config.ExamData.add(ExamOther.get(num));
			ExamOther.remove(num);
		}
	}
}



public void AddOtherExam(String contentStr) {
	// Only the ids already taken are excluded, with no category condition, so top-up questions can
	// come from any category.
	String sql = "select question_id,question_type,poem_id,question,answer,answer_a,answer_b,answer_c  from bt_train where question_id not in " + contentStr;
	Cursor cursor = null;
	try {
		cursor = Config.Poetry.Query(sql);
		
		ExamOther.clear();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("question_id", cursor.getString(0));
			map.put("question_type", cursor.getString(1));
			map.put("poem_id", cursor.getString(2));
			map.put("question", cursor.getString(3));
			map.put("answer", cursor.getString(4));
			map.put("answer_a", cursor.getString(5));
			map.put("answer_b", cursor.getString(6));
			map.put("answer_c", cursor.getString(7));
			map.put("answer2", "");
			ExamOther.add(map);
		}
		cursor.close();
	} catch (Exception e) {
		cursor.close();
	}finally{
		if (cursor != null) {
			cursor.close();
		}
	}
		
	
}




public void OpenPractice() {
	// Resets the elapsed-time counter and the question position, then starts Config.runnable on
	// Config.handler after one second.
	Config.TimeNumber=0;
	Config.ExamIndex=0;
	// The category label is stored for the exam screens.
	Config.RangeTxt=WheelData.get(indexSize);
	Config.handler.postDelayed(Config.runnable,1000);
	
	Intent i;
	// The first question's type picks the screen: "1" opens ExamKind1, "2" opens ExamKind2, and
	// any other value opens ExamKind3.
	if (Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("1")) {
		i=new Intent(this,ExamKind1.class);
	} else if (Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("2")) {
		i=new Intent(this,ExamKind2.class);
	} else {
		i=new Intent(this,ExamKind3.class);	
	}
	i.putExtra("code", "test");
	startActivity(i);
	// Finishing here means leaving the exam does not return to this selection screen.
	finish();
}




}
