/*
 * Gathers a movie's extra details from XML: each trailer element becomes a TrailerVO with id,
 * name, play URL and duration, and the movie element's desc attribute fills a static description.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.TrailerVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MovieMoreInfoParserOperation extends CommonStatusParseOperation {

	public static String movieDesc;
	public static ArrayList<TrailerVO> trailerArr;

	public MovieMoreInfoParserOperation() {
		super();
		// Only the trailer list is reset here; movieDesc keeps its previous value until a movie
		// element is parsed.
		trailerArr = new ArrayList<TrailerVO>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(currentElement.equals("trailer")){
			// The last two constructor arguments are passed as null.
			trailerArr.add(new TrailerVO(attributes.getValue("id"), attributes.getValue("name"),
					attributes.getValue("playURL"), attributes.getValue("duration"), null, null));
		} else if(currentElement.equals("movie")){
			movieDesc = attributes.getValue("desc");
		}
	}
}
