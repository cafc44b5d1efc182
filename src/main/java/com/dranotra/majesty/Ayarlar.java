/*
 * Shows the logged-in user's settings screen and its three actions: choosing whether this device
 * is registered to the user on the server, logging out, and going back. onCreate reads the user
 * number KulNo and the display name from BulutDB, then BildirimKontrol asks the server for the
 * user's row and sets the picture and the switch from it. The switch handler sends either this
 * device's id from Bilgiler.CihazUUID or "0" for the same user number. Logging out overwrites the
 * stored credentials and returns to MainActivity.
 */
package com.dranotra.majesty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ayarlar extends Activity {

    CircularImageView imgResim;
    CheckBox switch1;
    TextView txtAdSoyad;
    BulutDB buludb;
    /**
     * KulNo is read once in onCreate and used by both server requests; PerUUID and ResimId are
     * filled only by the reply handler in BildirimKontrol.
     */
    String KulNo,PerUUID,ResimId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ayarlar);
        if (buludb == null) {
            buludb = new BulutDB(this);
        }
        // Defaults to "" when nothing is stored; after logout the stored value is "0".
        KulNo = buludb.DbAyarGetir("KulNo", "");

        imgResim= (CircularImageView) findViewById(R.id.imgResim);
        txtAdSoyad= (TextView) findViewById(R.id.txtAdSoyad);
        switch1= (CheckBox) findViewById(R.id.switch1);
        txtAdSoyad.setText(buludb.DbAyarGetir("KulAdSoyad", ""));
        // Must run after the views are bound, because its reply handler writes to imgResim and
        // switch1.
        BildirimKontrol();

    }
    public void onBackPressed() {
        Bundle bu = new Bundle();
        bu.putString("Test", "Test");
        Intent ien = new Intent(Ayarlar.this, Main2Activity.class);
        // With CLEAR_TOP, an existing Main2Activity in the task is brought forward and the
        // activities above it are removed, so this screen does not stay on the back stack.
        ien.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ien.putExtras(bu);
        startActivity(ien);
        finish();

    }

    public void AyarlarGeriClick(View view) {
        Bundle bu = new Bundle();
        bu.putString("Test", "Test");
        Intent ien = new Intent(Ayarlar.this, Main2Activity.class);
        ien.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ien.putExtras(bu);
        startActivity(ien);
        finish();

    }

    /**
     * KulNo is reset to "0" rather than "", so later reads with a default of "" get "0".
     */
    public void AyarlarCikisClick(View view) {
        buludb.DbAyarlarUpdate("KulAdi", "");
        buludb.DbAyarlarUpdate("KulSifre", "");
        buludb.DbAyarlarUpdate("KulNo", "0");
        buludb.DbAyarlarUpdate("KulAdSoyad","");
        Bundle bu = new Bundle();
        bu.putString("Test", "Test");
        Intent ien = new Intent(Ayarlar.this, MainActivity.class);
        ien.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ien.putExtras(bu);
        startActivity(ien);
        finish();
    }

    // Sends this device's UUID to the server when checked, "0" when unchecked
    public void switch1Click(View view) {
        String CihazNo="0";
        // isChecked already holds the state after the click, so checking sends the device id and
        // unchecking sends "0".
        if (switch1.isChecked()) {
            CihazNo = Bilgiler.CihazUUID;
        }else{
            CihazNo = "0";
        }
        JSONObject jsonObject = new JSONObject();
        String sonuc = "";
        try {

            jsonObject.accumulate("islem", "perUUID_update");
            jsonObject.accumulate("BAYIKULID",KulNo);
            jsonObject.accumulate("UUID",CihazNo);

            // If building the JSON fails, sonuc stays "" and the request below still goes out with
            // that empty body.
            sonuc = jsonObject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        // The result handler is not overridden here, so this class does not read the reply and the
        // switch keeps the state the user set.
        new httpbaglantiPOST(this).execute("http://service.example/mobile/Login/Data.aspx", sonuc);
    }

    public void BildirimKontrol(){

        String guncelNot = Bilgiler.CihazUUID;
        String link = "";
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("Mob", "Mob")
                    .appendQueryParameter("islem", "perbilgi")
                    .appendQueryParameter("BAYIKULID", KulNo);
            // getEncodedQuery percent-encodes each value, e.g. KulNo 42 gives
            // "Mob=Mob&islem=perbilgi&BAYIKULID=42".
            String query = builder.build().getEncodedQuery();
            link = "http://service.example/mobile/Login/Data.aspx?" + query;
        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String sonuc) {
        try {
            JSONObject json = new JSONObject(sonuc);
            JSONArray jsonArray = json.getJSONArray("PERBILGI");
            // Each row overwrites PerUUID and ResimId, so with several rows the switch ends up
            // following the last row.
            for (int a = 0; a < jsonArray.length(); a++) {
                JSONObject jsonObject = jsonArray.getJSONObject(a);
                PerUUID = jsonObject.getString("CIHAZUUID");
                ResimId = jsonObject.getString("ResimId");
                // An empty ResimId skips the load, and the image from the layout stays.
                if(!ResimId.equals("")) {
                    Picasso.with(Ayarlar.this)
                           .load("http://service.example/images/kullanicilar/" + ResimId+".png")
                            .into(imgResim);
                }
                // Checked only when the server's stored id equals this device's, e.g. a stored "0"
                // after unchecking shows unchecked.
                if( PerUUID.equals(guncelNot)){
                    switch1.setChecked(true);
                }else{
                    switch1.setChecked(false);
                }

            }
        } catch (JSONException e) {
            // A reply that is not JSON or lacks PERBILGI leaves the picture and switch as they
            // were.
            e.printStackTrace();
        }
            }
        }.execute(link);

    }

    /**
     * The button has a null listener, so it only closes the dialog.
     */
    public void UyariGoster(String mesaj){
        new AlertDialog.Builder(this)
                .setTitle("Uyarı")
                .setMessage(mesaj)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
