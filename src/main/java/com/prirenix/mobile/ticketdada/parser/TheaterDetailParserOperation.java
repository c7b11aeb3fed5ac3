/*
 * Turns a SAX stream of theater, movie, show-date and show-time elements into value objects. All
 * the work happens in startElement, while the other callbacks only defer to BaseParseOperation.
 * Movies go into the static movieArr, each showDate is appended to the latest movie, and each
 * showTime goes to that movie's latest show date, so the document must order its elements that
 * way. Status and message attributes from result or error elements are kept in inherited fields
 * for the caller to read.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.MovieVO;
import com.prirenix.mobile.ticketdada.model.ShowTimeVO;
import com.prirenix.mobile.ticketdada.model.TheaterShowDateVO;
import com.prirenix.mobile.ticketdada.model.TheaterVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TheaterDetailParserOperation extends BaseParseOperation{
    /**
     * Static, so every instance shares it, and each constructor replaces it with an empty list;
     * readers see the movies of the most recent parser built.
     */
    public static ArrayList<MovieVO> movieArr;
    ArrayList<TheaterVO> theatersArr;
    TheaterVO tVO;

    public TheaterDetailParserOperation(){
        super();
        movieArr = new ArrayList<MovieVO>();
    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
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
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        elementOn = true;
        currentElement = localName;
        
        // Names are compared case-sensitively against localName, which a SAX parser fills only
        // when it is namespace aware; otherwise localName can be empty and no branch matches.
        if (currentElement.equals("result")) {
            status = attributes.getValue("status");
            msg = attributes.getValue("errormessage");
        }
        if(currentElement.equals("error")){
            msg = attributes.getValue("errormessage");
        }

        if(currentElement.equals("Theater")){
            // A fresh list is made for every Theater element, so after parsing, theatersArr holds
            // only the last theater read.
            theatersArr = new ArrayList<TheaterVO>();
            // id, latitude and longitude must be whole-number strings; a missing or decimal value
            // makes Integer.parseInt throw NumberFormatException, which aborts the parse.
            tVO = new TheaterVO();
            //ID, NAME, ADDRESS, CITY, PHONE, LATITUDE, LONGITUDE
            tVO.setTheaterId(Integer.parseInt(attributes.getValue("id")));
            tVO.setName(attributes.getValue("name"));
            tVO.setAddress(attributes.getValue("address"));
            tVO.setCity(attributes.getValue("city"));
            tVO.setPhone(attributes.getValue("phone"));
            tVO.setLatitude(Integer.parseInt(attributes.getValue("latitude")));
            tVO.setLongitude(Integer.parseInt(attributes.getValue("longitude")));
            theatersArr.add(tVO);
            
        }
        // Attribute names are case-sensitive, so Language, Censor and Duration must appear with
        // those capitals or the fields stay null.
        if(currentElement.equals("movie")){
            MovieVO mVO = new MovieVO();
            mVO.setMovieId(Integer.parseInt(attributes.getValue("id")));
            mVO.setName(attributes.getValue("name"));
            mVO.setRdate(attributes.getValue("rdate"));
            mVO.setThumbURL(attributes.getValue("thumbURL"));
            mVO.setLanguage(attributes.getValue("Language"));
            mVO.setCensor(attributes.getValue("Censor"));
            mVO.setMovieDuration(attributes.getValue("Duration"));
            movieArr.add(mVO);
        }

        if(currentElement.equals("showDate")){
            // Assumes a movie element came earlier; with movieArr empty, get(-1) throws
            // IndexOutOfBoundsException.
            MovieVO mVORef = movieArr.get(movieArr.size() - 1);
            TheaterShowDateVO tsdVO = new TheaterShowDateVO();
            tsdVO.setDateId(Integer.parseInt(attributes.getValue("id")));
            tsdVO.setShowDate(attributes.getValue("Date"));
            mVORef.showDatesArr.add(tsdVO);
        }

        if(currentElement.equals("showTime")){
            MovieVO mVORef = movieArr.get(movieArr.size()-1);

            ShowTimeVO stVO = new ShowTimeVO();

            // Copies the enclosing movie's details onto every show time so a ShowTimeVO can be
            // used on its own; null fields are skipped, leaving the ShowTimeVO's own values.
            if(mVORef.getMovieId() != null)
                stVO.setMovieId(mVORef.getMovieId());
            if(mVORef.getName() != null)
                stVO.setMovieName(mVORef.getName());
            if(mVORef.getRdate() != null)
                stVO.setRdate(mVORef.getRdate());
            if(mVORef.getMovieDuration() != null)
                stVO.setMovieDuration(mVORef.getMovieDuration());
            if(mVORef.getThumbURL() != null)
                stVO.setThumbURL(mVORef.getThumbURL());
            if(mVORef.getLanguage() != null)
                stVO.setLanguage(mVORef.getLanguage());
            if(mVORef.getCensor() != null)
                stVO.setCensor(mVORef.getCensor());
            
            stVO.setShowId(Integer.parseInt(attributes.getValue("id")));
            stVO.setAvailable(Integer.parseInt(attributes.getValue("available")));
            stVO.setShowTime(attributes.getValue("time"));
            stVO.setType(attributes.getValue("type"));
            // parseBoolean yields true only for "true" in any letter case; a missing enable
            // attribute gives false.
            stVO.setEnable(Boolean.parseBoolean(attributes.getValue("enable")));
            
            // The show time is filed under the last show date of the last movie, so a showTime
            // before any showDate of that movie throws IndexOutOfBoundsException.
            TheaterShowDateVO tsdRefVO = mVORef.showDatesArr.get(mVORef.showDatesArr.size()-1);
            tsdRefVO.getShowTimesArr().add(stVO);
            
            
        }
    }
}
