/*
 * Wraps one support message string; toString returns that message as is, or null while it is
 * unset.
 */
package com.prirenix.mobile.ticketdada.model;

public class SupportVO{

	String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
