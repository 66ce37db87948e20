// Stand-in for the calendar view library's WeekViewEvent (the app's WeekView copy is not published).
package com.android.calendarview;

import java.util.Calendar;

/**
 * One event WeekView shows, from start to end in its colour, with the appointment texts the app
 * hands back to itself on a tap.
 */
public class WeekViewEvent {
	private long mId;
	private String mName;
	private Calendar mStartTime;
	private Calendar mEndTime;
	private String mDate;
	private String mExhibitorAppointmentHeaderKey;
	private String mFormatedStartTime;
	private String mFormatedEndTime;
	private String mLongdate;
	private int mColor;

	public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime, String date,
			String exhibitorAppointmentHeaderKey, String formatedStartTime, String formatedEndTime, String longdate) {
		mId = id;
		mName = name;
		mStartTime = startTime;
		mEndTime = endTime;
		mDate = date;
		mExhibitorAppointmentHeaderKey = exhibitorAppointmentHeaderKey;
		mFormatedStartTime = formatedStartTime;
		mFormatedEndTime = formatedEndTime;
		mLongdate = longdate;
	}

	public String getName() {
		return mName;
	}

	public Calendar getStartTime() {
		return mStartTime;
	}

	public Calendar getEndTime() {
		return mEndTime;
	}

	public String getDate() {
		return mDate;
	}

	public String getExhibitorAppointmentHeaderKey() {
		return mExhibitorAppointmentHeaderKey;
	}

	public String getFormatedStartTime() {
		return mFormatedStartTime;
	}

	public String getFormatedEndTime() {
		return mFormatedEndTime;
	}

	public String getLongdate() {
		return mLongdate;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}
}
