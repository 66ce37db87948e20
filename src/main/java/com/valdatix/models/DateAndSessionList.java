package com.valdatix.models;

import java.util.ArrayList;

/** One day of the schedule: its date and its sessions (null for a day with none yet). */
public class DateAndSessionList {
	private final String date;
	private final ArrayList<FavActivities> listOfSession;
	private final long dateSecond;

	public DateAndSessionList(String date, ArrayList<FavActivities> listOfSession, long dateSecond) {
		this.date = date;
		this.listOfSession = listOfSession;
		this.dateSecond = dateSecond;
	}

	public String getDate() {
		return date;
	}

	public ArrayList<FavActivities> getListOfSession() {
		return listOfSession;
	}

	public long getDateSecond() {
		return dateSecond;
	}
}
