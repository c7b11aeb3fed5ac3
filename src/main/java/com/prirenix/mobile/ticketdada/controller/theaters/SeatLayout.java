/*
 * One tappable seat image bound to a SeatVO. A tap toggles the seat between AVAILABLE and
 * RESERVED, updates its drawable, and reports the change to the owning TheatreSeatsLayoutVC
 * through seatSelected.
 */
package com.prirenix.mobile.ticketdada.controller.theaters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.model.SeatVO;
import com.prirenix.mobile.ticketdada.model.SeatVO.SeatStatus;

public class SeatLayout extends ImageView implements View.OnClickListener{
	
	SeatVO seatVO;
	TheatreSeatsLayoutVC layoutVCRef;
	public SeatLayout(Context context) {
		super(context);
		// The context must be a TheatreSeatsLayoutVC, otherwise this cast throws a
		// ClassCastException.
		layoutVCRef = (TheatreSeatsLayoutVC)context;
	}
	
	@Override
	public void onClick(View v) {
		//change seat state
		String temp = v.getClass().getName();
		// Acts only when the clicked view's exact runtime class is SeatLayout, so subclasses are
		// ignored.
		if(temp.equals(SeatLayout.class.getName()))
		{
			// NOT_AVAILABLE and DISABLED seats match neither inner branch, so taps on them do
			// nothing.
			if(seatVO.getStatus() != SeatStatus.NOT_AVAILABLE)
			{
				if(seatVO.getStatus()==SeatStatus.AVAILABLE)
				{
					changeSeatStateTo(SeatStatus.RESERVED);
					layoutVCRef.seatSelected(this);
				}else if(seatVO.getStatus()==SeatStatus.RESERVED)
				{
					changeSeatStateTo(SeatStatus.AVAILABLE);
					layoutVCRef.seatSelected(this);
				}
			}
		}
	}
	
	/**
	 * seatVO must be set before this method runs.
	 */
	public void changeSeatStateTo(SeatStatus state)
	{
		switch(state)
		{
		case AVAILABLE: setBackgroundResource(R.drawable.available);
				seatVO.setStatus(SeatStatus.AVAILABLE);
				break;
		case NOT_AVAILABLE: setBackgroundResource(R.drawable.soldout);
				seatVO.setStatus(SeatStatus.NOT_AVAILABLE);
				break;
		case RESERVED: setBackgroundResource(R.drawable.yourselection);
				seatVO.setStatus(SeatStatus.RESERVED);
				break;
		case DISABLED: setBackgroundResource(R.drawable.disabled);
				seatVO.setStatus(SeatStatus.DISABLED);
				break;
		}
	}
	
}
