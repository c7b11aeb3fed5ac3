/*
 * Collects each idproof element's name attribute into a static list of IDProofVO, after the
 * inherited status handling.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.IDProofVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IDproofParseOperation extends CommonStatusParseOperation {

	public static ArrayList<IDProofVO> idproofArr;

	public IDproofParseOperation() {
		super();
		// The list is static, so constructing a new parser discards everything that a previous
		// parser gathered.
		idproofArr = new ArrayList<IDProofVO>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(currentElement.equals("idproof")){
			IDProofVO pVO = new IDProofVO();
			pVO.setProofName(attributes.getValue("name"));
			idproofArr.add(pVO);
		}
	}
}
