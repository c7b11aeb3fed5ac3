/*
 * Builds a seat map from a SAX stream. Each Classes element opens a BookingClassesVO in the static
 * outputArr, each Class is added to the latest Classes, and each Row is added to the latest Class.
 * Each Row's comma-separated attributes are then expanded into one SeatVO per seat. The order
 * response, Classes, Class, Row matters, since every step reaches back to the newest entry of the
 * level above. Seat status comes from matching seat numbers against the row's online and available
 * lists, and gangway markers come from two parallel lists.
 */
package com.prirenix.mobile.ticketdada.parser;

import com.prirenix.mobile.ticketdada.model.BookingClassVO;
import com.prirenix.mobile.ticketdada.model.BookingClassesVO;
import com.prirenix.mobile.ticketdada.model.BookingRowVO;
import com.prirenix.mobile.ticketdada.model.SeatVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TheaterLayoutParseOperation extends BaseParseOperation{

    /**
     * Static and reset by each constructor, so every instance shares the layout of the most recent
     * parser built.
     */
    public static ArrayList<BookingClassesVO> outputArr;
    /**
     * Set from the response element and copied into each later Classes; it stays null for any
     * Classes read before a response element.
     */
    public Boolean isBoxOffice;

    public TheaterLayoutParseOperation(){
        super();
        outputArr = new ArrayList<BookingClassesVO>();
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
        
        if (currentElement.equals("result")) {
            status = attributes.getValue("status");
            msg = attributes.getValue("errormessage");
        }

        if(currentElement.equals("error")){
            msg = attributes.getValue("errormessage");
        }

        if(currentElement.equals("response")){
            isBoxOffice = Boolean.parseBoolean(attributes.getValue("isBoxOffice"));
        }

        if(currentElement.equals("Classes")){
            BookingClassesVO tempBookingClassesVO = new BookingClassesVO();
            tempBookingClassesVO.setMaxBooking(attributes.getValue("maxBooking"));
            tempBookingClassesVO.setBookingFees(attributes.getValue("bookingFees"));
            tempBookingClassesVO.setIsAdvanceToken(Boolean.parseBoolean(attributes.getValue("isAdvToken")));
            tempBookingClassesVO.setAdvanceTokenNotes(attributes.getValue("advTokenNotes"));
            tempBookingClassesVO.setFull_screen_URL(attributes.getValue("url"));
            tempBookingClassesVO.setIsBoxOffice(isBoxOffice);
            outputArr.add(tempBookingClassesVO);

           
        }

        if(currentElement.equals("Class")){
            // Needs an earlier Classes element; otherwise get(-1) throws
            // IndexOutOfBoundsException.
            BookingClassesVO bClassesVORef = outputArr.get(outputArr.size()-1);

            BookingClassVO bClassVO = new BookingClassVO();
            bClassVO.setClassId(Integer.parseInt(attributes.getValue("id")));
            bClassVO.setName(attributes.getValue("name"));
            bClassVO.setCost(attributes.getValue("cost"));
            bClassVO.setNoOfRows(Integer.parseInt(attributes.getValue("noOfRows")));

            bClassesVORef.getBookingClassesArr().add(bClassVO);
            
        }

        if(currentElement.equals("Row")){
            BookingClassesVO bClassesVORef = outputArr.get(outputArr.size() - 1);
            ArrayList<BookingClassVO> allClassesArr = bClassesVORef.getBookingClassesArr();
            // The row belongs to the latest Class of the latest Classes; a Row before any Class
            // throws IndexOutOfBoundsException. Each seat keeps a reference back to its row, and
            // the row keeps one to this class.
            BookingClassVO classVORef = allClassesArr.get(allClassesArr.size()-1);

            

            BookingRowVO bRowVO = new BookingRowVO();
            bRowVO.setBookingClassVO(classVORef);
            bRowVO.setRowName(attributes.getValue("letter"));
            bRowVO.setNoOfSeats(Integer.parseInt(attributes.getValue("noOfSeats")));
            bRowVO.setAvailableSeats(Integer.parseInt(attributes.getValue("available")));

            

            // Lists that are absent stay empty arrays, so the loops below simply find no match.
            String availableSeatsStr = attributes.getValue("seats");
            String[] availableSeatsArr = {};
            Boolean isOnlineBookingRow = Boolean.parseBoolean(attributes.getValue("IsOnline"));

            if(availableSeatsStr!=null){
                availableSeatsArr = availableSeatsStr.split(",");
            }

            String onlineSeatsStr = attributes.getValue("onlineseats");
            String[] onlineSeatsArr = {};

            if(onlineSeatsStr != null){
                onlineSeatsArr = onlineSeatsStr.split(",");
            }

            // seatids is read by seat position, so it needs at least as many entries as AllSeats,
            // or the lookup at index j throws ArrayIndexOutOfBoundsException.
            String seatIdsStr = attributes.getValue("seatids");
            String[] seatIdsArr = {};

            if(seatIdsStr!=null){
                seatIdsArr = seatIdsStr.split(",");
            }

            String[] gangwaySeatsArr = {};
            String[] gangwayCountsArr = {};
            String gangwaySeatsStr = "";
            String gangwayCountsStr = "";

            // When isGangway is true, both gangwaySeats and gangwayCounts must be present, since
            // split is called on them without a null check. The row's gangway count is the number
            // of listed gangway seats.
            if(Boolean.parseBoolean(attributes.getValue("isGangway"))){
                gangwaySeatsStr = attributes.getValue("gangwaySeats");
                gangwaySeatsArr = gangwaySeatsStr.split(",");

                bRowVO.setNoOfGangWaySeats(gangwaySeatsArr.length);

                gangwayCountsStr = attributes.getValue("gangwayCounts");
                gangwayCountsArr = gangwayCountsStr.split(",");
            }

            String allSeatsStr = attributes.getValue("AllSeats");
            String[] allSeatsArr = {};

            if(allSeatsStr != null){
                allSeatsArr = allSeatsStr.split(",");
            }

            // One SeatVO is built per AllSeats entry, in that order, and a missing AllSeats gives
            // a row with no seats. The matching below uses exact string equality, so "A1" and "
            // A1" differ.
            for(int j=0;j<allSeatsArr.length;j++){

                SeatVO tempSeatVO = new SeatVO();
                tempSeatVO.setBookingRowVO(bRowVO);
                tempSeatVO.setIsNextGangWay(false);
                tempSeatVO.setGangWayCount(0);
                tempSeatVO.setIsGangwaySeat(false);
                tempSeatVO.setSeatNumber(allSeatsArr[j]);

                if(seatIdsStr != null){
                    tempSeatVO.setBoxOfficeSeatId(seatIdsArr[j]);
                }
                
                
                // Walks onlineseats: each non-matching entry sets DISABLED until a match sets
                // NOT_AVAILABLE, which is upgraded to AVAILABLE if the seat is also in seats. With
                // AllSeats A1,A2,A3, onlineseats A1,A2 and seats A2, seat A1 ends NOT_AVAILABLE,
                // A2 ends AVAILABLE and A3 ends DISABLED. With an empty onlineseats list no status
                // is set here.
                if(isOnlineBookingRow){
                    for(String onlineSeat : onlineSeatsArr){
                        if(tempSeatVO.getSeatNumber().equals(onlineSeat)){
                            tempSeatVO.setStatus(SeatVO.SeatStatus.NOT_AVAILABLE);

                            for(String string : availableSeatsArr){
                                if(tempSeatVO.getSeatNumber().equals(string)){
                                    tempSeatVO.setStatus(SeatVO.SeatStatus.AVAILABLE);
                                    break;
                                }
                            }
                            break;
                        }
                        else tempSeatVO.setStatus(SeatVO.SeatStatus.DISABLED);
                    }
                }
                else{
                    // Rows not flagged IsOnline have every seat disabled, whatever the other lists
                    // say.
                    tempSeatVO.setStatus(SeatVO.SeatStatus.DISABLED);
                }
                
                
                // gangwaySeats and gangwayCounts are parallel. With gangwaySeats "A4,A8" and
                // gangwayCounts "1,2", seat A8 gets isNextGangWay true and count 2. A
                // gangwayCounts list shorter than gangwaySeats throws when a seat matches past its
                // end.
                if(Boolean.parseBoolean(attributes.getValue("isGangway"))){
                    for(int i=0;i<gangwaySeatsArr.length;i++){
                        String tempSeatStr = gangwaySeatsArr[i];

                        if(tempSeatVO.getSeatNumber().equals(tempSeatStr)){
                            tempSeatVO.setIsNextGangWay(true);
                            tempSeatVO.setGangWayCount(Integer.parseInt(gangwayCountsArr[i]));
                            break;
                        }
                    }
                }

                bRowVO.getSeatsArr().add(tempSeatVO);
            }
            // The row is attached to its class only after all of its seats are built.
            classVORef.getRowsArr().add(bRowVO);
        }
    }
}
