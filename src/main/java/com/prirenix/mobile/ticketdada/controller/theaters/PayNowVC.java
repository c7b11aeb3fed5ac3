/*
 * Completes a booking by paying for it. onCreate reads the total, the transaction id, the pending
 * BookedHistory and the user from the Intent and shows the amount. When a connection is reported,
 * it starts PayNowAsyncTask, which POSTs "transId", "amount" and "userid". The reply is parsed
 * with a SAX reader whose handler is CommonStatusParseOperation, and its static status, bookingId,
 * bookingStatus and msg fields are read after parsing. A status of "true" in any letter case
 * stores the booking through saveBooking and shows its id. Any other status shows "Payment failed"
 * and the service's message.
 */
package com.prirenix.mobile.ticketdada.controller.theaters;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.BookedHistory;
import com.prirenix.mobile.ticketdada.model.UserVO;
import com.prirenix.mobile.ticketdada.parser.CommonStatusParseOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/*
Class name: PayNowVC
Description: Sends the payment for the reserved seats and, once the service confirms it, saves the
booking in the local DB and shows its id.
*/
public class PayNowVC extends BaseActivity {

	TextView amount, paymentStatus;
	/**
	 * Both come from the Intent; totalCost is shown on screen and also sent as "amount".
	 */
	String totalCost, transId;
	/**
	 * The booking being paid for; saveBooking fills in its server id, status and user id before
	 * storing it.
	 */
	BookedHistory bHistory;
	UserVO currUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paynow_screen);

		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PayNowVC.this, LandingVC.class));
			}
		});

		TextView title = (TextView) findViewById(R.id.tv_paynow);
		title.setTypeface(TicketDadaUtils.getBoldFont(title, this));
		amount = (TextView) findViewById(R.id.tv_paynow_amount);
		paymentStatus = (TextView) findViewById(R.id.tv_paynow_status);

		Intent i = getIntent();
		totalCost = i.getStringExtra("TotalCost");
		transId = i.getStringExtra("transId");
		bHistory = (BookedHistory) i.getSerializableExtra("bookingHistory");
		currUser = (UserVO) i.getSerializableExtra("currUser");
		// Without a TotalCost extra the amount view keeps its layout text.
		if (totalCost != null) {
			amount.setText(": " + totalCost);
		}

		if (haveNetworkConnection()) {
			PayNowAsyncTask task = new PayNowAsyncTask(this);
			// currUser must be in the Intent because its server id is read here. The arguments are
			// used by position as URL, transId, amount and userid.
			task.execute("https://api.cinema.example/service.asmx/PayNow",
					transId, totalCost, currUser.getUserIdServer());
		} else {
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_internet_not_available));
		}
	}

	// keeps the confirmed booking so My Account lists it
	private void saveBooking() {
		// Reads the parser's static fields, so this must run only after the reply has been parsed,
		// as it does in the success branch below.
		bHistory.setBookedIdServer(CommonStatusParseOperation.bookingId);
		bHistory.setStatus(CommonStatusParseOperation.bookingStatus);
		// This user id is the key MyBookingsListVC later uses to load bookings, so it must be the
		// logged-in user's server id.
		bHistory.setUserIdServer(currUser.getUserIdServer());
		new TicketDadaLocalDB(this).insertBookedHistory(bHistory);
	}

	private class PayNowAsyncTask extends AsyncTask<String, Void, String> {
		Activity payNowActivity;

		public PayNowAsyncTask(Activity activity) {
			super();
			payNowActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(payNowActivity, "", getString(R.string.alert_please_wait));
		}

		@Override
		protected String doInBackground(String... params) {
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("transId", params[1]);
			tdConn.AddParam("amount", params[2]);
			tdConn.AddParam("userid", params[3]);
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				TicketDadaUtils.stopProgressLoader();
			}
			return tdConn.getResponse();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
			} else {
				TicketDadaUtils.stopProgressLoader();
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
				try {
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					// Never load external entities from the response
					xmlR.setEntityResolver(new EntityResolver() {
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					CommonStatusParseOperation payParser = new CommonStatusParseOperation();
					xmlR.setContentHandler(payParser);
					xmlR.parse(new InputSource(byteArrayInputStream));

					// equalsIgnoreCase accepts "true", "True" or "TRUE"; any other value,
					// including an empty one, counts as a failure.
					if (CommonStatusParseOperation.status.equalsIgnoreCase("true")) {
						// The booking is stored in the local DB before the confirmation text and
						// dialog are shown.
						saveBooking();
						String confirmed = "Your booking is confirmed. Booking Id: " + CommonStatusParseOperation.bookingId;
						paymentStatus.setText(confirmed);
						TicketDadaUtils.showAlertDialog(payNowActivity, getString(R.string.alert_success), confirmed);
					} else {
						paymentStatus.setText("Payment failed");
						// The failure dialog shows the message the service returned.
						TicketDadaUtils.showAlertDialog(payNowActivity, getString(R.string.alert_failure), CommonStatusParseOperation.msg);
					}
				} catch (Exception e) {
					System.out.println(e);
				} finally {
					TicketDadaUtils.stopProgressLoader();
				}
			}
		}
	}
}
