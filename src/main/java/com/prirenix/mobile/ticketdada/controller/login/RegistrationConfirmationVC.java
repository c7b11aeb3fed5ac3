/*
 * Shows a form for confirming a registration with a mobile number and code, or for asking the
 * server to resend the code to a number. Each button first checks for a network connection and
 * non-empty fields, then starts an AsyncTask that POSTs the values, parses the XML reply with
 * CommonStatusParseOperation and shows the outcome in a dialog or toast. After parsing, the result
 * is read from static fields of the parser class, not from the handler instance. A successful
 * confirmation opens the change-password screen and passes along the number that the confirm click
 * stored in mobileNO.
 */
package com.prirenix.mobile.ticketdada.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.controller.myaccount.ChangePasswordVC;
import com.prirenix.mobile.ticketdada.parser.CommonStatusParseOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection.RequestMethod;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RegistrationConfirmationVC extends BaseActivity implements OnClickListener{

	//Labels
	TextView screen_lbl, mobile1, mobile2, code, msg1, msg2;

	//Buttons
	Button confirmBtn, resendCodeBtn; 
	
	/**
	 * Assigned only when a confirm click passes the network check. It is set before the confirm
	 * task starts, so the task's success branch can read the number from it.
	 */
	private EditText mobileNO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_screen);

		//Setting Click Listener for Home Button
		Button home = (Button)findViewById(R.id.btn_home);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegistrationConfirmationVC.this, LandingVC.class));				
			}
		});

		//Labels
		screen_lbl = (TextView)findViewById(R.id.confirm_screen_label);
		mobile1 = (TextView)findViewById(R.id.confirm_screen_mobile_label);
		mobile2 = (TextView)findViewById(R.id.confirm_screen_mobile1_label);
		code = (TextView)findViewById(R.id.confirm_screen_code_label);
		msg1 = (TextView)findViewById(R.id.confirm_screen_msg_label);
		msg2 = (TextView)findViewById(R.id.confirm_screen_note_label);

		//Setting Font type
		screen_lbl.setTypeface(TicketDadaUtils.getBoldFont(screen_lbl, this));
		msg1.setTypeface(TicketDadaUtils.getRegularFont(msg1, this));
		msg2.setTypeface(TicketDadaUtils.getRegularFont(msg2, this));

		//Confirm Button
		confirmBtn = (Button)findViewById(R.id.btn_cnf_confirm);
		// Both action buttons are routed to this activity's onClick, which tells them apart by
		// view id.
		confirmBtn.setOnClickListener(this);

		//Resend Code Button
		resendCodeBtn = (Button)findViewById(R.id.btn_cnf_resend_code);
		resendCodeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.btn_cnf_confirm:
			
			if(haveNetworkConnection()){
				// The fields are looked up on each click. The mobile field is kept in a member
				// because onPostExecute needs it after the request returns.
				mobileNO = (EditText)findViewById(R.id.et_cnf_mobile_no);
				EditText confirmCode = (EditText)findViewById(R.id.et_cnf_confirm_code);

				// Only exact empty strings are rejected. A value of " " passes and is sent as it
				// is.
				if(mobileNO.getText().toString().equals("") || confirmCode.getText().toString().equals("") )
					TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_invalid_mobileNo_or_confirmCode));
				else
				{
					ConfirmCodeAsynTask task = new ConfirmCodeAsynTask(this);
					// The argument order is endpoint, phone, code, which doInBackground reads as
					// params[0], params[1] and params[2].
					task.execute("https://api.showbooking.example/service.asmx/ConfirmRegistration",mobileNO.getText().toString(),confirmCode.getText().toString());
				}
			}
			else
			{
				TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
			}

			break;

		case R.id.btn_cnf_resend_code:
			
			if(haveNetworkConnection()){
				EditText resendMobileNO = (EditText)findViewById(R.id.et_cnf_resend_mobile_no);

				// Only the resend-number field is checked here. It is a separate EditText from the
				// confirm form's mobile field.
				if(resendMobileNO.getText().toString().equals("") )
					TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_enter_mobileNo));
				
				else
				{
					ResendCodeAsyncTask task = new ResendCodeAsyncTask(this);
					// The arguments are endpoint and phone, read as params[0] and params[1].
					task.execute("https://api.showbooking.example/service.asmx/ResendActivationCode",resendMobileNO.getText().toString());
				}
			}
			else
			{
				TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
			}

			break;
		default:
			break;
		}

	}
	
	/*
	 *  Async Thread to confirm the registration code on the server 
	 */
	 private class ConfirmCodeAsynTask extends AsyncTask<String, Void, String> {
		 
		 /**
		  * Receives the outer activity from onClick. The progress loader and the result dialogs
		  * are attached to it.
		  */
		 Activity registrationConfirmActivity;
		 
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the loader is visible while the
			// request is in flight.
			TicketDadaUtils.starProgressLoader(registrationConfirmActivity, getString(R.string.alert_please_wait), getString(R.string.alert_code_verification));
		}
		 
		public ConfirmCodeAsynTask(Activity activity) {
			registrationConfirmActivity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("phone", params[1]);
			tdConn.AddParam("code", params[2]);
			
			
			try {
				// Any exception is printed and swallowed, so the method still returns whatever
				// getResponse holds. onPostExecute treats a null result as a network failure.
				tdConn.Execute(RequestMethod.POST);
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
			
			// A null reply skips parsing entirely and shows only the connection-failure toast.
			if(result == null)
			{
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
			}
			
			else
			{
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
				
				try {
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					// Turns off external general entities on the reader before the server reply is
					// parsed.
					xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
					CommonStatusParseOperation registrationParser = new CommonStatusParseOperation();
					xmlR.setContentHandler(registrationParser);
					
					xmlR.parse(new InputSource(byteArrayInputStream));
					
					// The comparison ignores case, so "true" and "TRUE" both count as success. Any
					// other value shows the server's msg under a failure title. If status is null,
					// the resulting exception falls into the catch and the network-failure toast
					// is shown instead.
					if(CommonStatusParseOperation.status.equalsIgnoreCase("true"))
					{
						TicketDadaUtils.showAlertDialog(registrationConfirmActivity, getString(R.string.alert_success), getString(R.string.alert_msg_account_activated));
						
						//Send to Change Password Screen
						Intent chngpswd = new Intent(RegistrationConfirmationVC.this, ChangePasswordVC.class);
						// The change-password screen receives true under "RC" and the typed number
						// under "MobileNO".
						chngpswd.putExtra("RC", true);
						chngpswd.putExtra("MobileNO", mobileNO.getText().toString());
						startActivity(chngpswd);
					}
					else
					{
						TicketDadaUtils.showAlertDialog(registrationConfirmActivity, getString(R.string.alert_failure), CommonStatusParseOperation.msg);
					}
					
				} 
				
				catch (Exception e) {
					// Parser setup errors, parse errors and the status lookup all end in the same
					// connection-failure toast.
					System.out.println(e);
					Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
				}
				finally
				{
					// The finally block stops the loader on every non-null path, whether parsing
					// succeeded or failed.
					TicketDadaUtils.stopProgressLoader();
				}
			}
		}
	 }
	 
	 /**
	  * Follows the same request, parse and report sequence as ConfirmCodeAsynTask, but sends only
	  * the phone number. Its outcome never leaves this screen.
	  */
	 private class ResendCodeAsyncTask extends AsyncTask<String, Void, String> {
		 
		 Activity registrationConfirmActivity;
		 
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(registrationConfirmActivity, getString(R.string.alert_please_wait), getString(R.string.alert_code_sending));
		}
		 
		public ResendCodeAsyncTask(Activity activity) {
			registrationConfirmActivity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("phone", params[1]);
			
			try {
				tdConn.Execute(RequestMethod.POST);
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
			
			if(result == null)
			{
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
			}
			
			else
			{
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
				
				try {
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
					CommonStatusParseOperation registrationParser = new CommonStatusParseOperation();
					xmlR.setContentHandler(registrationParser);
					
					xmlR.parse(new InputSource(byteArrayInputStream));
					
					if(CommonStatusParseOperation.status.equalsIgnoreCase("true"))
					{
						// On success the code-sent message is shown with an empty title.
						TicketDadaUtils.showAlertDialog(registrationConfirmActivity, "", getString(R.string.alert_msg_account_code_sent));
					}
					else
					{
						// On failure the server's msg is shown with a null title.
						TicketDadaUtils.showAlertDialog(registrationConfirmActivity, null, CommonStatusParseOperation.msg);
					}
					
				} 
				
				catch (Exception e) {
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
