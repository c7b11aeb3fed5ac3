/*
 * Parses a list of states into the static stateArr; each state element becomes a StateVO whose
 * phone list is split from its numbers attribute. Character data is also collected into the
 * inherited buffer sb. startElement replaces sb with a new buffer, so it holds only the text since
 * the most recent start tag. Result and error elements set the shared status and msg.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.PhoneVO;
import com.prirenix.mobile.ticketdada.model.StateVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PhonesListParseOperation extends BaseParseOperation{

	public static ArrayList<StateVO> stateArr;
	
	StateVO sVO;
	
	public PhonesListParseOperation() {
		super();
		stateArr = new ArrayList<StateVO>(); 
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Every branch appends the character unchanged, so sb receives the text exactly as
		// delivered, including quotes, backslashes and whitespace.
		for (int i = start; i < start + length; i++) {
			switch (ch[i]) {
			case '\\':
				sb.append(ch[i]);
				break;
			case '"':
				sb.append(ch[i]);
				break;
			case '\n':
				sb.append(ch[i]);
				break;
			case '\r':
				sb.append(ch[i]);
				break;
			case '\t':
				sb.append(ch[i]);
				break;

			default:
				sb.append(ch[i]);
				break;
			}
		}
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
		
		sb = new StringBuffer();

		elementOn = true;
		currentElement = localName;
		
		if(currentElement.equals("result")){
			status = attributes.getValue("status");
			msg = attributes.getValue("errormessage");
		}
		
		if(currentElement.equals("error")){
			msg = attributes.getValue("errormessage");
		} 
		
		if(currentElement.equals("state")){
			sVO = new StateVO();
			sVO.setStateName(attributes.getValue("name"));

			// comma-separated list of phone numbers for this state
			String numbers = attributes.getValue("numbers");
			
			// split(",") does not trim: "111, 222" gives "111" and " 222". Trailing empty pieces
			// are dropped, so "111," gives one entry. A missing attribute makes numbers null, and
			// split then throws NullPointerException.
			for (String string : numbers.split(",")) {
				PhoneVO pVo = new PhoneVO();
				pVo.setNumber(string);
				sVO.phonenumArr.add(pVo);
			}
			
			stateArr.add(sVO);
			
		}

	}	
	
}
