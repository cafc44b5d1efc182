/*
 * Shows a form for booking a new appointment or, when started with a non-empty RanEditId extra,
 * for postponing or cancelling an existing one. onCreate fills name, surname and phone from the
 * local Kullanici table, then either loads the existing record through RanKayitGetir or keeps only
 * the send button, and asks the server for payment details through OdemeBilgi. Choices made in the
 * service, time, note and contact dialogs come back through static fields of Bilgiler, which each
 * dismiss listener reads into button captions and into Tarih, Saat and PersonelNo. Validation and
 * request building later read those captions back, treating default texts such as "Hizmet" or
 * "Saat" as nothing chosen. Every server reply is parsed as JSON in onPostExecute, and sends,
 * cancels and postponements report their outcome in alert dialogs whose OK button finishes the
 * activity.
 */
package com.dranotra.majesty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandevuFormu extends Activity {

    /**
     * These buttons double as storage: each caption holds the entered value and is read back when
     * a request is built.
     */
    Button btnAd,btnSoyad,btnTelefon;
    Button btnGonder,btnErtele,btnIptal;

    /**
     * Tarih and Saat are the date and time sent with requests, taken from the time dialog or from
     * the loaded record; PersonelNo comes from the service dialog or from the record's BayiKulId.
     */
    String Tarih,Saat,PersonelNo;
    /**
     * 1 while a new appointment is being sent: Kaydet sets it and returns early while it is 1, and
     * Gonder resets it to 0 only on failure.
     */
    int Durum = 0;

    /**
     * Dialog helpers are created on the first click that needs them and reused afterwards.
     */
    RandevuPanel randevupanel;
    AdSoyadTel adsoyadtel;
    Aciklama aciklama;
    Hizmet_Sec hizmet_sec;

    TextView txtSure,txtOpsiyon;

    Button btnHizmet,btnPersonel,btnSaat,btnAciklama;
    EditText Adi,Soyadi,Telefon,TercihTarih,TalepNeden;

    /**
     * Created in onCreate before KullaniciGetir reads the Kullanici table through it.
     */
    BulutDB buludb;
    /**
     * An empty RanEditId means a new appointment, otherwise it is the id being edited;
     * ErteleTarihSaat keeps the loaded date and time caption so btnErteleClick can tell whether a
     * new time was picked.
     */
    String RanEditId = "",ErteleTarihSaat;

    /**
     * Fiyat and FiyatStr are filled from the OdemeBilgi reply and forwarded by btnOdemeClick as
     * Tutar and TutarStr1.
     */
    String Enlem,Boylam,FiyatStr;
    Double Fiyat;

    /**
     * Payment panel that OdemeBilgi shows or hides according to each reply.
     */
    TextView txtOdeAciklama,txtOdeMiktar;
    LinearLayout layOdeme;
    Button btnode;

    ProgressDialog pd;

    /**
     * Wires the views, loads the stored contact, then chooses new or edit mode from the RanEditId
     * extra and requests payment info.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_randevu_formu);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        // Must exist before KullaniciGetir reads from it a few steps below.
        if(buludb==null) buludb = new BulutDB(this);

        btnHizmet = (Button) findViewById(R.id.btnHizmet);
        btnPersonel = (Button) findViewById(R.id.btnPersonel);
        btnSaat = (Button) findViewById(R.id.btnSaat);
        btnAciklama = (Button) findViewById(R.id.btnAciklama);

        btnAd = (Button) findViewById(R.id.btnAd);
        btnSoyad = (Button) findViewById(R.id.btnSoyad);
        btnTelefon = (Button) findViewById(R.id.btnTelefon);

        txtSure = (TextView) findViewById(R.id.txtSure);
        // Kept hidden until HizmetSuresi shows the service duration.
        txtSure.setVisibility(View.GONE);

        txtOpsiyon = (TextView) findViewById(R.id.txtOpsiyon);
        // An empty option text means no option; request builders send "Opsiyon" only when this
        // text is non-empty.
        txtOpsiyon.setText("");

        btnGonder = (Button) findViewById(R.id.button);
        btnErtele = (Button) findViewById(R.id.buttonErtele);
        btnIptal = (Button) findViewById(R.id.buttonIptal);

        txtOdeAciklama = (TextView) findViewById(R.id.txtOdeAciklama);
        layOdeme = (LinearLayout) findViewById(R.id.layOdeme);
        btnode = (Button) findViewById(R.id.btnode);
        txtOdeMiktar = (TextView) findViewById(R.id.txtOdeMiktar);

        // RanEditId still holds its initial empty string here, so the OdemeBilgi call inside
        // KullaniciGetir asks with randevuid 0 even when an existing appointment is being edited.
        KullaniciGetir();

        // The empty string selects new-appointment mode; any other value is treated as the id of
        // an existing appointment.
        RanEditId = getIntent().getStringExtra("RanEditId");
        if(RanEditId.equals("")) {
            btnErtele.setVisibility(View.GONE);
            btnIptal.setVisibility(View.GONE);
            btnGonder.setVisibility(View.VISIBLE);
        }else{
            // Edit mode: postpone and cancel replace send, and RanKayitGetir fills the form and
            // calls OdemeBilgi again once its reply arrives.
            btnErtele.setVisibility(View.VISIBLE);
            btnIptal.setVisibility(View.VISIBLE);
            btnGonder.setVisibility(View.GONE);

            RanKayitGetir(RanEditId);
        }
        // Runs in both modes; in edit mode the record has not loaded yet, so the service caption
        // is still the placeholder and the later call from RanKayitGetir carries the real service.
        OdemeBilgi(RanEditId);

    }

    /**
     * Only a result code of 1234 closes this form; requestCode is not checked, so any activity
     * started for a result that returns 1234 triggers finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1234: finish(); break;
        }
    }


   /**
    * Validates like Kaydet, then packs the booking into a JSON string and hands it to the Odeme
    * activity as PostData instead of posting it from here.
    */
   public void btnOdemeClick(android.view.View v) {

        // Checks stop at the first placeholder caption; with a service and staff chosen but the
        // time caption still "Saat", only the time warning appears and nothing is sent.
        if(btnHizmet.getText().equals("Hizmet")){
            UyariGoster("Hizmet Seçmediniz");
            return;
        }else if(btnPersonel.getText().equals("Personel")){
            UyariGoster("Personel Seçmediniz");
            return;
        }else if(btnSaat.getText().equals("Saat")){
            UyariGoster("Saat Seçmediniz");
            return;
        }else if(btnAd.getText().equals("Ad")){
            UyariGoster("Ad,Soyad,Telefon Girmediniz");
            return;
        }

       // The caption "Not" means no note was written, so an empty note is sent.
       String Aciklama ="";
       if(!btnAciklama.getText().equals("Not")) Aciklama = btnAciklama.getText().toString();

       String Opsiyon ="";
       if(txtOpsiyon.getText().toString().length()>0)Opsiyon="Opsiyon";

       // Replaces an empty device id with "00" in the shared static field, so later requests from
       // any screen also see "00".
       if(Bilgiler.CihazUUID.equals("")) Bilgiler.CihazUUID="00";

       String adres ="";
        JSONObject myObject = new JSONObject();
        try
        {
            // On a new JSONObject each accumulate call stores one plain value per key, the same as
            // put.
            myObject.accumulate("Mob", "Mob");
            myObject.accumulate("islem", "insert");
            myObject.accumulate("Ad", btnAd.getText().toString());
            myObject.accumulate("Soyad", btnSoyad.getText().toString());
            myObject.accumulate("Telefon", btnTelefon.getText().toString());
            myObject.accumulate("HizmetTalebi", btnHizmet.getText().toString());
            myObject.accumulate("BayiKulId", PersonelNo);
            myObject.accumulate("Tarih", Tarih);
            myObject.accumulate("Saat", Saat);
            myObject.accumulate("UUID", Bilgiler.CihazUUID);
            myObject.accumulate("Aciklama", Aciklama);
            myObject.accumulate("Opsiyon", Opsiyon);
            // Fiyat comes from the last OdemeBilgi reply; its Double text form is sent, so 150.0
            // goes as "150.0", while FiyatStr keeps the server's formatted text.
            myObject.accumulate("Tutar", Fiyat.toString());
            myObject.accumulate("TutarStr1", FiyatStr);
            myObject.accumulate("Sistem", "Andorid");

            adres = myObject.toString();

        } catch (Exception e) {
            // If building fails, adres stays empty and Odeme is still started with an empty
            // PostData.
            Log.d("InputStream", e.getLocalizedMessage());
        }
       Log.v("adres",adres);



       Bundle b = new Bundle();

       b.putString("Test","Test");
       // Odeme receives an empty RanEditId whatever mode this form is in.
       b.putString("RanEditId","");
       b.putString("PostData", adres);

       Intent intent = new Intent(RandevuFormu.this,Odeme.class);
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       intent.putExtras(b);
       // Request code 1; onActivityResult ignores it and reacts to the result code only.
       startActivityForResult(intent,1);

   }


    /**
     * Asks the payment endpoint about the appointment, chosen service and phone; each reply row
     * sets Fiyat and FiyatStr and toggles the payment panel and the cancel label. It is called
     * from onCreate, KullaniciGetir, RanKayitGetir and both dialog listeners, so it reruns
     * whenever the service or contact changes.
     */
    public void OdemeBilgi(String ranid) {

        // Yeni randevuda randevu numarası olarak 0 gönderilir
        if(RanEditId.equals("")) ranid="0";

        String JSONADRES = "";
        String JSONDATA ="";

        String adres ="";
        JSONObject myObject = new JSONObject();
        // Captions are sent as they stand, so before a service is chosen hizmet carries the
        // placeholder text "Hizmet".
        try
        {
            myObject.accumulate("islem", "odemebilgi");
            myObject.accumulate("randevuid", ranid);
            myObject.accumulate("hizmet", btnHizmet.getText().toString());
            myObject.accumulate("telefon", btnTelefon.getText().toString());
            adres = myObject.toString();

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

        // httpbaglantiPOST2 takes the address and the JSON body as two separate execute arguments,
        // unlike the GET calls below that join address and query into one string.
        JSONADRES = "https://randevu.example/RandevuList/Data/DataOdeme.aspx?";
        JSONDATA = adres;

        new httpbaglantiPOST2(this) {
            @Override
            protected void onPostExecute(String contentData) {
        try {

            JSONObject jsonObject = new JSONObject(contentData);

            // Each DATALIST row overwrites Fiyat and FiyatStr, so with several rows the last one
            // wins; an empty list leaves price and panel unchanged.
            JSONArray jsonArray = jsonObject.getJSONArray("DATALIST");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                String Aciklama = jObject.getString("Aciklama");
                String Durum = jObject.getString("Durum");
                String BtnDurum = jObject.getString("BtnDurum");
                Fiyat = jObject.getDouble("Fiyat");
                FiyatStr = jObject.getString("FiyatStr");

                // Any BtnDurum other than "Açık" hides the pay button and switches the cancel
                // label to the refund wording that btnIptalClick looks for.
                if(!BtnDurum.equals("Açık")){
                    btnode.setVisibility(View.GONE);
                    btnIptal.setText("İptal ( İade Talebi )");
                }

                if(Durum.equals("Açık")){
                    // The description is rendered as HTML in compact mode; this two-argument
                    // fromHtml needs API level 24 or higher.
                    txtOdeAciklama.setText(Html.fromHtml(Aciklama,Html.FROM_HTML_MODE_COMPACT));
                    txtOdeMiktar.setText(FiyatStr);
                    layOdeme.setVisibility(View.VISIBLE);
                }else{
                    layOdeme.setVisibility(View.GONE);
                }

            }

        } catch (JSONException e) {
            // A reply that is not valid JSON or lacks DATALIST only logs a stack trace and leaves
            // the screen as it was.
            e.printStackTrace();
        }
            }
        }.execute(JSONADRES,JSONDATA);
    }


    /**
     * With the refund label set by OdemeBilgi this opens a web form instead of cancelling;
     * otherwise it asks for confirmation and only the positive button calls RanIptal.
     */
    public void btnIptalClick(android.view.View v) {

        // The prefix without the closing parenthesis still matches the full label set in
        // OdemeBilgi.
        if(btnIptal.getText().toString().contains("İptal ( İade Talebi")){
            Bundle b = new Bundle();
            b.putString("adres","https://randevu.example/API/mesaj/iptaliade.php");
            Intent intent = new Intent(RandevuFormu.this,webform.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(b);
            startActivity(intent);

            return;
        }

        // The negative button's empty listener just lets the dialog close, leaving the appointment
        // unchanged.
        new AlertDialog.Builder(this)
                .setTitle("Uyarı")
                .setMessage("Randevu iptal edilecek ,Onaylıyormusunuz?")
                .setPositiveButton("Evet", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        RanIptal(RanEditId);
                    }

                })
                .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }

                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Equal captions mean no new time was chosen: after loading, btnSaat and ErteleTarihSaat hold
     * the same text until the time dialog rebuilds btnSaat, and after a service change both read
     * "Saat" until a time is picked.
     */
    public void btnErteleClick(android.view.View v) {

        if(btnSaat.getText().equals(ErteleTarihSaat)){
            AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this).create();
            alertDialog.setTitle("Mesaj");
            alertDialog.setMessage("Randevu saati seçmediniz");
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {}});
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.show();
            return;
        }
        // Only the positive button starts the postponement request.
        new AlertDialog.Builder(this)
                .setTitle("Uyarı")
                .setMessage("Randevu ertelenecektir ,Onaylıyormusunuz?")
                .setPositiveButton("Evet", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        RanErtele2(RanEditId);

                    }

                })
                .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }

                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Sets the appointment's status through a GET to update_durum; success is signalled by a
     * KayitDurum array in the reply.
     */
    public void RanIptal(String RanId){

        String JSONADRES = "";
        String JSONDATA ="";

                try {
                    JSONADRES = "http://randevu.example/Mobile/Randevu/KulRandevuList.aspx?";
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("islem", "update_durum")
                            .appendQueryParameter("RandevuId",RanId)
                            .appendQueryParameter("Durum","İptal Edildi");
                    // getEncodedQuery returns only the percent-encoded pairs without a leading
                    // question mark, which is why the address ends with one before the two are
                    // joined.
                    JSONDATA = builder.build().getEncodedQuery();
                } catch (Exception e) {
                    e.printStackTrace();
                }


        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String contentData) {
        try
        {
            JSONObject jsonObject = new JSONObject(contentData);

            // A missing KayitDurum key or a non-JSON reply throws and shows the failure warning,
            // while an empty array shows nothing at all.
            JSONArray jsonArray = jsonObject.getJSONArray("KayitDurum");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // One dialog is shown per array element; its OK button closes the form.
                AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this).create();
                alertDialog.setTitle("Mesaj");
                alertDialog.setMessage("Randevunuz iptal edildi");
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        finish();
                    }});
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
            UyariGoster("Randevunuz iptal edilemedi, tekrar deneyiniz");
        }
            }
        }.execute(JSONADRES+JSONDATA);

    }

    /**
     * Postponement used by btnErteleClick: sends the full booking plus erteleid set to RanEditId,
     * and the reply's DATALIST rows carry Sonuc and Mesaj.
     */
    public void RanErtele2(String RanId)
    {

        // The busy caption works as a lock, so a second tap while a request is running returns
        // here without sending again.
        if(btnErtele.getText().equals("Gönderiliyor..")) return;

        String Aciklama ="";
        if(!btnAciklama.getText().equals("Not")) Aciklama = btnAciklama.getText().toString();
        String Uuid = Bilgiler.CihazUUID;


        String Opsiyon ="";

        if(txtOpsiyon.getText().toString().length()>0)Opsiyon="Opsiyon";


        btnErtele.setText("Gönderiliyor..");
        String JSONADRES = "";
        String JSONDATA ="";

        try {
            JSONADRES = "https://randevu.example/API/Controller/RanErtele.php?";
            // BayiKulId is read from Bilgiler.HizmetPerNo, which RanKayitGetir and the service
            // dialog set to the same value as PersonelNo.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("Mob", "Mob")
                    .appendQueryParameter("islem", "insert_ertele")
                    .appendQueryParameter("BayiId", "1")
                    .appendQueryParameter("Ad", btnAd.getText().toString())
                    .appendQueryParameter("Soyad", btnSoyad.getText().toString())
                    .appendQueryParameter("Telefon", btnTelefon.getText().toString())
                    .appendQueryParameter("HizmetTalebi", btnHizmet.getText().toString())
                    .appendQueryParameter("BayiKulId", Bilgiler.HizmetPerNo)
                    .appendQueryParameter("Tarih", Tarih)
                    .appendQueryParameter("Saat", Saat)
                    .appendQueryParameter("Aciklama", Aciklama)
                    .appendQueryParameter("UUID",Uuid)
                    .appendQueryParameter("Opsiyon",Opsiyon)
                    .appendQueryParameter("erteleid",RanEditId);
            JSONDATA = builder.build().getEncodedQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The button shows "Gönderiliyor.." until the answer comes.
        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String contentData) {
        try
        {
            JSONObject jsonObject = new JSONObject(contentData);

            JSONArray jsonArray = jsonObject.getJSONArray("DATALIST");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                String Sonuc = jObject.getString("Sonuc");
                String _Mesaj = jObject.getString("Mesaj");

                // Only Sonuc "Ertelendi" counts as success and its OK button finishes; any other
                // value restores the label and shows the server's message while the form stays
                // open.
                if(Sonuc.equals("Ertelendi")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this).create();
                    alertDialog.setTitle("Mesaj");
                    alertDialog.setMessage(_Mesaj);
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Tamam", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {finish();}});
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.show();
                }else{
                    btnErtele.setText("Ertele");
                    AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this).create();
                    alertDialog.setTitle("Mesaj");
                    alertDialog.setMessage(_Mesaj);
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Tamam", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {}});
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.show();
                }

                }

        } catch (JSONException e) {
            e.printStackTrace();
            UyariGoster("Randevunuz ertelenemedi, tekrar deneyiniz");
        }

        // Runs after every reply, including parse failures, so the busy lock at the top is always
        // released.
        btnErtele.setText("Ertele");
            }
        }.execute(JSONADRES+JSONDATA);
    }




    /**
     * Two-step postponement: marks the old record "Ertelendi", then calls RanErteleInsert once per
     * KayitDurum element, so an empty array stops before the insert.
     */
    public void RanErtele(String RanId){

        String JSONADRES = "";
        String JSONDATA ="";

        try {
            JSONADRES = "http://randevu.example/Mobile/Randevu/KulRandevuList.aspx?";
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("islem", "update_durum")
                    .appendQueryParameter("RandevuId",RanId)
                    .appendQueryParameter("Durum","Ertelendi");
            JSONDATA = builder.build().getEncodedQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }


        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String contentData) {
        try
        {
            JSONObject jsonObject = new JSONObject(contentData);

            JSONArray jsonArray = jsonObject.getJSONArray("KayitDurum");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                RanErteleInsert();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
            }
        }.execute(JSONADRES+JSONDATA);

    }

    /**
     * Sends the same parameter set as RanErtele2 with islem insert_ertele, but to Data.aspx, and
     * treats a KayitDurum array in the reply as success.
     */
    public void RanErteleInsert()
    {
        String Aciklama ="";
        if(!btnAciklama.getText().equals("Not")) Aciklama = btnAciklama.getText().toString();
        String Uuid = Bilgiler.CihazUUID;


        String Opsiyon ="";
        if(txtOpsiyon.getText().toString().length()>0)Opsiyon="Opsiyon";



        String JSONADRES = "";
        String JSONDATA ="";

        try {
            JSONADRES = "https://randevu.example/RandevuList/Data/Data.aspx?";
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("Mob", "Mob")
                    .appendQueryParameter("islem", "insert_ertele")
                    .appendQueryParameter("BayiId", "1")
                    .appendQueryParameter("Ad", btnAd.getText().toString())
                    .appendQueryParameter("Soyad", btnSoyad.getText().toString())
                    .appendQueryParameter("Telefon", btnTelefon.getText().toString())
                    .appendQueryParameter("HizmetTalebi", btnHizmet.getText().toString())
                    .appendQueryParameter("BayiKulId", Bilgiler.HizmetPerNo)
                    .appendQueryParameter("Tarih", Tarih)
                    .appendQueryParameter("Saat", Saat)
                    .appendQueryParameter("Aciklama", Aciklama)
                    .appendQueryParameter("UUID",Uuid)
                    .appendQueryParameter("Opsiyon",Opsiyon)
                    .appendQueryParameter("erteleid",RanEditId);
            JSONDATA = builder.build().getEncodedQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }


        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String contentData) {
        try
        {
            // Parse failures here are only logged; no warning is shown to the user.
            JSONObject jsonObject = new JSONObject(contentData);

            JSONArray jsonArray = jsonObject.getJSONArray("KayitDurum");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this).create();
                alertDialog.setTitle("Mesaj");
                alertDialog.setMessage("Randevunuz ertelendi");
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        finish();
                    }});
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
            }
        }.execute(JSONADRES+JSONDATA);
    }

    /**
     * Shows an interim text at once, then posts the chosen service; each Sonuc in the reply
     * replaces the text, so the last row wins, and on a parse failure the interim text stays
     * visible.
     */
    public void HizmetSuresi(){

        txtSure.setVisibility(View.VISIBLE);
        txtSure.setText("DENEME");

        String JSONADRES = "";
        String JSONDATA ="";

        String adres ="";
        JSONObject myObject = new JSONObject();
        try
        {
            myObject.accumulate("islem", "hizmetsuresi");
            myObject.accumulate("Hizmet", btnHizmet.getText().toString());
            adres = myObject.toString();

        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }

                // No trailing question mark here because httpbaglantiPOST receives the body as a
                // separate argument.
                JSONADRES = "http://randevu.example/Mobile/Hizmet/HizmetGrupList.aspx";
                JSONDATA = adres;


        new httpbaglantiPOST(this) {
            @Override
            protected void onPostExecute(String contentData) {
        try
        {

            JSONObject jsonObject = new JSONObject(contentData);
            String Sonuc1;
            JSONArray jsonArray = jsonObject.getJSONArray("hizmetsuresi");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                Sonuc1 = jObject.getString("Sonuc");

                txtSure.setVisibility(View.VISIBLE);
                txtSure.setText(Sonuc1);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
            }
        }.execute(JSONADRES,JSONDATA);
    }

    /**
     * Loads one appointment by id and copies its service, staff, date and time into the captions
     * and fields that later requests read.
     */
    public void RanKayitGetir(String ranId){


        String JSONADRES = "";
        String JSONDATA ="";

                try {
                    JSONADRES = "http://randevu.example/RandevuList/Data/Data.aspx?";
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("islem", "select_kayit")
                            .appendQueryParameter("RandevuId",ranId);
                    JSONDATA = builder.build().getEncodedQuery();
                } catch (Exception e) {
                    e.printStackTrace();
                }




        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String contentData) {
        try
        {

            JSONObject jsonObject = new JSONObject(contentData);

            JSONArray jsonArray = jsonObject.getJSONArray("RandevuList");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                // The staff id is stored both in the shared Bilgiler.HizmetPerNo, read by the
                // postpone builders, and in PersonelNo.
                Bilgiler.HizmetPerNo =jObject.getString("BayiKulId");
                Tarih = jObject.getString("GunTarih");
                Saat = jObject.getString("GunSaat");

                btnHizmet.setText(jObject.getString("HizmetTalebi"));
                btnPersonel.setText(jObject.getString("Personel"));

                btnSaat.setText(jObject.getString("GunTarihSaat"));
                // Kept equal to the btnSaat caption so btnErteleClick can detect that no new time
                // was picked.
                ErteleTarihSaat = jObject.getString("GunTarihSaat");
                PersonelNo = jObject.getString("BayiKulId");

                // An empty note leaves the "Not" caption, which the builders turn back into an
                // empty note.
                if(!jObject.getString("Aciklama").equals(""))
                btnAciklama.setText(jObject.getString("Aciklama"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Placed after the try block so it runs even if parsing failed; on success btnHizmet now
        // holds the loaded service for the payment query.
        OdemeBilgi(RanEditId);
            }
        }.execute(JSONADRES+JSONDATA);

    }

    /**
     * Reads the first row of the local Kullanici table and copies it into the contact captions
     * only when Ad is non-empty, then refreshes payment info; otherwise the "Ad" placeholder stays
     * and Kaydet reports the contact as missing.
     */
    public void KullaniciGetir(){

        String Ad="",Soyad="",Tel=""  ;

        SQLiteDatabase db = buludb.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT * FROM Kullanici", null);
        // On an empty table moveToFirst returns false, and the count check below skips every
        // column read.
        cur.moveToFirst();
        if(cur.getCount()>0){
            Ad = cur.getString(cur.getColumnIndex("Ad"));
            Soyad = cur.getString(cur.getColumnIndex("Soyad"));
            Tel = cur.getString(cur.getColumnIndex("Telefon"));

            if(Ad.length()>0) {
                btnAd.setText(Ad);
                btnSoyad.setText(Soyad);
                btnTelefon.setText(Tel);
                OdemeBilgi(RanEditId);
            }

        }
        cur.close();
    }

    /**
     * The service dialog leaves its result in Bilgiler fields; only a dismiss with ButtonDurum
     * "Tamam" applies it.
     */
    public void HizmetClick(android.view.View v) {

        if(hizmet_sec==null) hizmet_sec = new Hizmet_Sec(this);

        Dialog dialog = hizmet_sec.DialogHizmetSec(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if(Bilgiler.ButtonDurum.equals("Tamam")){
                    // Changing the service resets the time to the "Saat" placeholder, so Kaydet
                    // and btnOdemeClick refuse to send until a new time is picked.
                    btnSaat.setText("Saat");
                    txtSure.setText("Saat");
                    // Matching btnSaat's reset text also makes btnErteleClick refuse until a new
                    // time is picked.
                    ErteleTarihSaat="Saat";
                    btnHizmet.setText(Bilgiler.HizmetSecim);
                    btnPersonel.setText(Bilgiler.HizmetPerAdi);
                    PersonelNo=Bilgiler.HizmetPerNo;
                    HizmetSuresi();
                    OdemeBilgi(RanEditId);
                }

            }

        });

    }

    /**
     * A time can be chosen only after the staff caption changed from its placeholder; the dialog's
     * result comes back through Bilgiler.RanTarih, RanGun, RanSaat and RanOpsiyon.
     */
    public void TercihTarihClick(android.view.View v) {

        if(btnPersonel.getText().equals("Personel")){
            UyariGoster("Hizmet Seçmediniz");
            return;
        }

        if(randevupanel==null) randevupanel = new RandevuPanel(this);

        Dialog dialog = randevupanel.DialogRandevuPanel(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // An empty RanTarih means no time was picked and the form stays unchanged.
                if(!Bilgiler.RanTarih.equals("")){
                    // The caption shows date, day and time separated by spaces, while Tarih and
                    // Saat keep only date and time for requests; with RanTarih "T", RanGun "G" and
                    // RanSaat "S" the caption reads "T G S".
                    btnSaat.setText(Bilgiler.RanTarih + " " + Bilgiler.RanGun + " " + Bilgiler.RanSaat);
                    // A non-empty option text later turns into the "Opsiyon" flag in requests.
                    txtOpsiyon.setText(Bilgiler.RanOpsiyon);
                    Tarih=Bilgiler.RanTarih;
                    Saat=Bilgiler.RanSaat;

                }

            }

        });

    }

    /**
     * Passes the current caption, possibly "Not", into the dialog through strAciklama; unlike the
     * other listeners this one applies the result on every dismiss.
     */
    public void RandevuAciklamaClick(android.view.View v) {

        if(aciklama==null) aciklama = new Aciklama(this);

        aciklama.strAciklama=btnAciklama.getText().toString();

        Dialog dialog = aciklama.DialogAciklama(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // An empty note restores the "Not" placeholder, which the builders map back to an
                // empty note.
                if(Bilgiler.RandevuAciklama.equals(""))btnAciklama.setText("Not");
                else btnAciklama.setText(Bilgiler.RandevuAciklama);

            }

        });
    }

    protected void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's current state instead of only hiding it.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }



    /**
     * After a dismiss with "Tamam" the captions are reloaded from the Kullanici table, not taken
     * from the dialog directly.
     */
    public void AdSoyadTelClick(android.view.View v) {

        if(adsoyadtel==null) adsoyadtel = new AdSoyadTel(this);

        Dialog dialog = adsoyadtel.DialogAdSoyadTel(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if(Bilgiler.ButtonDurum.equals("Tamam")){
                    KullaniciGetir();
                    // KullaniciGetir has already called OdemeBilgi when a name is stored, so the
                    // payment query can run twice here.
                    OdemeBilgi(RanEditId);
                }

            }

        });
    }

    public void KlavyeGizle(){



        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Entry point of the send button: the same validation order as btnOdemeClick, then the actual
     * send starts 2000 ms later.
     */
    public void Kaydet(android.view.View v) {

        if(Durum==1) return;

        if(btnHizmet.getText().equals("Hizmet")){
            UyariGoster("Hizmet Seçmediniz");
            return;
        }else if(btnPersonel.getText().equals("Personel")){
            UyariGoster("Personel Seçmediniz");
            return;
        }else if(btnSaat.getText().equals("Saat")){
            UyariGoster("Saat Seçmediniz");
            return;
        }else if(btnAd.getText().equals("Ad")){
            UyariGoster("Ad,Soyad,Telefon Girmediniz");
            return;
        }

        // The lock and busy label are set before the delay, so taps during the wait and the
        // request return at the top.
        Durum=1;
        btnGonder.setText("Gönderiliyor");

        final Handler handler = new Handler();
        // The Handler is created on the thread handling the click, so Gonder runs later on that
        // same thread's message queue.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Gonder();
            }
        }, 2000);

    }


    /**
     * Sends a new appointment as a GET query with islem insert and no erteleid; a non-empty
     * KayitDurum array counts as success.
     */
    public void Gonder(){


        String Aciklama ="";
        if(!btnAciklama.getText().equals("Not")) Aciklama = btnAciklama.getText().toString();
        String Uuid = Bilgiler.CihazUUID;


        String Opsiyon ="";
        if(txtOpsiyon.getText().toString().length()>0)Opsiyon="Opsiyon";


        String JSONADRES = "";
        String JSONDATA ="";

                try {
                    JSONADRES = "https://randevu.example/RandevuList/Data/Data.aspx?";
                    Uri.Builder builder = new Uri.Builder().appendQueryParameter("Mob", "Mob")
                            .appendQueryParameter("islem", "insert")
                            .appendQueryParameter("BayiId", "1")
                            .appendQueryParameter("Ad", btnAd.getText().toString())
                            .appendQueryParameter("Soyad", btnSoyad.getText().toString())
                            .appendQueryParameter("Telefon", btnTelefon.getText().toString())
                            .appendQueryParameter("HizmetTalebi", btnHizmet.getText().toString())
                            .appendQueryParameter("BayiKulId", Bilgiler.HizmetPerNo)
                            .appendQueryParameter("Tarih", Tarih)
                            .appendQueryParameter("Saat", Saat)
                            .appendQueryParameter("Aciklama", Aciklama)
                            .appendQueryParameter("UUID",Uuid)
                            .appendQueryParameter("Opsiyon",Opsiyon);
                    JSONDATA = builder.build().getEncodedQuery();
                } catch (Exception e) {
                    e.printStackTrace();
                }

        new httpbaglanti(this) {
            @Override
            protected void onPostExecute(String contentData) {
        try
        {

            JSONObject jsonObject = new JSONObject(contentData);

            JSONArray jsonArray = jsonObject.getJSONArray("KayitDurum");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                // The result is discarded, but the call still throws if an element is not an
                // object, which sends control to the failure branch.
                jsonArray.getJSONObject(i);

                // Durum stays 1 on success, so the form cannot be resent while this dialog waits
                // to finish the activity.
                AlertDialog alertDialog = new AlertDialog.Builder(RandevuFormu.this).create();
                alertDialog.setTitle("Mesaj");
                alertDialog.setMessage("Randevu talebiniz alındaı. En kısa sürede randevu onay bilgisi gönderilecek");
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Tamam", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                       finish();
                    }});
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.show();

            }
            // An empty list: the slot was taken meanwhile, so another one can be chosen and sent.
            if (jsonArray.length()==0) {
                Durum=0;
                btnGonder.setText("Gönder");
                UyariGoster("Seçtiğiniz saat dolu, başka bir saat seçiniz");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure releases the lock and restores the label so the user can try again.
            Durum=0;
            btnGonder.setText("Gönder");
            UyariGoster("Randevu talebiniz gönderilemedi, tekrar deneyiniz");
        }
            }
        }.execute(JSONADRES+JSONDATA);

    }

    /**
     * Closes the form without sending anything.
     */
    public void RandevuFormuGeriClick(View view) {finish();}

    public void UyariGoster(String strMsj)
    {
        // A null listener on the positive button simply dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Uyarı")
                .setMessage(strMsj)
                .setPositiveButton("Tamam",null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }




}
