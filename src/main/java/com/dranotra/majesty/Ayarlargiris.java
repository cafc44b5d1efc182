/*
 * Logs a staff user in: both fields must be non-blank, then the trimmed name and password are
 * posted as JSON. A non-empty LOGIN array in the reply counts as success; its BayiKulId and
 * AdSoyad are saved to BulutDB as KulNo and KulAdSoyad, which the settings screen reads later, and
 * Main2Activity opens. An empty array or an unreadable reply shows a warning and leaves the user
 * on this screen. Going back returns to MainActivity.
 */
package com.dranotra.majesty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ayarlargiris extends Activity {

    EditText txtPersonel,txtSifre;
    BulutDB buludb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ayarlargiris);
        if (buludb == null) {
            buludb = new BulutDB(this);
        }
        txtPersonel= (EditText) findViewById(R.id.txtPersonel);
        txtSifre= (EditText) findViewById(R.id.txtSifre);
    }
    public void onBackPressed() {
        Bundle bu = new Bundle();
        bu.putString("Test", "Test");
        Intent ien = new Intent(Ayarlargiris.this, MainActivity.class);
        ien.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ien.putExtras(bu);
        startActivity(ien);
        finish();

    }

    public void AyarlarGirisGeriClick(View view) {
        Bundle bu = new Bundle();
        bu.putString("Test", "Test");
        Intent ien = new Intent(Ayarlargiris.this, MainActivity.class);
        ien.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ien.putExtras(bu);
        startActivity(ien);
        finish();

    }

    public void btnGirisClick(View view) {

        // Values are trimmed, so a field holding only spaces counts as empty; both empty cases
        // show the same message.
        if (txtPersonel.getText().toString().trim().equals("")) {
            UyariGoster("Personel Adı/Şifre Girmediniz");
        } else if (txtSifre.getText().toString().trim().equals("")) {
            UyariGoster("Personel Adı/Şifre Girmediniz");
        } else {
            String guncelNot = Bilgiler.CihazUUID;
            String link = "";
            JSONObject giris = new JSONObject();
            try {
                // The name and password go in the POST body, so no address or its log holds them.
                giris.accumulate("Mob", "Mob");
                giris.accumulate("islem", "login");
                giris.accumulate("KUL_ADI", txtPersonel.getText().toString().trim());
                giris.accumulate("KUL_SIFRE", txtSifre.getText().toString().trim());
                link = "https://service.example/mobile/Login/Data.aspx";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new httpbaglantiPOST(this) {
                @Override
                protected void onPostExecute(String sonuc) {
            try {
                JSONObject json = new JSONObject(sonuc);
                JSONArray jsonArray = json.getJSONArray("LOGIN");
                // An empty LOGIN array is how the reply marks a wrong name or password.
                if (jsonArray.length() == 0) {

                    UyariGoster("Kullanıcı Adı/Şifre Yanlış");

                } else {
                    // Each row saves its values and starts Main2Activity, so with several rows the
                    // stored values end up as those of the last row.
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(a);
                        buludb.DbAyarlarUpdate("KulAdi", txtPersonel.getText().toString().trim());
                        buludb.DbAyarlarUpdate("KulSifre", txtSifre.getText().toString().trim());
                        // This becomes the KulNo that Ayarlar sends as BAYIKULID.
                        buludb.DbAyarlarUpdate("KulNo", jsonObject.getString("BayiKulId"));
                        buludb.DbAyarlarUpdate("KulAdSoyad", jsonObject.getString("AdSoyad"));
                        buludb.DbAyarGetir("KulNo", "");
                        Intent i = new Intent(Ayarlargiris.this, Main2Activity.class);
                        startActivity(i);
                        finish();
                    }
                }
            } catch (JSONException e) {
                // A reply that is not JSON or has no LOGIN key lands here and asks the user to try
                // again.
                e.printStackTrace();
                UyariGoster("Giriş yapılamadı, tekrar deneyiniz");
            }
                }
            }.execute(link, giris.toString());
        }
    }
    public void UyariGoster(String mesaj){
        new AlertDialog.Builder(this)
                .setTitle("Uyarı")
                .setMessage(mesaj)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
