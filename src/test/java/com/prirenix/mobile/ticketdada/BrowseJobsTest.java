/*
 * Walks the browsing screens with Hyderabad saved before each test. It goes from LandingVC to the
 * movie, today's, upcoming, trailer and theater lists, then into detail and show-time screens and
 * on to a show's TheaterLayoutVC. Each step builds the next screen from the intent the previous
 * one started, using next(), and waits for background loads with waitFor before reading adapters.
 * Small helpers turn adapters into lists of row texts, tap rows, expand show-time groups into
 * their date grids and build date strings, so assertions compare plain strings and colours. Other
 * tests cover a missing network, a delayed theater answer, a city change and shows that cannot be
 * booked.
 */
package com.prirenix.mobile.ticketdada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.controller.movies.MovieDetailVC;
import com.prirenix.mobile.ticketdada.controller.movies.MovieMoreInfoVC;
import com.prirenix.mobile.ticketdada.controller.movies.MoviesListVC;
import com.prirenix.mobile.ticketdada.controller.movies.ShowTimesVC;
import com.prirenix.mobile.ticketdada.controller.showstoday.ShowsTodayVC;
import com.prirenix.mobile.ticketdada.controller.theaters.LocationsVC;
import com.prirenix.mobile.ticketdada.controller.theaters.TheaterDetailVC;
import com.prirenix.mobile.ticketdada.controller.theaters.TheaterLayoutFullScreenVC;
import com.prirenix.mobile.ticketdada.controller.theaters.TheaterLayoutVC;
import com.prirenix.mobile.ticketdada.controller.theaters.TheatersListVC;
import com.prirenix.mobile.ticketdada.controller.theaters.TheatreSeatsLayoutVC;
import com.prirenix.mobile.ticketdada.controller.trailers.TrailersVC;
import com.prirenix.mobile.ticketdada.controller.upcomings.UpcomingVC;
import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.model.ShowTimeVO;
import com.prirenix.mobile.ticketdada.model.TheaterVO;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Browsing movies, trailers and theaters down to a show's layout screen. */
public class BrowseJobsTest extends AppTestSupport {

	@Before
	public void saveHyderabad() {
		saveCity("1", "Hyderabad");
	}

