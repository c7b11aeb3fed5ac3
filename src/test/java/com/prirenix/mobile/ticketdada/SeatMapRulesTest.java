/*
 * Tests for the seat-map rules the booking tests rely on. One test feeds the fixed LAYOUT string
 * through a SAX reader with TheaterLayoutParseOperation as content handler and reads the result
 * from that class's static outputArr. The others open live seat maps through BookingJobsTest's
 * static helpers (seatMap, pick, status, seat, book) and check the toasts, seat statuses and
 * started screens that follow each pick or booking attempt. They cover one-class selection, the
 * per-day seat limit, the need for a seat and a login, and a seat sold between loading the map and
 * booking.
 */
package com.prirenix.mobile.ticketdada;

import static com.prirenix.mobile.ticketdada.BookingJobsTest.book;
import static com.prirenix.mobile.ticketdada.BookingJobsTest.pick;
import static com.prirenix.mobile.ticketdada.BookingJobsTest.seat;
import static com.prirenix.mobile.ticketdada.BookingJobsTest.seatMap;
import static com.prirenix.mobile.ticketdada.BookingJobsTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.login.LoginVC;
import com.prirenix.mobile.ticketdada.controller.theaters.SeatConfirmationVC;
import com.prirenix.mobile.ticketdada.controller.theaters.TheatreSeatsLayoutVC;
import com.prirenix.mobile.ticketdada.model.BookingClassesVO;
import com.prirenix.mobile.ticketdada.model.BookingRowVO;
import com.prirenix.mobile.ticketdada.model.SeatVO;
import com.prirenix.mobile.ticketdada.model.SeatVO.SeatStatus;
import com.prirenix.mobile.ticketdada.parser.TheaterLayoutParseOperation;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The rules the booking jobs rest on: reading the seat map, picking seats, and holds the service refuses. */
public class SeatMapRulesTest extends AppTestSupport {

	/**
	 * Row A lists A1..A5: seats (the free ones) holds A1,A3, onlineseats holds A1..A4, gangways
	 * open after A2 (width 2) and A4 (width 1), and seatids give the box-office ids. Row B is
	 * marked IsOnline="false", so its seats are expected disabled although listed as free.
	 */
	private static final String LAYOUT = "<response isBoxOffice=\"true\"><result status=\"true\"/>"
			+ "<Classes maxBooking=\"4\" bookingFees=\"15\" isAdvToken=\"true\" advTokenNotes=\"n\" url=\"u\">"
			+ "<Class id=\"7\" name=\"Front\" cost=\"50\" noOfRows=\"2\">"
			+ "<Row letter=\"A\" noOfSeats=\"5\" available=\"2\" seats=\"A1,A3\" onlineseats=\"A1,A2,A3,A4\" IsOnline=\"true\""
			+ " isGangway=\"true\" gangwaySeats=\"A2,A4\" gangwayCounts=\"2,1\" AllSeats=\"A1,A2,A3,A4,A5\" seatids=\"91,92,93,94,95\"/>"
			+ "<Row letter=\"B\" noOfSeats=\"2\" available=\"2\" seats=\"B1,B2\" onlineseats=\"B1,B2\" IsOnline=\"false\""
			+ " isGangway=\"false\" AllSeats=\"B1,B2\"/></Class></Classes></response>";

