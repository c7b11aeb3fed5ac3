/*
 * Serializable record of one booking, holding the same ten values as a booked_history row.
 * TicketDadaLocalDB builds it from cursor columns in table order and reads it back through the
 * getters when inserting.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BookedHistory implements Serializable {
	/**
	 * Local primary key; insertBookedHistory never writes it, so an object built only for
	 * insertion can leave it null.
	 */
	Integer bookedIdLocal;
	String bookedIdServer;
	String userIdServer;
	String movie;
	String theater;
	String area;
	/**
	 * Filled from the constructor's dateTime argument and stored in the bdatetime column.
	 */
	String showdate;
	String seats;
	String status;
	/**
	 * Filled from the constructor's bookeddate argument and stored in the bookeddate column.
	 */
	String bookedtime;
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public BookedHistory() {}
	
	/**
	 * Parameter order matches the booked_history column order, which the database reader relies on
	 * when it passes cursor values by position.
	 */
	public BookedHistory(Integer bookedIdLocal, String bookedIdServer, String userIdServer, 
			String movie, String theater, String area, String dateTime, String seats, String status, String bookeddate) {
		super();
		this.bookedIdLocal = bookedIdLocal;
		this.bookedIdServer = bookedIdServer;
		this.userIdServer = userIdServer;
		this.movie = movie;
		this.theater = theater;
		this.area = area;
		this.showdate = dateTime;
		this.seats = seats;
		this.status = status;
		this.bookedtime = bookeddate;
	}
	
	public Integer getBookedIdLocal() {
		return bookedIdLocal;
	}
	public void setBookedIdLocal(Integer bookedIdLocal) {
		this.bookedIdLocal = bookedIdLocal;
	}
	public String getBookedIdServer() {
		return bookedIdServer;
	}
	public void setBookedIdServer(String bookedIdServer) {
		this.bookedIdServer = bookedIdServer;
	}
	public String getUserIdServer() {
		return userIdServer;
	}
	public void setUserIdServer(String userIdServer) {
		this.userIdServer = userIdServer;
	}
	public String getMovie() {
		return movie;
	}
	public void setMovie(String movie) {
		this.movie = movie;
	}
	public String getTheater() {
		return theater;
	}
	public void setTheater(String theater) {
		this.theater = theater;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getSeats() {
		return seats;
	}
	public void setSeats(String seats) {
		this.seats = seats;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getShowdate() {
		return showdate;
	}
	public void setShowdate(String showdate) {
		this.showdate = showdate;
	}
	public String getBookedtime() {
		return bookedtime;
	}
	public void setBookedtime(String bookedtime) {
		this.bookedtime = bookedtime;
	}
}
