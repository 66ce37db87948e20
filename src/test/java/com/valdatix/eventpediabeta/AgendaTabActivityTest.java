/*
 * Robolectric tests of the Agenda screen, each starting from a fresh launch and opening Agenda
 * from the main menu. Each test drives the screen the way a member would: by tapping tabs, rows
 * and the favourite button, typing in the search box and choosing in the filter dialog. It then
 * reads the result back through the helpers at the end. page finds the laid-out child fragment for
 * a day, and list, names and icons read that page's rows through its adapter. favoriteRows reads
 * the Agenda_Favorite table, so the tests check the screen and the stored favourites together.
 */
package com.valdatix.eventpediabeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.models.EventAgendaListModels.Agendas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AgendaTabActivityTest {

	/**
	 * The session names each day's list should show, in list order; DAY1 is the first tab's day
	 * and DAY2 the second's.
	 */
	static final List<String> DAY1 = Arrays.asList("Opening Plenary", "Prevention Strategies Workshop", "Evening Networking");
	static final List<String> DAY2 = Arrays.asList("Youth Leadership Forum", "Closing Session");

	MainFragmentActivity activity;

	@Before
	public void setUp() {
		// launch destroys the services the previous test left running and settles the looper, so
		// no state left on screen carries over between tests.
		activity = AppStart.launch();
	}

	@Test
	public void oneTabPerAgendaDateWithItsSessionsAndTheTabsFollowThePager() {
		AppStart.open(activity, "Agenda");
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
		// The agenda's sessions fall on two dates, so there are two tabs; txt1 holds the weekday
		// and txt2 the two-digit day of the month.
		assertEquals(2, tabs.getTabCount());
		assertEquals("Mon", tabText(tabs, 0, R.id.txt1));
		assertEquals("06", tabText(tabs, 0, R.id.txt2));
		assertEquals("Tue", tabText(tabs, 1, R.id.txt1));
		assertEquals("07", tabText(tabs, 1, R.id.txt2));
		assertEquals(0, tabs.getSelectedTabPosition());
		// The header shows the month and year of the selected day, not of each tab.
		assertEquals("February 2017", ((TextView) activity.findViewById(R.id.txt_date)).getText().toString());
		assertEquals(DAY1, names(list(0)));
		// the note icon marks the session with a note in AgendaNotes.json; nothing is a favourite yet
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), icons(list(0), R.id.noteTrack));
		assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), icons(list(0), R.id.activity_menu_details_image));

		((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
		AppStart.settle(0);
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(1, tabs.getSelectedTabPosition());
		// the selected day in the header colour, the others grey
		assertEquals(0xFF1E5AA8, tab(tabs, 1, R.id.txt2).getCurrentTextColor());
		assertEquals(Color.GRAY, tab(tabs, 0, R.id.txt2).getCurrentTextColor());
		assertEquals(DAY2, names(list(1)));
	}

	@Test
	public void todaysTabIsSelectedWhenTheAgendaHasIt() throws Exception {
		// the second day of the agenda becomes today
		Calendar today = Calendar.getInstance();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes every field, including the hour, minute and millisecond; set then fills
		// in only today's local year, month and day, which gives today at 00:00 UTC.
		utc.clear();
		utc.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		File info = new File(activity.getFilesDir(), "YOUR_EVENT_KEY/Info.json");
		String json = new String(Files.readAllBytes(info.toPath()), "UTF-8");
		// String.replace swaps every occurrence of that millisecond value in the file, not only
		// the first.
		Files.write(info.toPath(), json.replace("1486425600000", String.valueOf(utc.getTimeInMillis())).getBytes("UTF-8"));

		// Agenda is opened only after the file is rewritten, so the screen reads the new date.
		AppStart.open(activity, "Agenda");
		assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(DAY2, names(list(1)));
	}

	@Test
	public void searchKeepsTheDaysSessionsWhoseNameOrTimeHoldsTheText() {
		AppStart.open(activity, "Agenda");
		EditText search = (EditText) page(0).getView().findViewById(R.id.ed_Search);
		View clear = page(0).getView().findViewById(R.id.clearButtion);
		// "SHOP" matches "Workshop" only because the match ignores case.
		search.setText("SHOP");
		AppStart.settle(0);
		assertEquals(Arrays.asList("Prevention Strategies Workshop"), names(list(0)));
		assertEquals(View.VISIBLE, clear.getVisibility());
		// A time matches too: "05:00 pm" finds the session whose time text holds it, again
		// ignoring case.
		search.setText("05:00 pm");
		AppStart.settle(0);
		assertEquals(Arrays.asList("Evening Networking"), names(list(0)));
		// the other day's sessions are not searched
		search.setText("Youth");
		AppStart.settle(0);
		// The search filters only the list of the page it sits on.
		assertEquals(0, list(0).getCount());
		// Clearing empties the box, brings back the whole day and hides the button itself.
		clear.performClick();
		AppStart.settle(0);
		assertEquals(DAY1, names(list(0)));
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void detailTogglesTheFavoriteAndTheRowIconAndFilterFollow() {
		AppStart.open(activity, "Agenda");
		// Row 1 is "Prevention Strategies Workshop"; the tap replaces the list with that session's
		// detail.
		AppStart.tap(list(0), 1);
		assertEquals("Agenda", ((TextView) activity.findViewById(R.id.headerLabel)).getText().toString());
		assertEquals("Prevention Strategies Workshop\nMonday, February 06, 2017\n11:00 AM - 12:30 PM\nRoom 204\n"
				+ "Hands-on workshop on local prevention strategies.\nAdd to Favorites\n",
				AppStart.visibleText(activity.findViewById(R.id.fragment_container)));
		toggleFavorite("Remove from Favorites");
		// The columns follow favoriteRows: key, event key, deleted flag 0, name, date string,
		// start, end, and a calendar event id of 0 because nothing went to the phone calendar.
		assertEquals(Arrays.asList("AG-102|YOUR_EVENT_KEY|0|Prevention Strategies Workshop|/Date(1486339200000+0000)/"
				+ "|11:00 AM|12:30 PM|0"), favoriteRows());

		AppStart.back(activity);
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), icons(list(0), R.id.activity_menu_details_image));
		// The favourites filter drops the days that hold no favourite, so only the first day's tab
		// is left.
		sortBy("Favorites");
		assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
		assertEquals(Arrays.asList("Prevention Strategies Workshop"), names(list(0)));

		// unmarked from the filtered list: its row goes, and nothing is left to filter
		AppStart.tap(list(0), 0);
		toggleFavorite("Add to Favorites");
		AppStart.back(activity);
		// With no favourite left, the filter is dropped and both days come back.
		assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
		assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), icons(list(0), R.id.activity_menu_details_image));
		assertTrue(favoriteRows().isEmpty());
		sortBy("Favorites");
		// Asking for favourites when there are none shows this toast and keeps the full agenda.
		assertEquals("Alert\nNo data available", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
		assertEquals(DAY1, names(list(0)));

		// marked again: one row again
		AppStart.tap(list(0), 1);
		toggleFavorite("Remove from Favorites");
		assertEquals(1, favoriteRows().size());
		assertTrue(favoriteRows().get(0).startsWith("AG-102|YOUR_EVENT_KEY|0|"));

		// with another session of that day marked, unmarking this one takes it off My Schedule
		AppStart.back(activity);
		assertEquals(DAY1, names(list(0)));
		AppStart.tap(list(0), 0);
		toggleFavorite("Remove from Favorites");
		AppStart.back(activity);
		AppStart.tap(list(0), 1);
		toggleFavorite("Add to Favorites");
		// Home leaves Agenda for the main menu, so My Schedule opens fresh from the menu.
		activity.findViewById(R.id.home).performClick();
		AppStart.settle(0);
		AppStart.open(activity, "My Schedule");
		String schedule = AppStart.visibleText(activity.findViewById(R.id.fragment_container));
		assertTrue(schedule.contains("Opening Plenary"));
		assertFalse(schedule.contains("Prevention Strategies Workshop"));
	}

	@Test
	public void unmarkingOneOfTwoFavoriteDaysLeavesTheOtherDayInTheFilter() {
		AppStart.open(activity, "Agenda");
		AppStart.tap(list(0), 0);
		toggleFavorite("Remove from Favorites");
		AppStart.back(activity);
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		AppStart.settle(0);
		AppStart.tap(list(1), 0);
		toggleFavorite("Remove from Favorites");
		AppStart.back(activity);
		sortBy("Favorites");
		assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());

		// the second day's only favourite is unmarked: its page goes with its tab
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		AppStart.settle(0);
		AppStart.tap(list(1), 0);
		toggleFavorite("Add to Favorites");
		AppStart.back(activity);
		// The second day's tab and page both go, leaving one page whose list holds the first day's
		// favourite.
		assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
		assertEquals(Arrays.asList("Opening Plenary"), names(list(0)));
	}

	@Test
	public void theDaysComeBackWhenTheSystemRestoresTheScreen() {
		AppStart.open(activity, "Agenda");
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		AppStart.settle(0);
		// restore saves the instance state and builds a new activity from it; the field is
		// replaced so the helpers below read the new one.
		activity = AppStart.restore(activity);
		assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(DAY2, names(list(1)));
	}

	static String tabText(TabLayout tabs, int position, int id) {
		return tab(tabs, position, id).getText().toString();
	}

	static TextView tab(TabLayout tabs, int position, int id) {
		return (TextView) tabs.getTabAt(position).getCustomView().findViewById(id);
	}

	Fragment page(int position) {
		// The Agenda screen sits in fragment_container; each day page is one of its child
		// fragments.
		Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// the page the pager lays out
		for (Fragment f : screen.getChildFragmentManager().getFragments()) {
			if (f instanceof AgendaTabActivity.MeBookmarkActivityFragment
					&& ((AgendaTabActivity.MeBookmarkActivityFragment) f).pos == position && f.getView().getWidth() > 0) {
				return f;
			}
		}
		// A missing page fails the test with a message rather than a NullPointerException.
		throw new AssertionError("no page " + position);
	}

	ListView list(int position) {
		return (ListView) page(position).getView().findViewById(R.id.favListView);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each item is the Agendas model of a row, and its name comes from getEAG_Activity.
			names.add(((Agendas) list.getItemAtPosition(i)).getEAG_Activity());
		}
		return names;
	}

	static List<Integer> icons(ListView list, int id) {
		List<Integer> shown = new ArrayList<Integer>();
		for (int i = 0; i < list.getCount(); i++) {
			// getView with a null convertView inflates a fresh row for every position, so rows
			// scrolled off screen are read too, unlike with getChildAt.
			shown.add(list.getAdapter().getView(i, null, list).findViewById(id).getVisibility());
		}
		return shown;
	}

	void sortBy(String choice) {
		// The filter control is taken from page 0, since every day page is expected to open the
		// same dialog.
		page(0).getView().findViewById(R.id.filterTextRelativelayout).performClick();
		AppStart.settle(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.lvActionPopup);
		// The two choices are checked in order before one is picked by its index.
		assertEquals(Arrays.asList("Date & Time", "Favorites"), Arrays.asList(choices.getItemAtPosition(0), choices.getItemAtPosition(1)));
		int position = choice.equals("Favorites") ? 1 : 0;
		// The position is passed both as the row position and as the row id.
		choices.performItemClick(choices.getChildAt(position), position, position);
		AppStart.settle(0);
	}

	void toggleFavorite(String labelAfter) {
		TextView button = (TextView) activity.findViewById(R.id.agendaFavorite);
		button.performClick();
		assertEquals(labelAfter, button.getText().toString());
	}

	static List<String> favoriteRows() {
		// A fixed column list keeps each row's "|"-joined string the same from test to test.
		return AppStart.rows("SELECT Agenda_Key, Event_Key, Agenda_Is_Deleted_, Agenda_Name, Agenda_Date,"
				+ " Agenda_Time_Start, Agenda_Time_End, Agenda_EventId FROM Agenda_Favorite");
	}
}
