package com.valdatix.eventpediabeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.valdatix.cadca2017myti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Facebook screen of the sample event: its page, and comments to the page's wall. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTabActivityTest {

	static final String FEED = "https://graph.facebook.com/412870532254876/feed?access_token=test";

	@Test
	public void aCommentNeedsTheSignInAndText() {
		MainFragmentActivity activity = AppStart.launch();
		AppStart.open(activity, "Facebook");
		FacebookTabActivity screen = (FacebookTabActivity) activity.getShownFragment();
		assertEquals("https://www.facebook.com/SampleEvent2017",
				shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

		screen.mViewPager.setCurrentItem(1);
		AppStart.settle(0);
		assertEquals(View.GONE, activity.findViewById(R.id.logout_btn).getVisibility());
		activity.findViewById(R.id.post_btn).performClick();
		assertEquals("Login to comment", title(ShadowDialog.getLatestDialog()));

		signIn(activity);
		activity.findViewById(R.id.post_btn).performClick();
		assertEquals("No text entered", title(ShadowDialog.getLatestDialog()));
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

		final String comment = "Great session " + System.nanoTime();
		((EditText) activity.findViewById(R.id.post_comment)).setText(comment);
		activity.findViewById(R.id.post_btn).performClick();
		assertEquals("Posted\nComment posted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.post_comment)).getText().toString());
		AppStart.waitFor("the comment on the page's wall", new AppStart.Condition() {
			public boolean met() throws Exception {
				return AppStart.get(FEED).contains("\"" + comment + "\"");
			}
		});

		activity.findViewById(R.id.logout_btn).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.logout_btn).getVisibility());
	}

	/** Signed in to Facebook on this device. */
	static void signIn(Context c) {
		c.getSharedPreferences(Facebook.SESSION, Context.MODE_PRIVATE).edit()
				.putString(Facebook.TOKEN, "test-token").commit();
	}

	static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
	}
}
