/*
 * Shows a dialog for picking an appointment day and time slot for the service and staff held in
 * Bilgiler. DialogRandevuPanel builds the views and starts at today. Every date change, whether by
 * the previous and next buttons or the popup calendar, sets Tarih and calls TarihGoster, which
 * fills the day labels and then SaatDoldur, SaatDoldur2 and an httpbaglanti request reload the
 * slot list into items. Adapter_Saat turns items into coloured buttons, and tapping one stores the
 * pick in PanelGun, PanelSaat and PanelTarih. Tamam copies the pick into static Bilgiler fields
 * for the caller to read after dismissal, and Vazgec empties them.
 */
package com.dranotra.majesty;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandevuPanel {
    public Dialog dialog;
    Context context;
    Button textTamam, textVazgec;
    TextView textOpsiyon, textSecim;
    ProgressDialog progress;

    /**
     * The current pick: set by a slot tap, copied to Bilgiler by TamamListener, and PanelTarih is
     * emptied again when the shown date is in the past.
     */
    String PanelTarih="";
    String PanelSaat="";
    String PanelGun="";

    /**
     * Hex strings turned into colours by Color.parseColor in Adapter_Saat.getView.
     */
    String DoluRenk="#D9534F";
    String BosRenk="#5CB85C";
    String BosSecimRenk="#419641";
    String OpsiyonRenk="#FEA500";
    String DoluSecimRenk="#D9534F";

    String BeyazRenk="#ffffff";
    String SiyahRenk="#010101";

    TextView textGun, textGunSayi, texttarih;

    GridView gridview;
    Adapter_Saat adaptersaat;
    private SaatItem saatitem;
    private List<SaatItem> items;

    SimpleDateFormat formatTarih, formatSaat;
    String TarihS;
    Button btnOnceki, btnSonraki;
    /**
     * The date on screen; each way of changing it replaces this value and then calls TarihGoster.
     */
    Date Tarih;

    private int previousSelectedPosition = -1;

    Bilgiler bilgiler;

    TextView txtTatilAciklama;

    poptakvim Poptakvim;

    public RandevuPanel(Context context) {
        this.context = context;
    }

    public Dialog DialogRandevuPanel(Context context) {
        // The result fields are emptied first, so a dialog closed without Tamam, for example by
        // the back key, leaves them as empty strings.
        Bilgiler.RanGun="";
        Bilgiler.RanSaat="";
        Bilgiler.RanTarih="";
        // items is created before the adapter, which reads it through the outer instance for
        // counts and rows.
        items = new ArrayList<>();
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.randevupanel);

        adaptersaat = new Adapter_Saat(this.context);

        gridview = (GridView) dialog.findViewById(R.id.gridView);
        gridview.setAdapter(adaptersaat);

        txtTatilAciklama = (TextView) dialog.findViewById(R.id.txtTatilAciklama);

        textSecim = (TextView) dialog.findViewById(R.id.textSecim);
        textOpsiyon = (TextView) dialog.findViewById(R.id.textOpsiyon);

        textVazgec = (Button) dialog.findViewById(R.id.textVazgec);
        textTamam = (Button) dialog.findViewById(R.id.textTamam);
        textVazgec.setOnClickListener(VazgecListener);
        textTamam.setOnClickListener(TamamListener);

        textGun = (TextView) dialog.findViewById(R.id.textGun);
        textGunSayi = (TextView) dialog.findViewById(R.id.textGunSayi);
        texttarih = (TextView) dialog.findViewById(R.id.textTarih);

        textGun.setOnClickListener(popTarihClick);
        textGunSayi.setOnClickListener(popTarihClick);
        texttarih.setOnClickListener(popTarihClick);

        btnOnceki = (Button) dialog.findViewById(R.id.btnOnceki);
        btnSonraki = (Button) dialog.findViewById(R.id.btnSonraki);

        btnOnceki.setOnClickListener(GeriListener);
        btnSonraki.setOnClickListener(IleriListener);

        // The dialog is shown before TarihGoster, so the progress dialog that SaatDoldur opens
        // appears on top of it.
        dialog.show();

        Tarih = new Date();
        TarihGoster();

        return dialog;
    }

    public View.OnClickListener TamamListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // textSecim is filled only by tapping an Açık or Opsiyon slot and is emptied by
            // SaatDoldur2 and by Kapalı taps, so a date change without a new tap counts as no
            // selection.
            if (textSecim.getText().length()==0){
                UyariGoster("Randevu Saati Seçmediniz");
            } else {
                Bilgiler.RanGun=PanelGun;
                Bilgiler.RanSaat=PanelSaat;
                Bilgiler.RanTarih=PanelTarih;
                // This is "30 dk Bekleme Opsiyonlu" for an Opsiyon slot and empty for an Açık
                // slot.
                Bilgiler.RanOpsiyon=textOpsiyon.getText().toString();
                dialog.dismiss();

            }
        }
    };

    public View.OnClickListener VazgecListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bilgiler.RanGun="";
            Bilgiler.RanSaat="";
            Bilgiler.RanTarih="";
            dialog.dismiss();
        }
    };

    public View.OnClickListener myButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    public View.OnClickListener IleriListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TarihIleriGeri("ileri");
        }
    };

    public View.OnClickListener GeriListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TarihIleriGeri("geri");
        }
    };

    public View.OnClickListener popTarihClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            poptakvimClick();
        }
    };

    public void poptakvimClick (){
        // One popup calendar is kept and reused on later opens.
        if (Poptakvim==null) {
            Poptakvim = new poptakvim(context);
        }

        Dialog pTakvim = Poptakvim.DialogPopTakvim(context);

        // Emptied before the popup can close, so on dismissal an empty value means no date was
        // chosen there and the panel stays on its date.
        Bilgiler.TakvimTarih="";

        pTakvim.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Bilgiler.TakvimTarih.equals("")==false) {
                    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
                    try {
                        // The popup's value is read as dd.MM.yyyy; if parsing fails, Tarih keeps
                        // its old value but the slots are still reloaded.
                        Tarih = format.parse(Bilgiler.TakvimTarih);
                    } catch (ParseException e) {
                    }

                    TarihGoster();
                }
            }
        });

    }

    // Whole calendar days from unXtime1 to unXtime2, ignoring the time of day
    private static int findDaysDiff(long unXtime1, long unXtime2)
    {
        Calendar xCal1 = Calendar.getInstance ();
        xCal1.setTimeInMillis ( unXtime1 );
        xCal1.set(Calendar.HOUR_OF_DAY, 0);
        xCal1.set(Calendar.MINUTE, 0);
        xCal1.set(Calendar.SECOND, 0);
        xCal1.set(Calendar.MILLISECOND, 0);

        Calendar xCal2 = Calendar.getInstance ();
        xCal2.setTimeInMillis ( unXtime2 );
        xCal2.set(Calendar.HOUR_OF_DAY, 0);
        xCal2.set(Calendar.MINUTE, 0);
        xCal2.set(Calendar.SECOND, 0);
        xCal2.set(Calendar.MILLISECOND, 0);

        final int MILLI_TO_DAY = 1000 * 60 * 60 * 24;
        // Both times are first moved to local midnight, so only the dates count. For example,
        // 10.03 at 23:00 to 12.03 at 01:00 gives 2, not 1.
        // Rounded, as a day across a daylight saving change is an hour shorter or longer.
        return (int) Math.round( ( xCal2.getTimeInMillis() - xCal1.getTimeInMillis() ) / (double) MILLI_TO_DAY );
    }



    /**
     * Both the day text and the slot list come from Tarih, so Tarih must be set before this is
     * called.
     */
    public void TarihGoster() {
        formatTarih = new SimpleDateFormat("dd.MM.yyyy");
        formatSaat = new SimpleDateFormat("HH:MM");

        TarihS=formatTarih.format(Tarih);
        // This dd.MM.yyyy text is later sent as the Tarih query parameter and reused in the
        // selection text.
        texttarih.setText(TarihS);

        PanelTarih=TarihS;

        Calendar cal = Calendar.getInstance();
        cal.setTime(Tarih);
        // Calendar's day-of-week constant picks the Turkish day name shown and stored in PanelGun.
        int this_day = cal.get(Calendar.DAY_OF_WEEK);

        if (this_day==Calendar.MONDAY) {
            textGun.setText("Pazartesi");
            PanelGun="Pazartesi";
        }

        if (this_day==Calendar.TUESDAY) {
            textGun.setText("Salı");
            PanelGun="Salı";
        }

        if (this_day==Calendar.WEDNESDAY) {
            textGun.setText("Çarşamba");
            PanelGun="Çarşamba";
        }

        if (this_day==Calendar.THURSDAY) {
            textGun.setText("Perşembe");
            PanelGun="Perşembe";
        }

        if (this_day==Calendar.FRIDAY) {
            textGun.setText("Cuma");
            PanelGun="Cuma";
        }

        if (this_day==Calendar.SATURDAY) {
            textGun.setText("Cumartesi");
            PanelGun="Cumartesi";
        }

        if (this_day==Calendar.SUNDAY) {
            textGun.setText("Pazar");
            PanelGun="Pazar";
        }

        Date selectedDate = Tarih;

        Date datesimdi = new Date();
        int gunfarkForToday=-1;

        try {
            // Formatting and then parsing drops the time, leaving today at local midnight.
            datesimdi = formatTarih.parse(formatTarih.format(new Date()));

            long unXtime1 = selectedDate.getTime();
            long unXtime2 = datesimdi.getTime();

            Calendar xCal1 = Calendar.getInstance ();
            xCal1.setTime ( datesimdi );

            Calendar xCal2 = Calendar.getInstance ();
            xCal2.setTime ( selectedDate );
            xCal2.set(Calendar.YEAR, xCal1.get(Calendar.YEAR));

            gunfarkForToday = xCal2.get(Calendar.DAY_OF_YEAR) - xCal1.get(Calendar.DAY_OF_YEAR);

            // This result replaces the day-of-year difference computed just above. Today 10.03 and
            // a selected date of 12.03 give 2, shown as "2 Gün Sonra"; a past date gives a
            // negative number and an empty label.
            gunfarkForToday=findDaysDiff(unXtime2,unXtime1);
        } catch (Exception e){}

        // Today is at midnight, so the current day is never counted as past: Tarih from new Date()
        // is later in the day, and a date from the calendar is equal, not after.
        if (datesimdi.after(selectedDate)){
            // Past day - no valid date for an appointment
            PanelTarih="";
        }

        String gunfarkstr = "";

        if (gunfarkForToday==1) {
            gunfarkstr = "Yarın";
        }

        if (gunfarkForToday==0) {
            gunfarkstr = "Bugün";
        }

        if (gunfarkForToday>1) {
            gunfarkstr= gunfarkForToday + " Gün Sonra";
        }

        textGunSayi.setText(gunfarkstr);

        SaatDoldur();
    }

    /**
     * "ileri" moves one day forward, "geri" one day back, and any other string changes nothing.
     * Calendar.add rolls over months and years, so 31.12 plus one day gives 01.01 of the next
     * year.
     */
    public void TarihIleriGeri(String gidisyon) {
        Calendar cal;

        if (gidisyon.equals("ileri")) {
            cal = Calendar.getInstance();
            cal.setTime(Tarih);
            cal.add(Calendar.DATE, 1);

            Tarih = cal.getTime();

            TarihGoster();
        }

        if (gidisyon.equals("geri")) {
            cal = Calendar.getInstance();
            cal.setTime(Tarih);
            cal.add(Calendar.DATE, -1);

            Tarih= cal.getTime();

            TarihGoster();
        }
    }

    public void SaatDoldur() {
        // Each call opens a new progress dialog, which the request callback in SaatDoldur2
        // dismisses.
        progress = ProgressDialog.show(context, "", "Yükleniyor", true);
        progress.show();

        final Handler handler = new Handler();

        class MyRunnable implements Runnable {
            public void run() {
                SaatDoldur2();
            }
        }

        // The 200 ms delay lets the progress dialog draw before SaatDoldur2 sends the request. The
        // Handler is bound to the calling thread, so SaatDoldur2 runs there and may touch views.
        handler.postDelayed(new MyRunnable(), 200);
    }

    public void SaatDoldur2() {
        // The old slots and the selection text are cleared before the request, so nothing from the
        // previous date can be picked while loading.
        items.clear();
        adaptersaat.notifyDataSetChanged();
        textSecim.setText("");
        textOpsiyon.setText("");

        String LinkS;

        // Uri.Builder encodes the date text and the two Bilgiler values; getEncodedQuery returns
        // them joined without a leading question mark.
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("Tarih", texttarih.getText().toString())
                .appendQueryParameter("BayiKulId", Bilgiler.HizmetPerNo)
                .appendQueryParameter("GelenHizmet", Bilgiler.HizmetSecim);
        String query = builder.build().getEncodedQuery();
        LinkS= "https://randevu.example/DataList/RanSaatList2.aspx?" + query;

        new httpbaglanti(context) {
            @Override
            protected void onPostExecute(String obj1) {
        try {
            // httpbaglanti returns "" on any failure, and new JSONObject("") throws JSONException.
            // In that case the list, emptied and shown empty above, stays empty.
            JSONObject jsnobject = new JSONObject(obj1);
            JSONArray jsonArray = jsnobject.getJSONArray("RANSAATLIST");

            // With an empty array, the holiday text and grid keep the visibility set for the
            // previous date.
            if (jsonArray.length()>0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject explrObject = jsonArray.getJSONObject(i);

                    // This is checked per slot, so the last slot in the array decides whether the
                    // holiday text or the grid is shown; slots are added to items either way.
                    if (explrObject.getString("TatilAciklama").length()>0) {
                        txtTatilAciklama.setText(explrObject.getString("TatilAciklama"));
                        txtTatilAciklama.setVisibility(View.VISIBLE);
                        gridview.setVisibility(View.GONE);
                    } else {
                        txtTatilAciklama.setVisibility(View.GONE);
                        gridview.setVisibility(View.VISIBLE);
                    }

                    saatitem = new SaatItem();
                    saatitem.RanDurum=explrObject.getString("RanDurum");
                    saatitem.Tarih=explrObject.getString("Tarih");
                    saatitem.saat = explrObject.getString("saat");
                    saatitem.Gun=explrObject.getString("Gun");
                    saatitem.HaftaGunu=explrObject.getString("HaftaGunu");
                    // Nothing is selected on arrival; MyOnClickListener sets Secim to 1 on the
                    // tapped slot.
                    saatitem.Secim=0;

                    items.add(saatitem);
                }

            }

            adaptersaat.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after a caught exception too, so the progress dialog closes when the request or
        // its parsing fails. httpbaglanti has a progress field of its own, hence RandevuPanel.this.
        RandevuPanel.this.progress.dismiss();
            }
        }.execute(LinkS);
    }

    /**
     * Shows a warning dialog whose only button closes it.
     */
    public void UyariGoster(String mesaj){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);

        builder.setTitle("Uyarı")
                .setMessage(mesaj)
                .setPositiveButton("Tamam", null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * A click handler for one slot button, which changes the selection held in items and the Panel
     * fields.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private final int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The index comes from the view id, which getView resets on every bind. The position
            // stored at construction would be stale, as a recycled button keeps the listener made
            // for its first row.
            int k = v.getId();
            SaatItem secilen = items.get(k);

            // A Kapalı slot clears the selection text, so Tamam will warn; the Panel fields keep
            // their earlier values.
            if (secilen.RanDurum.equals("Kapalı")) {
                textSecim.setText("");
                textOpsiyon.setText("");
            }

            if (secilen.RanDurum.equals("Açık")) {
                PanelGun=textGun.getText().toString();
                PanelSaat=secilen.saat;
                PanelTarih=texttarih.getText().toString();
                textSecim.setText(texttarih.getText().toString() + " " + textGun.getText().toString() + " " + secilen.saat);
                textOpsiyon.setText("");
            }

            if (secilen.RanDurum.equals("Opsiyon")) {
                PanelGun=textGun.getText().toString();
                PanelSaat=secilen.saat;
                PanelTarih=texttarih.getText().toString();
                textSecim.setText(texttarih.getText().toString() + " " + textGun.getText().toString() + " " + secilen.saat);
                textOpsiyon.setText("30 dk Bekleme Opsiyonlu");
            }

            // All marks are reset first, so only one slot has Secim 1; invalidateViews then
            // redraws every button to update the colours.
            for (int a=0; a<items.size(); a++) {
                SaatItem item = items.get(a);
                item.Secim=0;
            }

            secilen.Secim=1;

            gridview.invalidateViews();
        }
    }

    /**
     * Adapter that draws each entry of items as a button. getItem and getItemId return
     * placeholders, because taps go through each button's own listener rather than the GridView.
     */
    public class Adapter_Saat extends BaseAdapter {
        Context mcontext;

        public Adapter_Saat(Context context) {
            mcontext = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Button button;

            // The row is looked up from items on every bind, so data changes show after
            // notifyDataSetChanged or invalidateViews.
            SaatItem item = items.get(position);

            if (convertView == null) {
                // Buttons are created in code with wrap_content size.
                button = new Button(mcontext);

                button.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                button.setOnClickListener(new MyOnClickListener(position));
            } else {
                button = (Button) convertView;
            }

            button.setText(item.saat);
            button.setTextColor(Color.WHITE);

            //Duruma göre renklendirme
            if (item.RanDurum.equals("Kapalı")) {
                button.setBackgroundColor(Color.parseColor(DoluRenk));
            }

            // Only Açık slots change colour when selected; a selected Opsiyon slot keeps the plain
            // option colour.
            if (item.RanDurum.equals("Açık")) {
                if (item.Secim == 1) {
                    button.setBackgroundColor(Color.parseColor(BosSecimRenk));
                } else {
                    button.setBackgroundColor(Color.parseColor(BosRenk));
                }
            }

            if (item.RanDurum.equals("Opsiyon")) {
                button.setBackgroundColor(Color.parseColor(OpsiyonRenk));
            }

            // The id holds the item index read back by MyOnClickListener
            button.setId(position);

            return button;
        }
    }

    /**
     * One time slot parsed from the RANSAATLIST array. RanDurum is compared against "Kapalı",
     * "Açık" and "Opsiyon" by the click handler and adapter, and Secim is 1 only for the selected
     * slot.
     */
    private static class SaatItem {
        String RanDurum;
        String Tarih;
        String Gun;
        String HaftaGunu;
        String saat;
        int Secim;
    }
}
