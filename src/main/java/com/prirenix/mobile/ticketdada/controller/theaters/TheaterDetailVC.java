/*
 * Shows one theater's details and the movies it is playing. onCreate reads the TheaterVO passed
 * under "Details" and fills the name, address, city and phone views, which intialize must bind
 * first. If BaseActivity reports a connection, it starts TheaterAsyncTask, which POSTs the theater
 * id off the UI thread. The task then parses the XML reply on the UI thread with
 * TheaterDetailParserOperation and shows the resulting movie list in the expandable list, or hides
 * the list when it is empty.
 */
package com.prirenix.mobile.ticketdada.controller.theaters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.custom.adapter.TheaterDetailAdapter;
import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.model.TheaterVO;
import com.prirenix.mobile.ticketdada.parser.TheaterDetailParserOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/*
Class name: TheaterDetailVC
Description: This class is used for to display movies based on the theaters and the TheaterAsyncTask
for parse the movie list for theater
*/

public class TheaterDetailVC extends BaseActivity {
	/**
	 * These views are bound by intialize() in onCreate and are null until then, so every setText
	 * below depends on that call coming first.
	 */
	TextView theaterName, theateraddress,  theatercity,theaterPhone_no;
	public TheaterVO currTheaterVO;
	ExpandableListView movieListView;
	/**
	 * Holds the list read from the parser after the last successful parse; it is what the adapter
	 * displays.
	 */
	ArrayList<MovieVO> movieArr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theater_details_row);
		// Must follow setContentView, because findViewById only searches the layout that has
		// already been set.
		intialize();
		
		Button home=(Button)findViewById(R.id.btn_home);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TheaterDetailVC.this,LandingVC.class));
			}
		});
		
		// The launching screen passes the theater under the key "Details"; if it is absent, every
		// header field keeps its layout default.
		currTheaterVO = (TheaterVO) getIntent().getSerializableExtra("Details");
		
		if (currTheaterVO != null) {
			if (currTheaterVO.getName() != null) {
				theaterName.setText(currTheaterVO.getName().toString());
				theaterName.setTypeface(TicketDadaUtils.getBoldFont(theaterName, this));
			}

			if (currTheaterVO.getAddress() != null) {
				theateraddress.setText(": " + currTheaterVO.getAddress().toString());
				theateraddress.setSelected(true);
			}

			if (currTheaterVO.getCity() != null) {
				theatercity.setText(": " + currTheaterVO.getCity().toString());
			}

			if (currTheaterVO.getPhone() != null) {
				// The phone string may hold several numbers separated by commas, and only the
				// first one is shown and dialed. For example, "111,222" shows "111". Both "" and
				// ",222" give an empty first element, which hides the view.
				String[] phone = currTheaterVO.getPhone().split(",");
				if(phone[0].toString().equals("")){
					theaterPhone_no.setVisibility(View.GONE);
				}else{
					theaterPhone_no.setText(phone[0].toString());
					/**
					 * Onclick listener for phone(textview). 
					 * Open an alert dialog when tap on the phone no.
					 */
					theaterPhone_no.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TheaterDetailVC.this);
							// set title
							alertDialogBuilder.setTitle("Alert");
							// set dialog message
							alertDialogBuilder.setMessage("Do you want make a call?").setCancelable(false)
									.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
										    Intent callIntent = new Intent(Intent.ACTION_CALL);
										    // Dials whatever text the view currently shows, which
										    // is phone[0]. ACTION_CALL places the call directly
										    // instead of opening the dialer, so it needs the
										    // CALL_PHONE permission.
										    callIntent.setData(Uri.parse("tel:"+theaterPhone_no.getText().toString()));
										    startActivity(callIntent);
										}
									})
							    	    
									.setNegativeButton("No",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											// Because setCancelable(false) is set above, Back and
											// outside taps do not close the dialog; the user must
											// pick one of the two buttons.
											dialog.cancel();
										}
									});
							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder.create();
							// show it
							alertDialog.show();
						}
					});
				}
			}
		}
		// The request only starts when a connection is reported; otherwise a warning dialog
		// appears and the movie list keeps its layout state.
		if(haveNetworkConnection()){
			TheaterAsyncTask task = new TheaterAsyncTask(this);
			// Element 0 is the endpoint and element 1 is the theater id, matching the indexes that
			// doInBackground reads.
			task.execute(
					new String[] { "https://api.cinema.example/service.asmx/GetMoviesByTheaterId",
							currTheaterVO.getTheaterId().toString()});

		}else{
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_internet_not_available));
		}
		
	}
