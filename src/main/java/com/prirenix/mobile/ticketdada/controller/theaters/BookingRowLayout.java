package com.prirenix.mobile.ticketdada.controller.theaters;

import android.content.Context;
import android.widget.LinearLayout;

import com.prirenix.mobile.ticketdada.model.BookingRowVO;

/**
 * Layout of one seat row in TheatreSeatsLayoutVC; it keeps the row it shows.
 */
public class BookingRowLayout extends LinearLayout {

	/**
	 * This is the seat row this layout shows. It is null until assigned.
	 */
	public BookingRowVO bRowVO;

	public BookingRowLayout(Context context) {
		super(context);
	}
}
