/*
 * Binds appointment records to list rows that show date, duration, staff, customer, status and
 * service. Its RandevuKayit is a separate class from the one in Adapter_RandevuList even though
 * the names match. Rows are inflated only when the list offers none to reuse.
 */
package com.dranotra.majesty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter_perrandevular extends BaseAdapter implements View.OnClickListener{
	private LayoutInflater mInflater;
	private Context mContext;
	Bilgiler bilgiler;

	private List<RandevuKayit> mRandevuListesi;
			
	/**
	 * All seven fields are Strings set by the constructor. Sure and the others are shown as
	 * stored, with no parsing.
	 */
	public static class RandevuKayit{
		private String ID;
		private String Tarih;
		private String Sure;
		private String Personel;
		private String Musteri;
		private String Durum;
		private String Hizmet;
		
		
		public RandevuKayit(String _ID,String _Tarih,String _Sure,String _Personel,String _Musteri,String _Durum,String _Hizmet)
		{
			this.ID=_ID;
			this.Tarih=_Tarih;
			this.Sure=_Sure;
			this.Personel=_Personel;
			this.Musteri=_Musteri;
			this.Durum=_Durum;
			this.Hizmet=_Hizmet;
		}
		
		/**
		 * Returns the ID, so list widgets that render items through toString show the ID.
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
		
		public String getSure(){
			return Sure;
		}
		
		public void setSure(String value){
			Sure = value;
		}
		
		public String getPersonel(){
			return Personel;
		}
		
		public void setPersonel(String value){
			Personel = value;
		}
		
		public String getMusteri(){
			return Musteri;
		}
		
		public void setMusteri(String value){
			Musteri = value;
		}
		
		public String getDurum(){
			return Durum;
		}
		
		public void setDurum(String value){
			Durum = value;
		}
		
		public String getHizmet(){
			return Hizmet;
		}
		
		public void setHizmet(String value){
			Hizmet = value;
		}
	}
	
	/**
	 * Holds the caller's list by reference. After changing it, the caller must notify the adapter
	 * for the rows to update.
	 */
	public Adapter_perrandevular(Context c, List<RandevuKayit> lk)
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
	 * The id is the position, so it changes when items before it are inserted or removed.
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
		// Only a missing row is inflated. Every TextView is set again on each call, so a recycled
		// row shows the current record and nothing from its previous one.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.adapter_perrandevular, null);
		}	
		TextView Tarih = (TextView)convertView.findViewById(R.id.Tarih);
		TextView Sure = (TextView)convertView.findViewById(R.id.Sure);
		TextView Personel = (TextView)convertView.findViewById(R.id.Personel);
		TextView Musteri = (TextView)convertView.findViewById(R.id.Musteri);
		TextView Durum = (TextView)convertView.findViewById(R.id.Durum);
		TextView Hizmet = (TextView)convertView.findViewById(R.id.Hizmet);
		RandevuKayit randevu = mRandevuListesi.get(position);
		Tarih.setText(randevu.getRandevuTarih());
		Sure.setText(randevu.getSure());
		Personel.setText(randevu.getPersonel());
		Musteri.setText(randevu.getMusteri());
		Durum.setText(randevu.getDurum());
		Hizmet.setText(randevu.getHizmet());
		
		return convertView;
	}

}
