/*
 * Feeds locations to a drop-down. Each row is inflated from the given layout and shows the
 * location name in 25 sp text on one line. The closed view comes from ArrayAdapter's default
 * getView.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.model.LocationVO;

import java.util.ArrayList;

public class LocationPopUpAdapter extends ArrayAdapter<LocationVO> {

	Context context;
	protected static LayoutInflater inflater = null;
	protected ArrayList<LocationVO> locList;
	int layoutResourceId;

	public LocationPopUpAdapter(Context context, int textViewResourceId, ArrayList<LocationVO> objects) 
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		this.locList = objects;
		inflater = (LayoutInflater) ((Activity) context).getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.layoutResourceId = textViewResourceId;
	}

	
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		View tempView = convertView;
		// The item is read before the row is set up, so position must lie within locList.
		LocationVO locVO = locList.get(position);
		if (convertView == null)
			tempView = inflater.inflate(layoutResourceId, null);

		TextView locTitle = (TextView) tempView
				.findViewById(android.R.id.text1);
		locTitle.setTextSize(25f);
		locTitle.setPadding(5, 5, 5, 0);
		if (locVO.getLocName() != null)
			locTitle.setText(locVO.getLocName());

		// Horizontal scrolling keeps a long name on one line instead of wrapping it.
		locTitle.setHorizontallyScrolling(true);

		return tempView;
	}

}
