package com.dranotra.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import sunucu.Sunucu;

/** What the tests share: the stand-in, the clock, and the steps a user takes on the form. */
class Ortak {

    /**
     * The app's requests (its AsyncTasks) run one by one on a thread of their own, each once Bekle
     * opens the gate, or after 5 s by itself. A screen that goes on without waiting for its answer
     * thus shows none until Bekle; one that waits shows it at once, 5 s late.
     */
    private static final ExecutorService arka = Executors.newSingleThreadExecutor(is -> {
        Thread t = new Thread(is);
        t.setDaemon(true);
        return t;
    });
    private static CountDownLatch kapi = new CountDownLatch(1);
    private static Future<?> son = CompletableFuture.completedFuture(null);

    /** Starts the stand-in, puts its state back to the seed and empties the app's shared fields. */
    static void Hazirla() throws Exception {
        Sunucu.Baslat();
        Sunucu.Sifirla();
        for (Field f : Bilgiler.class.getFields()) f.set(null, "");
        ShadowPausedAsyncTask.overrideExecutor(is -> {
            CountDownLatch k = kapi;
            son = arka.submit(() -> {
                k.await(5, TimeUnit.SECONDS);
                is.run();
                return null;
            });
        });
    }

    /** Moves the clock on by ms, then lets every request run and its answer reach the screen. */
    static void Bekle(long ms) {
        ShadowLooper ana = shadowOf(Looper.getMainLooper());
        ana.idleFor(Duration.ofMillis(ms));
        kapi.countDown();
        try {
            while (!son.isDone() || !ana.isIdle()) {
                son.get();
                ana.idle();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        kapi = new CountDownLatch(1);
    }

    /** Every request whose address holds parca went over https, and there was one. */
    static void Sifreli(String parca) {
        int sayi = 0;
        for (String istek : Sunucu.Gunluk) {
            if (!istek.contains(parca)) continue;
            assertTrue(istek, istek.startsWith("https://"));
            sayi++;
        }
        assertTrue(parca, sayi > 0);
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
        T a = Robolectric.buildActivity(sinif, intent).setup().get();
        Bekle(0);
        return a;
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
