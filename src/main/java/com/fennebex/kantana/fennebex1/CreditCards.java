/*
 * Screen that shows a web page in an embedded web view with JavaScript, zoom, file access and an
 * app cache turned on, loading the URL passed in the launching intent's extras. All settings are
 * applied before the page is loaded, and tapping the header text closes the screen to return to
 * whatever started it.
 */
package com.fennebex.kantana.fennebex1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import im.delight.android.webview.AdvancedWebView;

public class CreditCards extends Activity {

    AdvancedWebView advancedWebView;
    TextView creditcardText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credticard_webview);

        // The launching intent must carry extras; getExtras() returns null when none were set, and
        // this call would then throw.
        String url = getIntent().getExtras().getString("payfast_url");


        creditcardText = (TextView) findViewById(R.id.bankcardText);
        advancedWebView = (AdvancedWebView) findViewById(R.id.bankcards_webview);
        advancedWebView.getSettings().setJavaScriptEnabled(true);
        advancedWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        advancedWebView.setScrollbarFadingEnabled(false);
        advancedWebView.getSettings().setBuiltInZoomControls(true);
        advancedWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        advancedWebView.getSettings().setAllowFileAccess(true);
        advancedWebView.getSettings().setSupportZoom(true);
        // The cache limit is 5 * 1024 * 1024 = 5,242,880 bytes, kept in the application's cache
        // directory set on the next line.
        advancedWebView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
        advancedWebView.getSettings().setAppCachePath(getApplication().getCacheDir().getAbsolutePath());

        advancedWebView.getSettings().setAllowFileAccess(true);
        advancedWebView.getSettings().setAppCacheEnabled(true);
        advancedWebView.getSettings().setJavaScriptEnabled(true);
        advancedWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        advancedWebView.loadUrl(url);

        creditcardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }
}
