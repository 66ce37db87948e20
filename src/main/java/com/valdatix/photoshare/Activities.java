/*
 * A ParseObject subclass for one row of the Activity class, whose name comes from Constants. Each
 * accessor reads or writes a single column through Constants' names. The put calls change only
 * this object in memory, and the row on the server changes once the object is saved. Only the
 * from-user, to-user, type, content and photo columns can be read back here.
 */
package com.valdatix.photoshare;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

/** Something one user did about a photo or another user: a comment, like, follow or upload. */
@ParseClassName(Constants.PARSE_ACTIVITY)
public class Activities extends ParseObject {

	/**
	 * getParseUser gives null when the column is empty.
	 */
	public ParseUser getFromUser() {
		return getParseUser(Constants.PARSE_ACTIVITY_FMUSER);
	}

	/**
	 * The same column name, "fromUser", is used by AbuseReport for its own class.
	 */
	public void setFromUser(ParseUser user) {
		put(Constants.PARSE_ACTIVITY_FMUSER, user);
	}

	public ParseUser getToUser() {
		return getParseUser(Constants.PARSE_ACTIVITY_TOUSER);
	}

	public void setToUser(ParseUser user) {
		put(Constants.PARSE_ACTIVITY_TOUSER, user);
	}

	/**
	 * Compared against Constants' PARSE_ACTIVITY_TYPE_* values. setType accepts any string.
	 */
	public String getType() {
		return getString(Constants.PARSE_ACTIVITY_COL_TYPE);
	}

	public void setType(String type) {
		put(Constants.PARSE_ACTIVITY_COL_TYPE, type);
	}

	public String getContent() {
		return getString(Constants.PARSE_ACTIVITY_CONTENT);
	}

	public void setContent(String content) {
		put(Constants.PARSE_ACTIVITY_CONTENT, content);
	}

	/**
	 * The client and event keys can be written but have no getters here.
	 */
	public void setClientKey(String clientKey) {
		put(Constants.PARSE_ACTIVITY_CLIENTKEY, clientKey);
	}

	public void setEventKey(String eventKey) {
		put(Constants.PARSE_ACTIVITY_EVTKEY, eventKey);
	}

	/**
	 * A pointer to the Photo row. Unless it was fetched or included, only its id may be available.
	 */
	public ParseObject getPostedPhoto() {
		return getParseObject(Constants.PARSE_ACTIVITY_COL_PHOTO);
	}

	public void setPostedPhoto(ParseObject photo) {
		put(Constants.PARSE_ACTIVITY_COL_PHOTO, photo);
	}

	/**
	 * Stored as a String rather than a boolean.
	 */
	public void setIsDeleted(String isDeleted) {
		put(Constants.PARSE_ACTIVITY_COL_ISDEL, isDeleted);
	}
}
