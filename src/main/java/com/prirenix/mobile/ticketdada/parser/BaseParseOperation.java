/*
 * Base SAX handler; its static status, msg, randomCode, transId and errorCode are shared by all
 * handlers, so each parse overwrites the last one's values.
 */
package com.prirenix.mobile.ticketdada.parser;

import org.xml.sax.helpers.DefaultHandler;

public class BaseParseOperation extends DefaultHandler{

	String currentElement;
	String currentElementCharacters;
	public static String status;
	public static String msg;
	Boolean elementOn = false;
	StringBuffer sb;
	public static String randomCode;
	public static String transId;
	public static String errorCode;
	
}
