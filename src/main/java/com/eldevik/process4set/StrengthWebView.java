/*
 * Shows a web page inside the app. Callers pass a URL, a layout resource and a title. The activity
 * inflates that layout, sets the title, makes the back button finish, and loads the URL into the
 * WebView.
 */
package com.eldevik.process4set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;

/**
 * Web page screen: the given layout with a title, a back button and a WebView showing the url.
 */
public class StrengthWebView extends GroundActivity {

    private static final String KEY_URL = "url";
    private static final String KEY_LAYOUT = "layout";
    private static final String KEY_TITLE = "title";

    public static void startWebViewActivity(Context context, String url, int layout, String title) {
        Intent intent = new Intent(context, StrengthWebView.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_LAYOUT, layout);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // Falls back to act_webview_strength when no layout is passed. Any layout given must
        // contain tv_title, back_Button and webView, since they are used without null checks.
        setContentView(intent.getIntExtra(KEY_LAYOUT, R.layout.act_webview_strength));

        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra(KEY_TITLE));
        ((ImageButton) findViewById(R.id.back_Button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.webView)).loadUrl(intent.getStringExtra(KEY_URL));
    }
}
