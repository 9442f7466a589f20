package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Baidu's push SDK: the receiver base class that hands the service's broadcasts to
 * the app's callbacks.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
    static final String ACTION_CLICK = "com.baidu.android.pushservice.action.CLICK";

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only bind and click broadcasts reach a callback here; the SDK's receiver also dispatches
        // messages, unbinds and tag results.
        if (ACTION_BIND.equals(intent.getAction())) {
            onBind(context, intent.getIntExtra("errorCode", 0), intent.getStringExtra("appid"),
                    intent.getStringExtra("userId"), intent.getStringExtra("channelId"), intent.getStringExtra("requestId"));
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom"));
        }
    }
}
