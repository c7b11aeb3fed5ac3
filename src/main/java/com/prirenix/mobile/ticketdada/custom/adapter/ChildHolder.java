/*
 * Caches the show-date label and show-times grid of one date row, so MovieDetailAdapter can rebind
 * recycled rows without finding the views again.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;

class ChildHolder {
    GridView showtimesgridview;
    TextView showDate;

    public ChildHolder(View row) {
        if (showDate == null)
            showDate = (TextView) row.findViewById(R.id.showDate);
        if (showtimesgridview == null)
            showtimesgridview = (GridView) row
                    .findViewById(R.id.gridview);
    }
}
