/*
 * Shows the explained answer of the current exam question and steps to the previous or next one.
 * The question list and position are the shared Config.ExamData and Config.ExamIndex. onStart
 * shows a waiting dialog and starts a worker that only posts message 0, and mHandler then fills
 * the views with initView on the main thread. Last and Next change Config.ExamIndex first and then
 * call OpenPractice, which reads the new entry's question_type to choose the activity that shows
 * it.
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

public class ExamDescKind1 extends Activity implements View.OnClickListener {
	Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_exam_desc_kind1);
		SysApplication.getinstance().AddActivity(this);
		init();
	}

	void init() {
		// Heights scale with Config.width against a base of 640. Example: at 1080, BL is 1.6875,
		// so Top gets 540 and R_Annwer 118 (118.125 truncated).
		float BL = Config.width / 640.0F;
		UI.findViewById(this, R.id.Last).setOnClickListener(this);
		UI.findViewById(this, R.id.Next).setOnClickListener(this);
		SetViewHeight(UI.findViewById(this, R.id.Top), (int) (BL * 320));
		SetViewHeight(UI.findViewById(this, R.id.R_Annwer), (int) (BL * 70));
	}

	/**
	 * Reads the entry at Config.ExamIndex: the question with each "()" wrapped in red font, the
	 * answer and answer2 texts, and the poem title looked up by its poem_id. It then shows
	 * AnswerDesc. It touches views, so it is called from mHandler on the main thread.
	 */
	void initView() {
		((TextView) UI.findViewById(this, R.id.Title)).setText((Html.fromHtml(Config.ExamData.get(Config.ExamIndex).get("question").toString().replace("()", "<font color=\"red\">()</font>"))));
		((TextView) UI.findViewById(this, R.id.PracticeAnswer)).setText(getString(R.string.AnswerDesc2) + "\n" + Config.ExamData.get(Config.ExamIndex).get("answer").toString());
		((TextView) UI.findViewById(this, R.id.PoemName)).setText(getString(R.string.AnswerDesc3) + "\n" + Config.Poetry.getData2("select title from bt_poem where poem_id=" + Config.ExamData.get(Config.ExamIndex).get("poem_id").toString()));
		((TextView) UI.findViewById(this, R.id.Answer)).setText(Config.ExamData.get(Config.ExamIndex).get("answer2").toString());
		UI.findViewById(this, R.id.AnswerDesc).setVisibility(View.VISIBLE);
	}

	/**
	 * The view's layout params are cast to LinearLayout.LayoutParams, so the view must sit in a
	 * LinearLayout or the cast throws.
	 */
	public void SetViewHeight(View v, int height) {
		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) v.getLayoutParams();
		linearParams2.height = height;
		v.setLayoutParams(linearParams2);
	}

	public boolean onKeyDown(int kCode, KeyEvent event) {
		boolean isValue = false;
		// Only the first back-key event is consumed; a too-fast second press is swallowed without
		// closing the screen.
		if (kCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isValue = true;
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.blister);
				finish();
			}
		} else {
			isValue = super.onKeyDown(kCode, event);
		}
		return isValue;
	}

	protected void onStart() {
		super.onStart();
		this.dialog = LogDialog.DialogWaiting(this, getString(R.string.MegTitle));
		this.dialog.show();
		new Thread(new Runnable() {
			public void run() {
				// The worker only posts message 0, so initView runs on the main thread after the
				// dialog is already shown.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				initView();
				dialog.dismiss();
			}
		}
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExamDesc1");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExamDesc1");
		MobclickAgent.onPause(this);
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Last:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				// At index 0 only the ExamMeg2 message is shown and the page stays.
				if (Config.ExamIndex == 0) {
					LogDialog.MegChang(this, getString(R.string.ExamMeg2));
				} else {
					// The index is decremented before OpenPractice so that the previous entry
					// opens; OpenPractice also finishes this screen.
					finish();
					Config.ExamIndex -= 1;
					OpenPractice();
				}
			}
			break;
		case R.id.Next:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				// Example: with 5 questions, index 4 gives 4 >= 4, so ExamMeg1 is shown and
				// nothing opens.
				if (Config.ExamIndex >= Config.ExamData.size() - 1) {
					LogDialog.MegChang(this, getString(R.string.ExamMeg1));
				} else if (Config.ExamIndex < Config.ExamData.size()) {
					Config.ExamIndex += 1;
					OpenPractice();
				}
			}
			break;
		}
	}

	public void OpenPractice() {
		Intent i;
		// question_type "1" opens this same kind of screen again, "2" opens ExamDescKind2, and any
		// other value opens ExamDescKind3.
		if (Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("1")) {
			i = new Intent(this, ExamDescKind1.class);
		} else {
			if (Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("2")) {
				i = new Intent(this, ExamDescKind2.class);
			} else
				i = new Intent(this, ExamDescKind3.class);
		}
		// The new screen reads Config.ExamIndex itself, so this one just starts it and closes.
		startActivity(i);
		finish();
	}
}
