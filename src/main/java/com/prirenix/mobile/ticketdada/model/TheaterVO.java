/*
 * Serializable record of one theater: its id, name, address, city, phone and layout URL, integer
 * coordinates, an advance-token flag with notes, and two public lists of show dates and booking
 * classes that both start empty. TheaterParseOperation sets the id and the five text fields from
 * XML, and the remaining fields stay null until their setters are called.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class TheaterVO implements Serializable{

	Integer theaterId;
	String name;
	String address;
	String city;
	String phone;
	String layouturl;
	/**
	 * The coordinates are whole numbers and have only setters here, so they can be written through
	 * this class but not read back.
	 */
	Integer latitude;
	Integer longitude;
	Boolean isAdvToken;
	String advTokenNotes;
	public ArrayList<TheaterShowDateVO> showDatesArr = new ArrayList<TheaterShowDateVO>();
	public ArrayList<BookingClassVO> classArr = new ArrayList<BookingClassVO>();

	/**
	 * Returns null until setTheaterId has been called; the setter takes a primitive int that is
	 * boxed into this field.
	 */
	public Integer getTheaterId() {
		return theaterId;
	}

	public void setTheaterId(int theaterId) {
		this.theaterId = theaterId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLayouturl() {
		return layouturl;
	}

	public void setLayouturl(String layouturl) {
		this.layouturl = layouturl;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns the boxed flag, which is null until setIsAdvToken is called; unboxing that null into
	 * a boolean throws NullPointerException.
	 */
	public Boolean getIsAdvToken() {
		return isAdvToken;
	}

	public void setIsAdvToken(boolean isAdvToken) {
		this.isAdvToken = isAdvToken;
	}

	public String getAdvTokenNotes() {
		return advTokenNotes;
	}

	public void setAdvTokenNotes(String advTokenNotes) {
		this.advTokenNotes = advTokenNotes;
	}
}
