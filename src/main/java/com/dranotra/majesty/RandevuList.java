/*
 * Shows the user's appointments from a remote service in a swipe list. From the list the user can
 * open an appointment for editing or mark an old one as deleted. onCreate reads the phone number
 * from the local Kullanici table, asks the server whether the points system is on, and starts
 * loading the appointments; onStart loads them again. Both requests send the phone number, so
 * KullaniciGetir has to run first. Because PuanSistemi is filled in by an asynchronous answer,
 * rows loaded before that answer arrives show no points.
 */
package com.dranotra.majesty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandevuList extends Activity {
    SwipeMenuListView listViewRandevu;
    Adapter_RandevuList Randevuadaptor;
    /**
     * The adapter is built over this same list object, so rows are always changed in place with
     * clear/add and then notifyDataSetChanged; assigning a new list would disconnect it from the
     * view.
     */
    List<Adapter_RandevuList.RandevuKayit> RandevuListe;
    BulutDB buludb;
    TextView txtPuan;
    /**
     * Set only by KullaniciGetir; stays null when no user row exists or the first row has an empty
     * Ad.
     */
    String telefon;
    /**
     * Written by PuanBilgi's callback and read by RandevuDoldur's callback; "Açık" turns the
     * points display on.
     */
    String PuanSistemi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_randevu_list);

        if (buludb == null) {
            buludb = new BulutDB(this);
        }

        //PUAN TXT
        txtPuan = (TextView) findViewById(R.id.txtPuan);
        // Stays hidden unless PuanBilgi's answer reports the points system as "Açık".
        txtPuan.setVisibility(View.GONE);

        // Must come before PuanBilgi and RandevuDoldur, which put telefon into their request URLs
        // when they are called.
        KullaniciGetir(); //Telefon bilgisi için
        PuanBilgi();  //GÖRÜNÜRLÜK
        //----------------------------------

        this.getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        listViewRandevu = (SwipeMenuListView) findViewById(R.id.listViewRandevu);

        if (RandevuListe == null) {
            RandevuListe = new ArrayList<Adapter_RandevuList.RandevuKayit>();
        }

        if (Randevuadaptor == null) {
            Randevuadaptor = new Adapter_RandevuList(this, RandevuListe);
        }

        listViewRandevu.setAdapter(Randevuadaptor);
        // The delete menu opens only on a right-to-left swipe.
        listViewRandevu.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);


        // Swipe Menü
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());

                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                // set item width
                deleteItem.setWidth(100);

                // set item title
                deleteItem.setTitle("Sil");
                // set item title fontsize
                deleteItem.setTitleSize(18);

                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listViewRandevu.setMenuCreator(creator);

        listViewRandevu.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // Index 0 is the only item the creator adds, the red "Sil" button.
                switch (index) {
                    case 0:
                        // Deletion goes ahead only for records whose EditDurum is "EditKapalı",
                        // which is the opposite of the tap handler below, where such records
                        // cannot be edited. The record's toString() value is sent as the
                        // appointment id.
                        final Adapter_RandevuList.RandevuKayit KayitItem = RandevuListe.get(position);
                        if (KayitItem.getEditDurum().equals("EditKapalı")) {
                            RanKulSil(KayitItem.toString());

                        } else {
                            UyariGoster("Uyari", "Randevu tarihi geçmiş kayıtlar silinebilir");
                        }
                        break;
                }

                return false;
            }
        });

        RandevuDoldur();

        listViewRandevu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter_RandevuList.RandevuKayit KayitItem = RandevuListe.get(position);
                // The global id is stored before the check, so it changes even when editing is
                // refused.
                Bilgiler.RanEditId = KayitItem.toString();
                if (KayitItem.getEditDurum().equals("EditKapalı")) {
                    UyariGoster("Uyari", "Randevu tarihi geçmiş değişiklik yapılamaz");
                } else {
                    RandevuFormuGetir(KayitItem.toString());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when the user comes back from RandevuFormu, so changes made there
        // appear. On first launch it follows the call in onCreate, which means two loads are
        // started.
        RandevuDoldur();
    }

    public void UyariGoster(String uyari, String sebep) {
        AlertDialog alertDialog = new AlertDialog.Builder(RandevuList.this).create();
        alertDialog.setTitle(uyari);
        alertDialog.setMessage(sebep);
        // Because it is not cancelable, only the "Tamam" button closes the dialog; AlertDialog
        // dismisses itself on that button, so the empty listener is enough.
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.show();
    }

    public void RandevuFormuGetir(String RandevuId) {
        Bundle i = new Bundle();

        i.putString("RanEditId", RandevuId);
        Intent in = new Intent(RandevuList.this, RandevuFormu.class);
        // If a RandevuFormu instance is already in the task, the activities above it are cleared
        // and that instance receives this intent.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtras(i);
        startActivity(in);
    }

    /**
     * Opens the form for a new appointment; an empty RanEditId marks it as a new entry, not an
     * edit.
     */
    public void RandevuFormuClick(View view) {
        Bundle i = new Bundle();
        i.putString("Test", "Test");
        i.putString("RanEditId", "");
        Intent in = new Intent(RandevuList.this, RandevuFormu.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtras(i);
        startActivity(in);
    }

    public void RandevuListGeriClick(View view) {
        finish();
    }

    //Kayıtlı kullanıcı getircek
    public void KullaniciGetir() {
        // Only the first row of Kullanici is read; the Soyad value is fetched but not used.
        SQLiteDatabase db = buludb.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM Kullanici", null);
        cursor.moveToFirst();
        int RecCount = cursor.getCount();
        //--------------------------------------
        if (RecCount > 0) {
            String Ad = cursor.getString(cursor.getColumnIndex("Ad"));
            String Soyad = cursor.getString(cursor.getColumnIndex("Soyad"));
            String Telefon = cursor.getString(cursor.getColumnIndex("Telefon"));
            if (Ad.length() > 0) {
                telefon = Telefon;
            }
        }
        cursor.close();
    }

    public void PuanBilgi() {
        // httpbaglanti runs the request given to execute, and onPostExecute receives the response
        // text on the UI thread, so the views can be touched there.
        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String KulSonuc) {
        try {
            JSONArray sonucJson;
            JSONObject json = new JSONObject(KulSonuc);
            sonucJson = json.getJSONArray("puansistemi");

            // Each element overwrites PuanSistemi, so the last element decides the value
            // RandevuDoldur later sees. For example, [{"PuanSistemi":"Açık","PuanKalan":"40"}]
            // shows "MajesTL : 40".
            if (sonucJson.length() > 0) {
                for (int i = 0; i < sonucJson.length(); i++) {
                    JSONObject jPuan = sonucJson.getJSONObject(i);
                    PuanSistemi = jPuan.getString("PuanSistemi");
                    if (PuanSistemi.equals("Açık")) {
                        String Puankalan = jPuan.getString("PuanKalan");

                        txtPuan.setText("MajesTL : " + Puankalan);
                        txtPuan.setVisibility(View.VISIBLE);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
            }
        }.execute("https://salon.example/Mobile/Randevu/KulRandevuList.aspx?" + new Uri.Builder()
                    .appendQueryParameter("islem", "puansistemi")
                    .appendQueryParameter("telefon", telefon).build().getEncodedQuery());
    }

    public void RandevuDoldur() {
        String UUID;             //Cihaz uuid par

        //UUID GÖNDERIYOR
        UUID = Bilgiler.CihazUUID;

        // The list is emptied only when the answer comes, so two loads in a row do not show their
        // rows twice, and a failed load keeps the rows shown before.
        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String SonucRandevuList) {
        try {
            JSONArray sonucJson;
            JSONObject json = new JSONObject(SonucRandevuList);
            // A missing "KulRandevuList" key throws here, before the list is cleared, and goes to
            // the alert in the catch block.
            sonucJson = json.getJSONArray("KulRandevuList");

        RandevuListe.clear();
        Randevuadaptor.notifyDataSetChanged();

            String RandevuID;
            String TarihSaat;
            String HizmetTalebi;
            String AdSoyad;
            String Durum;
            String EditDurum;
            String RanPuan;

            if (sonucJson.length() > 0) {
                for (int i = 0; i < sonucJson.length(); i++) {
                    JSONObject jO = sonucJson.getJSONObject(i);

                    // Comparing with the literal first also covers a null PuanSistemi when the
                    // points answer has not arrived yet. With points on, RanPuan "5" becomes "Puan
                    // : 5"; with points off, the RanPuan key is not read at all.
                    if ("Açık".equals(PuanSistemi)) {

                        RandevuID = jO.getString("RandevuId");
                        TarihSaat = jO.getString("TarihSaat");
                        HizmetTalebi = jO.getString("HizmetTalebi");
                        AdSoyad = jO.getString("AdSoyad");
                        Durum = jO.getString("Durum");
                        EditDurum = jO.getString("EditDurum");
                        RanPuan = jO.getString("RanPuan");

                        RandevuListe.add(new Adapter_RandevuList.RandevuKayit(RandevuID, TarihSaat, HizmetTalebi, AdSoyad, Durum, EditDurum, "Puan : "+RanPuan));

                    } else {

                        RandevuID = jO.getString("RandevuId");
                        TarihSaat = jO.getString("TarihSaat");
                        HizmetTalebi = jO.getString("HizmetTalebi");
                        AdSoyad = jO.getString("AdSoyad");
                        Durum = jO.getString("Durum");
                        EditDurum = jO.getString("EditDurum");
                        RanPuan = "";

                        RandevuListe.add(new Adapter_RandevuList.RandevuKayit(RandevuID, TarihSaat, HizmetTalebi, AdSoyad, Durum, EditDurum, RanPuan));
                    }
                }
            }

            // The view is notified once, after every row has been added.
            Randevuadaptor.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            UyariGoster("Uyari", "Randevularınız yüklenemedi");
        }
            }
        }.execute("https://salon.example/Mobile/Randevu/KulRandevuList.aspx?" + new Uri.Builder()
                    .appendQueryParameter("islem", "kulrandevulist")
                    .appendQueryParameter("telefon", telefon)
                    .appendQueryParameter("UUID", UUID).build().getEncodedQuery());
    }

    /**
     * Nothing is removed locally: the server is asked to set the appointment's KulDurum to
     * "Silindi", and the list is then reloaded from the server.
     */
    public void RanKulSil(String RanId) {
        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String SilSonuc) {
        try {
            JSONArray sonucJsonRan;
            JSONObject jsonRan = new JSONObject(SilSonuc);
            sonucJsonRan = jsonRan.getJSONArray("KayitDurum");

            // RandevuDoldur is started once for each entry in KayitDurum, so an empty array leaves
            // the list as it is.
            for (int i = 0; i < sonucJsonRan.length(); i++) {
                RandevuDoldur();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            UyariGoster("Uyari", "Randevu silinemedi");
        }
            }
        }.execute("http://salon.example/Mobile/Randevu/KulRandevuList.aspx?" + new Uri.Builder()
                    .appendQueryParameter("islem", "update_kuldurum")
                    .appendQueryParameter("RandevuId", RanId)
                    .appendQueryParameter("KulDurum", "Silindi").build().getEncodedQuery());
    }
}
