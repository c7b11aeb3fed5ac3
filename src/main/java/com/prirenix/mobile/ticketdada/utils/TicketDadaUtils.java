package com.prirenix.mobile.ticketdada.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TicketDadaUtils {

	/**
	 * One loader for the whole app; reached only through the synchronized methods below.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Safe to call from a background thread: the dialog is built on the activity's UI thread.
	 */
	public static void showAlertDialog(final Activity activity, final String title, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton("OK", null).show();
			}
		});
	}

	/**
	 * Only one loader shows at a time: any one already up is dismissed first.
	 */
	public static synchronized void starProgressLoader(Activity activity, String title, String message) {
		stopProgressLoader();
		progressDialog = ProgressDialog.show(activity, title, message);
	}

	/**
	 * Dismisses the shared loader, if one is showing; a second call does nothing.
	 */
	public static synchronized void stopProgressLoader() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void stopLoader() {
		stopProgressLoader();
	}

	/**
	 * The saved city's id ("userLocation"), or null when none is saved.
	 */
	public static String getFromSharedPrefrences(Context context, String key) {
		// Reads a string preference; a key that is missing gives null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	/**
	 * The saved city's name ("userLocationName"), or null when none is saved.
	 */
	public static String getLocationFromSharedPrefrences(Context context, String key) {
		// Reads the same preferences as getFromSharedPrefrences; only the key differs.
		return getFromSharedPrefrences(context, key);
	}

	public static Typeface getBoldFont(TextView textView, Activity activity) {
		return Typeface.createFromAsset(activity.getAssets(), "OpenSans-ExtraBold.ttf");
	}

	public static Typeface getRegularFont(TextView textView, Activity activity) {
		return Typeface.createFromAsset(activity.getAssets(), "OpenSans-LightItalic.ttf");
	}

	/**
	 * The service sends dates as yyyy-MM-dd; screens show them as dd MMM yyyy.
	 */
	public static String getReleaseFormat(String date) {
		// Empty input returns empty text. Example: 2014-03-07 becomes 07 Mar 2014; text that fails
		// to parse comes back unchanged.
		if (date.length() == 0)
			return "";
		try {
			return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
					.format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * A trailer's thumbnail is its play URL with the extension replaced by .png.
	 */
	public static String getThumbNailURL(String playURL) {
		// Example: clip.mp4 gives clip.png. With no dot, lastIndexOf is -1 and substring throws.
		return playURL.substring(0, playURL.lastIndexOf('.')) + ".png";
	}

	public static LinearLayout.LayoutParams getLayoutParamsWithCommonPadding(int padding) {
		return getLayoutParamsWithMargin(padding, padding, padding, padding);
	}

	/**
	 * Margins are in pixels; width and height wrap the content.
	 */
	public static LinearLayout.LayoutParams getLayoutParamsWithMargin(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);
		return params;
	}

	public static Point getDisplaysize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
