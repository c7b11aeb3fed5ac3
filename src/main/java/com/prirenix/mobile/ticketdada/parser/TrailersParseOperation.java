package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.TrailerVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TrailersParseOperation extends BaseParseOperation {

	public static ArrayList<TrailerVO> trailersArr;

	public TrailersParseOperation() {
		super();
		trailersArr = new ArrayList<TrailerVO>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		currentElement = localName;

		if(currentElement.equals("result")){
			status = attributes.getValue("status");
			msg = attributes.getValue("errormessage");
		} else if(currentElement.equals("error")){
			msg = attributes.getValue("errormessage");
		} else if(currentElement.equals("trailer")){
			trailersArr.add(new TrailerVO(attributes.getValue("id"), attributes.getValue("name"),
					attributes.getValue("playURL"), attributes.getValue("duration"), null, null));
		}
	}
}
