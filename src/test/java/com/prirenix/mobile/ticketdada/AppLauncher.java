package com.prirenix.mobile.ticketdada;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on this machine, with Robolectric as its host: opens LandingVC with the real
 * classes and prints what the landing screen shows. Not a test; the README gives the command,
 * which passes the service address (-Dticketdada.server).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args) {
		// Runs launch through JUnit so that RobolectricTestRunner builds the Android environment
		// first. Calling launch() directly would have no Android classes behind it.
		Result result = new JUnitCore().run(Request.method(AppLauncher.class, "launch"));
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Exits with 0 only when launch passed. The trace of every failure is printed first.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() {
		// Must come before the screen starts, so that any SAX parsing it does gets local names.
		AndroidSaxParserFactory.install();
		LandingVC landing = Robolectric.buildActivity(LandingVC.class).setup().get();
		System.out.println("Service: " + System.getProperty("ticketdada.server"));
		System.out.println("Landing screen shows:");
		print(landing.getWindow().getDecorView());
		// peek leaves the intent queued. It is null when LandingVC opened nothing on its own while
		// starting.
		android.content.Intent next = org.robolectric.Shadows.shadowOf(landing).peekNextStartedActivity();
		if (next != null)
			System.out.println("Opened on top: " + next.getComponent().getShortClassName());
	}

	private static void print(View view) {
		// Prints only shown TextViews with text, Buttons included as subclasses. The walk is
		// depth-first over the whole decor view.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
