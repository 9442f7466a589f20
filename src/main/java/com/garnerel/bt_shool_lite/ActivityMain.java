/*
 * Main screen that shows the most recently listened poem and the poem after it, lets the user
 * choose a poem category or an author on a wheel to open a search, and routes menu buttons to
 * other screens. In onStart a waiting dialog is shown and a background thread runs loadListen,
 * which fills DataList and DataNext from the local database behind Config.Poetry. It then posts
 * message 0 to mHandler, so ShowListen paints the two buttons on the main thread and the dialog is
 * dismissed. For the wheel, MainTangShi or MainAuthor set isAuthor and call loadWheel, which fills
 * wheelId and WheelData row by row. The wheel listener keeps WheelIndex current, and WheelOK turns
 * the chosen row into an SQL fragment for ActivityFind. Lifecycle methods also drive an
 * interstitial ad gated by the shared Config.isShow flag, push-service startup, a one-time
 * device-token upload and analytics.
 */
package com.garnerel.bt_shool_lite;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mypush.baidu.Utils;
import com.melnovio.config.Config;
import com.melnovio.config.Html;
import com.melnovio.config.ImgAction;
import com.melnovio.config.SysApplication;
import com.melnovio.config.WebServices;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.melnovio.myview.wheel.core.AbstractWheelPicker;
import com.melnovio.myview.wheel.view.WheelCrossPicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves both the ordinary click listeners and the MyTouch listener, which calls
 * onClick itself when the finger is released.
 */
public class ActivityMain extends Activity implements View.OnClickListener {

    /**
     * Holds the columns of the most recently listened poem, keyed by column name. It stays empty
     * when the query yields no row, and ShowListen checks for that.
     */
    Map<String, Object> DataList = new HashMap<String, Object>();
    Map<String, Object> DataArticle = new HashMap<String, Object>();
    Map<String, Object> DataCollection = new HashMap<String, Object>();
    /**
     * Holds the poem whose id is DataList's last_id, or the first poem by poem_id as a fallback.
     */
    Map<String, Object> DataNext = new HashMap<String, Object>();
    /**
     * Parallel to WheelData: index i of both comes from the same row. In author mode it holds
     * author_id; in category mode it holds the stored SQL condition, which is appended after " and
     * ".
     */
    String[] wheelId = null;
    boolean isAuthor = false;
    /**
     * Wheel position last reported by onWheelSelected; loadWheel resets it to 0.
     */
    int WheelIndex = 0;
    List<String> WheelData;
    boolean isShow = true;

