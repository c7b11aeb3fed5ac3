/*
 * An empty class with no fields or methods.
 */
package com.prirenix.mobile.ticketdada.controller.trailers;

public class TrailerDetailVC {
}
