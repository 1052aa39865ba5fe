/*
 * Plain holder for one video's name, event name, date, time and duration strings, each paired with
 * a length field, plus a size and a thumbnail. The setters do not tie the lengths to their
 * strings, so each pair has to be set separately.
 */
package com.norridor.fvhd.businesslayer;

public class DAVideoDetails {
	/**
	 * The lengths are stored values, not derived from the strings; a length of 0 and a null string
	 * are the defaults until a setter runs.
	 */
	private int videoNameLen = 0;
	private String videoName = null;

	private int eventNameLen = 0;
	private String eventName = null;

	private int dateLen = 0;
	private String date = null;

	private int timeLen = 0;
	private String time = null;

	private int durationLen = 0;
	private String duration = null;
	/**
	 * Stays 0 until setSize is called; the name suggests megabytes, but nothing here checks the
	 * unit.
	 */
	private float size = 0.00f;
	private DAThumbnail thumbNail;

	public DAVideoDetails() {

	}
	
	public String getDate() {
		return date;
	}
	
	public int getDateLen() {
		return dateLen;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public int getDurationLen() {
		return durationLen;
	}
	
	public String getEventName() {
		return eventName;
	}
	
	public int getEventNameLen() {
		return eventNameLen;
	}

	public float getSize() {
		return size;
	}
	
	public DAThumbnail getThumbNail() {
		return thumbNail;
	}
	
	public String getTime() {
		return time;
	}
	
	public int getTimeLen() {
		return timeLen;
	}

	public String getVideoName() {
		return videoName;
	}

	public int getVideoNameLen() {
		return videoNameLen;
	}


	public void setDate(String date) {
		this.date = date;
	}
	
	public void setDateLen(int dateLen) {
		this.dateLen = dateLen;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	public void setDurationLen(int durationLen) {
		this.durationLen = durationLen;
	}
	
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventNameLen(int eventNameLen) {
		this.eventNameLen = eventNameLen;
	}

	public void setSize(float size) {
		this.size = size;
	}
	
	public void setThumbNail(DAThumbnail thumbNail) {
		this.thumbNail = thumbNail;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public void setTimeLen(int timeLen) {
		this.timeLen = timeLen;
	}
	
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}


	public void setVideoNameLen(int videoNameLen) {
		this.videoNameLen = videoNameLen;
	}

}