	@Test
	public void moviesListDetailMoreInfoAndShowTimesLeadToTheShowsLayout() {
		LandingVC landing = start(LandingVC.class);
		click(landing, R.id.btn_movies);
		MoviesListVC list = next(landing, MoviesListVC.class);
		// The adapter is set only once the list has loaded, so its presence is the signal to read
		// rows.
		waitFor(() -> list.moviesListView.getAdapter() != null);
		assertEquals(List.of("The Long Monsoon", "Midnight Express Lane", "Kite Runners of Old Town"),
				rows(list.moviesListView, R.id.tv_movie_title));
		tap(list.moviesListView, 0);
		MovieDetailVC detail = next(list, MovieDetailVC.class);
		assertEquals(": The Long Monsoon", text(detail, R.id.tv_movie_detail_movie_name));
		// day(-20) gives the day twenty days back, in dd MMM yyyy form, as the shown release date.
		assertEquals(": " + day(-20), text(detail, R.id.tv_moviedetail_releasedate));

		click(detail, R.id.btn_mroeinfo_mve_dtl);
		MovieMoreInfoVC info = next(detail, MovieMoreInfoVC.class);
		ListView trailers = info.findViewById(R.id.trailers_listview_movie_moreinfo);
		waitFor(() -> trailers.getAdapter() != null);
		assertEquals("A farmer and a weather scientist race to save a village when the rains refuse to stop.",
				text(info, R.id.tv_movie_more_info_description));
		assertEquals(List.of("The Long Monsoon - Official Trailer", "The Long Monsoon - Teaser"),
				rows(trailers, R.id.tv_movie_title));
		tap(trailers, 1);
		// Tapping the second trailer row starts a view intent for its .mp4 under the service's
		// /trailers path.
		assertPlays(info, "long_monsoon_teaser");

		// next() already took the detail screen's more-info intent, so the next intent it starts
		// is the show-times screen.
		click(detail, R.id.btn_get_show_times_mve_dtl);
		ShowTimesVC times = next(detail, ShowTimesVC.class);
		ExpandableListView theaters = times.findViewById(R.id.showtimes_list_view);
		waitFor(() -> theaters.getExpandableListAdapter() != null);
		assertEquals(List.of("Sapphire Cinemas", "Charminar Talkies"), groups(theaters));
		// Group 0 is Sapphire Cinemas. Child 0 is its first date, today, and child 1 is tomorrow.
		GridView sapphireToday = grid(theaters, 0, 0, day(0));
		assertEquals(List.of("10:30 AM", "07:00 PM"), rows(sapphireToday, android.R.id.text1));
		GridView sapphireTomorrow = grid(theaters, 0, 1, day(1));
		assertEquals(List.of("10:30 AM"), rows(sapphireTomorrow, android.R.id.text1));
		// availability: seats left at Sapphire today, under a quarter left at Charminar, none at Sapphire tomorrow
		assertEquals(List.of(times.getColor(R.color.green), times.getColor(R.color.Orange), times.getColor(R.color.Red)),
				List.of(timeColour(sapphireToday), timeColour(grid(theaters, 1, 0, day(0))), timeColour(sapphireTomorrow)));
		// A red cell from the sold-out show is passed as the recycled view for today's first time,
		// and it must come back green. So the colour is set on every bind, not only on fresh
		// views.
		View soldOutCell = sapphireTomorrow.getAdapter().getView(0, null, sapphireTomorrow);
		assertEquals(times.getColor(R.color.green), ((TextView) sapphireToday.getAdapter()
				.getView(0, soldOutCell, sapphireToday).findViewById(android.R.id.text1)).getCurrentTextColor());
		tap(sapphireToday, 1);
		// peek leaves the intent queued so that next() can still build the layout screen from it;
		// tapping position 1 chose the 07:00 PM show, id 5002.
		ShowTimeVO show = (ShowTimeVO) shadowOf(times).peekNextStartedActivity().getSerializableExtra("Details");
		assertEquals(Integer.valueOf(5002), show.getShowId());
		TheaterLayoutVC layout = next(times, TheaterLayoutVC.class);
		assertEquals(": The Long Monsoon", text(layout, R.id.theater_layout_movie_name));
		assertEquals(": Sapphire Cinemas", text(layout, R.id.theater_layout_theater_name));
		assertEquals(": 07:00 PM", text(layout, R.id.showdetails_stime));
	}

	@Test
	public void moviesTodayUpcomingAndTrailersFromLanding() {
		LandingVC landing = start(LandingVC.class);
		click(landing, R.id.btn_todays_show);
		ShowsTodayVC today = next(landing, ShowsTodayVC.class);
		assertEquals("Movies Today", text(today, R.id.tv_shows_today));
		waitFor(() -> today.moviesListView.getAdapter() != null);
		assertEquals(List.of("The Long Monsoon", "Midnight Express Lane"), rows(today.moviesListView, R.id.tv_movie_title));
		// Position 1 is Midnight Express Lane.
		tap(today.moviesListView, 1);
		assertEquals(": Midnight Express Lane", text(next(today, MovieDetailVC.class), R.id.tv_movie_detail_movie_name));

		// The landing screen is reused; next() takes each button's intent before the following
		// click.
		click(landing, R.id.btn_upcoming);
		UpcomingVC upcoming = next(landing, UpcomingVC.class);
		ListView upcomingList = upcoming.findViewById(R.id.upcoming_list_view);
		waitFor(() -> upcomingList.getAdapter() != null);
		assertEquals(List.of("Paper Comets", "The Ninth Platform"), rows(upcomingList, R.id.tv_movie_title));
		// a row recycled from a movie with no language shows the next movie's language
		View noLanguage = upcomingList.getAdapter().getView(1, null, upcomingList);
		// Row 1, the movie with no language, is built fresh and then passed back as the recycled
		// view for row 0, whose language must be visible again.
		assertEquals(View.VISIBLE, upcomingList.getAdapter().getView(0, noLanguage, upcomingList)
				.findViewById(R.id.movie_language).getVisibility());

		click(landing, R.id.btn_trailers);
		TrailersVC trailers = next(landing, TrailersVC.class);
		ListView trailerList = trailers.findViewById(R.id.trailers_list_view);
		waitFor(() -> trailerList.getAdapter() != null);
		List<String> titles = rows(trailerList, R.id.tv_movie_title);
		// Five trailers in all; index 3 is the first look of the upcoming Paper Comets.
		assertEquals(5, titles.size());
		assertEquals("Paper Comets - First Look", titles.get(3));
		tap(trailerList, 3);
		assertPlays(trailers, "paper_comets_firstlook");
	}

