/*
 * SAX handler base that records the service's common reply attributes as each element opens:
 * status and error text from result, error text from error, hold codes from hold, and booking id
 * and status from booking. Subclasses call this first and then test currentElement for their own
 * elements.
 */
package com.prirenix.mobile.ticketdada.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CommonStatusParseOperation extends BaseParseOperation{

	/**
	 * These two fields are static, so the last booking parsed stays visible to every instance
	 * until another booking element overwrites it.
	 */
	public static String bookingId;
	public static String bookingStatus;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		currentElement = localName;

		// An error element replaces only msg, so whatever status a result element set earlier is
		// kept.
		if(currentElement.equals("result")){
			status = attributes.getValue("status");
			msg = attributes.getValue("errormessage");
		} else if(currentElement.equals("error")){
			msg = attributes.getValue("errormessage");
		} else if(currentElement.equals("hold")){
			randomCode = attributes.getValue("randomCode");
			transId = attributes.getValue("transId");
		} else if(currentElement.equals("booking")){
			bookingId = attributes.getValue("id");
			bookingStatus = attributes.getValue("status");
		}
	}
}
