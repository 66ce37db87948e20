/*
 * Robolectric tests that drive the photo-sharing screen, with native graphics so that real
 * pictures decode, and check its effects on the Parse server. setUp calls resetParse and launches
 * the main activity; the tests then sign up users, save photos with the support helpers, open the
 * screen and poll with waitFor until the asynchronous loads show. Texts get System.nanoTime
 * suffixes so they differ from rows saved by other tests on the same server. Parse objects written
 * by the app are read back with ParseQuery to confirm that saves, likes, follows, deletes and
 * reports reached the server, not just the views.
 */
package com.valdatix.photoshare;

import static com.valdatix.eventpediabeta.AppStart.waitFor;
import static com.valdatix.photoshare.PhotoSharingSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseSession;
import com.parse.ParseUser;
import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.AppStart;
import com.valdatix.eventpediabeta.AppStart.Condition;
import com.valdatix.eventpediabeta.MainFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSharingActivityTest {
	/**
	 * Launched anew for each test in setUp.
	 */
	MainFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		resetParse();
		activity = AppStart.launch();
	}

	/** Photo loads, Parse's answers and the app's AsyncTasks the test started, answered before the next test. */
	@After
	public void tearDown() throws Exception {
		// Passing ImageLoader.executor also waits for the app's image loads, so none finishes
		// during the next test.
		AppStart.awaitLoads(ImageLoader.executor);
	}

	@Test
	public void postsAPhotoWithTextAndShowsItFirstInTheGallery() throws Exception {
		ParseUser ann = signUp("Ann", "Poster");
		final PhotoSharingActivity screen = open(activity);
		// Tab 2 holds the comment box and the add-photo button used below.
		tab(screen, 2);
		final View view = screen.getView();
		// A unique text lets the gallery row and the Parse query find this post even when earlier
		// posts exist.
		String text = "Opening keynote " + System.nanoTime();
		((EditText) view.findViewById(R.id.txtCommentBox)).setText(text);
		view.findViewById(R.id.llAddPhoto).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.selectph).performClick();
		// The picked file is a real picture written into the cache directory, so the preview can
		// decode it.
		pick(activity, picture(new File(activity.getCacheDir(), "keynote.jpg"), GREEN));
		assertEquals(View.VISIBLE, view.findViewById(R.id.llPostImageLayout).getVisibility());

		view.findViewById(R.id.llPostPhoto).performClick();
		final ListView gallery = (ListView) view.findViewById(R.id.photogrid);
		final String posted = text;
		waitFor("the posted photo in the gallery", new Condition() {
			public boolean met() {
				return gallery.isShown() && shows(gallery, posted);
			}
		});
		assertTrue(shows(row(gallery, text), "Ann Poster"));
		// Exactly one photo for the new user shows that one post saves one Photo carrying the
		// text, the event key and an uploaded file.
		List<Photo> photos = new ParseQuery<Photo>(Constants.PARSE_PHOTO).whereEqualTo(Constants.PARSE_PHOTO_USER, ann).find();
		assertEquals(1, photos.size());
		assertEquals(text, photos.get(0).getContent());
		assertEquals("your_event_key", photos.get(0).getString(Constants.PARSE_PHOTO_EVTKEY));
		assertNotNull(photos.get(0).getPhotoImage().getUrl());
		// Each post also saves an upload Activities row that points at the photo.
		List<Activities> uploads = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY)
				.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, photos.get(0)).find();
		assertEquals(Constants.PARSE_ACTIVITY_TYPE_UPLOAD, uploads.get(0).getType());
	}

	@Test
	public void galleryPagesFifteenPhotosAtATimeAndStartsAgainOnTheFeedsTab() throws Exception {
		signUp("Pat", "Pager");
		String run = "p" + System.nanoTime() + " ";
		// Sixteen photos, one more than a page of 15, so a second page has to load.
		for (int i = 1; i <= 16; i++) {
			photo(run + i);
		}
		final PhotoSharingActivity screen = open(activity);
		final ListView gallery = (ListView) screen.getView().findViewById(R.id.photogrid);
		waitFor("the first page", new Condition() {
			public boolean met() {
				return gallery.getCount() >= 16;
			}
		});
		// a date header and the 15 newest photos, the 16th of this run first
		assertEquals(run + 16, ((ImageParse) gallery.getItemAtPosition(1)).getComment());
		assertEquals(run + 2, ((ImageParse) gallery.getItemAtPosition(15)).getComment());
		assertEquals(16, gallery.getCount());

		// Selecting the last item scrolls to the end, which must load the next page.
		gallery.setSelection(gallery.getCount() - 1);
		waitFor("the next page", new Condition() {
			public boolean met() {
				return gallery.getCount() > 16;
			}
		});
		// The next page's first photo, run 1, follows directly at position 16.
		assertEquals(run + 1, ((ImageParse) gallery.getItemAtPosition(16)).getComment());

		tab(screen, 2);
		// Leaving the gallery and coming back must load the first page again, newest first.
		tab(screen, 0);
		waitFor("the gallery again", new Condition() {
			public boolean met() {
				return ((ListView) screen.getView().findViewById(R.id.photogrid)).getCount() >= 16;
			}
		});
		assertEquals(run + 16, ((ImageParse) ((ListView) screen.getView().findViewById(R.id.photogrid)).getItemAtPosition(1)).getComment());
	}

	@Test
	public void pullingTheGalleryDownReloadsItNewestFirst() throws Exception {
		signUp("Pat", "Puller");
		final String before = "Before " + System.nanoTime();
		photo(before);
		PhotoSharingActivity screen = open(activity);
		final ListView gallery = (ListView) screen.getView().findViewById(R.id.photogrid);
		waitFor("the gallery", new Condition() {
			public boolean met() {
				return before.equals(((ImageParse) gallery.getItemAtPosition(1)).getComment());
			}
		});
		final String after = "After " + System.nanoTime();
		photo(after);
		long t = SystemClock.uptimeMillis();
		// A drag downwards by 200 pixels from near the top of the list: down at y 20, then move
		// and up at y 220.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 220, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 220, 0));
		// Looked up again rather than reusing gallery, so the check reads whatever list the screen
		// shows after the reload.
		final ListView reloaded = (ListView) screen.getView().findViewById(R.id.photogrid);
		waitFor("the new photo first", new Condition() {
			public boolean met() {
				return after.equals(((ImageParse) reloaded.getItemAtPosition(1)).getComment());
			}
		});
		assertEquals(before, ((ImageParse) reloaded.getItemAtPosition(2)).getComment());
	}

	/** 25 follows in the event, from the user to the user: five pages of a feed or follower list. */
	static void followsItself(ParseUser user) throws Exception {
		List<Activities> follows = new ArrayList<Activities>();
		for (int i = 0; i < 25; i++) {
			// Each follow is from the user to the user, so the same user fills both the feed and
			// the follower list.
			Activities follow = new Activities();
			follow.setFromUser(user);
			follow.setToUser(user);
			follow.setType(Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
			follow.setEventKey("your_event_key");
			follows.add(follow);
		}
		// Saved together in one saveAll call.
		ParseObject.saveAll(follows);
	}

	@Test
	public void theFeedListsTheNewestFollowsPageByPage() throws Exception {
		final ParseUser fay = signUp("Fay", "Follower");
		followsItself(fay);
		PhotoSharingActivity screen = open(activity);
		tab(screen, 1); // the Feed tab, whose indicator is hidden
		final ListView feed = (ListView) screen.getView().findViewById(R.id.feed_list);
		waitFor("Fay's 25 follows in the feed, scrolled down page by page", new Condition() {
			public boolean met() {
				// Scrolling to the end on every poll makes the list load one more page each time,
				// until all 25 of the user's items are counted.
				feed.setSelection(feed.getCount() - 1);
				int n = 0;
				for (int i = 0; i < feed.getCount(); i++) {
					n += fay.getObjectId().equals(((ImageParse) feed.getItemAtPosition(i)).getParseUser().getObjectId()) ? 1 : 0;
				}
				return n == 25;
			}
		});
	}

	@Test
	public void meListsAllMyFollowersPageByPage() throws Exception {
		followsItself(signUp("Gil", "Followed"));
		PhotoSharingActivity screen = open(activity);
		tab(screen, 4);
		final View uploads = screen.getView().findViewById(R.id.me_posted_photo_list);
		waitFor("Gil's Me", new Condition() {
			public boolean met() {
				return uploads.isShown();
			}
		});
		screen.getView().findViewById(R.id.but_followers).performClick();
		final ListView users = (ListView) screen.getView().findViewById(R.id.user_list);
		waitFor("25 followers, scrolled down page by page", new Condition() {
			public boolean met() {
				// The same scrolling on every poll loads the follower list page by page until it
				// holds 25 rows.
				users.setSelection(users.getCount() - 1);
				return users.getCount() == 25;
			}
		});
	}

	/** Ann's photo, opened by Bob from the gallery. */
	ListView openAnnsPhotoAsBob(ParseUser bob, String text) throws Exception {
		signIn(bob);
		final PhotoSharingActivity screen = open(activity);
		final ListView gallery = (ListView) screen.getView().findViewById(R.id.photogrid);
		final String posted = text;
		waitFor("Ann's photo", new Condition() {
			public boolean met() {
				return shows(gallery, posted);
			}
		});
		// Tapping the comment count of the photo's gallery row opens its detail.
		row(gallery, text).findViewById(R.id.text_cmtcount).performClick();
		AppStart.settle(0);
		final ListView comments = (ListView) screen.getView().findViewById(R.id.commentList);
		waitFor("the photo's detail", new Condition() {
			public boolean met() {
				// Row 0 of the detail list is the photo itself, showing its owner's name; comments
				// follow from row 1.
				return comments.isShown() && shows(comments, "Ann Owner");
			}
		});
		return comments;
	}

	@Test
	public void commentsAreAddedEditedAndDeletedByTheirAuthorAndAnEmptyOneIsNot() throws Exception {
		signUp("Ann", "Owner");
		String text = "Lunch " + System.nanoTime();
		Photo photo = photo(text);
		ParseUser bob = signUp("Bob", "Commenter");
		final ListView comments = openAnnsPhotoAsBob(bob, text);
		// The detail's parent view holds the comment box and the post button next to the list.
		View detail = (View) comments.getParent();
		EditText box = (EditText) detail.findViewById(R.id.comment_text);

		// Post tapped while no view holds focus
		detail.findViewById(R.id.post_comment).performClick();
		AppStart.settle(500);
		// An empty comment gives only this toast and saves nothing.
		assertEquals("Please write a comment", ShadowToast.getTextOfLatestToast());

		box.setText("Nice one");
		detail.findViewById(R.id.post_comment).performClick();
		waitFor("the comment", new Condition() {
			public boolean met() {
				return shows(comments, "Nice one");
			}
		});
		// The box is cleared once the comment is posted.
		assertEquals("", box.getText().toString());
		assertTrue(shows(comments, "Bob Commenter"));

		// Row 1 is the new comment; long-clicking it offers the actions, and Edit opens a dialog
		// with a text field and an update button.
		comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(1), 1, 1);
		action("Edit");
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.message)).setText("Very nice one");
		edit.findViewById(R.id.update).performClick();
		waitFor("the edited comment", new Condition() {
			public boolean met() {
				return shows(comments, "Very nice one");
			}
		});

		comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(1), 1, 1);
		action("Delete");
		waitFor("the comment gone", new Condition() {
			public boolean met() {
				// Only the photo's row is left, at count 1.
				return comments.getCount() == 1;
			}
		});
		List<Activities> left = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY)
				.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, photo)
				.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_COMMENT).find();
		// The comment is gone on the server too, not just from the list.
		assertEquals(0, left.size());
	}

	@Test
	public void aCommentSavedWithoutTextIsListedUnderItsAuthor() throws Exception {
		ParseUser ann = signUp("Ann", "Owner");
		String text = "Quiet " + System.nanoTime();
		Activities comment = new Activities();
		comment.setFromUser(ann);
		comment.setType(Constants.PARSE_ACTIVITY_TYPE_COMMENT);
		comment.setPostedPhoto(photo(text));
		// Saved directly with no text, so the detail must still build a row for a comment without
		// words.
		comment.setIsDeleted("0");
		comment.save();
		final ListView comments = openAnnsPhotoAsBob(signUp("Bob", "Reader"), text);
		waitFor("the comment's row", new Condition() {
			public boolean met() {
				return comments.getChildCount() == 2;
			}
		});
		// The author's name is followed by a colon even when no text comes after it.
		assertTrue(shows(comments.getChildAt(1), "Ann Owner:"));
	}

	@Test
	public void likesAreCountedAndTakenBackFromTheGalleryAndTheDetail() throws Exception {
		signUp("Ann", "Owner");
		final String text = "Stage " + System.nanoTime();
		final Photo photo = photo(text);
		final String otherText = "Crowd " + System.nanoTime();
		Photo other = photo(otherText);
		signUp("Bob", "Liker");
		final PhotoSharingActivity screen = open(activity);
		final ListView gallery = (ListView) screen.getView().findViewById(R.id.photogrid);
		waitFor("Ann's photo and its likes", new Condition() {
			public boolean met() {
				// Waits until the like count has loaded for the photo before tapping it.
				return shows(row(gallery, text), "0 Likes");
			}
		});
		// The count in the gallery row toggles the user's like: the first tap adds one, the second
		// takes it back.
		row(gallery, text).findViewById(R.id.text_likecount).performClick();
		waitFor("1 Likes shown", new Condition() {
			public boolean met() {
				return shows(row(gallery, text), "1 Likes");
			}
		});
		// The server count is checked as well as the shown count, because the row may update
		// before the save has finished.
		waitForLikes(photo, 1);
		row(gallery, text).findViewById(R.id.text_likecount).performClick();
		waitFor("0 Likes shown", new Condition() {
			public boolean met() {
				return shows(row(gallery, text), "0 Likes");
			}
		});
		waitForLikes(photo, 0);

		// Liked again, this time from the detail, after the gallery has taken the like back to 0.
		likeInItsDetail(screen, gallery, text, photo);

		// a photo with no likes, opened next, counts its first like from zero
		tab(screen, 0);
		final ListView again = (ListView) screen.getView().findViewById(R.id.photogrid);
		waitFor("the other photo", new Condition() {
			public boolean met() {
				return again.isShown() && shows(row(again, otherText), "0 Likes");
			}
		});
		likeInItsDetail(screen, again, otherText, other);
	}

	/** Opens the photo's detail from the gallery row with that text, sees 0 likes and likes it. */
	static void likeInItsDetail(PhotoSharingActivity screen, ListView gallery, String text, Photo photo) {
		row(gallery, text).findViewById(R.id.text_cmtcount).performClick();
		// The detail's like button shows the like count as its text.
		final Button like = (Button) screen.getView().findViewById(R.id.btn_likecount);
		waitFor("the detail's like count", new Condition() {
			public boolean met() {
				return like.isShown() && "0".equals(like.getText().toString());
			}
		});
		like.performClick();
		waitForLikes(photo, 1);
		// After the server has the like, the button's text has to be 1.
		assertEquals("1", like.getText().toString());
	}

	static void waitForLikes(final Photo photo, final int likes) {
		waitFor(likes + " likes on the server", new Condition() {
			public boolean met() throws Exception {
				return likesOf(photo) == likes;
			}
		});
	}

	static int likesOf(com.parse.ParseObject photo) throws Exception {
		// Counts like Activities for the photo on the server, from any user.
		return new ParseQuery<Activities>(Constants.PARSE_ACTIVITY)
				.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, photo)
				.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_LIKE).count();
	}

	@Test
	public void aFollowShowsAmongTheFollowedUsersFollowersOnMe() throws Exception {
		ParseUser ann = signUp("Ann", "Owner");
		String text = "Panel " + System.nanoTime();
		photo(text);
		// A second photo, so the owner's Me tab later shows 2 photos.
		photo(text + " again");
		ParseUser bob = signUp("Bob", "Follower");
		ListView comments = openAnnsPhotoAsBob(bob, text + " again");
		final Button follow = openOwner(comments);
		// The follower count sits next to the follow button in the owner's profile.
		final TextView followers = (TextView) ((View) follow.getParent()).findViewById(R.id.text_follower_cnt);
		waitFor("Ann's profile", new Condition() {
			public boolean met() {
				return follow.isShown() && "0".equals(followers.getText().toString());
			}
		});
		assertEquals("Follow", follow.getText().toString());
		follow.performClick();
		waitFor("Bob among Ann's followers", new Condition() {
			public boolean met() {
				return "1".equals(followers.getText().toString());
			}
		});
		// The label changes to UnFollow once the follow is saved.
		assertEquals("UnFollow", follow.getText().toString());
		// unfollowing deletes the follow, then the button answers; following again saves one first
		follow.performClick();
		// Built once; each count() call runs the query on the server again.
		final ParseQuery<Activities> follows = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY)
				.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_FOLLOW)
				.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, ann);
		waitFor("Bob gone from Ann's followers", new Condition() {
			public boolean met() throws Exception {
				return follows.count() == 0;
			}
		});
		assertEquals("Follow", follow.getText().toString());
		// Following again leaves one follow, which the owner's Me tab must show below.
		follow.performClick();

		signIn(ann);
		// Going home and reopening makes the screen load as the newly signed-in owner.
		activity.findViewById(R.id.home).performClick();
		AppStart.settle(0);
		final PhotoSharingActivity screen = open(activity);
		tab(screen, 4);
		final View me = screen.getView().findViewById(R.id.llMeTabProfile);
		waitFor("Ann's Me", new Condition() {
			public boolean met() {
				// Photo and follower counts are checked together, since both load asynchronously.
				return "2".equals(((TextView) me.findViewById(R.id.text_photos_cnt)).getText().toString())
						&& "1".equals(((TextView) me.findViewById(R.id.text_follower_cnt)).getText().toString());
			}
		});
		assertEquals("Ann Owner", ((TextView) me.findViewById(R.id.text_UserName)).getText().toString());
		me.findViewById(R.id.but_followers).performClick();
		final ListView users = (ListView) me.findViewById(R.id.user_list);
		waitFor("the followers", new Condition() {
			public boolean met() {
				return shows(users, "Bob Follower");
			}
		});
	}

	/** Taps the photo's owner in its detail; gives the follow button of their profile. */
	Button openOwner(ListView comments) {
		// The profile link is in row 0, the photo's own row.
		comments.getChildAt(0).findViewById(R.id.ll_profile).performClick();
		waitFor("the owner's profile", new Condition() {
			public boolean met() {
				// Looks in the whole activity, because the profile replaces the detail on screen.
				return activity.findViewById(R.id.follow) != null;
			}
		});
		return (Button) activity.findViewById(R.id.follow);
	}

	@Test
	public void aFollowTheServerRefusesLeavesTheButtonOnFollow() throws Exception {
		signUp("Ann", "Owner");
		String text = "Talk " + System.nanoTime();
		photo(text);
		Button follow = openOwner(openAnnsPhotoAsBob(signUp("Bob", "Follower"), text));
		assertEquals("Follow", follow.getText().toString());
		// Bob signed out on another device: his session is gone and the save is refused
		ParseObject.deleteAll(new ParseQuery<ParseSession>(ParseSession.class).find());
		follow.performClick();
		AppStart.settle(0);
		// The refused save leaves the label on Follow instead of UnFollow.
		assertEquals("Follow", follow.getText().toString());
	}

	@Test
	public void theLikeAndTheOwnersProfileAskParseOffTheUiThread() throws Exception {
		signUp("Ann", "Owner");
		final String text = "Keynote " + System.nanoTime();
		photo(text);
		photo(text + " too");
		signUp("Bob", "Viewer");
		final ListView gallery = (ListView) open(activity).getView().findViewById(R.id.photogrid);
		waitFor("Ann's photo", new Condition() {
			public boolean met() {
				return shows(row(gallery, text), "0 Likes");
			}
		});
		// a request sent while the UI thread waits for Parse's answer
		final boolean[] uiWaited = {false};
		final ProxySelector system = ProxySelector.getDefault();
		// Every HTTP request asks the default ProxySelector for a proxy, so this selector sees
		// each request Parse sends.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Records whether the main looper's thread is blocked inside Parse's task wait at
				// the moment a request goes out.
				uiWaited[0] |= Arrays.toString(Looper.getMainLooper().getThread().getStackTrace()).contains("com.parse.ParseTaskUtils.wait");
				return system.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			row(gallery, text).findViewById(R.id.text_likecount).performClick();
			waitFor("1 Likes shown", new Condition() {
				public boolean met() {
					return shows(row(gallery, text), "1 Likes");
				}
			});
			row(gallery, text).findViewById(R.id.ll_profile).performClick();
			waitFor("a date and Ann's 2 photos on her profile", new Condition() {
				public boolean met() {
					// The profile's grid holds a date item and the owner's two photos, 3 items.
					return ((GridView) activity.findViewById(R.id.user_posted_photo_list)).getCount() == 3;
				}
			});
		} finally {
			// Put back in finally, so later tests use the system selector even if a wait fails.
			ProxySelector.setDefault(system);
		}
		assertFalse(uiWaited[0]);
	}

	@Test
	public void anAbuseReportIsSavedAndNotifiesTheEventsAdmins() throws Exception {
		signUp("Ann", "Owner");
		String text = "Party " + System.nanoTime();
		Photo photo = photo(text);
		ParseUser bob = signUp("Bob", "Reporter");
		ListView comments = openAnnsPhotoAsBob(bob, text);
		// The abuse-report link is in the photo's own row.
		comments.getChildAt(0).findViewById(R.id.ll_abs_rpt).performClick();
		AppStart.settle(0);
		Dialog report = ShadowDialog.getLatestDialog();
		((EditText) report.findViewById(R.id.message)).setText("Not from this event");
		report.findViewById(R.id.update).performClick();
		final ParseQuery<AbuseReport> reports = new ParseQuery<AbuseReport>(Constants.PARSE_ABUSE_REPORT)
				.whereEqualTo(Constants.PARSE_ABUSE_FMUSER, bob);
		// Waits for exactly one report from this reporter on the server.
		waitFor("the abuse report", new Condition() {
			public boolean met() throws Exception {
				return reports.count() == 1;
			}
		});
		final AbuseReport saved = reports.getFirst();
		assertEquals("Not from this event", saved.getString(Constants.PARSE_ABUSE_REASON));
		assertEquals(photo.getObjectId(), saved.getParseObject(Constants.PARSE_ABUSE_PHOTO).getObjectId());
		// The data service's list of abuse notifications for the event.
		final String list = "http://data.service.example/DataService.svc/Event/AbuseNotification?EventKey=YOUR_EVENT_KEY";
		waitFor("the notification", new Condition() {
			public boolean met() throws Exception {
				return AppStart.get(list).contains(saved.getObjectId());
			}
		});
		JSONArray all = new JSONArray(AppStart.get(list));
		// Finds the notification for this report by its object ID and checks what it holds; the
		// wait above has already seen the ID in the list.
		for (int i = 0; i < all.length(); i++) {
			JSONObject n = all.getJSONObject(i);
			if (saved.getObjectId().equals(n.getString("AbuseReportObjectID"))) {
				assertEquals("Bob Reporter", n.getString("ReportingUser"));
				assertEquals(photo.getObjectId(), n.getString("PhotoID"));
				assertEquals("Not from this event", n.getString("Notes"));
			}
		}
	}

	@Test
	public void anOwnerDeletesTheirPhotoAndItLeavesTheGallery() throws Exception {
		signUp("Ann", "Owner");
		final String text = "Mistake " + System.nanoTime();
		Photo photo = photo(text);
		final PhotoSharingActivity screen = open(activity);
		final ListView gallery = (ListView) screen.getView().findViewById(R.id.photogrid);
		waitFor("Ann's photo", new Condition() {
			public boolean met() {
				return shows(gallery, text);
			}
		});
		row(gallery, text).findViewById(R.id.text_cmtcount).performClick();
		AppStart.settle(0);
		View delete = screen.getView().findViewById(R.id.btn_photodelete);
		// The owner sees the delete button and no abuse-report link on their own photo.
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.GONE, screen.getView().findViewById(R.id.ll_abs_rpt).getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor("the gallery without the photo", new Condition() {
			public boolean met() {
				ListView list = (ListView) screen.getView().findViewById(R.id.photogrid);
				// More than one item rules out a list that has only its date header or has not
				// loaded yet.
				return list.isShown() && list.getCount() > 1 && !shows(list, text);
			}
		});
		photo.fetch();
		// The photo stays on the server, marked deleted with "1".
		assertEquals("1", photo.getString(Constants.PARSE_PHOTO_COL_ISDEL));
	}

	@Test
	public void aFileThatIsNoPictureIsRefusedAndADiscardedCameraPhotoIsNotPosted() throws Exception {
		ParseUser cam = signUp("Cam", "Era");
		PhotoSharingActivity screen = open(activity);
		tab(screen, 2);
		View view = screen.getView();
		view.findViewById(R.id.llAddPhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selectph).performClick();
		File notes = new File(activity.getCacheDir(), "notes.txt");
		FileOutputStream out = new FileOutputStream(notes);
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
		pick(activity, notes);
		// A file that does not decode as a picture is refused with this toast and shows no
		// preview.
		assertEquals("This file is not a picture that can be posted.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view.findViewById(R.id.llPostImageLayout).getVisibility());

		view.findViewById(R.id.llAddPhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
		// Choosing the camera starts the capture intent for a result, and no camera runs under
		// Robolectric.
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the picture to the output path the app asked for, as a camera would.
		picture(new File(output.getPath()), GREEN);
		// The result is delivered with no data intent, so the app has to read the picture from the
		// output path.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		AppStart.settle(0);
		assertEquals(View.VISIBLE, view.findViewById(R.id.llPostImageLayout).getVisibility());
		assertNotNull(((ImageView) view.findViewById(R.id.uploaded_image_view)).getDrawable());

		// leaving the tab with the photo asks first; discarded, the next post is words only
		tab(screen, 0);
		Dialog discard = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to discard the post?", ((TextView) discard.findViewById(R.id.message)).getText().toString());
		discard.findViewById(R.id.dialog_ok).performClick();
		// Returns to the post tab, whose photo was discarded, so the post below has text only.
		tab(screen, 2);
		((EditText) view.findViewById(R.id.txtCommentBox)).setText("Only words");
		view.findViewById(R.id.llPostPhoto).performClick();
		final ParseQuery<Photo> posted = new ParseQuery<Photo>(Constants.PARSE_PHOTO).whereEqualTo(Constants.PARSE_PHOTO_USER, cam);
		waitFor("the post", new Condition() {
			public boolean met() throws Exception {
				return posted.count() == 1;
			}
		});
		assertEquals("Only words", posted.getFirst().getContent());
		// No image file is saved with the text-only post.
		assertEquals(null, posted.getFirst().getPhotoImage());
	}

	@Test
	public void aPhotoIsSavedOnTheDeviceFromItsDetail() throws Exception {
		signUp("Ann", "Owner");
		String text = "Poster " + System.nanoTime();
		Photo photo = photo(text);
		byte[] jpeg = readAll(picture(new File(activity.getCacheDir(), "poster.jpg"), GREEN));
		// A real JPEG is attached, so the detail has an image to save.
		photo.setPhotoImage(new ParseFile("poster.jpg", jpeg));
		photo.save();
		ListView comments = openAnnsPhotoAsBob(signUp("Bob", "Saver"), text);
		View image = ((View) comments.getParent()).findViewById(R.id.flag);
		// A long press on the detail's image asks whether to save it, and OK starts the save.
		image.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor("the saved message", new Condition() {
			public boolean met() {
				return "Image saved successfully!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		String url = photo.getPhotoImage().getUrl();
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"PhotoGallery/" + url.substring(url.lastIndexOf('/') + 1) + ".jpg");
		assertTrue(saved.length() > 0);
	}

	static byte[] readAll(File file) throws Exception {
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		// read may return fewer bytes than asked, so the loop continues until the whole buffer is
		// filled.
		for (int n = 0; n < bytes.length;) {
			n += in.read(bytes, n, bytes.length - n);
		}
		in.close();
		return bytes;
	}
}
