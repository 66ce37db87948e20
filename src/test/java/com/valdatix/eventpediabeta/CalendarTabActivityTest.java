/*
 * Robolectric tests of My Schedule, which lays out each day as a page of 24 hour rows. setUp
 * grants the phone's calendar permissions before launch and keeps the calendar provider that
 * launch registered, so tests can read the events the app adds. Tests seed favourites with sql,
 * favouriteAgenda, favouriteActivity and the custom schedule form, then open My Schedule. They
 * read the grid back through page and session, and drive the session dialog through
 * tapDialogButton. The sync tests sign in a new random member and check the server through
 * syncOnLogInUrl. tearDown waits for background loads before it resets the time zone and the
 * cached event data, so no late answer reaches the next test.
 */
package com.valdatix.eventpediabeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.valdatix.cadca2017myti.R;
import com.valdatix.fragments.ActivityInfo;
import com.valdatix.fragments.ViewEditAppointmentFragment;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.UUID;

/**
 * My Schedule, opened from the main menu. Agenda favourites and exhibitor appointments are written
 * by the agenda and appointment screens; these tests insert those rows as those
 * screens write them. Activities are favourited on the activity's page, custom schedules on the
 * custom schedule form. The phone's calendar permissions are granted as the member would grant them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PdfDocumentStandIn.class)
public class CalendarTabActivityTest {

	/**
	 * The pager title of the first day's page; showPage finds the page by this exact text.
	 */
	static final String MONDAY = "Monday, February 06";
	/**
	 * The date value as favourite rows store it; rows carrying it are expected on the MONDAY page.
	 */
	static final String DAY1 = "/Date(1486339200000+0000)/";

	MainFragmentActivity activity;
	CalendarProvider phoneCalendar;
	/**
	 * Captured when the test object is built, so tearDown can undo the zone one test sets.
	 */
	TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		// Granted before launch, so the app finds calendar access already allowed unless a test
		// denies it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
				Manifest.permission.WRITE_CALENDAR);
		activity = AppStart.launch();
		// The same provider instance the app writes to; tests look up its events by the ids 1 and
		// 2, in the order they were added.
		phoneCalendar = (CalendarProvider) ShadowContentResolver.getProvider(CalendarContract.Events.CONTENT_URI);
	}

	@After
	public void tearDown() throws Exception {
		// Waiting for background loads first keeps a late answer from landing after the zone and
		// cache are reset.
		AppStart.awaitLoads();
		TimeZone.setDefault(zone);
		ActivityClassSingleton.act_instance = null; // the next test reads its own event files
	}

	@Test
	public void favouritesOfEachKindShowOnTheirDaysPageAtTheirHour() {
		// AG-999 is not among the event's sessions, so it must not appear on any page.
		favouriteAgenda("AG-999", "Dropped Session", "08:00 AM", "08:30 AM"); // no longer in the event
		favouriteAgenda("AG-101", "Opening Plenary", "09:00 AM", "10:30 AM");
		favouriteAgenda("AG-102", "Prevention Strategies Workshop", "11:00 AM", "12:00 PM");
		sql("UPDATE Agenda_Favorite SET Agenda_Is_Deleted_ = '1' WHERE Agenda_Key = 'AG-102'"); // a deleted favourite
		sql("INSERT INTO Activity_Favorite (Activity_Key, Event_Key, Favorited_Type, Activity_Date, Activity_Name,"
				+ " Activity_Stime, Activity_Etime, Location) VALUES ('EA-1', 'YOUR_EVENT_KEY', 'EA', ?, 'Booth meeting',"
				+ " '03:15 PM', '03:45 PM', 'Booth 12')", DAY1);
		favouriteActivity("AC-301");
		favouriteActivity("AC-302");
		AppStart.open(activity, "My Schedule");

		// Each line is the hour row index and the session name. The AG-999 row and the deleted
		// AG-102 row are missing, and the two activities and the EA row fill hours 13 and 15
		// beside the 9 o'clock session.
		assertEquals("9 Opening Plenary\n13 Exhibit Hall Tour\n15 Booth meeting\n", page(MONDAY));
		assertEquals("8 Capitol Hill Day Briefing\n", page("Tuesday, February 07"));
		View booth = session(MONDAY, "Booth meeting");
		assertEquals("Booth 12", ((TextView) booth.findViewById(R.id.location)).getText());
		// Holds only while a session's view takes a real share of its hour row.
		assertTrue(booth.getWidth() > 100); // sessions share their hour's row
	}

	@Test
	public void theDaysComeBackWhenTheSystemRestoresTheScreen() {
		favouriteAgenda("AG-101", "Opening Plenary", "09:00 AM", "10:30 AM");
		AppStart.open(activity, "My Schedule");
		activity = AppStart.restore(activity);
		assertEquals("9 Opening Plenary\n", page(MONDAY));
	}

	@Test
	public void aSessionsProfileOpensItsScreen() {
		favouriteAgenda("AG-101", "Opening Plenary", "09:00 AM", "10:30 AM");
		sql("INSERT INTO Activity_Favorite (Activity_Key, Event_Key, Favorited_Type, Activity_Date, Activity_Name,"
				+ " Activity_Stime, Activity_Etime, Location) VALUES ('EA-1', 'YOUR_EVENT_KEY', 'EA', ?, 'Booth meeting',"
				+ " '03:15 PM', '03:45 PM', 'Booth 12')", DAY1);
		favouriteActivity("AC-301");
		AppStart.open(activity, "My Schedule");

		// For an agenda session the dialog's dialog_ok button reads "Go To Profile".
		tapDialogButton(MONDAY, "Opening Plenary", R.id.dialog_ok, "Go To Profile");
		assertTrue(activity.getShownFragment() instanceof AgendaInfoDateWiseList);
		// "AgendakEY", in that exact casing, is the argument key the profile screen is checked
		// with.
		assertEquals("AG-101", activity.getShownFragment().getArguments().getString("AgendakEY"));
		AppStart.back(activity);

		// An EA row opens its appointment screen straight from the tap, with no dialog in between.
		session(MONDAY, "Booth meeting").performClick();
		AppStart.settle(0);
		assertTrue(activity.getShownFragment() instanceof ViewEditAppointmentFragment);
		assertEquals("EA-1", activity.getShownFragment().getArguments().getString("PrimaryKey"));
		AppStart.back(activity);

		// the activity's page: removing the favourite there takes it off the schedule
		tapDialogButton(MONDAY, "Exhibit Hall Tour", R.id.dialog_ok, "Go To Profile");
		assertTrue(activity.getShownFragment() instanceof ActivityInfo);
		Button favourite = (Button) activity.findViewById(R.id.activityInfoFavorite);
		assertEquals("Remove from Favorites", favourite.getText());
		favourite.performClick();
		AppStart.back(activity);
		// Removing the favourite on the activity's page takes Exhibit Hall Tour off the 13 o'clock
		// row.
		assertEquals("9 Opening Plenary\n15 Booth meeting\n", page(MONDAY));
	}

	@Test
	public void anAgendaSessionAndAnActivityGoToThePhoneCalendarAndComeOff() {
		favouriteAgenda("AG-101", "Opening Plenary", "09:00 AM", "10:30 AM");
		favouriteActivity("AC-301");
		AppStart.open(activity, "My Schedule");

		tapDialogButton(MONDAY, "Opening Plenary", R.id.dialog_profile, "Add to Phone Calendar");
		assertEquals("Added!\nAdded to Phone Calendar", ShadowToast.getTextOfLatestToast());
		tapDialogButton(MONDAY, "Exhibit Hall Tour", R.id.dialog_profile, "Add to Phone Calendar");
		assertEquals(2, phoneCalendar.events.size());
		ContentValues agenda = phoneCalendar.events.get(1L);
		assertEquals("Opening Plenary", agenda.getAsString("title"));
		// Dividing both values by 60000 compares them to the minute, so seconds and milliseconds
		// are ignored.
		assertEquals(1486371600000L / 60000, agenda.getAsLong("dtstart") / 60000); // 09:00 UTC
		// Agenda_EventId records the phone calendar event's id and goes back to 0 when the event
		// is removed, as checked below.
		assertEquals(Arrays.asList("1"), AppStart.rows("SELECT Agenda_EventId FROM Agenda_Favorite"
				+ " WHERE Agenda_Key = 'AG-101'"));
		assertEquals("Exhibit Hall Tour", phoneCalendar.events.get(2L).getAsString("title"));
		assertEquals(Arrays.asList("2"), AppStart.rows("SELECT Activity_EventId FROM Activity_Favorite"
				+ " WHERE Activity_Key = 'AC-301'"));

		tapDialogButton(MONDAY, "Opening Plenary", R.id.dialog_profile, "Remove from Phone Calendar");
		assertEquals("Removed!\nRemoved from Phone Calendar", ShadowToast.getTextOfLatestToast());
		tapDialogButton(MONDAY, "Exhibit Hall Tour", R.id.dialog_profile, "Remove from Phone Calendar");
		assertTrue(phoneCalendar.events.isEmpty());
		assertEquals(Arrays.asList("0"), AppStart.rows("SELECT Agenda_EventId FROM Agenda_Favorite"
				+ " WHERE Agenda_Key = 'AG-101'"));
		assertEquals(Arrays.asList("0"), AppStart.rows("SELECT Activity_EventId FROM Activity_Favorite"
				+ " WHERE Activity_Key = 'AC-301'"));
	}

	@Test
	public void aSessionGoesToThePhoneCalendarOnlyOnceCalendarAccessIsAllowed() {
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR,
				Manifest.permission.WRITE_CALENDAR);
		favouriteAgenda("AG-101", "Opening Plenary", "09:00 AM", "10:30 AM");
		AppStart.open(activity, "My Schedule");

		tapDialogButton(MONDAY, "Opening Plenary", R.id.dialog_profile, "Add to Phone Calendar");
		// With access denied, nothing is written, and the next tap asks for the permission again.
		AppStart.answerPermissions(activity, false);
		assertTrue(phoneCalendar.events.isEmpty());
		tapDialogButton(MONDAY, "Opening Plenary", R.id.dialog_profile, "Add to Phone Calendar");
		AppStart.answerPermissions(activity, true);
		assertEquals("Added!\nAdded to Phone Calendar", ShadowToast.getTextOfLatestToast());
		assertEquals("Opening Plenary", phoneCalendar.events.get(1L).getAsString("title"));
	}

	@Test
	public void aCustomScheduleIsAddedEditedAndDeleted() {
		AppStart.open(activity, "My Schedule");
		addCustomSchedule("Team Dinner", "Harbor Grill", 19, 20);
		assertEquals("19 Team Dinner\n", page(MONDAY));
		// The row shows the range in 12-hour form, although the hours were picked as 19 and 20.
		assertEquals("07:00 PM-08:00 PM", ((TextView) session(MONDAY, "Team Dinner").findViewById(R.id.start_minute)).getText());
		// A custom schedule is stored as type CF on the day's date, with sync flag 1 (not yet
		// sent) and the id of the calendar event added when it is saved.
		assertEquals(Arrays.asList("CF|" + DAY1 + "|1|1"), AppStart.rows("SELECT Favorited_Type, Activity_Date,"
				+ " Activity_Sync_Flag, Activity_EventId FROM Activity_Favorite"));
		assertEquals("Team Dinner", phoneCalendar.events.get(1L).getAsString("title"));

		// For a custom schedule the labels move: dialog_profile reads "Go To Profile" and
		// dialog_ok reads "Delete".
		tapDialogButton(MONDAY, "Team Dinner", R.id.dialog_profile, "Go To Profile");
		EditText name = (EditText) activity.findViewById(R.id.customScheduleName);
		assertEquals("Team Dinner", name.getText().toString());
		name.setText("Board Dinner");
		activity.findViewById(R.id.customScheduleSave).performClick();
		AppStart.settle(0);
		assertEquals("19 Board Dinner\n", page(MONDAY));
		assertEquals("Board Dinner", phoneCalendar.events.get(1L).getAsString("title"));
		// Saving the edit updates the same row rather than adding a second one.
		assertEquals(Arrays.asList("1"), AppStart.rows("SELECT COUNT(*) FROM Activity_Favorite"));

		tapDialogButton(MONDAY, "Board Dinner", R.id.dialog_ok, "Delete");
		assertEquals("", page(MONDAY));
		assertTrue(phoneCalendar.events.isEmpty());
		// Delete keeps the row, marks it deleted and sets its sync flag to 1, so the removal can
		// still go to the server.
		assertEquals(Arrays.asList("1|1"), AppStart.rows("SELECT Activity_Is_Deleted_, Activity_Sync_Flag"
				+ " FROM Activity_Favorite"));
	}

	@Test
	public void aScheduleSyncedUpComesDownOnASecondDevice() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // west of UTC: the day must not shift
		String member = register();
		AppStart.open(activity, "My Schedule");
		addCustomSchedule("Coalition Breakfast", "Room 4", 7, 8);
		sync();
		// A successful sync sets the flag back to 0.
		assertEquals(Arrays.asList("0"), AppStart.rows("SELECT Activity_Sync_Flag FROM Activity_Favorite"));
		JSONArray held = serverSchedules(member);
		assertEquals(1, held.length());
		assertEquals("Coalition Breakfast", held.getJSONObject(0).getString("ScheduleName"));
		// The server holds the Monday the form showed, even with the default zone west of UTC.
		assertEquals("2017-02-06", held.getJSONObject(0).getString("ScheduleDate"));

		// the second device: the same member, no schedules of its own, its own phone calendar
		activity.finish();
		// Only the database is wiped; the registration written by register() stays, so the
		// relaunch is the same member with no local schedules.
		RuntimeEnvironment.getApplication().deleteDatabase("MeetingCaddie.db");
		activity = AppStart.launch();
		// launch registers a new calendar provider, so the field is fetched again.
		phoneCalendar = (CalendarProvider) ShadowContentResolver.getProvider(CalendarContract.Events.CONTENT_URI);
		AppStart.open(activity, "My Schedule");
		assertEquals("", page(MONDAY));
		sync();
		assertEquals("7 Coalition Breakfast\n", page(MONDAY));
		assertEquals("Coalition Breakfast", phoneCalendar.events.get(1L).getAsString("title"));
		// The schedule brought down is stored already synced (flag 0) and added to this device's
		// calendar as event 1.
		assertEquals(Arrays.asList("CF|0|1"), AppStart.rows("SELECT Favorited_Type, Activity_Sync_Flag,"
				+ " Activity_EventId FROM Activity_Favorite"));
	}

	@Test
	public void aCustomScheduleSyncedAloneCarriesItsTimesAndItsRemoval() throws Exception {
		String member = register();
		AppStart.open(activity, "My Schedule");
		addCustomSchedule("Coalition Breakfast", "Room 4", 7, 8);
		// The only row in the table is the schedule just added.
		String key = AppStart.rows("SELECT Activity_Key FROM Activity_Favorite").get(0);
		syncAlone(key, "false");
		JSONObject held = serverSchedules(member).getJSONObject(0);
		assertEquals("07:00 AM-08:00 AM", held.getString("ScheduleStartTime") + "-" + held.getString("ScheduleEndTime"));
		syncAlone(key, "true");
		// Sending it with deleted "true" removes it from the member's schedules on the server.
		assertEquals(0, serverSchedules(member).length());
	}

	@Test
	public void theCustomScheduleFormOpensForAnEventWithNoSessionsYet() throws Exception {
		// The event files are overwritten with empty session and activity lists, and the cache is
		// cleared below so the screen reads these files.
		Files.write(new File(activity.getFilesDir(), "YOUR_EVENT_KEY/Info.json").toPath(),
				"{\"AgendaListObject\":{\"AG\":[]}}".getBytes("UTF-8"));
		Files.write(new File(activity.getFilesDir(), "YOUR_EVENT_KEY/Activities.json").toPath(),
				"{\"Activities\":[]}".getBytes("UTF-8"));
		ActivityClassSingleton.act_instance = null; // read by an earlier test class
		AppStart.open(activity, "My Schedule");
		activity.findViewById(R.id.btn_customSchedule).performClick();
		AppStart.settle(0);
		assertTrue(activity.getShownFragment() instanceof CustomScheduleActivity);
	}

	@Test
	public void syncIsForRegisteredMembersAndAScheduleTheServerRefusesStaysWaiting() throws Exception {
		AppStart.open(activity, "My Schedule");
		// Sync is hidden until a registered member is signed in.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_SyncSchedule).getVisibility());
		AppStart.back(activity);
		String member = register();
		AppStart.open(activity, "My Schedule");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_SyncSchedule).getVisibility());

		addCustomSchedule("Coalition Breakfast", "Room 4", 7, 8);
		String syncUrl = ApplicationClass.syncUrl;
		// syncUrl is a static field, so the finally block restores it even when sync() fails,
		// keeping later tests on the real endpoint.
		ApplicationClass.syncUrl = ApplicationClass.EventsUrl + "Event/UserProfile/Schedule/Refused";
		try {
			sync();
		} finally {
			ApplicationClass.syncUrl = syncUrl;
		}
		assertEquals("Sync failed, please try again.", ShadowToast.getTextOfLatestToast());
		// A refused sync leaves the row's flag at 1, so it is sent again on the next sync.
		assertEquals(Arrays.asList("1"), AppStart.rows("SELECT Activity_Sync_Flag FROM Activity_Favorite"));
		assertEquals(0, serverSchedules(member).length());
	}

	@Test
	public void theExportedPdfListsEachDayWithItsSessions() throws Exception {
		AppStart.open(activity, "My Schedule");
		activity.findViewById(R.id.btn_exportPdfSchedule).performClick();
		// Exporting with no sessions shows this toast instead of starting a send.
		assertEquals("Please add session first, then export a PDF.", ShadowToast.getTextOfLatestToast());
		AppStart.back(activity);

		favouriteAgenda("AG-101", "Opening Plenary", "09:00 AM", "10:30 AM");
		favouriteActivity("AC-302");
		AppStart.open(activity, "My Schedule");
		addCustomSchedule("Team Dinner", "Harbor Grill", 19, 20);
		// Each line holds the time range, two spaces and the name; only the custom schedule adds
		// ", location" after it.
		String monday = "Monday, February 06\n09:00 AM-10:30 AM  Opening Plenary\n07:00 PM-08:00 PM  Team Dinner, Harbor Grill\n";
		String tuesday = "Tuesday, February 07\n08:00 AM-09:00 AM  Capitol Hill Day Briefing\n";
		assertEquals(monday + tuesday, exportPdf());

		// exported again in the same run, after a change
		addCustomSchedule("Late Call", "Lobby", 21, 22);
		// The new session is placed by its time at the end of Monday, and the second export
		// reflects the change.
		assertEquals(monday + "09:00 PM-10:00 PM  Late Call, Lobby\n" + tuesday, exportPdf());
	}

	/** Taps Export PDF; returns the text of the PDF the app sends. */
	String exportPdf() throws Exception {
		activity.findViewById(R.id.btn_exportPdfSchedule).performClick();
		// The export must have started exactly this send intent, which is taken off the shadow's
		// queue.
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri pdf = (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.valdatix.cadca2017myti.provider/schedule.pdf", pdf.toString());
		PDDocument document = PDDocument.load(activity.getContentResolver().openInputStream(pdf));
		String text = new PDFTextStripper().getText(document);
		document.close();
		// Carriage returns are removed so the text compares against "\n" line ends.
		return text.replace("\r", "");
	}

	/** An agenda session favourited as the agenda's screen does it. */
	void favouriteAgenda(String key, String name, String start, String end) {
		// The other columns, such as the deleted flag and the calendar event id, keep the table's
		// defaults.
		sql("INSERT INTO Agenda_Favorite (Agenda_Key, Event_Key, Agenda_Name, Agenda_Date, Agenda_Time_Start,"
				+ " Agenda_Time_End) VALUES (?, 'YOUR_EVENT_KEY', ?, ?, ?, ?)", key, name, DAY1, start, end);
	}

	/** Favourites an activity on its page, opened as the exhibitor schedule opens it. */
	void favouriteActivity(String key) {
		Fragment info = new ActivityInfo();
		Bundle extras = new Bundle();
		extras.putString("ActivityKey", key);
		// The arguments match those the exhibitor schedule passes, with callfromCalender set to
		// false.
		extras.putBoolean("callfromCalender", false);
		info.setArguments(extras);
		activity.pushFragments(info, true, true, false);
		Button favourite = (Button) activity.findViewById(R.id.activityInfoFavorite);
		// The activity must not already be a favourite, or the click would remove it.
		assertEquals("Add to Favorites", favourite.getText());
		favourite.performClick();
		AppStart.back(activity);
	}

	/** Fills and saves the custom schedule form for the day on screen, hours as 24-hour clock. */
	void addCustomSchedule(String name, String location, int start, int end) {
		activity.findViewById(R.id.btn_customSchedule).performClick();
		AppStart.settle(0);
		// The form opens on the day currently shown, which these tests expect to be Monday.
		assertEquals(MONDAY, ((Button) activity.findViewById(R.id.customScheduleDate)).getText());
		((EditText) activity.findViewById(R.id.customScheduleName)).setText(name);
		((EditText) activity.findViewById(R.id.customScheduleLocation)).setText(location);
		pickTime(R.id.customScheduleStartTime, start);
		pickTime(R.id.customScheduleEndTime, end);
		activity.findViewById(R.id.customScheduleSave).performClick();
		AppStart.settle(0);
	}

	void pickTime(int button, int hour) {
		activity.findViewById(button).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Minutes are always 0; the positive button confirms the time as a tap on OK would.
		picker.updateTime(hour, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.settle(0);
	}

	/** Signs a new member in as a registered device holds it; returns the member's key. */
	String register() {
		// A random key gives each test its own member, so server rows from other tests or runs do
		// not mix in.
		String member = "M-" + UUID.randomUUID();
		AppStart.signIn(member, "pub-c-stand-in", "sub-c-stand-in");
		return member;
	}

	/** Taps Sync, answers Yes and waits for the server. */
	void sync() {
		activity.findViewById(R.id.btn_SyncSchedule).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Sync first asks to confirm in an "Alert" dialog; dialog_ok answers Yes.
		assertEquals("Alert", ((TextView) confirm.findViewById(R.id.title)).getText());
		confirm.findViewById(R.id.dialog_ok).performClick();
		AppStart.waitFor("the sync's progress dialog gone", new AppStart.Condition() {
			public boolean met() {
				// The progress dialog is then the latest dialog, and the sync counts as answered
				// once it is hidden.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Sends the schedule alone through the calendar's syncSchedule and waits for the server. */
	void syncAlone(String key, String deleted) {
		// Setting every flag to 1 first means a 0 below can only come from this send's answer.
		sql("UPDATE Activity_Favorite SET Activity_Sync_Flag = '1'");
		((CalendarTabActivity) activity.getShownFragment()).syncSchedule(key, "Room 4", "2017-02-06", "07:00 AM",
				"08:00 AM", "Coalition Breakfast", deleted);
		AppStart.waitFor("the schedule sent", new AppStart.Condition() {
			public boolean met() {
				// The flag drops back to 0 once the server has taken the schedule.
				return AppStart.rows("SELECT Activity_Sync_Flag FROM Activity_Favorite").equals(Arrays.asList("0"));
			}
		});
	}

	JSONArray serverSchedules(String member) throws Exception {
		// Reads the member's schedules as the server holds them, from the Schedules array of the
		// sign-in sync answer.
		return new JSONObject(AppStart.get(ApplicationClass.syncOnLogInUrl + "EventKey=YOUR_EVENT_KEY&UserProfileKey=" + member))
				.getJSONArray("Schedules");
	}

	/** The sessions on that day's page, one "hour name" line each, in the grid's order. */
	String page(String day) {
		StringBuilder sessions = new StringBuilder();
		ViewGroup grid = (ViewGroup) showPage(day).findViewById(R.id.calenderMainLayout);
		// The grid has one child per hour, so the child index is the hour shown in page's lines.
		for (int hour = 0; hour < 24; hour++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(hour).findViewById(R.id.ll_for_add_session);
			for (int i = 0; i < row.getChildCount(); i++) {
				sessions.append(hour).append(' ').append(((TextView) row.getChildAt(i).findViewById(R.id.session)).getText())
						.append('\n');
			}
		}
		return sessions.toString();
	}

	View showPage(String day) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			if (day.equals(pager.getAdapter().getPageTitle(i))) {
				pager.setCurrentItem(i);
				AppStart.settle(0);
				// For a page the pager already made, instantiateItem returns that fragment rather
				// than a new one.
				return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
			}
		}
		throw new AssertionError("no page " + day);
	}

	View session(String day, String name) {
		ViewGroup grid = (ViewGroup) showPage(day).findViewById(R.id.calenderMainLayout);
		for (int hour = 0; hour < 24; hour++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(hour).findViewById(R.id.ll_for_add_session);
			for (int i = 0; i < row.getChildCount(); i++) {
				if (name.equals(((TextView) row.getChildAt(i).findViewById(R.id.session)).getText().toString())) {
					return row.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no session " + name + " on " + day);
	}

	/** Taps the session, then the dialog's button, which must read label. */
	void tapDialogButton(String day, String name, int button, String label) {
		session(day, name).performClick();
		Button tapped = (Button) ShadowDialog.getLatestDialog().findViewById(button);
		// Checking the label first makes a tap on the wrong button fail the test instead of
		// acting.
		assertEquals(label, tapped.getText());
		tapped.performClick();
		AppStart.settle(0);
	}

	void sql(String sql, String... args) {
		// Each call opens its own connection and closes it, so no handle stays open between
		// statements.
		EventDataBaseConnect edbc = new EventDataBaseConnect(activity);
		edbc.open().execSQL(sql, args);
		edbc.close();
	}
}
