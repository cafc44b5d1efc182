/*
 * Stand-in for the salon's web service, which can't be had here. The app calls it under four
 * names (service.example, randevu.example, salon.example, app.example); they are one service with
 * one state. It serves http on 127.0.0.1:80 and https on 127.0.0.1:443 with the same handlers, and
 * answers only the requests the app makes, computing each answer from its state: members, staff,
 * services, opening hours, closed days, the points rule and appointments, seeded from veri.json
 * beside it. A seed appointment's "Gun" counts days from the next Monday.
 * Payment is a billing stand-in: its pay page always answers unpaid, and only a test's own call of
 * OdendiIsaretle marks an appointment paid.
 * The hosts file beside it maps the four names to this machine; the key is made by the build.
 * Like a real server it keeps an access log, Gunluk: the address of each request, not its body.
 */
package sunucu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sunucu {

    static final String[] GUNLER = {"Pazartesi", "Salı", "Çarşamba", "Perşembe", "Cuma", "Cumartesi", "Pazar"};

    private static JSONObject veri;
    private static int sonId;

    /** The access log: scheme, host and address (with its query) of each request since Sifirla. */
    public static final List<String> Gunluk = new CopyOnWriteArrayList<>();

    /**
     * Starts the stand-in once per JVM (a test's Robolectric sandbox has its own statics, so the
     * guard is a system property) with its state seeded from veri.json.
     */
    public static synchronized void Baslat() throws Exception {
        if (System.getProperty("sunucu.calisiyor") != null) return;
        Sifirla();
        char[] sifre = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore anahtar = KeyStore.getInstance("PKCS12");
        anahtar.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), sifre);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(anahtar, sifre);
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", Sunucu::Isle);
        https.createContext("/", Sunucu::Isle);
        http.start();
        https.start();
        System.setProperty("sunucu.calisiyor", "1");
    }

    /** Puts the state back to the seed. */
    public static synchronized void Sifirla() throws Exception {
        veri = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sunucu/veri.json")), StandardCharsets.UTF_8));
        Calendar pazartesi = Calendar.getInstance();
        do {
            pazartesi.add(Calendar.DATE, 1);
        } while (pazartesi.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        JSONArray randevular = veri.getJSONArray("Randevular");
        sonId = 0;
        Gunluk.clear();
        for (int i = 0; i < randevular.length(); i++) {
            JSONObject r = randevular.getJSONObject(i);
            Calendar gun = (Calendar) pazartesi.clone();
            gun.add(Calendar.DATE, r.getInt("Gun"));
            r.put("Tarih", new SimpleDateFormat("dd.MM.yyyy").format(gun.getTime()));
            for (String alan : new String[]{"UUID", "Aciklama", "Opsiyon", "KulDurum"}) r.put(alan, r.optString(alan));
            r.put("Odendi", false);
            sonId = Math.max(sonId, r.getInt("RandevuId"));
        }
    }

    /** The test's own call: marks an appointment paid. The service itself never does. */
    public static synchronized void OdendiIsaretle(String randevuId) throws JSONException {
        Bul("Randevular", "RandevuId", randevuId).put("Odendi", true);
    }

    /** The state, for tests to read and set up. */
    public static JSONObject Veri() {
        return veri;
    }

    private static synchronized void Isle(HttpExchange ex) {
        try {
            Gunluk.add((ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
            Map<String, String> p = Ayir(ex.getRequestURI().getRawQuery());
            String govde = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (govde.startsWith("{")) {
                JSONObject json = new JSONObject(govde);
                for (java.util.Iterator<String> k = json.keys(); k.hasNext(); ) {
                    String ad = k.next();
                    p.put(ad, json.getString(ad));
                }
            } else {
                p.putAll(Ayir(govde));
            }
            String yol = ex.getRequestURI().getPath();
            if (yol.startsWith("/images/kullanicilar/")) {
                Resim(ex, yol.substring(21).replace(".png", ""));
            } else if (yol.endsWith("/RanSaatList2.aspx")) {
                Yaz(ex, 200, "application/json", new JSONObject().put("RANSAATLIST", Saatler(p.get("BayiKulId"), p.get("Tarih"))).toString());
            } else if (yol.equals("/api/bildirimlerim/")) {
                Yaz(ex, 200, "text/html", Bildirimler(p.get("UUID")));
            } else if (yol.equals("/API/mesaj/iptaliade.php")) {
                Yaz(ex, 200, "text/html", Sayfa("İptal ve İade Talebi", "Ödemeli randevunuzun iptali ve ücret iadesi için "
                        + "talebiniz salon tarafından incelenir; iade aynı ödeme yoluyla yapılır."));
            } else if (yol.equals("/API/odeme/odeme.php")) {
                Yaz(ex, 200, "text/html", Sayfa("Ödeme", "Ödeme alınamadı: ödeme sistemi kapalıdır.")
                        .replace("</body>", "<script>Android.postMessage('Ödeme alınamadı');</script></body>"));
            } else {
                JSONObject cevap = Islem(p);
                if (cevap == null) Yaz(ex, 404, "text/plain", "Bulunamadı");
                else Yaz(ex, 200, "application/json", cevap.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Yaz(ex, 500, "text/plain", String.valueOf(e));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private static JSONObject Islem(Map<String, String> p) throws Exception {
        String islem = String.valueOf(p.get("islem"));
        JSONArray liste = new JSONArray();
        switch (islem) {
            case "insert_mob": {
                JSONObject uye = Bul("Uyeler", "Telefon", p.get("Telefon"));
                if (uye == null) veri.getJSONArray("Uyeler").put(uye = new JSONObject());
                for (String k : new String[]{"Telefon", "Ad", "Soyad", "UUID"}) uye.put(k, p.get(k));
                return Tek("KayitDurum", new JSONObject().put("Telefon", p.get("Telefon")));
            }
            case "login": {
                for (JSONObject per : Liste("Personel")) {
                    if (per.getString("KulAdi").equals(p.get("KUL_ADI")) && per.getString("Sifre").equals(p.get("KUL_SIFRE"))) {
                        liste.put(new JSONObject().put("BayiKulId", per.getString("BayiKulId")).put("AdSoyad", per.getString("AdSoyad")));
                    }
                }
                return new JSONObject().put("LOGIN", liste);
            }
            case "perbilgi": {
                JSONObject per = Bul("Personel", "BayiKulId", p.get("BAYIKULID"));
                if (per != null) liste.put(new JSONObject().put("CIHAZUUID", per.getString("CIHAZUUID")).put("ResimId", per.getString("ResimId")));
                return new JSONObject().put("PERBILGI", liste);
            }
            case "perUUID_update": {
                JSONObject per = Bul("Personel", "BayiKulId", p.get("BAYIKULID"));
                if (per != null) per.put("CIHAZUUID", p.get("UUID"));
                return new JSONObject().put("Sonuc", per == null ? "Personel Yok" : "Tamam");
            }
            case "select_grup": {
                for (JSONObject per : Liste("Personel")) {
                    String no = per.getString("BayiKulId");
                    liste.put(new JSONObject().put("Tipi", "Grup").put("GrupId", no).put("HizmetAdi", per.getString("AdSoyad"))
                            .put("Aciklama", per.getString("Unvan")).put("HizmetId", no).put("Resim", per.getString("ResimId")));
                    for (JSONObject h : Liste("Hizmetler")) {
                        if (!h.getString("BayiKulId").equals(no)) continue;
                        liste.put(new JSONObject().put("Tipi", "Hizmet").put("GrupId", no).put("HizmetAdi", h.getString("HizmetAdi"))
                                .put("Aciklama", h.getString("Aciklama")).put("HizmetId", h.getString("HizmetId"))
                                .put("PerAdSoyad", per.getString("AdSoyad")).put("Ucret", h.get("Ucret")).put("UcretStr", h.get("UcretUst")));
                    }
                }
                return new JSONObject().put("Hizmetler", liste);
            }
            case "hizmetsuresi":
                return Tek("hizmetsuresi", new JSONObject().put("Sonuc", "Toplam Süre : " + Topla(p.get("Hizmet"), "Sure") + " dk"));
            case "odemebilgi": {
                String hizmet = p.get("hizmet");
                boolean odendi = false;
                if (!"0".equals(p.get("randevuid"))) {
                    JSONObject r = Bul("Randevular", "RandevuId", p.get("randevuid"));
                    if (r == null) return new JSONObject().put("DATALIST", liste);
                    hizmet = r.getString("HizmetTalebi");
                    odendi = r.getBoolean("Odendi");
                }
                int fiyat = Topla(hizmet, "Ucret");
                return Tek("DATALIST", new JSONObject().put("Aciklama", "<b>" + hizmet + "</b> için ön ödeme yapabilirsiniz.")
                        .put("Durum", !odendi && fiyat > 0 ? "Açık" : "Kapalı").put("BtnDurum", odendi ? "Kapalı" : "Açık")
                        .put("Fiyat", fiyat).put("FiyatStr", fiyat + " TL"));
            }
            case "insert": {
                if (!SlotDurum(p.get("BayiKulId"), p.get("Tarih"), p.get("Saat"), "").equals("Kapalı")) {
                    liste.put(new JSONObject().put("RandevuId", Ekle(p).getString("RandevuId")));
                }
                return new JSONObject().put("KayitDurum", liste);
            }
            case "insert_ertele": {
                JSONObject eski = Bul("Randevular", "RandevuId", p.get("erteleid"));
                JSONObject sonuc = new JSONObject().put("Sonuc", "Hata");
                if (eski == null) {
                    sonuc.put("Mesaj", "Randevu bulunamadı");
                } else if (SlotDurum(p.get("BayiKulId"), p.get("Tarih"), p.get("Saat"), eski.getString("RandevuId")).equals("Kapalı")) {
                    sonuc.put("Mesaj", p.get("Tarih") + " " + p.get("Saat") + " dolu, başka bir saat seçiniz");
                } else {
                    eski.put("Durum", "Ertelendi");
                    Ekle(p);
                    sonuc.put("Sonuc", "Ertelendi").put("Mesaj", "Randevunuz " + p.get("Tarih") + " " + p.get("Saat") + " saatine ertelendi");
                }
                return Tek("DATALIST", sonuc);
            }
            case "select_kayit": {
                JSONObject r = Bul("Randevular", "RandevuId", p.get("RandevuId"));
                if (r != null) {
                    liste.put(new JSONObject().put("BayiKulId", r.getString("BayiKulId")).put("GunTarih", r.getString("Tarih"))
                            .put("GunSaat", r.getString("Saat")).put("HizmetTalebi", r.getString("HizmetTalebi"))
                            .put("Personel", PersonelAdi(r)).put("Aciklama", r.getString("Aciklama"))
                            .put("GunTarihSaat", r.getString("Tarih") + " " + GUNLER[HaftaGunu(r.getString("Tarih")) - 1] + " " + r.getString("Saat")));
                }
                return new JSONObject().put("RandevuList", liste);
            }
            case "update_durum":
            case "update_kuldurum": {
                JSONObject r = Bul("Randevular", "RandevuId", p.get("RandevuId"));
                String alan = islem.equals("update_durum") ? "Durum" : "KulDurum";
                if (r != null) {
                    r.put(alan, p.get(alan));
                    liste.put(new JSONObject().put("RandevuId", r.getString("RandevuId")).put(alan, p.get(alan)));
                }
                return new JSONObject().put("KayitDurum", liste);
            }
            case "puansistemi": {
                int kalan = 0;
                for (JSONObject r : Liste("Randevular")) {
                    if (r.getString("Telefon").equals(p.get("telefon"))) kalan += Puan(r);
                }
                return Tek("puansistemi", new JSONObject().put("PuanSistemi", veri.getJSONObject("Puan").getString("PuanSistemi"))
                        .put("PuanKalan", String.valueOf(kalan)));
            }
            case "kulrandevulist": {
                String telefon = p.get("telefon");
                boolean telefonla = telefon != null && !telefon.equals("") && !telefon.equals("null");
                for (JSONObject r : Sirali()) {
                    if (r.getString("KulDurum").equals("Silindi")) continue;
                    if (telefonla ? !r.getString("Telefon").equals(telefon) : !r.getString("UUID").equals(p.get("UUID"))) continue;
                    liste.put(new JSONObject().put("RandevuId", r.getString("RandevuId")).put("TarihSaat", r.getString("Tarih") + " " + r.getString("Saat"))
                            .put("HizmetTalebi", r.getString("HizmetTalebi")).put("AdSoyad", PersonelAdi(r)).put("Durum", r.getString("Durum"))
                            .put("EditDurum", Zaman(r.getString("Tarih"), r.getString("Saat")).after(new Date()) ? "EditAçık" : "EditKapalı")
                            .put("RanPuan", String.valueOf(Puan(r))));
                }
                return new JSONObject().put("KulRandevuList", liste);
            }
            case "perrandevulist": {
                for (JSONObject r : Sirali()) {
                    if (!r.getString("BayiKulId").equals(p.get("BayiKulId"))) continue;
                    liste.put(new JSONObject().put("RandevuId", r.getString("RandevuId")).put("TarihSaat", r.getString("Tarih") + " " + r.getString("Saat"))
                            .put("Sure", Topla(r.getString("HizmetTalebi"), "Sure") + " dk").put("Personel", PersonelAdi(r))
                            .put("Musteri", r.getString("Ad") + " " + r.getString("Soyad")).put("Durum", r.getString("Durum"))
                            .put("HizmetTalebi", r.getString("HizmetTalebi")));
                }
                return new JSONObject().put("PerRandevuList", liste);
            }
        }
        return null;
    }

    /** The slots of one staff member on one day, or a single row with the reason on a closed day. */
    private static JSONArray Saatler(String bayiKulId, String tarih) throws Exception {
        JSONArray liste = new JSONArray();
        int haftaGunu = HaftaGunu(tarih);
        String tatil = Tatil(haftaGunu);
        JSONObject calisma = veri.getJSONObject("Calisma");
        int aralik = calisma.getInt("Aralik");
        for (int d = Dakika(calisma.getString("Acilis")); d < Dakika(calisma.getString("Kapanis")); d += aralik) {
            String saat = String.format("%02d:%02d", d / 60, d % 60);
            liste.put(new JSONObject().put("TatilAciklama", tatil).put("RanDurum", SlotDurum(bayiKulId, tarih, saat, ""))
                    .put("Tarih", tarih).put("saat", tatil.equals("") ? saat : "").put("Gun", GUNLER[haftaGunu - 1])
                    .put("HaftaGunu", String.valueOf(haftaGunu)));
            if (!tatil.equals("")) break;
        }
        return liste;
    }

    /**
     * Kapalı for a past slot, a closed day, a time outside the opening hours or a slot held by a
     * confirmed appointment; Opsiyon for one held by an unconfirmed appointment; Açık otherwise.
     * An appointment holds its slots for the sum of its services' durations. haricId is left out.
     */
    static String SlotDurum(String bayiKulId, String tarih, String saat, String haricId) throws Exception {
        JSONObject calisma = veri.getJSONObject("Calisma");
        int d = Dakika(saat);
        if (!Tatil(HaftaGunu(tarih)).equals("") || d < Dakika(calisma.getString("Acilis"))
                || d >= Dakika(calisma.getString("Kapanis")) || !Zaman(tarih, saat).after(new Date())) {
            return "Kapalı";
        }
        String durum = "Açık";
        for (JSONObject r : Liste("Randevular")) {
            String rDurum = r.getString("Durum");
            if (!r.getString("BayiKulId").equals(bayiKulId) || !r.getString("Tarih").equals(tarih) || r.getString("RandevuId").equals(haricId)
                    || !(rDurum.equals("Onaylandı") || rDurum.equals("Onay Bekliyor"))) continue;
            int bas = Dakika(r.getString("Saat"));
            if (d >= bas && d < bas + Math.max(Topla(r.getString("HizmetTalebi"), "Sure"), calisma.getInt("Aralik"))) {
                if (rDurum.equals("Onaylandı")) return "Kapalı";
                durum = "Opsiyon";
            }
        }
        return durum;
    }

    private static JSONObject Ekle(Map<String, String> p) throws JSONException {
        JSONObject r = new JSONObject().put("RandevuId", String.valueOf(++sonId)).put("Durum", "Onay Bekliyor")
                .put("KulDurum", "").put("Odendi", false);
        for (String k : new String[]{"BayiKulId", "Ad", "Soyad", "Telefon", "HizmetTalebi", "Tarih", "Saat", "Aciklama", "UUID", "Opsiyon"}) {
            r.put(k, p.containsKey(k) ? p.get(k) : "");
        }
        veri.getJSONArray("Randevular").put(r);
        return r;
    }

    /** Points of a past, kept appointment: its price times the rule's rate, in percent. */
    private static int Puan(JSONObject r) throws Exception {
        if (!r.getString("Durum").equals("Onaylandı") || Zaman(r.getString("Tarih"), r.getString("Saat")).after(new Date())) return 0;
        return Topla(r.getString("HizmetTalebi"), "Ucret") * veri.getJSONObject("Puan").getInt("Oran") / 100;
    }

    /** The sum of alan (Ucret or Sure) over the comma separated service names. */
    private static int Topla(String hizmetler, String alan) throws JSONException {
        int toplam = 0;
        for (String ad : hizmetler.split(",")) {
            JSONObject h = Bul("Hizmetler", "HizmetAdi", ad.trim());
            if (h != null) toplam += h.getInt(alan);
        }
        return toplam;
    }

    private static String Tatil(int haftaGunu) throws JSONException {
        for (JSONObject t : Liste("Tatil")) {
            if (t.getInt("HaftaGunu") == haftaGunu) return t.getString("Aciklama");
        }
        return "";
    }

    private static String PersonelAdi(JSONObject r) throws JSONException {
        JSONObject per = Bul("Personel", "BayiKulId", r.getString("BayiKulId"));
        return per == null ? "" : per.getString("AdSoyad");
    }

    private static String Bildirimler(String uuid) throws Exception {
        StringBuilder b = new StringBuilder();
        for (JSONObject r : Sirali()) {
            if (uuid != null && !uuid.equals("") && r.getString("UUID").equals(uuid)) {
                b.append("<li>").append(r.getString("Tarih")).append(' ').append(r.getString("Saat")).append(' ')
                        .append(r.getString("HizmetTalebi")).append(": ").append(r.getString("Durum")).append("</li>");
            }
        }
        return Sayfa("Bildirimlerim", b.length() == 0 ? "Bildiriminiz yok." : "<ul>" + b + "</ul>");
    }

    private static void Resim(HttpExchange ex, String resimId) throws Exception {
        JSONObject per = Bul("Personel", "ResimId", resimId);
        if (per == null) {
            Yaz(ex, 404, "text/plain", "Bulunamadı");
            return;
        }
        BufferedImage resim = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) resim.setRGB(x, y, Color.decode(per.getString("Renk")).getRGB());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(resim, "png", png);
        Gonder(ex, 200, "image/png", png.toByteArray());
    }

    private static String Sayfa(String baslik, String icerik) {
        return "<html><head><meta charset=\"utf-8\"><title>" + baslik + "</title></head><body><h3>" + baslik + "</h3>"
                + icerik + "</body></html>";
    }

    private static void Yaz(HttpExchange ex, int kod, String tur, String metin) throws Exception {
        Gonder(ex, kod, tur + "; charset=utf-8", metin.getBytes(StandardCharsets.UTF_8));
    }

    private static void Gonder(HttpExchange ex, int kod, String tur, byte[] icerik) throws Exception {
        ex.getResponseHeaders().set("Content-Type", tur);
        ex.sendResponseHeaders(kod, icerik.length);
        ex.getResponseBody().write(icerik);
        ex.close();
    }

    private static Map<String, String> Ayir(String sorgu) throws Exception {
        Map<String, String> p = new HashMap<>();
        if (sorgu == null || sorgu.equals("")) return p;
        for (String parca : sorgu.split("&")) {
            int i = parca.indexOf('=');
            if (i < 0) p.put(URLDecoder.decode(parca, "UTF-8"), "");
            else p.put(URLDecoder.decode(parca.substring(0, i), "UTF-8"), URLDecoder.decode(parca.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private static List<JSONObject> Liste(String ad) throws JSONException {
        List<JSONObject> liste = new ArrayList<>();
        JSONArray dizi = veri.getJSONArray(ad);
        for (int i = 0; i < dizi.length(); i++) liste.add(dizi.getJSONObject(i));
        return liste;
    }

    public static JSONObject Bul(String ad, String alan, String deger) throws JSONException {
        for (JSONObject o : Liste(ad)) {
            if (o.getString(alan).equals(deger)) return o;
        }
        return null;
    }

    private static List<JSONObject> Sirali() throws Exception {
        List<JSONObject> liste = Liste("Randevular");
        liste.sort((a, b) -> {
            try {
                return Zaman(a.getString("Tarih"), a.getString("Saat")).compareTo(Zaman(b.getString("Tarih"), b.getString("Saat")));
            } catch (Exception e) {
                return 0;
            }
        });
        return liste;
    }

    private static JSONObject Tek(String ad, JSONObject satir) throws JSONException {
        return new JSONObject().put(ad, new JSONArray().put(satir));
    }

    private static int HaftaGunu(String tarih) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new SimpleDateFormat("dd.MM.yyyy").parse(tarih));
        return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private static int Dakika(String saat) {
        String[] p = saat.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static Date Zaman(String tarih, String saat) throws ParseException {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(tarih + " " + saat);
    }
}
