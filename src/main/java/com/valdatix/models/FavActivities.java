/*
 * An immutable value for one session on the day grid. Every field is final and set once by the
 * constructor. Of the four ints, only stH has a getter.
 */
package com.valdatix.models;

/** A session placed on the schedule's day grid. */
public class FavActivities {
	/**
	 * These four ints are given by the caller and used as they are; this class does no range
	 * check.
	 */
	private final int stH;
	private final int etH;
	private final int stMin;
	private final int etMin;
	private final String sessionName;
	private final String activityLocation;
	/**
	 * The ori* strings are kept as given, beside the int fields, and are not derived from them
	 * here.
	 */
	private final String oriStartTime;
	private final String oriEndTime;
	private final String eventActivityKey;
	private final String type;
	private final String utcStartDateTime;
	private final String utcEndDateTime;

	/**
	 * Arguments are stored in the order they are declared. Because the ints and the strings are
	 * adjacent and share a type, swapped arguments compile without complaint.
	 */
	public FavActivities(int stH, int etH, int stMin, int etMin, String sessionName, String activityLocation,
			String oriStartTime, String oriEndTime, String eventActivityKey, String type, String utcStartDateTime,
			String utcEndDateTime) {
		this.stH = stH;
		this.etH = etH;
		this.stMin = stMin;
		this.etMin = etMin;
		this.sessionName = sessionName;
		this.activityLocation = activityLocation;
		this.oriStartTime = oriStartTime;
		this.oriEndTime = oriEndTime;
		this.eventActivityKey = eventActivityKey;
		this.type = type;
		this.utcStartDateTime = utcStartDateTime;
		this.utcEndDateTime = utcEndDateTime;
	}

	/**
	 * The only int exposed.
	 */
	public int getStH() {
		return stH;
	}

	public String getSessionName() {
		return sessionName;
	}

	public String getActivityLocation() {
		return activityLocation;
	}

	public String getOriStartTime() {
		return oriStartTime;
	}

	public String getOriEndTime() {
		return oriEndTime;
	}

	public String getEventActivityKey() {
		return eventActivityKey;
	}

	public String getType() {
		return type;
	}

	/**
	 * The getter names differ from the field names, written as UTC_StartDateTime and
	 * UTC_EndDateTime.
	 */
	public String getUTC_StartDateTime() {
		return utcStartDateTime;
	}

	public String getUTC_EndDateTime() {
		return utcEndDateTime;
	}
}
