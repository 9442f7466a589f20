/*
 * Plays recorded poems one at a time. A worker thread runs loadData to fill PoetryData from
 * bt_poem, then posts a message to mHandler, which builds the HTML with ShowPage, loads it into
 * the WebView and sets the background image. The row is chosen by two query tails: PoemYsql, a
 * category condition picked on the bt_kind wheel, and PoemCode, which selects either the first
 * poem or a specific poem_id. Playback shares the static Config.myPlay player and the
 * Config.isLoad and Config.isPlay flags with the rest of the app; PlayStart must run before play
 * or pause so that a player exists for the current poem. Favourites, listen history and sharing
 * use the same database and the loaded PoetryData, and phone calls pause playback.
 */
package com.garnerel.bt_shool_lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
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

import com.garnerel.bt_shool_lite.wxapi.WXEntryActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melnovio.config.Config;
import com.melnovio.config.DateTime;
import com.melnovio.config.Html;
import com.melnovio.config.ImgAction;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.melnovio.myview.wheel.core.AbstractWheelPicker;
import com.melnovio.myview.wheel.view.WheelCrossPicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityPrick extends Activity implements View.OnClickListener {
	private AdView mAdView;
	WebView WebData;
	/**
	 * Window flag value set in onCreate; the KEYCODE_HOME branch of onKeyDown is written to go
	 * with it.
	 */
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	Dialog dialog;
	Html html = null;
	String htmlStr = "";
	String htmlStr2 = "";
	/**
	 * PlayYID holds the SQL condition text of each bt_kind row, index-aligned with WheelData.
	 * PlayYDesc is only allocated, and loadWheel uses its being non-null to build the wheel only
	 * once.
	 */
	String[] PlayYID = null;
	String[] PlayYDesc = null;
	/**
	 * Keys are poem_id, poem_link, image_url, author, title, content, last_id and next_id.
	 * loadData overwrites them in place, so a query that returns no row leaves the previous poem's
	 * values.
	 */
	Map<String, Object> PoetryData = new HashMap<String, Object>();
	/**
	 * The default picks the lowest poem_id. Navigation replaces it with "  and poem_id=N" to jump
	 * to one poem, and WheelOK restores the default.
	 */
	String PoemCode = " order by poem_id limit 1";
	/**
	 * Empty means no category filter; WheelOK sets it to " and " plus the chosen PlayYID
	 * condition.
	 */
	String PoemYsql = "";
	/**
	 * Stays true until the interstitial has been shown once. After that, pausing reveals the
	 * MyAdmob view instead.
	 */
	boolean isAll=true;
	List<String> WheelData;
	int WheelIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag exists from API 19 on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    }
		    getWindow().setFlags(
		      FLAG_HOMEKEY_DISPATCHED,
		      FLAG_HOMEKEY_DISPATCHED);
		setContentView(R.layout.activity_prick);
		SysApplication.getinstance().AddActivity(this);
		// The player flags are static and shared, so they are reset here to make PlayStart create
		// a player for this screen's poem.
		Config.isLoad = false;
		Config.isPlay = false;
		html = new Html(this);
		initView();
		initPhoneStatus();
		loadBanner();
		loadAdmob();
	}
	protected InterstitialAd interstitial;
	/**
	 * The close listener requests a fresh ad, so one is ready for the next pause.
	 */
	public void loadAdmob(){
		interstitial=new InterstitialAd(this);
		    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    interstitial.setAdListener(new AdListener() {
		        @Override
		        public void onAdClosed() {
		              startGame();
		        }
		    });
		
		    startGame();
	}
	private void startGame(){
	    // Requests only when no ad is loading or loaded, so repeated calls never stack up
	    // requests.
	    if (!interstitial.isLoading() && !interstitial.isLoaded()) {
	        AdRequest adRequest = new AdRequest.Builder().build();
	        interstitial.loadAd(adRequest);
	    }
	}
	private void showInterstitial() {
		if (interstitial!=null && interstitial.isLoaded()) {
	        interstitial.show();
	        isAll=false;
	    } else {
	    	 startGame();
	    }
	}
	
	public void loadBanner() {
		mAdView = findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) 
				.build();
		mAdView.loadAd(adRequest);
	}
	/**
	 * Builds the category wheel on the first menu open only. Column 0 of each bt_kind row (code 0
	 * or 1, ordered by poem_kind) is a condition fragment and column 1 is the label shown.
	 */
	public void loadWheel(){
		if(PlayYDesc==null){
		Cursor cur = null;
		WheelData=new ArrayList<String>();
		try {
		String sql = "select sql,kind_name from bt_kind where code in (1,0) order by poem_kind";
		cur = Config.Poetry.Query(sql);
		PlayYID = new String[cur.getCount()];
		PlayYDesc = new String[cur.getCount()];
		int num = 0;
		while (cur.moveToNext()) {
		PlayYID[num] = cur.getString(0);
		WheelData.add(cur.getString(1));
		num++;
		}
		cur.close();
		} catch (Exception e) {
			cur.close();
		} finally {
		if (cur != null)
			cur.close();
		}
		((WheelCrossPicker)UI.findViewById(this,R.id.SizeWV)).setData(WheelData); 
		((WheelCrossPicker)UI.findViewById(this,R.id.SizeWV)).setItemIndex(0);
		WheelIndex=0;
		((WheelCrossPicker)UI.findViewById(this,R.id.SizeWV)).setItemSpace((int)(Config.width/640.0F*30.0F)); 
		setCollection();
		setGoOn();
		}
		}
	/**
	 * "where 1=1" lets both tails always begin with "and". For example, PoemYsql " and X" and
	 * PoemCode "  and poem_id=12" give "... where 1=1   and X   and poem_id=12". This runs on a
	 * worker thread, and the caller posts the handler message afterwards.
	 */
	void loadData() {
		String sql = "select poem_id,poem_link,image_url,author,title,content,last_id,next_id from bt_poem where 1=1  "
				+ PoemYsql + " " + PoemCode;
		Cursor cur = null;
		try {
			cur = Config.Poetry.Query(sql);
			while (cur.moveToNext()) {
				PoetryData.put("poem_id", cur.getString(0));
				PoetryData.put("poem_link", cur.getString(1));
				PoetryData.put("image_url", cur.getString(2));
				PoetryData.put("author", cur.getString(3));
				PoetryData.put("title", cur.getString(4));
				PoetryData.put("content", cur.getString(5));
				PoetryData.put("last_id", cur.getString(6));// 跳到下一页
				PoetryData.put("next_id", cur.getString(7));// 跳到上一页
			}
			cur.close();
		} catch (Exception e) {
			cur.close();
		} finally {
			if (cur != null)
				cur.close();
		}
	}

	/**
	 * Builds two strings from PoetryData, so it needs title, author and content to be present.
	 * htmlStr is the table page shown in the WebView. htmlStr2 is font-coloured markup that
	 * OpenShare sends as the "img" extra.
	 */
	public void ShowPage() {
		String title = "<p>&nbsp;</p><p><h7>"+ PoetryData.get("title").toString()+ "</h7></p>";
		title = title + "<p><h4>"+ PoetryData.get("author").toString()+ "</h4></p>";
		title += html.getFG("5");
		String content = title + html.getPoemJU(PoetryData.get("content").toString());
		
		htmlStr2 = "<p>&nbsp;</p><p> <font color=\"#851503\" size=\"24px\" >&nbsp;&nbsp;&nbsp;&nbsp;"+
		 PoetryData.get("title").toString()+"&nbsp;&nbsp;&nbsp;&nbsp;<font></p>";
		htmlStr2+="<p> <font color=\"#b36602\" size=\"18px\" >"+
				 PoetryData.get("author").toString()+"<font></p>";
		htmlStr2 +=html.getFG("5");
		htmlStr2 += html.getPoemJU2(PoetryData.get("content").toString());
		htmlStr = html.MakeHtml(html.getTable(content));
	}

	/**
	 * Routes clicks on all ten controls to onClick, and draws the Desc and Share buttons as
	 * bitmaps combining an icon with its label.
	 */
	public void initView() {
		UI.findViewById(this,R.id.GoBack).setOnClickListener(this);
		UI.findViewById(this,R.id.PrickMenu).setOnClickListener(this);
		UI.findViewById(this,R.id.PrickNext).setOnClickListener(this);
		UI.findViewById(this,R.id.PrickLast).setOnClickListener(this);
		UI.findViewById(this,R.id.PrickPlay).setOnClickListener(this);
		UI.findViewById(this,R.id.WheelOK).setOnClickListener(this);
		UI.findViewById(this,R.id.PrickDesc).setOnClickListener(this);
		UI.findViewById(this,R.id.PrickGoOn).setOnClickListener(this);
		UI.findViewById(this,R.id.PrickShare).setOnClickListener(this);
		UI.findViewById(this,R.id.PrickSC).setOnClickListener(this);
		((ImageView)UI.findViewById(this,R.id.PrickDesc)).setImageBitmap(ImgAction._getMenu(this, R.drawable.img_prick_desc, getString(R.string.PrickDesc)));
		((ImageView)UI.findViewById(this,R.id.PrickShare)).setImageBitmap(ImgAction._getMenu(this, R.drawable.img_prick_share, getString(R.string.PrickShare)));
		WebData = findViewById(R.id.WebData);
		WebData.setBackgroundColor(getResources().getColor(R.color.TRANSPARENT));
		if (WebData.getBackground() != null)
			WebData.getBackground().setAlpha(2);
		WebData.setWebChromeClient(new WebChromeClient() {
		});
		WebData.setWebViewClient(new WebViewClient() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(!Config.isFastDoubleClick()){
					Config.playMusic(ActivityPrick.this, R.raw.click);
				}
				return true;
			}
		});
		((WheelCrossPicker)UI.findViewById(this,R.id.SizeWV)).setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
			@Override
			public void onWheelScrollStateChanged(int state) {
				// OK is enabled only in scroll state 0, so WheelIndex is read only after
				// onWheelSelected has had a chance to update it.
				if(state!=0){
					UI.findViewById(ActivityPrick.this,R.id.WheelOK).setEnabled(false);
				}else{
					UI.findViewById(ActivityPrick.this,R.id.WheelOK).setEnabled(true);
				}
			}
			@Override
			public void onWheelSelected(int index, String item) {
				WheelIndex = index;
			}
		});
		
	}

	boolean isGoOn = true;
	/**
	 * Chooses the icon and label from isGoOn, which the PrickGoOn button toggles and PlayFinish
	 * reads.
	 */
	public void setGoOn() {
		int GoONID=R.drawable.img_prick_not;
		String GoONstr=getString(R.string.PrickGoOn1);
		if (isGoOn) {
			GoONID=R.drawable.img_prick_yes;
			GoONstr=getString(R.string.PrickGoOn);
		}
		((ImageView)UI.findViewById(this,R.id.PrickGoOn)).setImageBitmap(ImgAction._getMenu(this, GoONID, GoONstr));
	}
	/**
	 * The poem counts as a favourite when bt_collection has at least one row whose c_id equals the
	 * current poem_id.
	 */
	public void setCollection() {
		int SCID=R.drawable.img_prick_sc_not;
		String SCstr=getString(R.string.PrickSC);
		if (Config.Poetry.getNumber("select count(*) from bt_collection where c_id="
						+ PoetryData.get("poem_id").toString()) > 0) {
			SCID=R.drawable.img_prick_sc_yes;
			SCstr=getString(R.string.PrickSC1);
		}
		((ImageView)UI.findViewById(this,R.id.PrickSC)).setImageBitmap(ImgAction._getMenu(this, SCID, SCstr));
	}

	/**
	 * Toggles the favourite by deleting the bt_collection rows for this poem or inserting one with
	 * a timestamp. It then redraws the icon from the database.
	 */
	public void ClickCollection() {
		if (Config.Poetry.getNumber("select count(*) from bt_collection where c_id="
				+ PoetryData.get("poem_id").toString()) > 0) {
			Config.Poetry.ExcSQL("delete from   bt_collection where c_id="+ PoetryData.get("poem_id").toString());
		} else {
			Config.Poetry.ExcSQL("insert into bt_collection(c_id,date) values("
					+ PoetryData.get("poem_id").toString() + ",'"
					+ DateTime.getDate("yyyyMMDDhhmmss") +"')");
		}
		setCollection();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int eventId = event.getRepeatCount();
		// A repeat count of 0 means a held Back key acts only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && eventId == 0) {
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.blister);
				finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (Config.myPlay.isPlaying()) {
				Config.myPlay.pause();
				Config.isPlay = false;
				((ImageView)UI.findViewById(this,R.id.PrickPlay)).setImageResource(R.drawable.ic_playbtn_play);
			}
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void PlayStart() {
		// Config.isLoad is cleared whenever the poem changes, so a new player is created, the one
		// before it released, and one listen record written, once per loaded poem. For example,
		// poem_link "abc.mp3" resolves to the raw resource "abc".
		if (!Config.isLoad) {
			int resid = Config.get_path(this, PoetryData.get("poem_link")
					.toString().replace(".mp3", ""), "raw",Config.PageNameParent);
			Config.myPlay.release();
			Config.myPlay = MediaPlayer.create(this, resid);
			Config.isLoad = true;
			InsertListen(PoetryData.get("poem_id").toString());
		}
	}
	/**
	 * Toggles on Config.isPlay after PlayStart has made sure a player exists. Pausing is also
	 * where the interstitial or the MyAdmob view appears. PlayFinish runs on every call so the
	 * completion listener is attached to the current player, which PlayStart may just have
	 * replaced.
	 */
	public void StartPlay() {
		int ResId;
		PlayStart();
		if (Config.isPlay) {
			Config.isPlay = false;
			Config.myPlay.pause();
			ResId = R.drawable.ic_playbtn_play;
			if(isAll){
				showInterstitial();
			}else{
				UI.findViewById(this,R.id.MyAdmob).setVisibility(View.VISIBLE);
			}
		} else {
			Config.isPlay = true;
			Config.myPlay.start();
			ResId = R.drawable.ic_playbtn_pause;
		}
		((ImageView)UI.findViewById(this,R.id.PrickPlay)).setImageResource(ResId);
		PlayFinish();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each start, including a return from ActivityChild, so the poem that PoemYsql and
		// PoemCode point to is reloaded behind a waiting dialog.
		dialog = LogDialog.DialogWaiting(ActivityPrick.this, getString(R.string.MegTitle));
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadData();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
		
		MobclickAgent.setDebugMode( true );
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking opened here is closed in onPause under the same name.
		MobclickAgent.onPageStart("ActivityPrick");
		MobclickAgent.onResume(this);
		if (mAdView != null) {
            mAdView.resume();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActivityPrick");
		MobclickAgent.onPause(this);
		if (mAdView != null) {
            mAdView.pause();
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
            mAdView.destroy();
        }
		dialog.dismiss();
		WebData.destroy();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		// The shared player is stopped if playing, then released and replaced by an idle one that
		// later screens can still ask.
		if (Config.myPlay.isPlaying()) {
			Config.myPlay.stop();
		}
		Config.myPlay.release();
		Config.myPlay = new MediaPlayer();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Every case is gated by Config.isFastDoubleClick so rapid repeat taps are ignored. Most
		// cases also hide the MyAdmob view.
		switch (v.getId()) {
		case R.id.GoBack:
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.blister);
				UI.findViewById(this,R.id.PlayMenu).setVisibility(View.GONE);
			}
			break;
		case R.id.WheelOK:
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.click);
				UI.findViewById(this,R.id.MyAdmob).setVisibility(View.GONE);
				// Applies the chosen category and resets to its first poem. It stops the player
				// and posts message 0, so the new poem is shown but not played.
				PoemYsql = " and "+PlayYID[WheelIndex];
				PoemCode = " order by poem_id limit 1";
				Config.isLoad = false;
				Config.isPlay = false;
				if (Config.myPlay.isPlaying()) {
					Config.myPlay.stop();
				}
				((ImageView)UI.findViewById(this,R.id.PrickPlay)).setImageResource(R.drawable.ic_playbtn_play);
				dialog = LogDialog.DialogWaiting(ActivityPrick.this, getString(R.string.MegTitle));
				dialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadData();
						mHandler.sendEmptyMessage(0);
					}
				}).start();
				UI.findViewById(this,R.id.PlayMenu).setVisibility(View.GONE);
			}
			break;
		case R.id.PrickPlay:
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.click);
				UI.findViewById(this,R.id.MyAdmob).setVisibility(View.GONE);
				StartPlay();
			}
			break;
		case R.id.PrickLast:
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.click);
				UI.findViewById(this,R.id.MyAdmob).setVisibility(View.GONE);
				// Moves to the poem named by next_id. Message 3 then renders it and starts
				// playback.
				PoemCode = "  and poem_id="+PoetryData.get("next_id").toString();
				Config.isLoad = false;
				Config.isPlay = false;
				if (Config.myPlay.isPlaying()) {
					Config.myPlay.stop();
				}
				((ImageView)UI.findViewById(this,R.id.PrickPlay)).setImageResource(R.drawable.ic_playbtn_play);
				dialog = LogDialog.DialogWaiting(ActivityPrick.this, getString(R.string.MegTitle));
				dialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadData();
						mHandler.sendEmptyMessage(3);
					}
				}).start();
			}
			break;
		case R.id.PrickNext:
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.click);
				UI.findViewById(this,R.id.MyAdmob).setVisibility(View.GONE);
				// Moves to the poem named by last_id, which is the same field the completion
				// listener follows for continuous play.
				PoemCode = "  and poem_id="+PoetryData.get("last_id").toString();
				Config.isLoad = false;
				Config.isPlay = false;
				if (Config.myPlay.isPlaying()) {
					Config.myPlay.stop();
				}
				((ImageView)UI.findViewById(this,R.id.PrickPlay)).setImageResource(R.drawable.ic_playbtn_play);
				dialog = LogDialog.DialogWaiting(ActivityPrick.this, getString(R.string.MegTitle));
				dialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadData();
						mHandler.sendEmptyMessage(3);
					}
				}).start();
			}
			break;
		case R.id.PrickMenu:
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.click);
				UI.findViewById(this,R.id.MyAdmob).setVisibility(View.GONE);
				// Builds the wheel before the menu becomes visible.
				loadWheel();
				UI.findViewById(this,R.id.PlayMenu).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.PrickDesc:
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.click);
				UI.findViewById(this,R.id.MyAdmob).setVisibility(View.GONE);
				Intent intent = new Intent(ActivityPrick.this,ActivityChild.class);
				intent.putExtra("poemId", PoetryData.get("poem_id").toString());
				startActivity(intent);
			}
			break;
		case R.id.PrickSC:
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.click);
				UI.findViewById(this,R.id.MyAdmob).setVisibility(View.GONE);
				ClickCollection();
			}
			break;
		case R.id.PrickGoOn:
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.click);
				UI.findViewById(this,R.id.MyAdmob).setVisibility(View.GONE);
				if (isGoOn)
					isGoOn = false;
				else
					isGoOn = true;
				 setGoOn();
			}
			break;
		case R.id.PrickShare:
			if(!Config.isFastDoubleClick()){
				Config.playMusic(this, R.raw.click);
				UI.findViewById(this,R.id.MyAdmob).setVisibility(View.GONE);
				// OpenShare puts title, txt and link into the intent extras, and the current
				// htmlStr2 goes in as "img".
				OpenShare("-1",getString(R.string.app_name),getString(R.string.share_fx),"-1");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message 0 means the first load finished. Message 2 renders the poem without playing it, and
	 * message 3 renders it and calls StartPlay. All of these run on the main thread, which the
	 * WebView and views require.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("JavascriptInterface")
		@Override
		public void handleMessage(Message msg) {
			String imgStr = "";
			// A screen destroyed while the poem loaded has no WebView or window left to fill.
			if (isDestroyed()) {
				return;
			}
			if(msg.what==0){
				// An empty map means no row has loaded yet. Another load is started, and this
				// repeats until a row appears.
				if (PoetryData.size() == 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							loadData();
							mHandler.sendEmptyMessage(0);
						}
					}).start();
				} else {
					ShowPage();
					mHandler.sendEmptyMessage(2);
				}
			}else if (msg.what == 2) {
	    			  WebData.loadDataWithBaseURL("about:blank",htmlStr, "text/html","UTF-8",""); 
					// An empty image_url falls back to "icon/icon.png"; otherwise the name is
					// prefixed, so "a.jpg" becomes "images/a.jpg".
					imgStr = (PoetryData.get("image_url").toString().equals(""))?"icon/icon.png":"images/"+PoetryData.get("image_url").toString();
					((ImageView)UI.findViewById(ActivityPrick.this, R.id.PrickBg)).setImageBitmap(ImgAction._getPlayImg_F(ActivityPrick.this,  imgStr));
					dialog.dismiss();
	        } else if (msg.what == 3) {
	        	ShowPage();
	        	WebData.loadDataWithBaseURL("about:blank",htmlStr, "text/html","UTF-8",""); 
				imgStr = (PoetryData.get("image_url").toString().equals(""))?"icon/icon.png":"images/"+PoetryData.get("image_url").toString();
				((ImageView)UI.findViewById(ActivityPrick.this, R.id.PrickBg)).setImageBitmap(ImgAction._getPlayImg_F(ActivityPrick.this,  imgStr));
				// isLoad and isPlay were cleared before the load, so StartPlay creates the new
				// poem's player and starts it.
				StartPlay();
				dialog.dismiss();
	        } 
		}
	};
	/**
	 * With continuous play on, finishing a poem loads the next one and starts it through message
	 * 3. Otherwise the player has stopped, so isPlay is cleared; isLoad stays true unless it still
	 * reports playing, and the next Play press restarts the same player.
	 */
	public void PlayFinish() {
		Config.myPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				if (isGoOn) {
					PoemCode = "  and poem_id="+PoetryData.get("last_id").toString();
					Config.isLoad = false;
					Config.isPlay = false;
					if (Config.myPlay.isPlaying()) {
						Config.myPlay.stop();
					}
					dialog = LogDialog.DialogWaiting(ActivityPrick.this, getString(R.string.MegTitle));
					dialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							loadData();
							mHandler.sendEmptyMessage(3);
						}
					}).start();
				} else {
					Config.isPlay = false;
					if (Config.myPlay.isPlaying()) {
						Config.isLoad = false;
						Config.myPlay.stop();
					}
					((ImageView)UI.findViewById(ActivityPrick.this,R.id.PrickPlay)).setImageResource(R.drawable.ic_playbtn_play);
				}
			}
		});
	}

	/**
	 * Kept as a field so onDestroy can pass the same instance with LISTEN_NONE.
	 */
	btingPhoneListener phoneListener = new btingPhoneListener();
	private void initPhoneStatus() {
		TelephonyManager m_TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		m_TelephonyMgr.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
	}

	class btingPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// Ringing and off-hook both pause playback. The idle state does not resume it, so the
			// user presses Play again.
			case TelephonyManager.CALL_STATE_RINGING:
				if (Config.myPlay.isPlaying()) {
					Config.myPlay.pause();
					Config.isPlay = false;
					((ImageView)UI.findViewById(ActivityPrick.this,R.id.PrickPlay)).setImageResource(R.drawable.ic_playbtn_play);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (Config.myPlay.isPlaying()) {
					Config.myPlay.pause();
					Config.isPlay = false;
					((ImageView)UI.findViewById(ActivityPrick.this,R.id.PrickPlay)).setImageResource(R.drawable.ic_playbtn_play);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The new id is the highest existing my_listen id plus 1; for example, 41 gives 42. The code
	 * comes from the ListenCodeTow string, and the date uses the yyyy-MM-dd format.
	 */
	public void InsertListen(String poemid) {
		int max = Config.Poetry
				.getNumber("select id from my_listen order by id desc limit 1") + 1;
		String sql = "insert into my_listen(id,poem_id,code,date)values(";
		sql += max + "," + poemid + ",'" + getString(R.string.ListenCodeTow)
				+ "','" + DateTime.getDate("yyyy-MM-dd") + "')";
		Config.Poetry.ExcSQL(sql);
	}

	/**
	 * Hands the share content to WXEntryActivity through intent extras.
	 */
	public void OpenShare(String isImg, String title, String txt, String link) {
		Intent share = new Intent(ActivityPrick.this,WXEntryActivity.class);
		share.putExtra("title", title);
		share.putExtra("txt", txt);
		share.putExtra("url", link);
		share.putExtra("img", htmlStr2);
		startActivity(share);
	}

}
