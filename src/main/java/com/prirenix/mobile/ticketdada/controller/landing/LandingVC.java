/*
 * Home screen that sends the user to the other screens and shows whether a user is logged in, as
 * read from the local database. onCreate binds the views and registers this activity as the one
 * click listener. When no saved location preference exists, it also opens the location picker on
 * top. onStart runs after onCreate and again on each return to the screen. It re-reads the active
 * user so the login button label and greeting reflect a login or logout done elsewhere. onClick
 * dispatches on view id, and the login button's own label decides whether a click logs in or out.
 */
package com.prirenix.mobile.ticketdada.controller.landing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.about.AboutVC;
import com.prirenix.mobile.ticketdada.controller.about.TicketDadaHelpVC;
import com.prirenix.mobile.ticketdada.controller.login.LoginVC;
import com.prirenix.mobile.ticketdada.controller.login.RegistrationVC;
import com.prirenix.mobile.ticketdada.controller.movies.MoviesListVC;
import com.prirenix.mobile.ticketdada.controller.myaccount.MyAccountVC;
import com.prirenix.mobile.ticketdada.controller.showstoday.ShowsTodayVC;
import com.prirenix.mobile.ticketdada.controller.theaters.LocationsVC;
import com.prirenix.mobile.ticketdada.controller.theaters.TheatersListVC;
import com.prirenix.mobile.ticketdada.controller.trailers.TrailersVC;
import com.prirenix.mobile.ticketdada.controller.upcomings.UpcomingVC;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.UserVO;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

public class LandingVC extends BaseActivity implements View.OnClickListener{

	Button loginbtn;
	FrameLayout moviesbtn;
	FrameLayout theatersbtn;
	FrameLayout trailersbtn;
	FrameLayout upcomingbtn;
	FrameLayout myAccountBtn;
	TextView loggedInUserTextView;
	
	Button registerbtn;
	FrameLayout help_btn;
	ImageView about_us_btn;
	FrameLayout today_shows_btn;
	TicketDadaLocalDB localDB;
	/**
	 * Set only in onStart when an active user exists, in the same branch that gives the login
	 * button its logout label. The logout confirmation reads its server id.
	 */
	UserVO currUser;
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		// localDB is created in onCreate, which Android always runs before onStart, so it is set
		// by the time this check runs.
		if(localDB.isActiveUserExists()){
			currUser = localDB.getCurrentLoggedInUser();
			loginbtn.setText(getString(R.string.logout_btn));
			myAccountBtn.setVisibility(View.VISIBLE);
			// The greeting is the welcome string, one space, then the user's name.
			loggedInUserTextView.setText(getString(R.string.welcome)+" "+currUser.getUserName());
		}else{
			loginbtn.setText(getString(R.string.login_btn));
			myAccountBtn.setVisibility(View.VISIBLE);
			loggedInUserTextView.setText(getString(R.string.welcome_guest));
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_screen);
		loginbtn = (Button)findViewById(R.id.btn_login);
		moviesbtn = (FrameLayout)findViewById(R.id.btn_movies);
		theatersbtn = (FrameLayout)findViewById(R.id.btn_theaters);
		trailersbtn = (FrameLayout)findViewById(R.id.btn_trailers);
		upcomingbtn = (FrameLayout)findViewById(R.id.btn_upcoming);
		myAccountBtn=(FrameLayout)findViewById(R.id.btn_myaccount);
		registerbtn = (Button)findViewById(R.id.hme_btn_register);
		help_btn = (FrameLayout) findViewById(R.id.btn_help);
		loggedInUserTextView=(TextView)findViewById(R.id.tv_loggeduser);

		about_us_btn=(ImageView)findViewById(R.id.btn_abtus);
		today_shows_btn=(FrameLayout)findViewById(R.id.btn_todays_show);
		TicketDadaUtils.getDisplaysize(this);
		
		
		localDB = new TicketDadaLocalDB(this);
		
		// Every clickable view shares this activity as listener, so onClick needs a case per view
		// id; an id with no case falls to default and does nothing.
		trailersbtn.setOnClickListener(this);
		upcomingbtn.setOnClickListener(this);
		moviesbtn.setOnClickListener(this);
		loginbtn.setOnClickListener(this);
		theatersbtn.setOnClickListener(this);
		myAccountBtn.setOnClickListener(this);
		about_us_btn.setOnClickListener(this);
		today_shows_btn.setOnClickListener(this);
		help_btn.setOnClickListener(this);
		
		
		registerbtn.setOnClickListener(this);
		
		
		
