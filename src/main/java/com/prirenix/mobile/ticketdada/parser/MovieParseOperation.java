/*
 * Turns a movie list response into a flat static list of MovieVO, one per movie element, reading
 * every value from that element's attributes. Result and error elements set the shared status and
 * msg, as in the other handlers. Constructing a handler resets moviesArr, so the list must be read
 * before the next parse starts.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.MovieVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MovieParseOperation extends BaseParseOperation {

	public static ArrayList<MovieVO> moviesArr;

	public MovieParseOperation() {
		super();
		moviesArr = new ArrayList<MovieVO>();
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
		
		elementOn = false;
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
		
		elementOn = true;
		currentElement = localName;
		
		if(currentElement.equals("result")){
			status = attributes.getValue("status");
			msg = attributes.getValue("errormessage");
		}
		
		if(currentElement.equals("error")){
			msg = attributes.getValue("errormessage");
		} 
		
		if(currentElement.equals("movie")){
			MovieVO mVO = new MovieVO();
			// A missing or non-numeric id makes parseInt throw NumberFormatException, which ends
			// the parse.
			mVO.setMovieId(Integer.parseInt(attributes.getValue("id")));
			mVO.setName(attributes.getValue("name"));
			mVO.setRdate(attributes.getValue("rdate"));
			mVO.setThumbURL(attributes.getValue("thumbURL"));
			mVO.setCasting(attributes.getValue("casting"));
			mVO.setDirection(attributes.getValue("direction"));
			mVO.setProduction(attributes.getValue("production"));
			mVO.setMusic(attributes.getValue("music"));
			// Boolean.valueOf maps "true" in any letter case to true, and anything else, including
			// a missing attribute, to false.
			mVO.setHasReviews(Boolean.valueOf(attributes.getValue("hasReviews")));
			// Attribute names are matched exactly, so Language, Censor and Duration must be
			// capitalised in the XML while the others are lower case; a mismatch leaves the field
			// null.
			mVO.setLanguage(attributes.getValue("Language"));
			mVO.setCensor(attributes.getValue("Censor"));
			mVO.setMovieDuration(attributes.getValue("Duration"));
			
			moviesArr.add(mVO);
		}
		
	}
}
