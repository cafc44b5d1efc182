/*
 * Lets JavaScript in a WebView call postMessage, which passes each message to Odeme's GelenMesaj.
 */
package com.dranotra.majesty;

import android.webkit.JavascriptInterface;

class WebAppInterface {
    private Odeme activity;

    WebAppInterface(Odeme activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void postMessage(String msg) {
        activity.GelenMesaj(msg);
    }
}
