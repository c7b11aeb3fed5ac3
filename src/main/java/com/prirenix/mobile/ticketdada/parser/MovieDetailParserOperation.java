/*
 * Parses a movie's show listing into a tree of theaters, each holding show dates, each holding
 * show times, all kept in the static theatersArr. The nesting is rebuilt from document order. A
 * showDate is attached to the most recently added theater, and a showTime to that theater's latest
 * show date, so the XML must list each child after its parent. A new handler replaces theatersArr
 * with an empty list.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.ShowTimeVO;
import com.prirenix.mobile.ticketdada.model.TheaterShowDateVO;
import com.prirenix.mobile.ticketdada.model.TheaterVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MovieDetailParserOperation extends BaseParseOperation{

	public static ArrayList<TheaterVO> theatersArr;
	
	public MovieDetailParserOperation() {
		super();
		theatersArr = new ArrayList<TheaterVO>();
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
		} else if(currentElement.equals("theater")){
			TheaterVO tVO = new TheaterVO();
			
			// Integer.parseInt throws NumberFormatException if the id attribute is missing (null)
			// or is not a whole number, and that aborts the parse.
			tVO.setTheaterId(Integer.parseInt(attributes.getValue("id")));
			tVO.setName(attributes.getValue("name"));
			
			theatersArr.add(tVO);
		}
		
		if(currentElement.equals("showDate")){
			
			// With no theater parsed yet, this is get(-1) and throws IndexOutOfBoundsException.
			TheaterVO tVORef = theatersArr.get(theatersArr.size()-1);
			
			TheaterShowDateVO tsdVO = new TheaterShowDateVO();
			
			tsdVO.setDateId(Integer.parseInt(attributes.getValue("id")));
			tsdVO.setShowDate(attributes.getValue("Date"));
			
			tVORef.showDatesArr.add(tsdVO);
			
		}
		
		if(currentElement.equals("showTime")){
			TheaterVO tVORef = theatersArr.get(theatersArr.size()-1);
			
			ShowTimeVO stVO = new ShowTimeVO();
			// Each show time copies its theater's id and name, so it can be used without walking
			// back up the tree.
			stVO.setTheaterId(tVORef.getTheaterId());
			stVO.setTheaterName(tVORef.getName());
			stVO.setShowId(Integer.parseInt(attributes.getValue("id")));
			stVO.setAvailable(Integer.parseInt(attributes.getValue("available")));
			stVO.setShowTime(attributes.getValue("time"));
			stVO.setType(attributes.getValue("type"));
			// parseBoolean yields true only for "true" in any letter case; a missing attribute
			// gives false.
			stVO.setEnable(Boolean.parseBoolean(attributes.getValue("enable")));

			TheaterShowDateVO tsdRefVO = tVORef.showDatesArr.get(tVORef.showDatesArr.size()-1);
			tsdRefVO.getShowTimesArr().add(stVO);
		}
	}
	
}
