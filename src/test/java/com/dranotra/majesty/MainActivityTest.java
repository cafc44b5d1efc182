/*
 * Covers the start screen. A first launch leaves default settings, lookup rows and a device id
 * that survives a restart. Each menu button starts the expected screen, and the staff button
 * follows KulNo.
 */
package com.dranotra.majesty;

import static com.dranotra.majesty.Ortak.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void hazirla() throws Exception {
        Hazirla();
    }

    @Test
    public void acilisAyarlarCihazVeListeler() {
        MainActivity ana = Robolectric.setupActivity(MainActivity.class);
        BulutDB db = new BulutDB(ana);
        // Fresh settings read "0" for KulNo and an empty MailAdres.
        assertEquals("0", db.DbAyarGetir("KulNo", ""));
        assertEquals("", db.DbAyarGetir("MailAdres", ""));
        String uuid = Bilgiler.CihazUUID;
        // 36 is the text length of a UUID: 32 hex digits and 4 dashes.
        assertEquals(36, uuid.length());

        // Clearing the static field shows that the second launch reads the stored id instead of
        // keeping it in memory.
        Bilgiler.CihazUUID = "";
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(uuid, Bilgiler.CihazUUID);
        // Still one KulNo row after two launches, so the settings check does not insert twice.
        assertEquals(1, db.getReadableDatabase().rawQuery("SELECT * FROM AYARLAR WHERE ADI=?", new String[]{"KulNo"}).getCount());
        // Six Sehirler and eight Ilceler rows after two launches: the lookup check adds no
        // duplicates.
        assertEquals(6, db.getReadableDatabase().rawQuery("SELECT * FROM Sehirler", null).getCount());
        // KADIKÖY must be linked to İSTANBUL through the SehirAdi column.
        Cursor ilce = db.getReadableDatabase().rawQuery("SELECT * FROM Ilceler WHERE IlceAdi=?", new String[]{"KADIKÖY"});
        ilce.moveToFirst();
        assertEquals("İSTANBUL", ilce.getString(ilce.getColumnIndex("SehirAdi")));
        assertEquals(8, db.getReadableDatabase().rawQuery("SELECT * FROM Ilceler", null).getCount());
    }

    @Test
    public void menuTuslariEkranlariAcar() {
        MainActivity ana = Robolectric.setupActivity(MainActivity.class);
        Tikla(ana.findViewById(R.id.btnRandevuAl));
        // getNextStartedActivity hands back started intents one at a time, oldest first, so each
        // check reads the screen its click just started.
        Intent yeni = shadowOf(ana).getNextStartedActivity();
        assertEquals(RandevuFormu.class.getName(), yeni.getComponent().getClassName());
        assertEquals("", yeni.getStringExtra("RanEditId"));
        Tikla(ana.findViewById(R.id.btnRandevularim));
        assertEquals(RandevuList.class.getName(), shadowOf(ana).getNextStartedActivity().getComponent().getClassName());
        Tikla(ana.findViewById(R.id.btnBildirimler));
        assertEquals(Bildirimler.class.getName(), shadowOf(ana).getNextStartedActivity().getComponent().getClassName());
        Tikla(ana.findViewById(R.id.btnPersonel));
        assertEquals(Ayarlargiris.class.getName(), shadowOf(ana).getNextStartedActivity().getComponent().getClassName());
        // Any KulNo other than "0" makes the staff button skip login.
        new BulutDB(ana).DbAyarlarUpdate("KulNo", "1");
        Tikla(ana.findViewById(R.id.btnPersonel));
        assertEquals(Main2Activity.class.getName(), shadowOf(ana).getNextStartedActivity().getComponent().getClassName());
    }
}
