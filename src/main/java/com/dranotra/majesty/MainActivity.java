/*
 * On launch, DbAyarlarKontrol and IlIlceKontrol run, then the device id in Bilgiler.CihazUUID is
 * read from the stored settings or created once and saved. The buttons start the other screens.
 * Appointment booking gets an empty RanEditId. The staff button goes to Ayarlargiris while KulNo
 * is "0" and to Main2Activity otherwise.
 */
package com.dranotra.majesty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.UUID;

public class MainActivity extends Activity {

    BulutDB buludb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (buludb == null) {
            buludb = new BulutDB(this);
        }
        // Both checks run on every launch, before the id lookup below.
        buludb.DbAyarlarKontrol();
        buludb.IlIlceKontrol(this);

        // Cihaz numarası bir kez üretilir ve AYARLAR tablosunda saklanır
        Bilgiler.CihazUUID = buludb.DbAyarGetir2("CihazUUID");
        // A new random UUID is made and saved only when the stored lookup returns "Kayit Yok", so
        // later launches reuse the same 36-character id.
        if (Bilgiler.CihazUUID.equals("Kayit Yok")) {
            Bilgiler.CihazUUID = UUID.randomUUID().toString();
            buludb.DbAyarlarUpdate2("CihazUUID", Bilgiler.CihazUUID);
        }
    }

    public void RandevuAlClick(View view) {
        Bundle b = new Bundle();
        // An empty RanEditId makes RandevuFormu open a new appointment rather than an existing
        // one.
        b.putString("RanEditId", "");
        Intent intent = new Intent(MainActivity.this, RandevuFormu.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    public void RandevularimClick(View view) {
        startActivity(new Intent(MainActivity.this, RandevuList.class));
    }

    public void BildirimlerClick(View view) {
        startActivity(new Intent(MainActivity.this, Bildirimler.class));
    }

    public void PersonelClick(View view) {
        // Only the exact text "0" sends the user to login; any other value, including an empty
        // one, opens Main2Activity.
        if (buludb.DbAyarGetir("KulNo", "").equals("0")) {
            startActivity(new Intent(MainActivity.this, Ayarlargiris.class));
        } else {
            startActivity(new Intent(MainActivity.this, Main2Activity.class));
        }
    }
}
