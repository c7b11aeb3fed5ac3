/*
 * Serializable record for one show date of a theater: an id, the date text, and a show-time list
 * that starts empty and is filled through getShowTimesArr.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class TheaterShowDateVO implements Serializable{

	Integer dateId;
	String showDate;
	ArrayList<ShowTimeVO> showTimesArr = new ArrayList<ShowTimeVO>();

	public void setDateId(int dateId) {
		this.dateId = dateId;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public ArrayList<ShowTimeVO> getShowTimesArr() {
		return showTimesArr;
	}
}
