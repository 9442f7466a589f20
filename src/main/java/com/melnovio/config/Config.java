/*
 * Keeps app-wide state in public static fields shared by every caller: screen sizes, storage
 * paths, the database handle, cached lists of poems, practice and exam rows, audio players and a
 * timer. The static helpers check connectivity, validate an email, look up resource ids, read
 * asset text, play short sounds, filter double taps and pick random numbers. Loading SQL from
 * assets runs through the static database handle, so that field must be set before the asset is
 * read.
 */
package com.melnovio.config;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 配置类
 */
public class Config {
    public static int WinBag = 0;
    public static int TopHeight = 0;

    public static int width = 0;
    public static int Height = 0;

    public static String AppCode = "701";
    public static String PageName = "com.garnerel.bt_shool_lite";
    public static String PageNameParent = "com.garnerel.bt_shool_lite";

    public static String db_url2 = "/Android";
    /**
     * Built from db_url2 once when the class loads, giving "/Android/BtingPoem012016"; changing
     * db_url2 later does not change this value.
     */
    public static String db_url = db_url2 + "/BtingPoem012016";
    /**
     * The external storage root is read once when the class loads.
     */
    public static String db_url3 = "" + Environment.getExternalStorageDirectory().getAbsoluteFile();

    public static DbManager Poetry = null;

    public static String UserDeviceId = "";



    public static ArrayList<Map<String, Object>> PoetryData = new ArrayList<Map<String, Object>>();
    public static MediaPlayer myPlay = new MediaPlayer();
    public static boolean isPlay = false;
    public static boolean isLoad = false;

    public static String SentenceClickTitle = "";
    public static boolean IsUpload = true;
    public static boolean isShow = true;
    public static ArrayList<Map<String, Object>> PracticeData = new ArrayList<Map<String, Object>>();
    public static ArrayList<Map<String, Object>> ExamData = new ArrayList<Map<String, Object>>();
    public static int ExamIndex = 0;
    public static int TimeNumber = 0;
    public static int RangeId = 0;
    public static String RangeTxt = "";
    public static Handler handler = new Handler();
    /**
     * Each run adds one to TimeNumber and posts itself again one second later. Once it has been
     * posted, TimeNumber counts elapsed seconds until the handler's callbacks are removed.
     */
    public static Runnable runnable = new Runnable() {
        public void run() {
            TimeNumber++;
            handler.postDelayed(this, 1000);
        }
    };

    public static MediaPlayer myPlayer;


    public static Typeface tf;

    private static long lastClickTime;


    /**
     * Wi-Fi is checked first. The result is false only when neither the Wi-Fi network nor the
     * mobile network is connected or connecting.
     */
    public static boolean isNetworkInfo(Context c)
    {
        ConnectivityManager con = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        if (wifi) {
            return true;
        }
        // devices without a mobile radio return null here
        NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        return internet;
    }

    /**
     * 判断Email地址是否合理
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    public static int get_path(Context context, String path, String wj, String pack_name){
        // Android's getIdentifier returns 0 when no resource matches the given name, type and
        // package.
        int resId = context.getResources().getIdentifier(path, wj, pack_name);
        return resId;
    }

    /**
     * 读取资源文本文件，逐行作为SQL执行
     */
    public static void getFromAssets(Context c, String name){
        try {

            // Each line is passed to ExcSQL as one statement, so a statement cannot span lines.
            // Any exception, including a missing asset, ends the loop silently, and the lines
            // already run stay applied.
            InputStreamReader inputReader = new InputStreamReader( c.getResources().getAssets().open(name) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            while((line = bufReader.readLine()) != null){
                Poetry.ExcSQL(line);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 播放音频
     */
    public static void playMusic(Context c, int id){
        // The previous sound's player is released before the next one is made.
        if (myPlayer != null)
            myPlayer.release();
        myPlayer = MediaPlayer.create(c, id);
        myPlayer.start();
        myPlayer.setVolume(0.1f, 0.1f);
    }

    /**
     * 获取文件中的总行的内容
     */
    public static String getString(Context c, String url){
        try {
            InputStreamReader inputReader = new InputStreamReader( c.getResources().getAssets().open(url) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            // Lines are joined without separators, so "ab" and "cd" give "abcd". A read failure
            // returns an empty string rather than the partial text.
            String line="";String Result="";
            while((line = bufReader.readLine()) != null){
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 判断双击事件
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // With taps at 1000 and 1500 ms, the second tap is a double tap and lastClickTime stays at
        // 1000. A third tap at 1900 is 900 ms later, so it returns false and becomes the new
        // reference. A gap of zero or less never counts as a double tap.
        if ( 0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 取得随机数，包含beg_num、end_num
     */
    public static int get_Random(int beg_num, int end_num){
        // Math.random gives a value in [0,1), which is scaled by the span plus one and then
        // truncated. For 3..5 that gives 3 plus a value in [0,3), so the result is 3, 4 or 5.
        int random_num = (int) (beg_num+(Math.random() * (end_num - beg_num + 1)));
        return random_num;
    }

}
