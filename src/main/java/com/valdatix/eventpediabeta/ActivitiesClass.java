/*
 * Carries one schedule entry between the code that gathers a day and the screens that show it, as
 * plain string fields with no parsing or checks in any accessor.
 */
package com.valdatix.eventpediabeta;

/** An activity, agenda session or favourite as the schedule screens gather it for a day. */
public class ActivitiesClass {
	private String EAC_ActivityName;
	/**
	 * The date, start and end are kept as text as given, with no parsing here.
	 */
	private String EAC_Date;
	private String EAC_StartTime;
	private String EAC_EndTime;
	/**
	 * The UTC start and end are kept beside the local date and times, and no setter keeps the two
	 * sets in step.
	 */
	private String StartDateTimeUTC;
	private String EndDateTimeUTC;
	private String ActivityLocation;
	/**
	 * The key of the activity, session or favourite; like every field here, it stays null until
	 * its setter is called.
	 */
	private String EAC_EventActivityKEY;
	private String Type;

	public String getEAC_ActivityName() {
		return EAC_ActivityName;
	}

	public void setEAC_ActivityName(String eAC_ActivityName) {
		EAC_ActivityName = eAC_ActivityName;
	}

	public String getEAC_Date() {
		return EAC_Date;
	}

	public void setEAC_Date(String eAC_Date) {
		EAC_Date = eAC_Date;
	}

	public String getEAC_StartTime() {
		return EAC_StartTime;
	}

	public void setEAC_StartTime(String eAC_StartTime) {
		EAC_StartTime = eAC_StartTime;
	}

	public String getEAC_EndTime() {
		return EAC_EndTime;
	}

	public void setEAC_EndTime(String eAC_EndTime) {
		EAC_EndTime = eAC_EndTime;
	}

	public String getStartDateTimeUTC() {
		return StartDateTimeUTC;
	}

	public void setStartDateTimeUTC(String startDateTimeUTC) {
		StartDateTimeUTC = startDateTimeUTC;
	}

	public String getEndDateTimeUTC() {
		return EndDateTimeUTC;
	}

	public void setEndDateTimeUTC(String endDateTimeUTC) {
		EndDateTimeUTC = endDateTimeUTC;
	}

	public String getActivityLocation() {
		return ActivityLocation;
	}

	public void setActivityLocation(String activityLocation) {
		ActivityLocation = activityLocation;
	}

	public String getEAC_EventActivityKEY() {
		return EAC_EventActivityKEY;
	}

	public void setEAC_EventActivityKEY(String eAC_EventActivityKEY) {
		EAC_EventActivityKEY = eAC_EventActivityKEY;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}
}
