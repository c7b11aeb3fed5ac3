/*
 * Serializable description of one movie: id, name, release date, credits, description, trailer and
 * review flags, URLs, plus a public list of TheaterShowDateVO. The two constructors set up
 * different fields. The no-argument one only creates an empty show-date list. The full one fills
 * the basic details but leaves showDatesArr null and movieDuration, Language and Censor unset.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class MovieVO implements Serializable{
	
	Integer movieId;
	String name;
	String rdate;
	String thumbURL;
	/**
	 * Four String fields declared on one line; they are set by name in the constructor, not in
	 * this order.
	 */
	String casting,production,direction,music;
	/**
	 * Mutable StringBuffer; the getter returns the same buffer, so a caller's appends change this
	 * movie's description.
	 */
	StringBuffer Description;
	Boolean hasTrailers, hasReviews;
	/**
	 * duration and movieDuration below are separate fields: the full constructor sets only
	 * duration, and setMovieDuration sets only movieDuration.
	 */
	String trailerId, duration,playURL;
	String movieDuration;
	/**
	 * Language and Censor are capitalized fields written only by their setters.
	 */
	String Language;
	String Censor;
	/**
	 * Public with no accessor; null after the full constructor and an empty list after the
	 * no-argument one.
	 */
	public ArrayList<TheaterShowDateVO> showDatesArr; 
	
	public String getMovieDuration() {
		return movieDuration;
	}

	public void setMovieDuration(String movieDuration) {
		this.movieDuration = movieDuration;
	}

	public String getLanguage() {
		return Language;
	}

	public void setLanguage(String language) {
		Language = language;
	}

	public String getCensor() {
		return Censor;
	}

	public void setCensor(String censor) {
		Censor = censor;
	}

	/**
	 * Only the show-date list is created here; every other field stays null.
	 */
	public MovieVO() {
		showDatesArr = new ArrayList<TheaterShowDateVO>(); 
	}
	
	/**
	 * Direction comes before production in the parameters, although the fields are declared the
	 * other way round, so callers pass direction sixth and production seventh.
	 */
	public MovieVO(Integer movieId, String name, String rdate,
			String thumbURL, String casting, String direction, 
			String production, String music, StringBuffer description,
			Boolean hasTrailers, Boolean hasReviews,
			String trailerId, String duration, String playURL) {
		super();
		this.movieId = movieId;
		this.name = name;
		this.rdate = rdate;
		this.thumbURL = thumbURL;
		this.casting = casting;
		// Writes the capitalized Description field, the one getDescription returns.
		this.Description = description;
		this.direction = direction;
		this.production = production;
		this.music = music;
		this.hasReviews = hasReviews;
		this.hasTrailers = hasTrailers;
		this.trailerId = trailerId;
		this.duration = duration;
		this.playURL = playURL;
	}
	public Integer getMovieId() {
		return movieId;
	}
	public void setMovieId(Integer movieId) {
		this.movieId = movieId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRdate() {
		return rdate;
	}
	public void setRdate(String rdate) {
		this.rdate = rdate;
	}
	public String getThumbURL() {
		return thumbURL;
	}
	public void setThumbURL(String thumbURL) {
		this.thumbURL = thumbURL;
	}
	public String getCasting() {
		return casting;
	}
	public void setCasting(String casting) {
		this.casting = casting;
	}
	public String getProduction() {
		return production;
	}
	public void setProduction(String production) {
		this.production = production;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getMusic() {
		return music;
	}
	public void setMusic(String music) {
		this.music = music;
	}
	public StringBuffer getDescription() {
		return Description;
	}
	public void setDescription(StringBuffer description) {
		this.Description = description;
	}
	public Boolean getHasReviews() {
		return hasReviews;
	}
	public void setHasReviews(Boolean hasReviews) {
		this.hasReviews = hasReviews;
	}
	public Boolean getHasTrailers() {
		return hasTrailers;
	}
	public void setHasTrailers(Boolean hasTrailers) {
		this.hasTrailers = hasTrailers;
	}
	public String getTrailerId() {
		return trailerId;
	}
	public void setTrailerId(String trailerId) {
		this.trailerId = trailerId;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getPlayURL() {
		return playURL;
	}
	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}

}
