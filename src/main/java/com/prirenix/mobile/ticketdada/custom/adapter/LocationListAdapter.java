/*
 * Binds locations to checkable rows, one location name per row, inflated from the given layout. A
 * ViewHolder in each row's tag keeps the CheckedTextView, so recycled rows are rebound without a
 * lookup. Item ids are plain positions.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.model.LocationVO;

import java.util.ArrayList;

public class LocationListAdapter extends ArrayAdapter<LocationVO> {

    Context context;
    /**
     * Static and shared by all instances; each constructor replaces it with one from its own
     * Activity.
     */
    protected static LayoutInflater inflater = null;
    protected ArrayList<LocationVO> locList;
    int layoutResourceId;

    public LocationListAdapter(Context context, int textViewResourceId,
            ArrayList<LocationVO> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.locList = objects;
        inflater = (LayoutInflater) ((Activity) context)
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.layoutResourceId = textViewResourceId;
    }

    @Override
    public int getCount() {
        return locList.size();
    }

    @Override
    public LocationVO getItem(int position) {
        return locList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes whenever the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolderRef = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, null);
            viewHolderRef = new ViewHolder(convertView);
            convertView.setTag(viewHolderRef);
        } else
            viewHolderRef = (ViewHolder) convertView.getTag();
        // Guards the read; with an empty list nothing is read and the row comes back unbound.
        if (locList.size() > 0) {
            LocationVO locVO = locList.get(position);
            // A null name keeps whatever text the row showed before.
            if (locVO.getLocName() != null)
                viewHolderRef.locTitle.setText(locVO.getLocName());
        }
        return convertView;
    }

    /**
     * Its one field is filled when the row is first inflated and reused afterwards through the
     * tag.
     */
    class ViewHolder {
        CheckedTextView locTitle;

        public ViewHolder(View row) {
            if (locTitle == null)
                locTitle = (CheckedTextView) row.findViewById(R.id.locationname);
        }
    }
}
