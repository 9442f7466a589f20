/*
 * Covers PoetryPlay, a FlipViewController pager with one page per poem reached from the home
 * screen's next button. It also covers ActivityChild, the poem detail opened from a page's menu.
 * Pages are turned by synthetic horizontal swipes, and playback goes through the shared static
 * Config.myPlay. Listens land in the my_listen table, which the home screen reads when it starts
 * again. Lifecycle tests drive activities through a controller to check that players are released
 * and the detail's call-state listener is removed on destroy.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.myview.flip.FlipViewController;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The poem pages (PoetryPlay) and the poem detail with its speaker (ActivityChild). */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /** PoetryPlay as the home screen's "next" button opens it (the second poem). */
    static Activity play(ActivityMain main) throws Exception {
        // The next button opens the second poem. Waiting for a PlayTitle view means at least one
        // page has been built.
        press(main.findViewById(R.id.BtnNext));
        Activity play = follow(main, PoetryPlay.class);
        waitFor(() -> play.findViewById(R.id.PlayTitle) != null);
        return play;
    }

    static FlipViewController pager(Activity play) {
        // The pager is taken as the first child of the content view, so the test depends on
        // PoetryPlay making it the whole layout.
        return (FlipViewController) ((ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String title(FlipViewController pager) {
        // Reads the title from whichever page the pager currently shows, so the result changes
        // after each settled swipe.
        return ((TextView) pager.getCurrentView().findViewById(R.id.PlayTitle)).getText().toString();
    }

    static void swipe(View view, float fromX, float toX) {
        // The gesture runs at mid height: down at fromX, one move halfway, and up at toX 200 ms
        // after the down. Then 500 ms more let the flip settle. With a width of 400, going from
        // 320 to 80 is a leftward swipe to the next page.
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, y, 0));
        pass(500);
    }

    @Test
    public void swipesPageThroughPoemsByKind() throws Exception {
        Activity play = play(startApp());
        FlipViewController pager = pager(play);
        pass(100);
        assertEquals("春晓", title(pager));
        assertNotNull(pager.getCurrentView().findViewById(R.id.Img));

        float w = pager.getWidth();
        // Leftward swipes, from 0.8 to 0.2 of the width, move forward and rightward swipes move
        // back. The last rightward swipe, made on the first poem, leaves it in place.
        swipe(pager, w * 0.8f, w * 0.2f);
        assertEquals("登鹳雀楼", title(pager));
        swipe(pager, w * 0.2f, w * 0.8f);
        assertEquals("春晓", title(pager));
        swipe(pager, w * 0.2f, w * 0.8f);
        assertEquals("静夜思", title(pager));
        swipe(pager, w * 0.2f, w * 0.8f);
        assertEquals("静夜思", title(pager));
    }

    @Test
    public void playRecordsListenThatHomeShowsNext() throws Exception {
        Activity play = play(startApp());
        // PlayStart on the current page starts playback and writes one my_listen row, read back as
        // a single joined string: poem 2, code 古诗欣赏, count 1.
        View start = pager(play).getCurrentView().findViewById(R.id.PlayStart);
        tap(start);
        assertTrue(Config.isPlay && Config.myPlay.isPlaying());
        assertEquals("2|古诗欣赏|1", Config.Poetry.getData("select poem_id||'|'||code||'|'||count(*) from my_listen"));
        // The second tap stops playback and adds no row, so the table still holds one.
        tap(start);
        assertFalse(Config.isPlay || Config.myPlay.isPlaying());
        assertEquals(1, Config.Poetry.getNumber("select count(*) from my_listen"));

        // After back, a new startApp rebuilds home, whose buttons now name the poem just heard and
        // the one after it.
        back(play);
        assertTrue(play.isFinishing());
        ActivityMain main = startApp();
        assertEquals("上次听了春晓", ((Button) main.findViewById(R.id.BtnLast)).getText().toString());
        assertEquals("接着听登鹳雀楼", ((Button) main.findViewById(R.id.BtnNext)).getText().toString());
    }

    @Test
    public void menuOpensDetailWhoseSpeakerPausesAndResumes() throws Exception {
        Activity play = play(startApp());
        // Playback is started on the page first, so the detail's first PlayStart pauses it and the
        // second resumes it.
        tap(pager(play).getCurrentView().findViewById(R.id.PlayStart));
        tap(pager(play).getCurrentView().findViewById(R.id.PlayMenu));
        // The started intent is run through a controller so the detail can be destroyed below.
        ActivityController<Activity> controller = controller(started(play, ActivityChild.class)).setup();
        Activity child = controller.get();
        waitFor(() -> page(child, R.id.WebData).contains("</body>"));

        assertEquals("春晓", ((TextView) child.findViewById(R.id.PlayTitle)).getText().toString());
        String page = page(child, R.id.WebData);
        // The detail page must carry the pinyin and the characters of each line, the four section
        // headings, the author's name and the author image path.
        for (String part : new String[]{"chūn mián bù jué xiǎo，", "春眠不觉晓，", "chù chù wén tí niǎo。", "处处闻啼鸟。",
                "原文", "注释", "译文", "赏析", "作者", "孟浩然", "author/a02.png"}) {
            assertTrue(part, page.contains(part));
        }

        tap(child.findViewById(R.id.PlayStart));
        assertFalse(Config.isPlay || Config.myPlay.isPlaying());
        tap(child.findViewById(R.id.PlayStart));
        assertTrue(Config.isPlay && Config.myPlay.isPlaying());

        // a closed detail no longer listens for calls
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) child.getSystemService(Context.TELEPHONY_SERVICE));
        // phoneListener is read straight from the field so the registered listener can be matched
        // by identity.
        PhoneStateListener listener = ((ActivityChild) child).phoneListener;
        assertTrue(listening(phone, listener));
        controller.pause().stop().destroy();
        assertFalse(listening(phone, listener));
    }

    /** Whether the listener is registered for call states. */
    static boolean listening(ShadowTelephonyManager phone, PhoneStateListener listener) throws Exception {
        // getListenersForFlags is not public on the shadow, so reflection opens it. The match is
        // by identity, so an equal but different listener object would not count.
        Method registered = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        registered.setAccessible(true);
        for (Object each : (Iterable<?>) registered.invoke(phone, PhoneStateListener.LISTEN_CALL_STATE)) {
            if (each == listener) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playingAnotherPageReleasesTheFirstPlayerAndLeavingTheLast() throws Exception {
        ActivityMain main = startApp();
        press(main.findViewById(R.id.BtnNext));
        // A controller again, so this PoetryPlay can be destroyed after its back press.
        ActivityController<Activity> controller = controller(started(main, PoetryPlay.class)).setup();
        FlipViewController pager = pager(controller.get());
        pass(100);
        tap(pager.getCurrentView().findViewById(R.id.PlayStart));
        MediaPlayer first = Config.myPlay;
        // After a forward swipe, playing the new page must release the first page's player to END
        // rather than keep both.
        swipe(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.2f);
        assertEquals("登鹳雀楼", title(pager));
        tap(pager.getCurrentView().findViewById(R.id.PlayStart));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(Config.myPlay.isPlaying());

        MediaPlayer last = Config.myPlay;
        back(controller.get());
        // Back alone does not finish the check: destroy must also release the last player.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }
}
