/*
 * Shows one past booking handed in by the caller: movie, theater, area, show date, seats and
 * status, each after a colon prefix. A Home button opens the landing screen.
 */
package com.prirenix.mobile.ticketdada.controller.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.model.BookedHistory;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;

public class MyBookingDetailVC extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybooked_history_details_screen);
		
		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the landing screen without calling finish() on this one.
				startActivity(new Intent(MyBookingDetailVC.this, LandingVC.class));				
			}
		});
		
		TextView movieTitle, theaterName, area, bookedDate, seats , bookingStatus;
		movieTitle = (TextView) findViewById(R.id.ma_movie_name_tv);
		theaterName = (TextView) findViewById(R.id.ma_theatername_tv);
		area = (TextView) findViewById(R.id.ma_area_tv);
		
		bookedDate = (TextView) findViewById(R.id.ma_bookeddate_tv);
		seats = (TextView) findViewById(R.id.ma_seats_tv);
		bookingStatus = (TextView) findViewById(R.id.ma_bookingstatus_tv);
		
		// The caller must put a serializable BookedHistory under the Details key; every label
		// below is read from it.
		BookedHistory bVO = (BookedHistory) getIntent().getSerializableExtra("Details");
		
		// String concatenation turns a null field into the text "null" rather than failing, so a
		// missing movie shows as ":  null".
		movieTitle.setText(":  "+bVO.getMovie());
		theaterName.setText(":  "+bVO.getTheater());
		area.setText(":  "+bVO.getArea());		
		bookedDate.setText(":  "+ bVO.getShowdate());
		seats.setText(":  "+ bVO.getSeats());
		bookingStatus.setText(":  "+bVO.getStatus());
	}
}