		// A null preference means no location has been chosen yet. The location screen is started
		// on top of this one, so the landing screen stays beneath it in the back stack.
		String locId = TicketDadaUtils.getFromSharedPrefrences(this, "userLocation");
		if(locId==null){
		Intent locationsVC=new Intent(LandingVC.this, LocationsVC.class);
		startActivity(locationsVC);
		}
	}

	@Override
	public void onClick(View v) {
		Intent i,reg;
		// A new local database helper is made on each click and shadows the field; the my-account
		// and help checks below use this one.
		TicketDadaLocalDB localDB = new TicketDadaLocalDB(LandingVC.this);
		switch(v.getId()){
			case R.id.hme_btn_register:
				 reg=new Intent(LandingVC.this, RegistrationVC.class);
				startActivity(reg);
				break;
			case R.id.btn_login:
				// The button label carries the login state: onStart sets the logout text only when
				// an active user exists, so a case-insensitive text comparison picks the branch.
				if(loginbtn.getText().toString().equalsIgnoreCase(getString(R.string.logout_btn))){
					
					 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LandingVC.this);
					alertDialogBuilder
							.setMessage("Do you want to Logout ?")
							.setCancelable(false)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									TicketDadaLocalDB localDB = new TicketDadaLocalDB(getApplicationContext());
									// Passes 0 with the current user's server id; LoginVC passes 1
									// to the same method for a user already stored locally.
									localDB.logoutOrLoginUser(currUser.getUserIdServer(), 0);
									Intent login= new Intent(getApplicationContext(),LoginVC.class);
									startActivity(login);
								}
							})
							.setNegativeButton("NO",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
			
					// show it
					alertDialog.show();
				}else{
				    i = new Intent(getApplicationContext(),LoginVC.class);
					
					startActivity(i);	
				}
				break;
				
			case R.id.btn_movies:
				Intent movies = new Intent(LandingVC.this, MoviesListVC.class);
				startActivity(movies);
				break;	
			case R.id.btn_todays_show:
				Intent today=new Intent(LandingVC.this, ShowsTodayVC.class);
				today.putExtra("title", "Movies Today");
				startActivity(today);
				break;
			case R.id.btn_trailers:
				Intent trailers = new Intent(LandingVC.this, TrailersVC.class);
				startActivity(trailers);
				break;
			case R.id.btn_theaters:
				Intent theaters = new Intent(LandingVC.this, TheatersListVC.class);
				startActivity(theaters);
				break;	
			case R.id.btn_upcoming:
				Intent upcoming = new Intent(LandingVC.this, UpcomingVC.class);
				startActivity(upcoming);
				break;
				
			case R.id.btn_myaccount:
				// My-account and help both require an active user. Without one they show a prompt
				// whose OK button opens the login screen instead of the requested one.
				if(localDB.isActiveUserExists()){
					Intent myaccount = new Intent(LandingVC.this, MyAccountVC.class);
					startActivity(myaccount);
				}else{
					// Not cancelable, so back or an outside tap does not close it; OK is the only
					// way out and it always leads to login.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LandingVC.this);
					alertDialogBuilder
					.setMessage("Please Login to access your account")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							Intent login = new Intent(LandingVC.this, LoginVC.class);
							startActivity(login);
							
						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
					
				}
				break;
				
			case R.id.btn_help:
				if(localDB.isActiveUserExists()){
					Intent help = new Intent(LandingVC.this, TicketDadaHelpVC.class);
					startActivity(help);
				}else{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LandingVC.this);
					alertDialogBuilder
					.setMessage("Please Login ")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							Intent login = new Intent(LandingVC.this, LoginVC.class);
							startActivity(login);
							
						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
					
				}
				break;
				
					
			case R.id.btn_abtus:
				Intent aboutus = new Intent(LandingVC.this, AboutVC.class);
				startActivity(aboutus);
				break;	
			default:
				break;
		}
		
	}
	
	/**
	 * Back never finishes this activity directly; after confirmation it launches the home screen,
	 * which moves the app to the background.
	 */
	@Override
	public void onBackPressed() {
		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LandingVC.this);

			// set dialog message
			alertDialogBuilder
				.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
					// ACTION_MAIN with CATEGORY_HOME resolves to the device's launcher.
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(startMain);
					}
				  })
				.setNegativeButton("NO",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});


			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole app process when this activity is destroyed, but not for a configuration
		// change, which recreates it; statics and other activities in the process go with it.
		if(!isChangingConfigurations()){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
