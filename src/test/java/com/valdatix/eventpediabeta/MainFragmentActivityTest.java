package com.valdatix.eventpediabeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	@Test
	public void startShowsTheEventsMainMenu() {
		MainFragmentActivity activity = AppStart.launch();
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		assertEquals(10, menu.getCount());
		assertEquals("Agenda", menu.getItemAtPosition(0));
		assertEquals("Eventpedia", ((TextView) activity.findViewById(R.id.headerLabel)).getText().toString());
		assertEquals("YOUR_EVENT_KEY", ApplicationClass.getInstance().getCurrentEventKey());
		assertTrue(AppStart.visibleText(activity.getWindow().getDecorView()).contains("Agenda"));
	}
}
