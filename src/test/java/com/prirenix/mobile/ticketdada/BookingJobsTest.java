/*
 * Drives the booking path end to end against the TicketServiceStub that AppTestSupport starts
 * fresh for each test. After Hyderabad is saved and the demo user logs in, a test builds a show's
 * seat map through TheaterLayoutVC, clicks SeatLayout views found by seat number, confirms the
 * hold and lands on SeatConfirmationVC. From there the tests check the hold's summary and
 * countdown, cancelling, a payment the service leaves unpaid, and an approved payment that then
 * shows under My Account. Seats are found by reading each SeatLayout's private seatVO field, so
 * every seat helper depends on that field's name.
 */
package com.prirenix.mobile.ticketdada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.controller.myaccount.MyAccountVC;
import com.prirenix.mobile.ticketdada.controller.myaccount.MyBookingDetailVC;
import com.prirenix.mobile.ticketdada.controller.myaccount.MyBookingsListVC;
import com.prirenix.mobile.ticketdada.controller.theaters.PayNowVC;
import com.prirenix.mobile.ticketdada.controller.theaters.SeatConfirmationVC;
import com.prirenix.mobile.ticketdada.controller.theaters.SeatLayout;
import com.prirenix.mobile.ticketdada.controller.theaters.TheaterLayoutVC;
import com.prirenix.mobile.ticketdada.controller.theaters.TheatreSeatsLayoutVC;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.model.SeatVO;
import com.prirenix.mobile.ticketdada.model.SeatVO.SeatStatus;
import com.prirenix.mobile.ticketdada.model.ShowTimeVO;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Picking seats on the seat map, holding them, cancelling, paying and finding the ticket in My Account. */
public class BookingJobsTest extends AppTestSupport {

	/**
	 * ISO year-month-day form, computed once when the class loads; it is set as the show date and
	 * expected back unchanged on the booking detail screen.
	 */
	static final String TODAY = LocalDate.now().toString();

	@Before
	public void logIn() {
		// Runs before each test, so the booking detail screen can show Hyderabad as the area and
		// bookings belong to the demo user, id 1.
		saveCity("1", "Hyderabad");
		loginDemoUser();
	}

