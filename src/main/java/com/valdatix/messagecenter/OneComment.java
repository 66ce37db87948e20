/*
 * Plain data holder for one chat line, with event key, time, direction flag, sender and text
 * reachable both as public fields and through getters and setters.
 */
package com.valdatix.messagecenter;

public class OneComment {

	public String eventKey;
	public String dateTime;
	public boolean incoming;
	public String sender;
	public String comment;
	
	
	
	
	public String getEventKey() {
		return eventKey;
	}


	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}


	public String getDateTime() {
		return dateTime;
	}


	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}


	public boolean isIncoming() {
		return incoming;
	}


	public void setIncoming(boolean incoming) {
		this.incoming = incoming;
	}


	public String getSender() {
		return sender;
	}


	public void setSender(String sender) {
		this.sender = sender;
	}


	public String getComment() {
		return comment;
	}


	public void setComment(String comment) {
		this.comment = comment;
	}


	/**
	 * Sets only the direction flag and text; eventKey, dateTime and sender stay null until their
	 * setters run.
	 */
	public OneComment(boolean incoming, String comment) {
		super();
		this.incoming = incoming;
		this.comment = comment;
	}


	public OneComment() {
		super();
	}
	
}
