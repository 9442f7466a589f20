/*
 * Shows an about screen with the app's version name and buttons that open web pages in a browser
 * or start the share activity. Each button, and the back key, first checks
 * Config.isFastDoubleClick and does nothing on a quick repeat; otherwise it plays a sound. On
 * every start a waiting dialog is shown, and a background thread posts message 0 so the
 * main-thread handler dismisses it. Analytics page timing for "about" starts in onResume and ends
 * in onPause.
 */
package com.garnerel.bt_shool_lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garnerel.bt_shool_lite.wxapi.WXEntryActivity;
import com.melnovio.config.Config;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

public class ActivityAbout extends Activity implements View.OnClickListener {

	/**
	 * Created in each onStart and dismissed through mHandler, so the handler always refers to the
	 * latest dialog.
	 */
	Dialog dialog;
	/**
	 * Built during construction on the main thread, so it runs on the main looper. Message 0 from
	 * any thread dismisses the dialog there.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("JavascriptInterface")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status flag exists only from API 19 (KitKat), so older devices skip it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_about);
		SysApplication.getinstance().AddActivity(this);

		init();
	}

	/**
	 * Wires the six buttons to onClick and shows the AboutV string with the installed version name
	 * appended.
	 */
	void init() {
		UI.findViewById(this, R.id.A_Bting).setOnClickListener(this);
		UI.findViewById(this, R.id.A_English).setOnClickListener(this);
		UI.findViewById(this, R.id.A_Leisure).setOnClickListener(this);
		UI.findViewById(this, R.id.A_NotEnglish).setOnClickListener(this);
		UI.findViewById(this, R.id.A_Sian).setOnClickListener(this);
		UI.findViewById(this, R.id.A_Share).setOnClickListener(this);
		((TextView) UI.findViewById(this, R.id.AboutV)).setText(getString(R.string.AboutV)+_loadVersionName());
	}

	@Override
	public void onClick(View v) {
		// Every case follows one pattern: a tap that isFastDoubleClick reports as a quick repeat
		// is dropped, and any other tap plays the click sound before acting.
		switch (v.getId()) {
		case R.id.A_Bting:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				OpenUrl("http://www.sample-school.example");
			}
			break;
		case R.id.A_Sian:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				OpenUrl("http://weibo.com/sampleschool");
			}
			break;
		case R.id.A_English:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				OpenUrl("http://m.sample-school.example/apple.net/products_android/man/cn/intro.html");
			}
			break;
		case R.id.A_NotEnglish:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				OpenUrl("http://m.sample-school.example/apple.net/products_android/child/cn/intro.html");
			}
			break;
		case R.id.A_Leisure:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				OpenUrl("http://m.sample-school.example/apple.net/products_android/english/cn/intro.html");
			}
			break;
		case R.id.A_Share:
			if (!Config.isFastDoubleClick()) {
				Config.playMusic(this, R.raw.click);
				// The link argument is "-1". OpenShare receives isImg but always sends "-1" as the
				// img extra.
				OpenShare("-1",getString(R.string.app_name), getString(R.string.share_fx), "-1");
			}
			break;
		}
	}

	public void OpenUrl(String url) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The intent names the stock browser activity first; where that component is absent, any
		// browser takes it.
		it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			// With the component cleared the intent becomes implicit, so the system picks any
			// activity that handles ACTION_VIEW for the URL.
			it.setComponent(null);
			startActivity(it);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The dialog is shown on every start, including a return from a browser. The worker thread
		// only queues message 0, so the dialog is dismissed as soon as the main thread handles it.
		dialog = LogDialog.DialogWaiting(this, getString(R.string.MegTitle));
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}).start();

		// Turns on analytics debug mode on every start.
		MobclickAgent.setDebugMode(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("about");
		MobclickAgent.onResume(this);
	}

	/**
	 * A first back press (repeat count 0) is always consumed by returning true, even when the
	 * double-click guard skips finish(). Other keys, and back-key repeats, go to the superclass.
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
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("about");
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

	void Version() {
		if (Config.isNetworkInfo(this)) {
			if (null != null) {
				String[] VersionServer = null;
				int code = Integer.parseInt(VersionServer[3]);
				if (_loadCode() < code) {

				}
			}
		}
	}

	/**
	 * Reads versionCode for this package from PackageManager. It returns 0 if the package name is
	 * not found.
	 */
	public int _loadCode() {
		int VCode = 0;
		try {

			PackageManager packageManager = this.getPackageManager();

			// getPackageName()是你当前类的包名，0代表是获取版本信息

			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);

			VCode = packInfo.versionCode;

		} catch (NameNotFoundException e) {

			e.printStackTrace();

		}

		return VCode;

	}

	/**
	 * Reads versionName for this package. It falls back to "1.1" if the lookup throws
	 * NameNotFoundException.
	 */
	public String _loadVersionName() {
		String VCode = "1.1";
		try {

			PackageManager packageManager = this.getPackageManager();

			// getPackageName()是你当前类的包名，0代表是获取版本信息

			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);

			VCode = packInfo.versionName;

		} catch (NameNotFoundException e) {

			e.printStackTrace();

		}

		return VCode;

	}
	/**
	 * Starts WXEntryActivity with title, txt, url and img extras.
	 */
	public void OpenShare(String isImg, String title, String txt,String link) {
		Intent share = new Intent(this, WXEntryActivity.class);
        share.putExtra("title", title);
		share.putExtra("txt", txt);
		share.putExtra("url", link);
        share.putExtra("img", "-1");
		startActivity(share);
	}

}
