/*
 * Shows a summary of the chosen show and loads theater data before the user can open the
 * full-screen layout or pick seats. onCreate reads the ShowTimeVO under "Details" and an optional
 * MovieVO under "movieDetails". It writes the movie's values first and the show's second, so the
 * show's values replace the movie's wherever both exist. It then runs TheaterLayoutAsyncTask,
 * which POSTs the theater and show ids and parses the reply with ShowDetailsParserOperation. The
 * last parsed TheaterVO is stored in theaterVORef, which both buttons in onClick need before they
 * can navigate. onDestroy clears the image loader cache.
 */
package com.prirenix.mobile.ticketdada.controller.theaters;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.model.ShowTimeVO;
import com.prirenix.mobile.ticketdada.model.TheaterVO;
import com.prirenix.mobile.ticketdada.parser.ShowDetailsParserOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.ImageLoader;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/*
Class name: TheaterLayoutVC
Description: This class is used for to display Theatre Full Seating Layout for booking Tickets
and we used TheaterLayoutAsyncTask for to parse the bookticket Url and get the seats layout  
using ShowDetailsParserOperation class
 */

public class TheaterLayoutVC extends BaseActivity implements OnClickListener{

	/**
	 * Bound in onCreate. showdate and showtime are looked up later, inside the try block.
	 */
	TextView theaterName,movieName,theaterCity,mve_lang,mve_rdate,censor_cert,landmark,showtime,showdate;
	Button btn_full_screen;
	/**
	 * Set only when TheaterLayoutAsyncTask parses a non-empty result; while it is null, neither
	 * button starts a screen.
	 */
	TheaterVO theaterVORef;
	ImageView movie_thumnail;
	/**
	 * Optional extra that may be null, so each use of it is guarded.
	 */
	MovieVO currMovieVO;
	ShowTimeVO currShowVO;
	ArrayList<TheaterVO> theaterlayoutArr;
	/**
	 * Created in onCreate; its cache is cleared in onDestroy.
	 */
	private ImageLoader imageLoader;
	Button btn_confirm_booktickets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theater_layout_screen);
		
		Button home=(Button)findViewById(R.id.btn_home);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TheaterLayoutVC.this,LandingVC.class));
				
			}
		});
		
		currMovieVO = (MovieVO) getIntent().getSerializableExtra(
				"movieDetails");
		theaterName = (TextView) findViewById(R.id.theater_layout_theater_name);
		movieName = (TextView) findViewById(R.id.theater_layout_movie_name);
		theaterCity = (TextView) findViewById(R.id.theater_layout_theater_city);
		movie_thumnail = (ImageView) findViewById(R.id.theatre_layout_img_movie_thumb_nail);
		mve_lang = (TextView) findViewById(R.id.t_layout_mve_lang);
		mve_rdate= (TextView) findViewById(R.id.t_layout_mve_rdate);
		censor_cert = (TextView) findViewById(R.id.t_layout_mve_censor);
		
		imageLoader = new com.prirenix.mobile.ticketdada.utils.ImageLoader(getApplicationContext());
		btn_full_screen = (Button) findViewById(R.id.theater_layout_bnt_full_screen);
		btn_confirm_booktickets = (Button) findViewById(R.id.theater_layout_bnt_select_my_seat);
	    // This activity handles clicks for both action buttons and tells them apart by view id in
	    // onClick.
	    btn_confirm_booktickets.setOnClickListener(this);
	    landmark = (TextView) findViewById(R.id.t_layout_landmark);
	    TextView tlayout = (TextView)findViewById(R.id.tv_theatre_layout);
	    tlayout.setTypeface(TicketDadaUtils.getBoldFont(tlayout, this));

		btn_full_screen.setOnClickListener(this);
		
		// The show passed by the previous screen; every later field fill and the request arguments
		// read from it.
		currShowVO = (ShowTimeVO) getIntent().getSerializableExtra("Details");

		// Exceptions while filling the fields are only printed, so control still reaches the
		// network request below.
		try {
			movieName.setText(": " + currShowVO.getMoviename().toString());
			theaterName.setText(": " + currShowVO.getTheaterName().toString()); 
			theaterCity.setText(": " + TicketDadaUtils.getLocationFromSharedPrefrences(this, "userLocationName"));
			
			// Both image requests target the same view, and the show thumbnail is requested after
			// the movie's.
			if(currMovieVO != null)
			imageLoader.DisplayImage(currMovieVO.getThumbURL(), movie_thumnail);

			if(currShowVO.getThumbURL() != null)
			imageLoader.DisplayImage(currShowVO.getThumbURL(), movie_thumnail);

			if(currMovieVO != null){
			mve_lang.setText(": "+ currMovieVO.getLanguage());
			if(currMovieVO.equals("")){
				mve_lang.setText(": ");
			}
			}
			// A non-null show language overwrites the movie's language; an empty one leaves just
			// ": ".
			if(currShowVO.getLanguage() != null){
			mve_lang.setText(": "+ currShowVO.getLanguage());
			if(currShowVO.getLanguage().equals("")){
				mve_lang.setText(": ");
			}
			}
			if(currMovieVO != null && currMovieVO.getRdate() != null){
			mve_rdate.setText(": "+TicketDadaUtils.getReleaseFormat(currMovieVO.getRdate()));
			// An empty release date blanks the field after formatting; a null date from the movie
			// is skipped.
			if(currMovieVO.getRdate().equals("")){
				mve_rdate.setText(": ");
			}
			}
			
			// The show's release date overwrites the movie's and is formatted by the same
			// getReleaseFormat helper.
			if(currShowVO.getRdate() != null){
			mve_rdate.setText(": "+TicketDadaUtils.getReleaseFormat(currShowVO.getRdate()));
			if(currShowVO.getRdate().equals("")){
				mve_rdate.setText(": ");
			}
			}
			if(currMovieVO != null && currMovieVO.getCensor() != null){
			// A censor value such as "U" displays as ": U (CERTIFIED)", while an empty value
			// displays as just ": ".
			censor_cert.setText(": " +currMovieVO.getCensor() +" (CERTIFIED)");
			if(currMovieVO.getCensor().equals("")){
				censor_cert.setText(": ");
			}
			}
			if(currShowVO.getCensor() != null){
			censor_cert.setText(": " +currShowVO.getCensor() +" (CERTIFIED)");
			if(currShowVO.getCensor().equals("")){
				censor_cert.setText(": ");
			}
			}

			// The show date goes through the same release-date formatter as the movie's release
			// date.
			showdate = (TextView) findViewById(R.id.show_details_sdate);
			if(currShowVO.getShowDate() != null)
				showdate.setText(": "+ TicketDadaUtils.getReleaseFormat(currShowVO.getShowDate()));
			showtime = (TextView) findViewById(R.id.showdetails_stime);
			if(currShowVO.getShowTime() != null)
				showtime.setText(": "+ currShowVO.getShowTime());
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		if(haveNetworkConnection()){
			TheaterLayoutAsyncTask theatelayout = new TheaterLayoutAsyncTask(this);
			// Element 1 is the theater id and element 2 is the show id, matching the parameters
			// doInBackground reads.
			theatelayout.execute(new String[] { "https://api.cinema.example/service.asmx/" + 
					"GetTheaterById", currShowVO.getTheaterId().toString(),currShowVO.getShowId().toString()});
		}else{
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_internet_not_available));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theater_layout_bnt_full_screen:
			// Full screen opens only when theater data has loaded and its advance-token notes are
			// non-null; otherwise the tap does nothing.
			if (theaterVORef != null) {
				Intent full_screen = new Intent(TheaterLayoutVC.this,TheaterLayoutFullScreenVC.class);
				// Passes the layout URL under "fullscreen", together with the show, the stored
				// city and the advance-token fields.
				full_screen.putExtra("fullscreen", theaterVORef.getLayouturl());
				full_screen.putExtra("Details", currShowVO);
				full_screen.putExtra("City",TicketDadaUtils.getLocationFromSharedPrefrences(this, "userLocationName"));
				if ((theaterVORef != null) && (theaterVORef.getAdvTokenNotes() != null)) {
					full_screen.putExtra("IsAdvToken", theaterVORef.getIsAdvToken());
					full_screen.putExtra("AdvToken", theaterVORef.getAdvTokenNotes());
					startActivity(full_screen);
				}
			}
			break;

		case R.id.theater_layout_bnt_select_my_seat:
			// The seat screen receives the same show and city. If theater data has loaded but the
			// notes are null, a toast appears; if the data has not loaded, nothing happens.
			Intent theatreseats=new Intent(TheaterLayoutVC.this,TheatreSeatsLayoutVC.class);
			theatreseats.putExtra("Details", currShowVO);
			theatreseats.putExtra("City",TicketDadaUtils.getLocationFromSharedPrefrences(this, "userLocationName"));
			if(theaterVORef != null){
				if(theaterVORef.getAdvTokenNotes() != null){
					theatreseats.putExtra("IsAdvToken", theaterVORef.getIsAdvToken());
					theatreseats.putExtra("AdvToken", theaterVORef.getAdvTokenNotes());
					startActivity(theatreseats);
				}else{
					Toast.makeText(getApplicationContext(),"No AdvanceToken Message",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards the case where onCreate ended before the loader was assigned.
		if(imageLoader != null){
			imageLoader.clearCache();
		}
	}
	/*
	AsyncTask for to get the Theatre FullScreen layout and The corresponding advanced token message for
	the selected show
	*/
	private class TheaterLayoutAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * The context used for the loader, the error dialog and the toasts.
		 */
		Activity theaterlayoutActivity;
		public TheaterLayoutAsyncTask(Activity activity) {
			super();
			this.theaterlayoutActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			TicketDadaUtils.starProgressLoader(theaterlayoutActivity, "",
					"please wait...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Sends the theater id as "tid" and the show id as "showID" in one POST.
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("tid", params[1]);
			tdConn.AddParam("showID", params[2]);
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
				TicketDadaUtils.showAlertDialog(theaterlayoutActivity,
						getString(R.string.alert_title_error), e.getLocalizedMessage());
			}finally{
				// Runs whether or not Execute threw. onPostExecute stops the loaders again on each
				// of its paths.
				TicketDadaUtils.stopLoader();
			}
			String response = tdConn.getResponse();
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
	
					if(result == null){
						TicketDadaUtils.stopProgressLoader();
						Toast.makeText(getApplicationContext(),getString(R.string.alert_msg_network_connection_fail),Toast.LENGTH_SHORT).show();
					
					} else{
						TicketDadaUtils.stopProgressLoader();
						ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
			         
			            try{	 
			                SAXParserFactory saxPF = SAXParserFactory.newInstance();
			                SAXParser saxP = saxPF.newSAXParser();	
			                XMLReader xmlR = saxP.getXMLReader();	
			                ShowDetailsParserOperation theaterParser = new ShowDetailsParserOperation();
			                xmlR.setContentHandler(theaterParser);
			                
			                xmlR.parse(new InputSource(byteArrayInputStream));
			                
			                // Results come from a static field on the parser class, read once
			                // parse() has returned.
			                theaterlayoutArr=ShowDetailsParserOperation.outputArr;
			                if(theaterlayoutArr.isEmpty()){
			                	// For an empty result, the server's message, if any, is shown as a
			                	// toast, and theaterVORef stays null, which disables both
			                	// buttons.
			                	if(ShowDetailsParserOperation.msg != null){
									Toast.makeText(theaterlayoutActivity, ShowDetailsParserOperation.msg, Toast.LENGTH_SHORT).show();
		                		}
			                 }
			                else {
			                	// Only the last parsed entry is kept; for example, with three
			                	// entries, index 2 is used and the others are ignored.
			                	theaterVORef = theaterlayoutArr.get(theaterlayoutArr.size()-1);
			                	if(theaterVORef.getAddress() != null){
			                		landmark.setText(": "+ theaterVORef.getAddress());
			                		if(theaterVORef.getAddress().equals("")){
			                			landmark.setText(": ");
			                		}
						                // Single-line display applies only when an address was
						                // present.
						                landmark.setMaxLines(1);
			                	}
			                	
			                }
			            }catch(Exception e){
			                System.out.println(e);
			                Toast.makeText(getApplicationContext(),getString(R.string.alert_msg_network_connection_fail),Toast.LENGTH_SHORT).show();
			            }finally{

			            	// Runs after both a successful parse and a failed one.
			            	TicketDadaUtils.stopLoader();
						}
					}
		}
		
	}
}
