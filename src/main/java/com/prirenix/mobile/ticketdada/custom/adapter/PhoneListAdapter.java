/*
 * Feeds an expandable list where each group is a StateVO and its children are the PhoneVO entries
 * in that state's phonenumArr. The constructor stores the list and sizes groupStatus to the number
 * of states. It then registers expand and collapse listeners on the given ExpandableListView, so
 * the adapter and that view work as a pair. Those listeners write groupStatus, and getGroupView
 * reads it to pick a right or down arrow for each header. Group and child ids are their positions.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.model.PhoneVO;
import com.prirenix.mobile.ticketdada.model.StateVO;

import java.util.ArrayList;

public class PhoneListAdapter  extends BaseExpandableListAdapter {
	
	/**
	 * Backing data; the group count and the child counts are read from it on every call, not
	 * cached.
	 */
	private ArrayList<StateVO> 		statesList;
	/**
	 * Shared by every instance of this class; each constructor replaces it with the inflater from
	 * its own activity.
	 */
	private static LayoutInflater 	inflater	= null;
	private ExpandableListView 		mExpandableListView;
	/**
	 * One entry per group, 1 while expanded and 0 while collapsed; its length is fixed at the
	 * state count when the adapter is built.
	 */
	private int [] 					groupStatus;
	
	
	public PhoneListAdapter(Activity context,ExpandableListView pExpandableListView,ArrayList<StateVO> objects) {
		this.statesList=objects;
		this.mExpandableListView = pExpandableListView;
		inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE );
		groupStatus  = new int[statesList.size()];
		setListEvent();	
	}
	
	/**
	 * Replaces any expand or collapse listener already set on the list view. Expanding group 2
	 * sets groupStatus[2] to 1, and collapsing it sets the entry back to 0, so the next
	 * getGroupView for that group draws the matching arrow.
	 */
	private void setListEvent(){
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	        @Override
	        public void onGroupExpand(int groupPosition) {
	        	groupStatus[groupPosition]=1;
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
    return this.statesList.get(groupPosition).phonenumArr.get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    
	final  PhoneChildHolder childHolderRef;
	StateVO tempState = this.statesList.get(groupPosition);
	PhoneVO phVO = tempState.phonenumArr.get(childPosition);
     
    if (convertView == null) {
      // Inflating against parent without attaching gives the row the parent's layout params; the
      // holder kept in the tag saves the lookup when the row is recycled.
      convertView = inflater.inflate(R.layout.phonelist_cell, parent, false);
      childHolderRef =  new PhoneChildHolder();
      childHolderRef.phNumber = (TextView)convertView.findViewById(R.id.phoneNumber);
      convertView.setTag(childHolderRef);
    } else {
    	childHolderRef= (PhoneChildHolder)convertView.getTag();
    }
    if (phVO.getNumber() != null)
    	childHolderRef.phNumber.setText(phVO.getNumber().toString());
      
   	// Grey is applied on every bind, so every phone row has the same colour whether fresh or
   	// recycled.
   	childHolderRef.phNumber.setTextColor(Color.GRAY);
    
      return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return this.statesList.get(groupPosition).phonenumArr.size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return this.statesList.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return this.statesList.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    StateVO stVORef = this.statesList.get(groupPosition);
    
    StateGroupHolder  groupHolderRef;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.movie_detail_expandable_list_section, null);
      groupHolderRef = new StateGroupHolder();
      groupHolderRef.title = (TextView) convertView.findViewById(R.id.tv_movie_detail_expandable_list_section_title);
      groupHolderRef.expandableimg = (ImageView) convertView.findViewById(R.id.img_movie_detail_expandable_list_section_tag_img);
      convertView.setTag(groupHolderRef);
    }else 
    	groupHolderRef = (StateGroupHolder)convertView.getTag();
    
	   // The arrow follows groupStatus rather than the isExpanded argument.
	   if (groupStatus[groupPosition]==0)
		   groupHolderRef.expandableimg.setImageResource(R.drawable.right_arrow);
	    else
	    	groupHolderRef.expandableimg.setImageResource(R.drawable.dwn_arrow);
	    
	    if (stVORef.getStateName() != null)
	    	groupHolderRef.title.setText(stVORef.getStateName());
	    
       return convertView;
  }

  	/**
  	 * Group and child ids are the positions returned by getGroupId and getChildId.
  	 */
  	@Override
  	public boolean hasStableIds() {
		return true;
  	}

  	@Override
  	public boolean isChildSelectable(int groupPosition, int childPosition) {
  		return true;
 	}
  
}
