/*
 * Exercises the Tweets and Twitter screens end to end. Each test writes the event's Twitter.json
 * settings and posts tweets through twitter4j with the same token the app uses. It then launches
 * the main activity and waits, through AppStart.waitFor, until a list's view and adapter both hold
 * the expected count. Account, hashtag and token carry a per-instance id, so one test's tweets do
 * not show up in another's search. route replaces the default ProxySelector to count or cut
 * connections to one host, and the @After method puts the saved one back.
 */
package com.valdatix.eventpediabeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.twitter.Twitt;
import com.valdatix.cadca2017myti.R;
import com.valdatix.fragments.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/** The Twitter screens against the Twitter stand-in, each test on its own account and hashtag. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	/**
	 * The nano clock in base 36, a short id that differs between test instances.
	 */
	final String id = Long.toString(System.nanoTime(), 36);
	final String account = "t" + id;
	final String tag = "#tag" + id;
	/**
	 * Both the app and tweet() present this token, so tweets posted here come from account.
	 */
	final String token = account + "-0f1e2d";
	/**
	 * Not final, because a test may replace it before settings() writes it into the file.
	 */
	String profile = "@" + account;
	/**
	 * The selector in place before any test replaces it.
	 */
	final ProxySelector network = ProxySelector.getDefault();

	@After
	public void network() throws Exception {
		// Loads the test started end first, then the saved selector returns for the next test.
		AppStart.awaitLoads();
		ProxySelector.setDefault(network);
	}

	@Test
	public void tweetsLoadSevenAtATimeAndPageWithMaxId() throws Exception {
		// Nine tweets make one page of seven plus two older ones.
		for (int i = 1; i <= 9; i++) {
			tweet(tag + " " + i);
		}
		MainFragmentActivity activity = AppStart.launch();
		settings(activity, "false", tag);
		AppStart.open(activity, "Tweets");
		final ListView list = (ListView) activity.findViewById(R.id.listtweet);
		AppStart.waitFor("the first seven tweets", count(list, 7));
		assertEquals(tag, text(activity, R.id.gallery_b));
		// Newest first, so the seventh row, index 6, is tweet 3.
		assertEquals(tag + " 9", item(list, 0).getContent());
		assertEquals("@" + account, "@" + item(list, 0).getScreen_name());
		assertEquals(tag + " 3", item(list, 6).getContent());

		// Reaching the last row asks for the next page, which brings tweets 2 and 1.
		list.setSelection(6); // scrolled to the end: the older ones come
		AppStart.waitFor("the older tweets", count(list, 9));
		assertEquals(tag + " 2", item(list, 7).getContent());
		assertEquals(tag + " 1", item(list, 8).getContent());
	}

	@Test
	public void theArrowsStepThroughTheNamesAndHashtags() throws Exception {
		tweet(tag + " at the event");
		tweet("Hello from " + account);
		MainFragmentActivity activity = AppStart.launch();
		settings(activity, "true", tag);
		AppStart.open(activity, "Tweets");
		final ListView list = (ListView) activity.findViewById(R.id.listtweet);
		View left = activity.findViewById(R.id.left_arrow_imageview_b);
		View right = activity.findViewById(R.id.right_arrow_imageview_b);
		AppStart.waitFor("the hashtag's tweet", count(list, 1));
		assertEquals(tag, text(activity, R.id.gallery_b));
		// On the first entry, the hashtag, only the right arrow shows; on the last entry, the
		// account, only the left arrow shows.
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		right.performClick(); // the account's own timeline
		AppStart.waitFor("the account's tweets", count(list, 2));
		assertEquals("@" + account, text(activity, R.id.gallery_b));
		assertEquals("Hello from " + account, item(list, 0).getContent());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());

		left.performClick();
		AppStart.waitFor("the hashtag's tweet again", count(list, 1));
		assertEquals(tag + " at the event", item(list, 0).getContent());
		assertEquals(View.INVISIBLE, left.getVisibility());

		// back again before the account's tweets came: only the hashtag's tweet shows
		right.performClick();
		left.performClick();
		AppStart.waitFor("the hashtag's tweet", count(list, 1));
		// An extra second gives a late answer for the account time to arrive; the list must still
		// hold only the hashtag's tweet.
		AppStart.settle(1000);
		assertEquals(1, list.getCount());
		assertEquals(tag + " at the event", item(list, 0).getContent());

		// the Twitter picture opens the account's page
		activity.findViewById(R.id.TwitterImage).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		// The page opens in the app's own WebView activity, which is then built from that intent
		// to read the URL it loaded.
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		// The screen name keeps its @ inside the URL.
		assertEquals("http://twitter.com/intent/user?screen_name=@" + account,
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theHashtagTabPagesAndShowsAPostedTweet() throws Exception {
		// Eight tagged tweets plus one untagged tweet from the account, which the hashtag tab must
		// not show.
		for (int i = 1; i <= 8; i++) {
			tweet(tag + " " + i);
		}
		tweet("Hello from " + account);
		MainFragmentActivity activity = AppStart.launch();
		settings(activity, "true", tag);
		// signed in to Twitter on this device
		activity.getSharedPreferences(Twitt.SESSION + ApplicationClass.EventKey, Context.MODE_PRIVATE).edit()
				.putString(Twitt.ACCESS_TOKEN, token).putString(Twitt.ACCESS_TOKEN_SECRET, "s").commit();
		// The token stored in the session preferences marks the device as signed in, so posting
		// goes ahead instead of asking to sign in.
		AppStart.open(activity, "Twitter");
		TwitterTabActivity screen = (TwitterTabActivity) activity.getShownFragment();
		// The first tab is titled with the hashtag.
		assertEquals(tag, screen.mSectionsPagerAdapter.getPageTitle(screen.mViewPager.getCurrentItem()));
		// The untagged tweet is left out, so the list shows seven tweets, then one more after
		// scrolling.
		AppStart.waitFor("the first seven tweets", count(shownList(screen), 7));
		assertEquals(tag + " 8", item(shownList(screen), 0).getContent());
		shownList(screen).setSelection(6);
		AppStart.waitFor("the older tweet", count(shownList(screen), 8));
		assertEquals(tag + " 1", item(shownList(screen), 7).getContent());

		// a tweet without text is refused
		activity.findViewById(R.id.postTweet).performClick();
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(empty).getView()).setText("");
		// The empty status is still sent, and the answer comes back as a toast carrying Twitter's
		// error message.
		empty.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.waitFor("the empty tweet's answer", new AppStart.Condition() {
			public boolean met() {
				return ShadowToast.getTextOfLatestToast().startsWith("Tweet");
			}
		});
		assertEquals("Tweet not posted: Missing required parameter: status.", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.postTweet).performClick();
		AlertDialog write = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) shadowOf(write).getView();
		// The write dialog starts with the hashtag and a space, so the posted text is tag + "
		// Hello from the hall".
		assertEquals(tag + " ", text.getText().toString());
		text.append("Hello from the hall");
		write.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppStart.waitFor("the tweet posted", new AppStart.Condition() {
			public boolean met() {
				return "Tweet posted".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// to the account's tab and back at once: the hashtag's list loads again, and only it
		screen.mViewPager.setCurrentItem(1);
		// Switching back at once must not let the account tab's answer land in this list.
		screen.mViewPager.setCurrentItem(0);
		// Seven rows again: the new tweet on top, then tweets 8 down to 3.
		AppStart.waitFor("the hashtag's tweets again", count(shownList(screen), 7));
		AppStart.settle(1000);
		ListView list = shownList(screen);
		assertEquals(7, list.getCount());
		assertEquals(tag + " Hello from the hall", item(list, 0).getContent());
		// Here the screen name has no @, unlike the profile header.
		assertEquals(account, item(list, 0).getScreen_name());
		assertEquals(tag + " 3", item(list, 6).getContent());
	}

	@Test
	public void theTabComesBackWhenTheSystemRestoresTheScreen() throws Exception {
		tweet(tag + " 1");
		MainFragmentActivity activity = AppStart.launch();
		settings(activity, "false", tag);
		AppStart.open(activity, "Twitter");
		// The activity is rebuilt from its saved state, and the tab must load its tweets again.
		activity = AppStart.restore(activity);
		AppStart.waitFor("the hashtag's tweet", count(shownList((TwitterTabActivity) activity.getShownFragment()), 1));
	}

	@Test
	public void theProfileTabsShowTheNamedUsersTweets() throws Exception {
		// The profile field holds two names separated by a comma.
		profile = "@maria_h,dkoller"; // with and without the @
		MainFragmentActivity activity = AppStart.launch();
		settings(activity, "true", "null");
		AppStart.open(activity, "Tweets");
		ListView list = (ListView) activity.findViewById(R.id.listtweet);
		// The first name's tab shows two tweets, and the arrow moves on to the second name.
		AppStart.waitFor("maria_h's tweets", count(list, 2));
		assertEquals("maria_h", item(list, 1).getScreen_name());
		activity.findViewById(R.id.right_arrow_imageview_b).performClick();
		AppStart.waitFor("dkoller's tweet", count(list, 1));
		assertEquals("dkoller", item(list, 0).getScreen_name());

		AppStart.back(activity);
		AppStart.open(activity, "Twitter");
		TwitterTabActivity screen = (TwitterTabActivity) activity.getShownFragment();
		AppStart.waitFor("maria_h's tweets", count(shownList(screen), 2));
		screen.mViewPager.setCurrentItem(1);
		AppStart.waitFor("dkoller's tweet", count(shownList(screen), 1));
		assertEquals("Visiting the exhibitors this afternoon. #SampleEvent2017", item(shownList(screen), 0).getContent());
	}

	@Test
	public void withoutNetworkTheLoadsStopAfterThreeTries() throws Exception {
		MainFragmentActivity activity = AppStart.launch();
		settings(activity, "true", tag);
		// From here on, requests to api.twitter.com fail and are counted.
		final AtomicInteger requests = route("api.twitter.com", false);
		for (String menu : new String[] { "Twitter", "Tweets" }) {
			// Reset for each screen so each one's tries are counted on their own.
			requests.set(0);
			AppStart.open(activity, menu);
			AppStart.waitFor("three tries", new AppStart.Condition() {
				public boolean met() {
					return requests.get() >= 3;
				}
			});
			// After a further second the count must still be three, which shows no fourth try is
			// made.
			AppStart.settle(1000);
			assertEquals(menu, 3, requests.get());
			AppStart.back(activity);
		}
	}

	@Test
	public void withoutNamesOrHashtagsTheButtonsStillWork() throws Exception {
		MainFragmentActivity activity = AppStart.launch();
		FileWriter out = new FileWriter(new File(activity.getFilesDir(), ApplicationClass.EventKey + "/Twitter.json"));
		out.write("{\"TwitterDetails\": {}, \"Settings\": {}}"); // an older file without these keys
		out.close();
		AppStart.open(activity, "Tweets");
		// With no names or hashtags there is nothing to step to, so the right arrow stays hidden.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.right_arrow_imageview_b).getVisibility());
		activity.findViewById(R.id.postTweet).performClick();
		// With no stored token, the post button asks to sign in.
		assertEquals("Sign in to Twitter", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		activity.findViewById(R.id.TwitterImage).performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		AppStart.back(activity);
		AppStart.open(activity, "Twitter");
		// Clears earlier dialogs so the next check sees only the one opened on the Twitter screen.
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.postTweet).performClick();
		assertEquals("Sign in to Twitter", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/**
	 * From now on counts the app's connections to the host; unless reachable they fail, as on a
	 * device without network.
	 */
	static AtomicInteger route(final String host, final boolean reachable) {
		// Atomic, because the selector increments it while the test reads it.
		final AtomicInteger count = new AtomicInteger();
		// Requests to other hosts, and connection failures, are passed on to the selector in place
		// now.
		final ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (!host.equals(uri.getHost())) {
					return system.select(uri);
				}
				count.incrementAndGet();
				// Unreachable requests go through a proxy on loopback port 1, where the connection
				// fails.
				return reachable ? system.select(uri)
						: Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
		return count;
	}

	/** The list of the tab on screen. */
	static ListView shownList(TwitterTabActivity screen) {
		// Asks the adapter for the current position's fragment so its list can be reached.
		Fragment page = (Fragment) screen.mSectionsPagerAdapter.instantiateItem(screen.mViewPager,
				screen.mViewPager.getCurrentItem());
		return (ListView) page.getView().findViewById(R.id.listtweet);
	}

	/** The event's Twitter settings with the profile (shown or not) and the hashtag. */
	void settings(Context c, String showProfile, String search) throws Exception {
		// Overwrites the file the app reads the event's Twitter settings from. The profile names,
		// the search text and the token written here match those tweet() uses.
		FileWriter out = new FileWriter(new File(c.getFilesDir(), ApplicationClass.EventKey + "/Twitter.json"));
		out.write("{\"TwitterDetails\": {\"ESI_TwitterUserName\": \"" + profile + "\", \"ESI_TwitterSearchText\": \""
				+ search + "\", \"ESI_TwitterAccessToken\": \"" + token + "\", \"ESI_TwitterAccessTokenSecret\": \"s\","
				+ " \"ESI_TwitterConsumerKey\": \"k\", \"ESI_TwitterConsumerSecret\": \"c\"}, \"Settings\": {"
				+ "\"STW_DisplayProfile\": \"" + showProfile + "\", \"STW_DisplaySearch\": \"true\","
				+ " \"STW_ProfileHeading\": \"Profile\", \"STW_SearchHeading\": \"Search\"}}");
		out.close();
	}

	void tweet(String text) throws Exception {
		// Posts as the test's account directly through twitter4j, with the same keys written into
		// the settings.
		new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey("k").setOAuthConsumerSecret("c")
				.setOAuthAccessToken(token).setOAuthAccessTokenSecret("s").build()).getInstance().updateStatus(text);
	}

	static Tweets item(ListView list, int position) {
		return (Tweets) list.getItemAtPosition(position);
	}

	static String text(MainFragmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static AppStart.Condition count(final ListView list, final int count) {
		return new AppStart.Condition() {
			public boolean met() {
				// Both the view and its adapter must hold the count, so a stale adapter or an
				// unrefreshed view does not end the wait.
				return list.getCount() == count && list.getAdapter().getCount() == count;
			}
		};
	}
}
