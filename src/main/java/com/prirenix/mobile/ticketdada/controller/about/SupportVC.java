/*
 * Lets a logged-in user send a support request with a subject and message to the Support web
 * service. onCreate fetches a list of subject lines from the SubjectLines service into a spinner.
 * Picking an entry fills and locks the subject field, except "Others", which clears the field so
 * the user can type. Pressing send checks both fields, and supportservicecall starts
 * SupportAsyncTask, which posts the user's details with the subject and message. Both tasks parse
 * the XML reply with SAX handlers that leave their results in static fields, which are read back
 * once parsing returns.
 */
package com.prirenix.mobile.ticketdada.controller.about;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.custom.adapter.SupportMessageLinePopUpAdapter;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.SupportVO;
import com.prirenix.mobile.ticketdada.model.UserVO;
import com.prirenix.mobile.ticketdada.parser.CommonStatusParseOperation;
import com.prirenix.mobile.ticketdada.parser.SupportLinesParserOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SupportVC extends BaseActivity 
{
	Spinner sublinespinner;
	SupportMessageLinePopUpAdapter supmsglineAdapter;
	/**
	 * Filled from SupportLinesParserOperation.sublinesArr after the subject-lines reply is parsed;
	 * the spinner listener looks entries up in it by position.
	 */
	ArrayList<SupportVO> supportlinesArr;
	EditText subject,message;
	String  selectedsub;
	TicketDadaLocalDB localDB;
	/**
	 * Starts as an empty user so supportservicecall has an object to read when no active user is
	 * stored; onCreate replaces it when one exists.
	 */
	UserVO currUser = new UserVO(); 
	
	   protected void onCreate(Bundle savedInstanceState)
	   {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.supportscreen);
		   Button home = (Button) findViewById(R.id.btn_home);
		   home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SupportVC.this, LandingVC.class));
				
			}
		});
		   subject = (EditText) findViewById(R.id.support_sub);
		   message = (EditText) findViewById(R.id.support_msg);
		   Button send = (Button) findViewById(R.id.btn_send_fb);
		   sublinespinner = (Spinner) findViewById(R.id.support_msg_spiner);
		   // Subject lines are fetched only if the network is up at creation; otherwise no adapter
		   // or selection listener is set on the spinner.
		   if (haveNetworkConnection())
			{
				SbujectLinesAsyncTask task = new SbujectLinesAsyncTask(SupportVC.this);
				task.execute("https://api.eventsvc.example/service.asmx/SubjectLines");

			}
			else
			{
				TicketDadaUtils.showAlertDialog(SupportVC.this,getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
			}
		   send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty subject gives the combined warning; with a subject present, the inner
				// test in effect only adds the message-length condition.
				if (subject.getText().length()>0) 
				{
					if (message.getText().length()> 0 && subject.getText().length()>0 )
					{
						supportservicecall();
					}
					else
					{

						TicketDadaUtils.showAlertDialog(SupportVC.this, "Warning", "Please Write Message");
					}
				}
				else
				{

					TicketDadaUtils.showAlertDialog(SupportVC.this, "Warning", "Please Write Subject and Message");
				}
				
			}
		});
		
		   
		   localDB = new TicketDadaLocalDB(this);

			if (localDB.isActiveUserExists()) 
			{
				currUser = localDB.getCurrentLoggedInUser();
			}

	}

	/**
	 * Argument order matches the indexes SupportAsyncTask.doInBackground reads: URL, server id,
	 * name, email, phone, email again, subject, message.
	 */
	private void supportservicecall() 
	{
		if (haveNetworkConnection())
		{
		SupportAsyncTask task = new SupportAsyncTask(SupportVC.this);
		task.execute("https://api.eventsvc.example/service.asmx/Support", 
				currUser.getUserIdServer(),
				currUser.getUserName(),
				currUser.getEmail(),
				currUser.getPhone(),
				currUser.getEmail(),
				subject.getText().toString(),
				message.getText().toString());	
		}
		else
		{
			TicketDadaUtils.showAlertDialog(SupportVC.this,getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
		}
		
	}

	/**
	 * Follows the same flow as the feedback request: progress loader on the main thread, POST in
	 * the background, XML status parsed on completion.
	 */
	private class SupportAsyncTask extends AsyncTask<String, Void, String>
	{
		
		Activity supportActivity;
		public SupportAsyncTask(Activity activity) 
		{
			supportActivity = activity;
		}
		@Override
		protected void onPreExecute() 
		{
			TicketDadaUtils.starProgressLoader(supportActivity,"",getString(R.string.alert_please_wait));
		}
		@Override
		protected String doInBackground(String... params) 
		{
			 TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			 tdConn.AddParam("id",params[1]);
			 tdConn.AddParam("name",params[2]);
			 tdConn.AddParam("email",params[3]);
			 tdConn.AddParam("phone",params[4]);
			 // params[5] repeats the email; subject and message follow it
			 tdConn.AddParam("subject",params[6]);
			 tdConn.AddParam("message",params[7]);

			// If Execute throws, the exception is logged and getResponse is still returned; a null
			// value there becomes the network-failure toast.
			try
			{
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				TicketDadaUtils.stopProgressLoader();
			}

			String response = tdConn.getResponse();
			return response;
		}
		@SuppressWarnings("resource")
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);



			// A null response skips parsing and the status checks entirely.
			if (result==null)
			{
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(),getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();	
			}
			else
			{



				TicketDadaUtils.stopProgressLoader();
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
				try
				{
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();

					CommonStatusParseOperation supportParser = new CommonStatusParseOperation();
					xmlR.setContentHandler(supportParser);
					xmlR.parse(new InputSource(byteArrayInputStream));
					
					

				} catch (Exception e)
				{
					// A parse error here is only printed; the status checks below sit outside the
					// try and run after the loader is stopped.
					System.out.println(e);
				}
				finally
				{
					TicketDadaUtils.stopProgressLoader();
				}

			
			
				// Status and msg are static fields of the parser class; a "true" status, compared
				// without case, shows the thank-you toast and opens the landing screen.
				if (CommonStatusParseOperation.status!=null) 
				{
					if (CommonStatusParseOperation.status.equalsIgnoreCase("true")) 
					{
						Toast.makeText(supportActivity, "Thankyou! Our support team will get back to you soon.", Toast.LENGTH_LONG).show();
						startActivity(new Intent(SupportVC.this	,LandingVC.class));

					}

				}
				
				
				// A server message is shown in addition to the success toast, not instead of it.
				if(CommonStatusParseOperation.msg !=null)
				{
					Toast.makeText(supportActivity, CommonStatusParseOperation.msg , Toast.LENGTH_LONG).show();

				}
			}

		}
	}
	/**
	 * Fetches the support subject lines with a POST that carries no parameters and binds them to
	 * the spinner.
	 */
	private class SbujectLinesAsyncTask extends AsyncTask<String, Void, String>
	{
		
		Activity supportActivity;
		public SbujectLinesAsyncTask(Activity activity) 
		{
			supportActivity = activity;
		}
		@Override
		protected void onPreExecute() 
		{
			TicketDadaUtils.starProgressLoader(supportActivity,"",getString(R.string.alert_please_wait));
		}
		@Override
		protected String doInBackground(String... params) 
		{
			 // Only the endpoint URL is used; no form parameters are added before Execute.
			 TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			 

			try
			{
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				TicketDadaUtils.stopProgressLoader();
			}

			String response = tdConn.getResponse();
			return response;
		}
		@SuppressWarnings("resource")
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);



			if (result==null)
			{
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(),getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();	
			}
			else
			{



				TicketDadaUtils.stopProgressLoader();
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
				try
				{
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();

					SupportLinesParserOperation subjectLinesParser = new SupportLinesParserOperation();
					xmlR.setContentHandler(subjectLinesParser);
					xmlR.parse(new InputSource(byteArrayInputStream));
					// The list is taken from a static field that the parser fills, and kept in
					// supportlinesArr for the selection listener.
					supportlinesArr = SupportLinesParserOperation.sublinesArr;
					// The adapter uses Android's stock spinner layouts for the closed item and for
					// the drop-down rows.
					supmsglineAdapter = new SupportMessageLinePopUpAdapter(SupportVC.this, android.R.layout.simple_spinner_item, supportlinesArr);
					supmsglineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sublinespinner.setAdapter(supmsglineAdapter);
					
					

				} catch (Exception e)
				{
					System.out.println(e);
					Toast.makeText(getApplicationContext(),getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
				}
				finally
				{
					TicketDadaUtils.stopProgressLoader();
				}

			

				// The listener is attached only on the non-null branch and copies the chosen
				// subject line into the subject field.
				sublinespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id)
					{

						// An entry whose text equals "Others", ignoring case, unlocks and clears
						// the subject field; any other entry copies its text in and disables
						// editing. A spinner normally reports its first item once after the
						// adapter is set, so the subject is filled from position 0 without any
						// user action.
						if (supportlinesArr.get(position).getMessage().equalsIgnoreCase("Others"))
						{
							
							subject.setEnabled(true);
							subject.setText("");

						} 
						else 
						{
	
							subject.setText(supportlinesArr.get(position).getMessage());
							subject.setEnabled(false);

						}


					}



					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});


			}
			

		}
	}



}
