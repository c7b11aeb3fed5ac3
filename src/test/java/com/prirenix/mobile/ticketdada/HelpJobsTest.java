/*
 * Robolectric tests that drive the help area through real taps, typed text and dialog presses,
 * then check what the screens show, which toasts and alerts appear, and what the service field
 * inherited from AppTestSupport records in messages(). Most tests first save city "1" and log in
 * the demo user, because the help tile asks for a login and each sent message carries the user's
 * id, name, e-mail and phone. Lists, spinners and replies arrive asynchronously, so every check
 * that depends on them polls with waitFor. openHelp, phones, shown and alertAndDismiss are the
 * shared steps the tests reuse.
 */
package com.prirenix.mobile.ticketdada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.about.AboutVC;
import com.prirenix.mobile.ticketdada.controller.about.FeedBackVC;
import com.prirenix.mobile.ticketdada.controller.about.SupportVC;
import com.prirenix.mobile.ticketdada.controller.about.TicketDadaHelpVC;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.controller.login.LoginVC;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Help screen: help lines, inform us now, support, feedback; and the about screen. */
public class HelpJobsTest extends AppTestSupport {

	@Test
	public void helpListsLinesByStateSortedAndOffersCall() {
		saveCity("1", "Hyderabad");
		LandingVC landing = start(LandingVC.class);
		// Without a logged-in user the help tile only raises a login prompt; the expected message
		// keeps its trailing space.
		click(landing, R.id.btn_help);
		assertEquals("Please Login ", alertMessage());
		pressYes();
		LoginVC login = next(landing, LoginVC.class);
		type(login, R.id.et_email, "demo@example.com");
		type(login, R.id.et_password, "demo123");
		click(login, R.id.btn_login);
		// Waiting until the login screen finishes returns control to the landing screen, so the
		// second tap on the help tile runs as a logged-in user.
		waitFor(login::isFinishing);

		click(landing, R.id.btn_help);
		TicketDadaHelpVC help = next(landing, TicketDadaHelpVC.class);
		ExpandableListView list = phones(help);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Group titles are read from freshly built group views, so the check covers the text the
		// list would draw, in sorted state order.
		List<String> states = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++)
			states.add(shown(adapter.getGroupView(g, false, null, list),
					R.id.tv_movie_detail_expandable_list_section_title));
		assertEquals(List.of("Karnataka", "Tamil Nadu", "Telangana"), states);
		// Index 2 is Telangana in the sorted order above; its second child (index 1) carries the
		// number dialled below.
		assertEquals(2, adapter.getChildrenCount(2));
		assertEquals("040-30005678", shown(adapter.getChildView(2, 1, true, null, list), R.id.phoneNumber));

