/*
 * Mutable holder for one phone number string, null until setNumber is called.
 */
package com.prirenix.mobile.ticketdada.model;

public class PhoneVO {
	String number;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	
	
}
