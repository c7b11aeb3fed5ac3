/*
 * Collects a feedback message with a happy or unhappy mood and posts it to the Feedback web
 * service along with the logged-in user's details. onCreate wires two checkboxes that act as an
 * exclusive pair, which sets the subject text, and loads the current user from the local database.
 * Pressing send checks that a mood is chosen and text is entered, then feedbackservicecall starts
 * FeedbackAsyncTask when the network is up. The task posts form parameters in the background and
 * parses the XML reply with a SAX handler. That handler's static status and msg fields decide
 * whether the form is cleared and the user returned to the landing screen.
 */
package com.prirenix.mobile.ticketdada.controller.about;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.UserVO;
import com.prirenix.mobile.ticketdada.parser.CommonStatusParseOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FeedBackVC extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
	EditText message;
	CheckBox happy,unhappy;
	/**
	 * Set only by onCheckedChanged, to "Happy" or "Un Happy"; it stays null until a box is
	 * checked, and the send handler refuses to post before that.
	 */
	String subject;
	/**
	 * Starts as an empty user so the send path has an object to read even when no active user is
	 * stored; onCreate replaces it when one exists.
	 */
	UserVO currUser = new UserVO();
	TicketDadaLocalDB localDB;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackscreen);
		happy = (CheckBox) findViewById(R.id.happy_checkbox);
		unhappy = (CheckBox) findViewById(R.id.unhappy_checkbox);
		// The activity listens to both boxes so that checking one can uncheck the other.
		happy.setOnCheckedChangeListener(this);
		unhappy.setOnCheckedChangeListener(this);
		message = (EditText) findViewById(R.id.feedbackmsg);
		Button send = (Button) findViewById(R.id.btn_send_fb);
		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FeedBackVC.this, LandingVC.class));
				
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The mood is tested first, so with both mood and text missing the user sees the
				// mood warning; the inner test repeats the mood check and in effect only adds the
				// message-length condition.
				if (happy.isChecked() || unhappy.isChecked())
				{
					if (message.getText().length()> 0 && (happy.isChecked() || unhappy.isChecked()))
					{
						feedbackservicecall();
					}
					else
					{

						TicketDadaUtils.showAlertDialog(FeedBackVC.this, "Warning", "Please Write Message");
					}
				}
				else
				{

					TicketDadaUtils.showAlertDialog(FeedBackVC.this, "Warning", "Please Choose feel Happy or Unhappy");
				}
				
			}
		});
		
		// The user is loaded at the end of onCreate, which still comes before any click can be
		// handled because clicks are delivered on the main thread after onCreate returns.
		localDB = new TicketDadaLocalDB(this);

		if (localDB.isActiveUserExists()) 
		{
			currUser = localDB.getCurrentLoggedInUser();
		}

	}
	/**
	 * Passes eight strings in a fixed order that doInBackground reads by index: URL, server id,
	 * name, email, phone, email again, subject, message.
	 */
	private void feedbackservicecall() {
		if (haveNetworkConnection())
		{
		FeedbackAsyncTask task = new FeedbackAsyncTask(FeedBackVC.this);
		task.execute("https://api.eventsvc.example/service.asmx/Feedback", 
				currUser.getUserIdServer(),
				currUser.getUserName(),
				currUser.getEmail(),
				currUser.getPhone(),
				currUser.getEmail(),
				subject,
				message.getText().toString());	
		}
		else
		{
			TicketDadaUtils.showAlertDialog(FeedBackVC.this,getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
		}
		
	}

	/**
	 * Reacts only when a box becomes checked. Unchecking the other box calls back here with
	 * isChecked false and is ignored, so the setChecked calls do not recurse. Example: checking
	 * unhappy while happy is on sets subject to "Un Happy" and clears happy.
	 */
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
    {
        if (isChecked) {
            switch (buttonView.getId()) 
            {

                case R.id.happy_checkbox:

                subject = "Happy";
                happy.setChecked(true);
                unhappy.setChecked(false);
            	break;
            	
            	
            	case  R.id.unhappy_checkbox:

                    subject = "Un Happy";
                    happy.setChecked(false);
                    unhappy.setChecked(true);
                	break;

            }
        }
        
    }
	/**
	 * Runs the POST off the main thread; onPreExecute and onPostExecute run on the main thread and
	 * open and close the progress loader around it.
	 */
	private class FeedbackAsyncTask extends AsyncTask<String, Void, String>
	{
		
		Activity feedbackActivity;
		public FeedbackAsyncTask(Activity activity) 
		{
			feedbackActivity = activity;
		}
		@Override
		protected void onPreExecute() 
		{
			TicketDadaUtils.starProgressLoader(feedbackActivity,"",getString(R.string.alert_please_wait));
		}
		@Override
		protected String doInBackground(String... params) 
		{
			 // Index 0 is the endpoint; the later indexes map onto form fields in the order
			 // feedbackservicecall passes them.
			 TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			 tdConn.AddParam("id",params[1]);
			 tdConn.AddParam("name",params[2]);
			 tdConn.AddParam("email",params[3]);
			 tdConn.AddParam("phone",params[4]);
			 // params[5] repeats the email; subject and message follow it
			 tdConn.AddParam("subject",params[6]);
			 tdConn.AddParam("message",params[7]);

			// A failed request is only logged, and the task still returns getResponse, which
			// onPostExecute treats as a network failure when it is null.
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



			// A null response is reported as a network failure and nothing is parsed.
			if (result==null)
			{
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(),getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();	
			}
			else
			{



				TicketDadaUtils.stopProgressLoader();
				// The reply is parsed as XML from its bytes in the platform default charset.
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
				try
				{
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();

					CommonStatusParseOperation feedbackParser = new CommonStatusParseOperation();
					xmlR.setContentHandler(feedbackParser);
					xmlR.parse(new InputSource(byteArrayInputStream));
					// The handler stores its results in static fields of
					// CommonStatusParseOperation, so they are read from the class after parse
					// returns rather than from feedbackParser.
					if (CommonStatusParseOperation.status!=null) 
					{
						// Only a status of "true", in any case, clears the form and moves to the
						// landing screen; other statuses fall through to the message toast.
						if (CommonStatusParseOperation.status.equalsIgnoreCase("true")) 
						{
							message.setText("");
					        if (happy.isChecked())
					        {
					        	happy.setChecked(false);
					        }
					        if (unhappy.isChecked())
					        {
					        	unhappy.setChecked(false);
					        }
							Toast.makeText(feedbackActivity, "Thanks for Your Feedback", Toast.LENGTH_LONG).show();
							startActivity(new Intent(FeedBackVC.this,LandingVC.class));

						}
						
						
					}
					
					 
						
					// Any server message is shown whether or not the status was true, so a success
					// can produce two toasts.
					if(CommonStatusParseOperation.msg !=null)
					{
						Toast.makeText(feedbackActivity, CommonStatusParseOperation.msg, Toast.LENGTH_LONG).show();

					}
					


				} catch (Exception e)
				{
					// A parse error is printed and reported with the same network-failure toast as
					// a null response.
					System.out.println(e);
					Toast.makeText(getApplicationContext(),getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
				}
				finally
				{
					// The loader is stopped again here so it closes even when parsing throws.
					TicketDadaUtils.stopProgressLoader();
				}

			}


			
		}
		
	}

}
