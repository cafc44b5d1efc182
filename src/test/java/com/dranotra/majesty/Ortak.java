package com.dranotra.majesty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sunucu.Sunucu;

/** What the tests share: the stand-in, the clock, and the steps a user takes on the form. */
class Ortak {

    /** Starts the stand-in, puts its state back to the seed and empties the app's shared fields. */
    static void Hazirla() throws Exception {
        Sunucu.Baslat();
        Sunucu.Sifirla();
        for (Field f : Bilgiler.class.getFields()) f.set(null, "");
    }

    static void Bekle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void Tikla(View v) {
        v.performClick();
        Bekle(0);
    }

    static String SonUyari() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void UyariTikla(int tus) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(tus).performClick();
        Bekle(0);
    }

    /** The first view under kok that shows metin. */
    static TextView Bul(View kok, String metin) {
        if (kok instanceof TextView && ((TextView) kok).getText().toString().equals(metin)) return (TextView) kok;
        for (int i = 0; kok instanceof ViewGroup && i < ((ViewGroup) kok).getChildCount(); i++) {
            TextView v = Bul(((ViewGroup) kok).getChildAt(i), metin);
            if (v != null) return v;
        }
        return null;
    }

    static <T extends Activity> T Ac(Class<T> sinif, Intent intent) {
        return Robolectric.buildActivity(sinif, intent).setup().get();
    }

    /** Opens the screen that a started, checking which one it is. */
    static <T extends Activity> T Sonraki(Activity a, Class<T> sinif) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(sinif.getName(), intent.getComponent().getClassName());
        return Ac(sinif, intent);
    }

    static RandevuFormu Formu(String ranEditId) {
        return Ac(RandevuFormu.class, new Intent().putExtra("RanEditId", ranEditId));
    }

    /** The customer of the seed's first appointments, saved as the app's user. */
    static void Kullanici() {
        new BulutDB(RuntimeEnvironment.getApplication()).KullaniciUpdate("05321112233", "ALİ", "VELİ");
    }

    /** The next Monday, the stand-in's anchor for its seed appointments. */
    static String Pazartesi() {
        Calendar cal = Calendar.getInstance();
        do {
            cal.add(Calendar.DATE, 1);
        } while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        return new SimpleDateFormat("dd.MM.yyyy").format(cal.getTime());
    }

    /** Opens Hizmet_Sec, opens the first staff member's group and checks the named services. */
    static void HizmetSec(RandevuFormu f, String... hizmetler) {
        Tikla(f.btnHizmet);
        Bekle(600);
        AnimatedExpandableListView liste = (AnimatedExpandableListView) f.hizmet_sec.dialog.findViewById(R.id.listView);
        liste.performItemClick(Bul(liste, "AYŞE KAYA"), 0, 0);
        Bekle(0);
        for (String hizmet : hizmetler) Tikla(Bul(liste, hizmet));
        Tikla(f.hizmet_sec.button3);
    }

    /** Opens RandevuPanel and moves it to tarih with the poptakvim calendar. */
    static RandevuPanel PanelAc(RandevuFormu f, String tarih) throws Exception {
        Tikla(f.btnSaat);
        Bekle(300);
        Tikla(f.randevupanel.texttarih);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(tarih));
        DatePicker takvim = (DatePicker) ((ViewGroup) f.randevupanel.Poptakvim.dialog.findViewById(android.R.id.content)).getChildAt(0);
        takvim.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        Bekle(300);
        return f.randevupanel;
    }

    static Button Slot(RandevuPanel p, String saat) {
        return (Button) Bul(p.gridview, saat);
    }

    static void SaatSec(RandevuFormu f, String tarih, String saat) throws Exception {
        RandevuPanel p = PanelAc(f, tarih);
        Tikla(Slot(p, saat));
        Tikla(p.textTamam);
    }
}
