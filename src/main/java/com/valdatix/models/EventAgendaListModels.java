/*
 * Holds an event's agenda as a list of sessions, each with its text fields and one combined time
 * string. There are no setters.
 */
package com.valdatix.models;

import java.util.List;

/** The agenda of an event: its sessions. */
public class EventAgendaListModels {
	private List<Agendas> AG;

	public List<Agendas> getAG() {
		return AG;
	}

	/**
	 * One session; dates and times are kept as text, and nothing here parses or validates them.
	 */
	public static class Agendas {
		private String EAG_EventAgendaKEY;
		private String DataFilterKey;
		private String EAG_Date;
		private String EAG_Activity;
		private String EAG_StartTime;
		private String EAG_EndTime;
		private String EAG_Location;
		private String EAG_Description;
		private String EAG_Summary;
		private String EAG_DetailInfo;
		private String EAG_Notes;
		/**
		 * The UTC pair sits beside the local EAG_ date and times, and this class does not convert
		 * between them.
		 */
		private String StartDateTimeUTC;
		private String EndDateTimeUTC;

		public String getEAG_EventAgendaKEY() {
			return EAG_EventAgendaKEY;
		}

		public String getDataFilterKey() {
			return DataFilterKey;
		}

		public String getEAG_Date() {
			return EAG_Date;
		}

		/** "hh:mm AM - hh:mm PM" */
		public String getAgendaCombinedTime() {
			// For example, "09:00 AM" and "10:30 AM" give "09:00 AM - 10:30 AM". A null side
			// appears as the text "null", because string concatenation does not check for it.
			return EAG_StartTime + " - " + EAG_EndTime;
		}

		public String getEAG_Activity() {
			return EAG_Activity;
		}

		public String getEAG_StartTime() {
			return EAG_StartTime;
		}

		public String getEAG_EndTime() {
			return EAG_EndTime;
		}

		public String getEAG_Location() {
			return EAG_Location;
		}

		public String getEAG_Description() {
			return EAG_Description;
		}

		public String getEAG_Summary() {
			return EAG_Summary;
		}

		public String getEAG_DetailInfo() {
			return EAG_DetailInfo;
		}

		public String getEAG_Notes() {
			return EAG_Notes;
		}

		public String getStartDateTimeUTC() {
			return StartDateTimeUTC;
		}

		public String getEndDateTimeUTC() {
			return EndDateTimeUTC;
		}
	}
}
