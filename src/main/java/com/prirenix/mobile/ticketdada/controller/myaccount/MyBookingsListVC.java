/*
 * Shows the bookings kept in the local database for the logged-in user, with no network call.
 * onCreate loads the history by the current user's server id, but only when the database reports
 * an active user; otherwise the list stays empty. An empty list shows a toast and returns before
 * any adapter is set. A tapped row passes its BookedHistory to MyBookingDetailVC under "Details".
 */
package com.prirenix.mobile.ticketdada.controller.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.custom.adapter.BookedListAdapter;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.BookedHistory;
import com.prirenix.mobile.ticketdada.model.UserVO;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.util.ArrayList;

/*
Class name: MyBookingsListVC
Description: The logged-in user's bookings from the local DB; a tap opens MyBookingDetailVC.
*/
public class MyBookingsListVC extends BaseActivity {

	ListView bookingsListView;
	ArrayList<BookedHistory> bookedArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybookings_list_screen);

		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyBookingsListVC.this, LandingVC.class));
			}
		});

		TextView title = (TextView) findViewById(R.id.tv_mybookings);
		title.setTypeface(TicketDadaUtils.getBoldFont(title, this));
		bookingsListView = (ListView) findViewById(R.id.mybookings_list_view);

		TicketDadaLocalDB localDB = new TicketDadaLocalDB(this);
		// Starting with an empty list lets the isEmpty check below run even when no user is logged
		// in.
		bookedArr = new ArrayList<BookedHistory>();
		if (localDB.isActiveUserExists()) {
			UserVO currUser = localDB.getCurrentLoggedInUser();
			bookedArr = localDB.getBookedHistotyForUserId(currUser.getUserIdServer());
		}

		if (bookedArr.isEmpty()) {
			Toast.makeText(this, "No Bookings Found", Toast.LENGTH_SHORT).show();
			// Returning here leaves the list view with no adapter and no click listener.
			return;
		}
		bookingsListView.setAdapter(new BookedListAdapter(this, R.layout.mybooking_list_row, bookedArr));
		bookingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				Intent i = new Intent(MyBookingsListVC.this, MyBookingDetailVC.class);
				// The position indexes bookedArr, the same list the adapter was built from, so the
				// passed booking matches the tapped row.
				i.putExtra("Details", bookedArr.get(position));
				startActivity(i);
			}
		});
	}
}
