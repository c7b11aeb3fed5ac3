/*
 * Holds a state's name together with a public list of phone entries that starts empty and is
 * filled by callers directly.
 */
package com.prirenix.mobile.ticketdada.model;

import java.util.ArrayList;

public class StateVO{

	String stateName;
	public ArrayList<PhoneVO> phonenumArr = new ArrayList<PhoneVO>();

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
}
