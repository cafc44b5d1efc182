/*
 * Loads the address from the "adres" extra in a WebView with JavaScript on. It reuses the
 * notifications layout, and Kapat just finishes the screen.
 */
package com.dranotra.majesty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the page given in the "adres" extra.
 */
public class webform extends Activity {

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bildirimler);

        webview=(WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain GET load, unlike Odeme, which posts a body.
        webview.loadUrl(getIntent().getStringExtra("adres"));
    }

    public void KapatClick(View view) {
        finish();
    }
}
