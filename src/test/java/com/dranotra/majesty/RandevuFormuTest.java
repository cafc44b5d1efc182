/*
 * Drives RandevuFormu against Sunucu's seed. It covers customer details, service choice and total
 * time, day and time slots, the note, prepayment through Odeme, sending, postponing and
 * cancelling. Ortak's Tikla clicks and then runs Bekle, which releases queued requests and drains
 * the main looper. Assertions after a Tikla therefore see the answers already applied. To check
 * state before an answer, a test uses performClick and asserts before calling Bekle.
 */
package com.dranotra.majesty;

import static com.dranotra.majesty.Ortak.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sunucu.Sunucu;

@RunWith(RobolectricTestRunner.class)
public class RandevuFormuTest {

    @Before
    public void hazirla() throws Exception {
        Hazirla();
        // Launching the start screen first gives the device its UUID and sets up the local tables.
        Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void adSoyadTelefon() throws Exception {
        // An empty RanEditId opens the form for a new appointment.
        RandevuFormu f = Formu("");
        Tikla(f.btnAd);
        AdSoyadTel d = f.adsoyadtel;
        Tikla(d.button3);
        // Checks run in order: the name first, then the phone length.
        assertEquals("Ad Girmediniz", SonUyari());
        d.txtAd.setText("CAN");
        d.txtSoyad.setText("ER");
        // A seven-digit number is refused; the eleven-digit one that starts with 0 passes below.
        d.txtTelefon.setText("0544123");
        Tikla(d.button3);
        assertEquals("Telefon No Eksik Girdiniz.0 Kullanarak Giriniz", SonUyari());
        d.txtTelefon.setText("05441234567");
        // performClick alone: the member is not on the server until Bekle releases the request.
        d.button3.performClick();
        assertEquals(null, Sunucu.Bul("Uyeler", "Telefon", "05441234567"));
        Bekle(0);
        assertFalse(d.dialog.isShowing());
        // After the answer, the dialog is closed, the phone is saved locally, and the request went
        // over https.
        assertEquals("05441234567", new BulutDB(f).KayitGetir("Kullanici", "Telefon", ""));
        Sifreli("islem=insert_mob");
        assertEquals("CAN", Sunucu.Bul("Uyeler", "Telefon", "05441234567").getString("Ad"));
        assertEquals(Bilgiler.CihazUUID, Sunucu.Bul("Uyeler", "Telefon", "05441234567").getString("UUID"));
        assertEquals("CAN", f.btnAd.getText().toString());
        assertEquals("05441234567", f.btnTelefon.getText().toString());
        Tikla(f.btnTelefon);
        // Once saved, the phone field can no longer be edited.
        assertFalse(f.adsoyadtel.txtTelefon.isEnabled());
        // Removing the Uyeler table makes the next save fail, which shows the retry message.
        Sunucu.Veri().remove("Uyeler");
        Tikla(f.adsoyadtel.button3);
        assertEquals("Bilgileriniz gönderilemedi, tekrar deneyiniz", SonUyari());
    }

    @Test
    public void hizmetSecimiVeSure() {
        RandevuFormu f = Formu("");
        Tikla(f.btnHizmet);
        Bekle(600);
        Hizmet_Sec h = f.hizmet_sec;
        // OK with nothing chosen only warns.
        Tikla(h.button3);
        assertEquals("Seçim Yapmadiniz", SonUyari());
        ExpandableListView liste = (ExpandableListView) h.dialog.findViewById(R.id.listView);
        // The seed has two staff groups.
        assertEquals(2, liste.getExpandableListAdapter().getGroupCount());
        // performItemClick on the group row expands it as a tap would; AYŞE KAYA's group is
        // position 0.
        liste.performItemClick(Bul(liste, "AYŞE KAYA"), 0, 0);
        Bekle(0);
        assertTrue(liste.isGroupExpanded(0));
        Tikla(Bul(liste, "FÖN"));
        Tikla(Bul(liste, "SAÇ KESİMİ"));
        // FÖN was clicked first, yet the text follows list order; HizmetPerNo is "1" for this
        // group.
        assertEquals("SAÇ KESİMİ,FÖN", Bilgiler.HizmetSecim);
        assertEquals("1", Bilgiler.HizmetPerNo);
        Tikla(h.button3);
        assertFalse(h.dialog.isShowing());
        assertEquals("SAÇ KESİMİ,FÖN", f.btnHizmet.getText().toString());
        assertEquals("AYŞE KAYA", f.btnPersonel.getText().toString());
        // The form shows the combined time of both services.
        assertEquals("Toplam Süre : 60 dk", f.txtSure.getText().toString());
    }

    @Test
    public void gunVeSaat() throws Exception {
        RandevuFormu f = Formu("");
        Tikla(f.btnSaat);
        // A time can't be picked before a service.
        assertEquals("Hizmet Seçmediniz", SonUyari());
        HizmetSec(f, "SAÇ KESİMİ");
        Tikla(f.btnSaat);
        Bekle(300);
        RandevuPanel p = f.randevupanel;
        // Today reads as Bugün and one step later as Yarın.
        assertEquals("Bugün", p.textGunSayi.getText().toString());
        Tikla(p.btnSonraki);
        Bekle(300);
        assertEquals("Yarın", p.textGunSayi.getText().toString());
        Tikla(p.textTamam);
        assertEquals("Randevu Saati Seçmediniz", SonUyari());
        Tikla(p.textVazgec);

        // The seed's appointments sit on the day Pazartesi returns.
        String pazartesi = Pazartesi();
        PanelAc(f, pazartesi);
        assertEquals(pazartesi, p.texttarih.getText().toString());
        assertEquals("Pazartesi", p.textGun.getText().toString());
        // The day before is Pazar, which shows the closed-day notice instead of slots.
        Tikla(p.btnOnceki);
        Bekle(300);
        assertEquals("Pazar", p.textGun.getText().toString());
        assertEquals(View.VISIBLE, p.txtTatilAciklama.getVisibility());
        assertEquals("Pazar günü salonumuz kapalıdır", p.txtTatilAciklama.getText().toString());
        Tikla(p.btnSonraki);
        Bekle(300);
        assertEquals(View.VISIBLE, p.gridview.getVisibility());
        // 10:00 holds a confirmed seed appointment and 11:30 falls inside a pending 60 dk one, and
        // each gets a colour different from the free 09:00.
        assertEquals(0xFF5CB85C, ((ColorDrawable) Slot(p, "09:00").getBackground()).getColor());
        assertEquals(0xFFD9534F, ((ColorDrawable) Slot(p, "10:00").getBackground()).getColor());
        assertEquals(0xFFFEA500, ((ColorDrawable) Slot(p, "11:30").getBackground()).getColor());
        Tikla(Slot(p, "10:00"));
        // Tapping the taken 10:00 slot selects nothing.
        assertEquals("", p.textSecim.getText().toString());
        Tikla(Slot(p, "11:30"));
        Tikla(p.textTamam);
        // 11:30 can still be chosen, and the form adds a 30 dk waiting option.
        assertEquals(pazartesi + " Pazartesi 11:30", f.btnSaat.getText().toString());
        assertEquals("30 dk Bekleme Opsiyonlu", f.txtOpsiyon.getText().toString());

        PanelAc(f, pazartesi);
        // With the Calisma table gone, moving to the next day shows no slots at all.
        Sunucu.Veri().remove("Calisma");
        Tikla(p.btnSonraki);
        Bekle(300);
        assertEquals(null, Slot(p, "09:00"));
    }

    @Test
    public void not() {
        RandevuFormu f = Formu("");
        Tikla(f.btnAciklama);
        // The note opens empty. OK copies the text to the button, button2 drops edits, and an
        // empty note puts the button back to Not.
        assertEquals("", f.aciklama.editAciklama.getText().toString());
        f.aciklama.editAciklama.setText("Kısa kesim");
        Tikla(f.aciklama.button3);
        assertEquals("Kısa kesim", f.btnAciklama.getText().toString());
        Tikla(f.btnAciklama);
        assertEquals("Kısa kesim", f.aciklama.editAciklama.getText().toString());
        f.aciklama.editAciklama.setText("Uzun");
        Tikla(f.aciklama.button2);
        assertEquals("Kısa kesim", f.btnAciklama.getText().toString());
        Tikla(f.btnAciklama);
        f.aciklama.editAciklama.setText("");
        Tikla(f.aciklama.button3);
        assertEquals("Not", f.btnAciklama.getText().toString());
    }

    @Test
    public void odemeBilgisiVeOdeme() throws Exception {
        Kullanici();
        RandevuFormu f = Formu("");
        // The prepayment box appears only after services are chosen; 250 TL is the price shown for
        // the two together.
        assertEquals(View.GONE, f.layOdeme.getVisibility());
        HizmetSec(f, "SAÇ KESİMİ", "FÖN");
        assertEquals(View.VISIBLE, f.layOdeme.getVisibility());
        assertEquals("250 TL", f.txtOdeMiktar.getText().toString());
        assertEquals("SAÇ KESİMİ,FÖN için ön ödeme yapabilirsiniz.", f.txtOdeAciklama.getText().toString());
        Tikla(f.btnode);
        // Paying needs a time first.
        assertEquals("Saat Seçmediniz", SonUyari());
        String pazartesi = Pazartesi();
        SaatSec(f, pazartesi, "09:00");
        Tikla(f.btnode);
        // Odeme is started for a result, and the appointment travels as JSON in PostData.
        Intent istek = shadowOf(f).getNextStartedActivityForResult().intent;
        JSONObject randevu = new JSONObject(istek.getStringExtra("PostData"));
        assertEquals("SAÇ KESİMİ,FÖN", randevu.getString("HizmetTalebi"));
        assertEquals("1", randevu.getString("BayiKulId"));
        assertEquals(pazartesi, randevu.getString("Tarih"));
        assertEquals("09:00", randevu.getString("Saat"));
        // Tutar arrives as a double's text, hence 250.0.
        assertEquals("250.0", randevu.getString("Tutar"));
        assertEquals("ALİ", randevu.getString("Ad"));

        Odeme odeme = Ac(Odeme.class, istek);
        // Robolectric's shadow keeps the object registered as "Android", so the test can call it
        // the way the page would.
        WebAppInterface sayfa = (WebAppInterface) shadowOf(odeme.webview).getJavascriptInterface("Android");
        // The page is fetched directly with the same form body to see which message it posts back.
        HttpURLConnection baglanti = (HttpURLConnection) new URL("https://randevu.example/API/odeme/odeme.php").openConnection();
        baglanti.setDoOutput(true);
        baglanti.getOutputStream().write(("PostData=" + istek.getStringExtra("PostData")).getBytes("UTF-8"));
        assertTrue(new String(baglanti.getInputStream().readAllBytes(), "UTF-8").contains("postMessage('Ödeme alınamadı')"));
        // Calling from another thread matches how the page reaches the interface; after join,
        // Bekle runs the queued UI work.
        Thread sayfaIsi = new Thread(() -> sayfa.postMessage("Ödeme alınamadı"));
        sayfaIsi.start();
        sayfaIsi.join();
        Bekle(0);
        // A failure message shows a dialog and keeps Odeme open.
        assertEquals("Ödeme alınamadı", SonUyari());
        assertFalse(odeme.isFinishing());
        sayfaIsi = new Thread(() -> sayfa.postMessage("Ödendi"));
        sayfaIsi.start();
        sayfaIsi.join();
        Bekle(0);
        assertTrue(odeme.isFinishing());
        assertEquals(1234, shadowOf(odeme).getResultCode());
        // Handing result 1234 to the form closes it.
        shadowOf(f).receiveResult(istek, 1234, null);
        assertTrue(f.isFinishing());
    }

    @Test
    public void gonder() throws Exception {
        RandevuFormu f = Formu("");
        // Sending checks the service, then the time, then the customer details, in that order.
        Tikla(f.btnGonder);
        assertEquals("Hizmet Seçmediniz", SonUyari());
        HizmetSec(f, "BOYA");
        Tikla(f.btnGonder);
        assertEquals("Saat Seçmediniz", SonUyari());
        String pazartesi = Pazartesi();
        SaatSec(f, pazartesi, "15:00");
        Tikla(f.btnGonder);
        assertEquals("Ad,Soyad,Telefon Girmediniz", SonUyari());
        Tikla(f.btnAd);
        f.adsoyadtel.txtAd.setText("CAN");
        f.adsoyadtel.txtSoyad.setText("ER");
        f.adsoyadtel.txtTelefon.setText("05441234567");
        Tikla(f.adsoyadtel.button3);
        // Making appointment 3 a confirmed 15:00 booking makes the slot taken on the server, so
        // the send is refused.
        Sunucu.Bul("Randevular", "RandevuId", "3").put("Saat", "15:00").put("Durum", "Onaylandı");
        Tikla(f.btnGonder);
        // Bekle(2000) moves the clock 2 s before releasing requests, so timed steps in the send
        // flow run as well.
        Bekle(2000);
        assertEquals("Seçtiğiniz saat dolu, başka bir saat seçiniz", SonUyari());
        // After a refusal or a failure the button text is back to Gönder.
        assertEquals("Gönder", f.btnGonder.getText().toString());
        Sunucu.Sifirla();
        // Without Randevuları the send fails; the table is put back after the check.
        Object randevular = Sunucu.Veri().remove("Randevular");
        Tikla(f.btnGonder);
        Bekle(2000);
        assertEquals("Randevu talebiniz gönderilemedi, tekrar deneyiniz", SonUyari());
        assertEquals("Gönder", f.btnGonder.getText().toString());
        Sunucu.Veri().put("Randevular", randevular);
        Tikla(f.btnGonder);
        // While the request waits at the gate, the button reads Gönderiliyor and nothing is stored
        // yet.
        assertEquals("Gönderiliyor", f.btnGonder.getText().toString());
        assertEquals(null, Sunucu.Bul("Randevular", "Telefon", "05441234567"));
        Bekle(2000);
        assertEquals("Randevu talebiniz alındaı. En kısa sürede randevu onay bilgisi gönderilecek", SonUyari());
        JSONObject yeni = Sunucu.Bul("Randevular", "Telefon", "05441234567");
        // The new record holds the chosen day, time and service, staff 1, the pending status and
        // the device UUID.
        assertEquals(pazartesi + " 15:00 BOYA 1 Onay Bekliyor", yeni.getString("Tarih") + " " + yeni.getString("Saat") + " "
                + yeni.getString("HizmetTalebi") + " " + yeni.getString("BayiKulId") + " " + yeni.getString("Durum"));
        assertEquals(Bilgiler.CihazUUID, yeni.getString("UUID"));
        // The trailing & keeps this from also matching islem=insert_mob.
        Sifreli("islem=insert&");
        UyariTikla(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success dialog closes the form.
        assertTrue(f.isFinishing());

        f = Formu("");
        HizmetSec(f, "FÖN");
        RandevuPanel p = PanelAc(f, pazartesi);
        // BOYA takes 60 dk, so the new 15:00 booking also covers 15:30, while 16:00 stays free.
        assertEquals(0xFFFEA500, ((ColorDrawable) Slot(p, "15:00").getBackground()).getColor());
        assertEquals(0xFFFEA500, ((ColorDrawable) Slot(p, "15:30").getBackground()).getColor());
        assertEquals(0xFF5CB85C, ((ColorDrawable) Slot(p, "16:00").getBackground()).getColor());
    }

    @Test
    public void ertele() throws Exception {
        Kullanici();
        // RanEditId "2" opens seed appointment 2 for postponing.
        RandevuFormu f = Formu("2");
        Tikla(f.btnErtele);
        assertEquals("Randevu saati seçmediniz", SonUyari());
        String pazartesi = Pazartesi();
        SaatSec(f, pazartesi, "14:00");
        // Making appointment 3 a confirmed 14:00 booking turns the chosen time into a clash.
        Sunucu.Bul("Randevular", "RandevuId", "3").put("Saat", "14:00").put("Durum", "Onaylandı");
        Tikla(f.btnErtele);
        // Postponing asks for confirmation first; the clash is reported only after OK, and
        // appointment 2 stays Onaylandı.
        UyariTikla(DialogInterface.BUTTON_POSITIVE);
        assertEquals(pazartesi + " 14:00 dolu, başka bir saat seçiniz", SonUyari());
        assertEquals("Ertele", f.btnErtele.getText().toString());
        assertEquals("Onaylandı", Sunucu.Bul("Randevular", "RandevuId", "2").getString("Durum"));
        UyariTikla(DialogInterface.BUTTON_POSITIVE);

        SaatSec(f, pazartesi, "15:00");
        Tikla(f.btnErtele);
        UyariTikla(DialogInterface.BUTTON_POSITIVE);
        // A free 15:00 works: the old record becomes Ertelendi, and new record 6 carries its
        // service, staff and note at the new time.
        assertEquals("Randevunuz " + pazartesi + " 15:00 saatine ertelendi", SonUyari());
        assertEquals("Ertelendi", Sunucu.Bul("Randevular", "RandevuId", "2").getString("Durum"));
        JSONObject yeni = Sunucu.Bul("Randevular", "RandevuId", "6");
        assertEquals(pazartesi + " 15:00 FÖN 1 Kısa kesim", yeni.getString("Tarih") + " " + yeni.getString("Saat") + " "
                + yeni.getString("HizmetTalebi") + " " + yeni.getString("BayiKulId") + " " + yeni.getString("Aciklama"));
        UyariTikla(DialogInterface.BUTTON_POSITIVE);
        assertTrue(f.isFinishing());
    }

    @Test
    public void iptalVeIadeTalebi() throws Exception {
        // Built without Bekle, the form shows "Hizmet" until its load request is answered, then
        // FÖN.
        RandevuFormu f = Robolectric.buildActivity(RandevuFormu.class, new Intent().putExtra("RanEditId", "2")).setup().get();
        assertEquals("Hizmet", f.btnHizmet.getText().toString());
        Bekle(0);
        assertEquals("FÖN", f.btnHizmet.getText().toString());
        // This unpaid appointment offers a 100 TL payment.
        assertEquals(View.VISIBLE, f.btnode.getVisibility());
        assertEquals("100 TL", f.txtOdeMiktar.getText().toString());
        Tikla(f.btnIptal);
        // Declining the confirmation leaves the status and the form unchanged.
        UyariTikla(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Onaylandı", Sunucu.Bul("Randevular", "RandevuId", "2").getString("Durum"));
        assertFalse(f.isFinishing());
        Tikla(f.btnIptal);
        UyariTikla(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Randevunuz iptal edildi", SonUyari());
        assertEquals("İptal Edildi", Sunucu.Bul("Randevular", "RandevuId", "2").getString("Durum"));
        UyariTikla(DialogInterface.BUTTON_POSITIVE);
        assertTrue(f.isFinishing());

        // Once appointment 3 is marked paid, the cancel button becomes a refund request and
        // payment is hidden.
        Sunucu.OdendiIsaretle("3");
        f = Formu("3");
        assertEquals("İptal ( İade Talebi )", f.btnIptal.getText().toString());
        assertEquals(View.GONE, f.btnode.getVisibility());
        assertEquals(View.GONE, f.layOdeme.getVisibility());
        Tikla(f.btnIptal);
        webform w = Sonraki(f, webform.class);
        // The refund request opens a web page instead of changing the status, which stays Onay
        // Bekliyor.
        assertEquals("https://randevu.example/API/mesaj/iptaliade.php", shadowOf(w.webview).getLastLoadedUrl());
        assertEquals("Onay Bekliyor", Sunucu.Bul("Randevular", "RandevuId", "3").getString("Durum"));
        Tikla(Bul(w.findViewById(android.R.id.content), "Kapat"));
        assertTrue(w.isFinishing());
    }
}
