/*
 * Serializable record of one show: the movie's details, its theater, the date and time, seat
 * availability and whether the show is enabled. The boxed Integer and Boolean fields stay null
 * until their setters run. Setters that take primitives box the value.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ShowTimeVO implements Serializable{

	Integer movieId;
	String movieName;
	String rdate;
	String movieDuration;
	String thumbURL;
	String language;
	String censor;
	Integer showId;
	Integer available;
	String showTime;
	String type;
	Boolean enable;
	Integer theaterId;
	String theaterName;
	String showDate;

	public void setMovieId(Integer movieId) {
		this.movieId = movieId;
	}

	public String getMoviename() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getRdate() {
		return rdate;
	}

	public void setRdate(String rdate) {
		this.rdate = rdate;
	}

	public void setMovieDuration(String movieDuration) {
		this.movieDuration = movieDuration;
	}

	public String getThumbURL() {
		return thumbURL;
	}

	public void setThumbURL(String thumbURL) {
		this.thumbURL = thumbURL;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCensor() {
		return censor;
	}

	public void setCensor(String censor) {
		this.censor = censor;
	}

	/**
	 * Returns null until setShowId has been called with a value.
	 */
	public Integer getShowId() {
		return showId;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns null when setEnable was never called, so unboxing the result into a boolean would
	 * then throw a NullPointerException.
	 */
	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public Integer getTheaterId() {
		return theaterId;
	}

	public void setTheaterId(Integer theaterId) {
		this.theaterId = theaterId;
	}

	public String getTheaterName() {
		return theaterName;
	}

	public void setTheaterName(String theaterName) {
		this.theaterName = theaterName;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}
}
