package com.baidu.android.pushservice;

/**
 * Stand-in for Baidu's push SDK (not served by any registry here): its constants.
 */
public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
}