	@Test
	public void parserReadsSeatStatesGangwaysAndBoxOfficeIds() throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new TheaterLayoutParseOperation());
		reader.parse(new InputSource(new StringReader(LAYOUT)));
		BookingClassesVO classes = TheaterLayoutParseOperation.outputArr.get(0);
		assertTrue(classes.getIsBoxOffice());
		List<BookingRowVO> rows = classes.getBookingClassesArr().get(0).getRowsArr();
		List<SeatVO> a = rows.get(0).getSeatsArr();
		assertEquals(5, a.size());
		// Status per seat follows from the lists: A1 and A3 are online and free, A2 and A4 online
		// but not free, A5 not online at all.
		SeatStatus[] expected = {SeatStatus.AVAILABLE, SeatStatus.NOT_AVAILABLE, SeatStatus.AVAILABLE,
				SeatStatus.NOT_AVAILABLE, SeatStatus.DISABLED};
		// Gangway widths by seat position, 0 meaning none: A2 is followed by 2, A4 by 1.
		int[] gangways = {0, 2, 0, 1, 0};
		for (int i = 0; i < 5; i++) {
			assertEquals("A" + (i + 1), a.get(i).getSeatNumber());
			assertEquals(a.get(i).getSeatNumber(), expected[i], a.get(i).getStatus());
			assertEquals(gangways[i] > 0, a.get(i).getIsNextGangWay());
			assertEquals(gangways[i], a.get(i).getGangWayCount().intValue());
			// The ids come from seatids in order, so A1 gets "91" and A5 "95".
			assertEquals("9" + (i + 1), a.get(i).getBoxOfficeSeatId());
		}
		for (SeatVO seat : rows.get(1).getSeatsArr())
			assertEquals(seat.getSeatNumber(), SeatStatus.DISABLED, seat.getStatus());
	}

	@Test
	public void seatsArePickedInOneClassUpToTheMaximum() {
		saveCity("1", "Hyderabad");
		loginDemoUser();
		TheatreSeatsLayoutVC map = seatMap(11, "Sapphire Cinemas", 5002, "07:00 PM");
		// C1 and A1 lie in different classes; the second pick is refused with a toast naming C1's
		// class, and A1 stays unpicked.
		pick(map, "C1", "A1");
		assertEquals("Please Select Seats in Same Category :Silver", ShadowToast.getTextOfLatestToast());
		assertEquals(SeatStatus.AVAILABLE, status(map, "A1"));
		// Picking an already reserved seat again releases it.
		pick(map, "C1");
		assertEquals(SeatStatus.AVAILABLE, status(map, "C1"));

		// Seven picks against a limit of six: A1..A6 become reserved and A7 is refused with the
		// limit toast.
		pick(map, "A1", "A2", "A3", "A4", "A5", "A6", "A7");
		assertEquals("You can only select 6 seats per day.", ShadowToast.getTextOfLatestToast());
		assertEquals(SeatStatus.AVAILABLE, status(map, "A7"));
		assertEquals(SeatStatus.RESERVED, status(map, "A6"));
		// Releasing A6 leaves five seats, which are the list and total the confirmation screen
		// shows.
		pick(map, "A6");
		SeatConfirmationVC confirmation = book(map);
		assertEquals("A1,A2,A3,A4,A5", text(confirmation, R.id.tv_seat_confirm_screen_saet_num).trim());
		assertEquals("850.0", text(confirmation, R.id.tv_seat_confirm_screen_total_cost).trim());
	}

	@Test
	public void bookingNeedsASeatAndALogin() {
		saveCity("1", "Hyderabad");
		TheatreSeatsLayoutVC map = seatMap(12, "Charminar Talkies", 5005, "06:30 PM");
		// With no seat picked the book button only toasts and starts no screen.
		click(map, R.id.theater_layout_bnt_book);
		assertEquals("please select atleast one seat", ShadowToast.getTextOfLatestToast().trim());
		assertNull(shadowOf(map).peekNextStartedActivity());
		pick(map, "C3");
		click(map, R.id.theater_layout_bnt_book);
		// With a seat but no logged-in user, booking goes to the login screen.
		next(map, LoginVC.class);
	}

	@Test
	public void aSeatTakenMeanwhileIsRefusedWithTheServiceMessage() {
		saveCity("1", "Hyderabad");
		loginDemoUser();
		// Both maps load the same show; late is opened before first books, so it still shows A3
		// free.
		TheatreSeatsLayoutVC late = seatMap(11, "Sapphire Cinemas", 5001, "10:30 AM");
		TheatreSeatsLayoutVC first = seatMap(11, "Sapphire Cinemas", 5001, "10:30 AM");
		pick(first, "A3");
		book(first);
		pick(late, "A3");
		click(late, R.id.theater_layout_bnt_book);
		// The booking is confirmed in a dialog before the seats are requested, and the refusal
		// comes back as a toast with the service's message.
		pressYes();
		waitFor(() -> ShadowToast.showedToast("Seat A3 is not free"));
		// the map is loaded again and shows the seat sold
		waitFor(() -> seat(late, "A3") != null && status(late, "A3") == SeatStatus.NOT_AVAILABLE);
		assertNull(shadowOf(late).peekNextStartedActivity());
		// and starts a fresh selection: a seat of another class can be picked
		pick(late, "C3");
		assertEquals(SeatStatus.RESERVED, status(late, "C3"));
	}
}
