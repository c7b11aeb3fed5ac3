/*
 * Shows the full details of one movie handed over in the "MovieInfo" intent extra. onCreate fills
 * the header labels and poster straight from that MovieVO. When a network connection exists, it
 * then starts a background task that posts the movie id to a web service. The task parses the XML
 * reply with a SAX content handler and puts the description text and trailer list on screen;
 * tapping a trailer opens its play URL in a viewer chosen by the system. Clicks on the description
 * label, its layout or the two arrow images expand or collapse the description panel, and the
 * poster cache is cleared when the activity is destroyed.
 */
package com.prirenix.mobile.ticketdada.controller.movies;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.custom.adapter.TrailersListAdapter;
import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.model.TrailerVO;
import com.prirenix.mobile.ticketdada.parser.MovieMoreInfoParserOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.ImageLoader;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MovieMoreInfoVC extends BaseActivity implements View.OnClickListener {
	TextView moviename, releasedate, castlbl, desclbl, casting, production,
			direction, music, description, duration, mverdatelbl,
			mvedirectionlbl, mvemusiclbl, mveproductionlbl;
	/**
	 * Trailers read from the parser after a reply is parsed; the row click listener indexes into
	 * this list by position, so it must stay in step with the adapter's data.
	 */
	ArrayList<TrailerVO> trailerArr;
	ListView trailersListView;
	TrailersListAdapter trailerListAdapter;
	ImageView movieThumbNail;
	MovieVO currMovie;
	LinearLayout desLayout;
	String playURL = null;
	ArrayList<MovieVO> movieinfoArr;
	Boolean hastrailers = false;
	/* Variable used to manage the movie poster image */
	ImageLoader imageLoader;
	/**
	 * The down arrow is visible while the description is collapsed, the up arrow while it is
	 * expanded; onClick swaps them.
	 */
	ImageView downtarrow, uparrow;
	TextView trailerplayURLmverdatelbl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_more_info_screen);

		/**
		 *  invoking the function to initialize the views 
		 */
		initialize();

		/**
		 * Home button.
		 */
		Button home;

		// Find the id for button.
		home = (Button) findViewById(R.id.btn_home);

		/**
		 * Add event to the home screen icon
		 */
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent landingIntent = new Intent(MovieMoreInfoVC.this,
						LandingVC.class);
				startActivity(landingIntent);
			}
		});

		// initialize must run first, since these label fields are only assigned there.
		moviename.setTypeface(TicketDadaUtils.getBoldFont(moviename, this));
		desclbl.setTypeface(TicketDadaUtils.getBoldFont(desclbl, this));

		/**
		 * Initialize movie poster image loader
		 */
		imageLoader = new ImageLoader(getApplicationContext());

		/**
		 * Getting the MoviesVO object from the calling class
		 */
		currMovie = (MovieVO) getIntent().getSerializableExtra("MovieInfo");

		// Without the extra every label keeps its layout text; even with it, most fields are
		// written only when their getter returns non-null.
		if (currMovie != null) {
			/**
			 * Display movie name
			 */
			if (currMovie.getName() != null) {
				moviename.setText(" " + currMovie.getName().toString());
			}

			/**
			 * Display movie release date
			 */
			if (currMovie.getRdate() != null) {
				releasedate.setText(" "
						+ TicketDadaUtils.getReleaseFormat(currMovie.getRdate()
								.toString()));
			}
			// A missing or empty date blanks the text set above.
			if (currMovie.getRdate() == null || currMovie.getRdate().length() == 0) {
				releasedate.setText(" ");
			}
			// Marking the view selected is what lets marquee scrolling run, if the layout sets
			// marquee ellipsizing for this view.
			releasedate.setSelected(true);

			/**
			 * Display casting details
			 */
			if (currMovie.getCasting() != null) {
				casting.setText(" " + currMovie.getCasting().toString());
			}
			casting.setSelected(true);

			/**
			 * Display direction details
			 */

			if (currMovie.getDirection() != null) {
				direction.setText(" " + currMovie.getDirection().toString());
			}

			/**
			 * Display production details
			 */
			if (currMovie.getProduction() != null) {
				production.setText(" " + currMovie.getProduction().toString());
			}

			/**
			 * Display music details
			 */
			if (currMovie.getMusic() != null) {
				music.setText(" " + currMovie.getMusic().toString());
			}

			/**
			 * Display movie poster
			 */
			if (currMovie.getThumbURL() != null) {
				imageLoader.DisplayImage(currMovie.getThumbURL(), movieThumbNail);
			}

			hastrailers = currMovie.getHasTrailers();

		}

		/**
		 * Setting on click listener to the image view
		 */
		downtarrow = (ImageView) findViewById(R.id.img_movie_more_info_expandable_description_downarrow);
		uparrow = (ImageView) findViewById(R.id.img_movie_more_info_expandable_description_uparrow);
		// The arrows, label and layout all share this activity's onClick, which tells them apart
		// by view id.
		downtarrow.setOnClickListener(this);
		uparrow.setOnClickListener(this);
		desclbl.setOnClickListener(this);
		desLayout.setOnClickListener(this);

		/**
		 * Checking if the device is connected to the Internet
		 */
		if (haveNetworkConnection()) {
			/**
			 * Getting movie full details information
			 */
			MovieMoreInfoAsyncTask movieInfoAsyncTaskObj = new MovieMoreInfoAsyncTask(
					this);
			// The first parameter is the service URL and the second is the movie id, which the
			// task sends as "mid"; this call reads currMovie, so it depends on the "MovieInfo"
			// extra being present.
			movieInfoAsyncTaskObj
					.execute(
							"https://api.movieapp.example/service.asmx/GetMovieDetailsById",
							currMovie.getMovieId().toString());
		} else {
			// Without a connection no request is sent, so the description and trailer list stay at
			// their layout defaults.
			TicketDadaUtils.showAlertDialog(this,
					getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_internet_not_available));
		}
	}

	/**
	 * This method used to intialize the views.
	 */
	private void initialize() {
		moviename = (TextView) findViewById(R.id.tv_moviemore_info_moviename_top);
		releasedate = (TextView) findViewById(R.id.tv_moviemore_info_releasedate);
		casting = (TextView) findViewById(R.id.tv_movie_more_info_casting);
		movieThumbNail = (ImageView) findViewById(R.id.movie_more_info_default_image);
		production = (TextView) findViewById(R.id.tv_movie_more_info_production);
		direction = (TextView) findViewById(R.id.tv_moive_more_info_direction);
		music = (TextView) findViewById(R.id.tv_movie_more_info_music);
		trailersListView = (ListView) findViewById(R.id.trailers_listview_movie_moreinfo);
		description = (TextView) findViewById(R.id.tv_movie_more_info_description);
		mvedirectionlbl = (TextView) findViewById(R.id.mve_mre_direction_lbl);
		mvemusiclbl = (TextView) findViewById(R.id.mve_mre_music_lbl);
		mveproductionlbl = (TextView) findViewById(R.id.mve_mre_production_lbl);
		mverdatelbl = (TextView) findViewById(R.id.mve_mre_rdate_lbl);
		desclbl = (TextView) findViewById(R.id.movie_more_info_description_label);
		castlbl = (TextView) findViewById(R.id.mve_mre_casting_lbl);
		desLayout = (LinearLayout) findViewById(R.id.des_layout);
	}

	/**
	 * This class is used to get the full details of the movie from web service.
	 */
	private class MovieMoreInfoAsyncTask extends
			AsyncTask<String, Void, String> {
		/**
		 * Context for the progress loader, toasts and trailer adapter; onCreate passes the
		 * enclosing activity here.
		 */
		Activity movieinfoActivity;

		/**
		 * Constructor
		 */
		public MovieMoreInfoAsyncTask(Activity activity) {
			movieinfoActivity = activity;
		}

		/**
		 * This method is used to show the progress bar while receiving the data
		 * from the service.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground; every path through onPostExecute calls
			// stopProgressLoader to hide it again.
			TicketDadaUtils.starProgressLoader(movieinfoActivity,
					getString(R.string.alert_please_wait),
					getString(R.string.alert_movie_moreinfo_loading));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread, so it must not touch views; it only builds the POST request
			// and returns the raw response text.
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("mid", params[1]);
			// A thrown exception is only printed; the method still returns whatever getResponse
			// holds, and a null there takes the toast branch of onPostExecute.
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String response = tdConn.getResponse();
			return response;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			/**
			 * Checking if the result is null, otherwise parsing the XML data
			 */
			if (result == null) {
				/**
				 * Hiding progress bar
				 */
				TicketDadaUtils.stopProgressLoader();
				/**
				 * Display toast message
				 */
				Toast.makeText(movieinfoActivity,
						getString(R.string.alert_msg_network_connection_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				// The loader is hidden here and again in finally, so it is dismissed whether
				// parsing succeeds or throws.
				TicketDadaUtils.stopProgressLoader();
				/**
				 * Wrapping the result in a byte stream
				 */
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						result.getBytes());
				// getBytes above re-encodes the reply with the platform default charset before the
				// parser reads the bytes.
				try {
					/**
					 * Creating SAXParserFactory object
					 */
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					/**
					 * Creating SAXParser object
					 */
					SAXParser saxP = saxPF.newSAXParser();
					/**
					 * Creating XMLReader object
					 */
					XMLReader xmlR = saxP.getXMLReader();
					// Do not resolve external entities from the server response
					try {
						// Asks the reader not to load external general or parameter entities from
						// the reply; a reader that does not recognise a feature throws
						// SAXException, which is ignored so parsing still goes ahead.
						xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
					}

					/**
					 * Invoking custom parser class for movie more information
					 */
					MovieMoreInfoParserOperation moreInfoParser = new MovieMoreInfoParserOperation();
					xmlR.setContentHandler(moreInfoParser);
					// parse blocks until the whole reply is read; the handler's results are then
					// read from static fields of MovieMoreInfoParserOperation, not from this
					// instance.
					xmlR.parse(new InputSource(byteArrayInputStream));

					description
							.setText(MovieMoreInfoParserOperation.movieDesc);

					// With zero trailers, the list view keeps its layout visibility and gets no
					// adapter.
					trailerArr = MovieMoreInfoParserOperation.trailerArr;

					/**
					 * Checking for trailer array size and setting the adapter
					 */
					if (trailerArr.size() > 0) {

						trailersListView.setVisibility(View.VISIBLE);
						/**
						 * Trailer adapter instantiation
						 */
						trailerListAdapter = new TrailersListAdapter(
								movieinfoActivity, R.layout.trailer_list_row_item,
								trailerArr);
						trailersListView.setAdapter(trailerListAdapter);
					}
				} catch (Exception e) {
					// A parse error is printed and reported, leaving the description and trailer
					// list as they were.
					System.out.println(e);
					// Any exception in the try, including a malformed reply, lands here and shows
					// the same toast as a missing reply.
					Toast.makeText(movieinfoActivity,
							getString(R.string.alert_msg_network_connection_fail),
							Toast.LENGTH_SHORT).show();
				} finally {
					/**
					 * Stop progress dialog
					 */
					TicketDadaUtils.stopProgressLoader();
				}

				// Set after both a successful parse and a failed one; with no adapter the list has
				// no rows, so no item clicks arrive.
				trailersListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The position indexes trailerArr directly, which matches the rows
								// because the adapter was built from this same list.
								String url = trailerArr.get(position)
										.getPlayURL().toString();
								Intent webIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(url));
								startActivity(webIntent);
							}
						});
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// Looked up on each click, then shown or hidden together with the description.
		ScrollView scview = (ScrollView) findViewById(R.id.descscrollview);
		switch (v.getId()) {
		case R.id.des_layout:
			// A layout height of 0 marks the collapsed state; expanding sets it to one third of
			// the display height, e.g. 1920 px gives 640 px, and allows at most 32 lines.
			if (description.getLayoutParams().height == 0) {

				description.getLayoutParams().height = getWindowManager()
						.getDefaultDisplay().getHeight() / 3;
				description.setMaxLines(32);
				uparrow.setVisibility(View.VISIBLE);
				downtarrow.setVisibility(View.GONE);
				scview.setVisibility(View.VISIBLE);
				description.setVisibility(View.VISIBLE);
			} else {
				uparrow.setVisibility(View.GONE);
				description.getLayoutParams().height = 0;
				description.setMaxLines(0);
				// Collapsing from the layout makes the scroll view INVISIBLE, which keeps its
				// space, while the label and up-arrow paths use GONE, which frees it.
				scview.setVisibility(View.INVISIBLE);
				downtarrow.setVisibility(View.VISIBLE);
				description.setVisibility(View.GONE);
			}
			break;
		case R.id.movie_more_info_description_label:
			if (description.getLayoutParams().height == 0) {

				description.getLayoutParams().height = getWindowManager()
						.getDefaultDisplay().getHeight() / 3;
				description.setMaxLines(32);
				uparrow.setVisibility(View.VISIBLE);
				downtarrow.setVisibility(View.GONE);
				scview.setVisibility(View.VISIBLE);
				description.setVisibility(View.VISIBLE);
			} else {
				uparrow.setVisibility(View.GONE);
				description.getLayoutParams().height = 0;
				description.setMaxLines(0);
				scview.setVisibility(View.GONE);
				downtarrow.setVisibility(View.VISIBLE);
				description.setVisibility(View.GONE);
			}
			break;
		// The down arrow always expands, without checking the current height.
		case R.id.img_movie_more_info_expandable_description_downarrow:

			scview.setVisibility(View.VISIBLE);
			description.setVisibility(View.VISIBLE);
			description.getLayoutParams().height = getWindowManager()
					.getDefaultDisplay().getHeight() / 3;
			description.setMaxLines(32);

			uparrow.setVisibility(View.VISIBLE);
			downtarrow.setVisibility(View.GONE);
			break;
		// The up arrow always collapses, restoring height 0 so that the next label or layout click
		// expands again.
		case R.id.img_movie_more_info_expandable_description_uparrow:
			description.setMaxLines(Integer.MAX_VALUE);
			uparrow.setVisibility(View.GONE);
			description.getLayoutParams().height = 0;
			description.setMaxLines(0);
			scview.setVisibility(View.GONE);
			downtarrow.setVisibility(View.VISIBLE);
			description.setVisibility(View.GONE);

			break;
		default:
			break;
		}
	}
	

	/**
	 * This method is used to remove the image from cache.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// imageLoader is assigned in onCreate; this check skips clearing the cache if onCreate
		// never reached that assignment.
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}
}
