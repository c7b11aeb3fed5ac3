package com.prirenix.mobile.ticketdada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.login.LoginVC;
import com.prirenix.mobile.ticketdada.utils.TicketDadaUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ticketservice.TicketServiceStub;

/**
 * Shared set-up for the app's tests: a fresh stand-in service on a free port for each test, the
 * service-address setting pointing at it, and helpers that drive screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected TicketServiceStub service;

	@Before
	public void startService() throws Exception {
		AndroidSaxParserFactory.install();
		// Port 0 lets the service take a free port, so tests never clash over one. baseUrl reports
		// the port it took.
		service = TicketServiceStub.start(0);
		// Set before any screen starts, so each test talks to its own fresh service.
		System.setProperty("ticketdada.server", service.baseUrl());
	}

	@After
	public void stopService() {
		// Stops a progress loader a test may leave running before the service it waits on goes
		// away.
		TicketDadaUtils.stopProgressLoader();
		service.stop();
	}

	/** Runs the main looper, letting AsyncTasks finish, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		// 200 rounds with a 50 ms sleep give the 10 s cap. The looper idles before the check, so a
		// condition already met after posted work returns without sleeping.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				// The pause lets background threads, AsyncTasks and their requests to the service,
				// make progress between idles.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup drives create, start, resume and visible, so views exist and clicks work right
		// away.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The screen that {@code from} opened last, started with the intent it was given. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// get removes the intent from the record, so a later call never sees the same screen
		// again.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The new screen is built from the recorded intent, extras included. The screen that
		// opened it stays alive and can still be clicked.
		return start(expected, intent);
	}

	protected static void saveCity(String id, String name) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("userLocation", id).putString("userLocationName", name).commit();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void type(Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		// Fails with a clear assertion when the id is not on this screen's layout.
		assertNotNull(view);
		view.performClick();
	}

	/** The message of the alert shown last, once it shows (AlertDialogs are posted to the UI thread). */
	protected static String alertMessage() {
		// Checks isShowing as well, since a dialog already dismissed can still be the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static void pressAlertButton(int which) {
		// Does not wait: a dialog must already exist, or the call fails on a null dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		// Runs whatever the button's click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void pressYes() {
		pressAlertButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** Logs in through LoginVC as the stand-in's ready-made user (id 1, demo@example.com / demo123). */
	protected static void loginDemoUser() {
		LoginVC login = start(LoginVC.class);
		type(login, R.id.et_email, "demo@example.com");
		type(login, R.id.et_password, "demo123");
		click(login, R.id.btn_login);
		// LoginVC finishes once login succeeds, so waiting on it means the login request has
		// completed.
		waitFor(login::isFinishing);
	}
}
