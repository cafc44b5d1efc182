package com.dranotra.majesty;

import static com.dranotra.majesty.Ortak.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sunucu.Sunucu;

@RunWith(RobolectricTestRunner.class)
public class RandevuListTest {

    @Before
    public void hazirla() throws Exception {
        Hazirla();
        Robolectric.setupActivity(MainActivity.class);
        Kullanici();
    }

    /**
     * Builds row sira afresh through the adapter, so rows that are not laid out can be read too,
     * and returns the text of that row's TextView with the given id.
     */
    static String Alan(ListView liste, int sira, int id) {
        return ((TextView) liste.getAdapter().getView(sira, null, liste).findViewById(id)).getText().toString();
    }

    @Test
    public void listeVePuan() throws Exception {
        RandevuList l = Robolectric.setupActivity(RandevuList.class);
        // Right after setup the list is empty; the rows arrive only after Bekle(0) and the two
        // Sifreli requests.
        assertEquals(0, l.listViewRandevu.getCount());
        Bekle(0);
        Sifreli("islem=kulrandevulist");
        Sifreli("islem=puansistemi");
        assertEquals(View.VISIBLE, l.txtPuan.getVisibility());
        // Sunucu.Puan counts only an Onaylandı appointment whose time has passed, so the cancelled
        // row gets 0 and the total matches the confirmed row's 15.
        assertEquals("MajesTL : 15", l.txtPuan.getText().toString());
        assertEquals(3, l.listViewRandevu.getCount());
        assertEquals("SAÇ KESİMİ AYŞE KAYA Onaylandı Puan : 15", Alan(l.listViewRandevu, 0, R.id.Hizmet) + " "
                + Alan(l.listViewRandevu, 0, R.id.Personel) + " " + Alan(l.listViewRandevu, 0, R.id.Durum) + " " + Alan(l.listViewRandevu, 0, R.id.Puan));
        assertEquals("İptal Edildi Puan : 0", Alan(l.listViewRandevu, 1, R.id.Durum) + " " + Alan(l.listViewRandevu, 1, R.id.Puan));
        assertEquals(Pazartesi() + " 10:00", Alan(l.listViewRandevu, 2, R.id.Tarih));

        // Veri returns the live state, so switching the rule off changes later answers: the
        // reopened screen hides the total and empties each row's points.
        Sunucu.Veri().getJSONObject("Puan").put("PuanSistemi", "Kapalı");
        l = Ac(RandevuList.class, null);
        assertEquals(View.GONE, l.txtPuan.getVisibility());
        assertEquals("", Alan(l.listViewRandevu, 0, R.id.Puan));
    }

    @Test
    public void satirAcilirGecmisUyarir() {
        RandevuList l = Ac(RandevuList.class, null);
        // Row 0 lies in the past, so a click only warns; row 2, clicked with a null view, lies
        // ahead and opens the form in postpone mode.
        l.listViewRandevu.performItemClick(l.listViewRandevu.getChildAt(0), 0, 0);
        assertEquals("Randevu tarihi geçmiş değişiklik yapılamaz", SonUyari());
        assertNull(shadowOf(l).getNextStartedActivity());
        l.listViewRandevu.performItemClick(null, 2, 2);
        RandevuFormu f = Sonraki(l, RandevuFormu.class);
        assertEquals("FÖN AYŞE KAYA " + Pazartesi() + " Pazartesi 10:00 Kısa kesim", f.btnHizmet.getText() + " " + f.btnPersonel.getText()
                + " " + f.btnSaat.getText() + " " + f.btnAciklama.getText());
        assertEquals(View.VISIBLE, f.btnErtele.getVisibility());
        assertEquals(View.GONE, f.btnGonder.getVisibility());
    }

    @Test
    public void yeniRandevu() {
        RandevuList l = Ac(RandevuList.class, null);
        Tikla(Bul(l.findViewById(android.R.id.content), "Yeni Randevu"));
        RandevuFormu f = Sonraki(l, RandevuFormu.class);
        assertEquals(View.VISIBLE, f.btnGonder.getVisibility());
        assertEquals(View.GONE, f.btnErtele.getVisibility());
        assertEquals("Hizmet", f.btnHizmet.getText().toString());
    }

    /**
     * Fakes a leftward swipe across row sira at its vertical middle, with x going 280, 180, 60
     * over 100 ms; a row with top 120 and height 80 is swiped at y 160.
     */
    static void Kaydir(ListView liste, int sira) {
        View satir = liste.getChildAt(sira);
        float y = satir.getTop() + satir.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        liste.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, y, 0));
        liste.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 180, y, 0));
        liste.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, y, 0));
        Bekle(0);
    }

    @Test
    public void kaydirSil() throws Exception {
        RandevuList l = Ac(RandevuList.class, null);
        // Deleting record 5, the cancelled row, marks it Silindi, which kulrandevulist leaves out,
        // so two rows remain and FÖN moves up to index 1.
        Kaydir(l.listViewRandevu, 1);
        assertNull(Bul(l.listViewRandevu.getChildAt(0), "Sil"));
        Tikla(Bul(l.listViewRandevu.getChildAt(1), "Sil"));
        assertEquals("Silindi", Sunucu.Bul("Randevular", "RandevuId", "5").getString("KulDurum"));
        assertEquals(2, l.listViewRandevu.getCount());
        assertNull(Bul(l.listViewRandevu, "Sil"));
        assertEquals("FÖN", Alan(l.listViewRandevu, 1, R.id.Hizmet));

        // The FÖN row lies ahead, so deleting it is refused and record 2 stays unchanged.
        Kaydir(l.listViewRandevu, 1);
        Tikla(Bul(l.listViewRandevu, "Sil"));
        assertEquals("Randevu tarihi geçmiş kayıtlar silinebilir", SonUyari());
        assertEquals("", Sunucu.Bul("Randevular", "RandevuId", "2").getString("KulDurum"));
        assertEquals(2, l.listViewRandevu.getCount());
    }
}
