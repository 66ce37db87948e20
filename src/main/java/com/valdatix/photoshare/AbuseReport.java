package com.valdatix.photoshare;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

/** A user's report of a photo or of a comment on it, for the event's admins to look at. */
@ParseClassName(Constants.PARSE_ABUSE_REPORT)
public class AbuseReport extends ParseObject {

	public void setFromUser(ParseUser user) {
		put(Constants.PARSE_ABUSE_FMUSER, user);
	}

	public void setReason(String reason) {
		put(Constants.PARSE_ABUSE_REASON, reason);
	}

	public void setPhoto(ParseObject photo) {
		put(Constants.PARSE_ABUSE_PHOTO, photo);
	}

	public void setIsDeleted(String isDeleted) {
		put(Constants.PARSE_ABUSE_ISDEL, isDeleted);
	}

	public void setStatus(String status) {
		put(Constants.PARSE_ABUSE_STATUS, status);
	}

	public void setAdminNotes(String adminNotes) {
		put(Constants.PARSE_ABUSE_ADMINNOTES, adminNotes);
	}

	public void setActivity(ParseObject activity) {
		put(Constants.PARSE_ABUSE_ACTIVITY, activity);
	}
}
