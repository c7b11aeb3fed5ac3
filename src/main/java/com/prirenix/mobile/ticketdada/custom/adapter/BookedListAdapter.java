/*
 * Binds a list of booking history entries to rows, showing only each entry's theater name. Rows
 * come from the layout id passed in. A ViewHolder stored in each row's tag caches the theater
 * TextView, so recycled rows skip the lookup.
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
import com.prirenix.mobile.ticketdada.model.BookedHistory;

import java.util.ArrayList;

public class BookedListAdapter extends ArrayAdapter<BookedHistory> {

    /**
     * Static, so all instances share it and each new adapter's constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<BookedHistory> bookedList;
    int layoutResourceId;

    public BookedListAdapter(Context context, int textViewResourceId,
            ArrayList<BookedHistory> objects) {
        super(context, textViewResourceId, objects);
        bookedList = objects;
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        inflater = (LayoutInflater) ((Activity) context)
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        layoutResourceId = textViewResourceId;
    }

    @Override
    public int getCount() {
        return bookedList.size();
    }

    @Override
    public BookedHistory getItem(int position) {
        return bookedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getPosition(BookedHistory item) {
        // indexOf matches by equals and returns -1 when the item is absent.
        return bookedList.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookedHistory bVO = getItem(position);
        ViewHolder ViewHolderRef = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, null);
            ViewHolderRef = new ViewHolder(convertView);
            convertView.setTag(ViewHolderRef);
        } else
            ViewHolderRef = (ViewHolder) convertView.getTag();
            // Runs for new and recycled rows alike; a null theater leaves the row's existing text
            // in place.
            if (bVO.getTheater() != null)
                ViewHolderRef.theaterName.setText(bVO.getTheater());
            return convertView;
    }

    class ViewHolder {
        TextView theaterName;

        public ViewHolder(View row) {
            if (theaterName == null)
                theaterName = (TextView) row
                        .findViewById(R.id.tv_mybooking_histoty_theater_name);
        }
    }

}
