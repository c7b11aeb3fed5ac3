/*
 * Serializable seat within a BookingRowVO: its number, its SeatStatus, gangway markers, a
 * box-office seat id and an online flag, with a reference back to its row.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SeatVO implements Serializable{
	
	/**
	 * Four possible seat states; a new SeatVO has no status, so getStatus returns null until
	 * setStatus is called.
	 */
	public enum SeatStatus{
		AVAILABLE,
		NOT_AVAILABLE,
		RESERVED,
		DISABLED,
	}
	
	
	String seatNumber;
	SeatStatus status;
	/**
	 * Back reference to the owning row, whose seatsArr can hold this seat in turn, so the two
	 * objects refer to each other.
	 */
	BookingRowVO bookingRowVO;
	/**
	 * isNextGangWay, gangWayCount and isGangwaySeat are independent wrappers, null until set, and
	 * nothing here keeps them consistent with one another.
	 */
	Boolean isNextGangWay;
	Integer gangWayCount;
	Boolean isGangwaySeat;
	String boxOfficeSeatId;
	
	/**
	 * Null until setIsOnline is called, so unboxing it earlier throws NullPointerException.
	 */
	Boolean isOnline;
	
	public Boolean getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(Boolean isOnline) {
		this.isOnline = isOnline;
	}

	public Boolean getIsGangwaySeat() {
		return isGangwaySeat;
	}
	
	public void setIsGangwaySeat(Boolean isGangwaySeat) {
		this.isGangwaySeat = isGangwaySeat;
	}
	
	public BookingRowVO getBookingRowVO() {
		return bookingRowVO;
	}
	
	public void setBookingRowVO(BookingRowVO bookingRowVO) {
		this.bookingRowVO = bookingRowVO;
	}
	
	public String getSeatNumber() {
		return seatNumber;
	}
	
	public void setSeatNumber(String seatNumber) {
		this.seatNumber = seatNumber;
	}
	
	public SeatStatus getStatus() {
		return status;
	}
	
	public void setStatus(SeatStatus status) {
		this.status = status;
	}

	public Boolean getIsNextGangWay() {
		return isNextGangWay;
	}

	public void setIsNextGangWay(Boolean isNextGangWay) {
		this.isNextGangWay = isNextGangWay;
	}

	public Integer getGangWayCount() {
		return gangWayCount;
	}

	public void setGangWayCount(Integer gangWayCount) {
		this.gangWayCount = gangWayCount;
	}

	public String getBoxOfficeSeatId() {
		return boxOfficeSeatId;
	}

	public void setBoxOfficeSeatId(String boxOfficeSeatId) {
		this.boxOfficeSeatId = boxOfficeSeatId;
	}
	
}
