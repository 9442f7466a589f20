/*
 * Lists poems that match a base filter from the launching intent plus the text in the search box,
 * and opens the one the user taps. ShowPage builds the bt_poem query from sql and sqlContent on a
 * worker thread and turns the rows into numbered link tables in htmlStr. mHandler then loads
 * htmlStr into the WebView and closes the waiting dialog. Each keystroke rebuilds sqlContent and
 * starts a new search. A tapped poemid:: link opens PoetryPlay.
 */
package com.garnerel.bt_shool_lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnovio.config.Config;
import com.melnovio.config.Html;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.ClearEditText;
import com.melnovio.myview.LogDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 搜索详情页
 */
public class ActivityFind extends Activity {

	WebView WebData;
	Dialog dialog;
	ClearEditText filter_edit;
	Html html = null;
	/**
	 * sql is pasted directly after "where 1=1", so an empty value lists every poem. sqlContent
	 * stays empty until the first keystroke.
	 */
	String htmlStr = "", sqlContent = "", sql = "";

	private Handler mHandler = new Handler() {
		@SuppressLint("JavascriptInterface")
		public void handleMessage(Message msg) {
			// A screen destroyed while the page was built has no WebView or window left to fill.
			if (isDestroyed()) {
				return;
			}
			switch (msg.what) {
			case 0:
				WebData.loadDataWithBaseURL("about:blank", htmlStr, "text/html",
						"UTF-8", "");
				dialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		SysApplication.getinstance().AddActivity(this);
		// 初始化
		html = new Html(this);
		sql = getIntent().getStringExtra("sql");
		init();
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
	}

	// One search at a time: each reads sqlContent when it runs, so the last to finish shows the
	// newest input.
	synchronized void ShowPage() {
		// Unlike ActivityChild, htmlStr is always replaced here. After a failed query it wraps
		// whatever rows were built before the failure, possibly none.
		String html_ = "";
		Cursor cur = null;
		try {
			cur = Config.Poetry
					.Query("select poem_id,author,title,content from bt_poem where 1=1  "
							+ sql
							+ "   "
							+ sqlContent
							+ " order by poem_id ");
			// Rows are numbered from 1 in poem_id order, so the third row shows "3.".
			int index = 1;
			while (cur.moveToNext()) {
				// The href has the form poemid::<id>, which shouldOverrideUrlLoading splits apart
				// again.
				html_ = html_ + "<div><a href=\"poemid::" + cur.getString(0)
						+ "\">";
				html_ = html_
						+ "<table style=\"width:100%;\" cellspacing=0> <tr><td rowspan=\"2\" style=\"width:12%;\" class=\"td1\">"
						+ index + ".</td>";
				html_ = html_ + "<td style=\"width:88%;\" class=\"td2\">"
						+ cur.getString(2) + "&nbsp;&nbsp;"
						+ cur.getString(1) + "</td></tr>";
				html_ = html_
						+ "<tr><td  style=\"width:88%;\"  class=\"td3\">"
						+ cur.getString(3) + "</td></tr></table>";
				html_ = html_ + "</a></div>";
				index++;
			}
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// 网页设置
		htmlStr = html.MakeHtml(html_);
	}

	public void OpenPlay(String poemId) {
		Intent intent = new Intent(this, PoetryPlay.class);
		intent.putExtra("poemId", poemId);
		startActivity(intent);
		// finish removes the search screen, so Back from PoetryPlay does not return to it.
		finish();
	}

	void init() {

		WebData = findViewById(R.id.WebData);
		WebData.setBackgroundColor(Color.parseColor("#ffffff"));
		WebData.setWebChromeClient(new WebChromeClient() {
		});
		WebData.getSettings().setJavaScriptEnabled(true);
		WebData.setWebViewClient(new WebViewClient() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!Config.isFastDoubleClick()) {
					Config.playMusic(ActivityFind.this, R.raw.click);
					// For example, "poemid::42" splits into ["poemid", "42"] and opens poem 42.
					// Any other link is swallowed, and a tap rejected by isFastDoubleClick does
					// nothing.
					String[] u = url.split("::");
					if (u[0].equals("poemid")) {
						OpenPlay(u[1]);
					}
				}
				return true;
			}
		});

		// 获取输入框对象
		filter_edit = findViewById(R.id.filter_edit);
		// 设置动态监听事件
		filter_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The handler dismisses only the newest dialog, so the one shown before goes now.
				dialog.dismiss();
				dialog = LogDialog.DialogWaiting(ActivityFind.this,
						getString(R.string.MegTitle));
				dialog.show();

				// 转义单引号，避免破坏 SQL 语句
				String keyword = s.toString().replace("'", "''");
				// Typing moon gives "and ( title like '%moon%' or author like '%moon%' or content
				// like '%moon%' )", which ShowPage appends after sql.
				sqlContent = "  and ( title like '%" + keyword
						+ "%' "
						+ " or author like '%" + keyword
						+ "%' "
						+ " or content like '%" + keyword + "%' ) ";
				// Every keystroke starts its own thread. The synchronized ShowPage runs these
				// threads one at a time.
				new Thread(new Runnable() {
					public void run() {
						ShowPage();
						mHandler.sendEmptyMessage(0);
					}
				}).start();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// 输入前提供调用
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输入后提供调用
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		int eventId = event.getRepeatCount();
		// As in ActivityChild, only the first Back event closes the screen; repeats go to the
		// system.
		if (keyCode == KeyEvent.KEYCODE_BACK && eventId == 0) {
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.blister);
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Returning to the foreground reruns the search with the current sqlContent and shows a
		// fresh dialog.
		dialog = LogDialog.DialogWaiting(this, getString(R.string.MegTitle));
		dialog.show();
		// 填充网页内容
		new Thread(new Runnable() {
			public void run() {
				ShowPage();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Find");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Find");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		WebData.destroy();
	}
}
