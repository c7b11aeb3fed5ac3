/*
 * One city: when it is picked, LocationsVC saves locId as "userLocation" and locName as
 * "userLocationName".
 */
package com.prirenix.mobile.ticketdada.model;

public class LocationVO{

	String locId;
	String locName;

	public String getLocId() {
		return locId;
	}

	public void setLocId(String locId) {
		this.locId = locId;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}
}
