/*
 * Holds the reply listing chat members. It is read-only, with no setters. UserListOnline uses each
 * row's profile key to leave out the viewer and to address the chat, and joins the first and last
 * names for display.
 */
package com.valdatix.models;

import java.util.ArrayList;

/** The reply of Event/MessageCenter/Users: the event's members who are opted in to chat. */
public class AttendeeOnlineModel {
	private ArrayList<OnlineAttendeeList> Data;

	public ArrayList<OnlineAttendeeList> getData() {
		return Data;
	}

	/**
	 * One member; the fields are plain strings with no conversion.
	 */
	public static class OnlineAttendeeList {
		private String UserProfileKEY;
		private String ERE_EventRegistrationKey;
		private String ERE_FirstName;
		private String ERE_LastName;
		private String ERE_ProfileImage;
		private String ProfileImageUpdateDate;

		/**
		 * Compared with the viewer's key to drop the viewer from the list, and passed as "KEY"
		 * when a chat is opened.
		 */
		public String getUserProfileKEY() {
			return UserProfileKEY;
		}

		public String getERE_EventRegistrationKey() {
			return ERE_EventRegistrationKey;
		}

		public String getERE_FirstName() {
			return ERE_FirstName;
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
	}
}
