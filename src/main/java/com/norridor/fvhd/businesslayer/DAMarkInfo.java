/*
 * Describes one mark on a recording: its offset in seconds, title, notes, the video it belongs to
 * and a source byte. Accessors store and return values as given, with no validation.
 */
package com.norridor.fvhd.businesslayer;

public class DAMarkInfo {
	private int timeInSeconds;
	private String title;
	private String notes;
    private String videoName;
    private byte markSource;

	public byte getMarkSource() {
		return markSource;
	}

	public String getNotes() {
		return notes;
	}

	public int getTimeInSeconds() {
		return timeInSeconds;
	}

	public String getTitle() {
		return title;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setMarkSource(byte markSource) {
		this.markSource = markSource;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setTimeInSeconds(int timeInSeconds) {
		this.timeInSeconds = timeInSeconds;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	
	
}
