/*
 * Hosts the payment page in a WebView with JavaScript on and a WebAppInterface registered as
 * "Android". The PostData extra is posted form-encoded to the page. The page's messages return
 * through GelenMesaj, which moves to the UI thread. There it either sets the result code and
 * finishes, or shows the message in a dialog.
 */
package com.dranotra.majesty;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.net.URLEncoder;

/**
 * Pay page. The appointment JSON from RandevuFormu is posted to the page, and the page answers
 * through WebAppInterface. On payment the result 1234 closes the form.
 */
public class Odeme extends Activity {

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the notifications layout, which holds the R.id.webview this screen needs.
        this.setContentView(R.layout.activity_bildirimler);

        // Without the extra, PostData is null and URLEncoder.encode throws; the catch only logs it
        // and no page is loaded.
        String PostData = getIntent().getStringExtra("PostData");
        try{
            webview=(WebView) findViewById(R.id.webview);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.addJavascriptInterface(new WebAppInterface(this), "Android");
            // The body is one urlencoded field, with the JSON percent-encoded as UTF-8. That
            // leaves plain ASCII, so getBytes with the default charset keeps it byte for byte.
            String postData = "PostData="+ URLEncoder.encode(PostData,"UTF-8");
            webview.postUrl("https://randevu.example/API/odeme/odeme.php", postData.getBytes());
        }
        catch (Exception ex){
            Log.v("odeme","hata");
        }
    }

    // Called by WebAppInterface on a WebView thread
    public void GelenMesaj(final String mesaj) {
        // Dialogs and finish have to run on the UI thread, hence runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "Ödendi" counts as paid; any other text is shown to the
                // user and the screen stays open.
                if (mesaj.equals("Ödendi")) {
                    // The result is set before finish so the caller's onActivityResult receives
                    // 1234.
                    setResult(1234);
                    finish();
                } else {
                    UyariGoster(mesaj);
                }
            }
        });
    }

    public void KapatClick(View view) {
        finish();
    }

    public void UyariGoster(String mesaj){
        // The OK button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Uyarı")
                .setMessage(mesaj)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
