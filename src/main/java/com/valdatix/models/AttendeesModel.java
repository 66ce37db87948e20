/*
 * Holds the parsed Attendees.json: attendee rows plus a settings object that declares no fields.
 * All members are read-only getters.
 */
package com.valdatix.models;

import java.util.ArrayList;

/** Attendees.json: the event's attendees and the attendee list settings. */
public class AttendeesModel {
	private ArrayList<AttendeeiesInfoModel> Data;
	private Setting Settings;

	public ArrayList<AttendeeiesInfoModel> getData() {
		return Data;
	}

	public Setting getSettings() {
		return Settings;
	}

	/**
	 * Has no fields, so it carries nothing but its presence.
	 */
	public static class Setting {
	}

	/**
	 * One attendee. FirstName has no ERE_ prefix while ERE_LastName does; the getters follow the
	 * field names exactly.
	 */
	public static class AttendeeiesInfoModel {
		private String UserProfileKEY;
		private String ERE_EventRegistrationKey;
		private String UserProfileID;
		private String ERE_BadgeName;
		private String ERE_Email;
		private String FirstName;
		private String ERE_LastName;
		private String ERE_ProfileImage;
		private String ProfileImageUpdateDate;
		/**
		 * A primitive, so it reads false whenever the field was never set.
		 */
		private boolean DisplayInAttendeeList;

		public String getUserProfileKEY() {
			return UserProfileKEY;
		}

		public String getERE_EventRegistrationKey() {
			return ERE_EventRegistrationKey;
		}

		public String getUserProfileID() {
			return UserProfileID;
		}

		public String getERE_BadgeName() {
			return ERE_BadgeName;
		}

		public String getERE_Email() {
			return ERE_Email;
		}

		public String getFirstName() {
			return FirstName;
		}

		public String getERE_LastName() {
			return ERE_LastName;
		}

		public String getERE_ProfileImage() {
			return ERE_ProfileImage;
		}

		public String getProfileImageUpdateDate() {
			return ProfileImageUpdateDate;
		}

		public boolean isDisplayInAttendeeList() {
			return DisplayInAttendeeList;
		}
	}
}
