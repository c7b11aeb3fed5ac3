/*
 * Shows the theaters for the user's saved location. The location id and name are read from shared
 * preferences, and the id is posted as "city" to the theaters service in a background task. The
 * XML reply is parsed by TheaterParseOperation, and its static list is sorted by name and bound to
 * the list view. Choosing a location opens LocationsVC for a result; a RESULT_OK return reloads
 * the label and fetches again. A search box filters by name prefix, and tapping a row sends its
 * TheaterVO as "Details" to TheaterDetailVC.
 */
package com.prirenix.mobile.ticketdada.controller.theaters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.custom.adapter.LocationPopUpAdapter;
import com.prirenix.mobile.ticketdada.custom.adapter.TheaterListAdapter;
import com.prirenix.mobile.ticketdada.model.TheaterVO;
import com.prirenix.mobile.ticketdada.parser.TheaterParseOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.singleton.TicketDadaSingleton;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TheatersListVC extends BaseActivity{
	
	/**
	 * Button used as the location picker; its text shows the saved location name.
	 */
	Button locationsSpinner;
	//to get locations
	
	LocationPopUpAdapter locationsPopUpAdapter;
	public ListView theaterListView;
	ArrayList<TheaterVO> theatersArr;
	TheaterListAdapter theatersListAdapter;
	EditText searchTheatres;
	String selectedLocId,selectedDate;
	final Context context=this;
	int currentday,currentyear,currentmonth;
	TicketDadaSingleton tdSingleton;
	/**
	 * Length of the search text at the last edit, used as the prefix length when filtering.
	 */
	int textlength=0;
	/**
	 * Reused buffer of matching theaters; it is cleared on every edit and handed to AppendList,
	 * which builds a new adapter on it.
	 */
	private ArrayList<TheaterVO> theatrearray_sort = new ArrayList<TheaterVO>();
	/**
	 * Kept so the watcher from an earlier load can be removed before a new one is added; otherwise
	 * each reload would stack another filter.
	 */
	TextWatcher searchWatcher;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.theaterslist_screen);
	  
	    Button home = (Button) findViewById(R.id.btn_home);
	  	home.setOnClickListener(new View.OnClickListener()
	  	{
	  	    public void onClick(View v)
	  	    {
	  	    	Intent in=new Intent(TheatersListVC.this,LandingVC.class);
	  	    	startActivity(in);
	  	    }
	  	});
	  	
	  locationsSpinner=(Button)findViewById(R.id.Location_spinner_theaterslist_screen);
	  	selectedLocId=TicketDadaUtils.getFromSharedPrefrences(this,"userLocation");
	  	theaterListView=(ListView)findViewById(R.id.theaters_list_view);
		
		TextView theaters = (TextView) findViewById(R.id.tv_theatres);
	    searchTheatres=(EditText) findViewById(R.id.theatre_list_et_search_theatres);
		theaters.setTypeface(TicketDadaUtils.getBoldFont(theaters, this));
		// The label is set only when a name is stored; otherwise the layout's own text stays.
		if(TicketDadaUtils.getLocationFromSharedPrefrences(this,"userLocationName")!=null)
		{
			locationsSpinner.setText(TicketDadaUtils.getLocationFromSharedPrefrences(this,"userLocationName"));
		}
		
		if(locationsSpinner.getText()!=null){
	    getTheatersList();
		}
	    
	    locationsSpinner.setOnClickListener(new View.OnClickListener()
	  	{
	  	    public void onClick(View v)
	  	    {
	  	   Intent in=new Intent(TheatersListVC.this, LocationsVC.class);
		   // Request code 1; onActivityResult checks only the result code, not the request code.
		   startActivityForResult(in, 1);
	  	    }
	  	});
	     
  }
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // Only RESULT_OK refreshes. The name and the location id are both reread from preferences,
	   // not from the returned intent, so a cancel keeps the current list.
	   if(resultCode == RESULT_OK){
		   locationsSpinner.setText(TicketDadaUtils.getLocationFromSharedPrefrences(this,"userLocationName"));
		   getTheatersList();
	   }		   
	  }
  
  private void getTheatersList()
	 {
  // Offline, an alert is shown and no request is made.
  if (haveNetworkConnection()) {
			TheaterAsyncTask theaterAsyncTask = new TheaterAsyncTask(TheatersListVC.this);
			// params[0] is the service URL and params[1] is the location id, read fresh from
			// preferences so a newly chosen location is used.
			theaterAsyncTask.execute("https://api.cinema-listings.example/service.asmx/GetTheatersList",TicketDadaUtils.getFromSharedPrefrences(this,"userLocation"));

		} else {

			TicketDadaUtils.showAlertDialog(TheatersListVC.this,getString(R.string.alert_title_warning),getString(R.string.alert_msg_internet_not_available));
			//Alert for no Network
		}
	 }
 /**
  * Posts the request in doInBackground. Parsing, sorting and list binding happen in onPostExecute.
  */
 private class TheaterAsyncTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Activity used for the loader, dialogs, toasts and list adapters.
		 */
		Activity theaterActivity;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(theaterActivity, "", getString(R.string.alert_please_wait));
			//creating Progress bar 
		}
		
		public TheaterAsyncTask(Activity activity)
		{	
			theaterActivity=activity;
			
		}
		@Override
		protected String doInBackground(String... params) {
			 
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			
			 tdConn.AddParam("city", params[1]);
			 
				// A failed request is only logged and reported; the response is still read, and a
				// null result is handled in onPostExecute.
				try {
					tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
				} catch (Exception e) {
					e.printStackTrace();
					TicketDadaUtils.showAlertDialog(theaterActivity, getString(R.string.alert_title_error), e.getLocalizedMessage());
				}
			 
			 finally {
			 // Runs whether or not the request succeeded.
			 TicketDadaUtils.stopLoader();
			 }
		     String response = tdConn.getResponse();
		     return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null reply hides the progress loader and shows the connection-failure toast.
			if(result == null)
			{
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
			}
			else
			{
				TicketDadaUtils.stopProgressLoader();
				// getBytes() encodes with the platform default charset.
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
					try
					{	
					      //create the factory
						  SAXParserFactory saxPF = SAXParserFactory.newInstance();
						
						  //use the factory to create a SAX parser
					      SAXParser saxP = saxPF.newSAXParser(); 
					      //get a new XMLReader from the SAXParser
					      XMLReader xmlR = saxP.getXMLReader();
					      //external entities are never loaded
					      xmlR.setEntityResolver(new EntityResolver() {
					    	  public InputSource resolveEntity(String publicId, String systemId) {
					    		  return new InputSource(new StringReader(""));
					    	  }
					      });
					      //create an instance of the TheaterParseOperation class
					      TheaterParseOperation theaterParser = new TheaterParseOperation();
					      //assign our DefaultHandler (ie. TheaterParseOperation)
					      //to the XML Reader
					      xmlR.setContentHandler(theaterParser);
					      
					      //to parse xml documents from the inputstream
					      //instead of from a URL	location
					      InputSource inStream = new org.xml.sax.InputSource(byteArrayInputStream);
					      
					      //begin parsing the xml document from
					      //the inputstream
					      xmlR.parse(inStream);
					      // Reads the parser's static field, not the instance, so the list is
					      // whatever the last parse stored there.
					      theatersArr=TheaterParseOperation.theatersArr;
					      // An empty result hides the list. The fixed "not found" toast appears
					      // only when the parser has set msg.
					      if(theatersArr.isEmpty())
					      {
					    	 theaterListView.setVisibility(View.GONE);  
					    	 if(TheaterParseOperation.msg != null)
							   {
								   Toast.makeText(theaterActivity, "Theaters Not Found", Toast.LENGTH_SHORT).show();
							   }
					      }
					      else
					      {
					    	  theaterListView.setVisibility(View.VISIBLE);
					    	  // Resets the filter. A watcher from an earlier load is still
					    	  // attached here and fires with an empty prefix, which matches every
					    	  // theater; its adapter is replaced below.
					    	  searchTheatres.setText("");
					    	  // Ascending, ignoring case; for example "alpha", "Beta", "cinema"
					    	  // keep that order.
					    	  Collections.sort(theatersArr, new Comparator<TheaterVO>() {
								   @Override
								   public int compare(TheaterVO p1, TheaterVO p2) {
								       return p1.getName().compareToIgnoreCase(p2.getName()); // Ascending
								     		}
								});
					    	    theatersListAdapter=new TheaterListAdapter(theaterActivity, R.layout.list_item_row_onlytv_arrow_view, theatersArr);
						        theaterListView.setAdapter(theatersListAdapter);
						        // Positions index theatersArr, which is the same sorted list the
						        // adapter shows.
						        theaterListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
						        {
						            public void onItemClick(AdapterView<?> arg0, View v, int position,long id)
						            {
						            	Intent i = new Intent(getApplicationContext(), TheaterDetailVC.class);
						            	TheaterVO tve = theatersArr.get(position);
										i.putExtra("Details", tve);
										startActivity(i);
						            	
						            }
						        });
						        // Removing first ensures only one filter runs per edit.
						        searchTheatres.removeTextChangedListener(searchWatcher);
						        searchTheatres.addTextChangedListener(searchWatcher = new TextWatcher() {
				            		@Override
								    public void afterTextChanged(Editable text) {
				            			// Prefix match: the text "pv" (length 2) matches "PVR
				            			// Plaza" because subSequence(0,2) is "PV". Names shorter
				            			// than the text are skipped by the check below, which also
				            			// keeps subSequence in range.
				            			textlength = searchTheatres.getText().length();
									    theatrearray_sort.clear();
									    for (int i = 0; i < theatersArr.size(); i++) {
									     if (textlength <= theatersArr.get(i).getName().length()) {
									      if(searchTheatres.getText().toString().equalsIgnoreCase(
									          (String)	theatersArr.get(i).getName().subSequence(0, textlength))) {
									    	  theatrearray_sort.add(theatersArr.get(i));
									              
									         
									     }
									    }
									    }
									    AppendList(theatrearray_sort);
				            		} 
				      
				            		//shows the filtered theaters and opens details for the tapped one
				            		private void AppendList(final ArrayList<TheaterVO> filteredTheaters) {
				            			// Each edit replaces the adapter, which shares the reused
				            			// buffer.
				            			theatersListAdapter=new TheaterListAdapter(theaterActivity, R.layout.list_item_row_onlytv_arrow_view, filteredTheaters);
				            			theaterListView.setAdapter(theatersListAdapter);
				            			// Replaces the unfiltered click listener. Positions now
				            			// index filteredTheaters, so a tap maps to the row
				            			// actually shown.
				            			theaterListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				            			{
				            				public void onItemClick(AdapterView<?> arg0, View v, int position,long id)
				            				{
				            					Intent i = new Intent(getApplicationContext(), TheaterDetailVC.class);
				            					TheaterVO tve = filteredTheaters.get(position);
				            					i.putExtra("Details", tve);
				            					startActivity(i);
				            				}
				            			});
				            		}
				      
				            		// Only afterTextChanged is needed, so this and onTextChanged
				            		// are empty.
				            		@Override
				            		public void beforeTextChanged(CharSequence s, int start, 
				            				int count, int after) {
				            		           }
				      
				            		@Override
				            		public void onTextChanged(CharSequence s, int start, 
				            				int before, int count) {
				            		          }
				      
				            		      });
					      }
					      
					}
					catch(Exception e)
					{
						System.out.println(e);
						Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
					}
					finally {
						 // Runs after both success and failure.
						 TicketDadaUtils.stopLoader();
					 }
			}
			
			}
			 
	}
 
}
