package com.valdatix.photoshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.parse.Parse;
import com.parse.ParseUser;
import com.valdatix.eventpediabeta.AppStart;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.MainFragmentActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * What the photo sharing tests start from: Parse users signed up and signed in on the real
 * parse-server (as a signed-in device holds them), and the screen opened from the main menu.
 */
class PhotoSharingSupport {
	/** Parse as the app sets it up, afresh for this test (Parse's singletons outlive a test). */
	static void resetParse() throws Exception {
		if (ApplicationClass.isParseInitialised) {
			// Parse.destroy(), whose first step (stopping a command cache never started) can fail
			Method destroy = Parse.class.getDeclaredMethod("destroy");
			destroy.setAccessible(true);
			try {
				destroy.invoke(null);
			} catch (InvocationTargetException e) {
				Class<?> core = Class.forName("com.parse.ParseCorePlugins");
				Method reset = core.getDeclaredMethod("reset");
				reset.setAccessible(true);
				Method instance = core.getMethod("getInstance");
				instance.setAccessible(true);
				reset.invoke(instance.invoke(null));
				reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
				reset.setAccessible(true);
				reset.invoke(null);
			}
			ApplicationClass.isParseInitialised = false;
		}
		ApplicationClass.initialiseParse(ApplicationClass.getInstance());
	}

	/** A new user of the event, signed in. */
	static ParseUser signUp(String first, String last) throws Exception {
		ParseUser user = new ParseUser();
		user.setUsername(first.toLowerCase() + "-" + System.nanoTime());
		user.setPassword(AppStart.PARSE_PASSWORD);
		user.put(Constants.PARSE_USER_FNAME, first);
		user.put(Constants.PARSE_USER_LNAME, last);
		user.put(Constants.PARSE_USER_DISPNAME, first + " " + last);
		user.signUp();
		return user;
	}

	static void signIn(ParseUser user) throws Exception {
		ParseUser.logIn(user.getUsername(), AppStart.PARSE_PASSWORD);
	}

	/** The app started and its Photo Sharing screen open. */
	static PhotoSharingActivity open(MainFragmentActivity activity) {
		AppStart.open(activity, "Photo Sharing");
		return (PhotoSharingActivity) activity.getSupportFragmentManager().findFragmentById(
				com.valdatix.cadca2017myti.R.id.fragment_container);
	}

	static void tab(PhotoSharingActivity screen, int index) {
		TabHost tabHost = (TabHost) screen.getView().findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(index).performClick();
		AppStart.settle(0);
	}

	static boolean shows(View view, String text) {
		return AppStart.visibleText(view).contains(text);
	}

	/** A JPEG picture of one colour, as the camera or the device's pictures would hold it. */
	static File picture(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Answers the picker the screen opened with that file. */
	static void pick(MainFragmentActivity activity, File file) {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		AppStart.settle(0);
	}

	static final int GREEN = Color.rgb(40, 160, 80);

	/** A photo the signed-in user posted earlier: its text, and no picture. */
	static Photo photo(String text) throws Exception {
		Photo photo = new Photo();
		photo.setPhotoUser(ParseUser.getCurrentUser());
		photo.setContent(text);
		photo.setClientKey(ApplicationClass.ClientKey);
		photo.setEventKey(ApplicationClass.EventKey.toLowerCase());
		photo.setIsDeleted("0");
		photo.save();
		return photo;
	}

	/** The shown row of the list that holds that text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new IllegalStateException("no row with " + text);
	}

	/** Taps the action with that title in the quick action popup that is open. */
	static void action(String title) {
		ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < actions.getChildCount(); i++) {
			if (title.equals(((TextView) actions.getChildAt(i)).getText().toString())) {
				actions.getChildAt(i).performClick();
				AppStart.settle(0);
				return;
			}
		}
		throw new IllegalStateException("no action " + title);
	}
}
