/*
 * Pages through study-log periods and lists the poems listened to on a chosen day. init takes the
 * period keys from DateTime.MyStudyLogData and starts at the last one. onStart and the Last/Next
 * buttons run ShowPage and loadStudyLogHtml on a worker thread, while a tap on a grid day runs
 * loadStudyLogHtml alone. Each worker ends by sending mHandler message 0 (grid and log replaced)
 * or 1 (log only), and mHandler moves NextData/NextData2 into Data/Data2 and sets new adapters.
 * NewDate is the shared selected day: the query uses it and MyAdapter highlights the cell whose
 * date equals it.
 */
package com.garnerel.bt_shool_lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.DateTime;
import com.melnovio.config.Html;
import com.melnovio.config.ImgAction;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityStudylog extends Activity implements View.OnClickListener {
	GridView StudyData;
	ListView LogData;
	WebView WebData;
	Dialog dialog;
	Html html = null;
	String htmlStr = "";
	String ClickDate = "";
	ArrayList<Map<String, Object>> Data = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> Data2 = new ArrayList<Map<String, Object>>();
	// Built on the worker thread and handed to Data and Data2 by mHandler, on the main thread,
	// as the adapters are replaced; the lists the grid and the list show are never changed
	// under them.
	ArrayList<Map<String, Object>> NextData, NextData2;
	/**
	 * The selected day: ShowPage sets it to the current period key, and a grid tap replaces it
	 * with that cell's date.
	 */
	String NewDate = "";
	String NDate = "";
	/**
	 * Period keys from DateTime.MyStudyLogData, indexed by MyStudyLogDataId.
	 */
	String[] MyStudyLogData;
	int MyStudyLogDataId = 0;
	MyAdapter myAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_activity_studylog);
		SysApplication.getinstance().AddActivity(this);
		this.html = new Html(this);
		init();
		this.ClickDate = DateTime.getDate("yyyy-mm-dd");
	}

	/**
	 * The index must lie within MyStudyLogData. The page's days are built as a new list, which
	 * mHandler puts in Data.
	 */
	public void ShowPage() {
		// Choosing a period also resets the selected day to that period's key, so a day picked
		// earlier in the grid is dropped.
		this.NewDate = this.MyStudyLogData[this.MyStudyLogDataId];
		this.NextData = DateTime.MyDate1(this.NewDate);
	}

	void init() {
		this.StudyData = findViewById(R.id.StudyData);
		this.LogData = findViewById(R.id.LogData);
		UI.findViewById(this, R.id.Last).setOnClickListener(this);
		UI.findViewById(this, R.id.Next).setOnClickListener(this);
		this.MyStudyLogData = DateTime.MyStudyLogData();
		// Starting at length - 1 puts the last period on screen first, so Next does nothing until
		// Last has been pressed.
		this.MyStudyLogDataId = (this.MyStudyLogData.length - 1);
	}

	/**
	 * The entries are gathered in a new list, so those of the previously shown date never remain.
	 * Rows match only when b.date equals the NewDate string exactly.
	 */
	public void loadStudyLogHtml() {
		this.NextData2 = new ArrayList<Map<String, Object>>();
		Cursor cur = null;
		try {
			cur = Config.Poetry.Query(
					"select a.title,b.code,b.date from bt_poem a ,my_listen b where a.poem_id=b.poem_id and b.date='" + this.NewDate + "'");
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", cur.getString(0));
				map.put("code", cur.getString(1));
				map.put("date", cur.getString(2));
				this.NextData2.add(map);
			}
			cur.close();
		} catch (Exception e) {
			cur.close();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

	}

	public boolean onKeyDown(int kCode, KeyEvent event) {
		boolean isValue = false;
		// Only the first back-key event is consumed. Held-key repeats go to super, and a too-fast
		// second press closes nothing.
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
		// Runs on every onStart, so returning to this screen reloads the current period and resets
		// the selected day to its key.
		new Thread(new Runnable() {
			public void run() {
				ShowPage();
				loadStudyLogHtml();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Both lists are swapped before the new adapters are set, because the adapters
				// read Data and Data2 directly at each call.
				Data = NextData;
				Data2 = NextData2;
				((TextView) UI.findViewById(ActivityStudylog.this, R.id.StudyDate)).setText(DateTime.Month(NewDate, false));
				myAdapter = new MyAdapter(ActivityStudylog.this);
				StudyData.setAdapter(myAdapter);
				LogData.setAdapter(new MysAdapter(ActivityStudylog.this));
				dialog.dismiss();
			} else if (msg.what == 1) {
				// Message 1 comes from a grid tap. The grid keeps its adapter, already refreshed
				// by notifyDataSetChanged, and only the log list is rebuilt.
				Data2 = NextData2;
				LogData.setAdapter(new MysAdapter(ActivityStudylog.this));
				dialog.dismiss();
			}
		}
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActivityStudylog");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActivityStudylog");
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
				// Example: with three periods and the index at 2, Last moves it to 1, then 0, then
				// stops. Next moves it back up while index + 1 < 3.
				if (this.MyStudyLogDataId > 0) {
					this.MyStudyLogDataId -= 1;
					// Each page change shows a new dialog and starts its own worker. mHandler
					// dismisses whichever dialog the field holds when the message arrives.
					this.dialog = LogDialog.DialogWaiting(this, getString(R.string.MegTitle));
					this.dialog.show();
					new Thread(new Runnable() {
						public void run() {
							ShowPage();
							loadStudyLogHtml();
							mHandler.sendEmptyMessage(0);
						}
					}).start();
				}
			}

			break;
		case R.id.Next:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				if (this.MyStudyLogDataId + 1 < this.MyStudyLogData.length) {
					this.MyStudyLogDataId += 1;
					this.dialog = LogDialog.DialogWaiting(this, getString(R.string.MegTitle));
					this.dialog.show();
					new Thread(new Runnable() {
						public void run() {
							ShowPage();
							loadStudyLogHtml();
							mHandler.sendEmptyMessage(0);
						}
					}).start();
				}
			}

			break;
		}
	}

	public class ViewHolder2 {
		public TextView Name;
		public TextView Code;
		public TextView From;
		public TextView LogDate;
	}

	/**
	 * Builds one log row per entry of Data2, read from the activity at each call. getItem and
	 * getItemId return null and 0, since rows are only read by position in getView.
	 */
	public class MysAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MysAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return Data2.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0L;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			// A row is inflated only when there is no recycled view to reuse. The holder kept in
			// its tag saves the findViewById lookups on reuse.
			if (convertView == null) {
				holder = new ViewHolder2();

				convertView = this.mInflater.inflate(R.layout.studylog_log, null);
				holder.LogDate = convertView.findViewById(R.id.LogDate);
				holder.Name = convertView.findViewById(R.id.LogName);
				holder.Code = convertView.findViewById(R.id.LogCode);
				holder.From = convertView.findViewById(R.id.LogTDate);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			// The same date value fills two views: LogDate shows it formatted by DateTime.Month
			// with true, and the From view shows it as raw text after the StudyLogDate label.
			holder.LogDate.setText(DateTime.Month(Data2.get(position).get("date").toString(), true));
			holder.Name.setText(Data2.get(position).get("title").toString());
			holder.Code.setText(getString(R.string.StudyLogFrom) + Data2.get(position).get("code").toString());
			holder.From.setText(getString(R.string.StudyLogDate) + Data2.get(position).get("date").toString());

			return convertView;
		}
	}

	public class ViewHolder {
		public Button Btn;
	}

	/**
	 * Shows one button per day in Data. Each map carries the "txt", "date", "is" and "click" keys
	 * that getView reads.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return Data.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0L;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = this.mInflater.inflate(R.layout.sdudylog_date, null);
				holder.Btn = convertView.findViewById(R.id.Btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.Btn.setText(Data.get(position).get("txt").toString());
			// The selected day gets StudyDate1 and ic_study_bg. Any other day gets ic_study_bg1,
			// with StudyDate2 when "is" equals "OK" and StudyDate3 otherwise. Each branch sets
			// both style and background, so a recycled button never keeps an earlier day's look.
			if (Data.get(position).get("date").toString().equals(NewDate)) {
				holder.Btn.setTextAppearance(ActivityStudylog.this, R.style.StudyDate1);
				holder.Btn.setBackgroundDrawable(ImgAction.getDrawable(ActivityStudylog.this, R.drawable.ic_study_bg, 1.0F));
			} else {
				holder.Btn.setBackground(ImgAction.getDrawable(ActivityStudylog.this, R.drawable.ic_study_bg1, 1.0F));
				if (Data.get(position).get("is").toString().equals("OK")) {
					holder.Btn.setTextAppearance(ActivityStudylog.this, R.style.StudyDate2);
				} else {
					holder.Btn.setTextAppearance(ActivityStudylog.this, R.style.StudyDate3);
				}
			}
			holder.Btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only cells whose "click" value is "NO" react to a tap; any other value
					// returns at once.
					if (!Data.get(position).get("click").toString().equals("NO"))
						return;
					if (Config.isFastDoubleClick()) {
						return;
					}
					Config.playMusic(ActivityStudylog.this, R.raw.click);
					// NewDate changes before the worker starts because loadStudyLogHtml queries
					// with it. notifyDataSetChanged moves the highlight right away, before the log
					// arrives.
					NewDate = Data.get(position).get("date").toString();
					myAdapter.notifyDataSetChanged();
					dialog = LogDialog.DialogWaiting(ActivityStudylog.this, getString(R.string.MegTitle));
					dialog.show();
					new Thread(new Runnable() {
						public void run() {
							loadStudyLogHtml();
							mHandler.sendEmptyMessage(1);
						}
					}).start();
				}
			});
			return convertView;
		}
	}
}
