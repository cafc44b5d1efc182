/*
 * Opens the notifications screen from the start screen and checks what it posts to its page, then
 * replays that POST against Sunucu. A shadow replaces WebView.postUrl and records the address and
 * body. The replayed answer must list the service and status of an appointment tied to this
 * device. The Kapat control must close the screen.
 */
package com.dranotra.majesty;

import static com.dranotra.majesty.Ortak.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import sunucu.Sunucu;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BildirimlerTest.PostKaydi.class)
public class BildirimlerTest {

    /** Records postUrl, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostKaydi extends ShadowWebView {
        /**
         * Static, so they hold the last call of any WebView and are not reset between tests.
         */
        static String adres;
        static byte[] veri;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            adres = url;
            veri = postData;
        }
    }

    @Test
    public void bildirimSayfasiCihazla() throws Exception {
        // Runs before the activity starts, so the app's requests go through Ortak's executor and
        // Bilgiler begins empty.
        Hazirla();
        MainActivity ana = Robolectric.setupActivity(MainActivity.class);
        Tikla(ana.findViewById(R.id.btnBildirimler));
        Bildirimler b = Sonraki(ana, Bildirimler.class);
        assertTrue(b.webview.getSettings().getJavaScriptEnabled());
        assertEquals("https://service.example/api/bildirimlerim/", PostKaydi.adres);
        // A UUID has only hex digits and dashes, so the body matches this string byte for byte.
        assertEquals("UUID=" + Bilgiler.CihazUUID, new String(PostKaydi.veri));

        // Appointment 3 is tied to this device's UUID so the page has an entry for it.
        Sunucu.Bul("Randevular", "RandevuId", "3").put("UUID", Bilgiler.CihazUUID);
        // Fetched directly, because the shadowed WebView never sends the POST.
        HttpURLConnection sayfa = (HttpURLConnection) new URL(PostKaydi.adres).openConnection();
        sayfa.setDoOutput(true);
        sayfa.getOutputStream().write(PostKaydi.veri);
        assertTrue(new String(sayfa.getInputStream().readAllBytes(), "UTF-8").contains("BOYA: Onay Bekliyor"));
        // The close control is found by its text, so renaming the label breaks this line.
        Tikla(Bul(b.findViewById(android.R.id.content), "Kapat"));
        assertTrue(b.isFinishing());
    }
}
