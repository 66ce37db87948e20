package com.valdatix.models;

import java.util.List;

/**
 * An exhibitor's appointment slots, as the data service's Event/Exhibitor/Schedules answers them.
 */
public class ExhibitorSchedule {
	private List<Schedule> Schedules;

	public List<Schedule> getSchedules() {
		return Schedules;
	}

	public static class Schedule {
		// the day, "/Date(ms+zzzz)/" or plain milliseconds
		private String Date;
		private String FormattedDate;
		// "hh:mm AM"
		private String StartTime;
		private String EndTime;
		// places left in the slot; "0" when it is full
		private String NoOfSlots;
		private String ExhibitorAppointmentHeaderKey;
		private long DateSecond;

		public String getDate() {
			return Date;
		}

		public String getFormattedDate() {
			return FormattedDate;
		}

		public String getStartTime() {
			return StartTime;
		}

		public String getEndTime() {
			return EndTime;
		}

		public String getNoOfSlots() {
			return NoOfSlots;
		}

		public String getExhibitorAppointmentHeaderKey() {
			return ExhibitorAppointmentHeaderKey;
		}

		public void setDateSecond(long dateSecond) {
			DateSecond = dateSecond;
		}
	}
}
