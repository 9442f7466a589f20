/*
 * Runs once at launch: it records the screen size, status bar height and device id in Config's
 * static fields, builds the poem database handle, then hands over to the home screen and closes
 * itself.
 */
package com.garnerel.bt_shool_lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.melnovio.config.Config;
import com.melnovio.config.DbManager;

/**
 * The launcher: takes the screen figures and the device id, opens the poem database and opens the
 * home screen.
 */
public class ActivityStart extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Config.width = dm.widthPixels;
        Config.Height = dm.heightPixels;
        // getIdentifier gives 0 when the platform has no such dimension, so TopHeight then falls
        // back to 0.
        int statusBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
        Config.TopHeight = statusBar > 0 ? getResources().getDimensionPixelSize(statusBar) : 0;
        Config.UserDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Config.Poetry = new DbManager(this, R.raw.poem, "poem.db");
        Intent intent = new Intent(this, ActivityMain.class);
        intent.putExtra("description", "0");
        startActivity(intent);
        // Finishing keeps this screen off the back stack, so back from the home screen does not
        // return here.
        finish();
    }
}
