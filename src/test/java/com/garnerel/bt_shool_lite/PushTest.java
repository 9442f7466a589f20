/*
 * Checks the push path against a local HTTP RegistrationServer and the push SDK stub. The first
 * test points `WebServices.ServerUrl` at the server, fixes ANDROID_ID and cycles the home activity
 * twice. It expects one upload carrying the device id, app code, language and bind ids. The second
 * test feeds a notification click straight into the app's receiver and delivers the intent it
 * starts back to the home screen.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.melnovio.config.WebServices;
import com.melnovio.server.RegistrationServer;
import com.mypush.baidu.MyPushMessageReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Push: the bind is uploaded once to the registration server; a clicked notification shows on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void bindIsRegisteredOnceOnTheNextReturnHome() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port is read back from the
        // server's address.
        HttpServer server = RegistrationServer.start(0);
        try {
            WebServices.ServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/registerDeviceToken";
            RegistrationServer.registrations.clear();
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
            ActivityMain main = startApp();
            // Launching alone uploads nothing; the upload waits for a return to the home screen.
            assertTrue(RegistrationServer.registrations.isEmpty());

            press(main.findViewById(R.id.MainMenu));
            home.pause().stop();
            home.restart().start().resume();
            waitFor(() -> RegistrationServer.registrations.size() == 1);
            Map<String, String> registration = RegistrationServer.registrations.get(0);
            assertEquals("device-42", registration.get("deviceId"));
            assertEquals("701", registration.get("appCode"));
            assertEquals("0", registration.get("lang"));
            // The push field carries the ids that the PushManager stub generated, which are digits
            // only.
            assertTrue(registration.get("push"), registration.get("push").matches("userId=\\d+ channelId=\\d+"));

            home.pause().stop();
            home.restart().start().resume();
            // The sleep gives a second upload time to arrive, so that a count of 1 shows none was
            // sent.
            Thread.sleep(300);
            assertEquals(1, RegistrationServer.registrations.size());
        } finally {
            // The server is stopped in `finally` so its port is released even when an assertion
            // fails.
            server.stop(0);
        }
    }

    @Test
    public void clickedNotificationShowsOnHome() throws Exception {
        ActivityMain main = startApp();
        // The click callback is called directly with no custom content; it must start
        // ActivityMain, and the home screen shows the description above the title.
        new MyPushMessageReceiver().onNotificationClicked(main, "新诗上线", "今天学《游子吟》", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
        home.newIntent(intent);
        assertEquals("今天学《游子吟》\n新诗上线", message());
    }
}
