/*
 * Shows poems as flip pages, one for each row of the shared Config.PoetryData list, opening at the
 * poem named by the "poemId" extra. onCreate shows a waiting dialog, and a worker thread fills
 * PoetryData from bt_poem only when the list is empty, then finds the page for the requested poem.
 * It then posts message 0 so the main thread builds a FlipViewController over TravelAdapter and
 * dismisses the dialog. Each page's start button lazily creates the shared Config.myPlay through
 * PlayStart and toggles it with the Config.isLoad and Config.isPlay flags, which every page build
 * resets. The back key, phone calls and onDestroy stop or pause that player, and each new player
 * records a row in my_listen.
 */
package com.garnerel.bt_shool_lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.DateTime;
import com.melnovio.config.ImgAction;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.FlipViewController;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PoetryPlay extends Activity {
    /**
     * Stays null until ShowPageView runs on message 0; onResume and onPause check it because the
     * worker may not have finished yet.
     */
    private FlipViewController flipView = null;
    /**
     * Stays 0 when no row matches PoemId, so the view then opens on the first page.
     */
    int PageIndex = 0;
    String PoemId = "1";
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
        SysApplication.getinstance().AddActivity(this);
        PoemId = getIntent().getStringExtra("poemId");
        dialog = LogDialog.DialogWaiting(PoetryPlay.this, getString(R.string.DialogTitle));
        dialog.show();
        // Loading must finish before getClickPoemId scans the list, and message 0 is sent only
        // after both, so the adapter never sees a half-built index.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
                getClickPoemId();
                mHandler.sendEmptyMessage(0);
            }
        }).start();
        //初始化来电状态监听
        initPhoneStatus();
    }

    /**
     * Linear scan where the first match wins; PageIndex becomes the list position, not the id,
     * e.g. extra "12" found in the fifth row gives 4. The stored poem_id is compared by equals
     * against PoemId.
     */
    public void getClickPoemId() {
        for (int i = 0; i < Config.PoetryData.size(); i++) {
            if (Config.PoetryData.get(i).get("poem_id").equals(PoemId)) {
                PageIndex = i;
                break;
            }
        }
    }

    /**
     * Must run on the main thread; setSelection is applied before the flip view becomes the
     * content view, so the first page shown is PageIndex.
     */
    public void ShowPageView() {
        flipView = new FlipViewController(PoetryPlay.this);
        flipView.setAdapter(new TravelAdapter(PoetryPlay.this));
        flipView.setSelection(PageIndex);
        setContentView(flipView);
    }

    /**
     * Dismisses the dialog for every message, but builds the page view only for code 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ShowPageView();
            }
            dialog.dismiss();
        }
    };

    /**
     * Acts as a cache: it only queries when the list is empty, so later visits reuse the rows of
     * an earlier one. Sorting by poem_id fixes the page order. An exception is swallowed, leaving
     * the list partly filled and never reloaded while it is non-empty.
     */
    public void loadData() {
        if (Config.PoetryData.size() == 0) {
            Cursor cur = null;
            try {
                cur = Config.Poetry.Query("select poem_id,class_id,poem_link,poem_kind,image_url,author,author_py,title,title_py," +
                        "foreword,content,content_py,poem_desc,poem_desc2,poem_desc3,next_id,last_id from bt_poem order by poem_id");
                while (cur.moveToNext()) {
                    Map<String, Object> Data = new HashMap<String, Object>();
                    Data.put("poem_id", cur.getString(0));
                    Data.put("class_id", cur.getString(1));
                    Data.put("poem_link", cur.getString(2));
                    Data.put("poem_kind", cur.getString(3));
                    Data.put("image_url", cur.getString(4));
                    Data.put("author", cur.getString(5));
                    Data.put("author_py", cur.getString(6));
                    Data.put("title", cur.getString(7));
                    Data.put("title_py", cur.getString(8));
                    Data.put("foreword", cur.getString(9));
                    Data.put("content", cur.getString(10));
                    Data.put("content_py", cur.getString(11));
                    Data.put("poem_desc", cur.getString(12));
                    Data.put("poem_desc2", cur.getString(13));
                    Data.put("poem_desc3", cur.getString(14));
                    Data.put("next_id", cur.getString(15));
                    Data.put("last_id", cur.getString(16));
                    Config.PoetryData.add(Data);
                }
            } catch (Exception ex) {
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
    }

    /**
     * The item count is read from the shared list each time; getItem and getItemId just return the
     * position.
     */
    public class TravelAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public TravelAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return Config.PoetryData.size();
        }

        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Every listed poem_kind inflates a fresh layout into Temp; for a kind outside "0" to
            // "10", Temp keeps the recycled convertView passed in.
            View Temp = convertView;
            String Content = "";
            // Content of at most 130 characters gets a <br> after each full-width period, question
            // mark and semicolon, so Html.fromHtml shows one clause per line, e.g. "A。B？" becomes
            // "A。<br>B？<br>"; longer text stays one block.
            if (Config.PoetryData.get(position).get("content").toString().length() <= 130) {
                Content = Config.PoetryData.get(position).get("content").toString().
                        replace("。", "。<br>").
                        replace("？", "？<br>").
                        replace("；", "；<br>");

            } else {
                Content = Config.PoetryData.get(position).get("content").toString();
            }
            // poem_kind picks the layout and the image loader, each given the path "images/" plus
            // image_url. Kinds 1, 2, 3, 4 and 7 use _getPlayImg as a bitmap, 5 and 6 have their
            // own loaders, 8 to 10 set a background from _getPlayImg8, and kind 0 loads no image.
            if (Config.PoetryData.get(position).get("poem_kind").equals("1")
                    || Config.PoetryData.get(position).get("poem_kind").equals("4")) {
                Temp = inflater.inflate(R.layout.play_one, viewGroup, false);
                ((ImageView) UI.findViewById(Temp, R.id.Img)).setImageBitmap(
                        ImgAction._getPlayImg(PoetryPlay.this, "images/" + Config.PoetryData.get(position).get("image_url").toString()));
            } else if (Config.PoetryData.get(position).get("poem_kind").equals("2")) {
                Temp = inflater.inflate(R.layout.play_tow, viewGroup, false);
                ((ImageView) UI.findViewById(Temp, R.id.Img)).setImageBitmap(
                        ImgAction._getPlayImg(PoetryPlay.this, "images/" + Config.PoetryData.get(position).get("image_url").toString()));
            } else if (Config.PoetryData.get(position).get("poem_kind").equals("3")) {
                Temp = inflater.inflate(R.layout.play_ten, viewGroup, false);
                ((ImageView) UI.findViewById(Temp, R.id.Img)).setImageBitmap(
                        ImgAction._getPlayImg(PoetryPlay.this, "images/" + Config.PoetryData.get(position).get("image_url").toString()));
            } else if (Config.PoetryData.get(position).get("poem_kind").equals("5")) {
                Temp = inflater.inflate(R.layout.play_three, viewGroup, false);
                ((ImageView) UI.findViewById(Temp, R.id.Img)).setImageBitmap(
                        ImgAction._getPlayImg5(PoetryPlay.this, "images/" + Config.PoetryData.get(position).get("image_url").toString()));
            } else if (Config.PoetryData.get(position).get("poem_kind").equals("6")) {
                Temp = inflater.inflate(R.layout.play_four, viewGroup, false);
                // Kind 6 also breaks after full-width commas, so its short poems show one phrase
                // per line.
                if (Config.PoetryData.get(position).get("content").toString().length() <= 130) {
                    Content = Config.PoetryData.get(position).get("content").toString().
                            replace("。", "。<br>").
                            replace("？", "？<br>").
                            replace("；", "；<br>").
                            replace("，", "，<br>");
                } else {
                    Content = Config.PoetryData.get(position).get("content").toString();
                }
                ((ImageView) UI.findViewById(Temp, R.id.Img)).setImageBitmap(
                        ImgAction._getPlayImg6(PoetryPlay.this, "images/" + Config.PoetryData.get(position).get("image_url").toString()));
            } else if (Config.PoetryData.get(position).get("poem_kind").equals("7")) {
                Temp = inflater.inflate(R.layout.play_five, viewGroup, false);
                ((ImageView) UI.findViewById(Temp, R.id.Img)).setImageBitmap(
                        ImgAction._getPlayImg(PoetryPlay.this, "images/" + Config.PoetryData.get(position).get("image_url").toString()));
            } else if (Config.PoetryData.get(position).get("poem_kind").equals("8")) {
                Temp = inflater.inflate(R.layout.plai_six, viewGroup, false);
                ((TextView) UI.findViewById(Temp, R.id.Preface)).setText(Config.PoetryData.get(position).get("foreword").toString());
                UI.findViewById(Temp, R.id.Img).setBackground(
                        ImgAction._getPlayImg8(PoetryPlay.this, "images/" + Config.PoetryData.get(position).get("image_url").toString()));
            } else if (Config.PoetryData.get(position).get("poem_kind").equals("9")) {
                Temp = inflater.inflate(R.layout.play_seven, viewGroup, false);
                UI.findViewById(Temp, R.id.Img).setBackground(
                        ImgAction._getPlayImg8(PoetryPlay.this, "images/" + Config.PoetryData.get(position).get("image_url").toString()));
            } else if (Config.PoetryData.get(position).get("poem_kind").equals("10")) {
                Temp = inflater.inflate(R.layout.play_eight, viewGroup, false);
                UI.findViewById(Temp, R.id.Img).setBackground(
                        ImgAction._getPlayImg8(PoetryPlay.this, "images/" + Config.PoetryData.get(position).get("image_url").toString()));
            } else if (Config.PoetryData.get(position).get("poem_kind").equals("0")) {
                Temp = inflater.inflate(R.layout.play_nine, viewGroup, false);
            }
            ((TextView) UI.findViewById(Temp, R.id.PlayTitle)).setText(Config.PoetryData.get(position).get("title").toString());
            ((TextView) UI.findViewById(Temp, R.id.Auther)).setText(Config.PoetryData.get(position).get("author").toString());
            ((TextView) UI.findViewById(Temp, R.id.Contents)).setText(Html.fromHtml(Content));
            ((ImageView) UI.findViewById(Temp, R.id.PlayStart)).setImageResource(R.mipmap.ic_start);

            // A view keeps one click listener, so the GoBack listener set further down replaces
            // this one; only the guarded handler with the sound takes effect.
            UI.findViewById(Temp, R.id.GoBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();
                }

            });

            // The cast requires PlayTopHeight to sit in a LinearLayout; its height is set to
            // Config.TopHeight on every page.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) UI.findViewById(Temp, R.id.PlayTopHeight).getLayoutParams();
            linearParams.height = Config.TopHeight;
            UI.findViewById(Temp, R.id.PlayTopHeight).setLayoutParams(linearParams);
            // Because each built page clears both flags, the next start tap after a build makes
            // PlayStart create a new player.
            Config.isLoad = false;
            Config.isPlay = false;
            // The handler captures this page's position, so it always plays the poem shown on this
            // page.
            UI.findViewById(Temp, R.id.PlayStart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Config.playMusic(PoetryPlay.this, R.raw.click);
                    if (!Config.isFastDoubleClick()) {
                        // The player is created before the toggle reads Config.myPlay. The toggle
                        // relies on isPlay, not on the player's own state.
                        PlayStart(position);

                        if (Config.isPlay) {
                            Config.myPlay.pause();
                            Config.isPlay = false;
                            ((ImageView) view).setImageResource(R.mipmap.ic_start);
                        } else {
                            Config.myPlay.start();
                            Config.isPlay = true;
                            ((ImageView) view).setImageResource(R.mipmap.ic_pause);

                        }
                    }
                }

            });

            // Opens ActivityChild for this page's poem_id without finishing, so back returns to
            // the same page.
            UI.findViewById(Temp, R.id.PlayMenu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Config.isFastDoubleClick()) {
                        Config.playMusic(PoetryPlay.this, R.raw.click);
                        Intent intent = new Intent(PoetryPlay.this,
                                ActivityChild.class);
                        intent.putExtra("poemId", Config.PoetryData
                                .get(position).get("poem_id").toString());
                        startActivity(intent);
                    }
                }

            });

            UI.findViewById(Temp, R.id.GoBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Config.isFastDoubleClick()) {
                        Config.playMusic(PoetryPlay.this, R.raw.blister);
                        finish();
                    }
                }

            });


            return Temp;
        }

    }


    /**
     * A player is only created while isLoad is false, and the one before it is released. Each
     * creation also records one listen row.
     */
    public void PlayStart(int position) {
        // The link has every ".mp3" removed before it is passed to Config.get_path with "raw" and
        // Config.PageNameParent, e.g. "spring.mp3" gives "spring".
        if (!Config.isLoad) {
            String PoemLink = Config.PoetryData.get(position).get("poem_link").toString().replace(".mp3", "");
            int resid = Config.get_path(PoetryPlay.this, PoemLink, "raw", Config.PageNameParent);
            // The earlier player is released unconditionally, so Config.myPlay must never be null
            // here; onDestroy keeps that true by storing a new MediaPlayer.
            Config.myPlay.release();
            Config.myPlay = MediaPlayer.create(PoetryPlay.this, resid);
            Config.isLoad = true;
            InsertListen(Config.PoetryData.get(position).get("poem_id").toString());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        // Back clears both flags and stops any playback, so the next screen starts with no loaded
        // player. It returns true even when the double-click guard drops the press.
        if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
            if (!Config.isFastDoubleClick()) {
                Config.playMusic(PoetryPlay.this, R.raw.blister);
                Config.isLoad = false;
                Config.isPlay = false;
                if (Config.myPlay.isPlaying()) {
                    Config.myPlay.stop();
                }
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {

            if (Config.myPlay.isPlaying()) {
                Config.myPlay.pause();
                Config.isPlay = false;
                ((ImageView) UI.findViewById(PoetryPlay.this, R.id.PlayStart)).setImageResource(R.mipmap.ic_start);
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PoetryPlay");
        MobclickAgent.onResume(this);
        // The flip view is told about resume and pause only once it exists.
        if (flipView != null) {
            flipView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PoetryPlay");
        MobclickAgent.onPause(this);
        if (flipView != null) {
            flipView.onPause();
        }
    }


    /**
     * The phone listener is removed first, so no call event can reach the player while it is being
     * released.
     */
    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        // Released whether or not it still plays, and replaced by an idle player that later
        // screens can still ask.
        if (Config.myPlay.isPlaying()) {
            Config.myPlay.stop();
        }
        Config.myPlay.release();
        Config.myPlay = new MediaPlayer();
        super.onDestroy();
    }


    /**
     * One instance is kept in a field so the same object that initPhoneStatus registers can be
     * unregistered with LISTEN_NONE in onDestroy.
     */
    btingPhoneListener phoneListener = new btingPhoneListener();
    private void initPhoneStatus() {
        TelephonyManager m_TelephonyMgr = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        m_TelephonyMgr.listen(phoneListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Off-hook and ringing both pause playback and clear isPlay, but the start icon is not changed
     * here. The idle state does nothing, so playback never resumes on its own after a call.
     */
    class btingPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (Config.myPlay.isPlaying()) {
                        Config.myPlay.pause();
                        Config.isPlay = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (Config.myPlay.isPlaying()) {
                        Config.myPlay.pause();
                        Config.isPlay = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The new id is the highest existing id plus one, e.g. 41 gives 42. PoemId is written
     * unquoted, so it must be numeric; the code comes from the ListenCodeOne string and the date
     * is today's date as yyyy-MM-dd. This runs on the main thread from the start tap.
     */
    public void InsertListen(String PoemId) {
        int max_id = Config.Poetry.getNumber("select id from my_listen order by id desc limit 1");
        String sql = "insert into my_listen(id,poem_id,code,date)values(";
        sql += (max_id + 1) + "," + PoemId + ",'" + getString(R.string.ListenCodeOne) + "'";
        sql += ",'" + DateTime.getDate("yyyy-MM-dd") + "')";
        Config.Poetry.ExcSQL(sql);
    }


}
