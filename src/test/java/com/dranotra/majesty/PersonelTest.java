/*
 * Tests the staff side: login in Ayarlargiris, the appointment list in Main2Activity, and the
 * Ayarlar screen's photo, notification switch and logout. Each test runs Hazirla and launches
 * MainActivity first, so local settings and Sunucu's data start from their seed. Work that no
 * screen waits for is awaited with the polling Bekle declared here; all else uses Ortak.Bekle.
 */
package com.dranotra.majesty;

import static com.dranotra.majesty.Ortak.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sunucu.Sunucu;

@RunWith(RobolectricTestRunner.class)
public class PersonelTest {

    MainActivity ana;
    BulutDB db;

    @Before
    public void hazirla() throws Exception {
        Hazirla();
        ana = Robolectric.setupActivity(MainActivity.class);
        db = new BulutDB(ana);
    }

    /** Waits for work off the main thread: Picasso, or a request whose answer nobody waits for. */
    static void Bekle(Callable<Boolean> kosul) throws Exception {
        // Polls up to 100 times with a 50 ms sleep each, about 5 s of wall time, before the final
        // assert fails.
        for (int i = 0; i < 100 && !kosul.call(); i++) {
            Thread.sleep(50);
            // Each round opens Ortak's request gate and drains the main looper, so both queued
            // requests and image callbacks can land.
            Ortak.Bekle(10);
        }
        assertTrue(kosul.call());
    }

    @Test
    public void giris() {
        Tikla(ana.findViewById(R.id.btnPersonel));
        Ayarlargiris g = Sonraki(ana, Ayarlargiris.class);
        TextView giris = Bul(g.findViewById(android.R.id.content), "Giriş");
        Tikla(giris);
        // Empty fields are refused before any request.
        assertEquals("Personel Adı/Şifre Girmediniz", SonUyari());
        g.txtPersonel.setText("ayse");
        g.txtSifre.setText("12");
        Tikla(giris);
        // A wrong password keeps KulNo at "0" and starts no screen.
        assertEquals("Kullanıcı Adı/Şifre Yanlış", SonUyari());
        assertEquals("0", db.DbAyarGetir("KulNo", ""));
        assertNull(shadowOf(g).getNextStartedActivity());
        g.txtSifre.setText("1234");
        // Without Bekle the login request waits at the gate, so no screen has started yet.
        giris.performClick();
        assertNull(shadowOf(g).getNextStartedActivity());
        Ortak.Bekle(0);
        Sonraki(g, Main2Activity.class);
        // No logged request may carry KUL_SIFRE in its address.
        for (String istek : Sunucu.Gunluk) assertFalse(istek, istek.contains("KUL_SIFRE"));
        assertTrue(g.isFinishing());
        // On success the typed name and password, KulNo 1 and the staff name are stored, and the
        // login screen finishes.
        assertEquals("ayse 1234 1 AYŞE KAYA", db.DbAyarGetir("KulAdi", "") + " " + db.DbAyarGetir("KulSifre", "") + " "
                + db.DbAyarGetir("KulNo", "") + " " + db.DbAyarGetir("KulAdSoyad", ""));
        Tikla(ana.findViewById(R.id.btnPersonel));
        Sonraki(ana, Main2Activity.class);
    }

    /**
     * Builds row sira straight from the adapter and appends each of its six texts with a trailing
     * '|', so the result ends in '|'.
     */
    static String Satir(Main2Activity m, int sira) {
        android.view.View v = m.listView.getAdapter().getView(sira, null, m.listView);
        String s = "";
        for (int id : new int[]{R.id.Tarih, R.id.Sure, R.id.Personel, R.id.Musteri, R.id.Durum, R.id.Hizmet}) {
            s += ((TextView) v.findViewById(id)).getText() + "|";
        }
        return s;
    }

    @Test
    public void personelRandevulari() {
        db.DbAyarlarUpdate("KulNo", "1");
        // Ac runs Bekle(0), so the list request has been answered and all four rows are there.
        Main2Activity m = Ac(Main2Activity.class, null);
        assertEquals(4, m.listView.getCount());
        // Rows 2 and 3 are the seed's appointments on the day Pazartesi computes.
        assertEquals(Pazartesi() + " 10:00|30 dk|AYŞE KAYA|ALİ VELİ|Onaylandı|FÖN|", Satir(m, 2));
        assertEquals(Pazartesi() + " 11:00|60 dk|AYŞE KAYA|ZEYNEP ARSLAN|Onay Bekliyor|BOYA|", Satir(m, 3));
        Tikla(Bul(m.findViewById(android.R.id.content), "Ayarlar"));
        Sonraki(m, Ayarlar.class);
    }

    @Test
    public void ayarlarBildirimVeCikis() throws Exception {
        db.DbAyarlarUpdate("KulNo", "1");
        db.DbAyarlarUpdate("KulAdSoyad", "AYŞE KAYA");
        Ayarlar a = Ac(Ayarlar.class, null);
        assertEquals("AYŞE KAYA", a.txtAdSoyad.getText().toString());
        assertFalse(a.switch1.isChecked());
        // The photo loads off the main thread, so it is polled for; the test expects a bitmap 64
        // pixels wide.
        Bekle(() -> a.imgResim.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) a.imgResim.getDrawable()).getBitmap().getWidth());

        // Turning the switch on stores this device's UUID on staff 1; no screen waits for that
        // answer, hence the polling.
        Tikla(a.switch1);
        Bekle(() -> Sunucu.Bul("Personel", "BayiKulId", "1").getString("CIHAZUUID").equals(Bilgiler.CihazUUID));
        // A new screen shows the switch off until its status request is answered, then on.
        Ayarlar a2 = Robolectric.setupActivity(Ayarlar.class);
        assertFalse(a2.switch1.isChecked());
        Ortak.Bekle(0);
        assertTrue(a2.switch1.isChecked());
        Tikla(a2.switch1);
        // Turning it off stores "0" in place of the UUID.
        Bekle(() -> Sunucu.Bul("Personel", "BayiKulId", "1").getString("CIHAZUUID").equals("0"));

        Tikla(Bul(a2.findViewById(android.R.id.content), "Çıkış"));
        // After logout the name, password and full name are blank and KulNo is "0", so the joined
        // text is two spaces, 0 and a space.
        assertEquals("  0 ", db.DbAyarGetir("KulAdi", "") + " " + db.DbAyarGetir("KulSifre", "") + " "
                + db.DbAyarGetir("KulNo", "") + " " + db.DbAyarGetir("KulAdSoyad", ""));
        // Logout starts a fresh MainActivity, whose staff button leads to login again.
        MainActivity yeni = Sonraki(a2, MainActivity.class);
        Tikla(yeni.findViewById(R.id.btnPersonel));
        Sonraki(yeni, Ayarlargiris.class);
    }
}
