/*
 * Parses a movie list with an XML pull parser instead of SAX, doing all the work inside the
 * constructor. It sets up a namespace-aware parser on the stream as UTF-8, then steps through the
 * events and hands each one to parseTag. parseTag adds a MovieVO to the instance list movieArr for
 * every movie start tag. Unlike the SAX handlers, the results live on the object rather than in
 * static fields, and the tag name is matched ignoring case.
 */
package com.prirenix.mobile.ticketdada.parser;

import android.util.Log;

import com.prirenix.mobile.ticketdada.model.MovieVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MovieXmlPullParseoperation {

	protected XmlPullParser xmlpullparser;
	public ArrayList<MovieVO> movieArr;
	String TAG = "XmlPullParsing";
	
	public MovieXmlPullParseoperation(InputStream is){
		
		XmlPullParserFactory factory = null;
		try {
			factory=XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		factory.setNamespaceAware(true);
		try {
			xmlpullparser = factory.newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}  
		try {
			xmlpullparser.setInput(is, "UTF-8");
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}  
		int eventType = 0;
		try {
			eventType = xmlpullparser.getEventType();
			movieArr = new ArrayList<MovieVO>(); //Intialization  
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}  
		// A read or parse error ends the loop, keeping the movies parsed before it.
		while (eventType != XmlPullParser.END_DOCUMENT){ 
			// parseTag runs before next(), so the initial START_DOCUMENT event is also passed to
			// it.
			parseTag(eventType);
			try {
				eventType = xmlpullparser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				eventType = XmlPullParser.END_DOCUMENT;
			} catch (IOException e) {
				e.printStackTrace();
				eventType = XmlPullParser.END_DOCUMENT;
			}  
		}
	}
	
	void parseTag(int event) {
	    switch (event) {
	      case XmlPullParser.START_DOCUMENT:
	        Log.i(TAG, "START_DOCUMENT");
	        break;
	      case XmlPullParser.END_DOCUMENT:
	        Log.i(TAG, "END_DOCUMENT");
	        break;
	      case XmlPullParser.START_TAG:
	        // A movie start tag matches in any letter case, for example Movie or MOVIE.
	        if (xmlpullparser.getName().equalsIgnoreCase("movie")) {
				MovieVO mVO = new MovieVO();
				// A null namespace lets getAttributeValue match attributes by name alone. parseTag
				// sits outside the try blocks, so a NumberFormatException from a bad id propagates
				// out of the constructor instead of quietly ending the loop.
				mVO.setMovieId(Integer.parseInt(xmlpullparser.getAttributeValue(null, "id")));
				mVO.setName(xmlpullparser.getAttributeValue(null, "name"));
				mVO.setRdate(xmlpullparser.getAttributeValue(null, "rdate"));
				mVO.setThumbURL(xmlpullparser.getAttributeValue(null, "thumbURL"));
				mVO.setCasting(xmlpullparser.getAttributeValue(null, "casting"));
				mVO.setDirection(xmlpullparser.getAttributeValue(null, "direction"));
				mVO.setProduction(xmlpullparser.getAttributeValue(null, "production"));
				mVO.setMusic(xmlpullparser.getAttributeValue(null, "music"));
				mVO.setLanguage(xmlpullparser.getAttributeValue(null, "Language"));
				mVO.setCensor(xmlpullparser.getAttributeValue(null, "Censor"));
				mVO.setMovieDuration(xmlpullparser.getAttributeValue(null, "Duration"));
				movieArr.add(mVO);
			}
	        break;
	      default:
	        break;
	    }
	  }
}
