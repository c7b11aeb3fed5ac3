/*
 * Caches the title and arrow image of one theater header in MovieDetailAdapter. They are found
 * once per inflated header and kept in the view's tag for reuse.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;

class GroupHolder {
    TextView title;
    ImageView expandableimg;

    public GroupHolder(View header) {
        if (title == null)
            title = (TextView) header
                    .findViewById(R.id.tv_movie_detail_expandable_list_section_title);
        if (expandableimg == null)
            expandableimg = (ImageView) header
                    .findViewById(R.id.img_movie_detail_expandable_list_section_tag_img);
    }
}
