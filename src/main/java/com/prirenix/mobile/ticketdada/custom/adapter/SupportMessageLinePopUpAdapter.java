/*
 * Supplies SupportVO rows for a drop-down list, styling each entry as a small, single-line,
 * vertically centred label showing the support message. Only getDropDownView is overridden, so the
 * closed view comes from ArrayAdapter's own getView with the same layout resource.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.model.SupportVO;

import java.util.ArrayList;

public class SupportMessageLinePopUpAdapter extends ArrayAdapter<SupportVO> 
{
	Context context;
	protected ArrayList<SupportVO> 	supportList;
	/**
	 * Static and shared by all instances; each constructor assigns it.
	 */
	protected static LayoutInflater inflater = null;
	int layoutResourceId;

	/**
	 * The context must be an Activity for the cast; textViewResourceId also serves as the layout
	 * inflated for drop-down rows.
	 */
	public SupportMessageLinePopUpAdapter(Context context, int textViewResourceId,ArrayList<SupportVO> objects) 
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		supportList = objects;
		this.inflater = (LayoutInflater) ((Activity) context).getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		layoutResourceId = textViewResourceId;
	}

	@Override
	public int getCount() {
		
		return supportList.size();
	}
	
	
	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		
		View tempView=convertView;
		SupportVO supportVO=supportList.get(position);
		
		if (convertView == null)
			tempView = inflater.inflate(layoutResourceId, null);
		
		// The layout must contain a view with the platform text1 id; the size 14 is in scaled
		// pixels, while min height and padding are raw pixels.
		TextView supportTitle = (TextView)tempView.findViewById(android.R.id.text1);
		supportTitle.setTextSize(14);
		supportTitle.setMinHeight(30);
		supportTitle.setGravity(Gravity.CENTER_VERTICAL);
		supportTitle.setPadding(5, 5, 5, 5);
		if(supportVO.getMessage()!=null)
			supportTitle.setText(supportVO.getMessage());
		supportTitle.setHorizontallyScrolling(true);
		
		return tempView;
	}
   
}
