/*
 * Keeps the app's local SQLite data: a one-row user table, city and district tables filled once
 * from bundled XML assets, and a name/value settings table AYARLAR. SQLiteOpenHelper creates
 * Kullanici, Sehirler and Ilceler in onCreate, but AYARLAR is created only by DbAyarlarKontrol,
 * which has to run before the settings methods read or write it. Most methods open the database
 * through the helper, run one statement or query, and close the cursor. The KayitGetir overloads
 * read one column from the first row of any table, and the type of their third argument picks a
 * String, Integer or Double reading.
 */
package com.dranotra.majesty;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BulutDB extends SQLiteOpenHelper {
    Context c_context;
    private static final String DATABASE_NAME = "BulutDB";

    public BulutDB(Context context) {
        // 29 is the schema version; when an installed database has a lower number,
        // SQLiteOpenHelper calls onUpgrade, which rebuilds the three core tables.
        super(context, DATABASE_NAME, null, 29);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
       db.execSQL("CREATE TABLE Kullanici (Kulid INTEGER PRIMARY KEY, BayiId INTEGER ,Telefon TEXT,Ad TEXT,Soyad TEXT )");
       // This single seeded row is the one KullaniciUpdate rewrites; BayiId starts as 1 and
       // Telefon, Ad and Soyad start as empty strings.
       db.execSQL("INSERT INTO Kullanici (BayiId,Telefon,Ad,Soyad) VALUES ( 1 ,'','','')");
       db.execSQL("CREATE TABLE Sehirler (Id INTEGER PRIMARY KEY, SehirId INTEGER, SehirAdi TEXT )");
       // Ilceler refers to its city by the SehirAdi text rather than by SehirId, so a district is
       // matched to its city by name.
       db.execSQL("CREATE TABLE Ilceler (Id INTEGER PRIMARY KEY,ilceId INTEGER, IlceAdi TEXT, SehirAdi TEXT  )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards the user row and the city and district lists and recreates them,
        // with a fresh seeded user row; IlIlceKontrol refills the emptied lists on its next call.
        // AYARLAR is not dropped here, so settings are kept across a version change.
        if(newVersion>oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS Kullanici");
            db.execSQL("DROP TABLE IF EXISTS Sehirler");
            db.execSQL("DROP TABLE IF EXISTS Ilceler");
            onCreate(db);
        }
    }

    public void KullaniciGirisUpdate(String Telefon,String Ad,String SoyAd,String Token)
    {
    }

    public void KullaniciUpdate(String Telefon,String Ad,String SoyAd)
    {
        SQLiteDatabase sql = this.getWritableDatabase();
        // The UPDATE has no WHERE clause, so it rewrites every row of Kullanici, which after
        // onCreate is the one seeded user row. String.valueOf turns a null argument into the text
        // null.
        sql.execSQL("UPDATE Kullanici SET Telefon=?,Ad=? ,Soyad=?",
                new Object[]{String.valueOf(Telefon), String.valueOf(Ad), String.valueOf(SoyAd)});
    }

    public void DbAyarlarKontrol()
    {
        SQLiteDatabase sql = this.getWritableDatabase();
        // IF NOT EXISTS lets this statement run on every call without failing once the table is
        // there.
        sql.execSQL("CREATE TABLE IF NOT EXISTS AYARLAR (ID_NO INTEGER PRIMARY KEY,  ADI TEXT, DEGERI TEXT )");
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT DEGERI FROM AYARLAR WHERE ADI='KulNo'",null);
        // The check looks only at the KulNo row: when it is missing, all six default names are
        // inserted, with KulNo set to 0 and the rest empty, even if rows for some of the other
        // names already exist.
        if(cursor.getCount()==0)
        {
             cursor.moveToFirst();
            sql.execSQL("INSERT INTO AYARLAR (ADI,DEGERI ) VALUES ('Adres','')");
            sql.execSQL("INSERT INTO AYARLAR (ADI,DEGERI ) VALUES ('KulAdi','')");
            sql.execSQL("INSERT INTO AYARLAR (ADI,DEGERI ) VALUES ('KulSifre','')");
            sql.execSQL("INSERT INTO AYARLAR (ADI,DEGERI ) VALUES ('KulNo','0')");
            sql.execSQL("INSERT INTO AYARLAR (ADI,DEGERI ) VALUES ('KulAdSoyad','')");
            sql.execSQL("INSERT INTO AYARLAR (ADI,DEGERI ) VALUES ('MailAdres','')");
        }
        cursor.close();
        db.close();
    }
    public void DbAyarlarUpdate(String ADI,String DEGERI)
    {
        SQLiteDatabase sql = this.getWritableDatabase();
        // SQLite column names ignore case, so Adi matches the ADI column. If no row has that name,
        // nothing changes; DbAyarlarUpdate2 inserts in that case.
        sql.execSQL("UPDATE AYARLAR SET DEGERI=? WHERE Adi = ?",
                new Object[]{String.valueOf(DEGERI), String.valueOf(ADI)});
    }

    public void DbAyarlarUpdate2(String ADI,String DEGERI)
    {
        String myQuery = "SELECT * FROM AYARLAR WHERE Adi = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(myQuery,new String[]{String.valueOf(ADI)});
        c.moveToFirst();
        // This works as an upsert: if the name exists, the DEGERI of every matching row is
        // replaced, otherwise one new row is added. Example: after DbAyarlarKontrol, a call for
        // MailAdres updates the seeded row, while a name not yet stored gets a new row.
        if(c.getCount()>0)
        {
            SQLiteDatabase sql = this.getWritableDatabase();
            sql.execSQL("UPDATE AYARLAR SET DEGERI=? WHERE Adi = ?",
                    new Object[]{String.valueOf(DEGERI), String.valueOf(ADI)});
        }
        else
        {
            SQLiteDatabase sql = this.getWritableDatabase();
            sql.execSQL("INSERT INTO AYARLAR (ADI,DEGERI ) VALUES (?,?)",
                    new Object[]{String.valueOf(ADI), String.valueOf(DEGERI)});
        }
        c.close();
        db.close();
    }

    /**
     * Returns DEGERI of the first row whose name equals ADI, or the text Kayit Yok when no row
     * matches. Example: right after DbAyarlarKontrol seeds the defaults, asking for KulNo returns
     * 0.
     */
    public String DbAyarGetir(String ADI,String DEGERI)
    {
        String myQuery = "SELECT * FROM AYARLAR WHERE Adi = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(myQuery,new String[]{String.valueOf(ADI)});
        String degersonuc="";
        c.moveToFirst();
        if (c.getCount() > 0) {
            degersonuc = c.getString(c.getColumnIndex("DEGERI"));
        } else  {
            degersonuc ="Kayit Yok";
        }
        c.close();
        db.close();
        return degersonuc;
    }

    /**
     * Same lookup and the same Kayit Yok result as DbAyarGetir, taking only the name.
     */
    public String DbAyarGetir2(String ADI)
    {
        String myQuery = "SELECT * FROM AYARLAR WHERE Adi = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(myQuery,new String[]{String.valueOf(ADI)});
        String degersonuc="";
        c.moveToFirst();
        if (c.getCount() > 0) {
            degersonuc = c.getString(c.getColumnIndex("DEGERI"));
        } else  {
            degersonuc ="Kayit Yok";
        }
        c.close();
        db.close();
        return degersonuc;
    }

    /**
     * Fills Sehirler and then Ilceler from the assets Sehirler.xml and Ilceler.xml, each only when
     * its table has no rows, so a table is parsed only while it is empty, for example after
     * onCreate or onUpgrade.
     */
    public void IlIlceKontrol(Context context)
    {
        SQLiteDatabase db1;
        Cursor cursor;
        db1 = this.getReadableDatabase();
        cursor = db1.rawQuery("SELECT * FROM Sehirler", null);
        if(cursor.getCount()==0) {
            String icerik="";
            String SehirId  ="";
            String SehirAdi="";
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                InputStream is = context.getApplicationContext().getAssets().open("Sehirler.xml");
                // Closed in finally, after a parse error too; a close error is caught below.
                try {
                xpp.setInput(is, null);

                int eventType = xpp.getEventType();
                // Pull parsing keeps the latest text node in icerik. A field's closing tag copies
                // that text into the field, and the closing Sehirler tag inserts the pair
                // collected so far. Example: a Sehirler element holding SehirId 5 and SehirAdi X
                // inserts the row (5, 'X'). A record that lacks a field reuses the previous
                // record's value.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            icerik = xpp.getText();

                            break;
                        case XmlPullParser.END_TAG:
                            if ("Sehirler".equals(xpp.getName())) {
                                // Each row is inserted as its own statement, with no transaction,
                                // so a parse error midway keeps the rows inserted before it; the
                                // table is then not empty and is not refilled on later calls.
                                this.getWritableDatabase().execSQL("INSERT INTO Sehirler (SehirId,SehirAdi) values (" + SehirId + ",'" + SehirAdi + "')");
                            }
                            if ("SehirId".equals(xpp.getName())) {
                                SehirId = icerik;
                            }
                            if ("SehirAdi".equals(xpp.getName())) {
                                SehirAdi = icerik;
                            }
                            break;

                    }
                    eventType = xpp.next();
                }
                } finally {
                    is.close();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        db1 = this.getReadableDatabase();
        cursor = db1.rawQuery("SELECT * FROM Ilceler", null);
        // The district table is checked on its own, so it is filled even when the cities were
        // already present.
        if(cursor.getCount()==0) {
            String icerik="";
            String ilceId="",IlceAdi="",SehirAdi="";

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                InputStream is = context.getApplicationContext().getAssets().open("Ilceler.xml");
                try {
                xpp.setInput(is, null);

                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            icerik = xpp.getText();

                            break;
                        case XmlPullParser.END_TAG:
                            // The closing Ilceler tag inserts the last ilceId, IlceAdi and
                            // SehirAdi seen; SehirAdi is the city name that links the district to
                            // a Sehirler row.
                            if ("Ilceler".equals(xpp.getName())) {
                                this.getWritableDatabase().execSQL("INSERT INTO Ilceler (ilceId,IlceAdi,SehirAdi) values (" + ilceId + ",'" + IlceAdi + "','" + SehirAdi+"')");
                            }
                            if ("ilceId".equals(xpp.getName())) {
                                ilceId = icerik;
                            }
                            if ("IlceAdi".equals(xpp.getName())) {
                                IlceAdi = icerik;
                            }
                            if ("SehirAdi".equals(xpp.getName())) {
                                SehirAdi = icerik;
                            }
                            break;

                    }
                    eventType = xpp.next();
                }
                } finally {
                    is.close();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
    }

    public void KayitEkle(String tabloAdi,ContentValues values)
    {
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        // SQLiteDatabase.insert reports a failure by returning -1 instead of throwing, and that
        // result is not checked here, so a failed insert passes without notice.
        db.insert(tabloAdi, null, values);
        db.close();
    }


    /**
     * Runs SELECT * on the named table and returns kolonAdi from the first row, or Kayit Yok when
     * the table is empty. tabloAdi is joined into the SQL text exactly as given.
     */
    public String KayitGetir(String tabloAdi,String kolonAdi,String DEGERI)
    {
        String myQuery = "SELECT * FROM "+ tabloAdi +"";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(myQuery,null);
        String degersonuc="";
        c.moveToFirst();
        if (c.getCount() > 0) {
            degersonuc = c.getString(c.getColumnIndex(kolonAdi));
        } else  {
            degersonuc ="Kayit Yok";
        }
        c.close();
        db.close();
        return degersonuc;
    }

    /**
     * Integer reading of the first row; an empty table gives 0, so a stored 0 and an empty table
     * return the same value.
     */
    public Integer KayitGetir(String tabloAdi,String kolonAdi,Integer DEGERI)
    {
        String myQuery = "SELECT * FROM "+ tabloAdi +"";
         SQLiteDatabase db = getReadableDatabase();
         Cursor c = db.rawQuery(myQuery,null);
          Integer degersonuc=0;
          c.moveToFirst();
          if (c.getCount() > 0) {
            degersonuc = c.getInt(c.getColumnIndex(kolonAdi));
          } else  {
            degersonuc =0;
          }
          c.close();
         db.close();
         return degersonuc;
    }
    /**
     * Double reading of the first row; an empty table gives 0.0, the same as a stored 0.0.
     */
    public Double KayitGetir(String tabloAdi,String kolonAdi,Double DEGERI)
    {
        String myQuery = "SELECT * FROM "+ tabloAdi +"";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(myQuery,null);
        Double degersonuc=0.0;
        c.moveToFirst();
        if (c.getCount() > 0) {
            degersonuc = c.getDouble(c.getColumnIndex(kolonAdi));
        } else  {
            degersonuc =0.0;
        }
        c.close();
        db.close();
        return degersonuc;
    }




}
