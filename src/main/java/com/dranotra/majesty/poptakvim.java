/*
 * Shows a title-less Dialog holding only a DatePicker set to today. The first date change writes
 * the day into the shared Bilgiler field and dismisses the dialog. The dialog is kept in a public
 * field so callers can reach it.
 */
package com.dranotra.majesty;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Calendar dialog. A picked day goes into Bilgiler.TakvimTarih as dd.MM.yyyy and closes the
 * dialog; the caller reads it on dismiss.
 */
public class poptakvim {
    public Dialog dialog;
    Context c1;

    public poptakvim(Context context){
        c1=context;
    }

    public Dialog DialogPopTakvim(Context context) {
        dialog = new Dialog(c1);
        // requestWindowFeature must come before content is set, which is why it precedes
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DatePicker takvim = new DatePicker(c1);
        Calendar cal = Calendar.getInstance();
        // Calendar months and DatePicker.init months are both zero-based, so the current month
        // passes through unchanged.
        takvim.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // There is no confirm button: any single change picks the date and closes the
                // dialog.
                Calendar secilen = Calendar.getInstance();
                // set keeps the current time of day; only the date part is formatted.
                secilen.set(year, monthOfYear, dayOfMonth);
                // monthOfYear 2 with dayOfMonth 5 prints as "05.03." before the year, because the
                // pattern shows months one-based.
                Bilgiler.TakvimTarih = new SimpleDateFormat("dd.MM.yyyy").format(secilen.getTime());
                dialog.dismiss();
            }
        });
        dialog.setContentView(takvim);
        dialog.show();
        return dialog;
    }
}
