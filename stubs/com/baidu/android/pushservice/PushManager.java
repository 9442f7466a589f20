package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for Baidu's push SDK: there is no push server, so startWork binds on this device at
 * once and delivers the bind result (errorCode 0 and generated ids) to the app's receiver.
 */
public class PushManager {
    private static String userId;
    private static String channelId;

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        // The ids are generated once per process and reused by every later bind; the SDK has its
        // ids assigned by Baidu's push service instead.
        if (userId == null) {
            Random random = new Random();
            userId = String.valueOf(Math.abs(random.nextLong()));
            channelId = String.valueOf(Math.abs(random.nextLong()));
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
        intent.setPackage(context.getPackageName());
        intent.putExtra("errorCode", 0);
        intent.putExtra("appid", apiKey);
        intent.putExtra("userId", userId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("requestId", UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    /** No notification is ever posted, so the look it sets is not kept. */
    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
    }
}
