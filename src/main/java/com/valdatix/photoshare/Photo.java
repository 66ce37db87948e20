/*
 * Wraps a Parse object of the photo class, reading and writing its image, thumbnail, owning user,
 * text content and its client, event and deleted keys under the column names in Constants. The
 * setters only change the local object, so a caller must save it before the server sees them.
 */
package com.valdatix.photoshare;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

/** A shared photo (or a text post without one) of an event. */
@ParseClassName(Constants.PARSE_PHOTO)
public class Photo extends ParseObject {

	public ParseFile getPhotoImage() {
		return getParseFile(Constants.PARSE_PHOTO_IMAGE);
	}

	/**
	 * A null file removes the key instead of storing null, so getPhotoImage afterwards returns
	 * null.
	 */
	public void setPhotoImage(ParseFile file) {
		if (file == null) {
			remove(Constants.PARSE_PHOTO_IMAGE);
		} else {
			put(Constants.PARSE_PHOTO_IMAGE, file);
		}
	}

	public ParseFile getPhotoThumbnail() {
		return getParseFile(Constants.PARSE_PHOTO_THUMB);
	}

	/**
	 * Same rule as setPhotoImage: null clears the thumbnail key.
	 */
	public void setPhotoThumbnail(ParseFile file) {
		if (file == null) {
			remove(Constants.PARSE_PHOTO_THUMB);
		} else {
			put(Constants.PARSE_PHOTO_THUMB, file);
		}
	}

	public ParseUser getPhotoUser() {
		return getParseUser(Constants.PARSE_PHOTO_USER);
	}

	public void setPhotoUser(ParseUser user) {
		put(Constants.PARSE_PHOTO_USER, user);
	}

	public String getContent() {
		return getString(Constants.PARSE_PHOTO_CONTENT);
	}

	public void setContent(String content) {
		put(Constants.PARSE_PHOTO_CONTENT, content);
	}

	public void setClientKey(String clientKey) {
		put(Constants.PARSE_PHOTO_CLIENTKEY, clientKey);
	}

	public void setEventKey(String eventKey) {
		put(Constants.PARSE_PHOTO_EVTKEY, eventKey);
	}

	public void setIsDeleted(String isDeleted) {
		put(Constants.PARSE_PHOTO_COL_ISDEL, isDeleted);
	}
}
