/*
 * Serializable holder for the settings of one booking session (a maximum booking value, fees,
 * advance-token flag and notes, a full-screen URL, a box-office flag) plus the list of
 * BookingClassVO entries. The list starts empty; the other fields stay null until set.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class BookingClassesVO implements Serializable{
	
	/**
	 * Held as a String, so numeric use needs parsing by the caller.
	 */
	String maxBooking;
	String bookingFees;
	/**
	 * Boolean wrappers here stay null until set, and unboxing one before then throws
	 * NullPointerException.
	 */
	Boolean isAdvanceToken;
	String advanceTokenNotes;
	/**
	 * Starts empty instead of null; the getter returns this same list, so items a caller adds
	 * change this object, and setBookingClassesArr replaces the reference.
	 */
	ArrayList<BookingClassVO> bookingClassesArr = new ArrayList<BookingClassVO>();
	String full_screen_URL;
	Boolean isBoxOffice;
	
	public String getMaxBooking() {
		return maxBooking;
	}

	public void setMaxBooking(String maxBooking) {
		this.maxBooking = maxBooking;
	}

	public String getBookingFees() {
		return bookingFees;
	}

	public void setBookingFees(String bookingFees) {
		this.bookingFees = bookingFees;
	}

	public Boolean getIsAdvanceToken() {
		return isAdvanceToken;
	}

	public void setIsAdvanceToken(Boolean isAdvanceToken) {
		this.isAdvanceToken = isAdvanceToken;
	}

	public String getAdvanceTokenNotes() {
		return advanceTokenNotes;
	}

	public void setAdvanceTokenNotes(String advanceTokenNotes) {
		this.advanceTokenNotes = advanceTokenNotes;
	}

	public ArrayList<BookingClassVO> getBookingClassesArr() {
		return bookingClassesArr;
	}
	
	public void setBookingClassesArr(ArrayList<BookingClassVO> bookingClassesArr) {
		this.bookingClassesArr = bookingClassesArr;
	}
	
	public String getFull_screen_URL() {
		return full_screen_URL;
	}

	public void setFull_screen_URL(String full_screen_URL) {
		this.full_screen_URL = full_screen_URL;
	}
	
	public Boolean getIsBoxOffice() {
		return isBoxOffice;
	}

	public void setIsBoxOffice(Boolean isBoxOffice) {
		this.isBoxOffice = isBoxOffice;
	}

}
