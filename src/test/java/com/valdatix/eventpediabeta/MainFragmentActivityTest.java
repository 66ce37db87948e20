/*
 * Drives the app's main activity through Robolectric. Launching shows the event's menu and
 * registers the current event key as the push tag. A menu item swaps in its screen, and back
 * restores the menu. The separate context-menu activity hands the tapped item to the host by an
 * intent, which the host receives through onNewIntent. Each test starts from AppStart.launch,
 * which returns the hosting activity.
 */
package com.valdatix.eventpediabeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.valdatix.cadca2017myti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	@Test
	public void startShowsTheEventsMainMenu() {
		MainFragmentActivity activity = AppStart.launch();
		ListView menu = (ListView) activity.findViewById(R.id.menuList);
		// Ten entries with "Agenda" first, while the header still shows the app's title rather
		// than a menu item's name.
		assertEquals(10, menu.getCount());
		assertEquals("Agenda", menu.getItemAtPosition(0));
		assertEquals("Event App", ((TextView) activity.findViewById(R.id.headerLabel)).getText().toString());
		assertEquals("YOUR_EVENT_KEY", ApplicationClass.getInstance().getCurrentEventKey());
		PushManager push = UAirship.shared().getPushManager();
		// Push registration tags the device with exactly the current event key and turns on user
		// notifications.
		assertEquals(Collections.singleton("YOUR_EVENT_KEY"), push.getTags());
		assertTrue(push.getUserNotificationsEnabled());
	}

	@Test
	public void aMenuItemOpensItsScreenAndBackReturnsToTheMenu() {
		MainFragmentActivity activity = AppStart.launch();
		AppStart.open(activity, "Documents");
		assertEquals("Documents", ((TextView) activity.findViewById(R.id.headerLabel)).getText().toString());
		// The application object remembers the opened menu's name alongside the header that shows
		// it.
		assertEquals("Documents", ApplicationClass.getInstance().getMenuName());
		assertTrue(activity.getShownFragment() instanceof DocumentCenterTabActivity);

		AppStart.back(activity);
		assertTrue(activity.getShownFragment() instanceof MenuLandingFragment);
		assertEquals("Event App", ((TextView) activity.findViewById(R.id.headerLabel)).getText().toString());
	}

	@Test
	public void theContextMenuOpensTheTappedItemInTheHost() {
		MainFragmentActivity activity = AppStart.launch();
		ContextMenuActivity menu = Robolectric.buildActivity(ContextMenuActivity.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.menuList);
		// Position 2 of the context menu is the "Documents" entry, as the extra checked below
		// confirms.
		list.performItemClick(null, 2, 2);
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals("Documents", open.getStringExtra(MainFragmentActivity.EXTRA_CONTROLLER_METHOD));
		// The context menu closes itself once it has started the host.
		assertTrue(menu.isFinishing());

		// The intent is handed to the already running host by hand, and settle(0) lets the queued
		// fragment change run before the check.
		activity.onNewIntent(open);
		AppStart.settle(0);
		assertTrue(activity.getShownFragment() instanceof DocumentCenterTabActivity);
	}
}
