/*
 * Main menu screen that shows labelled image tiles, a back button and a banner ad, and opens each
 * section of the app. onCreate sets up the window, registers with SysApplication, then calls
 * initView and loadBanner. Each tile gets the MyTouch listener, which dims it while pressed and
 * calls onClick on release; onClick picks the target screen by view id. Every action in onClick is
 * skipped while Config.isFastDoubleClick reports a rapid repeat, and otherwise plays a sound
 * first. The lifecycle methods pair analytics page start and end and drive the ad view, so mAdView
 * must already be set by loadBanner when onResume runs.
 */
package com.garnerel.bt_shool_lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnovio.config.Config;
import com.melnovio.config.ImgAction;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

public class ActivityMainMenu extends Activity implements View.OnClickListener{
	/**
	 * Assigned in loadBanner during onCreate and dereferenced in onResume, onPause and onDestroy,
	 * so loadBanner must run before any of them.
	 */
	private AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS needs API 19 (KitKat), so older devices keep the default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_main_menu);	 
		SysApplication.getinstance().AddActivity(this); 
		initView();
		loadBanner();
	}
	 
	/**
	 * 加载广告
	 */
	 public void loadBanner() {
		mAdView = findViewById(R.id.ad_view);
		 // DEVICE_ID_EMULATOR marks requests made from an emulator as test requests; on a real
		 // device the request is a normal one.
		 AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .build();
		 mAdView.loadAd(adRequest);
	 }
	/**
	 * 初始化视图
	 */
	public void initView(){ 
		
		((ImageView) UI.findViewById(this, R.id.MenuFind)).setImageBitmap(ImgAction._getMenu(this, R.drawable.menu_find,getString(R.string.MenuFind)));
		((ImageView) UI.findViewById(this, R.id.MenuLinten)).setImageBitmap(ImgAction._getMenu(this, R.drawable.menu_listen,getString(R.string.MenuLinten)));
		((ImageView) UI.findViewById(this, R.id.MenuExam)).setImageBitmap(ImgAction._getMenu(this, R.drawable.menu_ex,getString(R.string.MenuPractice)));
		((ImageView) UI.findViewById(this, R.id.MenuTest)).setImageBitmap(ImgAction._getMenu(this, R.drawable.menu_books,getString(R.string.MenuTest)));
		((ImageView) UI.findViewById(this, R.id.MenuMJ)).setImageBitmap(ImgAction._getMenu(this, R.drawable.menu_log,getString(R.string.MenuSentence)));
		((ImageView) UI.findViewById(this, R.id.MenuGW)).setImageBitmap(ImgAction._getMenu(this, R.drawable.menu_content,getString(R.string.MenuArticle)));
		((ImageView) UI.findViewById(this, R.id.MenuLog)).setImageBitmap(ImgAction._getMenu(this, R.drawable.menu_myexam,getString(R.string.MenuLog)));
		((ImageView) UI.findViewById(this, R.id.MenuAbout)).setImageBitmap(ImgAction._getMenu(this, R.drawable.menu_about,getString(R.string.MenuAbout)));

		// Tiles use a touch listener instead of a click listener; the click comes from MyTouch on
		// ACTION_UP. Only GoBack is wired straight to onClick.
		UI.findViewById(this, R.id.MenuFind).setOnTouchListener(MyTouch);
		UI.findViewById(this, R.id.MenuLinten).setOnTouchListener(MyTouch);
		UI.findViewById(this, R.id.MenuExam).setOnTouchListener(MyTouch);
		UI.findViewById(this, R.id.MenuTest).setOnTouchListener(MyTouch);
		UI.findViewById(this, R.id.MenuMJ).setOnTouchListener(MyTouch);
		UI.findViewById(this, R.id.MenuLog).setOnTouchListener(MyTouch);
		UI.findViewById(this, R.id.MenuAbout).setOnTouchListener(MyTouch);
		UI.findViewById(this, R.id.MenuGW).setOnTouchListener(MyTouch);
		UI.findViewById(this, R.id.GoBack).setOnClickListener(this);
		 
		 
	}
	/**
	 * 点击事件，弹出效果
	 */
	public View.OnTouchListener MyTouch=new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			// Returning true consumes the whole gesture so the later ACTION_UP reaches this
			// listener. ACTION_CANCEL restores the alpha without a click, and any exception makes
			// the method return false.
			try{
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setAlpha(0.6f);
					break;
				case MotionEvent.ACTION_CANCEL:
					v.setAlpha(1.0f);
					break;
				case MotionEvent.ACTION_UP:
					v.setAlpha(1.0f);
					onClick(v);
					break;
				}
				return true;
			}catch(Exception err){}
 			return false;
			
		}
	};
	 
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
	   // Every case follows the same pattern of rapid-repeat guard, sound, then action. GoBack
	   // alone uses the blister sound and finishes this screen instead of opening one.
	   switch(v.getId()){
	    case R.id.MenuFind:
	    	if (!Config.isFastDoubleClick()) {
			    Config.playMusic(this,R.raw.click);
	    		// An empty string is passed as the "sql" extra for ActivityFind.
	    		OpenFind("");
	    	}
	    	break;
	    case R.id.MenuLinten:
	    	if (!Config.isFastDoubleClick()) {
			    Config.playMusic(this,R.raw.click);
	    		// The listen screen is opened with the kind code "all".
	    		OpenPrick("all");
	    	}
	    	break;
	    case R.id.MenuExam:
	    	if (!Config.isFastDoubleClick()) {
			    Config.playMusic(this,R.raw.click);
	    		OpenPractice();
	    	}
	    	break;
	    case R.id.MenuTest:
	    	if (!Config.isFastDoubleClick()) {
			    Config.playMusic(this,R.raw.click);
	    		OpenExam();
	    	}
	    	break;
	    case R.id.MenuMJ:
	    	if (!Config.isFastDoubleClick()) {
			    Config.playMusic(this,R.raw.click);
	    		OpenSentence();
	    	}
	    	break;
	    case R.id.MenuGW:
	    	if (!Config.isFastDoubleClick()) {
			    Config.playMusic(this,R.raw.click);
	    		OpenArticle();
	    	}
	    	break;
	    case R.id.MenuLog:
	    	if (!Config.isFastDoubleClick()) {
			    Config.playMusic(this,R.raw.click);
	    		Intent intent=new Intent(this,ActivityStudylog.class);
	    		startActivity(intent);
	    	}
	    	break;
	    case R.id.MenuAbout:
	    	if (!Config.isFastDoubleClick()) {
			    Config.playMusic(this,R.raw.click);
	    		Intent intent=new Intent(this,ActivityAbout.class);
	    		startActivity(intent);
	    	}
	    	break;
	    case R.id.GoBack:
	    	if (!Config.isFastDoubleClick()) {
	    		Config.playMusic(this,R.raw.blister);
	         this.finish();
	    	}
	     break;
	      
	    } 
	 }
 
	 
	 public void OpenPractice(){
		 Intent intent=new Intent(this,ActivityPractice.class);
  		 startActivity(intent);
	 }
	 public void OpenExam(){
		 Intent intent=new Intent(this,ActiityExam.class);
  		 startActivity(intent);
	 }
	 /**
	  * The argument is passed unchanged to ActivityFind under the "sql" extra.
	  */
	 public void OpenFind(String sql){
		 Intent intent=new Intent(this,ActivityFind.class);
		 intent.putExtra("sql", sql);
  		 startActivity(intent);
	 }
 
	 /**
	  * The code is passed to ActivityPrick under the "kind" extra.
	  */
	 public void OpenPrick(String code){ 
		 Intent intent=new Intent(this,ActivityPrick.class);
		 intent.putExtra("kind", code);
  		 startActivity(intent);
	 }
	 public void OpenSentence(){
		 Intent intent=new Intent(this,ActivitySentence.class);
  		 startActivity(intent);
	 }
	 public void OpenArticle(){
		 Intent intent=new Intent(this,ActivityArticle.class);
  		 startActivity(intent);
	 }
 
	@Override
	protected void onStart() {
		super.onStart();
		 
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // The page name "MainMenu" here must match the one given to onPageEnd in onPause.
		 MobclickAgent.onPageStart("MainMenu"); 
		 MobclickAgent.onResume(this);
		 mAdView.resume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("MainMenu");
		 MobclickAgent.onPause(this);
		 mAdView.pause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		 // The ad view is destroyed before super.onDestroy.
		 mAdView.destroy();
		super.onDestroy();
		 
	}
	 
	/**
	 * 用户手机事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back event (repeat count 0) finishes the screen; repeats from a held key
		// go to the default handling.
		int repeatCount = event.getRepeatCount();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (repeatCount == 0) { 
				// A back press caught by the rapid-repeat guard still returns true, so it is
				// consumed and the screen stays open.
				if (!Config.isFastDoubleClick()) {
				    Config.playMusic(this,R.raw.blister);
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
}
