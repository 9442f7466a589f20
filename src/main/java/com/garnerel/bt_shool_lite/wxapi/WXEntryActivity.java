/*
 * Builds one plain-text share from the caller's extras and passes it through the system chooser,
 * titled with the same title, then closes.
 */
package com.garnerel.bt_shool_lite.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

/**
 * The share screen: hands the title and text (with the poem as plain text when "img" holds its
 * HTML, and the url when one is given) to the system share sheet, then closes. "-1" means none.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String text = getIntent().getStringExtra("txt");
        String img = getIntent().getStringExtra("img");
        String url = getIntent().getStringExtra("url");
        if (img != null && !img.equals("-1")) {
            // The HTML is flattened to text, its non-breaking spaces are turned into ordinary
            // spaces and the ends are trimmed; the result is added on its own line.
            text += "\n" + Html.fromHtml(img).toString().replace('\u00a0', ' ').trim();
        }
        if (url != null && !url.equals("-1")) {
            text += "\n" + url;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, title));
        // Finishing right after the chooser starts means back from the chooser returns to the
        // caller, not to this empty screen.
        finish();
    }
}
