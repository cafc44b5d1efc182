/*
 * Binds appointment records to list rows that show date, service, staff, status and score.
 * RandevuKayit is a plain holder whose toString returns its ID. Rows are inflated only when the
 * list has none to reuse.
 */
package com.dranotra.majesty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_RandevuList extends BaseAdapter implements View.OnClickListener{
	private LayoutInflater mInflater;
	private Context mContext;
	Bilgiler bilgiler;

	private List<RandevuKayit> mRandevuListesi;
			
	/**
	 * Every field is a String, the score included, and each is shown exactly as stored, with no
	 * parsing.
	 */
	public static class RandevuKayit{
		private String ID;
		private String Tarih;
		private String HizmetAdi;
		private String Personel;
		private String Durum;
		private String EditDurum;
		private String RanPuan;
		
		
		public RandevuKayit(String _ID,String _Tarih,String _HizmetAdi,String _Personel,String _Durum,String _EditDurum,String _RanPuan)
		{
			this.ID=_ID;
			this.Tarih=_Tarih;
			this.HizmetAdi=_HizmetAdi;
			this.Personel=_Personel;
			this.Durum=_Durum;
			this.EditDurum=_EditDurum;
			this.RanPuan=_RanPuan;
		}
		
		/**
		 * Returns the ID, so any widget that renders items through toString shows the ID rather
		 * than a service name.
		 */
		public String toString(){
			return ID;
		}
		
		public String getRandevuTarih(){
			return Tarih;
		}
		
		public void setRandevuTarih(String value){
			Tarih = value;
		}
		
		public String getHizmetAdi(){
			return HizmetAdi;
		}
		
		public void setHizmetAdi(String value){
			HizmetAdi = value;
		}
		
		public String getPersonel(){
			return Personel;
		}
		
		public void setPersonel(String value){
			Personel = value;
		}
		
		public String getDurum(){
			return Durum;
		}
		
		public void setDurum(String value){
			Durum = value;
		}
		
		public String getEditDurum(){
			return EditDurum;
		}
		public void setEditDurum(String value){
			EditDurum = value;
		}
		public String getRanPuan(){
			return RanPuan;
		}
		public void setRanPuan(String value){
			RanPuan = value;
		}
	}
	
	/**
	 * Keeps the caller's list by reference, so later changes to that list show up on the next
	 * getCount or getView. Telling the adapter to refresh is the caller's job.
	 */
	public Adapter_RandevuList(Context c, List<RandevuKayit> lk)
	{
		mInflater = LayoutInflater.from(c);
		mRandevuListesi=lk;
	}
	
	@Override
	public int getCount() {
		return mRandevuListesi.size();
	}

	@Override
	public Object getItem(int position) {
		return mRandevuListesi.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when items are reordered or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle. Inflating with a null parent
		// ignores the layout root's layout parameters. Every TextView is rewritten on each call,
		// so a reused row keeps no text from its old record.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.adapter_randevulist, null);
		}	
		TextView Tarih = (TextView)convertView.findViewById(R.id.Tarih);
		TextView Hizmet = (TextView)convertView.findViewById(R.id.Hizmet);
		TextView Personel = (TextView)convertView.findViewById(R.id.Personel);
		TextView Durum = (TextView)convertView.findViewById(R.id.Durum);
		TextView Puan = (TextView)convertView.findViewById(R.id.Puan);
		RandevuKayit randevu = mRandevuListesi.get(position);
		Tarih.setText(randevu.getRandevuTarih());
		Hizmet.setText(randevu.getHizmetAdi());
		Personel.setText(randevu.getPersonel());
		Durum.setText(randevu.getDurum());
		Puan.setText(randevu.getRanPuan());
		return convertView;
	}

}
