/*
 * Collects location elements into a static list of LocationVO, each holding its id and name as
 * text, after the inherited status handling; every new parser replaces that list with an empty
 * one.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.LocationVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LocationParseOperation extends CommonStatusParseOperation {

	public static ArrayList<LocationVO> locationsArr;

	public LocationParseOperation() {
		super();
		locationsArr = new ArrayList<LocationVO>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Ids are stored as strings, so a missing id attribute becomes null instead of raising an
		// error.
		if(currentElement.equals("location")){
			LocationVO lVO = new LocationVO();
			lVO.setLocId(attributes.getValue("id"));
			lVO.setLocName(attributes.getValue("name"));
			locationsArr.add(lVO);
		}
	}
}
