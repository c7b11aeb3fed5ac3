/*
 * Plain holder for one row's phone number TextView.
 */
package com.prirenix.mobile.ticketdada.custom.adapter;

import android.widget.TextView;

class PhoneChildHolder {
	TextView phNumber;
}