	@Test
	public void theatersListSearchDetailAndLayoutScreens() {
		LandingVC landing = start(LandingVC.class);
		click(landing, R.id.btn_theaters);
		TheatersListVC list = next(landing, TheatersListVC.class);
		waitFor(() -> list.theaterListView.getAdapter() != null);
		assertEquals(List.of("Charminar Talkies", "Sapphire Cinemas"), rows(list.theaterListView, R.id.tv_single_list_item));
		// The mixed-case query keeps only Sapphire Cinemas, so matching ignores case; the filter
		// applies at once, with no wait.
		type(list, R.id.theatre_list_et_search_theatres, "sA");
		assertEquals(List.of("Sapphire Cinemas"), rows(list.theaterListView, R.id.tv_single_list_item));
		tap(list.theaterListView, 0);

		TheaterDetailVC detail = next(list, TheaterDetailVC.class);
		assertEquals(": 12 Banjara Hills Road, Hyderabad 500034", text(detail, R.id.tv_t_detail_address));
		assertEquals("040-23456789", text(detail, R.id.tv_t_detail_Contact_no));
		ExpandableListView movies = detail.findViewById(R.id.theater_detail_listview);
		waitFor(() -> movies.getExpandableListAdapter() != null);
		assertEquals(List.of("The Long Monsoon", "Midnight Express Lane"), groups(movies));
		GridView monsoonToday = grid(movies, 0, 0, day(0));
		assertEquals(List.of("10:30 AM", "07:00 PM"), rows(monsoonToday, android.R.id.text1));
		tap(monsoonToday, 0);

		TheaterLayoutVC layout = next(detail, TheaterLayoutVC.class);
		assertEquals(": The Long Monsoon", text(layout, R.id.theater_layout_movie_name));
		assertEquals(": Sapphire Cinemas", text(layout, R.id.theater_layout_theater_name));
		assertEquals(": " + day(0), text(layout, R.id.show_details_sdate));
		assertEquals(": 10:30 AM", text(layout, R.id.showdetails_stime));
		// Fields copied from the show appear at once, but the landmark comes from the theater
		// lookup and needs a wait.
		waitFor(() -> text(layout, R.id.t_layout_landmark).equals(": 12 Banjara Hills Road, Hyderabad 500034"));

		click(layout, R.id.theater_layout_bnt_full_screen);
		// The full-screen intent carries the theater's layout image URL on the service; peek keeps
		// the intent queued for next().
		assertEquals(service.baseUrl() + "/images/layout_11.png",
				shadowOf(layout).peekNextStartedActivity().getStringExtra("fullscreen"));
		TheaterLayoutFullScreenVC full = next(layout, TheaterLayoutFullScreenVC.class);
		ImageView image = full.findViewById(R.id.img_theater_layout_fullscreen);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 16);   // layout_11.png is 16 x 10

