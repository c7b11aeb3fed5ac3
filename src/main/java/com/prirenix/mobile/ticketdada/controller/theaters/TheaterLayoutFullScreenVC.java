/*
 * Displays one seating-layout image over the whole screen. onCreate hands the URL from the
 * "fullscreen" extra to an ImageLoader, and onDestroy clears that loader's cache when the screen
 * goes away.
 */
package com.prirenix.mobile.ticketdada.controller.theaters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.prirenix.mobile.ticketdada.controller.R;
import com.prirenix.mobile.ticketdada.controller.landing.LandingVC;
import com.prirenix.mobile.ticketdada.utils.BaseActivity;
import com.prirenix.mobile.ticketdada.utils.ImageLoader;

/*
Class name: TheaterLayoutFullScreenVC
Description: Shows the theatre seating layout image (extra "fullscreen") over the whole screen.
*/
public class TheaterLayoutFullScreenVC extends BaseActivity {

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theater_layout_fullscreen);

		Button home = (Button) findViewById(R.id.btn_home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TheaterLayoutFullScreenVC.this, LandingVC.class));
			}
		});

		ImageView layoutImage = (ImageView) findViewById(R.id.img_theater_layout_fullscreen);
		imageLoader = new ImageLoader(getApplicationContext());
		String url = getIntent().getStringExtra("fullscreen");
		// Without a URL the image view keeps its layout content.
		if (url != null) {
			imageLoader.DisplayImage(url, layoutImage);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before the loader was created.
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}
}
