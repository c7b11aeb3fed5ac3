/*
 * Shows the booking summary for a chosen show and lets the user either go on to payment or cancel
 * the held booking, all under a ten-minute countdown. onCreate reads the show, user, booking
 * history, transaction id and cost from the launching Intent and fills the views that initialize()
 * looked up. Pay now forwards those values to PayNowVC. Cancel, the home button and timer expiry
 * all lead to getCancelBooking, which posts the intent's randomCode as a token on a background
 * task and parses the XML reply. The countdown is rebuilt in each onResume from the time left when
 * the screen was paused.
 */
package com.prirenix.mobile.ticketdada.controller.theaters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.model.BookedHistory;
import com.prirenix.mobile.ticketdada.model.ShowTimeVO;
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

public class SeatConfirmationVC extends BaseActivity implements View.OnClickListener {

	TextView movie, theater, city, showtime, showdate, seats, cost,advtokenmsg,summ,username;

	ShowTimeVO currShowVO;
	UserVO currUser;

	BookedHistory bHistory;

	String totalCost;

	Button paynow_btn, cancel;

	String transId;

	private TextView text;
	/**
	 * True while countDownTimer is running, so onPause cancels a timer only when one was started.
	 */
	private boolean timerHasStarted = false;
	/**
	 * Set once the countdown finishes, so that a cancel request with no reply still sends the user
	 * to LandingVC.
	 */
	private Boolean sessiontimeOver = false;
	/**
	 * Countdown length in ms: 10 * 60 * 1000 = 600000, shown as 10:00. After a pause it is
	 * replaced by the remaining time.
	 */
	private long startTime = 10 * 60 * 1000;
	/**
	 * onTick fires once per second.
	 */
	private final long interval = 1 * 1000;

