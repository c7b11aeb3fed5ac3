/*
 * Serializable seat class holding an id, a name, a cost as text, a row count and its rows. rowsArr
 * starts empty, and getRowsArr returns the field itself, so rows are added through that reference.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class BookingClassVO implements Serializable{

	Integer classId;
	String name;
	String cost;
	Integer noOfRows;
	ArrayList<BookingRowVO> rowsArr = new ArrayList<BookingRowVO>();

	/**
	 * Returns null until setClassId is called; the setter's int is boxed into the Integer field.
	 */
	public Integer getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setNoOfRows(int noOfRows) {
		this.noOfRows = noOfRows;
	}

	public ArrayList<BookingRowVO> getRowsArr() {
		return rowsArr;
	}
}
