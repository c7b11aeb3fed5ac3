/*
 * Holds one trailer's id, name, play URL, duration and thumbnail reference, plus a decoded
 * thumbnail bitmap kept only in memory. Because the bitmap field is transient, a deserialized copy
 * returns null from getTicketDadMovieTrailerBitmap until setTicketDadaMovieTrailerBitmap is called
 * again, while the string fields survive.
 */
package com.prirenix.mobile.ticketdada.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable; the thumbnail bitmap is transient, as Bitmap is not serializable.
 */
public class TrailerVO implements Serializable{

	String trailerId;
	String trailername;
	String playURL;
	String duration;
	/**
	 * The thumbnail reference is a plain string stored independently of the bitmap; neither field
	 * is derived from the other here.
	 */
	String trailerThumbNail;
	private transient Bitmap tdMovieTrailerBitmap;
	
	public TrailerVO(){
		
	}
	
	public TrailerVO(String trailerId, String trailername, String playURL,
			String duration, String trailerThumbNail,
			Bitmap tdMovieTrailerBitmap) {
		super();
		this.trailerId = trailerId;
		this.trailername = trailername;
		this.playURL = playURL;
		this.duration = duration;
		this.trailerThumbNail = trailerThumbNail;
		this.tdMovieTrailerBitmap = tdMovieTrailerBitmap;
	}

	public String getTrailerId() {
		return trailerId;
	}

	public void setTrailerId(String trailerId) {
		this.trailerId = trailerId;
	}

	/**
	 * Accessor pair for the trailername field; the property name differs from the field name only
	 * in capitalisation.
	 */
	public String getTrailerName() {
		return trailername;
	}

	public void setTrailerName(String trailername) {
		this.trailername = trailername;
	}

	public String getPlayURL() {
		return playURL;
	}

	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTrailerThumbNail() {
		return trailerThumbNail;
	}

	public void setTrailerThumbNail(String trailerThumbNail) {
		this.trailerThumbNail = trailerThumbNail;
	}
	
	public Bitmap getTicketDadMovieTrailerBitmap() {
		return tdMovieTrailerBitmap;
	}

	public void setTicketDadaMovieTrailerBitmap(Bitmap tdMovieTrailerBitmap) {
		this.tdMovieTrailerBitmap = tdMovieTrailerBitmap;
	}


}
