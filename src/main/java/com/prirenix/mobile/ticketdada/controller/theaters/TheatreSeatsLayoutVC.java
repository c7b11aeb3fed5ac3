/*
 * Shows a theater's seat map for one show and books the seats the user picks. onCreate reads the
 * ShowTimeVO passed in the intent and starts TheaterLayoutAsyncTask, whose XML result is parsed
 * into booking classes; loadBookingClasses then builds nested views class by class, row by row and
 * seat by seat. Each seat tap is handled by seatSelected, which maintains the selection list, the
 * count, the single allowed class and the seat limit, and calls updateSeatsSelected to rebuild the
 * seat string and total cost. The book button checks for a logged-in user and, after a confirm
 * dialog, posts the selection through one of two confirmation tasks, chosen by the box-office
 * flag, which open SeatConfirmationVC on success or reload the screen on failure.
 */
package com.prirenix.mobile.ticketdada.controller.theaters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.controller.login.LoginVC;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.BookedHistory;
import com.prirenix.mobile.ticketdada.model.BookingClassVO;
import com.prirenix.mobile.ticketdada.model.BookingClassesVO;
import com.prirenix.mobile.ticketdada.model.BookingRowVO;
import com.prirenix.mobile.ticketdada.model.SeatVO;
import com.prirenix.mobile.ticketdada.model.SeatVO.SeatStatus;
import com.prirenix.mobile.ticketdada.model.ShowTimeVO;
import com.prirenix.mobile.ticketdada.model.UserVO;
import com.prirenix.mobile.ticketdada.parser.CommonStatusParseOperation;
import com.prirenix.mobile.ticketdada.parser.TheaterLayoutParseOperation;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.ImageLoader;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Activity that is also the click listener of the book button; the class, row and seat views it
 * creates each get a reference to their model object, so a view can be mapped back to its class,
 * row or seat.
 */
