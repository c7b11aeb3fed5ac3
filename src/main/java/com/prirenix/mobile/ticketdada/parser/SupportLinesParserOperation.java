/*
 * Turns each subject element's message attribute into a SupportVO and adds it to a static list,
 * after the inherited status handling.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.SupportVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SupportLinesParserOperation extends CommonStatusParseOperation {

	public static ArrayList<SupportVO> sublinesArr;

	public SupportLinesParserOperation() {
		super();
		// The list is static, so starting another parse with a new parser drops the earlier
		// results.
		sublinesArr = new ArrayList<SupportVO>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(currentElement.equals("subject")){
			SupportVO sVO = new SupportVO();
			sVO.setMessage(attributes.getValue("message"));
			sublinesArr.add(sVO);
		}
	}
}
