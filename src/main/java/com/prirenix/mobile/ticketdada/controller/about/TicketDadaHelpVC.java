/*
 * Shows a help screen that loads support phone numbers grouped by state from a web service. It
 * also routes three buttons to an "inform us" request, a support screen or a feedback screen.
 * onCreate binds the views, reads the logged-in user from the local database, and starts
 * PhonesAsyncTask only when a network connection is available. Each button checks the local
 * database for an active user at click time and shows a login prompt when there is none. Both
 * background tasks POST to the service, parse the XML reply with SAX in onPostExecute on the UI
 * thread, and report the outcome with toasts.
 */
package com.prirenix.mobile.ticketdada.controller.about;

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
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.controller.login.LoginVC;
import com.prirenix.mobile.ticketdada.custom.adapter.PhoneListAdapter;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.StateVO;
import com.prirenix.mobile.ticketdada.model.TheaterVO;
import com.prirenix.mobile.ticketdada.model.UserVO;
import com.prirenix.mobile.ticketdada.parser.CommonStatusParseOperation;
import com.prirenix.mobile.ticketdada.parser.MovieDetailParserOperation;
import com.prirenix.mobile.ticketdada.parser.PhonesListParseOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The activity itself is the click listener for the three help buttons, and onClick dispatches on
 * the clicked view's id.
 */
