/*
 * Parses show details into the static outputArr of theaters. Each Theater element adds a TheaterVO
 * built from its attributes, and a Classes element sets the advance-token flag and notes on the
 * latest theater. Each Class element appends a BookingClassVO to that theater's class list.
 * Element names here are capitalised and compared case-sensitively, unlike the lower-case theater
 * used by the movie-detail handler. A new handler resets outputArr.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.BookingClassVO;
import com.prirenix.mobile.ticketdada.model.TheaterVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ShowDetailsParserOperation extends BaseParseOperation{

	public static ArrayList<TheaterVO> outputArr;

	public ShowDetailsParserOperation() {
		super();
		outputArr = new ArrayList<TheaterVO>();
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
		if(currentElement.equals("Theater")){
			
			TheaterVO tVO = new TheaterVO();
			
			tVO.setTheaterId(Integer.parseInt(attributes.getValue("id")));
			tVO.setName(attributes.getValue("name"));
			tVO.setAddress(attributes.getValue("address"));
			tVO.setCity(attributes.getValue("city"));
			tVO.setPhone(attributes.getValue("phone"));
			tVO.setLayouturl(attributes.getValue("layouturl"));
			
			outputArr.add(tVO);
		}
		
		if(currentElement.equals("Classes")){

			// Classes and Class attach to the last theater added; before any Theater element this
			// is get(-1) and throws IndexOutOfBoundsException.
			TheaterVO TVORef =  outputArr.get(outputArr.size()-1);
				
			// parseBoolean gives false unless the value is "true" in some letter case, which
			// includes the case where the attribute is missing.
			TVORef.setIsAdvToken(Boolean.parseBoolean(attributes.getValue("isAdvToken")));
			TVORef.setAdvTokenNotes(attributes.getValue("advTokenNotes"));
			
		}
		
		if(currentElement.equals("Class")){
			TheaterVO tVORef =  outputArr.get(outputArr.size()-1);

			BookingClassVO bClassVO = new BookingClassVO();
			bClassVO.setClassId(Integer.parseInt(attributes.getValue("id")));
			bClassVO.setName(attributes.getValue("name"));
			// cost is stored as the raw attribute string, with no numeric check.
			bClassVO.setCost(attributes.getValue("cost"));
			
			tVORef.classArr.add(bClassVO);
		}
	}	
	
}
