/*
 * Serializable description of one seat row: its name, seat counts, gangway seat count and the
 * SeatVO list, with a reference back to its BookingClassVO. SeatVO keeps a reference to its row as
 * well, so rows and seats refer to each other.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class BookingRowVO implements Serializable {

	BookingClassVO bookingClassVO;
	String rowName;
	/**
	 * The three counts are Integer wrappers, null until set, and nothing here keeps them
	 * consistent with the size of seatsArr.
	 */
	Integer noOfSeats;
	Integer availableSeats;
	Integer noOfGangWaySeats;
	/**
	 * Starts empty; the getter returns this same list, so a caller's additions change the row
	 * directly.
	 */
	ArrayList<SeatVO> seatsArr = new ArrayList<SeatVO>();
	
	public BookingClassVO getBookingClassVO() {
		return bookingClassVO;
	}
	
	public void setBookingClassVO(BookingClassVO bookingClassVO) {
		this.bookingClassVO = bookingClassVO;
	}
	
	public String getRowName() {
		return rowName;
	}
	
	public void setRowName(String rowName) {
		this.rowName = rowName;
	}
	
	public Integer getNoOfSeats() {
		return noOfSeats;
	}
	
	public void setNoOfSeats(Integer noOfSeats) {
		this.noOfSeats = noOfSeats;
	}
	
	public Integer getAvailableSeats() {
		return availableSeats;
	}
	
	public void setAvailableSeats(Integer availableSeats) {
		this.availableSeats = availableSeats;
	}
	
	public ArrayList<SeatVO> getSeatsArr() {
		return seatsArr;
	}
	
	public void setSeatsArr(ArrayList<SeatVO> seatsArr) {
		this.seatsArr = seatsArr;
	}

	public Integer getNoOfGangWaySeats() {
		return noOfGangWaySeats;
	}

	public void setNoOfGangWaySeats(Integer noOfGangWaySeats) {
		this.noOfGangWaySeats = noOfGangWaySeats;
	}
}
