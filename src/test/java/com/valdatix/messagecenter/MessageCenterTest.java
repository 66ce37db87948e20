/*
 * Robolectric tests that drive the app's message centre through its screens while the test itself
 * plays the other member: it publishes and reads history with short-lived Pubnub clients of its
 * own. Results are checked in three places: the chat rows and status on the device database, the
 * channel history, and the data service's list of opted-in members. Each test instance draws fresh
 * random publish and subscribe keys, and the app is signed in with them. setUp runs tearDown first
 * and then clears the static singletons, so the app under test rebuilds its settings, objects and
 * online lists from scratch. Results that arrive asynchronously are polled with AppStart.waitFor
 * conditions.
 */
package com.valdatix.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.AppStart;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.MainFragmentActivity;
import com.valdatix.eventpediabeta.writeRegistrationData;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.meetingcaddiedatabase.MeetingCaddieSQLiteHelper;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import utils.MessageCenterSettingClass;
import utils.SingletonObjects;
import utils.SingletonOnlineAttendeeClass;

import static org.robolectric.Shadows.shadowOf;

/**
 * The message centre as members A (Anna Lee) and B (Ben Ortiz) of the sample event use it, with
 * the test publishing as the other member. Each test has its own PubNub keys, so its channels
 * are its own on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
	/**
	 * Every stored row, saved opt-in and service query uses EVENT. A member's key is also the
	 * channel their messages arrive on: publish(B, ..., A, ...) goes out on channel A and is
	 * stored under the conversation with B.
	 */
	static final String EVENT = "YOUR_EVENT_KEY", A = "MPK-1001", B = "MPK-1002";
	/**
	 * JUnit builds a new instance for each test method, so these keys differ per test and no
	 * channel carries messages from another test.
	 */
	final String pub = "pub-c-" + UUID.randomUUID(), sub = "sub-c-" + UUID.randomUUID();
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// The PubNub singleton is static, so a subscriber left running by an earlier test class is
		// shut down here before this test's app starts.
		tearDown();
		MessageCenterSettingClass.obj_MessageSetting = null;
		SingletonObjects.object = null;
		SingletonOnlineAttendeeClass.object = null;
	}

	/**
	 * Lets the loads the test started answer, then shuts the PubNub singleton's subscriber down,
	 * so that neither runs on into the next test.
	 */
	@After
	public void tearDown() throws Exception {
		// Pending loads are answered before the client is shut down, so none of them finishes
		// after the next test has started.
		AppStart.awaitLoads();
		if (PubnubGlobalObj.objSingleton != null) {
			PubnubGlobalObj.objSingleton.getPubNub().shutdown();
		}
		// With the singleton null, the next launch creates a client with that test's keys instead
		// of reusing this one.
		PubnubGlobalObj.objSingleton = null;
	}

	@Test
	public void optInGrantsAndStoresItOptOutStopsTheServiceStoring() throws Exception {
		// Resets the data service's record first, so that the online(A, true) wait below can only
		// be met by this test's opt-in.
		optIn("ERK-2001", 0); // A, as an earlier test may have left it opted in
		AppStart.signIn(A, pub, sub);
		MainFragmentActivity activity = AppStart.launch();
		AppStart.open(activity, "Messages");
		// entering without a saved opt-in asks the data service for access, then asks the member
		ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.togglebuttonToOnOffMessageCenter);
		// tapInDialog presses OK and returns the prompt's message, so this checks which dialog
		// asked before the toggle state is read.
		assertEquals(activity.getString(R.string.chatSubscribeDialogMsg), tapInDialog(R.id.dialog_ok));
		assertTrue(toggle.isChecked());
		// A stored status of 1 means opted in, 0 opted out, as the assertions after opting out
		// show.
		assertEquals(1, status(A));
		assertTrue(writeRegistrationData.getDefaultOptIn(activity, EVENT));
		AppStart.waitFor("A among the opted-in members", online(A, true));
		// The publish below must follow a connected subscription, or the message would not be
		// delivered live to the service.
		subscribed();
		publish(B, "Ben Ortiz", A, "one");
		AppStart.waitFor("one message stored", storedCount(B, 1));

		toggle.performClick();
		assertEquals(activity.getString(R.string.chatUnsubscribeDialogMsgAtContextMenu), tapInDialog(R.id.dialog_ok));
		assertFalse(toggle.isChecked());
		assertEquals(0, status(A));
		AppStart.waitFor("A gone from the opted-in members", online(A, false));
		publish(B, "Ben Ortiz", A, "two");
		// The absence of a stored message can't be polled for, so a fixed wait is used before
		// checking that the count is still 1.
		AppStart.settle(1500);
		assertEquals(1, stored(B).size());
	}

	@Test
	public void messagesOpenForAnEventWithNoAttendeesYet() throws Exception {
		MainFragmentActivity activity = AppStart.launch();
		// The attendee file is replaced with an empty Data array after launch and before the
		// screen opens, so the screen is built from no attendees at all.
		Files.write(new File(activity.getFilesDir(), EVENT + "/Attendees.json").toPath(), "{\"Data\":[]}".getBytes("UTF-8"));
		AppStart.open(activity, "Messages");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_btn_message).getVisibility());
	}

	@Test
	public void sendingAsksOptedOutMembersToOptInThenPublishesAndShowsTheAnswer() throws Exception {
		// Default opt-in answered but chat status 0, so the first post below has to raise the
		// subscribe prompt.
		MainFragmentActivity activity = start(A, 0);
		AppStart.open(activity, "Messages");
		activity.findViewById(R.id.rl_btn_message).performClick();
		AppStart.settle(0);
		tap(activity, "Ben Ortiz");
		assertEquals("Ben Ortiz", text(activity, R.id.txtOtherName));

		activity.findViewById(R.id.btnPost).performClick();
		// An empty message gives only a toast; nothing is published and no prompt appears.
		assertEquals("Please enter message.", ShadowToast.getTextOfLatestToast());
		post(activity, "Hello Ben");
		assertEquals(activity.getString(R.string.chatSubscribeDialogMsg), tapInDialog(R.id.dialog_ok));
		assertEquals(1, status(A));
		AppStart.waitFor("one message stored", storedCount(B, 1));
		post(activity, "Are you there?");
		AppStart.waitFor("two messages stored", storedCount(B, 2));
		// Index 1 is the second message on channel B, the oldest coming first; its fields are the
		// same ones publish() builds, so the app and the test send one format.
		JSONObject sent = history(B).getJSONObject(1);
		assertEquals("Are you there?", sent.getString("msg"));
		assertEquals(A, sent.getString("sender"));
		assertEquals("Anna Lee", sent.getString("name"));
		assertEquals(EVENT, sent.getString("eventKey"));

		// the answer shows in the open chat
		publish(B, "Ben Ortiz", A, "Yes, here");
		AppStart.waitFor("the answer in the chat", shows(activity, "Yes, here"));
	}

	@Test
	public void receivedMessagesAreStoredByTheServiceCountedUnreadReadAndDeleted() throws Exception {
		// B is opted in with status 1, so the service stores what arrives on channel B.
		MainFragmentActivity activity = start(B, 1);
		AppStart.open(activity, "Messages");
		subscribed();
		publish(A, "Anna Lee", B, "Hello Ben");
		publish(A, "Anna Lee", B, "Are you there?");
		AppStart.waitFor("two messages stored", storedCount(A, 2));
		// Going home and opening the screen again rebuilds the conversation list from the two
		// stored rows.
		reopen(activity, "Messages");
		assertTrue(shown(activity).contains("Anna Lee\nAre you there?\n"));
		assertEquals("2", text(activity, R.id.UnreadMsgCount));

		tap(activity, "Anna Lee");
		assertTrue(shown(activity).contains("Hello Ben\n"));
		AppStart.back(activity);
		// Opening the conversation marks its messages read, so the unread badge is hidden on
		// return.
		assertEquals(View.GONE, activity.findViewById(R.id.UnreadMsgCount).getVisibility());

		ListView list = (ListView) activity.findViewById(R.id.list_subscriber);
		// The long-click listener is called directly with the first row and position 0.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AppStart.settle(0);
		assertEquals("Are you sure, to delete your conversation with 'Anna Lee' ?", tapInDialog(R.id.dialog_ok));
		assertEquals(0, list.getCount());
		// The confirmed delete removes the conversation's stored rows as well as its list row.
		assertEquals(0, stored(A).size());
	}

	@Test
	public void missedMessagesAreFetchedOnceWhenTheNetworkReturns() throws Exception {
		// Published before the app starts; its timetoken is then stored with the row below, so the
		// app's newest stored message for B carries a real channel timetoken.
		String earlier = publish(B, "Ben Ortiz", A, "earlier");
		MainFragmentActivity activity = start(A, 1);
		SQLiteDatabase db = new EventDataBaseConnect(app).open();
		new MeetingCaddieSQLiteHelper(app).insert_message(db, "earlier", B, earlier, 1, 0, EVENT);
		db.close();
		// Both network types are reported disconnected, so the two messages published next are
		// missed.
		network(false);
		publish(B, "Ben Ortiz", A, "missed 1");
		publish(B, "Ben Ortiz", A, "missed 2");
		AppStart.settle(1000);
		assertEquals(1, stored(B).size());

		network(true);
		// Restoring the network must bring in both missed messages, the newest one last.
		AppStart.waitFor("three messages stored", storedCount(B, 3));
		assertEquals("missed 2", stored(B).get(2).comment);
		// opening the list fetches the channel's history since the newest stored message
		AppStart.open(activity, "Messages");
		AppStart.settle(2000);
		// Still 3 after the list's own history fetch, so nothing fetched on reconnect is stored
		// twice.
		assertEquals(3, stored(B).size());
		// Only the two missed messages are unread; the earlier one was stored read.
		assertEquals("2", text(activity, R.id.UnreadMsgCount));
	}

	@Test
	public void onlineChatListsTheOptedInMembersAndChatsWithThem() throws Exception {
		optIn("ERK-2001", 1);
		optIn("ERK-2002", 1);
		// ERK-2001 is A's registration. Only B's name is expected below, so neither the signed-in
		// member's own registration nor the opted-out one is listed.
		optIn("ERK-2003", 0);
		MainFragmentActivity activity = start(A, 0);
		AppStart.open(activity, "Online Chat");
		final View newMessage = activity.findViewById(R.id.rl_btn_message);
		// The button's click listener is attached asynchronously, so the test waits for it before
		// clicking.
		AppStart.waitFor("the new message button", new AppStart.Condition() {
			public boolean met() {
				return newMessage.hasOnClickListeners();
			}
		});
		newMessage.performClick();
		AppStart.waitFor("the opted-in members", shows(activity, "Ben Ortiz"));
		assertEquals("Ben Ortiz\n", shown(activity));
		tap(activity, "Ben Ortiz");
		assertEquals("Ben Ortiz", text(activity, R.id.txtOtherName));

		post(activity, "Hello Ben");
		assertEquals(activity.getString(R.string.chatSubscribeDialogMsg), tapInDialog(R.id.dialog_ok));
		assertEquals(1, status(A));
		AppStart.waitFor("one message stored", storedCount(B, 1));
		assertEquals("Hello Ben", history(B).getJSONObject(0).getString("msg"));
		publish(B, "Ben Ortiz", A, "Hi Anna");
		AppStart.waitFor("the answer in the chat", shows(activity, "Hi Anna"));
	}

	@Test
	public void theServiceFetchesWhatItMissedOldestFirstOnEachConnect() throws Exception {
		start(A, 1);
		Intent service = new Intent(app, PubnubService.class);
		app.startService(service);
		// Started directly, without opening any screen, to test the service on its own.
		subscribed(); // with nothing stored there is no history to fetch
		publish(B, "Ben Ortiz", A, "one");
		AppStart.waitFor("one message stored", storedCount(B, 1));

		// the connection drops; what is sent meanwhile comes with the history on the next connect
		PubnubGlobalObj.objSingleton.getPubNub().unsubscribe(A);
		publish(B, "Ben Ortiz", A, "missed 1");
		publish(B, "Ben Ortiz", A, "missed 2");
		app.stopService(service);
		// Restarting the service reconnects, and that connect must fetch the history since the
		// newest stored message.
		app.startService(service);
		AppStart.waitFor("three messages stored", storedCount(B, 3));
		// The missed messages are stored oldest first, after the one received live.
		assertEquals("missed 1", stored(B).get(1).comment);
		assertEquals("missed 2", stored(B).get(2).comment);
	}

	@Test
	public void chatWithAMemberWithoutLastNameShowsItsRowAndTheSentMessage() throws Exception {
		MainFragmentActivity activity = start(A, 1);
		// One stored message from B gives the Messages list a row for B.
		received(B, "Hello Anna");
		File file = new File(app.getFilesDir(), EVENT + "/Attendees.json");
		JSONObject attendees = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		for (int i = 0; i < attendees.getJSONArray("Data").length(); i++) {
			JSONObject member = attendees.getJSONArray("Data").getJSONObject(i);
			if (B.equals(member.getString("UserProfileKEY"))) {
				// The row then reads "Ben " with a trailing space, which shows the shown name is
				// first name, a space, and last name.
				member.put("ERE_LastName", "");
			}
		}
		Files.write(file.toPath(), attendees.toString().getBytes("UTF-8"));
		AppStart.open(activity, "Messages");
		assertTrue(shown(activity).contains("Ben \nHello Anna\n"));

		tap(activity, "Ben ");
		((EditText) activity.findViewById(R.id.edtPostMsg)).setText("Hello Ben");
		activity.findViewById(R.id.btnPost).performClick();
		// PubNub answers the publish on its own thread: until the UI thread takes the message in,
		// the list's rows stay those the list view was told of
		for (long end = System.currentTimeMillis() + 10000; stored(B).size() < 2 && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		ListView list = (ListView) activity.findViewById(R.id.lvMsgList);
		// Compares the list view's count with its adapter's count before settle lets the UI thread
		// run again.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		AppStart.settle(0);
		assertTrue(shown(activity).contains("Hello Anna\n"));
		assertTrue(shown(activity).contains("Hello Ben\n"));
	}

	@Test
	public void leavingTheOnlineChatScreensStopsTheirPubnubClients() throws Exception {
		optIn("ERK-2001", 1);
		optIn("ERK-2002", 1);
		optIn("ERK-2003", 0);
		MainFragmentActivity activity = start(A, 1);
		received(B, "Hello Anna");
		// A member whose registration key is outside the three opt-ins above, so they are no
		// longer opted in.
		received("MPK-1003", "Hi, Carla here");
		AppStart.open(activity, "Online Chat");
		AppStart.waitFor("the conversations", shows(activity, "Ben Ortiz"));
		AppStart.settle(1000);
		// Counts the running subscribe threads once the screen has settled. After two chats are
		// opened and left, and the screen is reopened, the count must fall back to at most this.
		final int clients = clients();
		for (int i = 0; i < 2; i++) {
			tap(activity, "Ben Ortiz");
			assertTrue(shown(activity).contains("Hello Anna\n"));
			AppStart.back(activity);
			AppStart.waitFor("the conversations", shows(activity, "Ben Ortiz"));
		}
		reopen(activity, "Online Chat");
		AppStart.waitFor("the conversations", shows(activity, "Ben Ortiz"));
		AppStart.waitFor("the left screens' clients stopped", new AppStart.Condition() {
			public boolean met() {
				return clients() <= clients;
			}
		});

		// a member no longer opted in: the conversation still opens
		tap(activity, "Anonymous");
		assertTrue(shown(activity).contains("Hi, Carla here\n"));
	}

	/** Signs the member in with the default opt-in already answered and that chat status. */
	MainFragmentActivity start(String member, int status) {
		AppStart.signIn(member, pub, sub);
		// Saving default opt-in "1" keeps the data-service access dialog from appearing on launch.
		writeRegistrationData.saveDefaultOptIn(app, EVENT, "1");
		// Writes the member's chat status row before launch, so the app starts with that status.
		new MeetingCaddieSQLiteHelper(app).insert_message_center_status(app, status, EVENT, member);
		return AppStart.launch();
	}

	/**
	 * Waits until the service's subscription has connected: its client's subscribe loop holds the
	 * timetoken of the first answer.
	 */
	void subscribed() throws Exception {
		// The private _timetoken field of the Pubnub client's subscribe loop is read by
		// reflection; it stays "0" until the first subscribe answer comes back.
		final Field timetoken = Class.forName("com.pubnub.api.PubnubCoreAsync").getDeclaredField("_timetoken");
		timetoken.setAccessible(true);
		AppStart.waitFor("the subscriptions connected", new AppStart.Condition() {
			public boolean met() throws Exception {
				return !"0".equals(timetoken.get(PubnubGlobalObj.objSingleton.getPubNub()));
			}
		});
		// Gives the service a moment after connecting before the caller publishes.
		AppStart.settle(500);
	}

	/** Stores a message received from that member, as the service does. */
	void received(String member, String text) {
		SQLiteDatabase db = new EventDataBaseConnect(app).open();
		// A PubNub timetoken counts 100-nanosecond units, so milliseconds are multiplied by 10000:
		// 1,000 ms gives 10,000,000.
		new MeetingCaddieSQLiteHelper(app).insert_message(db, text, member, "" + System.currentTimeMillis() * 10000, 1, 1, EVENT);
		db.close();
	}

	/** The PubNub clients running: each has its subscribe thread. */
	static int clients() {
		int clients = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Each PubNub client runs one thread with this name prefix, so the count equals the
			// number of live clients.
			clients += thread.getName().startsWith("Subscribe-Manager-") ? 1 : 0;
		}
		return clients;
	}

	void reopen(MainFragmentActivity activity, String menu) {
		// Going home first means the screen is built anew instead of being reused.
		activity.findViewById(R.id.home).performClick();
		AppStart.settle(0);
		AppStart.open(activity, menu);
	}

	/** Taps the button of the shown dialog and returns the dialog's message. */
	static String tapInDialog(final int button) throws Exception {
		// The dialog may appear after a background answer, so the test waits until it is showing
		// and holds the requested button.
		AppStart.waitFor("the dialog", new AppStart.Condition() {
			public boolean met() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(button) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message is read before the click, because clicking dismisses the dialog.
		String message = text(dialog.getWindow().getDecorView(), R.id.message);
		dialog.findViewById(button).performClick();
		AppStart.settle(1000);
		return message;
	}

	static void post(MainFragmentActivity activity, String message) {
		((EditText) activity.findViewById(R.id.edtPostMsg)).setText(message);
		activity.findViewById(R.id.btnPost).performClick();
		AppStart.settle(500);
	}

	/** Taps the row with that text in the shown list. */
	static void tap(MainFragmentActivity activity, String row) {
		ArrayList<ListView> lists = new ArrayList<ListView>();
		lists(activity.findViewById(R.id.fragment_container), lists);
		// The last ListView found in depth-first order under the fragment container, which is the
		// list of the screen that opened last.
		ListView list = lists.get(lists.size() - 1);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows currently laid out are searched. The match must be the whole first line,
			// so "Ben " does not match a row that reads "Ben Ortiz".
			if (AppStart.visibleText(list.getChildAt(i)).startsWith(row + "\n")) {
				// The child index is passed as both position and id, which matches the adapter
				// position only while the list is scrolled to the top.
				list.performItemClick(list.getChildAt(i), i, i);
				AppStart.settle(500);
				return;
			}
		}
		throw new AssertionError("no row " + row + " in " + AppStart.visibleText(list));
	}

	/**
	 * Searches depth-first and does not descend into a ListView, so nested lists are not
	 * collected.
	 */
	static void lists(View view, ArrayList<ListView> found) {
		if (view instanceof ListView) {
			found.add((ListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lists(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	static String text(MainFragmentActivity activity, int id) {
		return text(activity.findViewById(R.id.fragment_container), id);
	}

	static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	static String shown(MainFragmentActivity activity) {
		return AppStart.visibleText(activity.findViewById(R.id.fragment_container));
	}

	/**
	 * The condition reads the screen again on every poll, so it sees text that appears later.
	 */
	AppStart.Condition shows(final MainFragmentActivity activity, final String text) {
		return new AppStart.Condition() {
			public boolean met() {
				return shown(activity).contains(text);
			}
		};
	}

	int status(String member) {
		return new MeetingCaddieSQLiteHelper(app).get_message_center_status(app, EVENT, member);
	}

	/** The messages of the conversation with that member stored on the device, oldest first. */
	ArrayList<OneComment> stored(String member) {
		SQLiteDatabase db = new EventDataBaseConnect(app).open();
		ArrayList<OneComment> messages = new MeetingCaddieSQLiteHelper(app).getAllMessageOfAttendee(db, member, EVENT);
		db.close();
		return messages;
	}

	/**
	 * Opens the database again on every poll, so rows stored by the service after the call are
	 * counted.
	 */
	AppStart.Condition storedCount(final String member, final int count) {
		return new AppStart.Condition() {
			public boolean met() {
				return stored(member).size() == count;
			}
		};
	}

	/** Whether the data service lists the member among the event's opted-in members. */
	AppStart.Condition online(final String member, final boolean listed) {
		return new AppStart.Condition() {
			public boolean met() throws Exception {
				// The key is matched with its quotes, so MPK-1001 does not match inside a longer
				// key such as MPK-10010.
				return AppStart.get(ApplicationClass.pubnubOnlineMembersUrl + EVENT).contains("\"" + member + "\"") == listed;
			}
		};
	}

	/** What another member's device does to opt in or out: tells the data service. */
	static void optIn(String registrationKey, int status) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ApplicationClass.pubnubUpdateStatusUrl).openConnection();
		// Setting doOutput makes HttpURLConnection send a POST carrying the JSON body written
		// next.
		conn.setDoOutput(true);
		conn.getOutputStream().write(new JSONObject().put("EventKey", EVENT).put("EventRegistrationKey", registrationKey)
				.put("Status", status).toString().getBytes("UTF-8"));
		// Opening the input stream sends the request and waits for the service's answer; the
		// answer itself is discarded.
		conn.getInputStream().close();
	}

	void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			// Wi-Fi and mobile are both set, so no network type reports connected while the test
			// is offline.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, connected));
		}
		// The connectivity broadcast is what tells the app's receivers that the state changed;
		// setting the shadow alone does not.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppStart.settle(0);
	}

	/** Publishes a chat message as the member from, through the SDK; returns its timetoken. */
	String publish(String from, String name, String to, String text) throws Exception {
		JSONObject message = new JSONObject().put("msg", text).put("sender", from).put("name", name).put("eventKey", EVENT);
		// A successful publish answers with an array whose element 2 is the message's timetoken.
		return ((JSONArray) call(new Call() {
			void run(Pubnub pubnub, String to, Object message, Callback callback) {
				pubnub.publish(to, (JSONObject) message, callback);
			}
		}, to, message)).getString(2);
	}

	/** The messages kept on the stand-in for that channel, oldest first. */
	JSONArray history(String channel) throws Exception {
		return ((JSONArray) call(new Call() {
			void run(Pubnub pubnub, String channel, Object unused, Callback callback) {
				// At most 100 messages; element 0 of the answer is the array of messages.
				pubnub.history(channel, 100, callback);
			}
		}, channel, null)).getJSONArray(0);
	}

	/**
	 * Lets publish and history share one blocking helper that differs only in the SDK call it
	 * makes.
	 */
	abstract static class Call {
		abstract void run(Pubnub pubnub, String channel, Object argument, Callback callback);
	}

	/**
	 * Each call uses a new client with this test's keys and shuts it down afterwards, so no extra
	 * subscribe thread is left running.
	 */
	Object call(Call call, String channel, Object argument) throws Exception {
		final Object[] reply = new Object[1];
		final CountDownLatch done = new CountDownLatch(1);
		Pubnub pubnub = new Pubnub(pub, sub);
		call.run(pubnub, channel, argument, new Callback() {
			@Override
			public void successCallback(String channel, Object message) {
				reply[0] = message;
				done.countDown();
			}

			@Override
			public void errorCallback(String channel, PubnubError error) {
				reply[0] = error;
				done.countDown();
			}
		});
		// Waits at most 10 seconds. On timeout the result is null, and on error it is the
		// PubnubError, so the callers' cast or read then fails the test.
		done.await(10, TimeUnit.SECONDS);
		pubnub.shutdown();
		return reply[0];
	}
}
