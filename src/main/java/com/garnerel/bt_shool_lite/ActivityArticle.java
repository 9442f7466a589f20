/*
 * Shows one row of the Rhesis2 table from Config.Poetry as HTML in a WebView, and lets the user
 * step to the previous or next row or pick a title from a wheel. Database reads run on new
 * threads. Each thread then sends message 0 (render htmlStr and dismiss the dialog) or message 1
 * (fill the wheel with titles and show the picker) to the main-thread handler. ClickKind selects
 * the row loadTop reads: "-1" the stored next_id, "-2" the stored last_id, "0" the row with the
 * highest indexId, and anything else a code. Each loaded row gets indexId set to the current
 * timestamp, so "0" returns the row shown most recently.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnovio.config.Config;
import com.melnovio.config.DateTime;
import com.melnovio.config.Html;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.melnovio.myview.wheel.core.AbstractWheelPicker;
import com.melnovio.myview.wheel.view.WheelCrossPicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityArticle extends Activity implements View.OnClickListener {
	WebView WebData;
	Html html = null;
	String htmlStr = "";
	Dialog dialog;

	/**
	 * The last_id and next_id columns of the most recently loaded row. They stay empty until a row
	 * has loaded.
	 */
	String lastId = "";
	String nextId = "";
	/**
	 * Set on the main thread before a load starts, and replaced by the loaded row's code inside
	 * loadTop.
	 */
	String ClickKind = "0";
	/**
	 * Parallel to WheelData: ArticleId[i] is the code whose title is WheelData.get(i).
	 */
	String[] ArticleId = null;
	int WheelIndex = 0;
	List<String> WheelData;

	private Handler mHandler = new Handler() {
		@SuppressLint("JavascriptInterface")
		public void handleMessage(Message msg) {
			// A screen destroyed while the row loaded has no WebView or window left to fill.
			if (msg.what == 0 && !isDestroyed()) {
				// MakeHtml wraps the fragment built in loadTop. The about:blank base URL gives
				// relative links no real origin.
				WebData.loadDataWithBaseURL("about:blank", html.MakeHtml(htmlStr), "text/html", "UTF-8", "");
				dialog.dismiss();
			} else if (msg.what == 1) {
				((WheelCrossPicker)UI.findViewById(ActivityArticle.this, R.id.SizeWV)).setData(WheelData);
				((WheelCrossPicker)UI.findViewById(ActivityArticle.this, R.id.SizeWV)).setItemIndex(0);
				WheelIndex = 0;
				((WheelCrossPicker)UI.findViewById(ActivityArticle.this, R.id.SizeWV)).setItemSpace((int) ((Config.width / 640f) * 30));
				UI.findViewById(ActivityArticle.this, R.id.MainSelected).setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		SysApplication.getinstance().AddActivity(this);
		html = new Html(this);

		init();
	}

	/**
	 * Runs its query only while ArticleId is null, so the titles are read once. If Query throws
	 * before the array is made, ArticleId stays null and the next menu tap tries again.
	 */
	public void loadData(){
		if(ArticleId==null){
			WheelData = new ArrayList<String>();

			Cursor cur = null;
			try {

				cur = Config.Poetry.Query("select code,title  from Rhesis2  ");
				// The cursor count sizes the array, so num never passes its end while the rows are
				// walked.
				ArticleId = new String[cur.getCount()];
				int num = 0;
				while (cur.moveToNext()) {
					ArticleId[num] = cur.getString(0);
					WheelData.add(cur.getString(1));
					num++;
				}

				cur.close();
			} catch (Exception e) {
			} finally {
				if (cur != null)
					cur.close();
			}
		}
	}
	/**
	 * Builds a WHERE or ORDER clause from ClickKind. For example, ClickKind "-1" with nextId "12"
	 * gives " where code=12". An empty id makes the SQL fail; the exception is swallowed and
	 * htmlStr keeps the previous page, which message 0 shows again.
	 */
	public void loadTop(){
		Cursor cur = null;
		String sql = "";
		if(ClickKind.endsWith("-1")){
			sql = " where code="+nextId;
		}else if(ClickKind.endsWith("-2")){
			sql = " where code="+lastId;
		}else if(ClickKind.equals("0")){
			sql = " order by indexId desc limit 1";
		}else{
			sql = " where code="+ClickKind;
		}
		try {

			cur = Config.Poetry.Query("select code,title,author_date,desc ,indexId,last_id,next_id from Rhesis2  "+sql);
			while (cur.moveToNext()) {
				htmlStr = html.getSentenceDesc(cur.getString(1), cur.getString(2),cur.getString(3));
				// The timestamp in yyyyMMddHHmmss form increases over time, so "order by indexId
				// desc limit 1" finds this row later.
				Config.Poetry.ExcSQL("update Rhesis2 set indexId="+DateTime.getDate("yyyyMMddHHmmss")+" where code="+cur.getString(0));
				lastId = cur.getString(5);
				nextId = cur.getString(6);
				// The shown row's code, so a restart reloads this row rather than stepping again.
				ClickKind = cur.getString(0);
			}

			cur.close();
		} catch (Exception e) {
		} finally {
			if (cur != null)
				cur.close();
		}
	}
	/**
	 * Sets up the WebView for JavaScript and UTF-8 text, and blocks link navigation. It also wires
	 * the buttons and the wheel picker.
	 */
	void init() {
		WebData = findViewById(R.id.WebData);
		WebData.getSettings().setJavaScriptEnabled(true);
		WebData.setBackgroundColor(Color.TRANSPARENT);
		WebData.setBackgroundColor(Color.WHITE);
		WebData.getSettings().setDefaultTextEncodingName("utf-8");
		WebData.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// An alpha of 2 out of 255 leaves the white background almost transparent.
		if (WebData.getBackground() != null)
			WebData.getBackground().setAlpha(2); // 0~255透明度值

		WebData.setWebChromeClient(new WebChromeClient() {
		});
		WebData.setWebViewClient(new WebViewClient() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is consumed by returning true, so the WebView never navigates.
				if (!Config.isFastDoubleClick()) {
					Config.playMusic(ActivityArticle.this, R.raw.click);
				}
				return true;

			}

		});

		UI.findViewById(this, R.id.ArticleLast).setOnClickListener(this);
		UI.findViewById(this, R.id.ArticleNext).setOnClickListener(this);
		UI.findViewById(this, R.id.ArticleMenu).setOnClickListener(this);
		UI.findViewById(this, R.id.GoBack).setOnClickListener(this);
		UI.findViewById(this, R.id.WheelOK).setOnClickListener(this);
		((WheelCrossPicker)UI.findViewById(this, R.id.SizeWV)).setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
			@Override
			public void onWheelScrollStateChanged(int state) {
				// OK is disabled while the wheel moves, so WheelIndex is only read once scrolling
				// has stopped.
				if (state != 0) {
					UI.findViewById(ActivityArticle.this, R.id.WheelOK).setEnabled(false);
				} else {
					UI.findViewById(ActivityArticle.this, R.id.WheelOK).setEnabled(true);
				}
			}

			@Override
			public void onWheelSelected(int position, String data) {
				// Kept for WheelOK, which turns it into a code through ArticleId.
				WheelIndex = position;
			}
		});
	}

	/**
	 * A first back press is consumed even when the double-click guard skips finish(). Other keys
	 * go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		int repeatCount = event.getRepeatCount();

		if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
			result = true;
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.blister);
				finish();
			}
			return result;
		}

		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onStart() {
		// Reloads the row for the current ClickKind on each start: "0" on the first start, then
		// the code of the row shown last.
		super.onStart();
		dialog = LogDialog.DialogWaiting(ActivityArticle.this, getString(R.string.MegTitle));
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				loadTop();
				mHandler.sendEmptyMessage(0);
			}
		}).start();



	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActivityArticle");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActivityArticle");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also dismisses the dialog if the activity is destroyed while a load is still showing it.
		dialog.dismiss();
		WebData.destroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ArticleLast:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				dialog = LogDialog.DialogWaiting(ActivityArticle.this, getString(R.string.MegTitle));
				// "-2" makes loadTop read the row whose code is the last_id stored from the
				// current row.
				ClickKind = "-2";
				dialog.show();
				new Thread(new Runnable() {
					public void run() {
						loadTop();
						mHandler.sendEmptyMessage(0);
					}
				}).start();
			}
			break;
		case R.id.ArticleNext:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				// "-1" makes loadTop follow the stored next_id.
				ClickKind = "-1";
				dialog = LogDialog.DialogWaiting(ActivityArticle.this, getString(R.string.MegTitle));
				dialog.show();
				new Thread(new Runnable() {
					public void run() {
						loadTop();
						mHandler.sendEmptyMessage(0);
					}
				}).start();
			}
			break;
		case R.id.ArticleMenu:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				dialog = LogDialog.DialogWaiting(ActivityArticle.this, getString(R.string.MegTitle));
				dialog.show();
				new Thread(new Runnable() {
					public void run() {
						// Message 1 is sent even when loadData adds no titles, so the picker may
						// open empty.
						loadData();
						mHandler.sendEmptyMessage(1);
					}
				}).start();
			}
			break;
		case R.id.GoBack:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.blister);
				UI.findViewById(this, R.id.MainSelected).setVisibility(View.GONE);
			}
			break;
		case R.id.WheelOK:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				// The picker and its OK button are shown only after message 1, which follows
				// loadData. By then ArticleId normally holds the codes that match the wheel
				// positions.
				ClickKind = ArticleId[WheelIndex];
				UI.findViewById(this, R.id.MainSelected).setVisibility(View.GONE);
				dialog = LogDialog.DialogWaiting(ActivityArticle.this, getString(R.string.MegTitle));
				dialog.show();
				new Thread(new Runnable() {
					public void run() {
						loadTop();
						mHandler.sendEmptyMessage(0);
					}
				}).start();
			}
			break;
		}
	}

	/**
	 * Starts ActivitySntenceDesc with an empty txt extra. The code argument is not put into the
	 * intent.
	 */
	public void OpenSntenceDesc(String code) {
		Intent intent = new Intent(ActivityArticle.this, ActivitySntenceDesc.class);
		intent.putExtra("txt", "");
		startActivity(intent);
	}
}
