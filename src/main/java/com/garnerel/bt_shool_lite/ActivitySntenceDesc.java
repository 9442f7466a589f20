/*
 * Shows the details of one sentence, found by the "txt" intent extra. onCreate reads the extra and
 * sets up the WebView. onStart shows a waiting dialog and runs loadStr on a new thread, which
 * fills htmlStr from the Rhesis table and posts the author column to the title view. The worker
 * then sends message 0 to mHandler, which wraps htmlStr with html.MakeHtml on the main thread,
 * loads it into the WebView and closes the dialog. htmlStr is written by the worker and read by
 * the handler only after that message is sent.
 */
package com.garnerel.bt_shool_lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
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
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.Html;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

public class ActivitySntenceDesc extends Activity {
	WebView WebData;
	Dialog dialog;
	Html html = null;
	/**
	 * Stays "" when no row matches, and the handler still loads it.
	 */
	String htmlStr = "";
	String SenTxt = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sntence_desc);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		SysApplication.getinstance().AddActivity(this);
		this.html = new Html(this);
		this.SenTxt = getIntent().getStringExtra("txt");
		init();
	}

	public void loadStr() {
		Cursor cur = null;
		try {
			// quotes are doubled so the title stays inside the SQL literal
			cur = Config.Poetry.Query("select code,title,author,desc  from  Rhesis where title='" + String.valueOf(this.SenTxt).replace("'", "''") + "'");
			String str;
			// Each row rebuilds htmlStr from scratch, so if several rows share the title only the
			// last row's text is shown.
			while (cur.moveToNext()) {
				// Views are set on the main thread; this method runs on the worker.
				final String author = cur.getString(2);
				runOnUiThread(new Runnable() {
					public void run() {
						((TextView) UI.findViewById(ActivitySntenceDesc.this, R.id.DescTitle)).setText(author);
					}
				});
				// The title column (index 1) always gets a section; the author (2) and desc (3)
				// columns get one only when their text is not "".
				this.htmlStr = "&nbsp;<span class=\"lable1\" >" + getString(R.string.SentenceDesc1) + "</span>";
				this.htmlStr = this.htmlStr + "<br><br><span class=\"sen_desc1\" >" + cur.getString(1) + "</span>";
				str = "" + cur.getString(2);
				if (!str.equals("")) {
					this.htmlStr = this.htmlStr + "<br><br><br>&nbsp;<span class=\"lable1\" >" + getString(R.string.SentenceDesc2) + "</span>";
					this.htmlStr = this.htmlStr + "<br><br><span class=\"sen_desc\" >" + cur.getString(2) + "</span>";
				}
				str = "" + cur.getString(3);
				if (!str.equals("")) {
					this.htmlStr = this.htmlStr + "<br><br><br>&nbsp;<span class=\"lable1\" >" + getString(R.string.SentenceDesc3) + "</span>";
					this.htmlStr = this.htmlStr + "<br><br><span class=\"sen_desc\" >" + cur.getString(3) + "</span>";
				}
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

	void init() {
		this.WebData = findViewById(R.id.WebData);
		this.WebData.setBackgroundColor(Color.parseColor("#f2f2f2"));
		this.WebData.setWebChromeClient(new WebChromeClient() {
		});
		this.WebData.getSettings().setJavaScriptEnabled(true);
		this.WebData.setWebViewClient(new WebViewClient() {
			@SuppressLint({ "SetJavaScriptEnabled" })
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!Config.isFastDoubleClick()) {
					Config.playMusic(ActivitySntenceDesc.this, R.raw.click);
				}
				// Returning true keeps the WebView from navigating, so a tapped link only plays
				// the click sound, and not even that on a too-fast repeat tap.
				return true;
			}
		});
	}

	protected void onStart() {
		super.onStart();
		// A new dialog and worker are made on every onStart, so coming back to this screen reloads
		// the text.
		this.dialog = LogDialog.DialogWaiting(this, getString(R.string.MegTitle));
		this.dialog.show();
		new Thread(new Runnable() {
			public void run() {
				loadStr();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@SuppressLint({ "JavascriptInterface" })
		public void handleMessage(Message msg) {
			// A screen destroyed while the text loaded has no WebView or window left to fill.
			if (msg.what == 0 && !isDestroyed()) {
				WebData.loadDataWithBaseURL("about:blank",
						html.MakeHtml(htmlStr), "text/html", "UTF-8", "");
				dialog.dismiss();
			}
		}
	};

	public boolean onKeyDown(int kCode, KeyEvent event) {
		boolean isValue = false;
		// Only the first back-key event is consumed; repeats from a held key go to super. finish
		// runs only when Config.isFastDoubleClick reports no rapid repeat, so a too-quick second
		// press is swallowed.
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

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SentenceDesc");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SentenceDesc");
		MobclickAgent.onPause(this);
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		// The waiting dialog is dismissed so it does not outlive the window, and the WebView is
		// destroyed; mHandler's isDestroyed check keeps a late result from reaching it.
		this.dialog.dismiss();
		this.WebData.destroy();
	}
}
