/*
 * Lets the user pick a city. When a connection is reported, onCreate starts LocationsAsyncTask
 * with no arguments, and its background step hands the whole request to
 * TicketDadaConnectionCalls.getAllLocations. On the UI thread the reply is parsed with a SAX
 * reader and LocationParseOperation, and the handler's static list is stored in the singleton.
 * When that list is not empty it is bound to the list view. A tap writes the city to the default
 * SharedPreferences through saveLocation, sets RESULT_OK and finishes, so the calling screen can
 * reload with the new city.
 */
package com.prirenix.mobile.ticketdada.controller.theaters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.custom.adapter.LocationListAdapter;
import com.prirenix.mobile.ticketdada.model.LocationVO;
import com.prirenix.mobile.ticketdada.parser.LocationParseOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnectionCalls;
import com.prirenix.mobile.ticketdada.singleton.TicketDadaSingleton;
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
Class name: LocationsVC
Description: City picker. Loads the cities from the service, keeps them in the singleton and
saves the tapped one as "userLocation" / "userLocationName" before returning RESULT_OK.
*/
public class LocationsVC extends BaseActivity {

	ListView locationsListView;
	/**
	 * Set from the parser after each load; the click listener indexes it by list position.
	 */
	ArrayList<LocationVO> locationsArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locations_screen);

		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LocationsVC.this, LandingVC.class));
			}
		});

		TextView title = (TextView) findViewById(R.id.tv_locations);
		title.setTypeface(TicketDadaUtils.getBoldFont(title, this));
		locationsListView = (ListView) findViewById(R.id.locations_list_view);

		if (haveNetworkConnection()) {
			new LocationsAsyncTask(this).execute();
		} else {
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_internet_not_available));
		}
	}

	// stores the picked city where TicketDadaUtils reads it back
	private void saveLocation(LocationVO lVO) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// The id stored here is what MoviesListVC, ShowTimesVC and ShowsTodayVC read back and send
		// as the "city" parameter.
		editor.putString("userLocation", lVO.getLocId());
		editor.putString("userLocationName", lVO.getLocName());
		// commit writes synchronously, so the new city is stored before finish hands control back
		// to the caller.
		editor.commit();
	}

	private class LocationsAsyncTask extends AsyncTask<Void, Void, String> {
		Activity locationsActivity;

		public LocationsAsyncTask(Activity activity) {
			super();
			locationsActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(locationsActivity, "", getString(R.string.alert_please_wait));
		}

		@Override
		protected String doInBackground(Void... params) {
			return TicketDadaConnectionCalls.getAllLocations();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stopping the loader first covers both the null path and the parse path; the finally
			// block below calls it again.
			TicketDadaUtils.stopProgressLoader();
			if (result == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
				// With no reply nothing is parsed, and the singleton keeps its earlier list.
				return;
			}
			try {
				SAXParserFactory saxPF = SAXParserFactory.newInstance();
				SAXParser saxP = saxPF.newSAXParser();
				XMLReader xmlR = saxP.getXMLReader();
				//external entities are never loaded
				xmlR.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				LocationParseOperation locParser = new LocationParseOperation();
				xmlR.setContentHandler(locParser);
				xmlR.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));

				locationsArr = LocationParseOperation.locationsArr;
				// Stored before the empty check, so an empty reply also replaces the singleton's
				// earlier list.
				TicketDadaSingleton.getInstance().setLocationsArr(locationsArr);
				if (locationsArr.isEmpty()) {
					Toast.makeText(locationsActivity, "Locations Not Found", Toast.LENGTH_SHORT).show();
				} else {
					locationsListView.setAdapter(new LocationListAdapter(locationsActivity, R.layout.location_list_row, locationsArr));
					locationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
							// The city is saved before setResult and finish, so the caller reads
							// the new value when it resumes.
							saveLocation(locationsArr.get(position));
							setResult(RESULT_OK);
							finish();
						}
					});
				}
			} catch (Exception e) {
				System.out.println(e);
			} finally {
				TicketDadaUtils.stopProgressLoader();
			}
		}
	}
}
