/*
 * Robolectric tests that drive the account screens end to end: they start activities, type into
 * fields, click buttons, follow the screens that were started, and read alerts and toasts. Replies
 * come from the service object in AppTestSupport; its outbox holds the mails and texts sent, its
 * messages record inform-us calls, and activation codes are read from the newest outbox entry. The
 * post helper calls the service directly through TicketDadaConnection to set up accounts and
 * bookings without going through screens. Steps whose outcome depends on a request finishing go
 * through waitFor before any assertion.
 */
package com.prirenix.mobile.ticketdada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.controller.login.LoginVC;
import com.prirenix.mobile.ticketdada.controller.login.RegistrationConfirmationVC;
import com.prirenix.mobile.ticketdada.controller.login.RegistrationVC;
import com.prirenix.mobile.ticketdada.controller.myaccount.ChangePasswordVC;
import com.prirenix.mobile.ticketdada.controller.myaccount.MyAccountMoreInfoVC;
import com.prirenix.mobile.ticketdada.controller.myaccount.MyAccountVC;
import com.prirenix.mobile.ticketdada.controller.theaters.LocationsVC;
import com.prirenix.mobile.ticketdada.localdb.TicketDadaLocalDB;
import com.prirenix.mobile.ticketdada.serverconnection.TicketDadaConnection;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

/** Account jobs: first start and city, register, log in and out, forgot password, My Account. */
public class AccountJobsTest extends AppTestSupport {

	/**
	 * Application context used to read saved preferences and to open the same local database the
	 * screens use.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * A guest's landing screen opens the city picker; picking row 1 saves id 2 and the name
	 * Bengaluru, closes the picker with RESULT_OK, and a later landing start no longer opens the
	 * picker.
	 */
	@Test
	public void firstStartGreetsGuestAndPickedCityIsSavedOnce() {
		LandingVC landing = start(LandingVC.class);
		assertEquals("Welcome Guest", text(landing, R.id.tv_loggeduser));
		assertEquals("Login", text(landing, R.id.btn_login));
		// No city is saved yet, so landing must already have started the picker.
		LocationsVC picker = next(landing, LocationsVC.class);
		// Positions are zero-based, so position 1 is the second row, which the assertions expect
		// to be id 2, Bengaluru.
		pickCity(picker, 1);
		assertEquals("2", TicketDadaUtils.getFromSharedPrefrences(ctx, "userLocation"));
		assertEquals("Bengaluru", TicketDadaUtils.getLocationFromSharedPrefrences(ctx, "userLocationName"));
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		// Once a city is saved, a fresh landing screen starts no other screen.
		assertNull(shadowOf(start(LandingVC.class)).getNextStartedActivity());
		// turning the device recreates the screen and leaves the app running
		LandingVC turned = Robolectric.buildActivity(LandingVC.class).setup().recreate().get();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals("Welcome Guest", text(turned, R.id.tv_loggeduser));
	}

