/*
 * Builds a TheaterVO for each Theater element, matched with its capital T exactly, and copies id,
 * name, address, city, phone and layout URL into a static list that each new parser starts empty.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.TheaterVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TheaterParseOperation extends CommonStatusParseOperation {

	public static ArrayList<TheaterVO> theatersArr;

	public TheaterParseOperation() {
		super();
		theatersArr = new ArrayList<TheaterVO>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(currentElement.equals("Theater")){
			TheaterVO tVO = new TheaterVO();
			// Integer.parseInt throws NumberFormatException on a missing or non-numeric id, for
			// example id="12a"; the exception propagates out of this SAX callback and ends the
			// parse.
			tVO.setTheaterId(Integer.parseInt(attributes.getValue("id")));
			tVO.setName(attributes.getValue("name"));
			tVO.setAddress(attributes.getValue("address"));
			tVO.setCity(attributes.getValue("city"));
			tVO.setPhone(attributes.getValue("phone"));
			tVO.setLayouturl(attributes.getValue("layouturl"));
			theatersArr.add(tVO);
		}
	}
}
