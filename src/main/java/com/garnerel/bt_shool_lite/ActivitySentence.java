/*
 * Shows a list of rows from the Rhesis table as HTML in a WebView. The list can be filtered by
 * category links inside the page. The category labels come from R.string.SentenceTop split on ":",
 * and item[0] is the first heading shown. loadTop runs on a worker thread, where it queries with
 * the current sql_c suffix and builds both htmlStr and SentenceData. Handler message 0 then loads
 * the page on the main thread. Clicked link URLs are handled as commands: "v::n" changes the
 * filter and reloads the list, and "t::n" opens the detail screen for row n.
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
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnovio.config.Config;
import com.melnovio.config.Html;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivitySentence extends Activity{
	
	WebView WebData; 
	Html html=null;   
	String htmlStr="";
	Dialog dialog;
    /**
     * The first load uses " limit 30" to cap the list at 30 rows; any "v" link replaces this
     * suffix.
     */
    String sql_c=" limit 30",str_s = "",item[];
    /**
     * Holds the rows in display order, so the index carried by a "t" link addresses the same row
     * here.
     */
    ArrayList<Map<String, Object>> SentenceData=new ArrayList<Map<String, Object>>();
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_sentence);
		SysApplication.getinstance().AddActivity(this); 
		html=new Html(this);
		item = getString(R.string.SentenceTop).split(":");
		str_s = item[0]; 
		init(); 
	}
	
	/**
	 * 初始化视图
	 */
	@SuppressLint("SetJavaScriptEnabled")
	void init(){

		WebData=findViewById(R.id.WebData);
		WebData.setBackgroundColor(Color.parseColor("#f2f2f2")); 
		WebData.setWebChromeClient(new WebChromeClient());
		WebData.getSettings().setJavaScriptEnabled(true);	
				WebData.setWebViewClient(new WebViewClient(){
				@SuppressLint("SetJavaScriptEnabled")
				@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				String u[]=null;
 			    if(!Config.isFastDoubleClick()){
					Config.playMusic(ActivitySentence.this,R.raw.click); 
					// The URL is split on "::" into a command part and an index part.
					u= url.split("::");
					if(u[0].equals("v")){	
						// An index ending in "0" removes the filter. One ending in "8" excludes
						// the value 0 and every label from item[1] to item[length-2]. Any other
						// index matches author_date to that label; for example, "v::3" gives " and
						// author_date='" + item[3] + "'".
						if(u[1].endsWith("0")){
							sql_c=" ";
						}else if(u[1].endsWith("8")){
						  sql_c=" and author_date not in(0";
						  for(int i=1;i<item.length-1;i++){
							sql_c +=","+"'"+item[i]+"'";  
						  }
						  sql_c +=")";
						}else{
						  sql_c=" and author_date='"+item[Integer.parseInt(u[1])]+"'";	  
						}
						// The heading is set to the chosen label for the next loadTop.
						str_s =item[Integer.parseInt(u[1])];
					  dialog = LogDialog.DialogWaiting(ActivitySentence.this,getString(R.string.MegTitle));
					  dialog.show(); 
					  new Thread(new Runnable() {	 
						@Override
						public void run() {
							loadTop();     
							mHandler.sendEmptyMessage(0);
						}
					 }).start();	
					  
					}else if(u[0].equals("t")){
						OpenSntenceDesc(u[1]);
					} 
				 }
					// Every URL returns true, so the WebView never navigates and links act only as
					// commands.
					return true; 
			  } 
		}); 
	} 
/**
 * 加载名句列表
 */
public void loadTop(){ 
		// The list and the HTML are rebuilt together, so position i in SentenceData matches the
		// index i given to the HTML child.
		SentenceData.clear();
		htmlStr= html.getSentenceTop(str_s,item);
		Cursor cur=null;
		try{
			int i=0;
			cur= Config.Poetry.Query("select title,author from  Rhesis where 1=1 "+sql_c);
		 while(cur.moveToNext()){
			 Map<String, Object> map=new HashMap<String, Object>();
			 map.put("t", cur.getString(0)); 
			 SentenceData.add(map); 
			// A divider is added before every row except the first.
			if(i!=0){ 
			  htmlStr +=html.getFG2("12");  
			}
		  // The number is added before the string concatenation, so for i = 0 the first argument
		  // is "1" followed by the title.
		  htmlStr +=html.getSentenceChild(i+1+cur.getString(0),cur.getString(1),cur.getString(0),i);
		  i++; 
		 } 
		  cur.close(); 
		}catch(Exception e){
	 	}finally{
	 		if(cur!=null)
	 		cur.close(); 
	 	}	
}	 
  private Handler mHandler = new Handler() {  @SuppressLint("JavascriptInterface")
@Override  public void handleMessage(Message msg) {  
	// A screen destroyed while the page was built has no WebView or window left to fill.
	if(msg.what==0 && !isDestroyed()){   
		WebData.loadDataWithBaseURL("about:blank",html.MakeHtml(htmlStr),"text/html","UTF-8","");   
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
	
 @Override
protected void onStart() {
	// The list is reloaded each time the screen becomes visible, using the filter that is
	// currently set.
	super.onStart();
	dialog = LogDialog.DialogWaiting(this,getString(R.string.MegTitle));
	dialog.show();
	new Thread(new Runnable() {
		@Override
		public void run() {
			loadTop();     
			mHandler.sendEmptyMessage(0);
		}
    }).start();
 }
public void OpenSntenceDesc(String code){
	Intent intent=new Intent(this,ActivitySntenceDesc.class);
	// The link index is parsed as a position in SentenceData, and that row's title is passed as
	// the "txt" extra.
	intent.putExtra("txt", SentenceData.get(Integer.parseInt(code)).get("t").toString());
	startActivity(intent);
}
@Override
protected void onResume() {
	super.onResume();
	MobclickAgent.onPageStart("Sentence"); 
	MobclickAgent.onResume(this);
} 
@Override
protected void onPause() {
	super.onPause(); 
	MobclickAgent.onPageEnd("Sentence");
	MobclickAgent.onPause(this);
} 
@Override
protected void onStop() {
	super.onStop();
} 
@Override
protected void onDestroy() {
	super.onDestroy();
	// The dialog is dismissed and the WebView destroyed here; the handler's isDestroyed check
	// keeps late results from reaching them.
	dialog.dismiss();
	WebData.destroy();
} 
}
