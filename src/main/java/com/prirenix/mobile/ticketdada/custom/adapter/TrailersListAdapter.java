/*
 * Lists TrailerVO entries with the trailer name, a duration label and a thumbnail. The thumbnail
 * URL is derived from the trailer's play URL by TicketDadaUtils and handed to the adapter's
 * ImageLoader, which fills the row's image view.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.model.TrailerVO;
import com.prirenix.mobile.ticketdada.utils.ImageLoader;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.util.ArrayList;

public class TrailersListAdapter extends ArrayAdapter<TrailerVO> {
	private ArrayList<TrailerVO>    trailersList;
	/**
	 * Static and shared by all instances; each constructor replaces it.
	 */
	private static LayoutInflater 	inflater	= null;
	int layoutResourceId;
	/**
	 * Built from the application context, not the activity, and public.
	 */
	public ImageLoader 				imageLoader;

	public TrailersListAdapter(Context context, int textViewResourceId,ArrayList<TrailerVO> objects) {
		super(context, textViewResourceId, objects);
		this.trailersList=objects;
		inflater = (LayoutInflater)((Activity) context).getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		layoutResourceId = textViewResourceId;
		imageLoader=new ImageLoader(context.getApplicationContext());
	}

	public int getCount() {
		return trailersList.size();
	}

	public TrailerVO getItem(int position) {
		return trailersList.get(position);
	}

	public long getItemId(int position) {
		// ArrayAdapter's default id is the position.
		return super.getItemId(position);
	}

	public int getPosition(TrailerVO item) {
		return trailersList.indexOf(item);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holderRef;
		View row  = convertView;
		TrailerVO 			tVO=getItem(position);

		if(row == null){
			// Rows are inflated from the layout id given to the constructor, without a parent.
			row = inflater.inflate(layoutResourceId, null);
			holderRef = new ViewHolder(row);
			row.setTag(holderRef);
		}else 
			holderRef = (ViewHolder)row.getTag();

		// A null name or an empty duration clears a recycled row's previous text.
		if(tVO.getTrailerName()!=null)
			holderRef.movieTitle.setText(tVO.getTrailerName().toString());
		else
			holderRef.movieTitle.setText("");

		// A duration of "2:15" shows as "Time  : 2:15".
		if(tVO.getDuration()!=null && tVO.getDuration().length()>0)
			holderRef.duration.setText("Time  : "+tVO.getDuration().toString());
		else
			holderRef.duration.setText("");

		// Any exception from building the URL or starting the image load is printed, and the row
		// is still returned with its text set.
		try
		{
			if(tVO.getPlayURL()!=null){
				String tnURL = TicketDadaUtils.getThumbNailURL(tVO.getPlayURL().toString());
				
				imageLoader.DisplayImage(tnURL,holderRef.trailerTN);
				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return row;
	}

	/**
	 * Static, so it holds no reference to the adapter; it looks up the title, thumbnail and
	 * duration views once per inflated row.
	 */
	static class ViewHolder {
		TextView  movieTitle;
		ImageView trailerTN;
		TextView  duration;

		public ViewHolder(View row) {
			if(movieTitle==null)
				movieTitle			=	(TextView)row.findViewById(R.id.tv_movie_title); 
			if(trailerTN==null)
				trailerTN			=	(ImageView)row.findViewById(R.id.list_movie_image);
			if(duration==null)
				duration			=	(TextView)row.findViewById(R.id.duration);
		}
	}
}
