/*
 * Robolectric tests for the exhibitor types screen: the type list with counts, the extra
 * favourites row that appears while any favourite exists, favourites stored in the
 * Exbitors_Favorite table, clearing the search, and narrowing by a DataFilterKey argument. The row
 * helpers build each row straight from the list adapter with getView and no recycled view, so
 * every adapter position is read, not only the visible ones. favoriteRows reads the table through
 * AppStart.rows to check what each toggle stored.
 */
package com.valdatix.eventpediabeta;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valdatix.cadca2017myti.R;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorsTypeActivityTest {

	MainFragmentActivity activity;

	ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The type rows as "name count". */
	List<String> typeRows() {
		ListView list = list(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// A fresh row for each position means rows beyond the visible area are still counted.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.ActivityTypeCount)).getText());
		}
		return rows;
	}

	/** The exhibitor rows as "name", with " *" when the row's favourite toggle is on. */
	List<String> exhibitorRows() {
		ListView list = list(R.id.exhibitorList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.exhibitorName)).getText()
					+ (((ToggleButton) row.findViewById(R.id.exhibitorFavorite)).isChecked() ? " *" : ""));
		}
		return rows;
	}

	void toggleFavorite(int position) {
		ListView list = list(R.id.exhibitorList);
		// Clicks the favourite toggle on a freshly built row for that adapter position of the
		// exhibitor list on screen.
		list.getAdapter().getView(position, null, list).findViewById(R.id.exhibitorFavorite).performClick();
	}

	/** The event's Exbitors_Favorite rows as "key|type|filter|deleted". */
	static List<String> favoriteRows() {
		return AppStart.rows("SELECT Exhibitor_Key, Exhibitor_Type_Name, DataFilterKey, Is_Deleted "
				+ "FROM Exbitors_Favorite WHERE Event_Key = ?", "YOUR_EVENT_KEY");
	}

	@Test
	public void typesWithTheirCountsAndAFavouritesRowOnceAnExhibitorIsAFavourite() {
		activity = AppStart.launch();
		AppStart.open(activity, "Exhibitors");
		// The "All Exhibitors" count is the sum of the type counts: 2 + 2 + 1 = 5.
		assertEquals(Arrays.asList("All Exhibitors 5", "Prevention Resources 2", "Treatment Services 2", "Youth Programs 1"),
				typeRows());

		// Position 2 is Treatment Services, which lists its two exhibitors.
		AppStart.tap(list(R.id.listView1), 2);
		assertEquals(Arrays.asList("Recovery Works", "Hope Clinic Network"), exhibitorRows());
		toggleFavorite(0);
		// Favouriting Recovery Works stores a single row: key EX-403, its type, filter EXPO, and
		// Is_Deleted 0.
		assertEquals(Arrays.asList("EX-403|Treatment Services|EXPO|0"), favoriteRows());
		AppStart.back(activity);
		// With one favourite stored, a fifth row, "Exhibitors", appears with count 1.
		assertEquals(Arrays.asList("All Exhibitors 5", "Prevention Resources 2", "Treatment Services 2", "Youth Programs 1",
				"Exhibitors 1"), typeRows());

		// the favourites row lists the favourites; one taken off goes from the count
		AppStart.tap(list(R.id.listView1), 4);
		assertEquals(Arrays.asList("Recovery Works *"), exhibitorRows());
		// Taking the only favourite off drops that count to 0, and the favourites row is gone
		// after going back.
		toggleFavorite(0);
		AppStart.back(activity);
		assertEquals(Arrays.asList("All Exhibitors 5", "Prevention Resources 2", "Treatment Services 2", "Youth Programs 1"),
				typeRows());

		// made a favourite again from "All": still one row for it
		AppStart.tap(list(R.id.listView1), 0);
		assertEquals(Arrays.asList("Community Health Partners", "Safe Streets Alliance", "Recovery Works",
				"Hope Clinic Network", "Teen Voices Project"), exhibitorRows());
		// Position 2 under "All" is Recovery Works; after favouriting it again the table still has
		// one row for EX-403, back at Is_Deleted 0.
		toggleFavorite(2);
		assertEquals(Arrays.asList("EX-403|Treatment Services|EXPO|0"), favoriteRows());
	}

	@Test
	public void clearingTheSearchWithNothingFocusedEmptiesIt() {
		activity = AppStart.launch();
		AppStart.open(activity, "Exhibitors");
		EditText search = (EditText) activity.findViewById(R.id.ExhibitorSearch);
		search.setText("Hope");
		((ExhibitorsTypeActivity) activity.getShownFragment()).clearSearchBox(search);
		assertEquals("", search.getText().toString());
	}

	@Test
	public void aDataFilterKeyNarrowsTheTypesAndTheFavourites() {
		activity = AppStart.launch();
		AppStart.open(activity, "Exhibitors");
		SQLiteDatabase db = new EventDataBaseConnect(activity).open();
		// Two favourites are inserted directly, one under filter EXPO and one under PARTNER, to
		// see which one the filtered screen counts.
		db.execSQL("INSERT INTO Exbitors_Favorite (Exhibitor_Key, Event_Key, Is_Deleted, Exhibitor_Type_Name, DataFilterKey) "
				+ "VALUES ('EX-401', 'YOUR_EVENT_KEY', '0', 'Prevention Resources', 'EXPO'), "
				+ "('EX-404', 'YOUR_EVENT_KEY', '0', 'Treatment Services', 'PARTNER')");
		db.close();
		Bundle args = new Bundle();
		// The lower-case "expo" still selects the rows stored as EXPO, so the filter comparison
		// ignores case.
		args.putString("DataFilterKey", "expo");
		ExhibitorsTypeActivity types = new ExhibitorsTypeActivity();
		types.setArguments(args);
		activity.pushFragments(types, true, true, false);
		AppStart.settle(0);
		// Under the filter, All drops to 3 and Youth Programs is left out; the favourites row
		// counts only EX-401, while the PARTNER favourite EX-404 is left out.
		assertEquals(Arrays.asList("All Exhibitors 3", "Prevention Resources 2", "Treatment Services 1", "Exhibitors 1"),
				typeRows());
		AppStart.tap(list(R.id.listView1), 3);
		// The only favourite under this filter shows with its toggle on.
		assertEquals(Arrays.asList("Community Health Partners *"), exhibitorRows());
	}
}
