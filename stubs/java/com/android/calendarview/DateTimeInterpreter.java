// Stand-in for the calendar view library's DateTimeInterpreter (the app's WeekView copy is not published).
package com.android.calendarview;

import java.util.Calendar;

/**
 * The texts WeekView shows for a day and for an hour.
 */
public interface DateTimeInterpreter {
	String interpretDate(Calendar date);

	String interpretTime(int hour, int minutes);
}
