/*
 * Handles a login response as SAX events. Result and error elements set status and msg, a User
 * element becomes the static loggedInUser, and each bookinghistory element is appended to the
 * static bookedHistoryArr, tagged with that user's server id. Callers read the results from the
 * static fields after parsing. Constructing a new handler empties the history list but keeps
 * loggedInUser from any earlier parse.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.BookedHistory;
import com.prirenix.mobile.ticketdada.model.UserVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class LoginParserOperation extends CommonStatusParseOperation{

	public static UserVO loggedInUser;
	public static ArrayList<BookedHistory> bookedHistoryArr;
	
	public LoginParserOperation() {
		super();
		// Each handler starts a fresh list, so read bookedHistoryArr before creating another
		// handler.
		bookedHistoryArr = new ArrayList<BookedHistory>();
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Matching uses localName, which SAX fills in only when the parser is namespace-aware;
		// element names are compared case-sensitively.
		currentElement = localName;
		
		if(currentElement.equals("result")){
			status = attributes.getValue("status");
			// On a result element, msg also comes from its errormessage attribute; an error
			// element updates msg but leaves status unchanged.
			msg = attributes.getValue("errormessage");
		} else if(currentElement.equals("error")){
			msg = attributes.getValue("errormessage");
		}
		
		if(currentElement.equals("User")){
			loggedInUser = new UserVO();
			loggedInUser.setUserIdServer(attributes.getValue("id"));
			loggedInUser.setUserName(attributes.getValue("name"));
			loggedInUser.setEmail(attributes.getValue("email"));
			loggedInUser.setPhone(attributes.getValue("phone"));
			loggedInUser.setCity(attributes.getValue("city"));
			loggedInUser.setIdproof(attributes.getValue("idproof"));
			loggedInUser.setIdproofno(attributes.getValue("idproofno"));
		}
		
		if(currentElement.equals("bookinghistory")){
			BookedHistory bookedHistory = new BookedHistory();
			bookedHistory.setBookedIdServer(attributes.getValue("id"));
			// Requires a User element to appear before any bookinghistory element. If none has
			// been parsed yet on a first login, loggedInUser is null and this throws
			// NullPointerException.
			bookedHistory.setUserIdServer(loggedInUser.getUserIdServer());
			bookedHistory.setMovie(attributes.getValue("movie"));
			bookedHistory.setTheater(attributes.getValue("theater"));
			bookedHistory.setArea(attributes.getValue("area"));
			bookedHistory.setBookedtime(attributes.getValue("bookedtime"));
			bookedHistory.setShowdate(attributes.getValue("showdate"));
			bookedHistory.setSeats(attributes.getValue("seats"));
			bookedHistory.setStatus(attributes.getValue("status"));
			bookedHistoryArr.add(bookedHistory);
		}
		
	}
	
}