	/**
	 * Full sign-up: register with a city changed through the picker, confirm with the texted code,
	 * set a password using that code as the old one, log in, and then check landing, the local
	 * user and the details screen.
	 */
	@Test
	public void registerConfirmSetPasswordThenLogIn() {
		// The saved city lets landing skip the picker and becomes the registration form's default
		// city.
		saveCity("1", "Hyderabad");
		ActivityController<LandingVC> landing = Robolectric.buildActivity(LandingVC.class).setup();
		click(landing.get(), R.id.hme_btn_register);
		RegistrationVC reg = next(landing.get(), RegistrationVC.class);
		assertEquals("Hyderabad", text(reg, R.id.spin_city_id));
		// The city field starts the picker; the test starts that screen by hand and feeds its
		// result back to the form.
		click(reg, R.id.spin_city_id);
		Intent pick = shadowOf(reg).getNextStartedActivity();
		LocationsVC picker = start(LocationsVC.class, pick);
		pickCity(picker, 2);
		// receiveResult delivers the picker's result code to reg with no data intent, as a
		// returning activity would.
		shadowOf(reg).receiveResult(pick, shadowOf(picker).getResultCode(), null);
		assertEquals("Chennai", text(reg, R.id.spin_city_id));
		type(reg, R.id.et_reg_name, "Asha Rao");
		type(reg, R.id.et_reg_mobile_no, "9876543210");
		type(reg, R.id.et_reg_email, "asha@example.com");
		type(reg, R.id.et_reg_age, "29");
		type(reg, R.id.et_reg_id_num, "ABCDE1234F");
		Spinner proofs = reg.findViewById(R.id.spin_reg_id);
		// A selection is made only after the adapter holds the four proof types.
		waitFor(() -> proofs.getAdapter() != null && proofs.getAdapter().getCount() == 4);
		// two-argument form: lays the Spinner out and notifies with the selected view, as on a device
		proofs.setSelection(2, false);
		// Idling the main looper runs the selection callbacks that setSelection posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("PAN Card", ((TextView) proofs.getSelectedView()).getText().toString());
		click(reg, R.id.btn_reg_register);
		RegistrationConfirmationVC confirm = opened(reg, RegistrationConfirmationVC.class);
		// The code is taken from the newest outbox entry, so it must be read right after
		// registering.
		String code = code(service.outbox());
		type(confirm, R.id.et_cnf_mobile_no, "9876543210");
		type(confirm, R.id.et_cnf_confirm_code, code);
		click(confirm, R.id.btn_cnf_confirm);
		ChangePasswordVC setPassword = opened(confirm, ChangePasswordVC.class);
		// The activation alert appears over the password screen and is dismissed by popAlert
		// before any typing.
		assertEquals("Your account has been activated. You can now log in.", popAlert());
		// The activation code serves as the old password for this first password change.
		type(setPassword, R.id.cp_et_oldpassword, code);
		type(setPassword, R.id.cp_et_newpassword, "monsoon9");
		type(setPassword, R.id.cp_et_confirm_password, "monsoon9");
		click(setPassword, R.id.cp_submitbutton);
		LoginVC login = opened(setPassword, LoginVC.class);
		assertTrue(setPassword.isFinishing());
		logIn(login, "9876543210", "monsoon9");
		waitFor(login::isFinishing);
		// Landing is cycled back to resumed before its greeting is read again, because the login
		// happened on another screen.
		landing.pause().stop().restart().start().resume();
		assertEquals("Welcome Asha Rao", text(landing.get(), R.id.tv_loggeduser));
		assertEquals("Logout", text(landing.get(), R.id.btn_login));
		// The local user's city is the one picked during registration, Chennai, not the saved
		// Hyderabad.
		assertEquals("Chennai", new TicketDadaLocalDB(ctx).getCurrentLoggedInUser().getCity());
		MyAccountMoreInfoVC info = start(MyAccountMoreInfoVC.class);
		assertEquals(":  PAN Card", text(info, R.id.ma_idproof));
		assertEquals(":  asha@example.com", text(info, R.id.ma_emailid));
	}

	/**
	 * Logging out from landing asks for confirmation, clears the active local user and opens
	 * login; logging out from My Account does the same, then shows a toast and closes that screen.
	 */
	@Test
	public void logOutFromLandingAndFromMyAccount() {
		saveCity("1", "Hyderabad");
		loginDemoUser();
		ActivityController<LandingVC> landing = Robolectric.buildActivity(LandingVC.class).setup();
		click(landing.get(), R.id.btn_login);
		assertEquals("Do you want to Logout ?", alertMessage());
		pressYes();
		assertFalse(new TicketDadaLocalDB(ctx).isActiveUserExists());
		next(landing.get(), LoginVC.class);
		landing.pause().stop().restart().start().resume();
		assertEquals("Welcome Guest", text(landing.get(), R.id.tv_loggeduser));

		loginDemoUser();
		MyAccountVC account = start(MyAccountVC.class);
		click(account, R.id.ma_logout_btn);
		assertEquals("Do you want to Logout ?", alertMessage());
		pressYes();
		assertFalse(new TicketDadaLocalDB(ctx).isActiveUserExists());
		assertEquals("you have successfully logged out", ShadowToast.getTextOfLatestToast());
		assertTrue(account.isFinishing());
	}

	/**
	 * A known address receives one mail; an unknown address shows the service's refusal and sends
	 * nothing, so the outbox still holds one entry.
	 */
	@Test
	public void forgotPasswordMailsItOrShowsTheServiceRefusal() {
		LoginVC login = start(LoginVC.class);
		forgotPassword(login, "demo@example.com");
		assertEquals("Your password has been sent to you.", popAlert());
		assertEquals(List.of("Mail to demo@example.com: Your TicketDada password is demo123"), service.outbox());
		forgotPassword(login, "nobody@example.com");
		assertEquals("No account with the e-mail address nobody@example.com", popAlert());
		assertEquals(1, service.outbox().size());
	}

