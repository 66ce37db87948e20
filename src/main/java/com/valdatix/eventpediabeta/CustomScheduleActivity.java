/*
 * Keeps the form's state in fields: the day as UTC-midnight millis, and start and end as "hh:mm
 * AM" text. The pickers change these fields and showValues redraws the form after each change.
 * Save checks the name, then either saves at once or asks for calendar permissions, and
 * onRequestPermissionsResult saves on any answer. saveSchedule writes the phone calendar first, so
 * a new row can carry the new event's id, then writes Activity_Favorite and pops back. The static
 * helpers convert between the stored "/Date(ms+0000)/" text, the UTC day and the phone's local
 * clock.
 */
package com.valdatix.eventpediabeta;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import utils.NetworkCheck;

/**
 * A custom schedule of the member: name, location, day, start and end. A new one (args MenuName
 * and date, the millis of the calendar page's day) becomes a "CF" row of Activity_Favorite and an
 * event of the phone calendar. In edit mode (args ekey, ActivityFavKey, CalendarEventId, isEdit)
 * the row, found by its key or else by its phone calendar event, and that event are changed.
 * Either way the row waits to be synced (Activity_Sync_Flag "1").
 */
public class CustomScheduleActivity extends BaseFragment {

	View customScheduleView;
	String ekey = null;
	String activityFavKey = null;
	String calendarEventId = null;
	boolean isEdit = false;
	/**
	 * The day as the calendar pages have it: millis of its start in UTC.
	 */
	long dateMillis;
	/**
	 * Defaults for a new schedule; in edit mode loadSchedule replaces them with the row's stored
	 * text.
	 */
	String startTime = "09:00 AM";
	String endTime = "10:00 AM";
	EditText nameEditText;
	EditText locationEditText;
	Button dateButton;
	Button startButton;
	Button endButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		customScheduleView = inflater.inflate(R.layout.custom_schedule, null);
		Bundle extras = getArguments();
		ekey = extras.getString("ekey");
		if (ekey == null)
			ekey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		isEdit = extras.getBoolean("isEdit", false);
		activityFavKey = extras.getString("ActivityFavKey");
		calendarEventId = extras.getString("CalendarEventId");
		if (NetworkCheck.nullCheck(extras.getString("MenuName")))
			mainFragmentActivity.setHeaderLabel(extras.getString("MenuName"));

		nameEditText = (EditText) customScheduleView.findViewById(R.id.customScheduleName);
		locationEditText = (EditText) customScheduleView.findViewById(R.id.customScheduleLocation);
		dateButton = (Button) customScheduleView.findViewById(R.id.customScheduleDate);
		startButton = (Button) customScheduleView.findViewById(R.id.customScheduleStartTime);
		endButton = (Button) customScheduleView.findViewById(R.id.customScheduleEndTime);

		// The date argument is millis as text and is rounded down to its UTC midnight; with none
		// given, the current day is used. For example, 90000000 becomes 86400000.
		dateMillis = getDayStart(NetworkCheck.nullCheck(extras.getString("date")) ? Long.parseLong(extras.getString("date"))
				: System.currentTimeMillis());
		// Loading runs after the default date is set, so a found row overrides it and a missing
		// row leaves the defaults in place.
		if (isEdit)
			loadSchedule();
		showValues();

		dateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				day.setTimeInMillis(dateMillis);
				new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						Calendar picked = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
						// clear() drops the current time of day, so the picked day is stored as
						// its UTC midnight, the same form getDayStart gives.
						picked.clear();
						picked.set(year, month, dayOfMonth);
						dateMillis = picked.getTimeInMillis();
						showValues();
					}
				}, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// One listener class serves both buttons and tells them apart by comparing the clicked
		// view with startButton.
		startButton.setOnClickListener(new OnTimeButtonClicked());
		endButton.setOnClickListener(new OnTimeButtonClicked());
		customScheduleView.findViewById(R.id.customScheduleSave).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkCheck.nullCheck(nameEditText.getText().toString())) {
					showMessage("Please enter a name.");
				} else if (hasCalendarPermission(getActivity())) {
					saveSchedule();
				} else {
					// saved when the answer comes, with or without the phone calendar
					requestPermissions(new String[] { Manifest.permission.READ_CALENDAR,
							Manifest.permission.WRITE_CALENDAR }, 1);
				}
			}
		});
		return customScheduleView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Saves on any answer; without the grant, addToPhoneCalendar stores "0" and no phone event
		// is touched.
		if (requestCode == 1)
			saveSchedule();
	}

	/**
	 * Start and end open a time picker for their own time.
	 */
	class OnTimeButtonClicked implements OnClickListener {
		@Override
		public void onClick(final View v) {
			Calendar time = Calendar.getInstance();
			time.setTime(parseTime(v == startButton ? startTime : endTime));
			new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					Calendar picked = Calendar.getInstance();
					picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
					picked.set(Calendar.MINUTE, minute);
					// Locale.US keeps the AM/PM marker in English so parseTime can read it back;
					// 14:05 becomes "02:05 PM".
					String text = new SimpleDateFormat("hh:mm a", Locale.US).format(picked.getTime());
					if (v == startButton)
						startTime = text;
					else
						endTime = text;
					showValues();
				}
			}, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), false).show();
		}
	}

	void showValues() {
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, MMMM dd", Locale.US);
		// Formatted in UTC so the shown day is the stored UTC day, whatever the phone's zone.
		dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateButton.setText(dayFormat.format(new Date(dateMillis)));
		startButton.setText("Start: " + startTime);
		endButton.setText("End: " + endTime);
	}

	/**
	 * Fills the form from the schedule's row.
	 */
	void loadSchedule() {
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		SQLiteDatabase db = edbc.open();
		Cursor c = db.query("Activity_Favorite",
				new String[] { "Activity_Key", "Activity_Name", "Location", "Activity_Date", "Activity_Stime",
						"Activity_Etime", "Activity_EventId" },
				(activityFavKey != null ? "Activity_Key" : "Activity_EventId") + " = ? and Favorited_Type = ? and Event_Key = ?",
				new String[] { activityFavKey != null ? activityFavKey : calendarEventId, "CF", ekey }, null, null, null);
		if (c.moveToFirst()) {
			// The key and event id are taken from the row, so saving updates this row and its
			// phone event even when the row was found by event id alone.
			activityFavKey = c.getString(0);
			nameEditText.setText(c.getString(1));
			locationEditText.setText(c.getString(2));
			dateMillis = getDayMillis(c.getString(3));
			startTime = c.getString(4);
			endTime = c.getString(5);
			calendarEventId = c.getString(6);
		}
		c.close();
		edbc.close();
	}

	/**
	 * Writes the schedule to the phone calendar and to Activity_Favorite, then goes back.
	 */
	void saveSchedule() {
		String name = nameEditText.getText().toString();
		String location = locationEditText.getText().toString();
		// Stored as text that getDayMillis reads back to the same millis.
		String date = "/Date(" + dateMillis + "+0000)/";
		ContentValues cv = new ContentValues();
		cv.put("Activity_Name", name);
		cv.put("Location", location);
		cv.put("Activity_Date", date);
		cv.put("Activity_Stime", startTime);
		cv.put("Activity_Etime", endTime);
		cv.put("Activity_Sync_Flag", "1");
		// Only an edited schedule that already has a phone event updates that event. A new one, or
		// an edited one whose id is missing or "0", gets a fresh event, and that event's id (or
		// "0") is stored on the row.
		if (isEdit && NetworkCheck.nullCheck(calendarEventId) && !calendarEventId.equals("0")) {
			if (hasCalendarPermission(getActivity()))
				getActivity().getContentResolver().update(
						ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(calendarEventId)),
						getPhoneCalendarValues(name, location, date, startTime, endTime), null, null);
		} else {
			cv.put("Activity_EventId", addToPhoneCalendar(getActivity(), name, location, date, startTime, endTime));
		}
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		SQLiteDatabase db = edbc.open();
		if (isEdit) {
			db.update("Activity_Favorite", cv, "Activity_Key = ? and Favorited_Type = ? and Event_Key = ?",
					new String[] { activityFavKey, "CF", ekey });
		} else {
			// The CF type marks the row as a custom schedule, which is how loadSchedule and the
			// edit update find it again.
			cv.put("Activity_Key", UUID.randomUUID().toString());
			cv.put("Event_Key", ekey);
			cv.put("Favorited_Type", "CF");
			cv.put("Activity_Is_Deleted_", "0");
			db.insert("Activity_Favorite", null, cv);
		}
		edbc.close();
		getFragmentManager().popBackStack();
	}

	static boolean hasCalendarPermission(Context c) {
		return ContextCompat.checkSelfPermission(c, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(c, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Adds a schedule (date as stored, times "hh:mm AM") to the phone calendar when its permissions
	 * are granted. Returns the new event's id, or "0" when it was not added.
	 */
	static String addToPhoneCalendar(Context c, String name, String location, String date, String startTime,
			String endTime) {
		if (!hasCalendarPermission(c))
			return "0";
		Uri inserted = c.getContentResolver().insert(CalendarContract.Events.CONTENT_URI,
				getPhoneCalendarValues(name, location, date, startTime, endTime));
		// The inserted URI ends in the new event's row id; for example, .../events/42 gives "42".
		return inserted != null ? inserted.getLastPathSegment() : "0";
	}

	static ContentValues getPhoneCalendarValues(String name, String location, String date, String startTime,
			String endTime) {
		ContentValues values = new ContentValues();
		// Start and end are the stored day at each time on the phone's clock, as millis for the
		// calendar provider.
		values.put("dtstart", getMillis(getDayMillis(date), startTime));
		values.put("dtend", getMillis(getDayMillis(date), endTime));
		values.put("title", name);
		// For example, "09:00 AM-10:00 AM Hall B Lunch".
		values.put("description", startTime + "-" + endTime + " " + location + " " + name);
		values.put("eventLocation", location);
		// The event goes to the calendar with id 1 and carries the phone's time zone, which
		// matches how getMillis reads the times.
		values.put("calendar_id", 1);
		values.put("eventTimezone", TimeZone.getDefault().getID());
		return values;
	}

	/**
	 * The millis of a stored date: "/Date(ms+zzzz)/", "/Date(ms-zzzz)/" or plain ms.
	 */
	static long getDayMillis(String date) {
		// Keeps only the first run of digits, so the offset and wrapping are dropped:
		// "/Date(86400000+0000)/" gives 86400000. Text with no digits is left unchanged and
		// Long.parseLong throws.
		return Long.parseLong(date.replaceAll("^\\D*(\\d+).*$", "$1"));
	}

	static long getDayStart(long millis) {
		// Rounds down to UTC midnight. The double modulo keeps the remainder positive, so -3600000
		// gives -86400000 rather than 0.
		return millis - ((millis % 86400000L) + 86400000L) % 86400000L;
	}

	static Date parseTime(String time) {
		try {
			return new SimpleDateFormat("hh:mm a", Locale.US).parse(time);
		} catch (Exception e) {
			// An unreadable time falls back to the epoch, which getMillis reads as the epoch's
			// hour on the phone's clock; that is midnight only on UTC.
			return new Date(0);
		}
	}

	/**
	 * The time ("hh:mm AM") of that day (UTC day start) on the phone's clock.
	 */
	static long getMillis(long dayMillis, String time) {
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		day.setTimeInMillis(dayMillis);
		Calendar at = Calendar.getInstance();
		at.setTime(parseTime(time));
		int hour = at.get(Calendar.HOUR_OF_DAY);
		int minute = at.get(Calendar.MINUTE);
		// clear() before set drops the seconds, milliseconds and parsed 1970 date, keeping only
		// hour and minute. For day 86400000 and "02:30 PM", the result is 2 January 1970 at 14:30
		// local time.
		at.clear();
		at.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), hour, minute);
		return at.getTimeInMillis();
	}
}
