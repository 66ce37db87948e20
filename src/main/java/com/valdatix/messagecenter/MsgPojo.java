/*
 * Holds one message's text and an owner flag; a new instance starts with empty text and owner set
 * to true.
 */
package com.valdatix.messagecenter;

public class MsgPojo {
	
	String msgText = "";
	boolean owner = true;
	
	public String getMsgText() {
		return msgText;
	}
	
	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
	
	public boolean isOwner() {
		return owner;
	}
	
	public void setOwner(boolean owner) {
		this.owner = owner;
	}

}
