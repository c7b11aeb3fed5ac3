package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.SupportVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SupportLinesParserOperation extends BaseParseOperation {

	public static ArrayList<SupportVO> sublinesArr;

	public SupportLinesParserOperation() {
		super();
		sublinesArr = new ArrayList<SupportVO>();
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
		} else if(currentElement.equals("subject")){
			SupportVO sVO = new SupportVO();
			sVO.setMessage(attributes.getValue("message"));
			sublinesArr.add(sVO);
		}
	}
}