    /**
     * 按下时变暗，抬起时恢复并触发点击
     */
    public View.OnTouchListener MyTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean bRet = false;
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        onClick(v);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                // Returning true consumes the whole touch stream, so the click comes only through
                // this listener. If setAlpha or onClick throws, the exception is swallowed and
                // false is returned.
                bRet = true;
            } catch (Exception ex) {
            }
            return bRet;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SysApplication.getinstance().AddActivity(this);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        html = new Html(this);
        initView();

        // A "description" extra of "0" means there is no message. Any other value is shown in a
        // dialog, with the description above the title.
        if (getIntent() != null && !getIntent().getStringExtra("description").equals("0")) {
            LogDialog.MegChang(this, getIntent().getStringExtra("description") + "\n" + getIntent().getStringExtra("title"));
        }
        loadAdmob();
    }

    /**
     * The field is initialised while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread. Message 0 comes from the loader thread in onStart.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    ShowListen();
                    break;
                case 1:
                    break;
            }
            // Dismissal is unconditional, so onStart must assign and show dialog before any
            // message can arrive.
            dialog.dismiss();
        }
    };
    Dialog dialog;
    Html html;

    // admob ----------------------------------------------------------------
    protected InterstitialAd interstitial;
    /**
     * 初始化admob
     */
    public void loadAdmob() {
        // InterstitialAd
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Reloading when the ad closes keeps one ad ready for the next showInterstitial call.
        interstitial.setAdListener(new AdListener() {

            // 广告关闭后重新加载
            @Override
            public void onAdClosed() {
                startGame();

            }
        });
        startGame();
    }

    /**
     * 加载广告
     */
    private void startGame() {
        // Skips the request while one is in flight or an ad is already waiting, so calls from
        // several places never stack requests.
        if (!interstitial.isLoading() && !interstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    /**
     * 显示广告
     */
    private void showInterstitial() {
        // This class only ever sets Config.isShow to false. onStart and onResume both call this
        // method, but at most one ad is shown until other code sets the flag again.
        if (Config.isShow) {
            if (interstitial != null
                    && interstitial.isLoaded()) {
                interstitial.show();
                Config.isShow = false;
            } else {
                // When no ad is ready, a request is made so a later call can show one.
                startGame();
            }
        }

    }

    // admob end -----------------------------------------------------------------------------------------------
    public void loadWheel() {

        WheelData = new ArrayList<String>();
        Cursor cur = null;
        String sql = "";
        // In author mode the query reads id/name pairs. In category mode it reads the condition
        // text and the display name of kind rows with code 0.
        if (isAuthor) {
            sql = "select author_id,author from bt_author ";
        } else {
            sql = "select sql,kind_name from bt_kind where code=0";
        }
        try {
            cur = Config.Poetry.Query(sql);
            // The array is sized to the row count, so num stays in bounds. If the query throws,
            // WheelData stays empty and the wheel shows no items.
            wheelId = new String[cur.getCount()];
            int num = 0;
            while (cur.moveToNext()) {
                wheelId[num] = cur.getString(0);
                WheelData.add(cur.getString(1));
                num = num + 1;
            }
            cur.close();
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }

        }

        ((WheelCrossPicker) UI.findViewById(this, R.id.SizeWV)).setData(WheelData);
        ((WheelCrossPicker) UI.findViewById(this, R.id.SizeWV)).setItemIndex(0);
        // Kept in step with setItemIndex(0), so WheelIndex never points past the end of a shorter
        // new list.
        WheelIndex = 0;

        ((WheelCrossPicker) UI.findViewById(this, R.id.SizeWV)).setItemSpace((int) ((Config.width / 640f) * 30));
        // Shows the selection overlay; GoBack and WheelOK hide it again.
        UI.findViewById(this, R.id.MainSelected).setVisibility(View.VISIBLE);
        String s;
        if (isAuthor) {
            s = getString(R.string.MainSelectedAuther);
        } else {
            s = getString(R.string.MainSelectedTS);
        }
        ((TextView) UI.findViewById(this, R.id.MainSTitle)).setText(android.text.Html.fromHtml(s));

    }

    public void initView() {

        UI.findViewById(this, R.id.GoBack).setOnClickListener(this);
        UI.findViewById(this, R.id.myBg)
                .setBackground(ImgAction.getMainBg(this, R.drawable.mainbk));
        int imgTS;
        // The "Lag" resource picks the button image: "cn" gets the cn image, and any other value
        // gets the tw one.
        if (getString(R.string.Lag).equals("cn")) {
            imgTS = R.drawable.btn_tangshi_cn;
        } else {
            imgTS = R.drawable.btn_tangshi_tw;
        }
        ((ImageView) UI.findViewById(this, R.id.MainTangShi))
                .setImageBitmap(ImgAction.GetBitmap2(this, imgTS, 1));
        // These five views get their clicks through MyTouch, while GoBack and WheelOK use normal
        // click listeners; both paths end in onClick.
        UI.findViewById(this, R.id.MainAuthor).setOnTouchListener(MyTouch);
        UI.findViewById(this, R.id.MainTangShi).setOnTouchListener(MyTouch);
        UI.findViewById(this, R.id.MainMenu).setOnTouchListener(MyTouch);
        UI.findViewById(this, R.id.BtnLast).setOnTouchListener(MyTouch);
        UI.findViewById(this, R.id.BtnNext).setOnTouchListener(MyTouch);
        UI.findViewById(this, R.id.WheelOK).setOnClickListener(this);
        WheelCrossPicker straightPicker = findViewById(R.id.SizeWV);
        straightPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int position, String value) {
                WheelIndex = position;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                // State 0 is idle. OK stays disabled while the wheel scrolls, so WheelIndex is
                // read only after the wheel has settled on a selection.
                if (state != 0) {
                    UI.findViewById(ActivityMain.this, R.id.WheelOK).setEnabled(false);
                } else {
                    UI.findViewById(ActivityMain.this, R.id.WheelOK).setEnabled(true);
                }
            }
        });

    }

    // 加载听过
    public void loadListen() {
        // Runs on the background thread started in onStart. It takes the poem of the newest
        // my_listen row (highest id), or the lowest poem_id when nothing has been listened to yet.
        int dataSize = Config.Poetry.getNumber("select count(*) from my_listen ");
        Cursor cur = null;
        Cursor cur_c = null;

        String sql = "select poem_id,title,image_url,last_id from bt_poem ";
        String poem_id = "0";
        if (dataSize > 0) {
            sql += " where poem_id =(select poem_id from my_listen order by id desc  limit 1)";

        } else {
            sql += " order by poem_id limit 1";
        }
        try {
            cur = Config.Poetry.Query(sql);
            DataList.clear();
            while (cur.moveToNext()) {
                // last_id (column 3) becomes the key that selects DataNext below.
                poem_id = cur.getString(3);
                DataList.put("poem_id", cur.getString(0));
                DataList.put("title", cur.getString(1));
                DataList.put("image_url", cur.getString(2));
                DataList.put("last_id", cur.getString(3));
                cur.close();
            }
        } catch (Exception e2) {
        } finally {
            if (cur != null) {
                cur.close();
            }

        }

        String sql_c = " select poem_id,title,image_url,last_id from bt_poem  ";
        // Example: if the last listened poem has last_id 13, DataNext is poem 13. If no row was
        // read, or last_id is "0", DataNext falls back to the lowest poem_id.
        if (poem_id.equals("0")) {
            sql_c += " order by poem_id limit 1";
        } else {
            sql_c += "where poem_id=" + poem_id + " ";
        }
        DataNext.clear();
        try {
            cur_c = Config.Poetry.Query(sql_c);
            while (cur_c.moveToNext()) {
                DataNext.put("poem_id", cur_c.getString(0));
                DataNext.put("title", cur_c.getString(1));
                DataNext.put("image_url", cur_c.getString(2));
                DataNext.put("last_id", cur_c.getString(3));
                cur_c.close();
            }
        } catch (Exception e) {
        } finally {
            if (cur_c != null) {
                cur_c.close();
            }

        }
    }

    // 显示已听过的和下一篇古诗
    public void ShowListen() {
        // Each block runs only when the loader filled its map. The "《》" marker in the string
        // resource is replaced by the poem title.
        if (DataList.size() > 0) {
            ((Button) UI.findViewById(this, R.id.BtnLast))
                    .setText(getString(R.string.MainLinten).replace("《》", DataList.get("title").toString()));
            // Images are looked up under "images/" plus image_url. The listened button uses a
            // listen-style background bitmap, and the next button uses a plain drawable.
            UI.findViewById(this, R.id.BtnLast1)
                    .setBackground(ImgAction
                            .bitmap2Drawable2(ImgAction._getListenBg(this, "images/" + DataList.get("image_url").toString())));
        }
        if (DataNext.size() > 0) {
            ((Button) UI.findViewById(this, R.id.BtnNext))
                    .setText(getString(R.string.MainLast).replace("《》", DataNext.get("title").toString()));
            UI.findViewById(this, R.id.BtnNext1)
                    .setBackground(ImgAction._getDrawable(this, "images/" + DataNext.get("image_url").toString()));
        }
    }

    public void SetViewHeight(View v, int h) {
        LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) v.getLayoutParams();
        linearParams2.height = h;
        v.setLayoutParams(linearParams2);
    }

    // 打开播放页面
    public void OpenPlay(String poemId) {
        // The poem id travels as the string extra "poemId".
        Intent intent = new Intent(this, PoetryPlay.class);
        intent.putExtra("poemId", poemId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each case is gated by Config.isFastDoubleClick so rapid repeats are ignored, and plays a
        // sound before acting.
        switch (v.getId()) {
            case R.id.GoBack://返回
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.blister);
                    UI.findViewById(this, R.id.MainSelected).setVisibility(View.GONE);
                }
                break;
            case R.id.WheelOK:  //选择作者
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.click);
                    UI.findViewById(this, R.id.MainSelected).setVisibility(View.GONE);
                    // In author mode, tabs are removed and single quotes doubled, so the name a'b
                    // becomes " and author='a''b'". In category mode the stored condition for the
                    // row is appended. ActivityFind receives the fragment as "sql".
                    OpenFind(isAuthor ? " and author='" + WheelData.get(WheelIndex).replace("\t", "").replace("'", "''") + "'" : " and " + wheelId[WheelIndex]);
                }
                break;
            case R.id.ArticleTitle:
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.click);

                }
                break;
            case R.id.MainMenu: //系统菜单
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.click);
                    OpenMenu();
                }
                break;
            case R.id.MainTangShi: //查找
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.click);
                    isAuthor = false;
                    loadWheel();
                }
                break;
            case R.id.MainAuthor: //作者
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.click);
                    isAuthor = true;
                    loadWheel();
                }
                break;
            case R.id.BtnLast: //上一篇
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.click);
                    // Depends on loadListen having put poem_id into DataList; BtnNext below
                    // depends on DataNext the same way.
                    OpenPlay(DataList.get("poem_id").toString());
                }
                break;
            case R.id.BtnNext://下一篇
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.click);
                    OpenPlay(DataNext.get("poem_id").toString());
                }
                break;
            case R.id.MenuFind: //查找古诗
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.click);
                    OpenFind("");
                }
                break;
            case R.id.MenuLinten: //听过
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.click);
                    OpenPrick();
                }
                break;
            case R.id.MenuTest: //诗词小测
                if (!Config.isFastDoubleClick()) {
                    Config.playMusic(this, R.raw.click);
                    OpenExam();
                }
                break;
        }
    }

    public void OpenFind(String sql) {
        Intent intent = new Intent(this, ActivityFind.class);
        intent.putExtra("sql", sql);
        startActivity(intent);
    }

    public void OpenPrick() {
        Intent intent = new Intent(this, ActivityPrick.class);
        startActivity(intent);
    }

    public void OpenMenu() {
        Intent intent = new Intent(this, ActivityMainMenu.class);
        startActivity(intent);
    }

    public void OpenPractice() {
        Intent intent = new Intent(this, ActivityPractice.class);
        startActivity(intent);
    }

    public void OpenExam() {
        Intent intent = new Intent(this, ActiityExam.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        int repeatCount = event.getRepeatCount();
        // Only the first Back event, not auto-repeats, opens the exit dialog. True is returned
        // even when the double-click guard suppresses the dialog, so Back never reaches the
        // default finish. Repeats fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (repeatCount == 0)) {
            if (!Config.isFastDoubleClick()) {
                Config.playMusic(this, R.raw.blister);
                LogDialog.MegOut(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Push startup and the ad check run before the dialog is created, and the dialog is
        // assigned before the thread starts, so the handler always has one to dismiss.
        loadPush();
        showInterstitial();

        dialog = LogDialog.DialogWaiting(this, getString(R.string.MegTitle));
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadListen();
                // Views must be updated on the main thread, so the loader hands control back
                // through the handler instead of calling ShowListen.
                mHandler.sendEmptyMessage(0);
            }

        }).start();
    }

    protected void onResume() {
        super.onResume();
        showInterstitial();
        MobclickAgent.onPageStart("ActivityMain"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长

        // Registration needs Config.IsUpload and a cached push log containing "errorCode=0". The
        // log text from "userId=" onward is sent, with language code "0" for "cn", "1" for "tw"
        // and "3" for anything else.
        if (Config.IsUpload && !Utils.logStringCache.equals("") && Utils.logStringCache.indexOf("errorCode=0")> -1) {
            // 上传资料
            String Push = Utils.logStringCache.substring(Utils.logStringCache.indexOf("userId="));
            WebServices.registerDeviceToken(Config.UserDeviceId, Config.AppCode,
                    getString(R.string.Lag).equals("cn") ? "0" : (getString(R.string.Lag).equals("tw") ? "1" : "3"),
                    Push);
            // Clearing the flag keeps later resumes from registering again.
            Config.IsUpload = false;
        }

    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActivityMain");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    // onDestroy
    @Override
    protected void onDestroy() {
        // Saves the in-memory push log so loadPush can restore it on the next start.
        Utils.setLogText(getApplicationContext(), Utils.logStringCache);
        super.onDestroy();
    }

    // 加载推送服务
    void loadPush() {
        Resources resource = getResources();
        String pkgName = getPackageName();

        // Restored on every onStart, before onResume reads the cache for the upload check.
        Utils.logStringCache = Utils.getLogText(getApplicationContext());

        // 以apikey的方式启动推送
        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY,
                Utils.getMetaValue(this, "api_key"));
        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY,
                Utils.getMetaValue(this, "api_key"));

        // Push: 设置自定义的通知样式，
        // 与下方代码中 PushManager.setNotificationBuilder(this, 1, cBuilder)中的第二个参数对应
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier("notification_custom_builder", "layout",
                        pkgName), resource.getIdentifier("notification_icon",
                "id", pkgName), resource.getIdentifier("notification_title", "id",
                pkgName), resource.getIdentifier("notification_text", "id",
                pkgName));
        // 点击后自动清除
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        // 只震动
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        // 设置状态栏通知提示条的图标
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        // 设置通知布局的图标
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));
        // 设置通知的声音URI
        cBuilder.setNotificationSound(Uri
                .withAppendedPath(
                        MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                        "6").toString());
        // Registers the builder under id 1, which push notifications refer to in order to use this
        // layout.
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    // 有新消息调用
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first lets getIntent return the new one, which then gets the
        // same "description" check as onCreate.
        setIntent(intent);
        if (getIntent() != null && !getIntent().getStringExtra("description").equals("0")) {
            LogDialog.MegChang(this, getIntent().getStringExtra("description") + "\n" + getIntent().getStringExtra("title"));
        }
    }

}