	private MalibuCountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seatconfirm_screen);
		initialize();
		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callLandingscreen();
			}
		});

		text = (TextView) this.findViewById(R.id.timer);
		Intent i = getIntent();
		currShowVO = (ShowTimeVO) i.getSerializableExtra("ShowDetails");
		// The cost is read as a float and kept as its String form, so 250f becomes "250.0". That
		// string is what PayNowVC receives.
		totalCost = String.valueOf(i.getExtras().getFloat("TotalCost"));
		bHistory = (BookedHistory) i.getSerializableExtra("bookingHistory");
		transId = i.getExtras().getString("transId");
		currUser = (UserVO) i.getSerializableExtra("currUser");
		username=(TextView)findViewById(R.id.userselected);
		// currUser is dereferenced directly, so the launching Intent must supply it.
		username.setText(currUser.getUserName()+" Selected");
		summ=(TextView)findViewById(R.id.summ_sc_lbl);
		summ.setTypeface(TicketDadaUtils.getBoldFont(summ, this));
		// The red advance-token message appears only when AdvToken is present and IsAdvToken is
		// true. With a token but a false flag, only the tax label's padding changes. Without a
		// token, neither happens.
		if (getIntent().getExtras().getString("AdvToken") != null) {

			if (getIntent().getExtras().getBoolean("IsAdvToken")) {
				if (getIntent().getExtras().getString("AdvToken") != null) {

					if (((TextView) findViewById(R.id.icldtax)) != null) {

						TextView icl = ((TextView) findViewById(R.id.icldtax));
						icl.setPadding(5, 0, 5, 0);
					}
					advtokenmsg.setVisibility(View.VISIBLE);
					advtokenmsg.setTextColor(Color.RED);
					advtokenmsg.setText(getIntent().getExtras().getString(
							"AdvToken"));

				}
			} else {

				if (((TextView) findViewById(R.id.icldtax)) != null) {

					TextView icl = ((TextView) findViewById(R.id.icldtax));
					icl.setPadding(5, 5, 5, 5);
				}
			}
		}

		// With no booking history the seats view keeps its layout default.
		if (bHistory != null) {
			if (bHistory.getSeats() != null) {
				seats.setText("  " + bHistory.getSeats().toString());
			}
			seats.setSelected(true);
			seats.setTypeface(TicketDadaUtils.getBoldFont(seats, this));
		}
		if (totalCost != null) {
			cost.setText("  " + totalCost);
			cost.setTypeface(TicketDadaUtils.getBoldFont(cost, this));
		}
		if (currShowVO != null) {
			if (currShowVO.getMoviename() != null) {
				movie.setText("  " + currShowVO.getMoviename());
				movie.setTypeface(TicketDadaUtils.getBoldFont(movie, this));
			}
			if (currShowVO.getTheaterName() != null) {
				theater.setText("  " + currShowVO.getTheaterName());
				theater.setTypeface(TicketDadaUtils.getBoldFont(theater, this));
			}
			if (currShowVO.getShowTime() != null) {
				showtime.setText("  " + currShowVO.getShowTime());
				showtime.setTypeface(TicketDadaUtils
						.getBoldFont(showtime, this));
			}
			if (currShowVO.getShowDate() != null) {
				showdate.setText("  "
						+ TicketDadaUtils.getReleaseFormat(currShowVO
								.getShowDate()));
				showdate.setTypeface(TicketDadaUtils
						.getBoldFont(showdate, this));
			}
		}
		// The city comes from shared preferences rather than from the Intent.
		if (TicketDadaUtils.getLocationFromSharedPrefrences(this,
				"userLocationName") != null) {
			city.setText("  "
					+ TicketDadaUtils.getLocationFromSharedPrefrences(this,
							"userLocationName"));
		}
		city.setTypeface(TicketDadaUtils.getBoldFont(city, this));
		paynow_btn.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Asks for confirmation before cancelling. Only YES starts getCancelBooking, and any move to
	 * LandingVC happens later in the task's result handling. The dialog is not cancelable, so only
	 * its buttons dismiss it.
	 */
	private void callLandingscreen() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Message");

		// set dialog message
		alertDialogBuilder
				.setMessage("Are you sure want to cancel tickets")
				.setCancelable(false)
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								getCancelBooking();

							}
						})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	/**
	 * Must run after setContentView, because onCreate uses every field looked up here.
	 */
	private void initialize() {
		movie = (TextView) findViewById(R.id.tv_seat_confirm_screen_movie_name);
		theater = (TextView) findViewById(R.id.tv_seat_confirm_screen_theater_name);
		city = (TextView) findViewById(R.id.tv_seat_confirm_screen_city_name);
		showtime = (TextView) findViewById(R.id.tv_seat_confirm_screen_show_time);
		showtime.setSelected(true);
		seats = (TextView) findViewById(R.id.tv_seat_confirm_screen_saet_num);
		cost = (TextView) findViewById(R.id.tv_seat_confirm_screen_total_cost);
		paynow_btn = (Button) findViewById(R.id.seat_confirm_bnt_pay_now);
		cancel = (Button) findViewById(R.id.seat_confirm_bnt_cancel);
		advtokenmsg = (TextView) findViewById(R.id.advtokenmsg);
		advtokenmsg.setSelected(true);
		showdate = (TextView) findViewById(R.id.tv_seat_confirm_screen_show_date);
		showdate.setSelected(true);
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.seat_confirm_bnt_cancel:

			callLandingscreen();
			break;

		case R.id.seat_confirm_bnt_pay_now:

			// The notice has only an OK button and cannot be cancelled. OK starts PayNowVC with
			// the cost, transaction id, booking history and user.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
             this);

         // set title
         alertDialogBuilder.setTitle("Message");

         // set dialog message
         alertDialogBuilder
                 .setMessage("It may take a while to load the payment page fully.")
                 .setCancelable(false)

                 .setPositiveButton("OK",
                         new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog,
                                     int id) {
                                 Intent intent = new Intent(
                                         SeatConfirmationVC.this,
                                         PayNowVC.class);
                    intent.putExtra("TotalCost", totalCost);
						intent.putExtra("transId", transId);
						intent.putExtra("bookingHistory", bHistory);
						intent.putExtra("currUser", currUser);
						startActivity(intent);
                             }
                         });

     // create alert dialog
     AlertDialog alertDialog = alertDialogBuilder.create();

     // show it
     alertDialog.show();
			break;
		default:
			break;
		}
	}

	private void getCancelBooking() {

		// Without a network connection only a warning is shown, and no cancel request is sent.
		if (haveNetworkConnection()) {

			CancelBookingAsyncTask task = new CancelBookingAsyncTask(this);

			// params[0] is the endpoint and params[1] is the randomCode extra, which is sent as
			// the "token" parameter.
			task.execute(
					"https://ms.booking-service.example/service.asmx/CancelBooking",
					getIntent().getExtras()
							.getString("randomCode"));
		}

		else {
			TicketDadaUtils.showAlertDialog(this,
					getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_internet_not_available));
		}

	}

	private class CancelBookingAsyncTask extends
			AsyncTask<String, Void, String> {

		/**
		 * Held so the task can show the progress loader and dialogs on this screen.
		 */
		Activity seatConfirmationActivity;

		public CancelBookingAsyncTask(Activity context) {
			seatConfirmationActivity = context;
		}

		@Override
		protected void onPreExecute() {
			TicketDadaUtils.starProgressLoader(seatConfirmationActivity, "",
					getString(R.string.alert_please_wait));
		}

		@Override
		protected String doInBackground(String... params) {

			// Posts the token. On an exception an error dialog is shown, but the response is still
			// read and returned after the finally block, so onPostExecute handles the outcome.
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("token", params[1]);
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);

			} catch (Exception e) {
				e.printStackTrace();
				TicketDadaUtils
						.showAlertDialog(seatConfirmationActivity,
								getString(R.string.alert_title_error),
								e.getLocalizedMessage());

			} finally {
				// The loader is stopped here and again in onPostExecute.
				TicketDadaUtils.stopProgressLoader();
			}
			String response = tdConn.getResponse();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result only shows a toast. The user is sent to LandingVC only if the
			// countdown has already run out.
			if (result == null) {
				// server error
				TicketDadaUtils.stopProgressLoader();

				Toast.makeText(getApplicationContext(),
						getString(R.string.alert_msg_network_connection_fail),
						Toast.LENGTH_SHORT).show();

				if (sessiontimeOver) {

					Intent intent = new Intent(SeatConfirmationVC.this,
							LandingVC.class);
					startActivity(intent);
				}
			}

			else {
				TicketDadaUtils.stopProgressLoader();
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						result.getBytes());
				try {

					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					// Never load external entities from the response
					xmlR.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});

					CommonStatusParseOperation confirmParser = new CommonStatusParseOperation();
					xmlR.setContentHandler(confirmParser);
					xmlR.parse(new InputSource(byteArrayInputStream));

					// The parser's results are read from static fields of
					// CommonStatusParseOperation after the parse. A status of "true" means the
					// cancellation was accepted, and the user goes to LandingVC.
					if (CommonStatusParseOperation.status != null
							&& CommonStatusParseOperation.status.equals("true")) {

						Intent intent = new Intent(SeatConfirmationVC.this,
								LandingVC.class);
						startActivity(intent);

					}

					// The server message is toasted whenever both status and msg are set, whatever
					// the status value. For example, status "false" with a message shows that
					// message and keeps the user on this screen.
					if (CommonStatusParseOperation.status != null
							&& CommonStatusParseOperation.msg != null) {

						if (CommonStatusParseOperation.msg != null)
							Toast.makeText(getApplicationContext(),
									CommonStatusParseOperation.msg,
									Toast.LENGTH_SHORT).show();

					}

				} catch (Exception e) {

					// A parse failure is reported with the same toast as a network failure.
					System.out.println(e);
					Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();

				} finally {
					TicketDadaUtils.stopProgressLoader();
				}
			}

		}

	}

	/**
	 * Inner timer that writes the activity's sessiontimeOver, timeremain and text fields.
	 */
	public class MalibuCountDownTimer extends CountDownTimer {
		public MalibuCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// Set before the dialog so that a later failed cancel reply still navigates to
			// LandingVC.
			sessiontimeOver = true;

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    SeatConfirmationVC.this);

			// set title
			alertDialogBuilder.setTitle("Message");

			// set dialog message
			alertDialogBuilder.setMessage("Time is up! Please restart booking.")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							 // Expiry always cancels the held booking; the dialog offers no other
							 // choice.
							 getCancelBooking();
						}
					});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();

		}

		@Override
		public void onTick(long millisUntilFinished) {

			long millis = millisUntilFinished;

			// Worked example: 425300 ms gives 425 s, which is 7 min and 5 s, displayed as "7:05
			// min".
			int seconds = (int) (millis / 1000);

			int minutes = seconds / 60;
			seconds = seconds % 60;
			// Remembered so that onResume can restart from the last tick.
			timeremain = millisUntilFinished;
			text.setText(String.format("%d:%02d", minutes, seconds) + " min");

			Log.i("Time Left",
					String.format("%d:%02d", minutes, seconds) + " min");
		}

	}

	/**
	 * pausedat is the wall-clock ms at the last pause and stays 0 until the first pause.
	 * timeremain is the remaining ms at the last tick.
	 */
	long pausedat, timeremain;

	@Override
	protected void onPause() {
		super.onPause();

		// Recorded so that the time spent away can be deducted on resume.
		pausedat = System.currentTimeMillis();

		if (timerHasStarted) {
			countDownTimer.cancel();
			timerHasStarted = false;
		}
		if (text != null)
			text.setText("00:01 min");
		Log.i("pausedat", String.valueOf(pausedat));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On the first resume pausedat is 0, so the full 600000 ms is used. Later, with 300000 ms
		// remaining and 60000 ms away, startTime becomes 240000 (4:00). Time away beyond what
		// remained clamps to 0.
		if (pausedat > 0)
			startTime = Math.max(0, timeremain - (System.currentTimeMillis() - pausedat));
		// A fresh timer is built on each resume, because onPause cancelled the previous one.
		countDownTimer = new MalibuCountDownTimer(startTime, interval);

		int seconds = (int) (startTime / 1000);

		int minutes = seconds / 60;
		seconds = seconds % 60;

		if (startTime > 0)
			text.setText(text.getText()
					+ String.format("%d:%02d", minutes, seconds));

		// onPause clears timerHasStarted, so the normal resume path takes this start branch.
		if (!timerHasStarted) {
			countDownTimer.start();

			timerHasStarted = true;

		} else {
			countDownTimer.cancel();
			timerHasStarted = false;

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing pausedat means the next onResume in this instance uses startTime unchanged.
		pausedat = 0;
		restartat = 0;
	}

	long restartat;

	@Override
	protected void onRestart() {
		super.onRestart();
		restartat = System.currentTimeMillis();
		Log.i("restartAt", String.valueOf(restartat));
		// Time spent away, in ms, from the last pause to this restart.
		long pausedtime = restartat - pausedat;
		Log.i("pausedtime", String.valueOf(pausedtime));

		// Same deduction as in onResume, clamped at 0. onResume runs after onRestart and
		// recomputes startTime from the same fields.
		if ((timeremain - pausedtime) >= 0)
			startTime = timeremain - pausedtime;
		if ((timeremain - pausedtime) < 0)
			startTime = 0;
		Log.i("startTime", String.valueOf(startTime));
	}
}
