/*
 * Runs one fill-in practice question chosen by the "id" extra. onStart shows a waiting dialog
 * while loadData reads the question row into map on a new thread. Then mHandler fills the
 * question, answer and poem title views. Pressing Enter in the Answer field calls Answer, which
 * compares the typed text with the stored answer, reveals AnswerDesc and records the attempt in
 * the practice table. Rework resets the same question. Next opens a random question from
 * Config.PracticeData and removes that entry from the list.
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

/**
 * 练习执行界面
 */
public class PracticeKind1 extends Activity implements View.OnClickListener {

	/**
	 * Set from the "id" extra; loadData selects by it and Answer stores it as question_id.
	 */
	String trainId = "";// 题目ID
	/**
	 * Filled on the worker thread with keys poem_id, question and answer. An empty map means no
	 * question was found, which Answer, initView and initView2 all check.
	 */
	Map<String, Object> map = new HashMap<String, Object>();// 题目数据
	Dialog dialog;// 等待框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 背景沉浸
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_practice_kind_1);
		SysApplication.getinstance().AddActivity(this);
		trainId = getIntent().getStringExtra("id");
		init();
	}

	/**
	 * 方法描述：设置页面样式
	 */
	void init() {
		// Scales sizes from a 640-wide design, e.g. a width of 1080 gives 1.6875, so Top gets 540
		// px and R_Annwer 118 px after the int cast.
		float BL = (float) Config.width / 640;
		UI.findViewById(this, R.id.Rework).setOnClickListener(this);
		UI.findViewById(this, R.id.Next).setOnClickListener(this);
		SetViewHeight(UI.findViewById(this, R.id.Top),
				(int) (BL * 320));// 标题上方条
		SetViewHeight(UI.findViewById(this, R.id.R_Annwer),
				(int) (BL * 70));// 答案
		UI.findViewById(this, R.id.Answer)
				.setOnKeyListener(new View.OnKeyListener() {
							@Override
							public boolean onKey(View view, int i,
									KeyEvent keyEvent) {
								// Enter hides the keyboard on both key down and key up, but Answer
								// runs only on ACTION_UP, so once per press; returning false lets
								// the EditText handle the key as well.
								if (i == KeyEvent.KEYCODE_ENTER) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
										if (!Config.isFastDoubleClick()) {
											Config.playMusic(
													PracticeKind1.this,
													R.raw.click);
											Answer();
										}
									}
								}
								return false;
							}
						});
		// 启动弹出键盘
		final Timer timer = new Timer();
		// Runs on the Timer thread 500 ms after init, giving the view time to be shown before the
		// keyboard is requested, then ends that thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) UI
						.findViewById(PracticeKind1.this, R.id.Answer)
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(
						UI.findViewById(PracticeKind1.this,
								R.id.Answer), 0);
				timer.cancel();
			}
		}, 500);
	}

	/**
	 * 方法描述：用户回答
	 */
	public void Answer() {
		// IsRight uses 0 for a match and 1 for a miss.
		int IsRight = 1;
		// Needs loadData to have found a row; without one there is nothing to answer.
		if (map.size() == 0)
			return;
		// The comparison is exact, so letter case and surrounding spaces count.
		if (map.get("answer").toString()
				.equals(((EditText) UI.findViewById(this, R.id.Answer))
						.getText().toString())) {
			IsRight = 0;
		}
		// Every answer, right or wrong, reveals AnswerDesc and adds a practice row. Its id is the
		// 14-digit yyyyMMddHHmmss time, written unquoted as a number, and Date is a quoted
		// yyyy-MM-dd string.
		UI.findViewById(this, R.id.AnswerDesc)
				.setVisibility(View.VISIBLE);
		// 答案添加进数据库
		Config.Poetry.ExcSQL("insert into practice(id,question_id,sRight,Date)values("
				+ DateTime.getDate("yyyyMMddHHmmss")
				+ ","
				+ quote(trainId)
				+ ","
				+ IsRight
				+ ",'"
				+ DateTime.getDate("yyyy-MM-dd") + "')");
	}

	/**
	 * 方法描述：加载数据
	 */
	void loadData() {
		// Clearing first means a failed or empty query leaves the map empty instead of holding the
		// previous question; if several rows match, the last one wins.
		map.clear();
		Cursor cur = null;
		try {
			cur = Config.Poetry
					.Query("select poem_id,question,answer from bt_train where question_id="
							+ quote(trainId));
			while (cur.moveToNext()) {
				map.put("poem_id", cur.getString(0));
				map.put("question", cur.getString(1));
				map.put("answer", cur.getString(2));
			}
			cur.close();
		} catch (Exception ex) {

		} finally {
			if (cur != null)
				cur.close();
		}
	}

	/**
	 * 方法描述：加载视图
	 */
	@SuppressWarnings("deprecation")
	void initView() {
		// Skips an empty map, as initView2 does.
		if (map.size() > 0) {
			((EditText) UI.findViewById(this, R.id.Answer)).setText("");
			// Clears the typed answer and hides AnswerDesc, which is how Rework restarts the same
			// question; each "()" in the question is shown in red.
			UI.findViewById(this, R.id.AnswerDesc)
					.setVisibility(View.GONE);
			((TextView) UI.findViewById(this, R.id.Title)).setText(Html
					.fromHtml(map.get("question").toString()
							.replace("()", "<font color=\"red\">()</font>")));
		}
	}

	/**
	 * 方法描述：加载视图
	 */
	void initView2() {
		// Fills the answer and poem title that AnswerDesc reveals; the title comes from a second
		// query keyed by the row's poem_id.
		if (map.size() > 0) {
			((TextView) UI.findViewById(this, R.id.PracticeAnswer)).setText(
					getString(R.string.AnswerDesc2) + "\n" + map.get("answer").toString());
			((TextView) UI.findViewById(this, R.id.PoemName)).setText(
					getString(R.string.AnswerDesc3) + "\n" +
							Config.Poetry.getData2("select title from bt_poem where poem_id="
									+ quote(map.get("poem_id").toString())));
		}
	}

	/**
	 * 方法描述：转为SQL字符串常量
	 */
	private static String quote(String value) {
		// Wraps a value as a SQL string literal by doubling single quotes, e.g. O'Neil becomes
		// 'O''Neil'; null becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * 方法描述：设置视图高度
	 * 
	 * @param v
	 * @param height
	 */
	public void SetViewHeight(View v, int height) {
		// The view's parent must be a LinearLayout, or this cast throws ClassCastException.
		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) v
				.getLayoutParams();
		linearParams2.height = height;
		v.setLayoutParams(linearParams2);
	}

	/**
	 * 方法描述：创建进度条
	 */
	@Override
	protected void onStart() {
		super.onStart();
		dialog = LogDialog.DialogWaiting(PracticeKind1.this, getString(R.string.MegTitle));
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadData();
				// loadData fills map on this thread before the message is sent; mHandler then
				// reads it on the main thread.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				initView();
				initView2();
				dialog.dismiss();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PrackticeKind1");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bFlag = false;
		int eventid = event.getRepeatCount();
		// A first back press is always consumed and finishes the screen unless isFastDoubleClick
		// blocks it.
		if (keyCode == KeyEvent.KEYCODE_BACK && eventid == 0) {
			bFlag = true;
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(PracticeKind1.this, R.raw.blister);
				finish();
			}
			return true;
		} else {
			bFlag = super.onKeyDown(keyCode, event);
		}
		return bFlag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PrackticeKind1");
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
		case R.id.Rework:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(PracticeKind1.this, R.raw.click);
				initView();
			}
			break;
		case R.id.Next:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(PracticeKind1.this, R.raw.click);
				OpenPractice();
			}
			break;
		}
	}

	/**
	 * 下一题
	 */
	public void OpenPractice() {
		Intent i;
		// Picks from the remaining questions; with none left it says this was the last. Type "1"
		// opens this screen, "2" opens PracticeKind2, and any other value opens PracticeKind3.
		if (Config.PracticeData.size() == 0) {
			LogDialog.MegChang(this, getString(R.string.ExamMeg1));
			return;
		}
		int num = Config.get_Random(0, Config.PracticeData.size() - 1);
		if (Config.PracticeData.get(num).get("question_type").toString()
				.equals("1")) {
			i = new Intent(PracticeKind1.this, PracticeKind1.class);
		} else if (Config.PracticeData.get(num).get("question_type")
				.toString().equals("2")) {
			i = new Intent(PracticeKind1.this, PracticeKind2.class);
		} else {
			i = new Intent(PracticeKind1.this, PracticeKind3.class);
		}
		i.putExtra("id",
				Config.PracticeData.get(num).get("question_id").toString());
		startActivity(i);
		// Removing the entry after startActivity stops it from being picked again, and finish
		// closes this screen so the next question replaces it.
		Config.PracticeData.remove(num);
		finish();
	}
}
