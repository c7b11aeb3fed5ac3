/*
 * Lists the movies now playing in the city saved under "userLocation" and opens MovieDetailVC for
 * the tapped one. onCreate sets up the home button and the title font. When haveNetworkConnection
 * reports a link, it starts MoviesAsyncTask with the endpoint and the saved city id. The task
 * shows a loader, POSTs the city off the UI thread, and back on the UI thread parses the XML reply
 * with MovieXmlPullParseoperation into moviesArr. The adapter and the item click listener both
 * read that same list, so a list position always maps to the MovieVO shown in that row.
 */
package com.prirenix.mobile.ticketdada.controller.movies;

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
import com.prirenix.mobile.ticketdada.custom.adapter.MovieListAdapter;
import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.parser.MovieXmlPullParseoperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/*
Class name: MoviesListVC
Description: Movies now showing in the saved city; a tap opens MovieDetailVC.
*/
public class MoviesListVC extends BaseActivity {

	public ListView moviesListView;
	/**
	 * Filled only in onPostExecute. If the request or the parse fails it keeps its earlier value,
	 * and no click listener is set.
	 */
	ArrayList<MovieVO> moviesArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movieslist_screen);

		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MoviesListVC.this, LandingVC.class));
			}
		});

		TextView movies = (TextView) findViewById(R.id.tv_movies);
		movies.setTypeface(TicketDadaUtils.getBoldFont(movies, this));
		moviesListView = (ListView) findViewById(R.id.movies_list_view);

		if (haveNetworkConnection()) {
			MoviesAsyncTask task = new MoviesAsyncTask(this);
			// doInBackground reads the arguments by position: index 0 is the endpoint URL and
			// index 1 is the saved city id, sent as "city".
			task.execute("https://api.cinema.example/service.asmx/GetMoviesByCity",
					TicketDadaUtils.getFromSharedPrefrences(this, "userLocation"));
		} else {
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_internet_not_available));
		}
	}

	private class MoviesAsyncTask extends AsyncTask<String, Void, String> {
		Activity moviesListActivity;

		public MoviesAsyncTask(Activity activity) {
			super();
			moviesListActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(moviesListActivity, getString(R.string.alert_please_wait), getString(R.string.alert_movies_loading));
		}

		@Override
		protected String doInBackground(String... params) {
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("city", params[1]);
			// An exception from Execute is printed and not rethrown, so the method still returns
			// whatever getResponse holds and onPostExecute decides how to report it.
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
				try {
					moviesArr = new MovieXmlPullParseoperation(new ByteArrayInputStream(result.getBytes())).movieArr;
					// A null list and an empty one both end in the "Movies Not Available" toast;
					// only a non-empty list gets an adapter and a click handler.
					if (moviesArr != null && moviesArr.size() > 0) {
						moviesListView.setAdapter(new MovieListAdapter(moviesListActivity, R.layout.list_row_movie_item, moviesArr));
						moviesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
								Intent i = new Intent(moviesListActivity, MovieDetailVC.class);
								i.putExtra("Details", moviesArr.get(position));
								startActivity(i);
							}
						});
					} else {
						Toast.makeText(moviesListActivity, "Movies Not Available", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A parse failure is only printed; the list view keeps whatever it showed
					// before.
					System.out.println(e);
				} finally {
					TicketDadaUtils.stopProgressLoader();
				}
			}
		}
	}
}
