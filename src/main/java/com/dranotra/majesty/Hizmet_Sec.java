/*
 * Shows a dialog in which the user picks services from a list of groups sent by the server, each
 * group expanding into checkable entries, and leaves the choice in fields of bilgiler.
 * DialogHizmetSec builds and shows the dialog, has Yukle bind a HizmetGrupAdapter to the shared
 * items list, and shows a progress dialog. Once the dialog is on screen, HizmetDoldur requests the
 * groups through httpbaglanti and parses the reply into GroupItem and ChildItem objects in that
 * same list. Ticking a box rewrites bilgiler.HizmetSecim, HizmetPerNo and HizmetPerAdi. The OK
 * button closes the dialog only when HizmetSecim is not empty and sets ButtonDurum to Tamam; the
 * other button sets İptal.
 */
package com.dranotra.majesty;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hizmet_Sec {
    public Dialog dialog;
    List<AdapterHizmet.HizmetKayit> HizmetListe;
    AdapterHizmet Hizmetadaptor;
    Button button3;
    Button button2;
    /**
     * The group being filled while HizmetDoldur walks the JSON rows; it lasts across loop passes,
     * so each service row attaches to the latest group.
     */
    private GroupItem grpitem;
    ListView listViewHizmet;
    private HizmetGrupAdapter adapter;
    private AnimatedExpandableListView listView;
    ProgressDialog pd;
    Context c1;
    /**
     * Created in DialogHizmetSec and handed to the adapter by reference, so HizmetDoldur clears
     * and refills this same list rather than replacing it.
     */
    private List<GroupItem> items;
    /**
     * Number of group rows in the last reply; when it is 1, the only group is opened
     * automatically.
     */
    private int grpsayisi;
    Bilgiler bilgiler;
    /**
     * One group row and its service children; resimadi names the image that getGroupView loads.
     */
    private static class GroupItem {
        String title;
        String value;
        String aciklama;
        String resimadi;
        Bitmap resimbmp;
        ImageView resim;
        List<ChildItem> items = new ArrayList<ChildItem>();
    }

    /**
     * chkdurum holds the checkbox state so it survives view reuse; Ucret holds the formatted price
     * text, and PersonelNo is filled from the row's GrupId.
     */
    private static class ChildItem {
        String title;
        String value;
        String hint;
        String PersonelNo;
        String PersonelAdi;
        boolean chkdurum;
        String Ucret;
    }

    private static class ChildHolder {
        CheckBox title;
        TextView hint;
        TextView Fiyat;
    }

    private static class GroupHolder {
        TextView title;
        TextView aciklama;
        ImageView resim;
    }
    /**
     * c1 is the context used for the dialog, the warnings and image loading.
     */
    public Hizmet_Sec(Context c)
    {
        c1=c;
    }
    /**
     * Returns a dialog that is already showing, with a progress dialog on top; the selection is
     * final only after one of the buttons dismisses it.
     */
    public Dialog DialogHizmetSec(Context context) {


        dialog = new Dialog(c1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.hizmet_sec);

        button3 = (Button) dialog.findViewById(R.id.button3);
        button2 = (Button) dialog.findViewById(R.id.button2);
        // items has to exist before Yukle, which hands this list to the adapter.
        items = new ArrayList<GroupItem>();
        Yukle();
        button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty HizmetSecim keeps the dialog open and shows a warning. HizmetDoldur
                // resets it on every load, so at least one box must be ticked after the list
                // arrives.
                if(bilgiler.HizmetSecim.equals(""))
                {
                    UyariGoster("Seçim Yapmadiniz");

                }
                else
                {
                    bilgiler.ButtonDurum="Tamam";
                    dialog.dismiss();
                }
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                bilgiler.ButtonDurum="İptal";
                dialog.dismiss();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Posting it with a delay lets the dialog and the progress dialog draw first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HizmetDoldur();
                    }
                }, 500);
            }
        });
        dialog.show();

        // pd must be created before the delayed HizmetDoldur runs, because HizmetDoldur's answer
        // cancels pd.
        pd = new ProgressDialog(dialog.getContext());
        pd.setMessage("Yükleniyor");
        pd.show();
        return dialog;
    }

    /**
     * Takes the adapter context and the list view from dialog, so it can run only after
     * DialogHizmetSec has created the dialog.
     */
    public void Yukle()
    {
        adapter = new HizmetGrupAdapter(dialog.getContext());
        adapter.setData(items);

        listView = (AnimatedExpandableListView) dialog.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // Only one group is kept open at a time
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 means no group has been opened yet. Example: expanding group 2 and then group 0
            // collapses group 2.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    listView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });


        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int
                    groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so the list's own expand toggle does not also
                // run alongside the animated one.
                return true;
            }

        });

    }

    public void UyariGoster(String MesajIcerik)
    {
        AlertDialog.Builder builder =  new AlertDialog.Builder(c1);
        builder.setTitle("Uyarı")
                .setMessage(MesajIcerik)
                .setPositiveButton("Tamam",null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }
    public void HizmetDoldur()
    {
        // The count, the list and the selection are reset before the request, so groups and
        // choices from an earlier load are dropped even if the new request fails.
        grpsayisi=0;
        items.clear();
        bilgiler.HizmetSecim="";
        String UrlName="",UrlAdres="";

            Uri.Builder builder=new Uri.Builder();
            builder.appendQueryParameter("islem", "select_grup");
            // The encoded query is islem=select_grup, and it is appended after a question mark to
            // the group list address.
            UrlName = builder.build().getEncodedQuery();
            UrlAdres = "http://app.example/Mobile/Hizmet/HizmetGrupList.aspx";
            UrlAdres=UrlAdres+"?"+UrlName;
        // A failure of the request, or in parsing, is told in a warning and the adapter is not
        // refreshed.
        new httpbaglanti(c1) {
            @Override
            protected void onPostExecute(String result2) {
        try {
            JSONObject json_data = new JSONObject(result2);
            JSONArray jArray;
            // The reply must be a JSON object holding a Hizmetler array; a missing key or
            // malformed text goes to the catch below.
            jArray = json_data.getJSONArray("Hizmetler");
            if (jArray.length() > 0) {
                String grup_id="";

                // Rows arrive flat and in order: a Grup row opens a group, and each Hizmet row
                // after it is added to that group. Example: rows Grup A, Hizmet A, Hizmet A, Grup
                // B, Hizmet B give group A with two children and group B with one. A is added when
                // the Grup B row brings a new GrupId, and B is added after the loop.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data2;
                    json_data2 = jArray.getJSONObject(i);
                    // A new group id closes the group collected so far
                    if(!grup_id.equals("") && !grup_id.equals(json_data2.getString("GrupId")))
                    {
                        items.add(grpitem);
                    }

                    if (json_data2.getString("Tipi").equals("Grup")) {
                        grpsayisi++;
                        grpitem = new GroupItem();
                        grpitem.title = json_data2.getString("HizmetAdi");
                        grpitem.aciklama = json_data2.getString("Aciklama");
                        grpitem.value = json_data2.getString("HizmetId");
                        grpitem.resimadi = json_data2.getString("Resim");
                        grup_id = json_data2.getString("GrupId");
                    }
                    if (json_data2.getString("Tipi").equals("Hizmet")) {
                        String Ucret ="15";
                        String UcretStr ="25";


                        if(json_data2.get("Ucret") != null)
                        {
                            Ucret= json_data2.getString("Ucret");

                        }
                        if(json_data2.get("UcretStr") != null)
                        {
                            UcretStr= json_data2.getString("UcretStr");

                        }
                        // Removes the trailing .0 of a whole amount sent as a decimal, and the
                        // text null that getString returns for a JSON null. Example: Ucret 150.0
                        // with UcretStr 200.0 gives 150 - 200 TL; with UcretStr null, UcretStr
                        // becomes empty and the result is 150 TL. The word boundary leaves 150.05
                        // unchanged.
                        Ucret =  Ucret.replaceAll("\\.0\\b","");
                        Ucret =  Ucret.replace("null","");
                        UcretStr =  UcretStr.replaceAll("\\.0\\b","");
                        UcretStr =  UcretStr.replace("null","");
                        String sonuc = Ucret;
                        if(UcretStr.length()==0)
                        {
                            sonuc = Ucret+" TL";
                        }
                        else
                        {
                            sonuc = Ucret+" - "+UcretStr+" TL";
                        }
                        sonuc =  sonuc.replaceAll("\\.0\\b","");
                        sonuc =  sonuc.replace("null","");


                        ChildItem child1 = new ChildItem();
                        child1.title = json_data2.getString("HizmetAdi");
                        child1.hint = json_data2.getString("Aciklama");
                        child1.PersonelNo = json_data2.getString("GrupId");
                        child1.PersonelAdi = json_data2.getString("PerAdSoyad");
                        child1.value = json_data2.getString("HizmetId");
                        child1.Ucret=sonuc;

                        grpitem.items.add(child1);
                    }
                }
                // The last group has no later row to close it, so it is added here. An empty array
                // adds nothing and leaves the list empty.
                items.add(grpitem);
            }
            // notifyDataSetChanged makes the adapter show the refilled shared list.
            adapter.notifyDataSetChanged();
            if(grpsayisi==1)
            {
                listView.expandGroup(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            UyariGoster("Hizmetler yüklenemedi, tekrar deneyiniz");
        }
       // This runs after success and after a JSON error alike, so the progress dialog closes in
       // either case.
       pd.cancel();
            }
        }.execute(UrlAdres);
    }

    /**
     * Reads the outer items list by the reference given to setData, so setData has to be called
     * before the list view asks for groups.
     */
    private class HizmetGrupAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;

        private List<GroupItem> items;

        public HizmetGrupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Row views are reused, so the checkbox state is taken from chkdurum rather than from the
         * recycled view.
         */
        @Override
        public View getRealChildView(final int mGroupPosition, final int mChildPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildHolder holder;
            ChildItem item = getChild(mGroupPosition, mChildPosition);
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_item, parent, false);
                holder.title = (CheckBox) convertView.findViewById(R.id.textTitle);
                holder.hint = (TextView) convertView.findViewById(R.id.textHint);
                holder.title.setTag(mChildPosition);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // Rebuilds the comma separated selection from all checked children of the group
            holder.title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getChild(mGroupPosition, mChildPosition).chkdurum = isChecked;
                    bilgiler.HizmetSecim = "";
                    bilgiler.HizmetPerNo = "";
                    bilgiler.HizmetPerAdi = "";
                    // Only the children of the group whose box changed are read. HizmetPerNo and
                    // HizmetPerAdi are overwritten on every pass, so they end up holding the last
                    // child of the group, ticked or not. Example: children A ticked, B not, C
                    // ticked give HizmetSecim A,C, with C's GrupId and PerAdSoyad.
                    for (int i = 0; i < getRealChildrenCount(mGroupPosition); i++) {
                        ChildItem child1 = getChild(mGroupPosition, i);
                        if (child1.chkdurum == true) {
                            if (bilgiler.HizmetSecim == "") {
                                bilgiler.HizmetSecim = child1.title;
                            } else {
                                bilgiler.HizmetSecim = bilgiler.HizmetSecim + "," + child1.title;
                            }

                        }
                        bilgiler.HizmetPerNo = child1.PersonelNo;
                        bilgiler.HizmetPerAdi = child1.PersonelAdi;
                    }

                }
            });
            // The listener for this item is attached before setChecked. If a reused view still had
            // the previous item's listener, setChecked would write this item's state into that
            // other item's chkdurum.
            holder.title.setChecked(item.chkdurum);
            holder.title.setText(item.title);
            holder.hint.setText(item.hint);

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.group_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.textTitle);
                holder.aciklama = (TextView) convertView.findViewById(R.id.textAciklama);
                holder.resim = (ImageView) convertView.findViewById(R.id.imageResim);
                convertView.setTag(holder);

            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // Each time the row is bound, the group's image is loaded from the server into the
            // reused ImageView, named by resimadi with a .png suffix.
            Picasso.with(c1)
                    .load("http://app.example/images/kullanicilar/" + item.resimadi + ".png")
                    .into(holder.resim);
            holder.title.setText(item.title);
            holder.aciklama.setText(item.aciklama);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

}
