package com.prirenix.mobile.ticketdada.controller.movies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.ImageLoader;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

/**
 * Shows one movie's details from the MovieVO passed under the "Details" extra and links to the
 * more-info and show-times screens.
 */
public class MovieDetailVC extends BaseActivity implements View.OnClickListener {
	TextView city;
	TextView movietitle_top, moveRelDate, movieCasting, mverdatelbl,
			movie_language, movie_censor, movie_name, movierunning_time;
	/* Movie passed in by the calling screen */
	MovieVO currMovieVO;
	String showDate;
	Button moreinfo, getshowtimes;
	private ImageLoader imageLoader;
	ImageView movieThumbNail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.movie_details_screen);

		/**
		 *  invoking the function to initialize the views 
		 */
		
		initialize();

		/**
		 * Home button.
		 */
		Button home;

		// Find the id for button.
		home = (Button) findViewById(R.id.btn_home);

		/**
		 * Add event to the home screen icon
		 */
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent landingIntent = new Intent(MovieDetailVC.this,
						LandingVC.class);
				startActivity(landingIntent);
			}
		});

		movietitle_top.setTypeface(TicketDadaUtils.getBoldFont(movietitle_top,
				this));

		/**
		 * Initialize movie poster image loader
		 */
		imageLoader = new ImageLoader(getApplicationContext());

		/**
		 * Getting the MoviesVO object from the calling class
		 */
		currMovieVO = (MovieVO) getIntent().getSerializableExtra("Details");

		/**
		 * Setting the values based on the MoviesVO object
		 */
		if (currMovieVO != null) {
			/**
			 * Set casting details
			 */
			movieCasting.setText(": " + currMovieVO.getCasting().toString());

			/**
			 * Set movie release date
			 */
			if (currMovieVO.getRdate() != null) {
				moveRelDate.setText(": "
						+ TicketDadaUtils.getReleaseFormat(currMovieVO.getRdate()
								.toString()));
			}
			// The formatted date is written first and then blanked when the raw date string is
			// missing or empty, so such a date shows only ": " and never a formatted empty value.
			if (currMovieVO.getRdate() == null || currMovieVO.getRdate().length() == 0) {
				moveRelDate.setText(": ");
			}
			// Selecting the view lets a marquee-style label scroll long text.
			moveRelDate.setSelected(true);


			/**
			 * Display movie poster
			 */
			imageLoader.DisplayImage(currMovieVO.getThumbURL(),
					movieThumbNail);

			/**
			 * Display movie name
			 */
			if (currMovieVO.getName() != null) {
				movie_name.setText(": " + currMovieVO.getName());
			}

			/**
			 * Display movie censor certificate
			 */
			if (currMovieVO.getCensor().length() > 0) {
				movie_censor.setText(": " + currMovieVO.getCensor()
						+ " (CERTIFIED)");
			}

			// The two censor checks are exclusive, so exactly one of them sets the label.
			if (currMovieVO.getCensor().length() == 0) {
				movie_censor.setText(": ");
			}

			/**
			 * Display movie language
			 */
			if (currMovieVO.getLanguage() != null) {
				movie_language.setText(": " + currMovieVO.getLanguage());
			}

			/**
			 * Display running time
			 */
			if (currMovieVO.getMovieDuration().length() == 0) {
				movierunning_time.setText(": ");
			}

			// The duration is shown with a " min" suffix; an empty duration leaves only the ": "
			// prefix set just above.
			if (currMovieVO.getMovieDuration().length() > 0) {
				movierunning_time.setText(": "
						+ currMovieVO.getMovieDuration() + " min");
			}
		}

		/**
		 * Display user's current location
		 */
		city.setText(TicketDadaUtils.getLocationFromSharedPrefrences(this,
				"userLocationName"));
		// Both buttons share this activity's onClick, which dispatches on the view id.
		moreinfo.setOnClickListener(this);
		getshowtimes.setOnClickListener(this);
	}

	/**
	 * This method is used to initialize the views.
	 */
	private void initialize() {
		movietitle_top = (TextView) findViewById(R.id.tv_moviedetail_moviename_top);
		moveRelDate = (TextView) findViewById(R.id.tv_moviedetail_releasedate);
		movieThumbNail = (ImageView) findViewById(R.id.movie_detail_default_image);
		moreinfo = (Button) findViewById(R.id.btn_mroeinfo_mve_dtl);
		movieCasting = (TextView) findViewById(R.id.tv_moviedetail_casting);
		getshowtimes = (Button) findViewById(R.id.btn_get_show_times_mve_dtl);
		mverdatelbl=(TextView)findViewById(R.id.mve_detail_rdate_lbl);
		city=(TextView)findViewById(R.id.movie_detail_city);
		movie_name = (TextView) findViewById(R.id.tv_movie_detail_movie_name);
		movie_censor = (TextView) findViewById(R.id.tv_movie_detail_censor);
		movie_language = (TextView) findViewById(R.id.tv_movie_detail_language);
		movierunning_time = (TextView) findViewById(R.id.tv_moviedetail_runningtime);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The more-info screen reads the movie from the "MovieInfo" extra, while the show-times
		// screen reads it from "Details"; the keys must match the receivers.
		case R.id.btn_mroeinfo_mve_dtl:
			Intent moreinfo = new Intent(this, MovieMoreInfoVC.class);
			moreinfo.putExtra("MovieInfo", currMovieVO);
			startActivity(moreinfo);
			break;
		case R.id.btn_get_show_times_mve_dtl:
			Intent getshowtimes = new Intent(this, ShowTimesVC.class);
			getshowtimes.putExtra("Details", currMovieVO);
			startActivity(getshowtimes);

			break;
		default:
			break;
		}

	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * This method is used to clear image cache when the activity is destroyed
	 */
	@Override
    protected void onDestroy() {

		super.onDestroy();
		// The image cache is cleared when this screen is destroyed, so posters are fetched again
		// on the next visit.
		imageLoader.clearCache();
		
    }

}
