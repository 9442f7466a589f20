/*
 * Shows the history of past exams. On each onStart a waiting dialog is shown while a worker thread
 * builds the whole page as an HTML string through the Html helper and then messages mHandler,
 * which loads that string into the WebView on the main thread. Tapping a link in the page opens
 * ExamSummary for the exam id carried in the link's URL.
 */
package com.garnerel.bt_shool_lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnovio.config.Config;
import com.melnovio.config.Html;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 历史记录
 */
public class ExamList extends Activity {

	WebView WebData;
	Dialog dialog;
	Html html = null;
	String htmlStr = "";
	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_exam_list);
		SysApplication.getinstance().AddActivity(ExamList.this);
		html = new Html(ExamList.this);
		init();
		

	}

	void init() {
		WebData = findViewById(R.id.WebData);
		// The white background shows while the page is still loading.
		WebData.setBackgroundColor(Color.parseColor("#ffffff"));
		WebData.setWebChromeClient(new WebChromeClient() {
		});
		WebData.getSettings().setJavaScriptEnabled(true);
		WebData.setWebViewClient(new WebViewClient() {
			// Every link tap is handled here instead of being followed: the URL is split on "::"
			// and its second part is the exam id, e.g. "exam::123" opens the summary for id 123.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!Config.isFastDoubleClick()) {
					String[] u = url.split("::");
					Config.playMusic(ExamList.this, R.raw.click);
					Intent i = new Intent(ExamList.this, ExamSummary.class);
					i.putExtra("id", u[1]);
					startActivity(i);
				}

				// Returning true keeps the WebView on the list page, even when a fast double tap
				// skipped opening the summary.
				return true;
			}

		});
	}

   public void loadHtml(){
	   // Runs on the worker thread; htmlStr is set before the message is sent, so mHandler reads
	   // the finished page.
	   htmlStr=html.MakeHtml(html.getExamList(""));
   }
	/**
	 * 返回退出
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int eventId = event.getRepeatCount();
		if (keyCode == KeyEvent.KEYCODE_BACK && eventId == 0) {

			if (!Config.isFastDoubleClick()) {
				Config.playMusic(ExamList.this, R.raw.blister);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 重写 onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		dialog = LogDialog.DialogWaiting(ExamList.this, getString(R.string.MegTitle));
		dialog.show();
		// The page is rebuilt on every start, so the list is fresh each time the user comes back
		// to it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadHtml();
				mHandler.sendEmptyMessage(0);

			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("JavascriptInterface")
		public void handleMessage(Message msg) {
			// A screen destroyed while the page was built has no WebView or window left to fill.
			if (msg.what == 0 && !isDestroyed()) {
				 // The page is loaded from the string with about:blank as its base URL and UTF-8
				 // encoding.
				 WebData.loadDataWithBaseURL("about:blank", htmlStr, "text/html", "UTF-8", "");
				dialog.dismiss();
			}
		}
	};

	/**
	 * 重写 onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExamList");
		MobclickAgent.onResume(this);
	}

	/**
	 * 重写 onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExamList");
		MobclickAgent.onPause(this);
	}

	/**
	 * 重写 onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 重写 onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is closed and the WebView destroyed here as the activity goes away.
		dialog.dismiss();
		WebData.destroy();
	}

}
