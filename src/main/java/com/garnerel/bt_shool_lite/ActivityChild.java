/*
 * Shows one poem's detail page and controls playback of the shared Config.myPlay player. onCreate
 * reads the poem id from the launching intent, then wires the WebView, the play button and a
 * call-state listener. Each onStart shows a waiting dialog and runs loadHtml on a worker thread.
 * loadHtml stacks five titled sections into htmlStr: the poem, three description fields and the
 * author block from loadAuthorHtml. The thread then posts message 0, and mHandler sets the title,
 * loads htmlStr into the WebView and closes the dialog.
 */
package com.garnerel.bt_shool_lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.Html;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

/**
 * 诗词详情页
 */
public class ActivityChild extends Activity implements View.OnClickListener {

	WebView WebData;
	Dialog dialog;
	Html html = null;
	/**
	 * htmlStr and PoemTitle are written by the worker thread in loadHtml. They are read by
	 * mHandler only after that thread posts message 0.
	 */
	String htmlStr = "", PoemId = "", PoemTitle = "";

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so the view calls below run there.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("JavascriptInterface")
		public void handleMessage(Message msg) {
			// A screen destroyed while the page was built has no WebView or window left to fill.
			if (isDestroyed()) {
				return;
			}
			switch (msg.what) {
			case 0:
				((TextView) UI.findViewById(ActivityChild.this,
						R.id.PlayTitle)).setText(PoemTitle);
				WebData.loadDataWithBaseURL("about:blank", htmlStr, "text/html",
						"UTF-8", "");
				// This closes whichever dialog the latest onStart stored in the field.
				dialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Sets the bit held in FLAG_HOMEKEY_DISPATCHED on the window, using the same value as both
		// flag and mask.
		getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
		setContentView(R.layout.activity_child);
		SysApplication.getinstance().AddActivity(this);
		PoemId = getIntent().getStringExtra("poemId");
		html = new Html(this);
		// init runs here, before any onStart, so WebData and the button exist before a build can
		// finish and reach the handler.
		init();
		initPhoneStatus();
	}

	/**
	 * Runs on the worker thread and touches no views. Columns are read by their position in the
	 * select list: 2 author, 3 author_py, 4 title, 5 title_py, 6 content, 7 content_py, 8 to 10
	 * the three descriptions. If anything throws, the catch skips the MakeHtml step and htmlStr
	 * keeps its previous value.
	 */
	void loadHtml() {
		String htmls = "";
		String title, content;
		Cursor cur = null;
		try {
			cur = Config.Poetry
					.Query(("select poem_link,image_url,author,author_py,title,title_py,content,content_py,poem_desc,poem_desc2,poem_desc3  from bt_poem where poem_id=")
							+ PoemId);
			// Every matching row appends its own set of sections. An id with no row leaves htmls
			// empty, and MakeHtml then wraps an empty body.
			while (cur.moveToNext()) {
				PoemTitle = cur.getString(4);
				title = "<p><h3>" + cur.getString(5) + "</h3></p>";
				title = title + "<p><h5>" + cur.getString(4) + "</h5></p>";
				title = title + html.getFG("10");
				title = title + "<p><h3>" + cur.getString(3) + "</h3></p>";
				title = title + "<p><h4>" + cur.getString(2) + "</h4></p>";
				title = title + html.getFG("5");
				// getPoemJU receives the content and content_py columns as a pair.
				content = title
						+ html.getPoemJU(cur.getString(6), cur.getString(7));
				// The third argument is (pieces - 2) / 2, where pieces is the number of parts from
				// splitting on "<p>". With integer division, 12 parts give 5 and 11 parts give 4.
				htmls = htmls
						+ html.MakeChild(getString(R.string.ChildTitle1),
								content, (content.split("<p>").length - 2) / 2,
								"");
				htmls = htmls + html.getFG();
				// The description sections pass pieces / 2 with no subtraction; for example, 7
				// parts give 3. A null column makes split throw, and the catch then ends the whole
				// build.
				htmls = htmls
						+ html.MakeChild(getString(R.string.ChildTitle2),
								cur.getString(8), cur.getString(8)
										.split("<p>").length / 2,
								"class=\"td_desc\"");
				htmls = htmls + html.getFG();
				htmls = htmls
						+ html.MakeChild(getString(R.string.ChildTitle3),
								cur.getString(9), cur.getString(9)
										.split("<p>").length / 2,
								"class=\"td_desc\"");
				htmls = htmls + html.getFG();
				htmls = htmls
						+ html.MakeChild(getString(R.string.ChildTitle4),
								cur.getString(10), cur.getString(10)
										.split("<p>").length / 2,
								"class=\"td_desc\"");
				htmls = htmls + html.getFG();
				// The author column, index 2, is the key for the bt_author lookup.
				String author = loadAuthorHtml(cur.getString(2));
				htmls = htmls
						+ html.MakeChild(getString(R.string.ChildTitle5),
								author, author.split("<p>").length
										/ 2, "class=\"td_desc\"");
			}
			// 网页设置
			htmlStr = html.MakeHtml(htmls);
		} catch (Exception e) {
		} finally {
			// The cursor is closed on both the success path and the failure path.
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Builds the author block and appends one group per matching row. ("" + value) turns a null
	 * column into the text "null", so each emptiness check below skips only empty strings.
	 */
	String loadAuthorHtml(String author) {
		String htmls = "";
		Cursor cur = null;
		try {
			// 转义单引号，避免破坏 SQL 语句
			cur = Config.Poetry
					.Query("select author,author_py,image_url,author_desc,author_desc2,author_desc3,author_desc4,author_desc5  from bt_author where author='"
							+ ("" + author).replace("'", "''") + "'");
			while (cur.moveToNext()) {
				htmls = htmls + "<p><h5>" + cur.getString(0) + "</h5></p>";
				htmls = htmls + "<p><h5>" + cur.getString(1) + "</h5></p>";
				htmls = htmls + html.getFG("30");
				// image_url names a file in the assets author folder, and the image is drawn at no
				// more than 99% of the width.
				if (!("" + cur.getString(2)).equals("")) {
					htmls = htmls
							+ "<p><img src=\"file:///android_asset/author/"
							+ cur.getString(2) + "\" style=\"max-width:99%;\"/></p>";
					htmls = htmls + html.getFG("30");
				}
				if (!("" + cur.getString(3)).equals("")) {
					htmls = htmls + "<p><h5>" + cur.getString(3) + "</h5></p>";
					htmls = htmls + html.getFG("30");
				}
				if (!("" + cur.getString(4)).equals("")) {
					htmls = htmls + "<p><h6>"
							+ getString(R.string.ChildAuthor1) + "</h6></p>";
					htmls = htmls + "<h5><p>" + cur.getString(4) + "</h5></p>";
					htmls = htmls + html.getFG("30");
				}
				if (!("" + cur.getString(5)).equals("")) {
					htmls = htmls + "<p><h6>"
							+ getString(R.string.ChildAuthor2) + "</h6></p>";
					htmls = htmls + "<p><h5>" + cur.getString(5) + "</h5></p>";
					htmls = htmls + html.getFG("30");
				}
				if (!("" + cur.getString(6)).equals("")) {
					htmls = htmls + "<p><h6>"
							+ getString(R.string.ChildAuthor3) + "</h6></p>";
					htmls = htmls + "<p><h5>" + cur.getString(6) + "</h5></p>";
					htmls = htmls + html.getFG("30");
				}
				if (!("" + cur.getString(7)).equals("")) {
					htmls = htmls + "<p><h6>"
							+ getString(R.string.ChildAuthor4) + "</h6></p>";
					htmls = htmls + "<p><h5>" + cur.getString(7) + "</h5></p>";
					htmls = htmls + html.getFG("30");
				}
			}
			return htmls;
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// This is reached only after an exception. It returns whatever was built before the
		// failure, which may be empty.
		return htmls;
	}

	void init() {
		// 绑定
		ImageView PlayStart = UI.findViewById(this,
				R.id.PlayStart);
		PlayStart.setOnClickListener(this);

		WebData = findViewById(R.id.WebData);
		WebData.setBackgroundColor(Color.parseColor("#ffffff"));
		WebData.setWebChromeClient(new WebChromeClient() {
		});
		WebData.getSettings().setJavaScriptEnabled(true);
		// Returning true keeps every tapped link from navigating. The only effect of a tap is a
		// click sound, throttled by isFastDoubleClick.
		WebData.setWebViewClient(new WebViewClient() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!Config.isFastDoubleClick()) {
					Config.playMusic(ActivityChild.this, R.raw.click);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true tells the system the key was handled.
		boolean result = true;
		int eventId = event.getRepeatCount();
		// Only the first Back event closes the screen; held-key repeats go to the else branch. A
		// press that isFastDoubleClick rejects is still consumed without closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && eventId == 0) {
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.blister);
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home pauses the shared player, clears isPlay, then brings up the launcher with a
			// HOME intent.
			if (Config.myPlay.isPlaying()) {
				Config.myPlay.pause();
				Config.isPlay = false;
			}
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen returns to the foreground, so the page is rebuilt and
		// a new dialog replaces the field's old reference.
		dialog = LogDialog.DialogWaiting(this, getString(R.string.MegTitle));
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				loadHtml();
				// The message is sent even when loadHtml failed, so the dialog is always closed.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Child");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Child");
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
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 喇叭
		case R.id.PlayStart:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				// The branch follows the Config.isPlay flag rather than asking the player whether
				// it is playing.
				if (Config.isPlay) {
					Config.myPlay.pause();
					Config.isPlay = false;
				} else {
					Config.myPlay.start();
					Config.isPlay = true;
				}
			}
			break;
		}
	}

	/**
	 * A single instance is kept so that registration and unregistration refer to the same
	 * listener.
	 */
	btingPhoneListener phoneListener = new btingPhoneListener();
	private void initPhoneStatus() {
		TelephonyManager m_TelephonyMgr = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		m_TelephonyMgr.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	class btingPhoneListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Both ringing and off-hook pause playback. The idle state is not handled, so playback
			// stays paused after the call ends.
			switch (state) {
			// 电话等待接听
			case TelephonyManager.CALL_STATE_RINGING:
				if (Config.myPlay.isPlaying()) {
					Config.myPlay.pause();
					Config.isPlay = false;
				}
				break;
			// 电话接听
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (Config.myPlay.isPlaying()) {
					Config.myPlay.pause();
					Config.isPlay = false;
				}
				break;
			}
		}
	}

	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;

}
