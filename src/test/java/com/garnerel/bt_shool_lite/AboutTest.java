/*
 * Starts the app, opens the about screen and checks three things: its version label, that each of
 * five link buttons starts a view intent for its own address, and that the share button goes
 * through WXEntryActivity to a send intent carrying the app name and the share text.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garnerel.bt_shool_lite.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About: the version, the five links and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsVersionOpensLinksAndShares() throws Exception {
        startApp();
        Activity about = open(new Intent(RuntimeEnvironment.getApplication(), ActivityAbout.class));
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.AboutV)).getText().toString());
        int[] links = {R.id.A_Bting, R.id.A_Sian, R.id.A_English, R.id.A_NotEnglish, R.id.A_Leisure};
        String[] urls = {"http://www.sample-school.example", "http://weibo.com/sampleschool",
                "http://m.sample-school.example/apple.net/products_android/man/cn/intro.html",
                "http://m.sample-school.example/apple.net/products_android/child/cn/intro.html",
                "http://m.sample-school.example/apple.net/products_android/english/cn/intro.html"};
        // From here on, a start that no installed screen answers throws, so each tap below must
        // produce an intent that resolves.
        otherBrowserOnly();
        for (int i = 0; i < links.length; i++) {
            tap(about.findViewById(links[i]));
            // getNextStartedActivity also removes the intent, so each pass of the loop reads the
            // one its own tap started.
            Intent browser = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
        }

        // Turned off again, so the share path's starts are recorded without being resolved.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        tap(about.findViewById(R.id.A_Share));
        Activity share = follow(about, WXEntryActivity.class);
        // The share screen starts a chooser, and the send intent is the one wrapped in the
        // chooser's EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text equals share_fx alone, so nothing was appended after it.
        assertEquals(about.getString(R.string.share_fx), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(about.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
