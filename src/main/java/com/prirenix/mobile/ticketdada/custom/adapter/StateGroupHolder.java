/*
 * Holds a group header's title text and arrow image for PhoneListAdapter.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class StateGroupHolder {
  TextView  	title;
  ImageView     expandableimg;
  
}
