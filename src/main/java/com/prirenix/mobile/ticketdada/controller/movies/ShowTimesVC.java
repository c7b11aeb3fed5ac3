/*
 * Shows, for one movie, the theaters in the saved city with their show dates and times. onCreate
 * takes the MovieVO from the "Details" extra and puts its name in the header. When a connection is
 * reported, it starts ShowTimesAsyncTask with the endpoint, the movie id and the city id. The task
 * POSTs "mid" and "city", then parses the XML reply on the UI thread with a SAX reader whose
 * content handler is MovieDetailParserOperation. After parsing it reads the handler's static
 * theatersArr, then either hides the expandable list and shows a toast or binds a
 * MovieDetailAdapter to it.
 */
package com.prirenix.mobile.ticketdada.controller.movies;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.custom.adapter.MovieDetailAdapter;
import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.model.TheaterVO;
import com.prirenix.mobile.ticketdada.parser.MovieDetailParserOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/*
Class name: ShowTimesVC
Description: Theaters of the saved city showing the movie passed under "Details", each with its
show dates and times. MovieDetailAdapter reads currMovieVO when a time is tapped.
*/
public class ShowTimesVC extends BaseActivity {

	public MovieVO currMovieVO;
	ExpandableListView theaterListView;
	ArrayList<TheaterVO> theatersArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showtimes_screen);

		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ShowTimesVC.this, LandingVC.class));
			}
		});

		TextView movieName = (TextView) findViewById(R.id.tv_showtimes_movie_name);
		movieName.setTypeface(TicketDadaUtils.getBoldFont(movieName, this));
		theaterListView = (ExpandableListView) findViewById(R.id.showtimes_list_view);

		// The screen must be started with a MovieVO under "Details": otherwise
		// getSerializableExtra returns null and the next line dereferences it.
		currMovieVO = (MovieVO) getIntent().getSerializableExtra("Details");
		movieName.setText(currMovieVO.getName());

		if (haveNetworkConnection()) {
			ShowTimesAsyncTask task = new ShowTimesAsyncTask(this);
			// Argument order matters: index 0 is the URL, index 1 is the movie id as text (for
			// example 42 becomes "42") and index 2 is the city id.
			task.execute("https://api.cinema.example/service.asmx/GetShowTimesByMovieId",
					String.valueOf(currMovieVO.getMovieId()),
					TicketDadaUtils.getFromSharedPrefrences(this, "userLocation"));
		} else {
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_internet_not_available));
		}
	}

	private class ShowTimesAsyncTask extends AsyncTask<String, Void, String> {
		Activity showTimesActivity;

		public ShowTimesAsyncTask(Activity activity) {
			super();
			showTimesActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(showTimesActivity, getString(R.string.alert_please_wait), getString(R.string.alert_movies_loading));
		}

		@Override
		protected String doInBackground(String... params) {
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("mid", params[1]);
			tdConn.AddParam("city", params[2]);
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
					//external entities are never loaded
					xmlR.setEntityResolver(new EntityResolver() {
						public InputSource resolveEntity(String publicId, String systemId) {
							// Every DTD or entity reference resolves to an empty document, so
							// parsing goes on with nothing substituted.
							return new InputSource(new StringReader(""));
						}
					});
					MovieDetailParserOperation showTimesParser = new MovieDetailParserOperation();
					xmlR.setContentHandler(showTimesParser);
					// parse runs synchronously, so theatersArr is read below only after the whole
					// reply has gone through the handler.
					xmlR.parse(new InputSource(byteArrayInputStream));

					theatersArr = MovieDetailParserOperation.theatersArr;
					// Visibility is set in both branches, so the list is hidden when there is
					// nothing to expand and shown otherwise.
					if (theatersArr.isEmpty()) {
						theaterListView.setVisibility(View.GONE);
						Toast.makeText(showTimesActivity, "Show Times Not Available", Toast.LENGTH_SHORT).show();
					} else {
						theaterListView.setVisibility(View.VISIBLE);
						// The adapter also receives the list view itself, alongside the activity
						// and the theaters.
						theaterListView.setAdapter(new MovieDetailAdapter(showTimesActivity, theaterListView, theatersArr));
					}
				} catch (Exception e) {
					// Parse errors are only printed; the list keeps its previous state and no
					// toast appears.
					System.out.println(e);
				} finally {
					TicketDadaUtils.stopProgressLoader();
				}
			}
		}
	}
}