/**
 * Initializing all the textviews and expandableListview with their id's.
 */
	private void intialize() {
		theaterName = (TextView) findViewById(R.id.tv_t_details_theatername_header);
	    theateraddress = (TextView) findViewById(R.id.tv_t_detail_address);
	    theaterPhone_no= (TextView) findViewById(R.id.tv_t_detail_Contact_no);
		movieListView = (ExpandableListView) findViewById(R.id.theater_detail_listview);
		theatercity = (TextView) findViewById(R.id.tv_t_detail_city);
		
	}
	/*
	AsyncTask for to load, parse and display the movies of the theater
	*/
	private class TheaterAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * The context used for error dialogs, toasts and the adapter; onCreate passes this
		 * activity itself.
		 */
		Activity theaterActivity;
		
		@Override
		protected void onPreExecute() {
			// The loader opens on the UI thread before the request. Both branches of onPostExecute
			// close it, and so does the catch in doInBackground.
			TicketDadaUtils.starProgressLoader(TheaterDetailVC.this,
					getString(R.string.alert_please_wait),
					getString(R.string.alert_movies_loading));
			super.onPreExecute();
		}
		public TheaterAsyncTask(Activity activity) {
			super();
			this.theaterActivity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread and sends the theater id as the POST parameter "tid". If
			// Execute throws, execution still falls through to getResponse below.
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("tid", params[1]);
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
				TicketDadaUtils.stopProgressLoader();
				TicketDadaUtils.showAlertDialog(theaterActivity,
						getString(R.string.alert_title_error), e.getLocalizedMessage());
			}
			// A null response reaches onPostExecute, which treats it as a failed connection.
			String response = tdConn.getResponse();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(),
						getString(R.string.alert_msg_network_connection_fail),
						Toast.LENGTH_SHORT).show();

			} else {
				TicketDadaUtils.stopProgressLoader();
				// The response text is turned into bytes with the platform default charset so that
				// SAX can read it through an InputSource.
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						result.getBytes());
				try {
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();

					TheaterDetailParserOperation theaterParser = new TheaterDetailParserOperation();
					xmlR.setContentHandler(theaterParser);

					xmlR.parse(new InputSource(byteArrayInputStream));

					// The parser publishes its results through a static field, so the list is read
					// from the class once parse() has returned.
					movieArr = TheaterDetailParserOperation.movieArr;
					// An empty list hides the list view. The "Movies Not Available" toast appears
					// only when the parser also set a message.
					if (movieArr.isEmpty()) {
						movieListView.setVisibility(View.GONE);
						if (TheaterDetailParserOperation.msg != null){
							Toast.makeText(theaterActivity, "Movies Not Available", Toast.LENGTH_SHORT).show();
						}
					} else {
						movieListView.setVisibility(View.VISIBLE);
						// Each successful load sets a new adapter, which replaces any earlier one.
						movieListView.setAdapter(new TheaterDetailAdapter(theaterActivity, movieListView,movieArr));
						
					}
				} catch (Exception e) {
					// Parse errors are printed and reported with a toast; the list keeps its previous
					// visibility and adapter.
					System.out.println(e);
					Toast.makeText(getApplicationContext(),
							getString(R.string.alert_msg_network_connection_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

}
