/*
 * Opens a web page listing this device's notifications by posting the device id from
 * Bilgiler.CihazUUID as a form body into a WebView with JavaScript on; a close button finishes the
 * screen.
 */
package com.dranotra.majesty;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.net.URLEncoder;

public class Bildirimler extends Activity {

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bildirimler);
        try{
            webview=(WebView) findViewById(R.id.webview);
            webview.getSettings().setJavaScriptEnabled(true);
            // Form bodies need URL encoding, e.g. an id "a b" is sent as "UUID=a+b".
            String postData = "UUID="+ URLEncoder.encode(Bilgiler.CihazUUID,"UTF-8");
            webview.postUrl("https://service.example/api/bildirimlerim/", postData.getBytes());

        }
        catch (Exception ex){
            // Any failure during setup is only logged, and no page is requested.
            Log.v("adres","hata");
        }
    }

    public void KapatClick(View view) {
        finish();
    }
}
