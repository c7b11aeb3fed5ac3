/*
 * Shows the list of upcoming movies. On creation it checks for a network connection, then posts to
 * the upcoming-movies service on a background task; if there is no connection it shows a warning
 * dialog. The task shows a progress loader before the request, stops it once a result arrives, and
 * parses the XML reply with MovieParseOperation as the SAX content handler. A non-empty parsed
 * list fills the list view through MovieListAdapter. An empty list shows the parser's message, and
 * a null reply or parse error shows a connection-failure toast.
 */
package com.prirenix.mobile.ticketdada.controller.upcomings;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.custom.adapter.MovieListAdapter;
import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.parser.MovieParseOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UpcomingVC extends BaseActivity
{
	/**
	 * Looked up only after a parse that returns movies, so it stays null until then.
	 */
	public ListView moviesListView;
	/**
	 * Filled from the parser after each parse, and handed as-is to MovieListAdapter.
	 */
	ArrayList<MovieVO> moviesArr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upcoming_movieslist_screen);
		
		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(UpcomingVC.this,
						LandingVC.class));
			}
		});
		
		TextView upcoming = (TextView) findViewById(R.id.tv_upcoming);
		upcoming.setTypeface(TicketDadaUtils.getBoldFont(upcoming, this));
		if(haveNetworkConnection())
		{
			MoviesAsyncTask task = new MoviesAsyncTask(this);
			task.execute("https://ms.movies.example/service.asmx/GetUpcomingMovies");
		}
		else
		{
			TicketDadaUtils.showAlertDialog(UpcomingVC.this, getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_internet_not_available));
		}
	}
	
	private class MoviesAsyncTask extends AsyncTask<String, Void, String> 
	{ 
		Activity upcomingListActivity;
	    public MoviesAsyncTask(Activity activity)
	    {
	    	super();
	    	upcomingListActivity = activity;
	    }
	    
	    @Override 
	    protected void onPreExecute()
	    { 
			super.onPreExecute();
			// Runs on the UI thread before doInBackground; each later path calls
			// stopProgressLoader.
			TicketDadaUtils.starProgressLoader(upcomingListActivity, getString(R.string.alert_please_wait), getString(R.string.alert_upcoming_loading));
	    } 
	 
	  @Override 
	  protected String doInBackground(String... params)
	  { 
	 
		  // params[0] is the single URL passed to execute.
		  TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
		  try
		  {
			  // A failed request is only printed, and the response is still read below and passed
			  // on as the result.
			  tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
		  }
		  catch(Exception e)
		  {
			  e.printStackTrace();
		  }
		  finally
		  {
			  TicketDadaUtils.stopProgressLoader();
		  }
		  String results = tdConn.getResponse();
		  return results;
	  } 
	 
	  @Override 
	  protected void onPostExecute(String result)
	  { 	
	   super.onPostExecute(result); 
	   // A null result is treated as a network failure.
	   if(result == null)
	   {
		  TicketDadaUtils.stopProgressLoader();
		  Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show(); 
	   }
	   else
	   {
		   TicketDadaUtils.stopProgressLoader();
		   // getBytes uses the platform default charset to turn the reply back into bytes for the
		   // SAX input source.
		   ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
		   try
		   {
			   SAXParserFactory saxPF = SAXParserFactory.newInstance();
			   SAXParser saxP = saxPF.newSAXParser();
			   XMLReader xmlR = saxP.getXMLReader();
			   try
			   {
				   // With external entities off, the parser does not pull in outside content that
				   // the reply names. A parser that lacks these features keeps its defaults and
				   // parsing still goes ahead.
				   xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
				   xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			   }
			   catch(SAXException e)
			   {
				   // the parser does not support switching these features
			   }
			   MovieParseOperation movieParser = new MovieParseOperation();
			   xmlR.setContentHandler(movieParser);
			   xmlR.parse(new InputSource(byteArrayInputStream));
			   // The parser leaves its results in static fields, so they are read from the class
			   // after parse returns, not from the handler instance.
			   moviesArr = MovieParseOperation.moviesArr;
			   if(moviesArr.size() > 0)
			   {
				   moviesListView = (ListView) findViewById(R.id.upcoming_list_view);
				   moviesListView.setAdapter(new MovieListAdapter(upcomingListActivity, R.layout.list_row_movie_item, moviesArr));
			   }
			   else
			   {
				// With no movies, the parser's message is shown if it set one; otherwise nothing
				// appears.
				if(MovieParseOperation.msg != null)
				{		
				  Toast.makeText(getApplicationContext(), MovieParseOperation.msg, Toast.LENGTH_SHORT).show();
				}
			  } 
		   }
		   catch(Exception e)
		   {
			// Any setup or parse failure, including a malformed reply, ends here with the same
			// connection-failure toast.
			System.out.println(e); 
			Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show(); 
		   }
		   finally
		   {
			   TicketDadaUtils.stopProgressLoader();
		   }
		}
	  } 
	}
}
