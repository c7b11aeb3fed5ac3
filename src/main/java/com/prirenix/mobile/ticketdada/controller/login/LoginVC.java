/*
 * Login screen that sends credentials, or an email for a forgotten password, to a remote service
 * and handles the XML reply. onClick checks the network and input before starting an AsyncTask.
 * doInBackground posts the form, and onPostExecute parses the reply with SAX; the parser classes
 * leave their results in static fields that are read right after parsing. A successful login
 * stores or reactivates the user in the local database, saves the returned booking history and
 * finishes this activity. The forgot-password flow passes its input through the
 * forgotpasswordparam field, which must be set before its task starts.
 */
package com.prirenix.mobile.ticketdada.controller.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.BookedHistory;
import com.prirenix.mobile.ticketdada.model.UserVO;
import com.prirenix.mobile.ticketdada.parser.CommonStatusParseOperation;
import com.prirenix.mobile.ticketdada.parser.LoginParserOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LoginVC extends BaseActivity implements View.OnClickListener{

	EditText emailid_et;
	EditText password_et;
	Button login;
	Button register;
	Button confirm;
	TextView forgotpassword;
	/**
	 * Written by the dialog's validation on the UI thread and read in
	 * ForgotPasswordAsyncTask.doInBackground. The submit handler validates before starting the
	 * task, so the value is set when the background thread reads it.
	 */
	String forgotpasswordparam;
	
	/**
	 * The activity itself, held as a Context so the anonymous dialog listeners can cast it back to
	 * BaseActivity or Activity.
	 */
	final Context context = this;
	EditText emailOrMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginscreen);
		Button home=(Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts a new landing activity rather than finishing this one.
				Intent homepage=new Intent(LoginVC.this,LandingVC.class);
				startActivity(homepage);
			}
		});
		forgotpassword=(TextView) findViewById(R.id.forgot_password);
		forgotpassword.setOnClickListener(this);
		login=(Button) findViewById(R.id.btn_login);
		login.setOnClickListener(this);
		register=(Button) findViewById(R.id.btn_register);
		register.setOnClickListener(this);
		confirm=(Button) findViewById(R.id.btn_reg_confirm);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch(v.getId()){
		case R.id.btn_login:
			EditText username=(EditText) findViewById(R.id.et_email);
			EditText password=(EditText) findViewById(R.id.et_password);
			// The network is checked first, so an offline user sees only the no-internet alert,
			// whatever the fields hold.
			if(haveNetworkConnection()){
				if(username.getText().toString().length()>0 && password.getText().toString().length()>0){
					LoginAsyncTask task = new LoginAsyncTask(this);
					// Arguments go in order: service URL, username, password; doInBackground reads
					// them as params[0], params[1] and params[2].
					task.execute("https://api.cinemabooking.example/service.asmx/UserLogin",username.getText().toString(),password.getText().toString());
				}
				else{
					// Reached only when at least one field is empty. Both empty gives one combined
					// alert; otherwise each empty field gets its own. For example, a filled
					// username with an empty password shows only the password alert.
					if(username.getText().toString().equals("")&&password.getText().toString().equals("")){
						TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_enter_username_password));
					}else{
						if(username.getText().toString().equals("")){
							TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_enter_username));
						}
						if(password.getText().toString().equals("")){
							TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_enter_password));
						}
					}
				}
			}else{
				TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
			}
			
			
			break;
		case R.id.forgot_password:
			forgotpassword();
			break;
			
		case R.id.btn_register:
			i = new Intent(this,RegistrationVC.class);
			startActivity(i);
			break;
			
		case R.id.btn_reg_confirm:
			Intent rgconf=new Intent(this,RegistrationConfirmationVC.class);
			startActivity(rgconf);
			break;			
		}
	}

	private void forgotpassword() {
		LayoutInflater li = LayoutInflater.from(context);
		View promptsView = li.inflate(R.layout.forgot_password_screen, null);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				
		// set the forgot password layout to the alert dialog builder
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder
			.setTitle("Forgot Password")
			.setCancelable(false)
			.setPositiveButton("Submit",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// AlertDialog dismisses itself after a button click, so a failed check here
					// shows an alert and the user must open the dialog again.
					if(((BaseActivity)context).haveNetworkConnection()){
						Boolean status = validateTextFields();
						
						if(status){
							ForgotPasswordAsyncTask task = new ForgotPasswordAsyncTask((Activity)context);
							task.execute("https://api.cinemabooking.example/service.asmx/ForgotPassword"); 
						}
					}else{
						TicketDadaUtils.showAlertDialog((BaseActivity) context, getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
					}
					
				}
						
				private Boolean validateTextFields() {
					Boolean status = true;
					// Looked up in the inflated prompt view, not the activity layout, because the
					// field belongs to the dialog.
					emailOrMobile = (EditText) promptsView.findViewById(R.id.fp_et_mobile_no);
					String emailmobileVal = emailOrMobile.getText().toString(); 
					
					if(emailmobileVal.equals("") )
				    {
				    	status = false;
				    	TicketDadaUtils.showAlertDialog((Activity) context, getString(R.string.alert_title_warning), "Enter Email");
				    }
				    else
				    {
				    	forgotpasswordparam = emailmobileVal;
				    }
					return status;
				}
			})
			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});
 
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
 
			// show it
			alertDialog.show();
		
	}

	private class ForgotPasswordAsyncTask extends AsyncTask<String, Void, String> {

		Activity forgotPasswordActivity;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread and finishes before doInBackground starts, so the
			// loader is showing for the whole request.
			TicketDadaUtils.starProgressLoader(forgotPasswordActivity,getString(R.string.alert_please_wait),getString(R.string.alert_msg_sending_password));
		}

		public ForgotPasswordAsyncTask(Activity activity) {
			this.forgotPasswordActivity = activity;
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			TicketDadaConnection tdConn=new TicketDadaConnection(params[0]);
			
			tdConn.AddParam("mailId", forgotpasswordparam);
			
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			}catch (Exception ex) {  
				ex.printStackTrace();
			}finally{
				TicketDadaUtils.stopProgressLoader();
			}
			
			// The response is read even when Execute threw; onPostExecute treats a null result as
			// a network failure and shows a toast.
			String response=tdConn.getResponse();
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			if(result == null){
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(LoginVC.this.getApplicationContext(), getString(R.string.alert_msg_network_connection_fail) , Toast.LENGTH_SHORT).show();
				
			}else{
			
				ByteArrayInputStream byteArrayInputStream;
				// The reply is turned back into bytes with the platform default charset so SAX can
				// read it through an InputSource.
				byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
				
				try{
					SAXParserFactory saxPF=SAXParserFactory.newInstance();
					SAXParser saxP=saxPF.newSAXParser();
					XMLReader xmlR=saxP.getXMLReader();
					CommonStatusParseOperation forgotpasswordParser = new CommonStatusParseOperation();
					
					xmlR.setContentHandler(forgotpasswordParser);
					xmlR.parse(new InputSource(byteArrayInputStream));
					
					// status and msg are static fields of the parser class, filled by the parse
					// call just above, so they must be read before any other parse runs.
					if(CommonStatusParseOperation.status.equalsIgnoreCase("true")){
						TicketDadaUtils.showAlertDialog(forgotPasswordActivity, getString(R.string.alert_success), getString(R.string.alert_msg_password_sent));
					}else{
						TicketDadaUtils.showAlertDialog(forgotPasswordActivity, getString(R.string.alert_failure), CommonStatusParseOperation.msg);
					}
					
					
				}catch(Exception ex){  
					System.out.println(ex);  
				}finally{
					// Runs on every path, including after a parse exception, so the loader does
					// not stay on screen.
					TicketDadaUtils.stopProgressLoader();
				}
			}
			
		}
	}
	
	private class LoginAsyncTask extends AsyncTask<String, Void, String> {

		Activity loginActivity;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(loginActivity,getString(R.string.alert_please_wait),getString(R.string.alert_logging_in));
		}

		public LoginAsyncTask(Activity activity) {
			this.loginActivity = activity;
		}
		@Override
		protected String doInBackground(String... params) {
			
			TicketDadaConnection tdConn=new TicketDadaConnection(params[0]);
			// Posted as form fields named username and password.
			tdConn.AddParam("username", params[1]);
			tdConn.AddParam("password", params[2]);
			
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			}catch (Exception ex) {  
				ex.printStackTrace();
			}finally{
				TicketDadaUtils.stopProgressLoader();
			}
			
			String response=tdConn.getResponse();
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			if(result == null){
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(LoginVC.this.getApplicationContext(), getString(R.string.alert_msg_network_connection_fail) , Toast.LENGTH_SHORT).show();
				
			}else{
			
				ByteArrayInputStream byteArrayInputStream;
				byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
				
				try{
					SAXParserFactory saxPF=SAXParserFactory.newInstance();
					SAXParser saxP=saxPF.newSAXParser();
					XMLReader xmlR=saxP.getXMLReader();
					LoginParserOperation loginParser = new LoginParserOperation();
					
					xmlR.setContentHandler(loginParser);
					xmlR.parse(new InputSource(byteArrayInputStream));
					
					if(LoginParserOperation.status.equalsIgnoreCase("true")){
						UserVO parsedUser = LoginParserOperation.loggedInUser;
						ArrayList<BookedHistory> bHistoryArr = LoginParserOperation.bookedHistoryArr;
						
						TicketDadaLocalDB localDB = new TicketDadaLocalDB(loginActivity);
						// A user already stored locally is only switched with logoutOrLoginUser
						// and 1, the same method logout calls with 0. An unknown user is inserted
						// with 1.
						if(localDB.isUserExists(parsedUser.getUserIdServer())){
							localDB.logoutOrLoginUser(parsedUser.getUserIdServer(), 1);
						}else{
							localDB.insertUserWithId(parsedUser,1);
						}
						
						// Each returned booking history entry is inserted one at a time; an empty
						// list inserts nothing.
						if(bHistoryArr.size()>0){
							for(BookedHistory bookedHistory:bHistoryArr){
								localDB.insertBookedHistory(bookedHistory);
							}
						}
						
						// Finishing returns to the screen that started login, whose onStart can
						// then read the newly active user.
						loginActivity.finish();
					
						
					}else{
						TicketDadaUtils.showAlertDialog(loginActivity, "", CommonStatusParseOperation.msg);
					}
					
					
				}catch(Exception ex){  
					System.out.println(ex);  
					Toast.makeText(LoginVC.this.getApplicationContext(), getString(R.string.alert_msg_network_connection_fail) , Toast.LENGTH_SHORT).show();
				}finally{
					TicketDadaUtils.stopProgressLoader();
				}
			}
			
		}
	}
}
