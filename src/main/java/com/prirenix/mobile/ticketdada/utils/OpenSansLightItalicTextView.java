/*
 * TextView whose three constructors each call init once the superclass constructor returns,
 * applying a light italic font taken from the app's assets.
 */
package com.prirenix.mobile.ticketdada.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OpenSansLightItalicTextView extends TextView {

	public OpenSansLightItalicTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OpenSansLightItalicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OpenSansLightItalicTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * The asset name is resolved on every construction; when loading throws, the stack trace is
	 * printed and the view falls back to its default typeface.
	 */
	public void init() {
		try {
			Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
					"OpenSans-LightItalic.ttf");
			setTypeface(tf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
