/*
 * Collects every trailer element into a static TrailerVO list holding id, name, play URL and
 * duration, after the inherited status handling; a new parser resets the list.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.TrailerVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TrailersParseOperation extends CommonStatusParseOperation {

	public static ArrayList<TrailerVO> trailersArr;

	public TrailersParseOperation() {
		super();
		trailersArr = new ArrayList<TrailerVO>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(currentElement.equals("trailer")){
			// Uses the same attribute mapping as MovieMoreInfoParserOperation, with the two
			// trailing fields left null.
			trailersArr.add(new TrailerVO(attributes.getValue("id"), attributes.getValue("name"),
					attributes.getValue("playURL"), attributes.getValue("duration"), null, null));
		}
	}
}
