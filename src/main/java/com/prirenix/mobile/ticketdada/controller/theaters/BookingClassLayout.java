package com.prirenix.mobile.ticketdada.controller.theaters;

import android.content.Context;
import android.widget.LinearLayout;

import com.prirenix.mobile.ticketdada.model.BookingClassVO;

/**
 * Layout of one seat class in TheatreSeatsLayoutVC; it keeps the class it shows.
 */
public class BookingClassLayout extends LinearLayout {

	/**
	 * This is the seat class this layout shows. It is null until assigned.
	 */
	public BookingClassVO bClassVO;

	public BookingClassLayout(Context context) {
		super(context);
	}
}