public class TicketDadaHelpVC extends BaseActivity implements OnClickListener {
	View informusbtn, supportbtn, feedbackbtn;
	/**
	 * Filled from the parser once PhonesAsyncTask finishes, then sorted by state name; the
	 * child-click dialog indexes into it by group and child position, so it must keep the same
	 * order as the adapter's data.
	 */
	ArrayList<StateVO> stateArr;
	ExpandableListView phonesListView;
	PhoneListAdapter phoneListAdapter;
	TicketDadaLocalDB localDB;
	String message, subject;
	/**
	 * Assigned only if an active user exists when onCreate runs; infromusnowServiceCall reads its
	 * email and server id.
	 */
	UserVO currUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);

		// Must run before the listener registrations below, because it assigns the view fields
		// they dereference.
		intialize();
		final Button home = (Button) findViewById(R.id.btn_home);
		// The home button starts LandingVC with a plain intent and does not finish this activity.
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(TicketDadaHelpVC.this, LandingVC.class);
				startActivity(i);

			}
		});

		// Created before any click can arrive; every branch of onClick queries it.
		localDB = new TicketDadaLocalDB(this);
		informusbtn.setOnClickListener(this);
		feedbackbtn.setOnClickListener(this);
		supportbtn.setOnClickListener(this);

		if (localDB.isActiveUserExists()) {
			currUser = localDB.getCurrentLoggedInUser();
		}

		// Without a connection only a warning is shown, and the phone list is never filled.
		if (haveNetworkConnection()) {

			PhonesAsyncTask task = new PhonesAsyncTask(TicketDadaHelpVC.this);
			task.execute("https://api.example/service.asmx/GetPhones");

		} else {

			TicketDadaUtils.showAlertDialog(TicketDadaHelpVC.this,
					this.getString(R.string.alert_title_warning),
					this.getString(R.string.alert_msg_internet_not_available));

		}

	}

	/**
	 * Looks up the views inside help_screen, so it has to be called after setContentView.
	 */
	private void intialize() {

		informusbtn = findViewById(R.id.help_bnt_inform_us_now);
		supportbtn = findViewById(R.id.help_support);
		feedbackbtn = findViewById(R.id.help_feedback);
		phonesListView = (ExpandableListView) findViewById(R.id.help_phones_listview);
	}

	/**
	 * Each case checks the database for an active user at the moment of the click rather than
	 * relying on currUser.
	 */
	public void onClick(View v) {
		AlertDialog alertDialog;
		switch (v.getId()) {

		// Unlike the other two buttons, this one sends a request directly instead of opening
		// another screen.
		case R.id.help_bnt_inform_us_now:

			// if user not loggedin , ask user to login to your account

			if (localDB.isActiveUserExists()) {
				infromusnowServiceCall();

			} else {

				// The dialog cannot be cancelled, so only the OK button closes it, and that button
				// opens LoginVC.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);

				// set dialog message
				alertDialogBuilder
						.setMessage("Please Login...")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										Intent loginIntent = new Intent(
												TicketDadaHelpVC.this,
												LoginVC.class);
										startActivity(loginIntent);

									}
								});

				// create alert dialog
				alertDialog = alertDialogBuilder.create();

				// show alert
				alertDialog.show();
			}

			break;

		// Logged-in users go to SupportVC; others get the same login prompt as above.
		case R.id.help_support:

			// if user not loggedin , ask user to login to your account

			if (localDB.isActiveUserExists()) {

				Intent supportIntent = new Intent(TicketDadaHelpVC.this,
						SupportVC.class);
				startActivity(supportIntent);

			} else {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);

				// set dialog message
				alertDialogBuilder
						.setMessage("Please Login...")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										Intent loginIntent = new Intent(
												TicketDadaHelpVC.this,
												LoginVC.class);
										startActivity(loginIntent);
									}
								});

				// create alert dialog
				alertDialog = alertDialogBuilder.create();

				// show alert
				alertDialog.show();
			}
			break;

		// Logged-in users go to FeedBackVC; others get the same login prompt.
		case R.id.help_feedback:

			// if user not loggedin , ask user to login to your account

			if (localDB.isActiveUserExists()) {

				Intent feedbackIntent = new Intent(TicketDadaHelpVC.this,
						FeedBackVC.class);
				startActivity(feedbackIntent);

			} else {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);

				// set dialog message
				alertDialogBuilder
						.setMessage("Please Login...")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										Intent loginIntent = new Intent(
												TicketDadaHelpVC.this,
												LoginVC.class);
										startActivity(loginIntent);

									}
								});

				// create alert dialog
				alertDialog = alertDialogBuilder.create();

				// show alert
				alertDialog.show();
			}
			break;

		// Any other view id is ignored.
		default:
			break;

		}

	}

	/**
	 * Called only from the inform-us branch after an active user was found; the URL, email and
	 * server user id are passed in the positional order doInBackground reads them.
	 */
	private void infromusnowServiceCall() {

		if (haveNetworkConnection()) {

			InformNowAsyncTask task = new InformNowAsyncTask(
					TicketDadaHelpVC.this);
			task.execute("https://api.example/service.asmx/InformNow",
					currUser.getEmail(), currUser.getUserIdServer());

		} else {

			TicketDadaUtils
					.showAlertDialog(TicketDadaHelpVC.this,
							this.getString(R.string.alert_title_warning),
							this.getString(R.string.alert_msg_internet_not_available));

		}
	}

	/**
	 * Sends the inform-now request off the UI thread and shows a toast based on the status parsed
	 * from the reply.
	 */
	private class InformNowAsyncTask extends AsyncTask<String, Void, String> {

		Activity informNowActivity = null;

		public InformNowAsyncTask(Activity activity) {
			informNowActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the loader is visible for the whole
			// request.
			TicketDadaUtils.starProgressLoader(informNowActivity, "",
					TicketDadaHelpVC.this.getString(R.string.alert_please_wait));
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URL, params[1] is sent as "email" and params[2] as "cid".
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("email", params[1]);
			tdConn.AddParam("cid", params[2]);

			try {
				// If the request throws, the trace is printed and the loader stopped, but
				// getResponse is still read and may return null, which onPostExecute handles.
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
				TicketDadaUtils.stopProgressLoader();
			}

			String response = tdConn.getResponse();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null response means no usable reply, so the user sees a generic server error
			// toast.
			if (result == null) {

				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(
						TicketDadaHelpVC.this.getApplicationContext(),
						"Server communication error",
						Toast.LENGTH_SHORT).show();

			} else {

				TicketDadaUtils.stopProgressLoader();
				// getBytes uses the platform default charset to turn the reply back into a stream
				// for the SAX parser.
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						result.getBytes());
				try {

					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					CommonStatusParseOperation informNowParser = new CommonStatusParseOperation();
					xmlR.setContentHandler(informNowParser);
					xmlR.parse(new InputSource(byteArrayInputStream));

					// The status is read from a static field of CommonStatusParseOperation that
					// the parse just set; a value other than "true" or "false" produces no toast
					// at all.
					if (CommonStatusParseOperation.status
							.equalsIgnoreCase("false")) {
						Toast.makeText(informNowActivity,
								"Server communication error", Toast.LENGTH_LONG)
								.show();
					}

					if (CommonStatusParseOperation.status
							.equalsIgnoreCase("true")) {

						Toast.makeText(informNowActivity,
								"We got your Message.", Toast.LENGTH_LONG)
								.show();
					}

				} catch (Exception e) {

					System.out.println(e);
					Toast.makeText(TicketDadaHelpVC.this.getApplicationContext(), "Server communication error", Toast.LENGTH_SHORT).show();
				} finally {
					// Runs whether parsing succeeded or threw, so the loader is stopped on every
					// path through this branch.
					TicketDadaUtils.stopProgressLoader();
				}
			}
		}
	}

	/**
	 * Fetches the phone directory and, on success, builds the expandable list with one group per
	 * state.
	 */
	private class PhonesAsyncTask extends AsyncTask<String, Void, String> {

		Activity phoneActivity = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// call the progress loader from here before calling the
			// doInBackground() method
			TicketDadaUtils.starProgressLoader(phoneActivity, "",
					TicketDadaHelpVC.this.getString(R.string.alert_please_wait));

		}

		public PhonesAsyncTask(Activity activity) {

			phoneActivity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			// Only the URL is used; no request parameters are added.
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);

			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
				TicketDadaUtils.stopProgressLoader();
			}

			String response = tdConn.getResponse();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (result == null) {

				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(
						TicketDadaHelpVC.this.getApplicationContext(),
						TicketDadaHelpVC.this
								.getString(R.string.alert_msg_network_connection_fail),
						Toast.LENGTH_SHORT).show();
			} else {

				TicketDadaUtils.stopProgressLoader();

				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						result.getBytes());

				try {

					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					PhonesListParseOperation phoneParser = new PhonesListParseOperation();
					xmlR.setContentHandler(phoneParser);
					xmlR.parse(new InputSource(byteArrayInputStream));

					// The parsed list is taken from a static field of the parser class, not from
					// the handler instance.
					stateArr = PhonesListParseOperation.stateArr;

					// When the list is empty it is hidden and the static message from
					// MovieDetailParserOperation is shown.
					if (stateArr.isEmpty()) {
						phonesListView.setVisibility(View.INVISIBLE);
						Toast.makeText(phoneActivity,
								MovieDetailParserOperation.msg,
								Toast.LENGTH_SHORT).show();

					} else {

						// Sorts case-insensitively by state name, so "delhi" comes before "Goa"
						// because 'd' orders before 'g' once case is ignored.
						Collections.sort(stateArr, new Comparator() {
							@Override
							public int compare(Object o1, Object o2) {
								StateVO p1 = (StateVO) o1;
								StateVO p2 = (StateVO) o2;
								return (p1.getStateName()
										.compareToIgnoreCase(p2.getStateName()));
							}
						});

						phonesListView.setVisibility(View.VISIBLE);

						// The adapter receives the sorted list, so its group positions match the
						// indexes used in the child-click handler.
						phoneListAdapter = new PhoneListAdapter(phoneActivity,
								phonesListView, stateArr);

						phonesListView.setAdapter(phoneListAdapter);

						// Opens the first state's group; this is reached only in the branch where
						// the list is not empty.
						phonesListView.expandGroup(0);

						phonesListView
								.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

									// A tap on a phone number asks for confirmation before
									// calling.
									@Override
									public boolean onChildClick(
											ExpandableListView parent, View v,
											final int groupPosition,
											final int childPosition, long id) {

										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												TicketDadaHelpVC.this);

										// set title
										alertDialogBuilder
												.setTitle("Alert");

										// set dialog message
										alertDialogBuilder
												.setMessage(
														"Do you want make a call?")
												.setCancelable(false)
												.setPositiveButton(
														"Yes",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																// ACTION_CALL dials immediately, which on Android
																// needs the CALL_PHONE permission; the number comes
																// from
																// stateArr[groupPosition].phonenumArr[childPosition].
																Intent callIntent = new Intent(
																		Intent.ACTION_CALL);
																callIntent
																		.setData(Uri
																				.parse("tel:"
																						+ stateArr
																								.get(groupPosition).phonenumArr
																								.get(childPosition)
																								.getNumber()
																								.toString()));
																startActivity(callIntent);

															}
														})
												.setNegativeButton(
														"No",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																// if this
																// button is
																// clicked,
																// cancel
																// dialog
																dialog.cancel();
															}
														});

										// create alert dialog
										AlertDialog alertDialog = alertDialogBuilder
												.create();

										// show alert
										alertDialog.show();

										// Returning true tells the list view that the click was
										// handled.
										return true;
									}
								});

					}

				} catch (Exception e) {
					// Any parse or setup failure is printed and reported with the network-failure
					// message.
					System.out.println(e);
					Toast.makeText(TicketDadaHelpVC.this.getApplicationContext(), TicketDadaHelpVC.this.getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

}