		// Once the full-screen intent has been taken, the select-seats click opens the seat map
		// for the same show.
		click(layout, R.id.theater_layout_bnt_select_my_seat);
		Intent seats = shadowOf(layout).getNextStartedActivity();
		assertEquals(TheatreSeatsLayoutVC.class.getName(), seats.getComponent().getClassName());
		assertEquals(Integer.valueOf(5001), ((ShowTimeVO) seats.getSerializableExtra("Details")).getShowId());
	}

	@Test
	public void theaterLayoutButtonsWaitForTheService() {
		ShowTimeVO show = new ShowTimeVO();
		show.setShowId(5001);
		show.setTheaterId(11);
		List<Runnable> held = new ArrayList<>();   // GetTheaterById held back: no answer yet
		// Every AsyncTask executed from here on is added to the list instead of running, so the
		// screen stays waiting on the theater lookup.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		TheaterLayoutVC layout = startWith(TheaterLayoutVC.class, show);
		click(layout, R.id.theater_layout_bnt_full_screen);
		click(layout, R.id.theater_layout_bnt_select_my_seat);
		// Neither button opens anything before the answer arrives.
		assertNull(shadowOf(layout).getNextStartedActivity());
		// Exactly one task was queued, the theater lookup. Running it on the test thread and then
		// idling the looper inside waitFor delivers its result.
		assertEquals(1, held.size());
		held.get(0).run();
		waitFor(() -> text(layout, R.id.t_layout_landmark).length() > 2);
		// The same button now opens the seat map.
		click(layout, R.id.theater_layout_bnt_select_my_seat);
		assertEquals(TheatreSeatsLayoutVC.class.getName(), shadowOf(layout).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theatersCityButtonPicksAnotherCityAndListsItsTheaters() {
		TheatersListVC list = start(TheatersListVC.class);
		waitFor(() -> list.theaterListView.getAdapter() != null);
		click(list, R.id.Location_spinner_theaterslist_screen);
		// The city button opens LocationsVC for a result rather than with a plain start.
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(LocationsVC.class.getName(), pick.getComponent().getClassName());
		LocationsVC locations = start(LocationsVC.class, pick);
		ListView cities = locations.findViewById(R.id.locations_list_view);
		waitFor(() -> cities.getAdapter() != null);
		// Row 1 is Bengaluru; tapping it finishes the picker with RESULT_OK.
		assertEquals("Bengaluru", rows(cities, R.id.locationname).get(1));
		tap(cities, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());
		// Hands the OK result, with no data intent, straight to the theaters list; the two screens
		// were built separately, so nothing else delivers it.
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("Bengaluru", text(list, R.id.Location_spinner_theaterslist_screen));
		// The list reloads for the new city in the background, hence the wait.
		waitFor(() -> rows(list.theaterListView, R.id.tv_single_list_item)
				.equals(List.of("Cubbon Picture House", "Lalbagh Screens")));
	}

	@Test
	public void listScreensWithoutNetworkSayTheInternetIsNotAvailable() {
		// Clearing the active network makes each list screen's connectivity check fail as it
		// opens.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		String expected = RuntimeEnvironment.getApplication().getString(R.string.alert_msg_internet_not_available);
		for (Class<? extends Activity> screen : List.of(MoviesListVC.class, ShowsTodayVC.class, UpcomingVC.class,
				TrailersVC.class, TheatersListVC.class)) {
			// Reset before each screen so that alertMessage() waits for this screen's alert and
			// not the previous one's.
			ShadowAlertDialog.reset();
			start(screen);
			assertEquals(screen.getSimpleName(), expected, alertMessage());
		}
	}

	@Test
	public void aMovieWithoutAReleaseDateShowsItsDetailAndMoreInfo() {
		// The release date is left unset. The detail screen then shows only ": ", the more-info
		// screen shows a single space, and trailers still load.
		MovieVO movie = new MovieVO();
		movie.setMovieId(101);
		movie.setName("The Long Monsoon");
		movie.setCasting("Arjun Rao, Meera Pillai");
		movie.setCensor("U");
		movie.setMovieDuration("148");
		MovieDetailVC detail = startWith(MovieDetailVC.class, movie);
		assertEquals(": ", text(detail, R.id.tv_moviedetail_releasedate));
		click(detail, R.id.btn_mroeinfo_mve_dtl);
		MovieMoreInfoVC info = next(detail, MovieMoreInfoVC.class);
		assertEquals(" ", text(info, R.id.tv_moviemore_info_releasedate));
		ListView trailers = info.findViewById(R.id.trailers_listview_movie_moreinfo);
		waitFor(() -> trailers.getAdapter() != null);
		assertEquals(2, trailers.getAdapter().getCount());
	}

	@Test
	public void releaseFormatOfAnEmptyDateIsEmpty() {
		// Empty input gives empty output rather than a parse failure.
		assertEquals("", TicketDadaUtils.getReleaseFormat(""));
	}

	@Test
	public void aShowThatCannotBeBookedIsRedAndOpensNothing() {
		MovieVO movie = new MovieVO();
		movie.setMovieId(102);
		movie.setName("Midnight Express Lane");
		// Movie 102's only show at Charminar Talkies, group 1 today, cannot be booked.
		ShowTimesVC times = startWith(ShowTimesVC.class, movie);
		ExpandableListView theaters = times.findViewById(R.id.showtimes_list_view);
		waitFor(() -> theaters.getExpandableListAdapter() != null);
		assertEquals("Charminar Talkies", groups(theaters).get(1));
		assertClosed(times, grid(theaters, 1, 0, day(0)));

		TheaterVO theater = new TheaterVO();
		theater.setTheaterId(12);
		theater.setName("Charminar Talkies");
		// The same show seen from the theater side, where Midnight Express Lane is group 1 of
		// Charminar Talkies.
		TheaterDetailVC detail = startWith(TheaterDetailVC.class, theater);
		ExpandableListView movies = detail.findViewById(R.id.theater_detail_listview);
		waitFor(() -> movies.getExpandableListAdapter() != null);
		assertEquals("Midnight Express Lane", groups(movies).get(1));
		assertClosed(detail, grid(movies, 1, 0, day(0)));
	}

	/** The grid's only time (09:30 AM, show 5007) is red and a tap opens nothing. */
	private static void assertClosed(Activity screen, GridView grid) {
		// The cell is built fresh, with no recycled view.
		TextView time = grid.getAdapter().getView(0, null, grid).findViewById(android.R.id.text1);
		assertEquals("09:30 AM", time.getText().toString());
		assertEquals(screen.getResources().getColor(R.color.Red), time.getCurrentTextColor());
		tap(grid, 0);
		// getNextStartedActivity returns null when the tap started nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** The text colour of the grid's first show time. */
	private static int timeColour(GridView grid) {
		// Reads the colour from a freshly built cell at position 0.
		return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(android.R.id.text1)).getCurrentTextColor();
	}

	private static <T extends Activity> T startWith(Class<T> screen, Serializable details) {
		// Wraps the model object as the "Details" extra that these screens read.
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Details", details));
	}

	private void assertPlays(Activity screen, String stem) {
		// Takes the intent the trailer tap started, which must view the .mp4 named by stem under
		// the service's base URL.
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(service.baseUrl() + "/trailers/" + stem + ".mp4", play.getDataString());
	}

	private static String day(int fromToday) {
		// English month abbreviations keep the expected text independent of the machine's locale;
		// for example, fromToday -20 gives the release date expected for The Long Monsoon.
		return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
	}

	private static List<String> rows(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		return texts;
	}

	private static void tap(AdapterView<?> list, int position) {
		// The row view is built fresh, and position also serves as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static List<String> groups(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++)
			titles.add(((TextView) adapter.getGroupView(i, false, null, list)
					.findViewById(R.id.tv_movie_detail_expandable_list_section_title)).getText().toString());
		return titles;
	}

	/** Expands a group and returns the show-times grid of one of its dates, checking the date shown. */
	private static GridView grid(ExpandableListView list, int group, int child, String date) {
		// Expands the group first, as a tap would, then builds the child row straight from the
		// adapter.
		list.expandGroup(group);
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		// The date check fails the test if the child index points at another day.
		assertEquals(date, ((TextView) row.findViewById(R.id.showDate)).getText().toString());
		return row.findViewById(R.id.gridview);
	}
}
