/*
 * Lists the movies showing today in the saved city, under a heading passed in the "title" extra,
 * and opens MovieDetailVC for the tapped one. When a connection is reported, onCreate starts
 * ShowsTodayAsyncTask with the endpoint and the city id from "userLocation"; otherwise it shows an
 * alert. The task shows a loader and POSTs "city" in the background. Back on the UI thread it runs
 * a SAX reader with MovieParseOperation as the content handler and reads the handler's static
 * moviesArr. That same list backs both the adapter and the click listener.
 */
package com.prirenix.mobile.ticketdada.controller.showstoday;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.controller.movies.MovieDetailVC;
import com.prirenix.mobile.ticketdada.custom.adapter.MovieListAdapter;
import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.parser.MovieParseOperation;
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
Class name: ShowsTodayVC
Description: Movies showing today in the saved city; the screen title comes in the "title" extra.
*/
public class ShowsTodayVC extends BaseActivity {

	public ListView moviesListView;
	ArrayList<MovieVO> moviesArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showstoday_screen);

		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ShowsTodayVC.this, LandingVC.class));
			}
		});

		TextView title = (TextView) findViewById(R.id.tv_shows_today);
		// The heading text comes from the launching Intent, not from the layout, so each caller
		// decides what this screen is called.
		title.setText(getIntent().getStringExtra("title"));
		title.setTypeface(TicketDadaUtils.getBoldFont(title, this));
		moviesListView = (ListView) findViewById(R.id.shows_today_list_view);

		if (haveNetworkConnection()) {
			ShowsTodayAsyncTask task = new ShowsTodayAsyncTask(this);
			// Index 0 is the URL and index 1 is the city id that doInBackground sends as "city".
			task.execute("https://api.cinema.example/service.asmx/GetTodayMovies",
					TicketDadaUtils.getFromSharedPrefrences(this, "userLocation"));
		} else {
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_internet_not_available));
		}
	}

	private class ShowsTodayAsyncTask extends AsyncTask<String, Void, String> {
		Activity showsTodayActivity;

		public ShowsTodayAsyncTask(Activity activity) {
			super();
			showsTodayActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(showsTodayActivity, getString(R.string.alert_please_wait), getString(R.string.alert_movies_loading));
		}

		@Override
		protected String doInBackground(String... params) {
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("city", params[1]);
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {
				// A failed Execute is printed and not rethrown; the method still returns
				// getResponse.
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
							// Every external entity resolves to an empty document, so the parse
							// continues with nothing inserted.
							return new InputSource(new StringReader(""));
						}
					});
					MovieParseOperation movieParser = new MovieParseOperation();
					xmlR.setContentHandler(movieParser);
					xmlR.parse(new InputSource(byteArrayInputStream));

					// Read after parse returns, by which time the whole reply has gone through the
					// handler.
					moviesArr = MovieParseOperation.moviesArr;
					// Only a non-empty list gets an adapter and a click handler; an empty one
					// shows the toast.
					if (moviesArr.size() > 0) {
						moviesListView.setAdapter(new MovieListAdapter(showsTodayActivity, R.layout.list_row_movie_item, moviesArr));
						moviesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
								Intent i = new Intent(showsTodayActivity, MovieDetailVC.class);
								// The position indexes moviesArr, the list the adapter was built
								// from, so the MovieVO matches the tapped row.
								i.putExtra("Details", moviesArr.get(position));
								startActivity(i);
							}
						});
					} else {
						Toast.makeText(showsTodayActivity, "Movies Not Available", Toast.LENGTH_SHORT).show();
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
