package com.prirenix.mobile.ticketdada.serverconnection;

public class TicketDadaConnectionCalls {

    /**
     * Always returns null, so callers get no location data here.
     */
    public static String getAllLocations() {
        return null;
    }
}
