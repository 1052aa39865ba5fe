/*
 * Pairs an event ID with its description; both fields are package-visible, so classes in this
 * package can bypass the accessors.
 */
package com.norridor.fvhd.businesslayer;

public class DAEventObjDb 
{
	String eventID;
	String eventDescription;
	public String getEventDescription() {
		return eventDescription;
	}
	public String getEventID() {
		return eventID;
	}
	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}
	public void setEventId(String eventID) {
		this.eventID = eventID;
	}
	
	
}
