/*
 * Gathers the Parse class names, column names and Activity type values that photo sharing uses as
 * query and put keys. They must match the server's schema exactly, because a renamed string reads
 * and writes a different column. The class names feed the @ParseClassName annotations, so they
 * have to stay compile-time constants.
 */
package com.valdatix.photoshare;

/**
 * Names of the Parse classes and columns photo sharing reads and writes, and the values of an
 * Activities row's type.
 */
public class Constants {

	// classes
	public static final String PARSE_PHOTO = "Photo";
	/**
	 * Used in the annotation on Activities, and "AbuseReport" in the one on AbuseReport.
	 */
	public static final String PARSE_ACTIVITY = "Activity";
	public static final String PARSE_ABUSE_REPORT = "AbuseReport";

	// Photo columns
	public static final String PARSE_PHOTO_COL_CREATEDATE = "createdAt";
	/**
	 * Several columns share a name across classes, such as isDeleted, eventKey, content and
	 * clientKey. Each constant is still tied to its own class.
	 */
	public static final String PARSE_PHOTO_USER = "user";
	public static final String PARSE_PHOTO_COL_ISDEL = "isDeleted";
	/**
	 * Photo rows are scoped to an event by this key.
	 */
	public static final String PARSE_PHOTO_EVTKEY = "eventKey";
	public static final String PARSE_PHOTO_IMAGE = "image";
	public static final String PARSE_PHOTO_THUMB = "thumbnail";
	public static final String PARSE_PHOTO_CONTENT = "content";
	public static final String PARSE_PHOTO_CLIENTKEY = "clientKey";

	// Activity columns
	public static final String PARSE_ACTIVITY_COL_PHOTO = "photo";
	public static final String PARSE_ACTIVITY_COL_ISDEL = "isDeleted";
	public static final String PARSE_ACTIVITY_COL_TYPE = "type";
	/**
	 * "createdAt" is Parse's built-in creation timestamp column, not one the app defines.
	 */
	public static final String PARSE_ACTIVITY_COL_CREATEDATE = "createdAt";
	public static final String PARSE_ACTIVITY_EVTKEY = "eventKey";
	/**
	 * "fromUser" and "toUser" mark who acted and who was acted upon.
	 */
	public static final String PARSE_ACTIVITY_FMUSER = "fromUser";
	public static final String PARSE_ACTIVITY_TOUSER = "toUser";
	public static final String PARSE_ACTIVITY_CONTENT = "content";
	public static final String PARSE_ACTIVITY_CLIENTKEY = "clientKey";
	/**
	 * Sits with the Activity columns, but nothing in Activities reads or writes it.
	 */
	public static final String PARSE_PROFILE_KEY = "profileKey";

	// Activity types
	public static final String PARSE_ACTIVITY_TYPE_COMMENT = "comment";
	/**
	 * These are the stored values of the type column. A follow is stored as "userFollow", not
	 * "follow".
	 */
	public static final String PARSE_ACTIVITY_TYPE_LIKE = "like";
	public static final String PARSE_ACTIVITY_TYPE_FOLLOW = "userFollow";
	public static final String PARSE_ACTIVITY_TYPE_UPLOAD = "upload";

	// AbuseReport columns
	public static final String PARSE_ABUSE_FMUSER = "fromUser";
	/**
	 * An AbuseReport can point at a photo, at an activity such as a comment, or at both.
	 */
	public static final String PARSE_ABUSE_REASON = "reason";
	public static final String PARSE_ABUSE_PHOTO = "photo";
	public static final String PARSE_ABUSE_ISDEL = "isDeleted";
	public static final String PARSE_ABUSE_STATUS = "status";
	public static final String PARSE_ABUSE_ADMINNOTES = "adminNotes";
	public static final String PARSE_ABUSE_ACTIVITY = "activity";

	// user columns
	public static final String PARSE_USER_FNAME = "firstName";
	/**
	 * Column names on the Parse user rows.
	 */
	public static final String PARSE_USER_LNAME = "lastName";
	public static final String PARSE_USER_DISPNAME = "displayName";
	public static final String PARSE_USER_PROFTHUMB = "profileThumbnail";
	public static final String PARSE_USER_UNAME = "username";
}
