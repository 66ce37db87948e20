/*
 * Robolectric tests for the Facebook screen: a page tab that loads the event's page in a WebView,
 * a comment tab that needs a session and some text, posting a comment to the page's feed, keeping
 * the chosen tab when the screen is restored, and behaviour with no connection. Sign-in is faked
 * by writing a token into the Facebook session preferences. A network failure is set up with
 * TwitterTest.route, and the @After method waits for loads and puts back the ProxySelector saved
 * when the test was created. Posting is checked by waiting for toasts and by reading FEED.
 */
package com.valdatix.eventpediabeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.valdatix.cadca2017myti.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ProxySelector;

/** The Facebook screen of the sample event: its page, and comments to the page's wall. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTabActivityTest {

	/**
	 * Graph feed of the page, read after posting to confirm that the comment arrived.
	 */
	static final String FEED = "https://graph.facebook.com/412870532254876/feed?access_token=test";
	/**
	 * The default selector is captured when the test object is created, so network() can put it
	 * back after a test reroutes traffic.
	 */
	final ProxySelector network = ProxySelector.getDefault();

	@After
	public void network() throws Exception {
		AppStart.awaitLoads();
		ProxySelector.setDefault(network);
	}

	@Test
	public void aCommentNeedsTheSignInAndText() {
		MainFragmentActivity activity = AppStart.launch();
		AppStart.open(activity, "Facebook");
		FacebookTabActivity screen = (FacebookTabActivity) activity.getShownFragment();
		assertEquals("https://www.facebook.com/SampleEvent2017",
				shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

		// Page 1 is the comment tab, which holds post_btn, post_comment and logout_btn.
		screen.mViewPager.setCurrentItem(1);
		AppStart.settle(0);
		// Signed out, the logout button is hidden and posting opens a dialog asking the user to
		// log in.
		assertEquals(View.GONE, activity.findViewById(R.id.logout_btn).getVisibility());
		activity.findViewById(R.id.post_btn).performClick();
		assertEquals("Login to comment", title(ShadowDialog.getLatestDialog()));

		signIn(activity);
		activity.findViewById(R.id.post_btn).performClick();
		assertEquals("No text entered", title(ShadowDialog.getLatestDialog()));
		// With no text entered, no post is attempted, so no toast appears.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommentGoesToThePagesWall() throws Exception {
		MainFragmentActivity activity = AppStart.launch();
		signIn(activity);
		AppStart.open(activity, "Facebook");
		((FacebookTabActivity) activity.getShownFragment()).mViewPager.setCurrentItem(1);
		AppStart.settle(0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_btn).getVisibility());

		// The nanoTime suffix makes the text unique, so the feed check cannot match an earlier
		// run's comment.
		final String comment = "Great session " + System.nanoTime();
		EditText field = (EditText) activity.findViewById(R.id.post_comment);
		field.setText(comment);
		TwitterTest.route("graph.facebook.com", false); // without network it isn't posted, and stays
		activity.findViewById(R.id.post_btn).performClick();
		AppStart.waitFor("the comment not posted", toast("Not posted\nThe comment could not be posted. Try again."));
		// A failed post keeps the text in the field so the user can try again.
		assertEquals(comment, field.getText().toString());

		// Called mid-test to restore the saved selector, so the retry reaches the host.
		network();
		activity.findViewById(R.id.post_btn).performClick();
		AppStart.waitFor("the comment posted", toast("Posted\nComment posted successfully"));
		assertEquals("", field.getText().toString());
		AppStart.waitFor("the comment on the page's wall", new AppStart.Condition() {
			public boolean met() throws Exception {
				// The comment is searched for as a quoted JSON string value in the feed body.
				return AppStart.get(FEED).contains("\"" + comment + "\"");
			}
		});

		activity.findViewById(R.id.logout_btn).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.logout_btn).getVisibility());
	}

	@Test
	public void thePagesComeBackWhenTheSystemRestoresTheScreen() {
		MainFragmentActivity activity = AppStart.launch();
		AppStart.open(activity, "Facebook");
		((FacebookTabActivity) activity.getShownFragment()).mViewPager.setCurrentItem(1);
		AppStart.settle(0);
		activity = AppStart.restore(activity);
		// The recreated screen keeps the comment tab selected, with its post button showing.
		assertEquals(1, ((FacebookTabActivity) activity.getShownFragment()).mViewPager.getCurrentItem());
		assertTrue(activity.findViewById(R.id.post_btn).isShown());
	}

	@Test
	public void withoutNetworkThePageTabLeavesNoLoadingDialog() {
		MainFragmentActivity activity = AppStart.launch();
		// A null active network makes the screen treat the device as offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppStart.open(activity, "Facebook");
		FacebookTabActivity screen = (FacebookTabActivity) activity.getShownFragment();
		assertEquals("No network\nPlease connect to the internet and try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.progressBar.isShowing());

		// its view built again: the same two tabs
		activity.getSupportFragmentManager().beginTransaction().detach(screen).attach(screen).commit();
		AppStart.settle(0);
		assertEquals(2, screen.mSectionsPagerAdapter.getCount());
		assertFalse(screen.progressBar.isShowing());
	}

	/**
	 * Compares the whole text of the latest toast, so the wait ends only when that exact message
	 * was the last one shown.
	 */
	static AppStart.Condition toast(final String text) {
		return new AppStart.Condition() {
			public boolean met() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** Signed in to Facebook on this device. */
	static void signIn(Context c) {
		// commit writes synchronously, so the token is stored before the screen checks for a
		// session.
		c.getSharedPreferences(Facebook.SESSION, Context.MODE_PRIVATE).edit()
				.putString(Facebook.TOKEN, "test-token").commit();
	}

	static String title(Dialog dialog) {
		// Reads the TextView with id title inside the dialog's layout, not the window title.
		return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
	}
}
