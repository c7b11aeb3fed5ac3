/*
 * Shows a static about screen; the activity only inflates the about_us_screen layout and keeps no
 * state of its own.
 */
package com.prirenix.mobile.ticketdada.controller.about;

import android.app.Activity;
import android.os.Bundle;

import com.prirenix.mobile.ticketdada.controller.R;

public class AboutVC extends Activity 
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_screen);
	}

}
