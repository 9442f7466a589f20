/*
 * Shows one poem as an HTML page, looked up in the bt_poem table by the "poemId" extra. It also
 * shows the author's details, looked up in bt_author. onStart shows a waiting dialog and runs
 * loadHtml on a new thread. loadHtml builds htmlStr and sets PoemTitle, then message 0 lets
 * mHandler put both into the views on the main thread and close the dialog. The back and home keys
 * are handled here. A phone-state listener pauses Config.myPlay during calls, registered in
 * initPhoneStatus and removed in onDestroy.
 */
package com.garnerel.bt_shool_lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.Html;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

/**
 * 子页面
 */
@SuppressWarnings("deprecation")
public class PoetryPrickChild extends Activity {
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	WebView WebData;// 网页操控层
	Html html = null;// 静态页面
	String htmlStr = "";// 静态页面代码
	String PoemId = "";// 古诗ID
	String PoemTitle = "";// 标题名称
	Dialog dialog;// 等待框

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 背景沉浸
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
		setContentView(R.layout.activity_poetry_prick_child);
		SysApplication.getinstance().AddActivity(this);
		// PoemId is null if the intent has no "poemId" extra; String.valueOf then makes loadHtml
		// query for the text "null".
		PoemId = getIntent().getStringExtra("poemId");
		html = new Html(this);
		// init must find WebData before onStart's handler uses it; initPhoneStatus registers the
		// listener that onDestroy unregisters.
		init();
		initPhoneStatus();
	}

	/**
	 * 方法描述：把数据库数据加到到模版里
	 */
	void loadHtml() {
		String htmls = "";
		Cursor cur = null;
		try {
			// Doubling each single quote keeps the id inside the SQL literal, e.g. a'b becomes
			// 'a''b'. Columns are read by index, so this select order fixes getString(n): 2
			// author, 3 author_py, 4 title, 5 title_py, 6 and 7 content and content_py, 8 to 10
			// the three poem_desc columns.
			cur = Config.Poetry.Query("select poem_link,image_url,author,author_py," +
					"title,title_py,content,content_py,poem_desc,poem_desc2,poem_desc3 " +
					" from bt_poem where poem_id='"
					+ String.valueOf(PoemId).replace("'", "''") + "'");
			// Each matching row appends its own sections to htmls and PoemTitle keeps the last
			// title; with no rows MakeHtml still receives the empty string.
			while (cur.moveToNext()) {
				PoemTitle = cur.getString(4);
				String title = "<p><h3>" + cur.getString(5) + "</h3></p>";
				title = title + "<p><h5>" + cur.getString(4) + "</h5></p>";
				title = title + html.getFG("10");
				title = title + "<p><h3>" + cur.getString(3) + "</h3></p>";
				title = title + "<p><h4>" + cur.getString(2) + "</h4></p>";
				title = title + html.getFG("5");
				String content = title +
						html.getPoemJU(cur.getString(6), cur.getString(7));
				// The third argument counts "<p>" pieces. Content starts with "<p>", so n tags
				// split into n+1 pieces, e.g. 10 tags give (11 - 2) / 2 = 4.
				htmls = htmls + html.MakeChild(getString(R.string.ChildTitle1),
						content, (content.split("<p>").length - 2) / 2, "");
				htmls = htmls + html.getFG();
				// Here the count is pieces / 2, e.g. a text that starts with "<p>" and has 4 such
				// tags gives 5 / 2 = 2. A null column throws, and the catch leaves htmlStr at its
				// earlier value, "" on first load.
				htmls = htmls + html.MakeChild(getString(R.string.ChildTitle2),
						cur.getString(8), cur.getString(8).split("<p>").length / 2,
						"class=\"td_desc\"");
				htmls = htmls + html.getFG();
				htmls = htmls + html.MakeChild(getString(R.string.ChildTitle3),
						cur.getString(9), cur.getString(9).split("<p>").length / 2,
						"class=\"td_desc\"");
				htmls = htmls + html.getFG();
				htmls = htmls + html.MakeChild(getString(R.string.ChildTitle4),
						cur.getString(10), cur.getString(10).split("<p>").length / 2,
						"class=\"td_desc\"");
				htmls = htmls + html.getFG();
				String author = loadAuthorHtml(cur.getString(2));
				htmls = htmls + html.MakeChild(getString(R.string.ChildTitle5),
						author, author.split("<p>").length / 2,
						"class=\"td_desc\"");
			}
			// htmlStr is written on the worker thread before message 0 is sent, so mHandler reads
			// the finished page.
			htmlStr = html.MakeHtml(htmls);
			cur.close();
		} catch (Exception ex) {

		} finally {
			if (cur != null)
				cur.close();
		}
	}

	/**
	 * 方法描述：取得作者信息
	 * 
	 * @param author
	 *            作者
	 * @return 静态HTML 作者信息
	 */
	String loadAuthorHtml(String author) {
		String htmls = "";
		Cursor cur = null;
		try {
			// Uses the author name from the poem row, quoted the same way as the poem id.
			cur = Config.Poetry
					.Query("select author,author_py,image_url,author_desc,author_desc2," +
							"author_desc3,author_desc4,author_desc5 " +
							" from bt_author where author='"
							+ String.valueOf(author).replace("'", "''") + "'");
			while (cur.moveToNext()) {
				htmls = htmls + "<p><h5>" + cur.getString(0) + "</h5></p>";
				htmls = htmls + "<p><h5>" + cur.getString(1) + "</h5></p>";
				htmls = htmls + html.getFG("30");
				// Appending "" turns a null column into the text "null", so only an empty string
				// skips a block; columns 2 to 7 each add a block only when not empty.
				if (!(cur.getString(2) + "").equals("")) {
					htmls = htmls + "<p><img src=\"file:///android_asset/author/"
							+ cur.getString(2)
							+ "\" style=\"max-width:99%;\"/></p>";
					htmls = htmls + html.getFG("30");
				}
				if (!(cur.getString(3) + "").equals("")) {
					htmls = htmls + "<p><h5>" + cur.getString(3)
							+ "</h5></p>";
					htmls = htmls + html.getFG("30");
				}
				if (!(cur.getString(4) + "").equals("")) {
					htmls = htmls + "<p><h6>" + getString(R.string.ChildAuthor1)
							+ "</h6></p>";
					htmls = htmls + "<h5><p>" + cur.getString(4)
							+ "</h5></p>";
					htmls = htmls + html.getFG("30");
				}
				if (!(cur.getString(5) + "").equals("")) {
					htmls = htmls + "<p><h6>" + getString(R.string.ChildAuthor2)
							+ "</h6></p>";
					htmls = htmls + "<p><h5>" + cur.getString(5)
							+ "</h5></p>";
					htmls = htmls + html.getFG("30");
				}
				if (!(cur.getString(6) + "").equals("")) {
					htmls = htmls + "<p><h6>" + getString(R.string.ChildAuthor3)
							+ "</h6></p>";
					htmls = htmls + "<p><h5>" + cur.getString(6)
							+ "</h5></p>";
					htmls = htmls + html.getFG("30");
				}
				if (!(cur.getString(7) + "").equals("")) {
					htmls = htmls + "<p><h6>" + getString(R.string.ChildAuthor4)
							+ "</h6></p>";
					htmls = htmls + "<p><h5>" + cur.getString(7)
							+ "</h5></p>";
					htmls = htmls + html.getFG("30");
				}
			}
			cur.close();
		} catch (Exception ex) {

		} finally {
			if (cur != null)
				cur.close();
		}
		// Returns "" when no author row matches or the query throws.
		return htmls;
	}

	/**
	 * 方法描述：配置页面
	 */
	void init() {
		WebData = findViewById(R.id.WebData);
		WebData.setBackgroundColor(Color.parseColor("#ffffff"));
		WebData.setWebChromeClient(new WebChromeClient() {
		});
		WebData.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bFlag = false;// 默认不做任何处理

		int eventid = event.getRepeatCount();
		// Only the first down event of a back press counts; repeats from a held key fall through
		// to super. The press is consumed even when isFastDoubleClick stops the finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && eventid == 0) {
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(PoetryPrickChild.this, R.raw.blister);
				finish();
			}
			bFlag = true;// 处理完后,不再向下传递
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// 点击HOME键后的处理
			if (Config.myPlay.isPlaying()) {
				// Pausing and clearing Config.isPlay matches the phone listener, so shared
				// playback stops before the home screen is started.
				Config.myPlay.pause();// 暂停播放
				Config.isPlay = false;
			}
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			bFlag = true;// 处理完后,不再向下传递
		} else {
			bFlag = super.onKeyDown(keyCode, event);
		}
		return bFlag;
	}

	/**
	 * 方法描述：创建进度条
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The dialog and the load run again on every onStart, so coming back to this screen
		// rebuilds the page.
		dialog = LogDialog.DialogWaiting(PoetryPrickChild.this, getString(R.string.MegTitle));
		dialog.show();
		// The database work runs off the main thread; only mHandler touches views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadHtml();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PickChild");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PickChild");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 方法描述：销毁页面
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also closes the dialog if the screen is destroyed before loading ends.
		dialog.dismiss();
		WebData.destroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * 方法描述：异步控制WebView加载，和dialog
	 */
	private Handler mHandler = new Handler() {
		// Built without a Looper argument while the activity is being constructed, so messages are
		// handled on the main thread, where views may be changed.
		@SuppressLint("JavascriptInterface")
		@Override
		public void handleMessage(Message msg) {
			// A screen destroyed while the page was built has no WebView or window left to fill.
			if (msg.what == 0 && !isDestroyed()) {
				((TextView) UI
						.findViewById(PoetryPrickChild.this, R.id.PlayTitle))
						.setText(PoemTitle);
				// The "about:blank" base URL loads htmlStr as a standalone page with an empty
				// history URL.
				WebData.loadDataWithBaseURL("about:blank", htmlStr,
						"text/html", "UTF-8", "");
				dialog.dismiss();
			}
		}
	};

	/**
	 * Kept in a field so onDestroy can pass this same instance with LISTEN_NONE.
	 */
	btingPhoneListener phoneListener = new btingPhoneListener();
	private void initPhoneStatus() {
		TelephonyManager m_TelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 设置侦听器，并设置它的侦听类型
		m_TelephonyMgr.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 方法描述：监听器
	 */
	class btingPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Ringing and off-hook both pause Config.myPlay and clear Config.isPlay; idle does
			// nothing, so playback is not resumed after a call.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (Config.myPlay.isPlaying()) {
					Config.myPlay.pause();// 暂停播放
					Config.isPlay = false;
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (Config.myPlay.isPlaying()) {
					Config.myPlay.pause();// 暂停播放
					Config.isPlay = false;
				}
				break;
			default:
				break;
			}
		}
	};
}
