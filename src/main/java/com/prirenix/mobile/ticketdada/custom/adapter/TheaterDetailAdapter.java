/*
 * Shows a theater's movies as an expandable list: each group is a MovieVO, and each child is one
 * TheaterShowDateVO with its date and a grid of show times. Expanding one group collapses all
 * others, and groupStatus records which group is open so getGroupView can draw the arrow. Each
 * child bind sizes its grid from the show time count and installs a fresh ShowTimesAdapter. It
 * also wires taps on enabled times to open TheaterLayoutVC with the chosen show time. The context
 * must be the TheaterDetailVC activity, since the click path casts it.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.theaters.TheaterDetailVC;
import com.prirenix.mobile.ticketdada.controller.theaters.TheaterLayoutVC;
import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.model.ShowTimeVO;
import com.prirenix.mobile.ticketdada.model.TheaterShowDateVO;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.util.ArrayList;

public class TheaterDetailAdapter extends BaseExpandableListAdapter {

    private Context 				context;
    private ArrayList<MovieVO> 		moviesList;
    /**
     * Static and shared by all instances; each constructor replaces it.
     */
    private static LayoutInflater 	inflater = null;
    /**
     * 1 for the open group and 0 for the rest, sized to the movie count at construction.
     */
    private int[] 					  	groupStatus;
	private ExpandableListView 		mExpandableListView;
	

    public TheaterDetailAdapter(Context context, ExpandableListView pExpandableListView, ArrayList<MovieVO> objects) {
        this.context		=	context;
        this.moviesList		=	objects;
        this.mExpandableListView=pExpandableListView;
        
        this.inflater 		= (LayoutInflater) ((Activity) context).getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        
        groupStatus  		= new int[moviesList.size()];
		setListEvent();
    }
    
    /**
     * Expanding group 1 in a list of 3 sets groupStatus[1] to 1, then collapses groups 0 and 2 and
     * clears their entries, so at most one group stays open. The collapse listener also clears the
     * entry when the user closes a group directly.
     */
    private void setListEvent(){
    	
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	        @Override
	        public void onGroupExpand(int groupPosition) {
	        	groupStatus[groupPosition]=1;
	        	int len = getGroupCount();
	            for (int i = 0; i < len; i++) {
	                if (i != groupPosition) {
	                	mExpandableListView.collapseGroup(i);
	            		groupStatus[i]=0;
	                }
	            }
	        }
	    });
	      
		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
		    @Override
		    public void onGroupCollapse(int groupPosition) {
		    	groupStatus[groupPosition]=0;
		    }
		});
  }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.moviesList.get(groupPosition).showDatesArr.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, and hasStableIds returns false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent){

    	MovieVO mVORef= this.moviesList.get(groupPosition);
    	final TheaterShowDateVO stdVO = mVORef.showDatesArr.get(childPosition);

       	ChildHolder  childHolderRef;
        if (convertView == null) {
            convertView 	= inflater.inflate(R.layout.showdates_layout, null);
            childHolderRef	= new ChildHolder (convertView);
            convertView.setTag(childHolderRef);
        } else {
        	childHolderRef	= (ChildHolder)convertView.getTag();
        }
        
        if (stdVO.getShowDate() != null)
        	childHolderRef.showDate.setText(TicketDadaUtils.getReleaseFormat(stdVO.getShowDate().toString()));
                
        // Row and gap sizes are 25dp and 10dp converted to pixels with the screen density.
        float ROW_HEIGHT = (25 * context.getResources().getDisplayMetrics().density);
        float SPACING = (10 * context.getResources().getDisplayMetrics().density);
        
        // Up to 4 times fit on one grid row; more take a row per 4 times. At density 2.0 a row is
        // 70px.
        if (stdVO.getShowTimesArr().size() <=4){
        	final int GRID_HEIGHT = Math.round(ROW_HEIGHT + SPACING);
        	childHolderRef.showtimesgridview.getLayoutParams().height = GRID_HEIGHT;
        }
        if(stdVO.getShowTimesArr().size() > 4){
        	// Integer division rounds the row count up: 9 times give (9 + 3) / 4 = 3 rows, so the
        	// grid is three row-plus-gap heights tall.
        	final int GRID_HEIGHT = Math.round((stdVO.getShowTimesArr().size() + 3) / 4 * (ROW_HEIGHT + SPACING));
        	childHolderRef.showtimesgridview.getLayoutParams().height = GRID_HEIGHT;
        }
        
        // Replaced on every bind, so a recycled child view shows the times of the date now bound
        // to it.
        childHolderRef.showtimesgridview.setAdapter(new ShowTimesAdapter(context, stdVO.getShowTimesArr()));
        childHolderRef.showtimesgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   		    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	   		    {   	
	   		    	// Taps on a disabled time do nothing.
	   		    	ShowTimeVO stVORef=stdVO.getShowTimesArr().get(position);
	   		    	
	   		    	if(!stdVO.getShowTimesArr().get(position).getEnable())
	   		    		return;
	   		    	
	   		    	  Intent i=new Intent(context,TheaterLayoutVC.class);
	   		    	  // The chosen ShowTimeVO is filled in place with the date and the current
	   		    	  // theater's id and name before it goes into the intent, so the list's own
	   		    	  // object keeps these values afterwards.
	   		    	  stVORef.setShowDate(stdVO.getShowDate());
	   		    	  TheaterDetailVC tdVC= (TheaterDetailVC)context;
	   		    	  // Without a current theater, no activity is started.
	   		    	  if(tdVC.currTheaterVO!=null){
	   		    		stVORef.setTheaterId(tdVC.currTheaterVO.getTheaterId());
	   		    		stVORef.setTheaterName(tdVC.currTheaterVO.getName());
	  					// The city name read from shared preferences under userLocationName
	  					// travels as the City extra, beside the show time as Details.
	  					i.putExtra("City", TicketDadaUtils.getLocationFromSharedPrefrences(context, "userLocationName"));
	  					i.putExtra("Details", stVORef);
	  					context.startActivity(i);
	   		    	  }
	   		    }						
		});
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.moviesList.get(groupPosition).showDatesArr.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.moviesList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.moviesList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	
        MovieVO mVORef = this.moviesList.get(groupPosition);
        GroupHolder groupHolderRef=null;
        
        if (convertView == null) {
            convertView 	= inflater.inflate(R.layout.movie_detail_expandable_list_section, null);
            groupHolderRef	= new GroupHolder(convertView);
            convertView.setTag(groupHolderRef);
        }else
        	groupHolderRef	= (GroupHolder)convertView.getTag();
        
        // The arrow follows groupStatus, which the expand and collapse listeners keep in step.
        if (groupStatus[groupPosition]==0)
		   groupHolderRef.expandableimg.setImageResource(R.drawable.right_arrow);
	    else
        	groupHolderRef.expandableimg.setImageResource(R.drawable.dwn_arrow);
        
        if (mVORef.getName() != null)
        	groupHolderRef.title.setText(mVORef.getName());
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; interaction goes through the grid's item clicks.
        return false;
    }
    
    /**
     * Finds the header title and arrow views once, when the header is first inflated.
     */
    class GroupHolder {
  	  TextView  	title;
  	  ImageView     expandableimg;
  	  
  	  public GroupHolder(View header){
  		  if(title==null)
  			  title = (TextView)header.findViewById(R.id.tv_movie_detail_expandable_list_section_title);
	      if(expandableimg==null)
	    	  expandableimg = (ImageView)header.findViewById(R.id.img_movie_detail_expandable_list_section_tag_img);
  	  }
    }
    
    /**
     * Caches the date text and the show time grid of a show-date row.
     */
    class ChildHolder{
        TextView showDate;
        GridView showtimesgridview;
        
        public ChildHolder(View row) {
  		  if(showDate==null)
  			showDate = (TextView)row.findViewById(R.id.showDate);
  		  if(showtimesgridview==null)
			showtimesgridview=(GridView)row.findViewById(R.id.gridview);
  	  }
    }
}
