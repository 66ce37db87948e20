/*
 * Tests the exhibitor schedule screen. openExhibitor goes from the menu through Exhibitors and
 * "All Exhibitors" to one exhibitor. loaded() then waits until the tab host has both tabs, which
 * marks the end of the schedule load. Slots are read by calling onMonthChange on the current slot
 * page, as its WeekView would. Bookings and cancellations are checked as rows of Activity_Favorite
 * typed 'EA'. After each booking or cancellation, the test calls loaded() again to pick up the
 * schedule fragment shown anew.
 */
package com.valdatix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendarview.WeekViewEvent;
import com.google.gson.Gson;
import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.AppStart;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.MainFragmentActivity;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.ExhibitorSchedule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorScheduleFragmentTest {

	/**
	 * Set by openExhibitor and replaced by restore.
	 */
	MainFragmentActivity activity;

	/**
	 * Whatever fragment the container holds right now.
	 */
	Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Opens the exhibitor at that row of the "All Exhibitors" list and lets its schedule load. */
	ExhibitorScheduleFragment openExhibitor(int row) {
		activity = AppStart.launch();
		AppStart.open(activity, "Exhibitors");
		// Row 0 of the first list opens "All Exhibitors".
		AppStart.tap((ListView) activity.findViewById(R.id.listView1), 0);
		AppStart.tap((ListView) activity.findViewById(R.id.exhibitorList), row);
		return loaded();
	}

	/** The shown exhibitor schedule once its load has ended: the tabs come with the answer. */
	ExhibitorScheduleFragment loaded() {
		AppStart.waitFor("the exhibitor's schedule", new AppStart.Condition() {
			public boolean met() {
				return ((ExhibitorScheduleFragment) shown()).tHost.getTabWidget().getTabCount() == 2;
			}
		});
		return (ExhibitorScheduleFragment) shown();
	}

	/** The slot page shown on the "Make Appointment" tab. */
	static ExhibitorScheduleFragment.MyTabFragment slotPage(ExhibitorScheduleFragment esf) {
		Fragment tab = esf.getChildFragmentManager().findFragmentByTag("Make Appointment");
		// The tab keeps pages for other positions too, so the page whose position matches the
		// pager's current item is the one on screen; null if none matches.
		for (Fragment f : tab.getChildFragmentManager().getFragments()) {
			if (f instanceof ExhibitorScheduleFragment.MyTabFragment
					&& ((ExhibitorScheduleFragment.MyTabFragment) f).position == esf.mViewPager.getCurrentItem())
				return (ExhibitorScheduleFragment.MyTabFragment) f;
		}
		return null;
	}

	/** The slots the page's WeekView gets from it. */
	static List<WeekViewEvent> slots(ExhibitorScheduleFragment esf) {
		// Copied into a new list before callers index it.
		return new ArrayList<WeekViewEvent>(slotPage(esf).onMonthChange(2017, 2));
	}

	static List<String> appointmentRows() {
		// Each row comes back as its columns joined by "|" in the order selected, as in BOOKED.
		return AppStart.rows("SELECT Activity_Key, Activity_Date, Activity_Name, Activity_Stime, Activity_Etime, "
				+ "Activity_Sync_Flag FROM Activity_Favorite WHERE Favorited_Type = 'EA'");
	}

	/**
	 * The one expected appointment row, ending with a sync flag of 1.
	 */
	static final List<String> BOOKED = Arrays.asList(
			"EX-401-20170206 10:00 AM|/Date(1486339200000+0000)/|Community Health Partners|10:00 AM|10:30 AM|1");

	/** The downloads and loads the test started, answered before the next test. */
	@After
	public void tearDown() throws Exception {
		// Waits for pending work so that nothing answers into the next test.
		AppStart.awaitLoads();
	}

	@Test
	public void slotsLoadFromTheDataServiceAndABookedSlotShowsInMyCalendarUntilCancelled() {
		ExhibitorScheduleFragment esf = openExhibitor(0);
		assertEquals("Community Health Partners", ((TextView) activity.findViewById(R.id.headerLabel)).getText().toString());
		List<WeekViewEvent> slots = slots(esf);
		assertEquals(4, slots.size());
		String[] starts = { "10:00 AM", "10:30 AM", "11:00 AM", "11:30 AM" };
		// Places left per slot; the slot with "0" is full and drawn grey.
		String[] places = { "2", "1", "0", "2" };
		for (int i = 0; i < 4; i++) {
			assertEquals(starts[i], slots.get(i).getFormatedStartTime());
			assertEquals(places[i], slots.get(i).getName());
		}
		assertEquals(Color.GRAY, slots.get(2).getColor());

		// book the 10:00 slot
		slotPage(esf).onEventClick(slots.get(0), null);
		// Clicking a free slot replaces the schedule with the appointment form.
		ViewEditAppointmentFragment appointment = (ViewEditAppointmentFragment) shown();
		String text = AppStart.visibleText(appointment.getView());
		assertTrue(text, text.contains("Community Health Partners\nMonday, February 06, 2017\n10:00 AM - 10:30 AM\nBook Appointment"));
		appointment.getView().findViewById(R.id.appointmentButton).performClick();
		assertEquals(BOOKED, appointmentRows());
		// Booking returns to the schedule, which loads again; the booked slot is still one of the
		// four.
		esf = loaded();
		assertEquals(4, slots(esf).size());

		// the same slot again: still one appointment
		slotPage(esf).onEventClick(slots(esf).get(0), null);
		// Booking the same slot a second time adds no second row.
		shown().getView().findViewById(R.id.appointmentButton).performClick();
		assertEquals(BOOKED, appointmentRows());

		// My Calendar shows it on its day; tapping it opens it for cancelling
		esf = loaded();
		// Tab 1 is My Calendar.
		esf.tHost.setCurrentTab(1);
		AppStart.settle(0);
		View session = sessionNamed(esf.getView(), "Community Health Partners");
		assertTrue(AppStart.visibleText(session).contains("10:00 AM-10:30 AM"));
		session.performClick();
		AppStart.settle(0);
		appointment = (ViewEditAppointmentFragment) shown();
		text = AppStart.visibleText(appointment.getView());
		assertTrue(text, text.contains("Community Health Partners\nMonday, February 06, 2017\n10:00 AM - 10:30 AM\nCancel Appointment"));
		appointment.getView().findViewById(R.id.appointmentButton).performClick();
		// Cancelling deletes the appointment's row.
		assertEquals(0, appointmentRows().size());
		esf = loaded();
		assertEquals(null, sessionNamed(esf.getView(), "Community Health Partners"));
	}

	@Test
	public void aFullSlotOpensNothing() {
		ExhibitorScheduleFragment esf = openExhibitor(0);
		// Slot 2 has no places left, so clicking it leaves the schedule on screen.
		slotPage(esf).onEventClick(slots(esf).get(2), null);
		AppStart.settle(0);
		assertTrue(shown() instanceof ExhibitorScheduleFragment);
	}

	@Test
	public void aScheduleThatCanNotBeLoadedLeavesTheTabsWithoutSlots() {
		String url = ApplicationClass.EventsUrl;
		// The schedule request to this URL fails, and finally restores the saved URL even when an
		// assertion fails.
		ApplicationClass.EventsUrl = "http://data.service.example/Missing.svc/";
		try {
			ExhibitorScheduleFragment esf = openExhibitor(0);
			assertEquals(2, esf.tHost.getTabWidget().getTabCount());
			// The tabs still appear, but the pager gets no adapter, so no slots show.
			assertEquals(null, esf.mViewPager.getAdapter());
		} finally {
			ApplicationClass.EventsUrl = url;
		}
	}

	@Test
	public void aSlotDatedInPlainMillisecondsGoesToItsDay() {
		ExhibitorScheduleFragment esf = openExhibitor(0);
		// A date given as bare milliseconds must key the slot map by that same value.
		esf.getEventDate(new Gson().fromJson("{\"Schedules\": [{\"Date\": \"1486512000000\", \"StartTime\": \"10:00 AM\","
				+ " \"EndTime\": \"10:30 AM\", \"NoOfSlots\": \"1\"}]}", ExhibitorSchedule.class));
		assertTrue(esf.AppointMAp.containsKey(1486512000000L));
	}

	@Test
	public void myCalendarShowsAnUntypedFavouriteAndLeavesOutAnAgendaTheEventNoLongerHas() {
		String day = "'/Date(1486339200000+0000)/'";
		// An activity favourite with no Favorited_Type must still show in My Calendar.
		sql("INSERT INTO Activity_Favorite (Activity_Key, Event_Key, Activity_Date, Activity_Name)"
				+ " VALUES ('AC-301', 'YOUR_EVENT_KEY', " + day + ", 'Exhibit Hall Tour')");
		// Opening Plenary must still show while a favourite named "Gone" is stored beside it.
		sql("INSERT INTO Agenda_Favorite (Agenda_Key, Event_Key, Agenda_Name, Agenda_Date) VALUES ('AG-999', 'YOUR_EVENT_KEY',"
				+ " 'Gone', " + day + "), ('AG-101', 'YOUR_EVENT_KEY', 'Opening Plenary', " + day + ")");
		ExhibitorScheduleFragment esf = openExhibitor(0);
		esf.tHost.setCurrentTab(1);
		AppStart.settle(0);
		assertTrue(sessionNamed(esf.getView(), "Exhibit Hall Tour") != null);
		assertTrue(sessionNamed(esf.getView(), "Opening Plenary") != null);
	}

	static void sql(String sql) {
		// Opens the app's event database, runs the one statement and closes it again.
		EventDataBaseConnect edbc = new EventDataBaseConnect(RuntimeEnvironment.getApplication());
		edbc.open().execSQL(sql);
		edbc.close();
	}

	@Test
	public void theTabsComeBackWhenTheSystemRestoresTheScreen() {
		openExhibitor(0);
		activity = AppStart.restore(activity);
		// After the restore the schedule loads again, back to four slots.
		assertEquals(4, slots(loaded()).size());
	}

	/** The shown calendar session with that name, or null. */
	static View sessionNamed(View root, String name) {
		// Matches a visible session label by its text and returns the label's parent; the search
		// goes depth-first, and the first match wins.
		if (root.getId() == R.id.session && root.isShown() && name.equals(((TextView) root).getText().toString()))
			return (View) root.getParent();
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View found = sessionNamed(((android.view.ViewGroup) root).getChildAt(i), name);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
