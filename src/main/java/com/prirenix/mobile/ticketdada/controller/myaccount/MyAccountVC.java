/*
 * Acts as the account menu: it shows the logged-in user's name and sends each button to another
 * screen, to a logout confirmation, or to an "inform us" web call. onCreate binds the views in
 * initialize, wires them in setListener, and then loads the current user from the local database.
 * The logout and inform-us paths both read that currUser. InformNowAsyncTask posts the user's
 * email and server id, and its XML reply is judged through the static status of
 * CommonStatusParseOperation.
 */
package com.prirenix.mobile.ticketdada.controller.myaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.controller.theaters.LocationsVC;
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

public class MyAccountVC extends BaseActivity implements View.OnClickListener {

	//UI Controls
	Button seemytickets, changecity, changepassword, logout, informusnow, more, username;
	
	/**
	 * Opened in onCreate and reused by the logout dialog.
	 */
	TicketDadaLocalDB localDB;
	/**
	 * Set only when the local database has an active user, and read by the logout and inform-us
	 * paths, so both expect a logged-in user.
	 */
	UserVO currUser;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount_screen);
		
		// initialize must run before setListener, which registers this activity on the buttons
		// that initialize looks up.
		initialize();
		setListener();
		
		localDB = new TicketDadaLocalDB(this);
		if(localDB.isActiveUserExists()) {
			currUser = localDB.getCurrentLoggedInUser();
			username.setText(currUser.getUserName());	
			// Keeps the user name on a single line of the button.
			username.setMaxLines(1);
		}
		
		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAccountVC.this, LandingVC.class));				
			}
		});	
	}	


	private void setListener() {
		//settings Button click
		seemytickets.setOnClickListener(this);
		changecity.setOnClickListener(this);
		changepassword.setOnClickListener(this);
		logout.setOnClickListener(this);
		informusnow.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	private void initialize() {
		seemytickets = (Button) findViewById(R.id.ma_seemyticket_btn);
		changecity = (Button) findViewById(R.id.ma_change_city_btn);
		changepassword=(Button) findViewById(R.id.ma_change_pswd_btn);
		logout = (Button) findViewById(R.id.ma_logout_btn);
		informusnow = (Button) findViewById(R.id.ma_inform_us_btn);
		more= (Button)findViewById(R.id.ma_more_btn);
		username = (Button)findViewById(R.id.ma_btn_user_name);
		
	}

	// All Button OnClick handling
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the name and Home buttons are not routed here.
		switch (v.getId()) {	
		case R.id.ma_more_btn:
			Intent mIntent = new Intent(this, MyAccountMoreInfoVC.class);
            startActivity(mIntent);
			break;
		case R.id.ma_seemyticket_btn:
			Intent mytickets = new Intent(this, MyBookingsListVC.class);
			startActivity(mytickets);
			break;
		case R.id.ma_change_city_btn:
			Intent citylocation = new Intent(this, LocationsVC.class);
			startActivity(citylocation);
			break;		
		case R.id.ma_change_pswd_btn:
			Intent changePassword = new Intent(this, ChangePasswordVC.class);
			// ChangePasswordVC needs extras on its intent, and the MA flag makes it take the phone
			// number from the stored user and simply close on success.
			changePassword.putExtra("MA", true);
			startActivity(changePassword);
			break;
		case R.id.ma_logout_btn:
			// Logout is confirmed first. Because the dialog is not cancelable, it closes only
			// through Yes or NO, not through back or an outside tap.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// set dialog message
			alertDialogBuilder.setMessage("Do you want to Logout ?")
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				// Yes marks the user as logged out in the local database with flag 0, shows a
				// toast and closes this screen.
				public void onClick(DialogInterface dialog, int id) {
					// if this button is clicked, close
					// current activity
					localDB.logoutOrLoginUser(currUser.getUserIdServer(), 0);
					Toast.makeText(getApplicationContext(), "you have successfully logged out", Toast.LENGTH_LONG).show();
					finish();
				}
			})
			.setNegativeButton("NO",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// if this button is clicked, just close
					// the dialog box and do nothing
					dialog.cancel();
				}
			});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
			break;
		case R.id.ma_inform_us_btn:
			infromusnowServiceCall();
			break;
		
			
		default:
			break;
		}
	}	
	
	/**
	 * Warns and skips the request when there is no network. Otherwise it passes the URL, the email
	 * and the server user id as the task's three params.
	 */
	private void infromusnowServiceCall(){
		if (haveNetworkConnection()) {
			InformNowAsyncTask task = new InformNowAsyncTask(this);
			task.execute("https://ticketservice.example/service.asmx/InformNow",currUser.getEmail(),currUser.getUserIdServer());
		} else {
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
		}
	}
		
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Posts the inform-us request off the UI thread and reports the outcome as a toast.
	 */
	private class InformNowAsyncTask extends AsyncTask<String, Void, String> {
		Activity informNowActivity;

		public InformNowAsyncTask(Activity activity) {
			informNowActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			TicketDadaUtils.starProgressLoader(informNowActivity, "", getString(R.string.alert_please_wait));
		}

		@Override
		protected String doInBackground(String... params) {
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("email", params[1]);
			// params[2], the user's server id, is sent under the name cid.
			tdConn.AddParam("cid", params[2]);
			
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {	
				e.printStackTrace();
				// When Execute throws, the loader is stopped here and the code still falls through
				// to read the response.
				TicketDadaUtils.stopProgressLoader();
				TicketDadaUtils.showAlertDialog(informNowActivity, getString(R.string.alert_title_error), e.getLocalizedMessage());
			}
			// A null response is handled in onPostExecute as a communication error.
			String response = tdConn.getResponse();			
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);						
			if (result == null) {
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(),"Server communication error",Toast.LENGTH_SHORT).show();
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
					CommonStatusParseOperation informNowParser = new CommonStatusParseOperation();
					xmlR.setContentHandler(informNowParser);
					xmlR.parse(new InputSource(byteArrayInputStream));
					// Only an explicit "false" counts as failure; any other status, including an
					// unexpected value, shows the acknowledgement.
					if(CommonStatusParseOperation.status.equalsIgnoreCase("false")){				    	   				    	   
						Toast.makeText(informNowActivity,"Server communication error",Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(informNowActivity,"We got your Message.",Toast.LENGTH_LONG).show();						
					}						
				} catch(Exception e){            
					System.out.println(e);
					Toast.makeText(getApplicationContext(),"Server communication error",Toast.LENGTH_SHORT).show();
				}  finally {
					TicketDadaUtils.stopProgressLoader();	
				}
				
			}
		}
	}
		
}
