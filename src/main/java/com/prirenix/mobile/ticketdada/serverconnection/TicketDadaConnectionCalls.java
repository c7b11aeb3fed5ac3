package com.prirenix.mobile.ticketdada.serverconnection;

public class TicketDadaConnectionCalls {

    /**
     * Fetches the service's city list (GetLocations); null when the request fails.
     */
    public static String getAllLocations() {
        TicketDadaConnection tdConn = new TicketDadaConnection("https://api.cinema.example/service.asmx/GetLocations");
        try {
            tdConn.Execute(TicketDadaConnection.RequestMethod.POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tdConn.getResponse();
    }
}
