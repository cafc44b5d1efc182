/*
 * Lists the appointments of the staff member whose number is stored as KulNo. onCreate attaches
 * Adapter_perrandevular to an empty RandevuListe, then RandevuDoldur fetches the list through
 * httpbaglanti. Its onPostExecute appends each JSON record to that same list and notifies the
 * adapter.
 */
package com.dranotra.majesty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen of a logged-in staff member: that member's appointments.
 */
public class Main2Activity extends Activity {

    ListView listView;
    Adapter_perrandevular Randevuadaptor;
    List<Adapter_perrandevular.RandevuKayit> RandevuListe;
    BulutDB buludb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        if (buludb == null) {
            buludb = new BulutDB(this);
        }
        listView = (ListView) findViewById(R.id.listView);
        // The adapter holds this same list object, so appending to it and calling
        // notifyDataSetChanged is how rows appear.
        RandevuListe = new ArrayList<Adapter_perrandevular.RandevuKayit>();
        Randevuadaptor = new Adapter_perrandevular(this, RandevuListe);
        listView.setAdapter(Randevuadaptor);

        // Called only after the adapter is attached, so the answer has a list to fill.
        RandevuDoldur();
    }

    public void RandevuDoldur() {
        // The query string is islem=perrandevulist&BayiKulId= followed by the stored KulNo,
        // percent-encoded by Uri.Builder. Records are appended and never cleared, so each call
        // adds to what is already shown.
        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String sonuc) {
                try {
                    // An empty or non-JSON answer, or one without PerRandevuList, throws
                    // JSONException, and the list stays as it was. A record missing any of the
                    // seven keys also throws; rows added before it stay.
                    JSONArray sonucJson = new JSONObject(sonuc).getJSONArray("PerRandevuList");
                    for (int i = 0; i < sonucJson.length(); i++) {
                        JSONObject jO = sonucJson.getJSONObject(i);
                        // The seven keys are passed in the constructor's parameter order, so a
                        // change on either side must keep them aligned.
                        RandevuListe.add(new Adapter_perrandevular.RandevuKayit(jO.getString("RandevuId"), jO.getString("TarihSaat"),
                                jO.getString("Sure"), jO.getString("Personel"), jO.getString("Musteri"), jO.getString("Durum"),
                                jO.getString("HizmetTalebi")));
                    }
                    // One notify after the loop redraws the list once for all the added rows.
                    Randevuadaptor.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute("http://salon.example/Mobile/Randevu/KulRandevuList.aspx?" + new Uri.Builder()
                .appendQueryParameter("islem", "perrandevulist")
                .appendQueryParameter("BayiKulId", buludb.DbAyarGetir("KulNo", "")).build().getEncodedQuery());
    }

    public void AyarlarClick(View view) {
        startActivity(new Intent(Main2Activity.this, Ayarlar.class));
    }
}
