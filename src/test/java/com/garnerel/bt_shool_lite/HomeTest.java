/*
 * Starts the app and checks what the home screen, ActivityMain, shows and launches. The last and
 * next poem buttons open PoetryPlay with a poem id. The category and author wheels build the SQL
 * fragment that ActivityFind receives. The back key raises the exit dialog, and each main menu
 * tile starts its own screen. Launched intents are read back with started, or followed with follow
 * when the test must act on the new screen.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.melnovio.myview.wheel.view.WheelCrossPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, the home screen's poem buttons, wheels and exit dialog, and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherOpensHomeWithLastAndNextPoem() throws Exception {
        ActivityMain main = startApp();
        // The launcher intent carries description "0". Startup also records the screen width and
        // height in Config, and both are checked as positive.
        assertEquals("0", main.getIntent().getStringExtra("description"));
        assertEquals("上次听了静夜思", ((Button) main.findViewById(R.id.BtnLast)).getText().toString());
        assertEquals("接着听春晓", ((Button) main.findViewById(R.id.BtnNext)).getText().toString());
        assertTrue(com.melnovio.config.Config.width > 0 && com.melnovio.config.Config.Height > 0);

        // Each button starts PoetryPlay with its own poem id: 1 for the last poem heard and 2 for
        // the next one.
        press(main.findViewById(R.id.BtnLast));
        assertEquals("1", started(main, PoetryPlay.class).getStringExtra("poemId"));
        press(main.findViewById(R.id.BtnNext));
        assertEquals("2", started(main, PoetryPlay.class).getStringExtra("poemId"));
    }

    @Test
    public void categoryWheelDragPicksCategoryForFind() throws Exception {
        ActivityMain main = startApp();
        // The category button shows the MainSelected panel holding a three-entry wheel. pass(100)
        // lets the wheel lay out so its size can be used for the drag.
        press(main.findViewById(R.id.MainTangShi));
        pass(100);
        WheelCrossPicker wheel = main.findViewById(R.id.SizeWV);
        Button ok = main.findViewById(R.id.WheelOK);
        assertEquals(View.VISIBLE, main.findViewById(R.id.MainSelected).getVisibility());
        assertArrayEquals(new String[]{"全部古诗", "五言绝句", "七言绝句"}, wheel.getDisplayedValues());

        // drag one item up: OK is off while the wheel moves, then it settles on the second category
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, step = wheel.getHeight() / 3f;
        // step is a third of the wheel's height. With a height of 300, step is 100 and the finger
        // moves from y 150 to 40, that is 1.1 items, in ten moves 100 ms apart.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y - step * 1.1f * i / 10, 0));
        }
        assertFalse(ok.isEnabled());
        // The release comes 2000 ms after the press at the same final point. Then 500 ms of
        // settling pass before OK is expected back and the value is read.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - step * 1.1f, 0));
        pass(500);
        assertTrue(ok.isEnabled());
        // Value 1 is the second entry, and the fragment started below shows that it maps to
        // class_id=1.
        assertEquals(1, wheel.getValue());

        // Tapping OK both starts ActivityFind with the class filter and hides the panel again.
        tap(ok);
        assertEquals(" and poem_id in (select poem_id from bt_poem where class_id=1)",
                started(main, ActivityFind.class).getStringExtra("sql"));
        assertEquals(View.GONE, main.findViewById(R.id.MainSelected).getVisibility());
    }

    @Test
    public void authorWheelOpensFindByAuthor() throws Exception {
        ActivityMain main = startApp();
        press(main.findViewById(R.id.MainAuthor));
        WheelCrossPicker wheel = main.findViewById(R.id.SizeWV);
        // Eight authors are offered. spin moves to index 2, and the resulting fragment filters by
        // that author's name rather than by an id.
        assertEquals(8, wheel.getDisplayedValues().length);
        spin(wheel, 2);
        tap(main.findViewById(R.id.WheelOK));
        assertEquals(" and author='王之涣'", started(main, ActivityFind.class).getStringExtra("sql"));
    }

    /** With Config on the host's clock, both taps of one press fall in the same millisecond. */
    @Test
    @Config(instrumentedPackages = "com.melnovio.config")
    public void goBackOnWheelPanelOnlyClosesIt() throws Exception {
        ActivityMain main = startApp();
        press(main.findViewById(R.id.MainTangShi));
        // GoBack on the panel hides it and must start nothing, so the next started activity is
        // null.
        tap(main.findViewById(R.id.GoBack));
        assertEquals(View.GONE, main.findViewById(R.id.MainSelected).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void exitDialogClosesDownloadsAndExitsEveryScreen() throws Exception {
        ActivityMain main = startApp();
        press(main.findViewById(R.id.MainMenu));
        // The menu is opened first so the last exit option can be shown to finish it along with
        // the home screen.
        Activity menu = follow(main, ActivityMainMenu.class);

        // Each back press on home raises the exit dialog anew, and the first option only dismisses
        // it.
        back(main);
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.DialogOut1));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        back(main);
        otherBrowserOnly();
        // The second option starts an ACTION_VIEW for the AppDown string and leaves home running.
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.DialogOut2));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(main.getString(R.string.AppDown), browser.getDataString());
        assertFalse(main.isFinishing());

        back(main);
        // The third option finishes home and also the menu opened above.
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.DialogOut3));
        assertTrue(main.isFinishing());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void mainMenuTilesOpenTheirScreens() throws Exception {
        ActivityMain main = startApp();
        press(main.findViewById(R.id.MainMenu));
        Activity menu = follow(main, ActivityMainMenu.class);
        // The two arrays are parallel: tile i must start screens[i], and both must keep the same
        // length and order.
        int[] tiles = {R.id.MenuFind, R.id.MenuLinten, R.id.MenuExam, R.id.MenuTest, R.id.MenuMJ, R.id.MenuGW, R.id.MenuLog, R.id.MenuAbout};
        Class<?>[] screens = {ActivityFind.class, ActivityPrick.class, ActivityPractice.class, ActiityExam.class,
                ActivitySentence.class, ActivityArticle.class, ActivityStudylog.class, ActivityAbout.class};
        // Gives the menu time to lay out before tile heights are checked. A tile with zero height
        // fails the test with its index in the message.
        pass(100);
        for (int i = 0; i < tiles.length; i++) {
            assertTrue("tile " + i + " is laid out with no height", menu.findViewById(tiles[i]).getHeight() > 0);
            press(menu.findViewById(tiles[i]));
            started(menu, screens[i]);
        }
        // GoBack on the menu finishes it.
        tap(menu.findViewById(R.id.GoBack));
        assertTrue(menu.isFinishing());
    }
}
