/*
 * Lists movie trailers. When a network is available, onCreate posts to the trailers service in a
 * background task, parses the XML reply with TrailersParseOperation, and binds the parser's static
 * trailersArr to the list. Tapping a row opens that trailer's play URL through a view intent. When
 * no trailers come back, the parser's msg is toasted if set. onDestroy clears the adapter's image
 * cache.
 */
package com.prirenix.mobile.ticketdada.controller.trailers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.prirenix.mobile.ticketdada.custom.adapter.TrailersListAdapter;
import com.prirenix.mobile.ticketdada.model.TrailerVO;
import com.prirenix.mobile.ticketdada.parser.TrailersParseOperation;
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

public class TrailersVC extends BaseActivity{
	
	/**
	 * Looked up only after a non-empty result arrives.
	 */
	public ListView trailersListView;
	
	/**
	 * Parser's static list; the click listener indexes it by row position.
	 */
	ArrayList<TrailerVO> trailersArr;
	
	/**
	 * Stays null until a non-empty list is bound, which is why onDestroy checks it.
	 */
	TrailersListAdapter trailersListAdapter;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.trailers_movieslist_screen);
	  
	  Button home = (Button) findViewById(R.id.btn_home);
	  	home.setOnClickListener(new View.OnClickListener()
	  	{
	  	    public void onClick(View v)
	  	    {
	  	    	Intent in=new Intent(TrailersVC.this,LandingVC.class);
	  	    	startActivity(in);
	  	    }
	  	});
	  	
	TextView trailers = (TextView) findViewById(R.id.tv_trailers);
	trailers.setTypeface(TicketDadaUtils.getBoldFont(trailers, this));
	// Offline, an alert is shown instead and no request is made.
	if (haveNetworkConnection()) {
			
			TrailersAsyncTask trailersAsyncTask = new TrailersAsyncTask(this);
			// Only the URL is passed; doInBackground reads just params[0].
			trailersAsyncTask.execute("https://api.cinema-listings.example/service.asmx/GetTrailersList");

		} else {

			TicketDadaUtils.showAlertDialog(TrailersVC.this,getString(R.string.alert_title_warning),getString(R.string.alert_msg_internet_not_available));
			//Alert for no Network
		}
	
  }
  
  protected void onDestroy() {
	  super.onDestroy();
	  // The image cache exists only if trailers were bound, so it is cleared only then.
	  if(trailersListAdapter != null)
	  {
		  trailersListAdapter.imageLoader.clearCache();
	  }
	};
	  
			 
 private class TrailersAsyncTask extends AsyncTask<String, Void, String>
	{
		Activity trailersListActivity;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(trailersListActivity, getString(R.string.alert_please_wait), getString(R.string.alert_trailers_loading));
		}
		
		public TrailersAsyncTask(Activity activity)
		{	
			trailersListActivity=activity;
			
		}
		@Override
		protected String doInBackground(String... params) {
			 
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);			 
			 
				try {
					
					// A failure is only printed; getResponse is still called and its value is
					// returned.
					tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
				} catch (Exception e) {
					e.printStackTrace();
				}
			 
			 finally {
				 // Also stopped again in onPostExecute.
				 TicketDadaUtils.stopProgressLoader();
			 }
		     String response = tdConn.getResponse();
		     return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// parse the xml
			
			if(result == null)
			{
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
			}
			else
			{	TicketDadaUtils.stopProgressLoader();
				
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
					      //create an instance of the TrailersParseOperation class
					      TrailersParseOperation trailerParser = new TrailersParseOperation();
					      //assign our DefaultHandler (ie. TrailersParseOperation)
					      //to the XML Reader
					      xmlR.setContentHandler(trailerParser);
					      
					      //to parse xml documents from the inputstream
					      //instead of from a URL	location
					      InputSource inStream = new org.xml.sax.InputSource(byteArrayInputStream);
					      
					      //begin parsing the xml document from
					      //the inputstream
					      xmlR.parse(inStream);

					      // Taken from the parser's static field, so it holds what the last parse
					      // stored.
					      trailersArr=TrailersParseOperation.trailersArr;
					      
					      if(trailersArr.size() > 0)
					      {
					    	  trailersListView = (ListView) findViewById(R.id.trailers_list_view);
					    	  // The adapter is built on trailersArr, so row positions match
					    	  // indexes in that list.
					    	  trailersListAdapter=new TrailersListAdapter(trailersListActivity, R.layout.trailer_list_row_item, trailersArr);	
					    	  trailersListView.setAdapter(trailersListAdapter);
				    		  trailersListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					          {
					            public void onItemClick(AdapterView<?> arg0, View v, int position,long id)
					            {
					            	String url = trailersArr.get(position).getPlayURL().toString();
					            	
					            	Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					            	// CATEGORY_BROWSABLE limits the handlers to activities that
					            	// accept links opened from a browser.
					            	webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					            	startActivity(webIntent);
									
					            }
					        	});
				    	  
					      }
					      else
					      {
					    	  // Unlike the theaters screen, the parser's own message text is
					    	  // shown.
					    	  if(TrailersParseOperation.msg != null)
							  {
					    		  Toast.makeText(getApplicationContext(), TrailersParseOperation.msg, Toast.LENGTH_SHORT).show();
							  }
					      }
					      
					}
					catch(Exception e)
					{
						System.out.println(e);
						Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
					}
					finally {
						// Runs after both success and failure.
						TicketDadaUtils.stopProgressLoader();
					 }
			}
			
			}
			 
	}
  
}
