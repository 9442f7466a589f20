/*
 * Handles two push callbacks: a bind result is written as one line to memory and to preferences
 * through Utils, and a tapped notification starts the home screen with the notification's title
 * and text as extras.
 */
package com.mypush.baidu;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.garnerel.bt_shool_lite.ActivityMain;

/**
 * The app's push receiver: keeps the bind result for the home screen's upload, and opens the home
 * screen with a clicked notification's title and text.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        String responseString = "errorCode=" + errorCode + " appid=" + appid + " requestId=" + requestId
                + " userId=" + userId + " channelId=" + channelId;
        // The same line goes to the static cache, which lives only as long as this process, and to
        // preferences, which outlive it.
        Utils.logStringCache = responseString;
        Utils.setLogText(context, responseString);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        Intent intent = new Intent(context, ActivityMain.class);
        // A receiver has no activity task to start into, so the new-task flag is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        context.startActivity(intent);
    }
}
