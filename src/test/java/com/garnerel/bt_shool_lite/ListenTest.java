/*
 * Covers ActivityPrick, the listen screen, opened with kind "all". Its WebData page shows the
 * current poem, and its buttons drive one MediaPlayer kept in the static Config.myPlay. Listens
 * and collections are written to the Config.Poetry database, which the tests query directly. Some
 * tests keep a reference to an earlier player to check, through ShadowMediaPlayer, that moving on
 * or leaving the screen releases it. Continuous play is tested by letting the simulated clock run
 * past a poem's end.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.garnerel.bt_shool_lite.wxapi.WXEntryActivity;
import com.melnovio.config.Config;
import com.melnovio.myview.wheel.view.WheelCrossPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The listen screen (ActivityPrick): playing, next and last, continuous play, categories, collecting, detail and share. */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    /** The listen screen as the main menu opens it. */
    static Activity listen() throws Exception {
        startApp();
        Activity listen = open(new Intent(RuntimeEnvironment.getApplication(), ActivityPrick.class).putExtra("kind", "all"));
        // Waits for the first poem's title so the page is loaded before any tap.
        waitFor(() -> page(listen, R.id.WebData).contains("静夜思"));
        return listen;
    }

    static int listens(String poemId) {
        // Counts listen rows with this screen's code for one poem. poemId is joined into the SQL
        // as it is, so it must be a plain number string such as "1".
        return Config.Poetry.getNumber("select count(*) from my_listen where code='听古诗' and poem_id=" + poemId);
    }

    @Test
    public void playNextLastAndContinuousPlay() throws Exception {
        Activity listen = listen();
        assertTrue(page(listen, R.id.WebData).contains("床前明月光，疑是地上霜。"));
        // The first tap plays and writes exactly one listen row for poem 1. The second tap pauses,
        // and the ad view stays hidden.
        tap(listen.findViewById(R.id.PrickPlay));
        assertTrue(Config.isPlay && Config.myPlay.isPlaying());
        assertEquals(1, listens("1"));
        // Kept so the next step can show that this player reaches END once another poem plays.
        MediaPlayer first = Config.myPlay;
        tap(listen.findViewById(R.id.PrickPlay));
        assertFalse(Config.myPlay.isPlaying());
        assertEquals(View.GONE, listen.findViewById(R.id.MyAdmob).getVisibility());

        // next follows last_id, last follows next_id; each plays the poem it opens
        tap(listen.findViewById(R.id.PrickNext));
        waitFor(() -> page(listen, R.id.WebData).contains("春晓"));
        assertTrue(Config.myPlay.isPlaying());
        assertEquals(1, listens("2"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        tap(listen.findViewById(R.id.PrickLast));
        waitFor(() -> page(listen, R.id.WebData).contains("静夜思"));
        // A second Last from the first poem reaches 游子吟. That poem's end then leads on to 静夜思
        // below.
        tap(listen.findViewById(R.id.PrickLast));
        waitFor(() -> page(listen, R.id.WebData).contains("游子吟"));

        // when a poem ends, continuous play moves on to the next one
        pass(1500);
        waitFor(() -> page(listen, R.id.WebData).contains("静夜思"));
        assertTrue(Config.myPlay.isPlaying());

        // with continuous play off, the end only stops
        tap(listen.findViewById(R.id.PrickGoOn));
        pass(1500);
        // Idles the main looper so any callback posted at completion has run before the test
        // checks that the same poem stayed and nothing plays.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page(listen, R.id.WebData).contains("静夜思"));
        assertFalse(Config.myPlay.isPlaying());
        // and Play then plays it again
        tap(listen.findViewById(R.id.PrickPlay));
        assertTrue(Config.isPlay && Config.myPlay.isPlaying());
        assertEquals(View.GONE, listen.findViewById(R.id.MyAdmob).getVisibility());
    }

    @Test
    public void leavingReleasesThePlayerAndAReopenedScreenStepsOn() throws Exception {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPrick.class).putExtra("kind", "all");
        // Uses a controller rather than open so the screen can be paused, stopped and destroyed
        // step by step.
        ActivityController<Activity> controller = controller(intent).setup();
        Activity listen = controller.get();
        waitFor(() -> page(listen, R.id.WebData).contains("静夜思"));
        tap(listen.findViewById(R.id.PrickPlay));
        MediaPlayer played = Config.myPlay;
        // a released player refuses to be asked, as a device's does
        shadowOf(played).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Tapped again to pause, so the screen is torn down holding a paused player, which must
        // still reach END.
        tap(listen.findViewById(R.id.PrickPlay));
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());

        // The reopened screen starts again from the first poem. Next must start a new player even
        // though Config.myPlay last held the released one.
        Activity again = open(intent);
        waitFor(() -> page(again, R.id.WebData).contains("静夜思"));
        tap(again.findViewById(R.id.PrickNext));
        waitFor(() -> page(again, R.id.WebData).contains("春晓"));
        assertTrue(Config.myPlay.isPlaying());
    }

    @Test
    public void categoryWheelPicksPoemsOfThatCategory() throws Exception {
        Activity listen = listen();
        // a step to the next poem first does not hold the category to that poem
        tap(listen.findViewById(R.id.PrickNext));
        waitFor(() -> page(listen, R.id.WebData).contains("春晓"));
        // Menu shows the PlayMenu panel with five categories. Index 3 picks the fourth category,
        // and after OK the panel hides and a poem of that category is shown.
        tap(listen.findViewById(R.id.PrickMenu));
        assertEquals(View.VISIBLE, listen.findViewById(R.id.PlayMenu).getVisibility());
        WheelCrossPicker wheel = listen.findViewById(R.id.SizeWV);
        assertArrayEquals(new String[]{"全部古诗", "五言绝句", "七言绝句", "古体诗", "李白诗选"}, wheel.getDisplayedValues());
        spin(wheel, 3);
        tap(listen.findViewById(R.id.WheelOK));
        assertEquals(View.GONE, listen.findViewById(R.id.PlayMenu).getVisibility());
        waitFor(() -> page(listen, R.id.WebData).contains("咏鹅"));
    }

    @Test
    public void collectToggleDetailAndShare() throws Exception {
        Activity listen = listen();
        // Each of the four tool tiles must have an image set.
        for (int tile : new int[]{R.id.PrickDesc, R.id.PrickGoOn, R.id.PrickSC, R.id.PrickShare}) {
            assertNotNull("a tile shows nothing", ((ImageView) listen.findViewById(tile)).getDrawable());
        }
        // Collect works as a toggle. The first tap adds a bt_collection row with c_id 1, and the
        // second removes it, leaving the table empty.
        tap(listen.findViewById(R.id.PrickSC));
        assertEquals(1, Config.Poetry.getNumber("select count(*) from bt_collection where c_id=1"));
        tap(listen.findViewById(R.id.PrickSC));
        assertEquals(0, Config.Poetry.getNumber("select count(*) from bt_collection"));

        // Detail starts ActivityChild for the current poem, id 1.
        tap(listen.findViewById(R.id.PrickDesc));
        assertEquals("1", started(listen, ActivityChild.class).getStringExtra("poemId"));

        tap(listen.findViewById(R.id.PrickShare));
        // Share opens WXEntryActivity, which starts a chooser and finishes itself. The wrapped
        // ACTION_SEND text begins with the share_fx string and holds the title, author and first
        // lines as plain text with no tags.
        Activity share = follow(listen, WXEntryActivity.class);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(share.getString(R.string.share_fx)));
        assertTrue(text, text.contains("静夜思") && text.contains("李白") && text.contains("床前明月光，疑是地上霜。")
                && !text.contains("<"));
        assertTrue(share.isFinishing());
    }
}