public class TheatreSeatsLayoutVC extends BaseActivity implements View.OnClickListener{
	LinearLayout myRootLayout;
	/**
	 * Filled from TheaterLayoutParseOperation.outputArr after the layout call; only its last
	 * element is read, by loadBookingClasses.
	 */
	ArrayList<BookingClassesVO> theaterlayoutArr;
	/**
	 * Seats picked so far, in tap order; that order sets the order of seat numbers and seat ids
	 * sent to the server.
	 */
	ArrayList<SeatVO> selectedSeatsArr ;
	/**
	 * Kept in step with selectedSeatsArr by seatSelected: every add or remove changes both, and
	 * zero at the book button means nothing is picked.
	 */
	Integer selectedSeatsCount = 0 ;
	/**
	 * Set by updateSeatsSelected from the count, class cost and booking fee; sent as text to the
	 * confirmation service and passed on to SeatConfirmationVC.
	 */
	float totalCost ;
	Button btn_ok;
	ShowTimeVO currShowVO;
	/**
	 * Comma-joined seat numbers of the selection, for example "A1,A2", without a trailing comma.
	 */
	String seatnumbers;
	/**
	 * Same format as seatnumbers but built from box-office seat ids; only the box-office
	 * confirmation sends it.
	 */
	public String selectedBoxOfficeSeatIds;
	/**
	 * Assigned only when the book button is pressed with seats chosen; the confirmation call and
	 * both result handlers read the logged-in user from it, so they depend on that click having
	 * happened first.
	 */
	TicketDadaLocalDB localDB;
	/**
	 * Last parsed BookingClassesVO; the source of the seat limit, booking fee, advance-token flag
	 * and box-office flag, set in loadBookingClasses.
	 */
	BookingClassesVO bClassesVORef;//just a reference
	/**
	 * Name of the class the current selection belongs to; null while nothing is picked, after
	 * which it locks further picks to that class.
	 */
	String currentSelectedClassName;
	/**
	 * Set in loadBookingClasses and read by seatConfirmseviceCall to choose which confirmation
	 * service to call.
	 */
	public Boolean isBoxOffice;
	/**
	 * Taken from the last seat in the selection by updateSeatsSelected and sent with the
	 * box-office confirmation.
	 */
	public Integer seatClassId;
	public String seatClassName;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theaterseats_screen);

		Button home = (Button) findViewById(R.id.btn_home);
		new ImageLoader(getApplicationContext());
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TheatreSeatsLayoutVC.this,
						LandingVC.class));
			
				
			}
		});
		
		// Created fresh here, so when onCreate runs again after a failed confirmation the old
		// selection list is dropped as well.
		selectedSeatsArr = new ArrayList<SeatVO>();
		myRootLayout = (LinearLayout) findViewById(R.id.theater_layout_my_root_layout);
		
        btn_ok = (Button)findViewById(R.id.theater_layout_bnt_book);
        btn_ok.setOnClickListener(this);
        
        // The caller must pass a ShowTimeVO under "Details"; its theater and show ids feed the
        // layout request and later the booking.
        currShowVO=  (ShowTimeVO) getIntent().getSerializableExtra("Details");
        
        if(haveNetworkConnection()){
        	TheaterLayoutAsyncTask task = new TheaterLayoutAsyncTask(this);
        	// Arguments are positional and match params[0], params[1] and params[2] in
        	// doInBackground: service URL, theater id, show id.
        	task.execute("https://ms.seatbooking.example/service.asmx/GetTheaterLayout",currShowVO.getTheaterId().toString(),currShowVO.getShowId().toString());
        }else{
        	TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
        }
	}
	
	/**
	 * Fetches the layout XML for one theater and show off the main thread, then parses it and
	 * builds the seat map on the main thread.
	 */
	private class TheaterLayoutAsyncTask extends AsyncTask<String, Void, String> {
		Activity theaterlayoutActivity;
		public TheaterLayoutAsyncTask(Activity activity){
			theaterlayoutActivity = activity;
		}
		
		protected void onPreExecute() {
			TicketDadaUtils.starProgressLoader(theaterlayoutActivity, "", "Please wait...");
		};
		
		@Override
		protected String doInBackground(String... params) {
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);//URl
			tdConn.AddParam("theaterID",params[1]);
			tdConn.AddParam("showID", params[2]);
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
				TicketDadaUtils.showAlertDialog(theaterlayoutActivity, getString(R.string.alert_title_error), e.getLocalizedMessage());
			}finally{
				TicketDadaUtils.stopLoader();
			}
			// Whatever the request left behind, getResponse supplies the result; onPostExecute
			// treats a null result as a network failure.
			String response = tdConn.getResponse();
			return response;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(getApplicationContext(),
						getString(R.string.alert_msg_network_connection_fail),
						Toast.LENGTH_SHORT).show();
			} else {
				TicketDadaUtils.stopProgressLoader();
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						result.getBytes());// converts string value to byte array
											// input stream
				try {
					// The response string is turned into a byte stream and fed to a SAX reader
					// whose content handler collects the booking classes.
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					TheaterLayoutParseOperation theaterParser = new TheaterLayoutParseOperation();
					
					xmlR.setContentHandler(theaterParser);
					xmlR.parse(new InputSource(byteArrayInputStream));
					// The parser exposes its result through the static field outputArr, so it is
					// read right after parse, before any other layout parse can replace it.
					theaterlayoutArr=TheaterLayoutParseOperation.outputArr;
					
					// An empty list means no layout came back; the parser's static msg is shown
					// instead of a seat map.
					if (theaterlayoutArr.isEmpty()){
				
						Toast.makeText(theaterlayoutActivity,TheaterLayoutParseOperation.msg,Toast.LENGTH_SHORT).show(); 	
					}else{
						TheatreSeatsLayoutVC layoutVC = (TheatreSeatsLayoutVC) theaterlayoutActivity;
						// The cast holds because this task is only created in onCreate, with this
						// activity as its argument.
						layoutVC.loadBookingClasses();
						Toast.makeText(getApplicationContext(),
								"Please scroll over the screen to choose your seats",
								Toast.LENGTH_SHORT).show();
						
					}
				} catch (Exception e) {
						// Any parse or build error ends in the same network-failure toast and
						// leaves the screen without a seat map.
						System.out.println(e);
						Toast.makeText(getApplicationContext(), getString(R.string.alert_msg_network_connection_fail), Toast.LENGTH_SHORT).show();
					}finally{
						TicketDadaUtils.stopLoader();
					}
			}
			
	}

	}
	
	/**
	 * Builds one block per booking class into myRootLayout, then appends the screen image below
	 * them. Only the last parsed BookingClassesVO is used; this also sets bClassesVORef and
	 * isBoxOffice, which later selection and booking code read, so no seat can be picked or booked
	 * before this runs. onPostExecute calls it only for a non-empty list, so the last-index lookup
	 * has an element to read.
	 */
	private void loadBookingClasses(){
		try{
			bClassesVORef = theaterlayoutArr.get(theaterlayoutArr.size()-1);
			ArrayList<BookingClassVO> classesRef = bClassesVORef.getBookingClassesArr();
			isBoxOffice = bClassesVORef.getIsBoxOffice();
			for(int i=0;i<classesRef.size();i++){
				BookingClassVO bClassVO = classesRef.get(i);
				loadBookingClass(bClassVO,myRootLayout);
			}
			// Added after all classes, so the screen marker sits at the bottom of the vertical
			// root layout.
			myRootLayout.addView(addScreenImage());
			
			bClassesVORef.getIsAdvanceToken().booleanValue();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private View addScreenImage(){
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.screen_this_way);
		return imageView;
	}
	
	/**
	 * Builds a vertical block for one class: its bold name, then a horizontal scroll view around a
	 * white vertical stack of its rows, so wide rows scroll sideways while the page stacks
	 * classes. The block keeps bVO so the view can be mapped back to its class.
	 */
	private void loadBookingClass(BookingClassVO bVO,LinearLayout rootLayout ){
		try {
			BookingClassLayout classOuterLayout = new BookingClassLayout(this);
			classOuterLayout.bClassVO = bVO;
			classOuterLayout.setOrientation(LinearLayout.VERTICAL);
			
			TextView className = new TextView(this);
			className.setText(bVO.getName());
			className.setTextSize(22);
			className.setTypeface(Typeface.DEFAULT_BOLD);
		
			HorizontalScrollView  classScrollView  = new HorizontalScrollView(this);
			
			LinearLayout classRowsLayout = new LinearLayout(this);
			classRowsLayout.setOrientation(LinearLayout.VERTICAL);
			classRowsLayout.setBackgroundColor(Color.WHITE);
			//getting rows
			ArrayList<BookingRowVO> rowsRef = bVO.getRowsArr();
			for(int i=0;i<rowsRef.size();i++){
				BookingRowVO bRowVO = rowsRef.get(i);
				loadBookingRow(bRowVO, classRowsLayout);
			}
			// The rows are wrapped in one layout because a HorizontalScrollView holds only one
			// direct child.
			classScrollView.addView(classRowsLayout,TicketDadaUtils.getLayoutParamsWithCommonPadding(2));
			classOuterLayout.addView(className);
			classOuterLayout.addView(classScrollView,TicketDadaUtils.getLayoutParamsWithCommonPadding(2));
			rootLayout.addView(classOuterLayout,TicketDadaUtils.getLayoutParamsWithMargin(2, 0, 2, 0));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one horizontal row: the row name, each seat in order with any gangway gaps, and the
	 * row name again at the end, so the row can be identified from either side once it is
	 * scrolled.
	 */
	private void loadBookingRow(BookingRowVO browVO , LinearLayout classLayout){
		try {
			BookingRowLayout bRowLayout = new BookingRowLayout(this);
			bRowLayout.bRowVO = browVO;
			bRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			bRowLayout.setBackgroundColor(Color.WHITE);
			bRowLayout.setGravity(Gravity.CENTER);
			
			TextView rowName = new TextView(this);
			rowName.setText(browVO.getRowName());
			rowName.setTextSize(20);
			rowName.setMinWidth(30);	
			rowName.setGravity(Gravity.CENTER);
			rowName.setTypeface(Typeface.DEFAULT_BOLD);
				
			bRowLayout.addView(rowName, TicketDadaUtils.getLayoutParamsWithCommonPadding(2));
			ArrayList<SeatVO> seatsRef = browVO.getSeatsArr();
			for(int i =0 ;i<seatsRef.size();i++){
				SeatVO sVO = seatsRef.get(i);
				loadBookingSeat(sVO, bRowLayout);
				// After a seat flagged as next to a gangway, getGangWayCount placeholder cells are
				// inserted; for example a count of 2 after seat A5 puts two " Way " cells between
				// A5 and the next seat. The placeholders are new SeatVOs with only the gangway
				// flag and label set, not seats from the parsed row.
				if(sVO.getIsNextGangWay()){
					for(int j=0;j<sVO.getGangWayCount().intValue();j++){
						SeatVO tempSVO = new SeatVO();
						tempSVO.setIsGangwaySeat(true);
						tempSVO.setSeatNumber(" Way ");
						loadBookingSeat(tempSVO, bRowLayout);
					}
				}
			}
			TextView rowNameend = new TextView(this);
			rowNameend.setText(browVO.getRowName());
			rowNameend.setTextSize(20);
			rowNameend.setGravity(Gravity.CENTER);
			rowNameend.setMinWidth(30);	
			rowNameend.setTypeface(Typeface.DEFAULT_BOLD);
			bRowLayout.addView(rowNameend, TicketDadaUtils.getLayoutParamsWithCommonPadding(2));
			classLayout.addView(bRowLayout,TicketDadaUtils.getLayoutParamsWithCommonPadding(2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes one seat view at least 50 by 50 pixels and picks its drawable by status. Only
	 * AVAILABLE seats get a click listener, so sold-out and disabled seats cannot be picked; a
	 * status matching none of the three branches gets no background and no listener.
	 */
	private void loadBookingSeat(SeatVO sVO, BookingRowLayout rowLayout){
		try {
			SeatLayout seatLayout = new SeatLayout(this);
			seatLayout.seatVO = sVO;
			seatLayout.setScaleType(ScaleType.FIT_XY);
			seatLayout.setMinimumHeight(50);
			seatLayout.setMinimumWidth(50);
			seatLayout.setPadding(2, 0, 0, 0);
			
			if (sVO.getStatus() == SeatStatus.AVAILABLE) {
			    seatLayout.setBackgroundResource(R.drawable.available);
			    // The seat view listens to its own clicks.
			    seatLayout.setOnClickListener(seatLayout);
			} else if (sVO.getStatus() == SeatStatus.NOT_AVAILABLE) {
				seatLayout.setBackgroundResource(R.drawable.soldout);
			} else if (sVO.getStatus() == SeatStatus.DISABLED) {
				seatLayout.setBackgroundResource(R.drawable.disabled);
			}
			sVO.getIsGangwaySeat().booleanValue();
			rowLayout.addView(seatLayout, TicketDadaUtils.getLayoutParamsWithCommonPadding(2));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the seat-number and box-office-id strings, class id and name, and totalCost from
	 * selectedSeatsArr and selectedSeatsCount. Class cost, id and name come from the last seat in
	 * the loop; seatSelected keeps all picks in one class, so any seat would give the same values.
	 * With an empty list the strings stay empty and classCost stays 0.
	 */
	private void updateSeatsSelected(){
		try {
			seatnumbers = "";
			selectedBoxOfficeSeatIds = "";
			Float classCost = (float) 0.0;
			StringBuffer seatsbuffer = new StringBuffer();
			StringBuffer boxofficeseatidsbuffer = new StringBuffer();
			for (int i = 0; i < selectedSeatsArr.size(); i++) {
				SeatVO tempSVO =  selectedSeatsArr.get(i);
				// Each number is followed by a comma, so A1 then A2 gives "A1,A2,"; the trailing
				// comma is cut after the loop.
				seatnumbers = seatsbuffer.append(tempSVO.getSeatNumber()).append(",").toString();//appending seatnumbers
				selectedBoxOfficeSeatIds = boxofficeseatidsbuffer.append(tempSVO.getBoxOfficeSeatId()).append(",").toString();
				Log.i("selected seat:",tempSVO.getSeatNumber());
				// Cost arrives as text and is parsed here, so a non-numeric value throws, is
				// caught below, and leaves totalCost at its previous value.
				classCost = Float.parseFloat(tempSVO.getBookingRowVO().getBookingClassVO().getCost());//class cost
				
				//sending class id and class name to the seat conformation page
				seatClassId = tempSVO.getBookingRowVO().getBookingClassVO().getClassId();
				seatClassName = tempSVO.getBookingRowVO().getBookingClassVO().getName();
				
			}
			
			Log.i("selected seat:",seatnumbers);
			// Strips the last comma: "A1,A2," becomes "A1,A2". The length check leaves an empty
			// string unchanged.
			if(seatnumbers.length()>1){
 			seatnumbers = seatnumbers.substring(0,seatnumbers.length()-1);
			}
			if(selectedBoxOfficeSeatIds.length()>1){
				selectedBoxOfficeSeatIds = selectedBoxOfficeSeatIds.substring(0, selectedBoxOfficeSeatIds.length()-1);
			}
			Log.i("class cost:",classCost.toString());
			Log.i("booking fees:",bClassesVORef.getBookingFees());
 			
			// With an advance token only the booking fee is charged per seat; otherwise the class
			// cost plus the fee. For 3 seats, cost 150 and fee 20: with a token 3 * 20 = 60,
			// without one 3 * (150 + 20) = 510.
			if (bClassesVORef.getIsAdvanceToken()) {
				totalCost = (selectedSeatsCount
						* Float.parseFloat(bClassesVORef.getBookingFees()));
			} else {
				totalCost = (selectedSeatsCount * (classCost + Float
						.parseFloat(bClassesVORef.getBookingFees())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles a seat tap. It treats RESERVED as a seat just picked and AVAILABLE as one just
	 * released, so the seat's status must already be switched when this runs. It then checks the
	 * class's maxBooking limit and the one-class rule, and if either fails it undoes the tap by
	 * setting the seat back to AVAILABLE and removing it from the selection.
	 */
	public void seatSelected(SeatLayout slayout){
		try {
			if (slayout.seatVO.getStatus() == SeatStatus.RESERVED) {
				selectedSeatsCount++;
				selectedSeatsArr.add(slayout.seatVO);
			}else if (slayout.seatVO.getStatus() == SeatStatus.AVAILABLE) {
				selectedSeatsCount--;
				selectedSeatsArr.remove(slayout.seatVO);
			}
			
			String maxSeatsStr = bClassesVORef.getMaxBooking();
			Integer maxSeatsSelection = Integer.parseInt(maxSeatsStr);
			// For a limit of 4, a fifth pick raises the count to 5, fails here, and is rolled back
			// to 4 without recomputing the totals.
			if(selectedSeatsCount>maxSeatsSelection){
				Log.i("You are allowed to book upto %d seats per day.",maxSeatsStr);
				Toast.makeText(getApplicationContext(), "You can only select "+maxSeatsStr+" seats per day." , Toast.LENGTH_SHORT).show();
				slayout.changeSeatStateTo(SeatStatus.AVAILABLE);
				selectedSeatsCount--;
				selectedSeatsArr.remove(slayout.seatVO);
			}else{
				// The first pick sets the class that all later picks must match.
				if (currentSelectedClassName == null) {
					currentSelectedClassName = slayout.seatVO.getBookingRowVO().getBookingClassVO().getName();
					// update noOfSeats selected, cost, class in the view
					Log.i("update seats", "upate noOfSeats selected, cost, class in the view.");
					updateSeatsSelected();
				} else if (!currentSelectedClassName.equals(slayout.seatVO.getBookingRowVO().getBookingClassVO().getName())) {
					Toast.makeText(getApplicationContext(),"Please Select Seats in Same Category :"+ currentSelectedClassName, Toast.LENGTH_SHORT).show();
					Log.i("Please Select Seats in Same Category : %@",currentSelectedClassName);
					slayout.changeSeatStateTo(SeatStatus.AVAILABLE);
					selectedSeatsCount--;
					selectedSeatsArr.remove(slayout.seatVO);
				} else {
					//update noOfSeats selected, cost, class in the view
					Log.i("update seats", "upate noOfSeats selected, cost, class in the view.");
				    updateSeatsSelected();
				} 

			} 
			// Once the last seat is released the class lock is cleared, so the next pick may come
			// from any class.
			if (selectedSeatsCount == 0) {
				currentSelectedClassName = null;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		/**
		 * Only the book button is handled. With seats picked, an active user in the local database
		 * gets a dialog that must be accepted before seatConfirmseviceCall runs; without one the
		 * login screen opens and the selection stays on this screen.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.theater_layout_bnt_book:
				if (selectedSeatsCount == 0) {
					Toast.makeText(getApplicationContext(), "please select atleast one seat	",
							Toast.LENGTH_SHORT).show();	
				} else {
					// Stored in the field because the confirmation call and its result handlers
					// later read the logged-in user from it.
					localDB = new TicketDadaLocalDB(this); // Used to get database
					Boolean status = localDB.isActiveUserExists();
					if (status) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(	this);
						alertDialogBuilder.setTitle("Message");
						alertDialogBuilder.setMessage("Proceeding to payment you cannot change selected seats.").setCancelable(false)
						.setPositiveButton("Yes",	new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog,int id) {
																	// if this button is clicked, confirm the selected seats
																seatConfirmseviceCall();
															}
														})
												.setNegativeButton("No",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// if this button is clicked, just close
										// the dialog box and do nothing
										dialog.cancel();
									}
								});
				
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
						  
							
					
					} else {
							
							Intent login = new Intent(this,LoginVC.class);
							startActivity(login);
						
						}				
				} 
				
			
			default:
				break;
			}
		}

	/**
	 * Sends the current selection to one of two services, chosen by isBoxOffice from the layout.
	 * The arguments are positional and must keep the order the tasks read: URL, user id, show id,
	 * theater id, seat numbers, total cost, city, and for box office also seat ids, class id and
	 * class name.
	 */
	private void seatConfirmseviceCall() {
		if (haveNetworkConnection()) 
		{
			if( isBoxOffice){
				SeatConfirmBoxOfficeAsyncTask task = new SeatConfirmBoxOfficeAsyncTask(this);
				task.execute("https://ms.seatbooking.example/service.asmx/SeatConfirmationForBoxOffice",
						localDB.getCurrentLoggedInUser().getUserIdServer(),
						currShowVO.getShowId().toString(),
						currShowVO.getTheaterId().toString(),
						seatnumbers,
						String.valueOf(totalCost),
						TicketDadaUtils.getFromSharedPrefrences(this,"userLocation"),
						selectedBoxOfficeSeatIds,
						seatClassId+"",
						seatClassName);			}
			else{
				SeatConfirmAsyncTask task = new SeatConfirmAsyncTask(this);
				task.execute("https://ms.seatbooking.example/service.asmx/SeatConfirmation",
						localDB.getCurrentLoggedInUser().getUserIdServer(),
						currShowVO.getShowId().toString(),
						currShowVO.getTheaterId().toString(),
						seatnumbers,
						String.valueOf(totalCost),
						TicketDadaUtils.getFromSharedPrefrences(this,"userLocation"));
			}
		}
		else
		{
			TicketDadaUtils.showAlertDialog(this, getString(R.string.alert_title_warning), getString(R.string.alert_msg_internet_not_available));
		}
	}
	/**
	 * Posts a standard seat confirmation and then, on the main thread, acts on the parsed status.
	 */
	private class SeatConfirmAsyncTask extends AsyncTask<String, Void, String> {

			Activity seatConfirmActivity;
			protected void onPreExecute() {
				super.onPreExecute();
				TicketDadaUtils.starProgressLoader(seatConfirmActivity,
						getString(R.string.alert_please_wait), "Waiting for seat confirmation...");
			}

			public SeatConfirmAsyncTask(Activity activity) {
				seatConfirmActivity = activity;

			}
			@Override
			protected String doInBackground(String... params) {
				
				// params[1] to params[6] map to the form fields in the order seatConfirmseviceCall
				// passes them.
				TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);

				tdConn.AddParam("userid",params[1]);
				tdConn.AddParam("showid", params[2]);
				tdConn.AddParam("theaterid", params[3]);
				tdConn.AddParam("seatnumbers", params[4]);
				tdConn.AddParam("totalcost", params[5]);
				tdConn.AddParam("cityid",params[6]);
				try {
					tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					TicketDadaUtils.stopProgressLoader();
				}
				String response = tdConn.getResponse();
				return response;
			}
			

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					TicketDadaUtils.stopProgressLoader();
					Toast.makeText(	getApplicationContext(),getString(R.string.alert_msg_network_connection_fail),Toast.LENGTH_SHORT).show();
				} else {
					TicketDadaUtils.stopProgressLoader();
					
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());// converts string value to byte array
											// input stream
				try {
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					CommonStatusParseOperation confirmParser = new CommonStatusParseOperation();
					
					xmlR.setContentHandler(confirmParser);
					xmlR.parse(new InputSource(byteArrayInputStream));
                    // CommonStatusParseOperation keeps status, msg, randomCode and transId in
                    // static fields, read here right after parse. A status of "false" with a
                    // message shows that message, clears the selection state and runs onCreate
                    // again, which rebuilds selectedSeatsArr and fetches a fresh layout.
                    if(CommonStatusParseOperation .status!=null &&  CommonStatusParseOperation.msg!=null&& CommonStatusParseOperation.status.equalsIgnoreCase("false")){
						
						Toast.makeText(TheatreSeatsLayoutVC.this.getApplicationContext(),CommonStatusParseOperation.msg, Toast.LENGTH_SHORT).show();
						selectedSeatsCount = 0 ;
						currentSelectedClassName = null;
						seatnumbers = "";
						onCreate(null);
					}
                    // A status of "true" builds the booking history and hands the show, cost,
                    // city, the parser's codes and the logged-in user to SeatConfirmationVC.
                    if(CommonStatusParseOperation .status!=null && CommonStatusParseOperation.status.equalsIgnoreCase("true")){
                    	//movie, theater,showdate,bookedtime, area, seats
                    	BookedHistory bHistory = new BookedHistory();
                    	bHistory.setMovie(currShowVO.getMoviename());
						bHistory.setTheater(currShowVO.getTheaterName());
						bHistory.setShowdate(currShowVO.getShowDate());
						bHistory.setBookedtime(currShowVO.getShowTime());
						bHistory.setArea(TicketDadaUtils.getLocationFromSharedPrefrences(TheatreSeatsLayoutVC.this, "userLocationName"));
						bHistory.setSeats(seatnumbers);
						
						Intent seatConfirmation = new Intent(TheatreSeatsLayoutVC.this,SeatConfirmationVC.class);
						seatConfirmation.putExtra("ShowDetails", currShowVO);
						seatConfirmation.putExtra("TotalCost",totalCost);
						seatConfirmation.putExtra("City",TicketDadaUtils.getLocationFromSharedPrefrences(TheatreSeatsLayoutVC.this,"userLocationName"));
						seatConfirmation.putExtra("randomCode",CommonStatusParseOperation.randomCode);
						seatConfirmation.putExtra("transId",CommonStatusParseOperation.transId);
						seatConfirmation.putExtra("bookingHistory", bHistory);
						UserVO currUser = localDB.getCurrentLoggedInUser();
						seatConfirmation.putExtra("currUser",currUser);
						// Advance-token extras are forwarded only when the incoming intent carried
						// an AdvToken string.
						if (getIntent().getExtras().getString("AdvToken")!=null){
							seatConfirmation.putExtra("IsAdvToken",getIntent().getExtras().getBoolean("IsAdvToken"));
							seatConfirmation.putExtra("AdvToken",getIntent().getExtras().getString("AdvToken"));
						}
						startActivity(seatConfirmation);
						
					}

				} catch (Exception e) {
					// Parse errors are only printed here; the user sees no message.
					System.out.println(e);
					}
				}


		}

	}
	
	/**
	 * Same flow as SeatConfirmAsyncTask, but it also sends box-office seat ids, class id and class
	 * name, and clears selectedBoxOfficeSeatIds when the service answers false.
	 */
	private class SeatConfirmBoxOfficeAsyncTask extends AsyncTask<String, Void, String> {

		Activity seatConfirmActivity;
		protected void onPreExecute() {
			super.onPreExecute();
			TicketDadaUtils.starProgressLoader(seatConfirmActivity,
					getString(R.string.alert_please_wait), "Waiting for seat confirmation...");
		}

		public SeatConfirmBoxOfficeAsyncTask(Activity activity) {
			seatConfirmActivity = activity;

		}
		@Override
		protected String doInBackground(String... params) {
			
			TicketDadaConnection tdConn = new TicketDadaConnection(params[0]);

			tdConn.AddParam("userid",params[1]);
			tdConn.AddParam("showid", params[2]);
			tdConn.AddParam("theaterid", params[3]);
			tdConn.AddParam("seatnumbers", params[4]);
			tdConn.AddParam("totalcost", params[5]);
			tdConn.AddParam("cityid",params[6]);
			// params[7] to params[9] are the box-office fields, in the order seatConfirmseviceCall
			// passes them.
			tdConn.AddParam("seatids", params[7]);
			tdConn.AddParam("classid", params[8]);
			tdConn.AddParam("classname", params[9]);
			try {
				tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				TicketDadaUtils.stopProgressLoader();
			}
			String response = tdConn.getResponse();
			return response;
		}
		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				TicketDadaUtils.stopProgressLoader();
				Toast.makeText(	getApplicationContext(),getString(R.string.alert_msg_network_connection_fail),Toast.LENGTH_SHORT).show();
			} else {
				TicketDadaUtils.stopProgressLoader();
				
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result.getBytes());// converts string value to byte array
				// input stream
				try {
					SAXParserFactory saxPF = SAXParserFactory.newInstance();
					SAXParser saxP = saxPF.newSAXParser();
					XMLReader xmlR = saxP.getXMLReader();
					CommonStatusParseOperation confirmParser = new CommonStatusParseOperation();
					
					xmlR.setContentHandler(confirmParser);
					xmlR.parse(new InputSource(byteArrayInputStream));
					
					// Same status rules as the standard confirmation; the failure toast uses the
					// activity the task was built with.
					if(CommonStatusParseOperation.status!=null && CommonStatusParseOperation.msg!=null && CommonStatusParseOperation.status.equalsIgnoreCase("false")){
						Toast.makeText(seatConfirmActivity,CommonStatusParseOperation.msg,Toast.LENGTH_SHORT).show();
						selectedSeatsCount = 0 ;
						currentSelectedClassName = null;
						seatnumbers = "";
						selectedBoxOfficeSeatIds = "";
						onCreate(null);
					}
                    // On "true" the same booking history and extras go to SeatConfirmationVC as
                    // for a standard booking.
                    if(CommonStatusParseOperation .status!=null && CommonStatusParseOperation.status.equalsIgnoreCase("true")){
                    	//movie, theater,showdate,bookedtime, area, seats
                    	BookedHistory bHistory = new BookedHistory();
                    	bHistory.setMovie(currShowVO.getMoviename());
						bHistory.setTheater(currShowVO.getTheaterName());
						bHistory.setShowdate(currShowVO.getShowDate());
						bHistory.setBookedtime(currShowVO.getShowTime());
						bHistory.setArea(TicketDadaUtils.getLocationFromSharedPrefrences(TheatreSeatsLayoutVC.this, "userLocationName"));
						bHistory.setSeats(seatnumbers);
						
						Intent seatConfirmation = new Intent(TheatreSeatsLayoutVC.this,SeatConfirmationVC.class);
						seatConfirmation.putExtra("ShowDetails", currShowVO);
						seatConfirmation.putExtra("TotalCost",totalCost);
						seatConfirmation.putExtra("City",TicketDadaUtils.getLocationFromSharedPrefrences(TheatreSeatsLayoutVC.this,"userLocationName"));
						seatConfirmation.putExtra("randomCode",CommonStatusParseOperation.randomCode);
						seatConfirmation.putExtra("transId",CommonStatusParseOperation.transId);
						seatConfirmation.putExtra("bookingHistory", bHistory);
						UserVO currUser = localDB.getCurrentLoggedInUser();
						seatConfirmation.putExtra("currUser",currUser);
						if (getIntent().getExtras().getString("AdvToken")!=null){
							seatConfirmation.putExtra("IsAdvToken",getIntent().getExtras().getBoolean("IsAdvToken"));
							seatConfirmation.putExtra("AdvToken",getIntent().getExtras().getString("AdvToken"));
						}
						startActivity(seatConfirmation);
					}

				} catch (Exception e) {
					// Parse errors are only printed; the screen stays as it is.
					System.out.println(e);
				}
			}


		}

	}
	


}
