/*
 * Keeps one lazily created, lock-guarded instance that holds the location list and looks up a
 * location's name by its id.
 */
package com.prirenix.mobile.ticketdada.singleton;

import com.prirenix.mobile.ticketdada.model.LocationVO;

import java.util.ArrayList;

public class TicketDadaSingleton {

	private static TicketDadaSingleton instance = null;
	public ArrayList<LocationVO> locationsArr;
	
	
	public ArrayList<LocationVO> getLocationsArr() {
		return locationsArr;
	}

	public void setLocationsArr(ArrayList<LocationVO> locationsArr) {
		this.locationsArr = locationsArr;
	}

	private TicketDadaSingleton() {
		
	}

	public static synchronized TicketDadaSingleton getInstance() {

		if (instance == null)
			instance = new TicketDadaSingleton();

		return instance;
	}
	
	/**
	 * Returns the first matching entry's name, or null if none matches; setLocationsArr must run
	 * beforehand, since the loop iterates the list directly.
	 */
	public String getLocationNameFromLocId(String locId){
		String locName = null;
		for(LocationVO lvo : locationsArr){
			if(lvo.getLocId().equals(locId)){
				locName = lvo.getLocName();
				break;
			}
		}
		return locName;
	}

	


}
