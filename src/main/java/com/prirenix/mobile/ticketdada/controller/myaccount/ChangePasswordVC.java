/*
 * Lets a user set a new password by posting a phone number, an old password or confirmation code,
 * and a new password to a web service, then reading back an XML status. onCreate takes the phone
 * number and the mode from the launching intent's extras "MA" and "RC". The Update button runs
 * validateTextFields, which fills serviceParams, and only then starts ChangePasswordAsyncTask,
 * whose background step reads serviceParams. The reply is parsed by CommonStatusParseOperation,
 * whose static status and msg fields carry the outcome back. On success the screen either just
 * closes (MA) or logs out the stored user and opens the login screen (RC).
 */
package com.prirenix.mobile.ticketdada.controller.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.login.LoginVC;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.UserVO;
import com.prirenix.mobile.ticketdada.parser.CommonStatusParseOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ChangePasswordVC extends BaseActivity{
	
	/**
	 * These raw texts are read again on each Update tap. confirmpswd is the value sent as the new
	 * password, and validation only lets it through once it equals newpswdVal.
	 */
	String oldpswdVal, newpswdVal, confirmpswd;
	Button update;
	/**
	 * Phone number sent to the service. It stays null if neither mode extra supplies one, or if MA
	 * is set but no active user is stored.
	 */
	String phoneVal;
	EditText oldpassword, newpassword, conformpassword;
	TextView error;
	/**
	 * Built by validateTextFields only when validation passes, then read by the async task as
	 * phone, old password and new password; only the first three slots are filled.
	 */
	String[] serviceParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_screen);
		update=  (Button)findViewById(R.id.cp_submitbutton);
		oldpassword= (EditText)findViewById(R.id.cp_et_oldpassword);		
		newpassword= (EditText)findViewById(R.id.cp_et_newpassword);		
		conformpassword= (EditText)findViewById(R.id.cp_et_confirm_password);
		error=(TextView)findViewById(R.id.TextView_PwdProblem);
		error.setVisibility(View.GONE);
		
		   // The launching intent must carry extras, because getExtras() is used directly. In MA
		   // mode the phone number comes from the stored logged-in user.
		   if(getIntent().getExtras().getBoolean("MA"))
		   {
			   TicketDadaLocalDB localDB = new TicketDadaLocalDB(this);
			   if(localDB.isActiveUserExists())
			   {
				   UserVO currUser = localDB.getCurrentLoggedInUser();
				   phoneVal = currUser.getPhone();
			   }   
		   }
		   // In RC mode the phone number comes from the MobileNO extra, and the old-password field
		   // is relabelled, so the confirmation code typed there is sent as oldpwd. If both flags
		   // are set, this branch runs last and its phone number wins.
		   if(getIntent().getExtras().getBoolean("RC"))
		   {
			    phoneVal=getIntent().getExtras().getString("MobileNO");		   
			    oldpassword.setHint("Confirmation Code");
		   }
		   
		   // Click on the Update button
		   update.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {					
					// Validation must pass before the task starts, because doInBackground reads
					// serviceParams, which only a passing validation builds.
					if (haveNetworkConnection()) {
						Boolean status= validateTextFields();
						if(status){
							ChangePasswordAsyncTask task = new ChangePasswordAsyncTask(ChangePasswordVC.this);
							task.execute("https://ticketservice.example/service.asmx/ChangePassword");								
							}							
						} 
					else {
						TicketDadaUtils
								.showAlertDialog(
										ChangePasswordVC.this,
										getString(R.string.alert_title_warning),
										getString(R.string.alert_msg_internet_not_available));
					}					
				}
			});		   
	}
	
	//Validating Text Fields..
	private Boolean validateTextFields() {
		// Checks run in order, and the first failure shows its alert and returns false: any empty
		// field, then a new password that is too short, then a mismatch with the confirmation.
		Boolean status = true;
		oldpswdVal = oldpassword.getText().toString();

		newpswdVal= newpassword.getText().toString();
		confirmpswd= conformpassword.getText().toString();

		// Attaches a live watcher to the confirm field that shows a green or red match message. It
		// is added inside this method, so it only starts reacting after the first Update tap.
		conformpassword.addTextChangedListener(new TextWatcher() {
			
			  public void afterTextChanged(Editable s) 
			  {
				    if(s.toString().equals(newpassword.getText().toString()))
				    {
						   error.setText("Password Matched");
						   error.setTextColor(getResources().getColor(R.color.Green));
				    }
				    else
				    {
						  error.setText("Password Not Matched");
						  error.setTextColor(getResources().getColor(R.color.Red));					  					  
					}	    					   	  	  					   		 
			  }
			  public void  beforeTextChanged(CharSequence s, int start, int count, int after)
			  { 
				   }
			  public void onTextChanged(CharSequence s, int start, int before,int count)
			  {   
				  }			
		  });		
			
		if (oldpswdVal.equals("") || newpswdVal.equals("") || confirmpswd.equals("")) {
			status = false;
			TicketDadaUtils.showAlertDialog(ChangePasswordVC.this,
					getString(R.string.alert_title_warning),
					getString(R.string.alert_msg_reg_enter_all_values));
		} else if (newpswdVal.length() <=4) {
			// The length test is inclusive, so "abcd" (4 characters) is rejected and "abcde" (5
			// characters) passes.
			status = false;
			TicketDadaUtils.showAlertDialog(ChangePasswordVC.this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_reg_enter_morethan_4char));
		}
		else if(newpswdVal.equals(confirmpswd)){
			// Reached only when all fields are filled, the new password has at least five
			// characters and it matches the confirmation; status stays true.
			serviceParams=new String[4];
			serviceParams[0]=phoneVal;
			serviceParams[1]=oldpswdVal;
			serviceParams[2]=confirmpswd;
		} else {
			TicketDadaUtils.showAlertDialog(ChangePasswordVC.this, "Warning!", "Password not Match");
			status = false;
		}
		return status;
		
	}
	

	//Communicating with server
	private class ChangePasswordAsyncTask	extends
			AsyncTask<String, Void, String> {
		Activity changepasswordActivity;

		public ChangePasswordAsyncTask(Activity activity) {
			changepasswordActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(changepasswordActivity,
					"", getString(R.string.alert_please_wait));
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. params[0] is the endpoint URL given to execute, and the
			// three form values come from serviceParams.
			TicketDadaConnection tdConn = new TicketDadaConnection(
					params[0]);		
			tdConn.AddParam("phone", serviceParams[0]);			
			tdConn.AddParam("oldpwd", serviceParams[1]);
			tdConn.AddParam("newpwd", serviceParams[2]);			
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {				
				e.printStackTrace();
				TicketDadaUtils.showAlertDialog(changepasswordActivity,
						getString(R.string.alert_title_error),
						e.getLocalizedMessage());
			}

			// The response is read even after a failed Execute, so the task returns whatever the
			// connection holds; onPostExecute treats null as a network failure.
			String response = tdConn.getResponse();			
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);						
			// The progress loader is stopped on both branches before any message is shown.
			if (result == null) {
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(),getString(R.string.alert_msg_network_connection_fail),Toast.LENGTH_SHORT).show();
			}else{
				TicketDadaUtils.stopProgressLoader();		
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());				   				   
					try{
						SAXParserFactory saxPF = SAXParserFactory.newInstance();
						SAXParser saxP = saxPF.newSAXParser();
						XMLReader xmlR = saxP.getXMLReader();
						// Do not resolve external entities from the response
						xmlR.setEntityResolver(new EntityResolver() {
							@Override
							public InputSource resolveEntity(String publicId, String systemId) {
								return new InputSource(new StringReader(""));
							}
						});
						CommonStatusParseOperation changePasswordParser = new CommonStatusParseOperation();
			            xmlR.setContentHandler(changePasswordParser);
			            xmlR.parse(new InputSource(byteArrayInputStream));
			            
						// The parser reports through static fields, so status and msg reflect the
						// latest parse by any CommonStatusParseOperation. Only a case-insensitive
						// "true" counts as success.
						if(CommonStatusParseOperation.status.equalsIgnoreCase("true")){
							// MA mode shows a confirmation toast and returns to the previous
							// screen.
							if(getIntent().getExtras().getBoolean("MA"))
							{	
							Toast.makeText(getApplicationContext(),"Your Password Successfully Changed", Toast.LENGTH_SHORT).show();
							finish();
							}
							  					   
						    // RC mode marks any stored active user as logged out (flag 0), then
						    // opens the login screen and closes this one.
						    if(getIntent().getExtras().getBoolean("RC"))				   
						    {					               
								   Toast.makeText(getApplicationContext(),"Your Password Successfully Changed", Toast.LENGTH_LONG).show();
								   
								   TicketDadaLocalDB localDB = new TicketDadaLocalDB(getApplicationContext());
								   if(localDB.isActiveUserExists())
								   {
									   UserVO currUser = localDB.getCurrentLoggedInUser();
									   localDB.logoutOrLoginUser(currUser.getUserIdServer(), 0);
								   }
								   
								  startActivity(new Intent(ChangePasswordVC.this,LoginVC.class));
								  finish(); 				  					   
						    }					   				   
						}
						else {
							// Any status other than "true" shows the server's own message.
							TicketDadaUtils.showAlertDialog(
									changepasswordActivity,getString(R.string.alert_failure),
									CommonStatusParseOperation.msg);
						}
					}
				catch(Exception e){            
		            // Parser setup or parse failures get the same toast as a missing reply.
		            System.out.println(e);
		            Toast.makeText(getApplicationContext(),getString(R.string.alert_msg_network_connection_fail),Toast.LENGTH_SHORT).show();
		        }               				   				   				  		
			}
		}
			
	}			
}