	/**
	 * Covers each My Account tile: details, a password change that first fails on a wrong old
	 * password, a city change and the inform-us message.
	 */
	@Test
	public void myAccountShowsDetailsChangesPasswordCityAndInformsUs() {
		saveCity("1", "Hyderabad");
		loginDemoUser();
		LandingVC landing = start(LandingVC.class);
		click(landing, R.id.btn_myaccount);
		MyAccountVC account = next(landing, MyAccountVC.class);
		assertEquals("Demo User", text(account, R.id.ma_btn_user_name));
		click(account, R.id.ma_more_btn);
		MyAccountMoreInfoVC info = next(account, MyAccountMoreInfoVC.class);
		assertEquals(":  Demo User", text(info, R.id.ma_name));
		assertEquals(":  9000000001", text(info, R.id.ma_mobile));
		assertEquals(":  demo@example.com", text(info, R.id.ma_emailid));
		assertEquals(":  Passport", text(info, R.id.ma_idproof));

		click(account, R.id.ma_change_pswd_btn);
		ChangePasswordVC change = next(account, ChangePasswordVC.class);
		type(change, R.id.cp_et_oldpassword, "wrong1");
		type(change, R.id.cp_et_newpassword, "orchard7");
		type(change, R.id.cp_et_confirm_password, "orchard7");
		click(change, R.id.cp_submitbutton);
		assertEquals("The old password is wrong", popAlert());
		// Only the old password is retyped; the new and confirm fields still hold orchard7 from
		// the failed attempt.
		type(change, R.id.cp_et_oldpassword, "demo123");
		click(change, R.id.cp_submitbutton);
		waitFor(change::isFinishing);
		assertEquals("Your Password Successfully Changed", ShadowToast.getTextOfLatestToast());
		// Resets user 1's login state in the local database before logging in again with the new
		// password.
		new TicketDadaLocalDB(ctx).logoutOrLoginUser("1", 0);
		LoginVC login = start(LoginVC.class);
		logIn(login, "demo@example.com", "orchard7");
		waitFor(login::isFinishing);

		// The account screen is still open from earlier, so its remaining tiles can be clicked
		// after the login screen has finished.
		click(account, R.id.ma_change_city_btn);
		next(account, LocationsVC.class);
		click(account, R.id.ma_inform_us_btn);
		// The inform-us toast appears only after its request completes, so the test polls for it.
		waitFor(() -> "We got your Message.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("InformNow: email=demo@example.com, cid=1"), service.messages());
	}

	/**
	 * Empty fields each produce their own alert; with no active network, login shows the offline
	 * alert and no progress loader, so no request was started. A guest tapping My Account is asked
	 * to log in.
	 */
	@Test
	public void loginFieldChecksNoNetworkAndGuestAccountTile() {
		LoginVC login = start(LoginVC.class);
		logIn(login, "", "");
		assertEquals("Please enter your email or mobile number and your password.", popAlert());
		logIn(login, "", "demo123");
		assertEquals("Please enter your email or mobile number.", popAlert());
		logIn(login, "demo@example.com", "");
		assertEquals("Please enter your password.", popAlert());
		// Null active network info is the case that BaseActivity.haveNetworkConnection reports as
		// offline.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		logIn(login, "demo@example.com", "demo123");
		assertEquals("No internet connection. Please check your network and try again.", popAlert());
		// Any progress dialog shown at all would mean the login request was sent despite the
		// missing network.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse("a request was started", shown instanceof ProgressDialog);
		assertFalse(login.isFinishing());

		saveCity("1", "Hyderabad");
		LandingVC landing = start(LandingVC.class);
		click(landing, R.id.btn_myaccount);
		assertEquals("Please Login to access your account", alertMessage());
		pressYes();
		next(landing, LoginVC.class);
	}

	/**
	 * A wrong password, an account not yet activated and a wrong activation code each show the
	 * service's message and leave the screen open.
	 */
	@Test
	public void serviceRefusalsShowItsMessage() throws Exception {
		LoginVC login = start(LoginVC.class);
		logIn(login, "demo@example.com", "monsoon");
		assertEquals("Wrong password", popAlert());
		// Registers through the service directly, so the account exists but is not yet confirmed.
		post("Registration", "name", "Ravi", "phone", "9000000077", "mailid", "ravi@example.com");
		// The activation code is used as the password here, and login is still refused until the
		// account is confirmed.
		logIn(login, "9000000077", code(service.outbox()));
		assertEquals("This account is not activated yet; enter the activation code sent to 9000000077", popAlert());
		assertFalse(login.isFinishing());

		RegistrationConfirmationVC confirm = start(RegistrationConfirmationVC.class);
		type(confirm, R.id.et_cnf_mobile_no, "9000000077");
		type(confirm, R.id.et_cnf_confirm_code, "000000");
		click(confirm, R.id.btn_cnf_confirm);
		assertEquals("Wrong activation code", popAlert());
		// A refused confirmation starts no further screen.
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	/**
	 * Logging the same user in twice keeps one local user row and one booking; a second user adds
	 * a row, and a booking can be deleted by its local id.
	 */
	@Test
	public void localUserRowsAndBookingsAreNotDuplicatedOnLogin() throws Exception {
		// Holds seats A3 and A4 on show 5001 for user 1; the reply carries the transId attribute
		// that payment needs.
		String hold = post("SeatConfirmation", "userid", "1", "showid", "5001", "seatnumbers", "A3,A4");
		// \w+ captures the id between the quotes, so transId="T42" gives T42.
		Matcher trans = Pattern.compile("transId=\"(\\w+)\"").matcher(hold);
		assertTrue(trans.find());
		// Payment is approved before PayNow so the booking completes on the service.
		service.setPaymentApproved(true);
		post("PayNow", "transId", trans.group(1));
		TicketDadaLocalDB db = new TicketDadaLocalDB(ctx);
		loginDemoUser();
		db.logoutOrLoginUser("1", 0);
		loginDemoUser();
		// The second login of user 1 must reuse the existing row and booking rather than add
		// copies.
		assertEquals(1, db.getAllUsers().size());
		assertEquals(1, db.getAllBookedHistories().size());
		assertEquals("9001", db.getAllBookedHistories().get(0).getBookedIdServer());

		post("Registration", "name", "Ravi", "phone", "9000000077", "mailid", "ravi@example.com");
		String code = code(service.outbox());
		post("ConfirmRegistration", "phone", "9000000077", "code", code);
		db.logoutOrLoginUser("1", 0);
		LoginVC login = start(LoginVC.class);
		logIn(login, "9000000077", code);
		waitFor(login::isFinishing);
		assertEquals(2, db.getAllUsers().size());
		assertEquals("Ravi", db.getCurrentLoggedInUser().getUserName());
		// deleteBookedHistory returns true when it removes the row, after which the list is empty.
		assertTrue(db.deleteBookedHistory(db.getAllBookedHistories().get(0).getBookedIdLocal()));
		assertTrue(db.getAllBookedHistories().isEmpty());
	}

	/**
	 * Fills both login fields and taps the button; empty strings are typed as well, which the
	 * field-check test relies on.
	 */
	private static void logIn(LoginVC login, String user, String password) {
		type(login, R.id.et_email, user);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
	}

	/**
	 * Opens the forgot-password dialog, types the address into its field and confirms it.
	 */
	private static void forgotPassword(LoginVC login, String mail) {
		click(login, R.id.forgot_password);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		type(dialog, R.id.fp_et_mobile_no, mail);
		pressYes();
	}

	/**
	 * A dialog's views are found through the dialog itself, not through an activity, hence this
	 * separate overload.
	 */
	private static void type(Dialog dialog, int id, String value) {
		((android.widget.TextView) dialog.findViewById(id)).setText(value);
	}

	/**
	 * Waits for the adapter, then clicks the row view at the given position, passing that position
	 * as the row id too.
	 */
	private static void pickCity(LocationsVC picker, int position) {
		ListView list = picker.findViewById(R.id.locations_list_view);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The screen {@code from} opens once its request has finished. */
	private static <T extends Activity> T opened(Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	/** The message of the next alert (not a progress loader) to show; the alert is then closed. */
	private static String popAlert() {
		// ProgressDialog is a subclass of AlertDialog, so loaders are excluded here; otherwise the
		// wait could return a loader's message.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Dismissing the dialog and idling the looper make the next popAlert wait for a newer
		// dialog instead of returning this one.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	private static String code(List<String> outbox) {
		// Takes the digits after "code is" in the newest outbox entry; for "Your activation code
		// is 482913" it returns 482913.
		Matcher m = Pattern.compile("code is (\\d+)").matcher(outbox.get(outbox.size() - 1));
		assertTrue(m.find());
		return m.group(1);
	}

	/** Set-up only: a call straight to the stand-in, as the app's connection makes it. */
	private static String post(String method, String... params) throws Exception {
		// The host x is replaced when the ticketdada.server property is set, as the connection's
		// constructor does, and the service method name follows /service.asmx/.
		TicketDadaConnection conn = new TicketDadaConnection("http://x/service.asmx/" + method);
		// params alternates names and values, so an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			conn.AddParam(params[i], params[i + 1]);
		conn.Execute(TicketDadaConnection.RequestMethod.POST);
		// getResponse is null after a non-200 reply, so contains throws NullPointerException
		// instead of failing the assertion with the message.
		assertTrue(conn.getResponse(), conn.getResponse().contains("status=\"true\""));
		return conn.getResponse();
	}
}