		// Children of a collapsed group have no flat list position, so the group is expanded
		// before its child's position is looked up and clicked.
		list.expandGroup(2);
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1));
		list.performItemClick(adapter.getChildView(2, 1, true, null, list), pos, 0);
		assertEquals("Do you want make a call?", alertMessage());
		pressYes();
		// Confirming the dialog starts a call intent, not a dial screen, with the number prefixed
		// by tel:.
		Intent call = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:040-30005678", call.getDataString());
	}

	@Test
	public void supportFillsSubjectFromPickedLineAndSendsMessage() {
		TicketDadaHelpVC help = openHelp();
		click(help, R.id.help_support);
		SupportVC support = next(help, SupportVC.class);
		Spinner picker = (Spinner) support.findViewById(R.id.support_msg_spiner);
		// The spinner's adapter is set only once the subject lines have loaded.
		waitFor(() -> picker.getAdapter() != null);
		SpinnerAdapter lines = picker.getAdapter();
		List<String> shownLines = new ArrayList<>();
		for (int i = 0; i < lines.getCount(); i++)
			shownLines.add(shown(lines.getDropDownView(i, null, picker), android.R.id.text1));
		assertEquals(List.of("Booking problem", "Payment problem", "Refund request", "App not working", "Others"),
				shownLines);

		TextView subject = (TextView) support.findViewById(R.id.support_sub);
		// Typing a subject first shows that picking "Others" (index 4) clears whatever was typed
		// and leaves the field editable.
		type(support, R.id.support_sub, "typed earlier");
		picker.setSelection(4, true);
		waitFor(() -> subject.getText().length() == 0);
		assertTrue(subject.isEnabled());
		// Picking a listed line instead copies its text into the subject and locks the field, so
		// the sent subject is exactly the picked line.
		picker.setSelection(1, true);
		waitFor(() -> "Payment problem".equals(subject.getText().toString()));
		assertEquals("Payment problem", shown(picker.getSelectedView(), android.R.id.text1));
		assertFalse(subject.isEnabled());

		type(support, R.id.support_msg, "Charged twice for one booking");
		click(support, R.id.btn_send_fb);
		waitFor(() -> !service.messages().isEmpty());
		// The user fields come from the logged-in demo user and the subject from the picked line,
		// in the order id, name, email, phone, subject, message.
		assertEquals(List.of("Support: id=1, name=Demo User, email=demo@example.com, phone=9000000001, "
				+ "subject=Payment problem, message=Charged twice for one booking"), service.messages());
		waitFor(() -> "Thankyou! Our support team will get back to you soon.".equals(ShadowToast.getTextOfLatestToast()));
		// After the thank-you toast the support screen moves on to the landing screen.
		next(support, LandingVC.class);
	}

	@Test
	public void feedbackSendsChosenFeelingAndMessage() {
		TicketDadaHelpVC help = openHelp();
		click(help, R.id.help_feedback);
		FeedBackVC feedback = next(help, FeedBackVC.class);
		CheckBox happy = (CheckBox) feedback.findViewById(R.id.happy_checkbox);
		// The two checkboxes act as one choice: ticking unhappy clears happy, and the sent subject
		// becomes "Un Happy".
		happy.performClick();
		feedback.findViewById(R.id.unhappy_checkbox).performClick();
		assertFalse(happy.isChecked());
		type(feedback, R.id.feedbackmsg, "Seat map was slow");
		click(feedback, R.id.btn_send_fb);
		waitFor(() -> !service.messages().isEmpty());
		assertEquals(List.of("Feedback: id=1, name=Demo User, email=demo@example.com, phone=9000000001, "
				+ "subject=Un Happy, message=Seat map was slow"), service.messages());
		waitFor(() -> "Thanks for Your Feedback".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send clears the message box before the screen returns to the landing
		// screen.
		assertEquals("", text(feedback, R.id.feedbackmsg));
		next(feedback, LandingVC.class);
	}

	@Test
	public void informUsNowSendsUserAndShowsAnswer() {
		TicketDadaHelpVC help = openHelp();
		click(help, R.id.help_bnt_inform_us_now);
		// The single tap sends with no further input; cid=1 matches the city id that openHelp
		// saved.
		waitFor(() -> "We got your Message.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("InformNow: email=demo@example.com, cid=1"), service.messages());
	}

	@Test
	public void aboutUsImageOpensAboutScreen() {
		saveCity("1", "Hyderabad");
		LandingVC landing = start(LandingVC.class);
		// No login step here: the about tile opens its screen for a guest.
		click(landing, R.id.btn_abtus);
		AboutVC about = next(landing, AboutVC.class);
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		// The about text is found by position, as the first child of the layout placed in the
		// content frame, so a change to that layout's nesting breaks this lookup.
		TextView body = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(body.getText().toString().startsWith("TicketDada lets you browse the movies"));
	}

	@Test
	public void feedbackAndSupportWarnOnEmptyFieldsAndSendNothing() {
		saveCity("1", "Hyderabad");
		loginDemoUser();
		FeedBackVC feedback = start(FeedBackVC.class);
		type(feedback, R.id.feedbackmsg, "No feeling picked");
		click(feedback, R.id.btn_send_fb);
		// A typed message is not enough: with no box ticked the send is stopped with the feeling
		// alert.
		assertEquals("Please Choose feel Happy or Unhappy", alertAndDismiss());
		// Clearing the message after ticking happy shows the second alert is about the message
		// alone.
		type(feedback, R.id.feedbackmsg, "");
		click(feedback, R.id.happy_checkbox);
		click(feedback, R.id.btn_send_fb);
		assertEquals("Please Write Message", alertAndDismiss());

		SupportVC support = supportWithOwnSubject();
		type(support, R.id.support_msg, "Subject left empty");
		click(support, R.id.btn_send_fb);
		// With "Others" picked, an empty subject gives the combined subject-and-message alert even
		// though a message is typed.
		assertEquals("Please Write Subject and Message", alertAndDismiss());
		type(support, R.id.support_sub, "Lost ticket");
		type(support, R.id.support_msg, "");
		click(support, R.id.btn_send_fb);
		assertEquals("Please Write Message", alertAndDismiss());
		// Running the main looper's pending tasks lets anything queued by the taps finish before
		// the message list is checked, so a send that slipped past the alerts would show up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.messages().isEmpty());
	}

	@Test
	public void guestFeedbackAndSupportSendEmptyUserFields() {
		saveCity("1", "Hyderabad");
		// Without a login the screens still send, with the four user fields left empty.
		FeedBackVC feedback = start(FeedBackVC.class);
		click(feedback, R.id.happy_checkbox);
		type(feedback, R.id.feedbackmsg, "Guest note");
		click(feedback, R.id.btn_send_fb);
		// Waiting for the first message before opening support keeps the two messages in a fixed
		// order.
		waitFor(() -> service.messages().size() == 1);
		SupportVC support = supportWithOwnSubject();
		type(support, R.id.support_sub, "Lost ticket");
		type(support, R.id.support_msg, "Guest question");
		click(support, R.id.btn_send_fb);
		waitFor(() -> service.messages().size() == 2);
		assertEquals(List.of("Feedback: id=, name=, email=, phone=, subject=Happy, message=Guest note",
				"Support: id=, name=, email=, phone=, subject=Lost ticket, message=Guest question"), service.messages());
	}

	/** The support screen with "Others" picked, so the subject is typed. */
	private static SupportVC supportWithOwnSubject() {
		SupportVC support = start(SupportVC.class);
		Spinner picker = (Spinner) support.findViewById(R.id.support_msg_spiner);
		waitFor(() -> picker.getAdapter() != null);
		// Index 4 is "Others", the last line asserted in the support test.
		picker.setSelection(4, true);
		// The selection is handled asynchronously, so the subject field is polled until it becomes
		// editable.
		waitFor(() -> support.findViewById(R.id.support_sub).isEnabled());
		return support;
	}

	@Test
	public void withoutNetworkEveryHelpScreenSaysInternetNotAvailable() {
		saveCity("1", "Hyderabad");
		loginDemoUser();
		Context app = RuntimeEnvironment.getApplication();
		// With no active network info the connectivity shadow reports no connection, and each
		// screen below answers with the internet-not-available string resource.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String noNet = app.getString(R.string.alert_msg_internet_not_available);

		// The help and support screens warn as soon as they start, while inform-now and feedback
		// warn only when their send is tapped.
		TicketDadaHelpVC help = start(TicketDadaHelpVC.class);
		assertEquals(noNet, alertAndDismiss());
		click(help, R.id.help_bnt_inform_us_now);
		assertEquals(noNet, alertAndDismiss());
		start(SupportVC.class);
		assertEquals(noNet, alertAndDismiss());
		FeedBackVC feedback = start(FeedBackVC.class);
		click(feedback, R.id.happy_checkbox);
		type(feedback, R.id.feedbackmsg, "Offline note");
		click(feedback, R.id.btn_send_fb);
		assertEquals(noNet, alertAndDismiss());
		// None of the four attempts reaches the service.
		assertTrue(service.messages().isEmpty());
	}

	/** Logs in, taps the landing's Help tile and waits for the help lines to load. */
	private TicketDadaHelpVC openHelp() {
		saveCity("1", "Hyderabad");
		loginDemoUser();
		LandingVC landing = start(LandingVC.class);
		click(landing, R.id.btn_help);
		TicketDadaHelpVC help = next(landing, TicketDadaHelpVC.class);
		// Called for its wait alone: the help screen is returned only once its phone list adapter
		// is set.
		phones(help);
		return help;
	}

	private static ExpandableListView phones(Activity help) {
		ExpandableListView list = (ExpandableListView) help.findViewById(R.id.help_phones_listview);
		// The adapter is set only after the help lines load, so this polls until it appears.
		waitFor(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	private static String shown(View row, int id) {
		// Reads the text of the TextView with the given id inside a row view; a missing id or a
		// view that is not a TextView fails the test with an exception.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String alertAndDismiss() {
		// Reads the latest alert's message, then dismisses that dialog so the test can go on with
		// the screen behind it, and returns the message.
		String message = alertMessage();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return message;
	}
}
