/*
 * Lists services as checkboxes and keeps each HizmetKayit's Secim flag in step with its box. Every
 * check change rebuilds Bilgiler.HizmetSecim from the whole list, so after each change the string
 * matches the flags.
 */
package com.dranotra.majesty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

public class AdapterHizmet extends BaseAdapter implements View.OnClickListener{
	private LayoutInflater mInflater;
	private Context mContext;

	private List<HizmetKayit> mHizmetListesi;
	Bilgiler bilgiler;
			
	/**
	 * Secim starts false, so a new record shows unchecked until setSecimi is called.
	 */
	public static class HizmetKayit{
		private String HizmetKodu;
		private String HizmetAdi;
		private boolean Secim;
		
		public HizmetKayit(String _HizmetKodu,String _HizmetAdi)
		{
			this.HizmetKodu=_HizmetKodu;
			this.HizmetAdi=_HizmetAdi;
		}
		
		public String toString(){
			return HizmetAdi;
		}
		
		public String getHizmetKodu(){
			return HizmetKodu;
		}
		
		public void setHizmetKodu(String value){
			HizmetKodu = value;
		}
		public String getHizmetAdi(){
			return HizmetAdi;
		}
		
		public void setHizmetAdi(String value){
			HizmetAdi = value;
		}
		
		public boolean getSecim(){
			return Secim;
		}
			
		public void setSecimi(boolean value){
			Secim = value;
		}
		
	}
	
	 /**
	  * The box's tag, set in getView, holds its list position and maps the event to the right
	  * record. Names of checked records are joined by commas in list order. With A and C checked
	  * and B not, the result is "A,C"; with none checked it is empty.
	  */
	 CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener(){
		 
		@Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	         
	    	int position = (Integer)buttonView.getTag();
	    	mHizmetListesi.get(position).setSecimi(buttonView.isChecked()); 
	    	// rebuild the comma-separated list of selected service names
	    	bilgiler.HizmetSecim="";
	    	for(int i=0;i<getCount();i++)
	    	{
	    		HizmetKayit Shizmet=mHizmetListesi.get(i);
	    		if(Shizmet.getSecim()==true)
	    		{
	    			if(bilgiler.HizmetSecim=="")
	    			{
	    				bilgiler.HizmetSecim=Shizmet.getHizmetAdi();
	    			}else{
	    				bilgiler.HizmetSecim=bilgiler.HizmetSecim+","+Shizmet.getHizmetAdi();
	    			}
	    		}
	    	}
	    }
	};
	
	public AdapterHizmet(Context c, List<HizmetKayit> lk)
	{
		mInflater = LayoutInflater.from(c);
		mHizmetListesi=lk;
		
	}
	@Override
	public int getCount() {
		return mHizmetListesi.size();
	}

	@Override
	public Object getItem(int position) {
		return mHizmetListesi.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.adapter_hizmet, null);
		}	
		CheckBox cHizmetAdi = (CheckBox)convertView.findViewById(R.id.cHizmetAdi);
		cHizmetAdi.setOnClickListener(this);
		// The tag and listener are set before setChecked because a recycled row's box still
		// carries its old tag. If the state were set first, the listener would write to the record
		// at the row's previous position.
		cHizmetAdi.setTag(position);
		cHizmetAdi.setOnCheckedChangeListener(myCheckChangList);
		// Keeping the checkbox non-focusable stops it from taking focus away from the list row.
		cHizmetAdi.setFocusable(false);
		cHizmetAdi.setFocusableInTouchMode(false);
		HizmetKayit hizmet = mHizmetListesi.get(position);
		cHizmetAdi.setText(hizmet.getHizmetAdi());
		
		if(hizmet.getSecim()==true){
			cHizmetAdi.setChecked(true);
		}else{
			cHizmetAdi.setChecked(false);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		
	}

	
}
