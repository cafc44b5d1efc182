/*
 * Shows a title-less dialog with a transparent background where the user edits a note, prefilled
 * from strAciklama. The confirm button copies the text into Bilgiler.RandevuAciklama. Both buttons
 * record which one closed the dialog in Bilgiler.ButtonDurum, hide the soft keyboard and dismiss.
 */
package com.dranotra.majesty;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class Aciklama {
   public Dialog dialog;
   Context c1;
   Bilgiler bilgiler;
   Button button2;
   Button button3;
   EditText editAciklama;
   public String strAciklama;

   public Aciklama(Context context){
       c1=context;
   }

	/**
	 * strAciklama must be set before this call, because a null value throws at the equals check.
	 * The placeholder "Not" is shown as an empty field, so that text never appears in the box.
	 */
	public Dialog DialogAciklama(Context context) {
		dialog = new Dialog(c1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.aciklama);
        
    	button2 = (Button)dialog.findViewById(R.id.button2);
    	button3 = (Button)dialog.findViewById(R.id.button3);
    	editAciklama = (EditText)dialog.findViewById(R.id.editAciklama);
    	if(strAciklama.equals("Not")){
    		editAciklama.setText("");
    	}else{
    		editAciklama.setText(strAciklama);
    	}
        
    	button3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bilgiler.ButtonDurum="Tamam";
				Bilgiler.RandevuAciklama=editAciklama.getText().toString();
				hideSoftKeyboard();
		    	dialog.dismiss();
			}
		});
    	
    	button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bilgiler.ButtonDurum="İptal";
				hideSoftKeyboard();
		    	dialog.dismiss();
			}
		});
        
    	dialog.show();
        return dialog;
	}
	
	/**
	 * Toggles only when the input method manager reports an active view, so the call is skipped
	 * when no field holds input.
	 */
	protected void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager)c1.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
 
}
