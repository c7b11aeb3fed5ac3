/*
 * Binds show times into cells, as in the grid of each show-date row of the theater detail list,
 * writing each ShowTimeVO's time string and a text colour chosen from its enable flag and type.
 * Cells are inflated from showtime_layout and reuse a holder kept in the view tag.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.model.ShowTimeVO;

import java.util.List;

public class ShowTimesAdapter extends BaseAdapter  {

	private LayoutInflater 			inflater		= null;
	/**
	 * Read by position on each call; getCount follows its size.
	 */
	private List<ShowTimeVO> 		showtimesArr;
	/**
	 * Must be an Activity, since the constructor casts it to reach the inflater; it also resolves
	 * the colour resources.
	 */
	private Context 				mContext;

	public ShowTimesAdapter(Context c, List<ShowTimeVO> showtimeArr) {
		mContext 		= c;
		showtimesArr 	= showtimeArr;
		inflater 		= (LayoutInflater) ((Activity) c).getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return showtimesArr.size();
    }

    /**
     * Neither item objects nor ids are exposed; callers index the list they passed in, as the
     * theater detail click listener does.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

    	ViewHolder  showtimeRef;
		if (convertView == null) {
		// Inflated without a parent; the holder stored in the tag avoids repeating findViewById
		// when a cell is reused.
		convertView = inflater.inflate(R.layout.showtime_layout, null);
		showtimeRef = new ViewHolder(convertView);
		convertView.setTag(showtimeRef);
		} else 
		showtimeRef = (ViewHolder)convertView.getTag();
		
		// Coloured on every bind, so a recycled cell takes its new show time's colour.
		// A disabled show time is red regardless of its type; otherwise the type string picks
		// green, red or orange, and an unmatched or null type leaves the colour as it is.
		if (!showtimesArr.get(position).getEnable())
			showtimeRef.showtime.setTextColor(mContext.getResources().getColor(R.color.Red));
		else{
		
			if(showtimesArr.get(position).getType() != null)
				if(showtimesArr.get(position).getType().equals("Available"))
					showtimeRef.showtime.setTextColor(mContext.getResources().getColor(R.color.green));
			if(showtimesArr.get(position).getType() != null)
				if(showtimesArr.get(position).getType().equals("Sold Out"))
					showtimeRef.showtime.setTextColor(mContext.getResources().getColor(R.color.Red));
			if(showtimesArr.get(position).getType() != null)
				if(showtimesArr.get(position).getType().equals("Fast Filling"))
					showtimeRef.showtime.setTextColor(mContext.getResources().getColor(R.color.Orange));
		  }
		
		ShowTimeVO st;
		
		if(showtimesArr.get(position).getShowTime()!=null){
			
		st=showtimesArr.get(position);
		showtimeRef.showtime.setText(st.getShowTime());
		st=null;	
		}
	 return convertView;
   }
	 
   /**
    * Looks up the text view by the platform's text1 id, so showtime_layout must define a view with
    * that id.
    */
   class ViewHolder{
    	TextView showtime;
		
		public ViewHolder(View row) {
			if(showtime==null)
			showtime = (TextView)row.findViewById(android.R.id.text1);
	  }
   }
}
