/*
 * Collects the user's first name, surname and phone in a dialog, prefilled from the first row of
 * the local Kullanici table. On confirm it checks the fields in order, writes them locally through
 * BulutDB.KullaniciUpdate, and sends them with the device UUID to a web service in the background.
 * Cancel only records "İptal" in Bilgiler.ButtonDurum. Warnings go through UyariGoster, which is
 * called both from the confirm handler and from the request's completion callback.
 */
package com.dranotra.majesty;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class AdSoyadTel {
   public Dialog dialog;
   Context c1;
   Button button2;
   Button button3;
   EditText txtAd,txtSoyad,txtTelefon,txtTelefon2;
   Bilgiler bilgiler;
   BulutDB buludb;

   public AdSoyadTel(Context context){
       c1=context;
   }

	/**
	 * The BulutDB helper is created once per instance and reused on later calls. KullaniciGetir
	 * must run after the EditText lookups, since it writes into those fields.
	 */
	public Dialog DialogAdSoyadTel(Context context) {
		dialog = new Dialog(c1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.adsoyadtel);
        
        if(buludb==null)
        {
        	buludb=new BulutDB(c1);
        }
        
    	button2 = (Button)dialog.findViewById(R.id.button2);
    	button3 = (Button)dialog.findViewById(R.id.button3);
    	txtAd = (EditText)dialog.findViewById(R.id.txtAd);
    	txtSoyad = (EditText)dialog.findViewById(R.id.txtSoyad);
    	txtTelefon = (EditText)dialog.findViewById(R.id.txtTelefon);
    	
    	// setFilters replaces any filters already on these fields with AllCaps, so text typed in
    	// any case is stored and sent upper-case.
    	txtAd.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
    	txtSoyad.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
    	txtTelefon.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        
    	KullaniciGetir();
    	
    	button3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, so each tap shows at most
				// one warning and the dialog stays open until all pass. A phone entry of 10
				// characters after trimming fails the last check; 11 or more passes.
				if(txtAd.getText().toString().trim().length()==0){
					UyariGoster("Ad Girmediniz");
				}else if(txtSoyad.getText().toString().trim().length()==0){
					UyariGoster("Soyad Girmediniz");
				}else if(txtTelefon.getText().toString().trim().length()==0){
					UyariGoster("Telefon Girmediniz");
				}else if(txtTelefon.getText().toString().trim().length()<11){
					UyariGoster("Telefon No Eksik Girdiniz.0 Kullanarak Giriniz");
				}else{
					Bilgiler.ButtonDurum="Tamam";
					buludb.KullaniciUpdate(txtTelefon.getText().toString(), txtAd.getText().toString(), txtSoyad.getText().toString());
					// The local update runs before the web call, so the local row is kept even if
					// the request fails. KulKayit only starts the request, so the dialog closes at
					// once, and a failed send is told in a warning after it.
					KulKayit();
			    	dialog.dismiss();
				}
			}
		});
    	
    	button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bilgiler.ButtonDurum="İptal";
		    	dialog.dismiss();
			}
		});
        
    	dialog.show();
        return dialog;
	}
	
	protected void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager)c1.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
    /**
     * Reads only the first row. With an empty table the fields stay blank and the phone field
     * stays editable. Columns are looked up by name, so their order in the table does not matter.
     */
    public void KullaniciGetir(){
    	String selectQuery ="SELECT * FROM Kullanici";
    	SQLiteDatabase db = buludb.getReadableDatabase();
    	Cursor c=db.rawQuery(selectQuery, null);
    	c.moveToFirst();
    	if(c.getCount()>0){
    		txtAd.setText(c.getString(c.getColumnIndex("Ad")));
    		txtSoyad.setText(c.getString(c.getColumnIndex("Soyad")));
    		txtTelefon.setText(c.getString(c.getColumnIndex("Telefon")));
    		// a stored phone number can no longer be edited
    		if(txtTelefon.getText().toString().length()>0)
    		{
    			txtTelefon.setEnabled(false);
    		}
    	}
    	c.close();
    }
    
    public void KulKayit(){
        String UUID= Bilgiler.CihazUUID;
        // The anonymous subclass handles the reply on completion: an empty response string counts
        // as a failed send and is shown as a warning.
        httpbaglanti httpbaglanti=new httpbaglanti(c1) {
        	@Override
        	protected void onPostExecute(String data) {
        		if (data.equals("")) UyariGoster("Bilgileriniz gönderilemedi, tekrar deneyiniz");
        	}
        };
        	// Uri.Builder percent-encodes each value, so names with spaces or Turkish letters
        	// arrive intact. Enlem and Boylam are sent as empty values.
        	String ilk = "https://service.example/UyeList/Data/Data.aspx?";
        	Uri.Builder builder = new Uri.Builder()
        			.appendQueryParameter("islem", "insert_mob")
    				.appendQueryParameter("Ad", txtAd.getText().toString())
    				.appendQueryParameter("Soyad", txtSoyad.getText().toString())
        			.appendQueryParameter("Telefon", txtTelefon.getText().toString())
        			.appendQueryParameter("UUID", UUID)
        			.appendQueryParameter("Enlem", "")
        			.appendQueryParameter("Boylam", "");
        	String param = builder.build().getEncodedQuery();
        	httpbaglanti.execute(ilk + param);
    }
	
	/**
	 * Builds the alert on c1 rather than on the input dialog, so a warning can still appear after
	 * that dialog has been dismissed. The button only closes the alert.
	 */
	public void UyariGoster(String text){
		AlertDialog.Builder dialog = new AlertDialog.Builder(c1)
		.setTitle("Uyarı")
		.setMessage(text)
		.setPositiveButton("Tamam", null)
		.setIcon(android.R.drawable.ic_dialog_alert);

		dialog.show();
	    
	}
}
