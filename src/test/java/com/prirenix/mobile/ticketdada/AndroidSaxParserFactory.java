package com.prirenix.mobile.ticketdada;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's part: Android's default SAX parser reports element local names, which the app's
 * parsers match; the JDK's does so only when namespace-aware. Installed as the JVM's
 * SAXParserFactory for runs under Robolectric.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {

	private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

	public AndroidSaxParserFactory() {
		// Without namespace awareness the JDK parser does not report local names, so the app's
		// parsers, which match on them, would see no elements.
		jdk.setNamespaceAware(true);
	}

	public static void install() {
		// Affects only SAXParserFactory lookups made after this call. The lookup builds the class
		// through its public no-argument constructor, so that constructor must stay.
		System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jdk.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		// Features go to the wrapped factory so that the parsers it makes carry them.
		jdk.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jdk.getFeature(name);
	}
}
