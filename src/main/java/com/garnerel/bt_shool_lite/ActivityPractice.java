/*
 * Lets the user pick a question category on a wheel and then opens one random question of that
 * category. onStart shows a waiting dialog, and a worker thread runs loadData, which reads the
 * categories from bt_kind into WheelData and the parallel arrays; message 0 then fills the wheel
 * on the main thread. The start button calls StartPractice, which counts the matching bt_train
 * rows and, if there are any, refills the shared Config.PracticeData list on a worker thread.
 * Message 2 then calls OpenPractice, which starts the question screen for a random entry and
 * finishes this one. WheelIndex links the wheel position to the arrays, which follow the bt_kind
 * query order.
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

public class ActivityPractice extends Activity implements View.OnClickListener {
	Dialog dialog;
	/**
	 * Sized to the bt_kind row count in loadData. Index i refers to the same row as WheelData
	 * index i and WheelIndex.
	 */
	String[] PracticeId = null;
	String[] PracticeTitle = null;
	String[] PracticeSql = null;
	List<String> WheelData;
	/**
	 * Set by onWheelSelected and reset to 0 in initView; StartPractice and AddPracticeData use it
	 * to index PracticeSql.
	 */
	int WheelIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_practice);

		SysApplication.getinstance().AddActivity(this);
		init();
	}

	/**
	 * 初始化控件视图
	 */
	public void init() {
		UI.findViewById(this, R.id.PtacticeStart)
				.setOnClickListener(this);
		((ImageView) UI.findViewById(this, R.id.PtacticeStart))
				.setImageBitmap(ImgAction._getAssetsImg(this,
						"button/" + getString(R.string.Lag)
								+ "/ic_start_practice.png"));
		((WheelCrossPicker) UI.findViewById(this, R.id.SizeWV))
				.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
					@Override
					public void onWheelScrollStateChanged(int state) {
						// Start is disabled while the wheel is moving (state != 0), so WheelIndex
						// cannot be read mid-scroll.
						if (state != 0)
							UI
									.findViewById(ActivityPractice.this,
											R.id.PtacticeStart)
									.setEnabled(false);
						else
							UI
									.findViewById(ActivityPractice.this,
											R.id.PtacticeStart).setEnabled(true);
					}

					@Override
					public void onWheelSelected(int index, String data) {
						// The selected index is stored as the index into PracticeSql, which lines
						// up with the wheel entries.
						WheelIndex = index;
					}
				});

	}

	/**
	 * 初始化数据
	 */
	public void initView() {
		((WheelCrossPicker) UI.findViewById(this, R.id.SizeWV))
				.setData(WheelData);
		((WheelCrossPicker) UI.findViewById(this, R.id.SizeWV)).setItemIndex(0);
		WheelIndex = 0;
		((WheelCrossPicker) UI.findViewById(this, R.id.SizeWV))
				.setItemSpace((int) (((Config.width / 640.00f) * 30)));
	}

	/**
	 * 加载条件控件里面的值
	 */
	public void loadData() {
		Cursor cur = null;
		try {
			// A fresh list is built on each load, so every onStart replaces what the wheel shows.
			WheelData=new ArrayList<String>();
			cur = Config.Poetry
					.Query("select poem_kind,kind_name,sql from bt_kind order by poem_kind");
			PracticeId = new String[cur.getCount()];
			PracticeTitle = new String[cur.getCount()];
			PracticeSql = new String[cur.getCount()];
			int i = 0;
			// Rows come ordered by poem_kind, so the label at wheel position i and PracticeSql[i]
			// belong to the same category.
			while (cur.moveToNext()) {
				PracticeId[i] = cur.getString(0);
				WheelData.add(cur.getString(1));
				PracticeSql[i] = cur.getString(2);
				i++;
			}
			cur.close();
		} catch (Exception e) {

		} finally {
			if (cur != null)
				cur.close();
		}

	}

	/**
	 * 随机打开一道练习题
	 */
	public void OpenPractice() {
		Intent i;
		// The random bounds are 0 and size - 1, so with no entry in Config.PracticeData it only
		// tells that the category has no questions.
		if (Config.PracticeData.size() == 0) {
			LogDialog.MegChang(this, getString(R.string.PracticeTitleNotCountMeg));
			return;
		}
		// Config.PracticeData is shared state filled by AddPracticeData, so the pick is taken from
		// the last category loaded.
		int num = Config.get_Random(0, Config.PracticeData.size() - 1);
		// question_type "1" opens PracticeKind1 and "2" opens PracticeKind2; every other value
		// falls through to PracticeKind3.
		if (Config.PracticeData.get(num).get("question_type").toString()
				.equals("1")) {
			i = new Intent(this, PracticeKind1.class);
		} else if (Config.PracticeData.get(num).get("question_type").toString()
				.equals("2")) {
			i = new Intent(this, PracticeKind2.class);
		} else {
			i = new Intent(this, PracticeKind3.class);
		}
		i.putExtra("id",
				Config.PracticeData.get(num).get("question_id").toString());
		startActivity(i);
		// The chosen entry is removed after its screen starts, so a later pick from the same list
		// cannot return that question again; this chooser then finishes.
		Config.PracticeData.remove(num);
		this.finish();
	}

	/**
	 * 试题生成
	 */
	public void StartPractice() {

		// Questions are only generated if the count is above zero; otherwise a message is shown.
		// The count query, like the fetch, replaces "IsRight" with "sRight" in the selected condition.
		if (Config.Poetry.getNumber("select count(*) from bt_train where 1=1 and "
				+ PracticeSql[WheelIndex].replace("IsRight", "sRight")) > 0) {
			// The shared dialog field is dismissed by the handler once message 2 arrives.
			dialog = LogDialog.DialogWaiting(this,
					getString(R.string.MegTitle));
			dialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {

					AddPracticeData();

					// Message 2 is sent even if the fetch threw. In that case OpenPractice shows
					// the no-questions message when the list has been left empty.
					mHandler.sendEmptyMessage(2);
				}
			}).start();
		} else {
			LogDialog.MegChang(this,
					getString(R.string.PracticeTitleNotCountMeg));
		}
	}

	/**
	 * 添加条件的数据
	 */
	public void AddPracticeData() {
		// This uses the same condition string as the count in StartPractice, so the fetched rows
		// match the rows that were counted.
		String sql = "select question_id,question_type from bt_train where 1=1 and "
				+ PracticeSql[WheelIndex].replace("IsRight", "sRight");
		Cursor cur = null;
		try {
			cur = Config.Poetry.Query(sql);
			// Config.PracticeData is cleared and refilled from scratch for the chosen category.
			Config.PracticeData.clear();
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("question_id", cur.getString(0));
				map.put("question_type", cur.getString(1));
				Config.PracticeData.add(map);
			}

			cur.close();
		} catch (Exception e) {

		} finally {
			if (cur != null)
				cur.close();
		}

	}

	/**
	 * The handler is created with the main thread's looper, so initView, OpenPractice and the
	 * dialog dismissals run on the UI thread. Message 0 follows loadData and message 2 follows
	 * AddPracticeData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("JavascriptInterface")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				initView();
				dialog.dismiss();
			} else if (msg.what == 2) {
				OpenPractice();
				dialog.dismiss();
			}

		}
	};

	/**
	 * 用户手机事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		int repeatCount = event.getRepeatCount();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (repeatCount == 0) {
				if (!Config.isFastDoubleClick()) {
					Config.playMusic(this, R.raw.blister);
					finish();
				}
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onStart() {

		super.onStart();
		// onStart runs each time the screen becomes visible, so the categories are reloaded and
		// the wheel goes back to index 0 every time.
		dialog = LogDialog.DialogWaiting(this, getString(R.string.MegTitle));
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
		// The page name must match the one passed to onPageEnd in onPause.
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
		case R.id.PtacticeStart:
			// The start button is also disabled while the wheel scrolls, so this runs only with a
			// settled WheelIndex.
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				StartPractice();
			}
			break;

		}
	}
}
