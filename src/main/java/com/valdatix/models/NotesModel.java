package com.valdatix.models;

import java.util.ArrayList;

/** AgendaNotes.json: the member's notes, one per noted item of an event. */
public class NotesModel {
	public ArrayList<Notes> notes;

	public static class Notes {
		// the key of the noted item (an agenda key for the agenda notes)
		private String ProfileKey;
		private String EventKey;
		private String Note;

		public String getProfileKey() {
			return ProfileKey;
		}

		public String getEventKey() {
			return EventKey;
		}

		public String getNote() {
			return Note;
		}
	}
}
