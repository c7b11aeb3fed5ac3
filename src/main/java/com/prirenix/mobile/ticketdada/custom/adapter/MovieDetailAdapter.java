/*
 * Drives an expandable list of theaters; each theater opens into its show dates, and each date
 * shows a grid of show times. It sets expand and collapse listeners on the list it is given, so
 * only one theater stays open, and tracks each group's state in an array that picks the header
 * arrow. Each date row sizes its grid from its number of times. A tap on an enabled time fills
 * that ShowTimeVO with the current movie and date and opens TheaterLayoutVC. The host activity
 * must be a ShowTimesVC.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.movies.ShowTimesVC;
import com.prirenix.mobile.ticketdada.controller.theaters.TheaterLayoutVC;
import com.prirenix.mobile.ticketdada.model.ShowTimeVO;
import com.prirenix.mobile.ticketdada.model.TheaterShowDateVO;
import com.prirenix.mobile.ticketdada.model.TheaterVO;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.util.ArrayList;

public class MovieDetailAdapter extends BaseExpandableListAdapter {

	private static LayoutInflater inflater = null;

	/**
	 * One entry per theater, 1 when expanded and 0 when collapsed. It is sized once from the list
	 * given to the constructor, so group positions past that size fall outside it.
	 */
	private int[] groupStatus;
	private ArrayList<TheaterVO> theatersList;
	private Activity context;
	private ExpandableListView mExpandableListView;

	public MovieDetailAdapter(Activity context,
			ExpandableListView pExpandableListView,
			ArrayList<TheaterVO> objects) 
	{
		super();
		this.context = context;
		this.theatersList = objects;
		this.mExpandableListView = pExpandableListView;
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		groupStatus = new int[theatersList.size()];
		// This sets listeners on the list view, so building the adapter also changes how that list
		// behaves.
		setListEvent();
	}

	private void setListEvent() 
	{
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() 
				{
					@Override
					public void onGroupExpand(int groupPosition) 
					{
						// Marks the opened group, then collapses every other one, so at most one
						// theater is expanded at a time.
						groupStatus[groupPosition] = 1;
						int len = getGroupCount();
						for (int i = 0; i < len; i++) 
						{
							if (i != groupPosition) 
							{
								mExpandableListView.collapseGroup(i);
								groupStatus[i] = 0;
							}
						}
					}
				});

		mExpandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() 
				{
					public void onGroupCollapse(int groupPosition)
					{
						groupStatus[groupPosition] = 0;
					}
				});
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		// Reads the showDatesArr field directly, the same list getChildrenCount counts.
		return theatersList.get(groupPosition).showDatesArr.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child gets id 0; hasStableIds returns false, so ids are not relied on.
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		final TheaterShowDateVO stdVO = theatersList.get(groupPosition).showDatesArr
				.get(childPosition);
		ChildHolder childHolderRef = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.showdates_layout, parent,
					false);
			childHolderRef = new ChildHolder(convertView);
			convertView.setTag(childHolderRef);
		} else
			childHolderRef = (ChildHolder) convertView.getTag();
		if (childHolderRef.showDate != null)
		{
			childHolderRef.showDate.setText(TicketDadaUtils
					.getReleaseFormat(stdVO.getShowDate().toString()));
		}

		// The grid height is set by hand. At density 2 a row is 50 px plus 20 px of spacing, so
		// each row makes 70 px.
		int GRID_HEIGHT = 25;
		float ROW_HEIGHT = GRID_HEIGHT
				* context.getResources().getDisplayMetrics().density;
		int GRID_SPACING = 10;
		float SPACING = GRID_SPACING
				* context.getResources().getDisplayMetrics().density;
		// Up to four times fit on one row; more than four get a row per four times.
		if (stdVO.getShowTimesArr().size() <= 4)
		{
		    GRID_HEIGHT = Math.round(1 * (ROW_HEIGHT + SPACING));
		    childHolderRef.showtimesgridview.getLayoutParams().height = GRID_HEIGHT;
		}

		if (stdVO.getShowTimesArr().size() > 4) 
		{
		    // Integer division runs before the float product. For 9 times, (9+3)/4 = 3 rows, so at
		    // density 2 the grid is 3 × 70 = 210 px.
		    GRID_HEIGHT = Math.round((stdVO.getShowTimesArr().size() + 3) / 4 * (ROW_HEIGHT + SPACING));
		    childHolderRef.showtimesgridview.getLayoutParams().height = GRID_HEIGHT;
		}
		// A new adapter and click listener are set on each bind, so a recycled row always points
		// at its current date's times.
		childHolderRef.showtimesgridview
				.setAdapter(new ShowTimesAdapter(context,
						stdVO.getShowTimesArr()));
		childHolderRef.showtimesgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) 
					{
						final ShowTimeVO stVORef = stdVO.getShowTimesArr()
								.get(position);

						// A tap on a disabled time does nothing.
						if (stdVO.getShowTimesArr().get(position).getEnable())
						{
							Intent i = new Intent(context,
									TheaterLayoutVC.class);
							// The cast assumes the adapter was built with a ShowTimesVC; any other
							// activity throws ClassCastException on the first enabled tap.
							ShowTimesVC svc = (ShowTimesVC) context;
							if (svc.currMovieVO != null) 
							{
								stVORef.setMovieName(svc.currMovieVO.getName());
								stVORef.setMovieId(svc.currMovieVO.getMovieId());
								// This changes the tapped ShowTimeVO itself, so its movie name, id
								// and date stay set on that object after the screen is left.
								stVORef.setShowDate(stdVO.getShowDate());

								// The city is read from shared preferences under the key
								// userLocationName.
								i.putExtra("City",
										TicketDadaUtils
												.getLocationFromSharedPrefrences(
														context,
														"userLocationName"));
								i.putExtra("movieDetails", svc.currMovieVO);
								i.putExtra("Details", stVORef);
								context.startActivity(i);
							}
						}
					}
				});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return theatersList.get(groupPosition).showDatesArr.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return theatersList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return theatersList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) 
	{
		TheaterVO tVORef = theatersList.get(groupPosition);
		GroupHolder groupHolderRef = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.movie_detail_expandable_list_section, null);
			groupHolderRef = new GroupHolder(convertView);
			convertView.setTag(groupHolderRef);
		} else
			groupHolderRef = (GroupHolder) convertView.getTag();
		// The arrow follows groupStatus, not isExpanded: a right arrow when the entry is 0, a down
		// arrow otherwise.
		if (groupStatus[groupPosition] == 0) 
		{
			groupHolderRef.expandableimg
					.setImageResource(R.drawable.right_arrow);
		} else
			groupHolderRef.expandableimg.setImageResource(R.drawable.dwn_arrow);

		if (tVORef.getName() != null)
			groupHolderRef.title.setText(tVORef.getName());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows never take selection; taps are handled by the grid items inside them.
		return false;
	}

}
