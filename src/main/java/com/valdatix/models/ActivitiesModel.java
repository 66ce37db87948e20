/*
 * Holds the parsed Activities.json: a list of activity rows plus a settings object that has no
 * fields. Every value is read-only here, since nothing in the class sets a field.
 */
package com.valdatix.models;

import java.util.ArrayList;

/** Activities.json: the event's activities. */
public class ActivitiesModel {
	private ArrayList<ActivitiesList> Activities;
	/**
	 * Settings declares no fields, so this holds nothing beyond whether the object exists.
	 */
	private Settings ActivitySetting;

	public ArrayList<ActivitiesList> getActivities() {
		return Activities;
	}

	public Settings getActivitySetting() {
		return ActivitySetting;
	}

	public static class Settings {
	}

	/**
	 * One activity; the date and times are kept as the text they arrive in, and nothing here
	 * parses or checks them.
	 */
	public static class ActivitiesList {
		private String EAC_EventActivityKEY;
		private String EAC_ActivityName;
		private String EAC_Date;
		private String EAC_StartTime;
		private String EAC_EndTime;
		/**
		 * The UTC pair is kept alongside the local EAC_ date and times; this class does not relate
		 * the two.
		 */
		private String StartDateTimeUTC;
		private String EndDateTimeUTC;

		public String getEAC_EventActivityKEY() {
			return EAC_EventActivityKEY;
		}

		public String getEAC_ActivityName() {
			return EAC_ActivityName;
		}

		public String getEAC_Date() {
			return EAC_Date;
		}

		public String getEAC_StartTime() {
			return EAC_StartTime;
		}

		public String getEAC_EndTime() {
			return EAC_EndTime;
		}

		public String getStartDateTimeUTC() {
			return StartDateTimeUTC;
		}

		public String getEndDateTimeUTC() {
			return EndDateTimeUTC;
		}
	}
}
