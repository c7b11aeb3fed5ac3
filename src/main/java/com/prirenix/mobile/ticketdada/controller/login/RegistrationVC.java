/*
 * Collects registration details (name, mobile, email, age, ID proof type and number, city) and
 * submits them to the server. onCreate restores the saved city name and id from shared preferences
 * and, when online, fetches the ID proof list into the spinner through IDProofAsyncTask. A
 * register click runs validateTextFields, which packs the inputs into serviceParams;
 * RegistrationAsyncTask then posts those values and opens RegistrationConfirmationVC on a "true"
 * status. The city button opens LocationsVC for a result, and onActivityResult rereads the
 * preferences rather than the returned Intent.
 */
package com.prirenix.mobile.ticketdada.controller.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.theaters.LocationsVC;
import com.prirenix.mobile.ticketdada.custom.adapter.IDProofPopUpAdapter;
import com.prirenix.mobile.ticketdada.custom.adapter.LocationPopUpAdapter;
import com.prirenix.mobile.ticketdada.model.IDProofVO;
import com.prirenix.mobile.ticketdada.model.LocationVO;
import com.prirenix.mobile.ticketdada.parser.CommonStatusParseOperation;
import com.prirenix.mobile.ticketdada.parser.IDproofParseOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection.RequestMethod;
import com.prirenix.mobile.ticketdada.singleton.TicketDadaSingleton;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RegistrationVC extends BaseActivity implements OnClickListener{

	// Labels
	TextView reg_label,email_lbl, age_lbl, name_lbl, mobile_lbl, city_lbl, id_proof_lbl, id_no_lbl;

	//SpinnerS
	Spinner idprooofSpinner;

	// Buttons
	Button locationSpinner, registration;

	//Arrays
	ArrayList<IDProofVO> idproofarr;
	/**
	 * Taken from the singleton in onCreate and written back to it after the ID proof list loads.
	 */
	ArrayList<LocationVO> locationsarr;

	//PopUpAdapters
	IDProofPopUpAdapter idproofPopUpAdapter;
	LocationPopUpAdapter locationsPopUpAdapter;

	//Service parameters
	String[] serviceParams;

	/**
	 * City id read from preferences under "userLocation". It is sent as "cityid" in slot 6 of
	 * serviceParams.
	 */
	String selectedLocId;
	/**
	 * Proof name of the chosen spinner item, sent as "idproof". It stays null until the spinner
	 * listener installed after the list loads reports a selection.
	 */
	String selectedIdProof;

	/**
	 * Lets the spinner listener's anonymous class reach this activity and cast it to Activity for
	 * font lookup.
	 */
	final Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_screen);

		//Buttons
		registration = (Button)findViewById(R.id.btn_reg_register);

		//Spinners
		//Location Button
		locationSpinner = (Button)findViewById(R.id.spin_city_id);
		locationSpinner.setOnClickListener(this);
		
		//Setting Saved Location Name
		locationSpinner.setText(TicketDadaUtils.getLocationFromSharedPrefrences(this, "userLocationName"));		
		// The display name and the id come from two helpers under two keys, "userLocationName" and
		// "userLocation". Both must have been saved, typically by LocationsVC.
		selectedLocId = TicketDadaUtils.getFromSharedPrefrences(this, "userLocation");
		
		//Id Prrof Spinner
		idprooofSpinner = (Spinner)findViewById(R.id.spin_reg_id);

		//Labels
		reg_label = (TextView)findViewById(R.id.reg_sc_lbl);
		name_lbl = (TextView)findViewById(R.id.reg_sc_name_lbl);
		mobile_lbl = (TextView)findViewById(R.id.reg_sc_mobile_lbl);
		email_lbl = (TextView)findViewById(R.id.reg_sc_email_lbl);
		id_proof_lbl = (TextView)findViewById(R.id.reg_sc_id_proof_lbl);
		id_no_lbl = (TextView)findViewById(R.id.reg_sc_id_num_lbl);
		city_lbl = (TextView)findViewById(R.id.reg_sc_city_lbl);
		age_lbl = (TextView)findViewById(R.id.reg_sc_age_lbl);

		//Setting Default Font For Labels
		reg_label.setTypeface(TicketDadaUtils.getBoldFont(reg_label, this));

		//On Click Listeners
		registration.setOnClickListener(this);

		//Location List
		TicketDadaSingleton tdSingleton = TicketDadaSingleton.getInstance();
		locationsarr = tdSingleton.getLocationsArr();

		// Without a network connection the proof list is never fetched and the spinner has no
		// adapter. Its selected position then stays INVALID_POSITION, so validation will reject
		// every registration attempt.
		if(haveNetworkConnection()){
			IDProofAsyncTask task = new IDProofAsyncTask(this);
			task.execute("https://api.showbooking.example/service.asmx/GetIdProofList");
		}
		else
		{
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
		}


	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_reg_register:
			//Registration Button On Click Listener
			if(haveNetworkConnection()){
				// validateTextFields fills serviceParams as a side effect, and
				// RegistrationAsyncTask reads that array. Validation must therefore succeed before
				// the task is executed.
				Boolean status = validateTextFields();
				if(status){
					RegistrationAsyncTask task = new RegistrationAsyncTask(this);
					task.execute("https://api.showbooking.example/service.asmx/Registration");
				}
			}
			else
			{
				TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
			}

			break;
		case R.id.spin_city_id:
			//Location Spinner On Click Listener
			startActivityForResult(new Intent(this,LocationsVC.class), 1);
			break;
		case R.id.btn_reg_confirm:
			// Opens the confirmation screen directly, without submitting a registration.
			Intent i = new Intent(this, RegistrationConfirmationVC.class);
			startActivity(i);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick leaves the previous city in place. On RESULT_OK the choice is reread
		// from preferences, so LocationsVC must save it there before returning.
		if(resultCode == RESULT_OK)
		{
			locationSpinner.setText(TicketDadaUtils.getLocationFromSharedPrefrences(this, "userLocationName"));
			selectedLocId = TicketDadaUtils.getFromSharedPrefrences(this, "userLocation");
		}
	}
	/*
	 * Helper method to validate text fields
	 * 
	 * @return status Boolean
	 */
	public Boolean validateTextFields()
	{
		// Every text field must be non-empty, the spinner position must exceed INVALID_POSITION
		// (-1), and the city button must show some text. For example, with an empty age, status
		// becomes false, one alert is shown and serviceParams is left untouched.
		Boolean status = true;
		EditText username = (EditText) findViewById(R.id.et_reg_name);
		String usernameVal = username.getText().toString();

		EditText mobileNo = (EditText) findViewById(R.id.et_reg_mobile_no);
		String mobileNoVal = mobileNo.getText().toString();

		EditText emailId = (EditText) findViewById(R.id.et_reg_email);
		String emailIdVal = emailId.getText().toString();

		EditText age = (EditText) findViewById(R.id.et_reg_age);
		String ageVal = age.getText().toString();

		EditText idNumber = (EditText) findViewById(R.id.et_reg_id_num);
		String idNumberVal = idNumber.getText().toString();

		if ( (!usernameVal.equals("")) && (!mobileNoVal.equals("")) && (!emailIdVal.equals("")) && (!ageVal.equals("")) && (idprooofSpinner.getSelectedItemPosition() > AdapterView.INVALID_POSITION) && (!idNumberVal.equals("")) && (locationSpinner.getText().length() > 0)) {
			// The slot order must match the AddParam calls in RegistrationAsyncTask: 0 name, 1
			// phone, 2 mailid, 3 age, 4 idproof, 5 idno, 6 cityid, 7 ip. Slot 7 is always sent as
			// an empty string.
			serviceParams = new String[8];
			serviceParams[0] = usernameVal;
			serviceParams[1] = mobileNoVal;
			serviceParams[2] = emailIdVal;
			serviceParams[3] = ageVal;
			serviceParams[4] = selectedIdProof;
			serviceParams[5] = idNumberVal;
			serviceParams[6] = selectedLocId;
			serviceParams[7] = "";
		}
		else
		{	
			status = false;
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_reg_enter_all_values));
		}

		return status;
	}

	/*
	 *  Async Thread to handle id proof list on Registration Screen 
	 */
	private class IDProofAsyncTask extends AsyncTask<String, Void, String> {

		Activity idproofActivity;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Shows the loader before the request; it is stopped both in doInBackground and in
			// onPostExecute.
			TicketDadaUtils.starProgressLoader(idproofActivity, getString(R.string.alert_please_wait), "Loading Data...");
		}

		public IDProofAsyncTask(Activity activity) {
			idproofActivity = activity;
		}

		@Override
		protected String doInBackground(String... params) {

			// The endpoint is posted with no form parameters.
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			try {
				tdConn.Execute(RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
				TicketDadaUtils.showAlertDialog(idproofActivity, getString(R.string.alert_title_error), e.getLocalizedMessage());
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
					IDproofParseOperation idProofParser = new IDproofParseOperation();
					xmlR.setContentHandler(idProofParser);

					xmlR.parse(new InputSource(byteArrayInputStream));

					// The parsed list is read from a static field of the parser class once parsing
					// finishes.
					idproofarr = IDproofParseOperation.idproofArr;

					TicketDadaSingleton tdSingleton = TicketDadaSingleton.getInstance();
					// Writes the location list taken in onCreate back to the singleton unchanged.
					tdSingleton.setLocationsArr(locationsarr);

					// The adapter is built on the same list the listener indexes. This keeps
					// spinner positions and idproofarr indices aligned.
					idproofPopUpAdapter = new IDProofPopUpAdapter(RegistrationVC.this, android.R.layout.simple_spinner_item, idproofarr);
					
					idproofPopUpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					idprooofSpinner.setAdapter(idproofPopUpAdapter);
					idprooofSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
						
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
							// Besides storing the proof name, the listener recolours and bolds the
							// spinner's first child, which is the view showing the current choice.
							selectedIdProof = idproofarr.get(position).getProofName();
							((TextView) parent.getChildAt(0)).setTextColor(view.getResources().getColor(R.color.tdblue));
							((TextView) parent.getChildAt(0)).setTypeface(TicketDadaUtils.getBoldFont(((TextView)parent.getChildAt(0)), (Activity)context));
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
					});
					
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

	/*
	 *  Async Thread to handle registration on the server 
	 */
	private class RegistrationAsyncTask extends AsyncTask<String, Void, String> {

		Activity registrationActivity;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(registrationActivity, getString(R.string.alert_please_wait), getString(R.string.alert_registering));
		}

		public RegistrationAsyncTask(Activity activity) {
			registrationActivity = activity;
		}

		@Override
		protected String doInBackground(String... params) {

			// Only the endpoint comes from params; every form value is read from the serviceParams
			// field that validateTextFields filled.
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);
			tdConn.AddParam("name", serviceParams[0]);
			tdConn.AddParam("phone", serviceParams[1]);
			tdConn.AddParam("mailid", serviceParams[2]);
			tdConn.AddParam("age", serviceParams[3]);
			tdConn.AddParam("idproof", serviceParams[4]);
			tdConn.AddParam("idno", serviceParams[5]);
			tdConn.AddParam("cityid", serviceParams[6]);
			tdConn.AddParam("ip", serviceParams[7]);
			try {
				tdConn.Execute(RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
				TicketDadaUtils.showAlertDialog(registrationActivity, getString(R.string.alert_title_error), e.getLocalizedMessage());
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

					// Parse failures are only printed here. The status check below still runs
					// afterwards.
					xmlR.parse(new InputSource(byteArrayInputStream));
				} 

				catch (Exception e) {
					System.out.println(e);
				}
				finally
				{
					TicketDadaUtils.stopProgressLoader();
				}

				// The decision uses the static status and msg that CommonStatusParseOperation
				// holds after the parse. A case-insensitive "true" opens the confirmation screen;
				// anything else shows msg under a failure title.
				if(CommonStatusParseOperation.status.equalsIgnoreCase("true")){
					Intent i = new Intent(registrationActivity, RegistrationConfirmationVC.class);
					startActivity(i);
				}
				else{
					TicketDadaUtils.showAlertDialog(registrationActivity, getString(R.string.alert_failure), CommonStatusParseOperation.msg);		
				}
			}
		}
	}

}
