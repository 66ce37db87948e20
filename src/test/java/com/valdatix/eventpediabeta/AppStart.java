package com.valdatix.eventpediabeta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import bolts.Task;

import com.android.providers.calendar.CalendarProvider;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.valdatix.cadca2017myti.R;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.photoshare.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): runs the launcher as the host would, opens the menu item named
 * by -Dmenu=<label> if given, prints the screen's visible text and saves it as target/screen.png.
 * -Dmember=<member profile key> starts it signed in as that member of the event, -Dparseuser=<name>
 * signed in to photo sharing as that Parse user (signed up first when new).
 * Its static helpers are what the tests start the app with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/** The password of the Parse users the start command and the tests sign up. */
	public static final String PARSE_PASSWORD = "secret-pw";

	@Test
	public void start() throws Exception {
		String member = System.getProperty("member", "");
		if (!member.isEmpty()) {
			signIn(member, "pub-c-stand-in", "sub-c-stand-in");
		}
		MainFragmentActivity activity = launch();
		String parseUser = System.getProperty("parseuser", "");
		if (!parseUser.isEmpty()) {
			ApplicationClass.initialiseParse(activity);
			try {
				ParseUser.logIn(parseUser, PARSE_PASSWORD);
			} catch (ParseException e) {
				ParseUser user = new ParseUser();
				user.setUsername(parseUser);
				user.setPassword(PARSE_PASSWORD);
				user.put(Constants.PARSE_USER_FNAME, parseUser);
				user.signUp();
			}
		}
		String label = System.getProperty("menu", "");
		if (!label.isEmpty()) {
			open(activity, label);
		}
		settle(Integer.getInteger("wait", 3) * 1000);
		View root = activity.getWindow().getDecorView();
		System.out.println(visibleText(root));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println(visibleText(dialog.getWindow().getDecorView()));
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// no frames are drawn here, so views that animate out would stay: show the end state
		((ViewGroup) activity.findViewById(R.id.fragment_container)).clearDisappearingChildren();
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("png", "target/screen.png"));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + png.getAbsolutePath());
	}

	/** Starts the launcher activity and lets it draw. */
	public static MainFragmentActivity launch() {
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY); // the phone's calendar
		routePubnubHosts();
		for (ServiceController<Service> running : services.values()) {
			running.destroy(); // the previous test's
		}
		services.clear();
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		settle(0);
		return activity;
	}

	/** The activity the system makes anew from the state it saved of that one (rotation, process restore). */
	public static MainFragmentActivity restore(MainFragmentActivity activity) {
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
		activity = Robolectric.buildActivity(MainFragmentActivity.class).setup(state).get();
		settle(0);
		return activity;
	}

	/** Taps the main menu item with that label. */
	public static void open(MainFragmentActivity activity, String label) {
		ListView list = (ListView) activity.findViewById(R.id.menuList);
		for (int i = 0; i < list.getCount(); i++) {
			if (label.equals(list.getItemAtPosition(i))) {
				list.performItemClick(list.getChildAt(i), i, i);
				settle(0);
				return;
			}
		}
		throw new IllegalArgumentException("no menu item " + label);
	}

	/**
	 * Runs what the main looper has queued, again and again for that many milliseconds, moving
	 * the looper's clock on with real time (animations and delayed posts run too).
	 */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			if (millis > 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
			runServices();
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/**
	 * Settles the app until the condition holds (an exception counts as not yet), then 300 ms
	 * more for what that sets off; fails naming what it waited for after 90 seconds.
	 */
	public static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 90000;
		Exception last = null;
		while (System.currentTimeMillis() < end) {
			settle(100);
			try {
				if (condition.met()) {
					settle(300);
					return;
				}
			} catch (Exception e) {
				last = e;
			}
		}
		throw new AssertionError("timed out waiting for " + what, last);
	}

	/**
	 * Settles the app until the loads it started in the background have answered: no AsyncTask,
	 * Parse request or task, nor any task of the other executors given, running or queued, no
	 * PubNub request (other than a subscription) at work, and nothing due on the main looper. A
	 * test that starts loads ends with it, so that no late answer reaches the views of a test
	 * that has ended while the next one sets up.
	 */
	public static void awaitLoads(ExecutorService... others) throws Exception {
		Field network = Class.forName("com.parse.ParseRequest").getDeclaredField("NETWORK_EXECUTOR");
		network.setAccessible(true);
		final List<Object> executors = new ArrayList<Object>(Arrays.asList(AsyncTask.THREAD_POOL_EXECUTOR,
				Task.BACKGROUND_EXECUTOR, network.get(null)));
		executors.addAll(Arrays.asList(others));
		waitFor("the background loads to answer", new Condition() {
			public boolean met() {
				for (Object executor : executors) {
					ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
					if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
						return false;
					}
				}
				for (Thread thread : Thread.getAllStackTraces().keySet()) {
					// the PubNub SDK's workers for publish, history and the like wait while they have no request
					if (thread.getName().startsWith("Non-Subscribe-Manager") && thread.getState() == Thread.State.RUNNABLE) {
						return false;
					}
				}
				return shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	/** Taps the list's row at that position; returns the row. */
	public static View tap(ListView list, int position) {
		View row = list.getChildAt(position);
		list.performItemClick(row, position, position);
		settle(0);
		return row;
	}

	/**
	 * Answers the app's last permission request as the system does: grants or denies what it
	 * asked for, then hands the activity the answer.
	 */
	public static void answerPermissions(MainFragmentActivity activity, boolean allow) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		if (allow) {
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		} else {
			shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		settle(0);
	}

	public static void back(MainFragmentActivity activity) {
		activity.onBackPressed();
		settle(0);
	}

	/** What a GET of that URL answers (the stand-ins, through the test's hosts file). */
	public static String get(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return text;
	}

	/** The rows the query finds in the app's database, each one's columns joined by "|". */
	public static List<String> rows(String query, String... args) {
		EventDataBaseConnect edbc = new EventDataBaseConnect(RuntimeEnvironment.getApplication());
		Cursor c = edbc.open().rawQuery(query, args);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				row.append(i > 0 ? "|" : "").append(c.getString(i));
			}
			rows.add(row.toString());
		}
		c.close();
		edbc.close();
		return rows;
	}

	/** The member's registration as a signed-in device holds it, with the PubNub keys it was given. */
	public static void signIn(String member, String publishKey, String subscribeKey) {
		writeRegistrationData.getRegistration(RuntimeEnvironment.getApplication(), ApplicationClass.ClientKey).edit()
				.putBoolean(writeRegistrationData.REGISTERED, true)
				.putString(writeRegistrationData.MEMBER_PROFILE_KEY, member)
				.putString(writeRegistrationData.PUBNUB_PUBLISH_KEY, publishKey)
				.putString(writeRegistrationData.PUBNUB_SUBSCRIBE_KEY, subscribeKey)
				.putString(writeRegistrationData.EVENT_KEY, ApplicationClass.EventKey).commit();
	}

	// the services the app started, as the system runs them
	static final HashMap<String, ServiceController<Service>> services = new HashMap<String, ServiceController<Service>>();

	/** Stops and starts the app's declared services it asked to stop or start, as the system does. */
	@SuppressWarnings("unchecked")
	static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null;) {
			ServiceController<Service> running = services.remove(intent.getComponent().getClassName());
			if (running != null) {
				running.destroy();
			}
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			String name = intent.getComponent().getClassName();
			if (app.getPackageManager().resolveService(intent, 0) == null) {
				continue;
			}
			if (!services.containsKey(name)) {
				try {
					services.put(name, Robolectric.buildService((Class<Service>) Class.forName(name), intent).create());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			services.get(name).startCommand(0, 0);
		}
	}

	/**
	 * The device's network: after setAuthKey or unsubscribe the PubNub SDK moves to
	 * pubsub-<random number>.pubnub.com, which no hosts file can list; those hosts reach the
	 * stand-in the way pubsub-1.pubnub.com (in stubs/hosts) does.
	 */
	static void routePubnubHosts() {
		final ProxySelector system = ProxySelector.getDefault();
		if (system.getClass().getName().startsWith(AppStart.class.getName())) {
			return;
		}
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getHost() != null && uri.getHost().matches("pubsub-\\d+\\.pubnub\\.com")) {
					return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("pubsub-1.pubnub.com", 80)));
				}
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
	}

	/** The text of every shown TextView under the view, one per line. */
	public static String visibleText(View view) {
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(visibleText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
