/*
 * Lists TheaterVO entries with the theater's name on the first line and, on the second, its
 * address, or its city when no address is set. Rows are inflated from the layout passed in and
 * reuse a holder stored in the tag.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.model.TheaterVO;

import java.util.ArrayList;

public class TheaterListAdapter extends ArrayAdapter<TheaterVO> {

	private ArrayList<TheaterVO> 	theatersList;
	/**
	 * Static and shared by all instances; each constructor assigns it from its activity.
	 */
	private static LayoutInflater 	inflater	= null;
	int layoutResourceId;
	
	public TheaterListAdapter(Context context, int textViewResourceId,ArrayList<TheaterVO> objects) {
		super(context, textViewResourceId, objects);
		this.theatersList=objects;
		inflater = (LayoutInflater)((Activity) context).getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		layoutResourceId = textViewResourceId;
	}

	public int getCount() {
		return theatersList.size();
	}

	public TheaterVO getItem(int position) {
		return theatersList.get(position);
	}

	public long getItemId(int position) {
		// ArrayAdapter uses the position as the id.
		return super.getItemId(position);
	}

	public int getPosition(TheaterVO item) {
		// Matches by equals, returning -1 when the theater is absent.
		return theatersList.indexOf(item);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holderRef;
		View row  = convertView;
		TheaterVO tVO=getItem(position);

		if(row == null){
			
			row = inflater.inflate(layoutResourceId, null);

			holderRef = new ViewHolder(row);
			row.setTag(holderRef);
		}else 
			holderRef = (ViewHolder)row.getTag();

		holderRef.theaterTitle.setText(tVO.getName());
		
		if (tVO.getAddress() != null)
			holderRef.theaterCity.setText(tVO.getAddress());
		// A null or empty address falls back to the city, so an address of "" is replaced on
		// screen by the city.
		if (tVO.getAddress() == null || tVO.getAddress().equals(""))
			holderRef.theaterCity.setText(tVO.getCity());
		
		return row;
	}
	
	class ViewHolder{
		TextView theaterTitle;
		TextView theaterCity;
		  
		/**
		 * The layout must contain both tv_single_list_item and tv_single_list_item_city views.
		 */
		public ViewHolder(View row){
			if(theaterTitle==null)
				theaterTitle=(TextView)row.findViewById(R.id.tv_single_list_item);
			if(theaterCity==null)
				theaterCity=(TextView)row.findViewById(R.id.tv_single_list_item_city);
	  }
	}
}