	/** The seat map of a show of movie 101, reached through TheaterLayoutVC and its select-seats button. */
	static TheatreSeatsLayoutVC seatMap(int theaterId, String theaterName, int showId, String time) {
		// The show passed as the "Details" extra; theater id and show id pick which of the
		// service's shows the seat map loads.
		ShowTimeVO show = new ShowTimeVO();
		show.setTheaterId(theaterId);
		show.setTheaterName(theaterName);
		show.setShowId(showId);
		show.setMovieName("The Long Monsoon");
		show.setShowDate(TODAY);
		show.setShowTime(time);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheaterLayoutVC.class);
		intent.putExtra("Details", show);
		TheaterLayoutVC layout = start(TheaterLayoutVC.class, intent);
		// Waits until the landmark line holds more than two characters, a sign that the theater
		// lookup has filled it; the filled text starts with ": ".
		waitFor(() -> text(layout, R.id.t_layout_landmark).length() > 2);
		click(layout, R.id.theater_layout_bnt_select_my_seat);
		TheatreSeatsLayoutVC map = next(layout, TheatreSeatsLayoutVC.class);
		// next() has already built the seat map from the intent the button started; A1 appearing
		// is taken as the sign that the seat layout has loaded.
		waitFor(() -> seat(map, "A1") != null);
		return map;
	}

	/** The seat view showing the seat with this number, or null. */
	static SeatLayout seat(Activity map, String number) {
		// Searches only under the seat-map root layout.
		return find(map.findViewById(R.id.theater_layout_my_root_layout), number);
	}

	/**
	 * Depth-first search that returns the first SeatLayout whose SeatVO has this number; a view
	 * that is neither a seat nor a group ends its branch with null.
	 */
	private static SeatLayout find(View view, String number) {
		if (view instanceof SeatLayout && number.equals(seatOf((SeatLayout) view).getSeatNumber()))
			return (SeatLayout) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SeatLayout found = find(((ViewGroup) view).getChildAt(i), number);
				if (found != null)
					return found;
			}
		return null;
	}

	static SeatVO seatOf(SeatLayout seat) {
		try {
			// Reads the private seatVO field by reflection; if that field is renamed, every seat
			// lookup fails with an AssertionError.
			Field field = SeatLayout.class.getDeclaredField("seatVO");
			field.setAccessible(true);
			return (SeatVO) field.get(seat);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static SeatStatus status(Activity map, String number) {
		// Throws NullPointerException when no seat has this number, because seat() then returns
		// null.
		return seatOf(seat(map, number)).getStatus();
	}

	static void pick(Activity map, String... numbers) {
		// Clicks each seat in the given order, as a user tapping it; an unknown number fails with
		// a NullPointerException.
		for (String number : numbers)
			seat(map, number).performClick();
	}

	/** Book button, "Yes" on the confirmation dialog, and the SeatConfirmationVC that the hold opens. */
	static SeatConfirmationVC book(Activity map) {
		click(map, R.id.theater_layout_bnt_book);
		pressYes();
		// The hold request runs in the background, so the test waits until SeatConfirmationVC is
		// started before next() takes that intent.
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		return next(map, SeatConfirmationVC.class);
	}

	private SeatConfirmationVC holdA3A4() {
		// Morning show 5001 at Sapphire Cinemas, theater 11, with seats A3 and A4; the online,
		// cancel and both payment tests start from this hold.
		TheatreSeatsLayoutVC map = seatMap(11, "Sapphire Cinemas", 5001, "10:30 AM");
		pick(map, "A3", "A4");
		return book(map);
	}

	private PayNowVC payNow(SeatConfirmationVC confirmation) {
		click(confirmation, R.id.seat_confirm_bnt_pay_now);
		pressYes();
		PayNowVC pay = next(confirmation, PayNowVC.class);
		// Pay now and Yes open PayNowVC; the wait ends once the status no longer begins with
		// "Processing", meaning the payment answer has arrived.
		waitFor(() -> !text(pay, R.id.tv_paynow_status).startsWith("Processing"));
		return pay;
	}

	@Test
	public void booksSeatsOnline() {
		SeatConfirmationVC confirmation = holdA3A4();
		assertEquals("A3,A4", text(confirmation, R.id.tv_seat_confirm_screen_saet_num).trim());
		assertEquals("340.0", text(confirmation, R.id.tv_seat_confirm_screen_total_cost).trim());
		assertEquals("The Long Monsoon", text(confirmation, R.id.tv_seat_confirm_screen_movie_name).trim());
		assertEquals("Sapphire Cinemas", text(confirmation, R.id.tv_seat_confirm_screen_theater_name).trim());

		// the hold's countdown goes on across a pause and resume
		ActivityController<SeatConfirmationVC> held = Robolectric.buildActivity(SeatConfirmationVC.class, confirmation.getIntent()).setup();
		// Moves the main looper's clock three minutes ahead on a second screen built from the same
		// intent, so every countdown tick due in that span runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		held.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		String left = text(held.get(), R.id.timer);
		// Either 7:00 or 6:59 passes, which allows a one-second difference in where the countdown
		// stands after the pause and resume.
		assertTrue(left, left.equals("7:00 min") || left.equals("6:59 min"));
	}

	@Test
	public void booksSeatsAtTheBoxOffice() {
		TheatreSeatsLayoutVC map = seatMap(12, "Charminar Talkies", 5005, "06:30 PM");
		pick(map, "A1", "A2");
		SeatConfirmationVC confirmation = book(map);
		// The seat map keeps the picked seats' ids, comma-joined, in selectedBoxOfficeSeatIds.
		assertEquals("12001,12002", map.selectedBoxOfficeSeatIds);
		assertEquals("A1,A2", text(confirmation, R.id.tv_seat_confirm_screen_saet_num).trim());
		assertEquals("30.0", text(confirmation, R.id.tv_seat_confirm_screen_total_cost).trim());
		assertTrue(text(confirmation, R.id.advtokenmsg).startsWith("Pay only the advance token"));
	}

	@Test
	public void cancellingFreesTheSeatsAndGoesHome() {
		SeatConfirmationVC confirmation = holdA3A4();
		click(confirmation, R.id.seat_confirm_bnt_cancel);
		pressYes();
		// Cancelling opens LandingVC. The seat map reopened for the same show then shows both
		// seats as available, so the hold was also released on the service.
		waitFor(() -> shadowOf(confirmation).peekNextStartedActivity() != null);
		assertEquals(LandingVC.class.getName(),
				shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
		TheatreSeatsLayoutVC again = seatMap(11, "Sapphire Cinemas", 5001, "10:30 AM");
		assertEquals(SeatStatus.AVAILABLE, status(again, "A3"));
		assertEquals(SeatStatus.AVAILABLE, status(again, "A4"));
	}

	@Test
	public void unpaidPaymentShowsTheServiceMessageAndStoresNothing() {
		// Here the payment is not approved, because setPaymentApproved(true) is never called.
		PayNowVC pay = payNow(holdA3A4());
		assertEquals("Payment was not completed", alertMessage());
		assertEquals("Payment failed", text(pay, R.id.tv_paynow_status));
		// The alert carries the service's message, and nothing is stored locally for user 1.
		assertTrue(new TicketDadaLocalDB(pay).getBookedHistotyForUserId("1").isEmpty());
	}

	@Test
	public void paidBookingIsListedUnderMyTickets() {
		// With payment approved, the service confirms the booking with id 9001.
		service.setPaymentApproved(true);
		PayNowVC pay = payNow(holdA3A4());
		assertEquals("Your booking is confirmed. Booking Id: 9001", alertMessage());

		MyAccountVC account = start(MyAccountVC.class);
		click(account, R.id.ma_seemyticket_btn);
		MyBookingsListVC bookings = next(account, MyBookingsListVC.class);
		ListView list = bookings.findViewById(R.id.mybookings_list_view);
		assertNotNull(list.getAdapter());
		assertEquals(1, list.getAdapter().getCount());
		// The first row is built with no recycled view, and that same view is given to
		// performItemClick.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sapphire Cinemas", text(row, R.id.tv_mybooking_histoty_theater_name));
		list.performItemClick(row, 0, 0);
		MyBookingDetailVC detail = next(bookings, MyBookingDetailVC.class);
		// Detail values are shown after a ":" label prefix followed by two spaces.
		assertEquals(":  The Long Monsoon", text(detail, R.id.ma_movie_name_tv));
		assertEquals(":  Sapphire Cinemas", text(detail, R.id.ma_theatername_tv));
		assertEquals(":  Hyderabad", text(detail, R.id.ma_area_tv));
		assertEquals(":  " + TODAY, text(detail, R.id.ma_bookeddate_tv));
		assertEquals(":  A3,A4", text(detail, R.id.ma_seats_tv));
		assertEquals(":  Booked", text(detail, R.id.ma_bookingstatus_tv));
	}

	/**
	 * View overload of the Activity-based text() from AppTestSupport, needed to read list rows.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
