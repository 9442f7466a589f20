/*
 * Exercises the famous-lines and article screens, whose content is HTML in the WebData view. Tests
 * drive them by following the page's links ("v::n" filters by era, "t::n" opens a line's detail)
 * and the screens' buttons and wheel. They read the resulting page back with `page`. Articles are
 * stepped forward and back, picked from a wheel and reopened at the last one viewed, with the
 * viewing time stored in `Rhesis2`.
 */
package com.garnerel.bt_shool_lite;

import static com.garnerel.bt_shool_lite.AppHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.myview.wheel.view.WheelCrossPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

/** Famous lines (ActivitySentence, ActivitySntenceDesc) and articles (ActivityArticle). */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    static int lines(Activity sentence) {
        // Counts "getClick('t::" links, one per listed line. Splitting with limit -1 keeps
        // trailing empty pieces, so text with two links splits into 3 pieces and gives 2.
        return page(sentence, R.id.WebData).split("getClick\\('t::", -1).length - 1;
    }

    @Test
    public void sentencesFilterByEraAndOpenTheirDetail() throws Exception {
        startApp();
        Activity sentence = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySentence.class));
        // The unfiltered list has 11 lines; era 5 (唐代, shown highlighted) narrows it to 2, era 8
        // to 1, and era 0 restores all 11.
        waitFor(() -> lines(sentence) == 11);

        link(sentence, R.id.WebData, "v::5");
        waitFor(() -> lines(sentence) == 2);
        String page = page(sentence, R.id.WebData);
        assertTrue(page.contains("海内存知己") && page.contains("欲穷千里目"));
        assertTrue(page.contains("<font color=\"#ffffff\">唐代</font>"));

        link(sentence, R.id.WebData, "v::8");
        waitFor(() -> lines(sentence) == 1 && page(sentence, R.id.WebData).contains("一寸光阴一寸金"));
        link(sentence, R.id.WebData, "v::0");
        waitFor(() -> lines(sentence) == 11);

        link(sentence, R.id.WebData, "t::7");
        Activity desc = follow(sentence, ActivitySntenceDesc.class);
        // Waiting for "</body>" means the whole page has been written, not just its start.
        waitFor(() -> page(desc, R.id.WebData).contains("</body>"));
        assertEquals("王之涣《登鹳雀楼》", ((TextView) desc.findViewById(R.id.DescTitle)).getText().toString());
        String detail = page(desc, R.id.WebData);
        assertTrue(detail.contains("欲穷千里目，更上一层楼。") && detail.contains("出处") && detail.contains("释义"));
    }

    static Activity articles() throws Exception {
        Activity article = open(new Intent(RuntimeEnvironment.getApplication(), ActivityArticle.class));
        // Opening the screen always shows an article, so the wait ends once the full page is
        // written.
        waitFor(() -> page(article, R.id.WebData).contains("</body>"));
        return article;
    }

    static void show(Activity article, int button, String title) throws Exception {
        tap(article.findViewById(button));
        // Each step waits until the page shows the expected article title.
        waitFor(() -> page(article, R.id.WebData).contains("article_title\">" + title));
    }

    @Test
    public void articlesStepAndReopenTheLastViewed() throws Exception {
        startApp();
        Activity article = articles();
        assertTrue(page(article, R.id.WebData).contains("article_title\">陋室铭"));
        show(article, R.id.ArticleNext, "爱莲说");
        // From the first article, ArticleLast wraps round to the last of the four, 两小儿辩日.
        show(article, R.id.ArticleLast, "陋室铭");
        show(article, R.id.ArticleLast, "两小儿辩日");

        tap(article.findViewById(R.id.ArticleMenu));
        WheelCrossPicker wheel = article.findViewById(R.id.SizeWV);
        waitFor(() -> wheel.getDisplayedValues() != null);
        assertArrayEquals(new String[]{"陋室铭", "爱莲说", "学弈", "两小儿辩日"}, wheel.getDisplayedValues());
        // Index 2 of the wheel is 学弈, the third entry in the list asserted above.
        spin(wheel, 2);
        Thread.sleep(1100);
        show(article, R.id.WheelOK, "学弈");

        // the shown article is stamped with the time it was shown, yyyyMMddHHmmss
        long stamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .parse(Config.Poetry.getData("select indexId from Rhesis2 where code=3")).getTime();
        // The stamp must lie within five seconds of now.
        assertTrue(Math.abs(System.currentTimeMillis() - stamp) < 5000);

        article.finish();
        // A fresh ArticleActivity opens on 学弈, the article shown last.
        assertTrue(page(articles(), R.id.WebData).contains("article_title\">学弈"));
    }

    @Test
    public void articleStaysOnRestartAndCodesEndingInZeroOpen() throws Exception {
        startApp();
        // This inserts an article with code 10; it appears as the fifth wheel entry, index 4,
        // below.
        Config.Poetry.ExcSQL("insert into Rhesis2 values(10,'伤仲永','宋·王安石','金溪民方仲永，世隶耕。',0,4,1)");
        ActivityController<Activity> screen = controller(new Intent(RuntimeEnvironment.getApplication(), ActivityArticle.class)).setup();
        Activity article = screen.get();
        waitFor(() -> page(article, R.id.WebData).contains("article_title\">陋室铭"));
        show(article, R.id.ArticleNext, "爱莲说");
        // leaving the app and coming back shows the same article
        screen.pause().stop().restart().resume();
        // After the restart the screen shows a dialog while it reloads, and the page is read only
        // once that dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page(article, R.id.WebData).contains("article_title\">爱莲说"));

        tap(article.findViewById(R.id.ArticleMenu));
        WheelCrossPicker wheel = article.findViewById(R.id.SizeWV);
        waitFor(() -> wheel.getDisplayedValues() != null);
        spin(wheel, 4);
        show(article, R.id.WheelOK, "伤仲永");
    }
}
