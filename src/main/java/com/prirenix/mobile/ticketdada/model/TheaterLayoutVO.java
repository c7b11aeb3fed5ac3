/*
 * Carries one theater's booking terms together with a single seat class and a single row of its
 * layout in one flat, serializable object. All values are boxed, so a field that was never set
 * reads as null, and unboxing it to a primitive throws NullPointerException. The full constructor
 * is the only method here that sets classId, className, classCost and noOfRows. They have no
 * getters or setters, so other code can reach them only as package-private fields from the same
 * package.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;

public class TheaterLayoutVO implements Serializable{
	
	Integer maxBooking;
	Integer bookingFees;
	Boolean isAdvToken;
	String advTokenNotes;
	
	Integer classId;
	String className;
	Integer classCost;
	
	/**
	 * Each object holds one rowLetter, so describing several rows takes several instances.
	 */
	Integer noOfRows;
	String rowLetter;
	Integer rowNoOfSeats;
	Integer rowAvailable;
	String rowSeats;
	Boolean rowIsGangway;
	String rowGangwaySeats;

	/**
	 * Leaves every field null; callers fill the exposed fields through the setters.
	 */
	public TheaterLayoutVO(){
		
	}
	
	public TheaterLayoutVO(Integer maxBooking, Integer bookingFees,
			Boolean isAdvToken, String advTokenNotes, Integer classId,
			String className, Integer classCost, Integer noOfRows,
			String rowLetter, Integer rowNoOfSeats, Integer rowAvailable,
			String rowSeats, Boolean rowIsGangway, String rowGangwaySeats) {
		super();
		this.maxBooking = maxBooking;
		this.bookingFees = bookingFees;
		this.isAdvToken = isAdvToken;
		this.advTokenNotes = advTokenNotes;
		this.classId = classId;
		this.className = className;
		this.classCost = classCost;
		this.noOfRows = noOfRows;
		this.rowLetter = rowLetter;
		this.rowNoOfSeats = rowNoOfSeats;
		this.rowAvailable = rowAvailable;
		this.rowSeats = rowSeats;
		this.rowIsGangway = rowIsGangway;
		this.rowGangwaySeats = rowGangwaySeats;
	}

	public Integer getMaxBooking() {
		return maxBooking;
	}

	public void setMaxBooking(Integer maxBooking) {
		this.maxBooking = maxBooking;
	}

	public Integer getBookingFees() {
		return bookingFees;
	}

	public void setBookingFees(Integer bookingFees) {
		this.bookingFees = bookingFees;
	}
	
	public Boolean getIsAdvToken() {
		return isAdvToken;
	}
	
	public void setIsAdvToken(Boolean isAdvToken) {
		this.isAdvToken = isAdvToken;
	}
	
	public String getAdvTokenNotes() {
		return advTokenNotes;
	}
	
	public void setAdvTokenNotes(String advTokenNotes) {
		this.advTokenNotes = advTokenNotes;
	}
	
	public String getRowLetter() {
		return rowLetter;
	}
	
	public void setRowLetter(String rowLetter) {
		this.rowLetter = rowLetter;
	}
	
	public Integer getRowNoOfSeats() {
		return rowNoOfSeats;
	}
	
	public void setRowNoOfSeats(Integer rowNoOfSeats) {
		this.rowNoOfSeats = rowNoOfSeats;
	}
	
	public Integer getRowAvailable() {
		return rowAvailable;
	}
	
	public void setRowAvailable(Integer rowAvailable) {
		this.rowAvailable = rowAvailable;
	}
	
	public String getRowSeats() {
		return rowSeats;
	}
	
	public void setRowSeats(String rowSeats) {
		this.rowSeats = rowSeats;
	}

	public Boolean getRowIsGangway() {
		return rowIsGangway;
	}

	public void setRowIsGangway(Boolean rowIsGangway) {
		this.rowIsGangway = rowIsGangway;
	}

	public String getRowGangwaySeats() {
		return rowGangwaySeats;
	}

	public void setRowGangwaySeats(String rowGangwaySeats) {
		this.rowGangwaySeats = rowGangwaySeats;
	}
	
}
