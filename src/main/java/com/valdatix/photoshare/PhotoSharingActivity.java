/*
 * Runs an event's photo-sharing screen as a fragment backed by Parse. onCreateView reads the event
 * key and header label from its arguments and calls startPostingPhotos. That method builds a
 * TabHost of six tabs and wires their listeners: gallery, a hidden feed, post, a hidden people
 * search, me, and a hidden tab 5 whose parent layout hosts the profile and photo detail screens.
 * Each tab change goes through doOnTabChanges, which resets screenStack and the paging fields of
 * that tab and starts its AsyncTask. Each task builds a page on a worker thread and appends it to
 * the shared list its adapter shows (list, FeedsList, UsersList, UserPostedImgList, comments) in
 * onPostExecute on the UI thread. Posts, likes, comments, follows and deletions are Photo,
 * Activities or AbuseReport rows saved in the background, and the numbers shown are read back by
 * count or find queries, mostly filtered on the lower-cased event key.
 */
package com.valdatix.photoshare;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationResource;
import com.valdatix.eventpediabeta.BaseFragment;
import com.parse.ParseUser;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;
import utils.Theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.AdapterView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import utils.NetworkCheck;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.parse.DeleteCallback;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageButton;
import com.valdatix.photogallery.ImageGallery;
import com.popup.dialog.ActionItem;
import com.popup.dialog.PhotoSharingQuickAction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import java.io.File;
import org.json.JSONObject;
import utils.FileUtils;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.parse.ParseFile;
import java.io.ByteArrayOutputStream;

/**
 * this class handles all the functionality and lifecycle of Photo sharing
 * functionality
 */
/**
 * Photo sharing screen. Switching between its tabs sets up each tab's
 * view, adapter, lists and listeners.
 */
public class PhotoSharingActivity extends BaseFragment
{
	/**
	 * Adapter of photogrid over the date-grouped list; displayUserWithUploadedPhotos, the Me tab
	 * and the gallery task replace it. The count callbacks of loaded photos notify whatever
	 * adapter this field holds at the moment they answer.
	 */
	ListViewAdapter adapter;
	/**
	 * Adapter of the Post tab's photogridPostPhoto over the same list; case 2 of doOnTabChanges
	 * and a refreshing gallery load rebuild it.
	 */
	ListViewAdapter adapter1;
	View photoSharingActivityView;
	/**
	 * JPEG bytes of the photo waiting to be posted, filled by onActivityResult and set back to
	 * null by the paths that empty the Post form; postPhotos attaches files only when this and
	 * thumbnailArray are both set.
	 */
	byte[] imageArray = null;
	/**
	 * JPEG of the thumbnail made by scaledBitmap from imageArray, with no side over 90 pixels.
	 */
	byte[] thumbnailArray=null;
	LinearLayout llGalleryLayout;
	LinearLayout llMeTabProfile;
	LinearLayout llPostPhotoLayout;
	LinearLayout llPostPhoto;
	LinearLayout llCancelPhoto;
	LinearLayout llAddPhoto;
	RelativeLayout llPostImageLayout;
	ImageView uploaded_image_view = null;
	/**
	 * When 1, LoadPhotosGalleryTask filters its query to the current user's photos; the gallery
	 * refresh listeners and tabs 0 and 4 set it back to 0.
	 */
	int TabsLoadCheck = 0;
	LinearLayout arrr;
	ProgressBar load_loading_progressbar = null;
	UserListViewAdapter userAdapter = null;
	int followState = 0;
	/**
	 * Rows of the people search and of the Me tab's follower and following lists;
	 * LoadUsersListTask skips by its size, and the follower tasks check whether it is empty to
	 * decide whether to skip at all.
	 */
	ArrayList<ImageParse> UsersList = new ArrayList<ImageParse>();
	/**
	 * Upload dates already seen, as "MMMM dd, yyyy" strings in first-seen order; the gallery
	 * grouping walks it to order the date headers, and tabs 0 and 4 and the gallery refreshes
	 * start a new set.
	 */
	Set<String> SetOf_Date = new LinkedHashSet<String>();
	/**
	 * Rows the gallery adapters show: a date String followed by the ImageParse photos of that day,
	 * in the newest-first order of the queries. LoadPhotosGalleryTask replaces it on refresh and
	 * appends pages in onPostExecute, and displayUserWithUploadedPhotos replaces it with one of
	 * its own.
	 */
	ArrayList<Object> list = new ArrayList<Object>();
	TabHost tabHost = null;
	View postlayout = null;
	FrameLayout tabcontent = null;
	ApplicationResource AppRes = null;
	RefreshableListView photogrid = null;
	RefreshableListView photogridPostPhoto = null;
	GridView me_posted_photo_list = null;
	/**
	 * Set to 1 when a gallery page returns no photos; both gallery scroll listeners load more only
	 * while it is 0, and tab changes and refreshes reset it.
	 */
	int ImageTaskLoad = 0;
	/**
	 * Set to 1 when a user search page returns no users; the people list loads more only while it
	 * is 0, and a new search or an emptied box resets it.
	 */
	int UserTaskLoad = 0;
	EditText txtCommentBox;
	/**
	 * Index of the tab last set up, 0 to 5; onTabChanged reads it to tell that the Post tab (2) is
	 * being left, and gallery row profile taps act only when it is 0.
	 */
	int currentTab = 0;
	/**
	 * Set to 1 by the pull-to-refresh of photogrid or photogridPostPhoto; the gallery task's
	 * onPostExecute ends the pull animation on both lists and clears it.
	 */
	int refresh1 = 0;
	RefreshableListView feed_list = null;
	/**
	 * screenStack is replaced with a one-entry stack on every tab change and on feed refresh.
	 */
	Stack<ScreenStack> screenStack = new Stack<ScreenStack>();
	LoadUsersListTask UserTask = null;
	ImageView imgCancelImage;
	/**
	 * The gallery load in flight; each new load cancels it first, and the scroll listeners replace
	 * it only once it is no longer RUNNING.
	 */
	LoadPhotosGalleryTask ImageTask = null;
	Theme thm = null;
	LinearLayout root; 
	
	String comment = null;
	RelativeLayout  rlCommentPost;

	/**
	 * Lower-cased event key that new Photo and Activities rows carry and the event-scoped queries
	 * filter on.
	 */
	String Eventkey = null;
	/**
	 * Set to 1 when a page of the shown user's photos is empty, stopping that grid's scroll
	 * paging; displayUserWithUploadedPhotos sets it back to 0 for each user.
	 */
	int stopImageTaskLoad = 0;
	String headerLabel;
	/**
	 * Photos of the user on the profile screen, appended four at a time by
	 * LoadUserUploadedImageTask, whose skip is this list's size; taps on that screen's grid index
	 * into it.
	 */
	ArrayList<ImageParse> UserPostedImgList = new ArrayList<ImageParse>();
	/**
	 * Photos loaded into the gallery since the last refresh, in load order; its size is the skip
	 * of the next 15-photo page, so a refresh clears it together with list.
	 */
	ArrayList<ImageParse> ImageList = new ArrayList<ImageParse>();
	/**
	 * Set to 5 by the detail screens, to 0 by doOnTabChanges, and to 1 or 2 by taps on gallery
	 * rows.
	 */
	int sid = 0;
	/**
	 * imgpar, followCheckQuery and followCount keep the inputs of the last profile or photo screen
	 * opened.
	 */
	ImageParse imgpar = null;
	ParseQuery<Activities> followCheckQuery = null;
	int followCount = 0;
	LoadUserUploadedImageTask userImageTask=null;

	/**
	 * Comment rows of the open photo; commentAdapter shows this same list, which is cleared and
	 * then refilled on the UI thread by DisplayCommentAsyncTask after each open, post, edit or
	 * delete.
	 */
	ArrayList<CommentList> comments = new ArrayList<CommentList>();
	/**
	 * Like button in the open photo's header; onPhotoClick points it at each new header, and
	 * addLikes and the like-count callback change its text and icon.
	 */
	Button btn_likecount = null;
	/**
	 * likeCount mirrors the number shown on btn_likecount and is changed locally before the server
	 * answers; followState holds the follow state the next addFollows call acts on.
	 */
	int likeCount = 0;
	
	/**
	 * The comment load in flight; each new load cancels it first.
	 */
	DisplayCommentAsyncTask CommentTask = null;

    CommentListAdapter commentAdapter = null;

    ParseUser paruser = null;
    /**
     * 1 asks the next gallery or feed load to start from the first page with a new list; those
     * tasks rebind their adapters and set it back to 0 in onPostExecute. Deleting a photo also
     * sets it.
     */
    int refresh = 0;
    DisplayMetrics metrics = null;

	boolean network_no_wifi = false;

	boolean network_no_wifi_Available = false;

	/**
	 * For the feed, the number of rows the next page skips: 5 when the tab opens, then 5 more
	 * after each page past the first. Tabs 0 and 4 set it to 2, and the feed resets it before it
	 * uses it.
	 */
	int Querylimit = 2;
	int Usertab = 0;
	/**
	 * Feed entries that feed_list shows through feedAdapter; showFeedstask appends each page on
	 * the UI thread.
	 */
	ArrayList<ImageParse> FeedsList = new ArrayList<ImageParse>();

	/**
	 * True for the gallery and Post tabs and false for the Me tab. It chooses whether
	 * LoadPhotosGalleryTask takes photos of any user or only the current user's, and which grid
	 * its onPostExecute shows.
	 */
	boolean fromProfile = true;
	FeedslistAdapter feedAdapter = null;
	/**
	 * Set to 1 when a feed page comes back empty; the feed scroll listener loads more only while
	 * it is 0.
	 */
	int feedTaskLoad = 0;
	/**
	 * 0 until the first feed page of the tab or of a refresh has loaded, then 1, which makes later
	 * loads skip Querylimit rows.
	 */
	int FeedQuerySkip = 0;
	/**
	 * The feed load in flight, replaced for each page.
	 */
	showFeedstask FeedTask = null;

	/**
	 * Set when a gallery row's profile is tapped on tab 0, so further taps are ignored until tab 0
	 * is set up again or the follow lookup fails.
	 */
	boolean userProfile = false;

    /**
     * Set to 1 when a follower or following page is empty, stopping that list's scroll paging;
     * each follower/following button resets it.
     */
    int SkipFollowerFollowingTask = 0;
    /**
     * Rows the next follower or following page skips. Each button sets it to 5, and a load with
     * rows already shown uses it and then adds 5. Example: the first load skips nothing (the list
     * is empty) and gets rows 0-4; the second skips 5, gets rows 5-9 and leaves 10.
     */
    int followerFollowingQuerySkip = 0;

	/*region class properties*/
	
	/*Class property declarations*/

	/*endregion class properties*/	

    FollowingFollowerUserAsyncTask FollowerTask = null;
    /**
     * FollowerTask and FollowingTask page the Me tab's follower and following lists; each button
     * cancels the other list's task before starting its own.
     */
    FollowingFollowerUserAsyncTask FollowingTask = null;

	/**
	 * Needs arguments holding "ekey" (the event key) and "MenuName" (the header label). Parse, the
	 * resource table and the event's theme are set up before the tabs are built, since building
	 * them reads the theme and starts queries.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; startPostingPhotos empties the root LinearLayout inside it
		// and fills it again.
		photoSharingActivityView = inflater.inflate(R.layout.ps_photo_sharing, null);
		root = (LinearLayout) photoSharingActivityView.findViewById(R.id.root);
		// Parse is initialised before any query of this screen can run.
		ApplicationClass.initialiseParse(getActivity().getApplicationContext());
		AppRes = ApplicationResource.getInstance(getActivity().getApplicationContext());
		Bundle extra = this.getArguments();
		// The theme is looked up with the key as given; only the copy kept for queries is
		// lower-cased.
		thm = Theme.getInstance(getActivity(), extra.getString("ekey"));
		// The Parse rows keep the event key in lower case, as the counts and edits query it.
		Eventkey = extra.getString("ekey").toLowerCase();
		headerLabel = extra.getString("MenuName");
		mainFragmentActivity.setHeaderLabel(headerLabel);
		// Display metrics handed to each ImageLoader the adapters create.
		metrics = getResources().getDisplayMetrics();
		startPostingPhotos();
		return photoSharingActivityView;
	}

	/**
	 * A tab's indicator: its icon over its label, and under them the selector bar that marks the
	 * selected tab.
	 */
	public View makeTabIndicator(String text, Drawable icon) {
		// Inflated against the tab widget without attaching, so TabHost adds it when the spec is
		// added; tabHost must already be set when this runs.
		LinearLayout indicator = (LinearLayout) getActivity().getLayoutInflater().inflate(
				R.layout.ps_tab_indicator, tabHost.getTabWidget(), false);
		TextView label = (TextView) indicator.findViewById(R.id.tab_label);
		label.setText(text);
		// The icon sits above the label text; a null icon, as the Dummy tab passes, gives a label
		// only.
		label.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		return indicator;
	}

	/** Hides the soft keyboard of the text box the user was typing in. */
	public void clearFields() {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Any view of the fragment gives the same window token, so this closes the keyboard of
		// whichever box has focus.
		inputManager.hideSoftInputFromWindow(photoSharingActivityView.getWindowToken(), 0);
	}

	/**
	 * The photo the camera took (request 2, written to FileUtils.getCaptureImageOutputUri()) or
	 * the one picked on the device (request 0): it waits in imageArray, with its thumbnail in
	 * thumbnailArray, for the post, and shows on the Post tab.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and request codes other than the two started by showDialogs leave the
		// form as it is.
		if (resultCode != Activity.RESULT_OK || (requestCode != 2 && requestCode != 0)) {
			return;
		}
		try {
			// For request 2 the picture is read back from the file uri that showDialogs handed to
			// the camera as EXTRA_OUTPUT; for request 0 the chosen uri comes in the result data.
			Uri uri = requestCode == 2 ? FileUtils.getCaptureImageOutputUri() : data.getData();
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			ByteArrayOutputStream picked = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the whole stream in 8 KB chunks until read reports the end.
			for (int n; (n = in.read(buffer)) > 0;) {
				picked.write(buffer, 0, n);
			}
			in.close();
			// the picture at no less than 600px a side, and its 90px thumbnail, both as JPEG
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// decodeSampledBitmap returns null for bytes that are not an image, and compress then
			// throws into the catch below. Both files use JPEG quality 90.
			decodeSampledBitmap(picked.toByteArray(), 600).compress(Bitmap.CompressFormat.JPEG, 90, out);
			imageArray = out.toByteArray();
			out = new ByteArrayOutputStream();
			// The thumbnail is decoded from the already reduced JPEG, not from the picked bytes.
			scaledBitmap(imageArray).compress(Bitmap.CompressFormat.JPEG, 90, out);
			thumbnailArray = out.toByteArray();
			postImage();
		} catch (Exception e) {
			e.printStackTrace();
			imageArray = null;
			thumbnailArray = null;
			llPostImageLayout.setVisibility(View.GONE);
			photogridPostPhoto.setVisibility(View.VISIBLE);
			showMessage("This file is not a picture that can be posted.");
		}
	}

	/** Shows the photo waiting in imageArray on the Post tab, in place of the photo list. */
	public void postImage() {
		if (imageArray == null) {
			return;
		}
		// The preview is decoded again from imageArray with the same halving rule at a target of
		// 300.
		uploaded_image_view.setImageBitmap(decodeSampledBitmap(imageArray, 300));
		llPostImageLayout.setVisibility(View.VISIBLE);
		photogridPostPhoto.setVisibility(View.GONE);
	}

	/**
	 * Posts the Post tab's text and photo: a Photo of the signed-in user in this event (with the
	 * picture and its thumbnail as files, when there is one) and the upload Activities row of it.
	 * Then the form is emptied and the gallery shown, newest first.
	 */
	public void postPhotos() {
		// Checked before the progress dialog opens, so offline only the message shows and the form
		// keeps its contents.
		if (!NetworkCheck.checkNetworkConnection(getActivity())) {
			showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
			return;
		}
		// Not cancelable, so the user cannot leave the form while the saves run; each callback
		// path dismisses it.
		final ProgressDialog pd = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
		pd.setMessage("Posting photo please wait..");
		pd.setCancelable(false);
		pd.show();
		final Photo photo = new Photo();
		// Text-only posts carry no files; a photo needs both arrays, which onActivityResult fills
		// together.
		if (imageArray != null && thumbnailArray != null) {
			photo.setPhotoImage(new ParseFile("photo.jpg", imageArray));
			photo.setPhotoThumbnail(new ParseFile("thumbnail.jpg", thumbnailArray));
		}
		photo.setPhotoUser(ParseUser.getCurrentUser());
		photo.setContent(comment == null ? "" : comment.trim());
		photo.setClientKey(ApplicationClass.ClientKey);
		photo.setEventKey(Eventkey);
		photo.setIsDeleted("0");
		// The upload Activities row is saved only after the Photo has saved, so that row never
		// points at an unsaved Photo.
		photo.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e != null) {
					pd.dismiss();
					showMessage("The photo could not be posted, please try again.");
					return;
				}
				// The upload row goes from and to the current user; the feed lists it as "uploaded
				// a photo".
				Activities activity = new Activities();
				activity.setFromUser(ParseUser.getCurrentUser());
				activity.setToUser(ParseUser.getCurrentUser());
				activity.setType(Constants.PARSE_ACTIVITY_TYPE_UPLOAD);
				activity.setContent(photo.getContent());
				activity.setClientKey(ApplicationClass.ClientKey);
				activity.setEventKey(Eventkey);
				activity.setPostedPhoto(photo);
				activity.setIsDeleted("0");
				activity.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						// The form is emptied whatever e holds, as the Photo itself is saved by
						// now.
						pd.dismiss();
						comment = "";
						txtCommentBox.setText("");
						imageArray = null;
						thumbnailArray = null;
						uploaded_image_view.setImageBitmap(null);
						llPostImageLayout.setVisibility(View.GONE);
						// Switching to tab 0 fires onTabChanged with currentTab still 2, but the
						// comment box and both arrays are empty now. So the discard dialog is
						// skipped, and doOnTabChanges reloads the gallery with the new photo at
						// the top.
						tabHost.setCurrentTab(0);
					}
				});
			}
		});
	}

	/**
	 * Builds the tab screen inside root. It inflates the tab host, adds six tabs in the fixed
	 * index order the rest of the class switches on, and marks tab 0 selected. It binds photogrid
	 * to list and, when online, starts the first gallery load and attaches the post, refresh,
	 * paging and tab-change listeners. Any exception ends the set-up silently.
	 */
	public void startPostingPhotos() {
		try {
			// Emptied first, so a second call replaces the tab host instead of stacking another
			// one.
			root.removeAllViews();
			LayoutInflater lf=getActivity().getLayoutInflater();
			postlayout=lf.inflate(R.layout.ps_tabhost_new, null);
			
			root.addView(postlayout);
			Button button = (Button) postlayout.findViewById(R.id.btn_upload);

			tabcontent = (FrameLayout) postlayout.findViewById(android.R.id.tabcontent);
			tabcontent.setBackgroundColor(thm.getPageBackColor());

			tabHost = (TabHost) postlayout.findViewById(android.R.id.tabhost);
			// setup() is required before addTab for a TabHost found by id rather than hosted by a
			// TabActivity.
			tabHost.setup();
			tabcontent.setVisibility(View.VISIBLE);
			rlCommentPost = (RelativeLayout)postlayout.findViewById(R.id.rlCommentPost);
			rlCommentPost.setVisibility(View.GONE);
			
			 
			txtCommentBox = (EditText)postlayout.findViewById(R.id.txtCommentBox);
			llGalleryLayout = (LinearLayout) postlayout.findViewById(R.id.llGalleryLayout);
			llAddPhoto = (LinearLayout)postlayout.findViewById(R.id.llAddPhoto);
			llCancelPhoto = (LinearLayout)postlayout.findViewById(R.id.llCancelPhoto);
			llPostPhoto = (LinearLayout)postlayout.findViewById(R.id.llPostPhoto);
			imgCancelImage = (ImageView)postlayout.findViewById(R.id.imgCancelImage);
			llPostImageLayout = (RelativeLayout)postlayout.findViewById(R.id.llPostImageLayout);
		  llMeTabProfile = (LinearLayout) postlayout.findViewById(R.id.llMeTabProfile);
		  llPostPhotoLayout = (LinearLayout) postlayout.findViewById(R.id.llPostPhotoLayout);
		  arrr = (LinearLayout) postlayout.findViewById(R.id.arrr);
		  
		  LinearLayout parent = (LinearLayout) postlayout.findViewById(R.id.parent);
		  parent.setBackgroundColor(thm.getPageBackColor());
		  // parent holds the profile and photo detail screens; it stays empty and hidden while a
		  // normal tab shows.
		  parent.removeAllViews();
		  parent.setVisibility(View.GONE);
		  
		  LinearLayout SearchEditTextLinearlayoutPeople = (LinearLayout) photoSharingActivityView.findViewById(R.id.SearchEditTextLinearlayoutPeople);
		  SearchEditTextLinearlayoutPeople.setVisibility(View.GONE);

			//  The tabs
			 TabHost.TabSpec spec_gallery = tabHost.newTabSpec("PhotoGallery");
		        // Tabs are added in a fixed order, and the class switches on their indexes: 0
		        // gallery, 1 feed, 2 post, 3 people, 4 me, 5 the host for detail screens.
		        View tabview_gallery = makeTabIndicator("Feeds",getResources().getDrawable(R.drawable.ps_galleryup));

		        spec_gallery.setIndicator(tabview_gallery);
		        spec_gallery.setContent(R.id.llGalleryLayout);
		        tabHost.addTab(spec_gallery);
		        
		        TabHost.TabSpec spec_feed = tabHost.newTabSpec("Photofeeds");
				View tabview_feed = makeTabIndicator("Feed", getResources().getDrawable(R.drawable.ps_feedup));
				// A hidden indicator keeps the tab and its index but gives the user nothing to
				// tap; the feed, people and Dummy tabs are reached only through code.
				tabview_feed.setVisibility(View.GONE);
				spec_feed.setIndicator(tabview_feed);
				spec_feed.setContent(R.id.feed_list);	
				tabHost.addTab(spec_feed);

		        TabHost.TabSpec spec_post = tabHost.newTabSpec("PostCam");
		        View tabview_post = makeTabIndicator("Post",getResources().getDrawable(R.drawable.ps_post_tab));

		        spec_post.setIndicator(tabview_post);
		        spec_post.setContent(R.id.llPostPhotoLayout);
		        tabHost.addTab(spec_post);
		        
		        
		        uploaded_image_view = (ImageView) postlayout.findViewById(R.id.uploaded_image_view);
				
				uploaded_image_view.setImageBitmap(null);
				      
				
				TabHost.TabSpec spec_people = tabHost.newTabSpec("People");
				View tabview_people = makeTabIndicator("People",getResources().getDrawable(R.drawable.ps_peopleup));
				tabview_people.setVisibility(View.GONE);
				spec_people.setIndicator(tabview_people);

				spec_people.setContent(R.id.lll);

				tabHost.addTab(spec_people);
		        
		        
				TabHost.TabSpec spec_me = tabHost.newTabSpec("My");
				View tabview_me = makeTabIndicator("Me",getResources().getDrawable(R.drawable.ps_meup));
				spec_me.setIndicator(tabview_me);

				spec_me.setContent(R.id.llMeTabProfile);

				tabHost.addTab(spec_me);
				
				// Tab 5: detail screens switch to it and then hide tabcontent, so that parent
				// shows in its place.
				TabHost.TabSpec spec_dummy = tabHost.newTabSpec("Dummy");
				View tabview_dummy = makeTabIndicator("Dummy",null );
				tabview_dummy.setVisibility(View.GONE);
				spec_dummy.setIndicator(tabview_dummy);
				spec_dummy.setContent(R.id.non_anon_user_list);

				tabHost.addTab(spec_dummy);
				// Selecting tab 0 here, before the change listener is attached, does not run
				// doOnTabChanges, so tab 0's selector, background and first load are set up by
				// hand below.
				tabHost.setCurrentTab(0);
				// Root entry (index 0, tag "t"); detail screens push their own entries above it.
				ScreenStack sk = new ScreenStack();
				sk.setIndex(0);
				sk.setTag("t");
				screenStack.push(sk);
				TextView tabsText = (TextView) tabHost.getTabWidget()
						.getChildAt(0).findViewById(R.id.selector);
				tabsText.setVisibility(View.VISIBLE);

				if (android.os.Build.VERSION.SDK_INT > 15) // JELLY_BEAN has API
															// level 16
				{
					tabHost.getTabWidget().getChildTabViewAt(0)
							.setBackground(thm.getMenuImageColorWithRectangle());

				} else {
					tabHost.getTabWidget()
							.getChildTabViewAt(0)
							.setBackgroundDrawable(
									thm.getMenuImageColorWithRectangle());
				}
		        
		        
		        
				load_loading_progressbar = (ProgressBar) postlayout.findViewById(R.id.load_loading_progressbar);
				llGalleryLayout.setVisibility(View.VISIBLE);
				 photogrid = (RefreshableListView)postlayout.findViewById(R.id.photogrid);
				 me_posted_photo_list = (GridView)postlayout.findViewById(R.id.me_posted_photo_list);
				 me_posted_photo_list.setVisibility(View.GONE);
				 photogrid.setVisibility(View.VISIBLE);
				 photogridPostPhoto = (RefreshableListView)postlayout.findViewById(R.id.photogridPostPhoto);
				 
				 photogridPostPhoto.setVisibility(View.GONE);
				 rlCommentPost.setVisibility(View.GONE);
					// setting the list adapters
					adapter = new ListViewAdapter(getActivity(),
							R.layout.ps_posted_photolist_item, list);
					
					photogrid.setAdapter(adapter);
					// adapter1 is made here, but it is bound to photogridPostPhoto only by case 2
					// of doOnTabChanges or by a refreshing gallery load.
					adapter1 = new ListViewAdapter(getActivity(),
							R.layout.ps_posted_photolist_item, list);
					// Offline, no load starts and none of the listeners below are attached, so the
					// post buttons, pull-to-refresh, paging and tab set-up do nothing until
					// startPostingPhotos runs again.
					if (!utils.NetworkCheck
							.checkNetworkConnection(getActivity())) {
						showMessage(AppRes.getValue("APP.NoNetworkTitle",
								"Alert")
								+ "\n"
								+ AppRes.getValue("APP.NoNetworkMessage",
										"No network avalible"));
					} else {
						// A new LoadPhotosGalleryTask is made for each load, since an AsyncTask
						// runs only once; cancelling the old one keeps its page out of list, as a
						// cancelled task never reaches onPostExecute.
						if (ImageTask != null) {
							ImageTask.cancel(true);
							ImageTask = null;
						}
						if (ImageTask == null) {
							ImageTask = new LoadPhotosGalleryTask();
							ImageTask.execute();
						}
						// Posts when there is text or a waiting photo; a tap on an empty form does
						// nothing.
						llPostPhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 comment = txtCommentBox.getText().toString();
								 if ( (comment != null && !comment.equals("")) || imageArray != null || thumbnailArray != null ) {
								postPhotos();
								 }
								}
							});
						// Clears the waiting photo and opens the source dialog. showDialogs
						// returns before any picture exists, so the check below sees the arrays it
						// just cleared and postImage returns at once; onActivityResult shows the
						// picture when it arrives.
						llAddPhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								uploaded_image_view.setImageBitmap(null);
								imageArray = null;
								thumbnailArray = null;
								showDialogs();
								 if ( (comment != null && !comment.equals("")) || imageArray != null || thumbnailArray != null ) {
								postImage();
								 }
							}
						});
						// Empties the form and leaves for the gallery; with the form empty,
						// onTabChanged skips the discard dialog.
						llCancelPhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								comment = "";
								txtCommentBox.setText("");
								imageArray = null;
								thumbnailArray = null;
								tabHost.setCurrentTab(0);
							}
						});
						// Drops only the photo; the typed text stays for a text-only post.
						imgCancelImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								uploaded_image_view.setImageBitmap(null);
								llPostImageLayout.setVisibility(View.GONE);
								imageArray = null;
								thumbnailArray = null;
								photogridPostPhoto.setVisibility(View.VISIBLE);
							}
						});
						//pull down to refresh 
						photogrid.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
                             // Pulling the gallery resets the stack, the date set and paging, and
                             // sets refresh so the task rebuilds list from the first page;
                             // refresh1 makes its onPostExecute end the pull animation.
                             public void onRefresh(RefreshableListView listView) {
                            	 
                            	 refresh1  = 1;
                            	 refresh = 1;
                            	 screenStack = new Stack<ScreenStack>();
                         		ScreenStack sk = new ScreenStack();
                        		sk.setIndex(0);
                        		sk.setTag("t");
                        		screenStack.push(sk);
                        		currentTab=0;
                            			
								load_loading_progressbar.setVisibility(View.VISIBLE);
								SetOf_Date = new LinkedHashSet<String>();
								tabcontent.setVisibility(View.VISIBLE);
								LinearLayout parent = (LinearLayout) postlayout
										.findViewById(R.id.parent);
								parent.removeAllViews();
								parent.setVisibility(View.GONE);
								photogrid.setVisibility(View.VISIBLE);
								ImageTaskLoad = 0;
								adapter.notifyDataSetChanged();
								TabsLoadCheck = 0;
								
								if(ImageTask != null)
                            		 {
                            			ImageTask.cancel(true);
                            			ImageTask = null;
                            		 }
                            		 if(ImageTask == null)
                            		 {
                            			
                            			 ImageTask = new LoadPhotosGalleryTask();
                           		      		ImageTask.execute();
                            		 }
							
                             }
                         });
						photogridPostPhoto.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
                             // Same reset for the Post tab's list, which shows the same list;
                             // currentTab stays 2, so leaving the tab still checks the form.
                             public void onRefresh(RefreshableListView listView) {
                            	 
                            	 refresh1  = 1;
                            	 refresh = 1;
                            	 screenStack = new Stack<ScreenStack>();
                         		ScreenStack sk = new ScreenStack();
                        		sk.setIndex(0);
                        		sk.setTag("t");
                        		screenStack.push(sk);
                        		currentTab=2;
                            			
								load_loading_progressbar.setVisibility(View.VISIBLE);
								SetOf_Date = new LinkedHashSet<String>();
								tabcontent.setVisibility(View.VISIBLE);
								LinearLayout parent = (LinearLayout) postlayout
										.findViewById(R.id.parent);
								parent.removeAllViews();
								parent.setVisibility(View.GONE);
								photogridPostPhoto.setVisibility(View.VISIBLE);
								ImageTaskLoad = 0;
								adapter.notifyDataSetChanged();
								TabsLoadCheck = 0;
								
								if(ImageTask != null)
                            		 {
                            			ImageTask.cancel(true);
                            			ImageTask = null;
                            		 }
                            		 if(ImageTask == null)
                            		 {
                            			
                            			 ImageTask = new LoadPhotosGalleryTask();
                           		      		ImageTask.execute();
                            		 }
							
                             }
                         });
						// load the next page when scrolled to the end
						photogrid.setOnScrollListener(new AbsListView.OnScrollListener() {
							
				            @Override
				            public void onScrollStateChanged(AbsListView listView, int scrollState) {
				               // Do nothing
				            	try {
				        			
				            	}
				        			catch (Exception e)
				        			{
				        				
				        			}
				            }					

				            @Override
				            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				            {
				            	try {
				        			
				        			// The bottom is reached when the last visible position equals
				        			// the row count: with firstVisibleItem 10, visibleItemCount 5
				        			// and totalItemCount 15, the next page loads.
				        			int lastInScreen = firstVisibleItem + visibleItemCount;
				        			if ((lastInScreen == totalItemCount))
				        			{
				        				if (ImageTaskLoad == 0) {
				               		      	      	      
				               		      // A new load starts only once the last one is no longer
				               		      // RUNNING, and only while ImageTaskLoad is 0; while
				               		      // ImageTask is null this listener starts nothing.
				               		      if (ImageTask != null && ImageTask.getStatus() != AsyncTask.Status.RUNNING) {                        		      
				               		         
				               		      	
				               		    	  if (!utils.NetworkCheck
				                  					.checkNetworkConnection(getActivity())) {
				                  				showMessage(AppRes.getValue("APP.NoNetworkTitle",
				                  						"Alert")
				                  						+ "\n"
				                  						+ AppRes.getValue(
				                  								"APP.NoNetworkMessage",
				                  								"No network avalible"));
				                  			}
				              				else
				              				{
				              					
                        		      			 
                        		      			 ImageTask = new LoadPhotosGalleryTask();
                        		      		     ImageTask.execute();
				              				}
				                 		     
				               		      }
				               		  
				               		 }
				        			}	 
				        			
				        		}
				        			catch (Exception e)
				        			{
				        				
				        			}
				            }            
				        });
						// Same paging rule for the Post tab's view of the list; both listeners
						// share ImageTask and ImageTaskLoad, so one load serves both lists.
						photogridPostPhoto.setOnScrollListener(new AbsListView.OnScrollListener() {
							
				            @Override
				            public void onScrollStateChanged(AbsListView listView, int scrollState) {
				               // Do nothing
				            	try {
				        			
				            	}
				        			catch (Exception e)
				        			{
				        				
				        			}
				            }					

				            @Override
				            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				            {
				            	try {
				        			
				        			int lastInScreen = firstVisibleItem + visibleItemCount;
				        			if ((lastInScreen == totalItemCount))
				        			{
				        				if (ImageTaskLoad == 0) {
				               		      	      	      
				               		      if (ImageTask != null && ImageTask.getStatus() != AsyncTask.Status.RUNNING) {                        		      
				               		         
				               		      	
				               		    	  if (!utils.NetworkCheck
				                  					.checkNetworkConnection(getActivity())) {
				                  				showMessage(AppRes.getValue("APP.NoNetworkTitle",
				                  						"Alert")
				                  						+ "\n"
				                  						+ AppRes.getValue(
				                  								"APP.NoNetworkMessage",
				                  								"No network avalible"));
				                  			}
				              				else
				              				{
				              					
				                        		      			 
				                        		      			 ImageTask = new LoadPhotosGalleryTask();
				                        		      		     ImageTask.execute();
				              				}
				                 		     
				               		      }
				               		  
				               		 }
				        			}	 
				        			
				        		}
				        			catch (Exception e)
				        			{
				        				
				        			}
				            }            
				        });
						tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			                @Override
			                public void onTabChanged(String tabId) {
			                	
			                	// Runs after TabHost has already switched tabs; doOnTabChanges
			                	// sets up the new tab either now or from the discard dialog.
			                	clearFields();
			                	// Leaving the Post tab with text, or with a photo and its
			                	// thumbnail, asks before the form is dropped; only Discard in that
			                	// dialog sets the new tab up.
			                	if ( currentTab == 2 ) {
			                		comment = txtCommentBox.getText().toString();
			    					if ( (txtCommentBox.getText().toString().trim().length() > 0) || (imageArray != null && thumbnailArray != null) ) {
			    					discardPhotoDialog();
			                		} else {
			                			doOnTabChanges();
			                		}
			                	} else {
			                		doOnTabChanges();
			                	}
			                }
			            });
					}
				 
	} catch (Exception r) {
		
	}
}
	
	/**
	 * Runs the people search for the search box text, starting from the first result, or with an
	 * empty box empties the results and asks for text. The keyboard is hidden afterwards, except
	 * when the offline check returns early.
	 */
	public void clearSearchBox() {
		EditText Search = (EditText) photoSharingActivityView
				.findViewById(R.id.searchbox);
		if (Search.getText().toString().length() > 0) {
			// Emptied so LoadUsersListTask, which skips UsersList.size() rows, starts at the first
			// match.
			UsersList.clear();
			userAdapter.notifyDataSetChanged();
			UserTaskLoad = 0;				
			ListView non_anon_user_list = (ListView) photoSharingActivityView
						.findViewById(R.id.non_anon_user_list);
				non_anon_user_list.setVisibility(View.VISIBLE);

				if (!utils.NetworkCheck
						.checkNetworkConnection(getActivity())) {
					showMessage(AppRes.getValue("APP.NoNetworkTitle",
							"Alert")
							+ "\n"
							+ AppRes.getValue("APP.NoNetworkMessage",
									"No network avalible"));
					return;
				} else {
					// Searches need a signed-in user, as the task excludes that user by id.
					if ( ParseUser.getCurrentUser() != null && UserTask != null) {
						UserTask.cancel(true);
						UserTask = null;
					}
					if (UserTask == null && ParseUser.getCurrentUser() != null) {
						UserTask = new LoadUsersListTask(Search.getText().toString());
						UserTask.execute();
					}
				}

	} else {
		UsersList.clear();
		userAdapter.notifyDataSetChanged();
		UserTaskLoad = 0;

			showMessage("Please enter search field...");

		}

		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(Search
				.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Shows one user's profile inside parent on tab 5: avatar, name, a follow button, photo,
	 * follower and following counts, and a grid of the user's photos. count is the number of
	 * follow rows from the current user to this user, found by the caller with followChkquery,
	 * which addFollows runs again to find the row to delete. An entry tagged "uwf" (index 1)
	 * holding these inputs is pushed on screenStack.
	 */
	public void displayUserWithUploadedPhotos(final ImageParse imParse, int count,
			final ParseQuery<Activities> followChkquery) {
		try {
			clearFields();
			mainFragmentActivity.setHeaderLabel(headerLabel); 
			imgpar = imParse;
			followCheckQuery = followChkquery;
			followCount = count;
			ScreenStack sk = new ScreenStack();
			sk.setIndex(1);
			sk.setImParse(imParse);
			sk.setFollowChkquery(followChkquery);
			sk.setCount(count);
			sk.setTag("uwf");
			screenStack.push(sk);
			// Emptied so LoadUserUploadedImageTask, which skips by this list's size, starts at the
			// newest photo.
			UserPostedImgList.clear();
			// Switching to tab 5 runs doOnTabChanges, which records currentTab 5; hiding
			// tabcontent then lets parent take the screen.
			tabHost.setCurrentTab(5);
			sid = 5;
			tabcontent.setVisibility(View.GONE);
			load_loading_progressbar.setVisibility(View.GONE);
			LinearLayout parent = (LinearLayout) postlayout
					.findViewById(R.id.parent);
			parent.removeAllViews();
			parent.setVisibility(View.VISIBLE);
			LayoutInflater lf = getActivity().getLayoutInflater();
			final View UserFollowDetaillayout = lf.inflate(
					R.layout.ps_user_follows_layout, null);
			parent.addView(UserFollowDetaillayout);

			TextView spac=(TextView)UserFollowDetaillayout.findViewById(R.id.spac);
			spac.setTextColor(thm.getHeaderBackColor());

			final Button follow = (Button) UserFollowDetaillayout
					.findViewById(R.id.follow);
			// A user's own profile has no follow button; without a signed-in user the exception
			// leaves the button as inflated.
			try{
				ParseUser currentUser=ParseUser.getCurrentUser();
				if(currentUser.getObjectId().equals(imParse.getParseUser().getObjectId())){
					follow.setVisibility(View.GONE);
				}else{
					follow.setVisibility(View.VISIBLE);
				}
			}catch(Exception e){}
			// count comes from the follow check. A value of 1 or more shows "UnFollow" with followState 0,
			// and 0 shows "Follow" with followState 1.
			if (count >= 1) {
				follow.setText("UnFollow");
				followState = 0;
			} else {
				follow.setText("Follow");
				followState = 1;
			}

			final ImageView user_image = (ImageView) UserFollowDetaillayout
					.findViewById(R.id.user_image);

			final ParseUser user = imParse.getParseUser();
			try {
				
				// The avatar is drawn round through getCircularBitmap at 100 in every loader
				// state, using the default picture while loading, on failure and when the user has
				// no avatar URL.
				imageLoader.displayImage(imParse.getUserthumbnailUrl(),
						user_image, new ImageLoadingListener() { 
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
										R.drawable.default_persion);
								((ImageView) view).setImageBitmap(getCircularBitmap(bitmap,user_image,100));
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
										R.drawable.default_persion);
								((ImageView) view).setImageBitmap(getCircularBitmap(bitmap,user_image,100));
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								
								if(TextUtils.isEmpty(imageUri)){
									Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_persion);
									((ImageView) view).setImageBitmap(getCircularBitmap(bitmap,user_image,100));
								}else{
									((ImageView) view).setImageBitmap(getCircularBitmap(loadedImage,user_image,100));
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} catch (Exception e) {
				// If even the default picture fails, the method returns here and the name, counts
				// and grid are not filled.
				try{
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.default_persion);
					user_image.setImageBitmap(getCircularBitmap(bitmap,user_image,100));
					e.printStackTrace();	
				}catch(Exception e2){
					e2.printStackTrace();
					return;
				}
			}
			try {

				String first_name = user
						.getString(Constants.PARSE_USER_FNAME);
				String last_name = user.getString(Constants.PARSE_USER_LNAME);
				TextView text_UserName = (TextView) UserFollowDetaillayout
						.findViewById(R.id.text_UserName);
				text_UserName.setText(first_name + " " + last_name);
				text_UserName.setTextColor(thm.getItemHeaderForeColor());

				TextView text_Photos = (TextView) UserFollowDetaillayout
						.findViewById(R.id.text_Photos);
				final TextView text_photos_cnt = (TextView) UserFollowDetaillayout
						.findViewById(R.id.text_photos_cnt);
				text_photos_cnt.setTextColor(thm.getHeaderBackColor());

				
				// The user's undeleted photos in this event, newest first, with the owner included
				// so names are read without another fetch.
				ParseQuery<Photo> query = new ParseQuery<Photo>(
						Constants.PARSE_PHOTO);
				query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
				query.orderByDescending(Constants.PARSE_PHOTO_COL_CREATEDATE);
				query.include(Constants.PARSE_PHOTO_USER);
				query.whereEqualTo(Constants.PARSE_PHOTO_COL_ISDEL, "0");
				query.whereEqualTo(Constants.PARSE_PHOTO_USER, user);
				query.whereEqualTo(Constants.PARSE_PHOTO_EVTKEY, Eventkey);

				// The grid is set up over this list now; the photos fill it when the server or
				// cache answers, even if the field has moved on by then.
				final ArrayList<Object> list = this.list = new ArrayList<Object>();
				query.findInBackground(new FindCallback<Photo>() {
				@Override
				public void done(List<Photo> plists, ParseException pe) {
					ArrayList<ImageParse> loadedImages = new ArrayList<ImageParse>();
					if (query != null) {
						if (plists != null) {
							// An empty answer sets ImageTaskLoad, the gallery's stop flag, as
							// well.
							if (plists.size() == 0) {
								ImageTaskLoad = 1;
							}
							// Each Photo becomes an ImageParse the same way LoadPhotosGalleryTask
							// builds its rows, with three count queries whose callbacks fill it in
							// later.
							for (Photo pt : plists) {
								ImageParse imgp = new ImageParse();
								ParseUser user2 = pt.getPhotoUser();
								if (user2 != null) {
									imgp.setParseUser(user2);
									String first_name2 = user2
											.getString(Constants.PARSE_USER_FNAME);
									String last_name2 = user2
											.getString(Constants.PARSE_USER_LNAME);
									imgp.setUserInfo(first_name2 + " "
											+ last_name2);
									try {
										imgp.setUserthumbnailUrl(user2
												.getParseFile(
														Constants.PARSE_USER_PROFTHUMB)
												.getUrl());
									} catch (Exception e) {
									}

								}
								imgp.setPhotoId(pt.getObjectId());
								imgp.setPhoto(pt);
								imgp.setComment(pt.getContent());
								Date OldDate = pt.getCreatedAt();
								Date CurrDate = new Date(
										System.currentTimeMillis());
								try {
									imgp.setImageInfo(getTimeDiff(CurrDate,
											OldDate));
								} catch (java.text.ParseException e) {
								}

								// The formatted date is both a header's text and the key photos
								// are grouped by. SetOf_Date is shared with the gallery, so dates
								// seen there are walked too, but they add nothing unless a photo
								// here matches.
								SimpleDateFormat DateFormat = new SimpleDateFormat(
										"MMMM dd, yyyy");

								DateFormat.setTimeZone(TimeZone.getDefault());
								String date = DateFormat.format(OldDate
										.getTime());

								imgp.setPhotoUploadedDate(date);
								SetOf_Date.add(date);

								try {
									imgp.setImageUrl(pt.getPhotoImage()
											.getUrl());
								} catch (Exception e) {
								}

								try {
									imgp.setThumbnailImageUrl(pt
											.getPhotoThumbnail().getUrl());
								} catch (Exception e) {
								}

								// Counts the photo's undeleted comment rows in this event; the
								// callback writes into imgp, and by then the adapter field it
								// notifies may hold a different adapter.
								try {
									ParseQuery<Activities> queryCount = new ParseQuery<Activities>(
											Constants.PARSE_ACTIVITY);
									queryCount.whereEqualTo(
											Constants.PARSE_ACTIVITY_COL_PHOTO,
											pt);
									queryCount
											.whereEqualTo(
													Constants.PARSE_ACTIVITY_COL_ISDEL,
													"0");
									queryCount
											.whereEqualTo(
													Constants.PARSE_ACTIVITY_COL_TYPE,
													Constants.PARSE_ACTIVITY_TYPE_COMMENT);
									queryCount.whereEqualTo(
											Constants.PARSE_ACTIVITY_EVTKEY,
											Eventkey);
									queryCount
											.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
									if (queryCount != null) {
										queryCount.findInBackground(new FindCallback<Activities>() {
											@Override
											public void done(List<Activities> commentlist,
													ParseException e) {
												if(commentlist!=null){
													imgp.setPhotoCommentCount(""+commentlist.size());
												}
												if(adapter!=null){
													adapter.notifyDataSetChanged();
												}
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// Counts every like row on the photo in this event, from any user.
								try {
									ParseQuery<Activities> queryCountLike = new ParseQuery<Activities>(
											Constants.PARSE_ACTIVITY);
									queryCountLike.whereEqualTo(
											Constants.PARSE_ACTIVITY_COL_PHOTO,
											pt);
								
									queryCountLike
											.whereEqualTo(
													Constants.PARSE_ACTIVITY_EVTKEY,
													Eventkey);
									queryCountLike
											.whereEqualTo(
													Constants.PARSE_ACTIVITY_COL_TYPE,
													Constants.PARSE_ACTIVITY_TYPE_LIKE);
									queryCountLike
											.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
									
									if (queryCountLike != null) {
										queryCountLike.findInBackground(new FindCallback<Activities>() {
											@Override
											public void done(List<Activities> likelist,
													ParseException e) {
												if(likelist!=null){
													imgp.setPhotoLikeCount(""+likelist.size());
													if(adapter!=null){
														adapter.notifyDataSetChanged();
													}
												}
											}
												
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
								try {

									// The current user's likes on this photo; one or more makes
									// the row's like button show as liked.
									ParseQuery<Activities> BtnDisplayCountquery = new ParseQuery<Activities>(
											Constants.PARSE_ACTIVITY);
									BtnDisplayCountquery.whereEqualTo(
											Constants.PARSE_ACTIVITY_COL_PHOTO,
											pt);
									BtnDisplayCountquery
											.whereEqualTo(
													Constants.PARSE_ACTIVITY_COL_TYPE,
													Constants.PARSE_ACTIVITY_TYPE_LIKE);
									BtnDisplayCountquery.whereEqualTo(
											Constants.PARSE_ACTIVITY_EVTKEY,
											Eventkey);
									BtnDisplayCountquery
											.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
									BtnDisplayCountquery.whereEqualTo(
											Constants.PARSE_ACTIVITY_FMUSER,
											ParseUser.getCurrentUser());
									if (BtnDisplayCountquery != null) {
										
										BtnDisplayCountquery.findInBackground(new FindCallback<Activities>() {
											@Override
											public void done(List<Activities> likes,
													ParseException e) {
												if(likes!=null){
													imgp.setLikeBtnDisplayCount(likes.size());	
												}
												if(adapter!=null){
													adapter.notifyDataSetChanged();
												}
											}
												
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								ImageList.add(imgp);
								loadedImages.add(imgp);
							}
						}
					}
					// Photos are grouped by date in first-seen order: for each date with photos in
					// this answer, a header is added unless list already has it, then those
					// photos. Example: an empty list with photos p1 and p2 of date A and p3 of
					// date B gives [A, p1, p2, B, p3].
					ArrayList<String> SetOf_DateList = new ArrayList<String>(
							SetOf_Date);
					for (int i = 0; i < SetOf_DateList.size(); i++) {
						ArrayList<Object> datePhotos = new ArrayList<Object>();
						String ddate = SetOf_DateList.get(i);
						for (int cc = 0; cc < loadedImages.size(); cc++) {
							ImageParse ip = loadedImages.get(cc);
							if (ddate.equals(ip.getPhotoUploadedDate())) {
								datePhotos.add(ip);
							}
						}
						if (datePhotos.size() > 0) {
							if (list.contains(ddate)) {
								list.addAll(datePhotos);
							} else {
								list.add(ddate);
								list.addAll(datePhotos);
							}

						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				});
				if (query != null) {
					// The photo count comes from the server with the same filters, not from the
					// size of the loaded list (on a copy, as the query is still finding).
					new ParseQuery<Photo>(query).countInBackground(new CountCallback() {
						@Override
						public void done(int count, ParseException e) {
							text_photos_cnt.setText(String.valueOf(count));
						}
					});
				}
				final TextView text_follower_cnt = (TextView) UserFollowDetaillayout
						.findViewById(R.id.text_follower_cnt);
				text_follower_cnt.setTextColor(thm.getHeaderBackColor());

				// Follow rows pointing at the user, counted across all events since no event key
				// filter is set, and always from the network.
				ParseQuery<Activities> FollowerCount = new ParseQuery<Activities>(
						Constants.PARSE_ACTIVITY);
				FollowerCount.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER,
						user);
				FollowerCount.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE,
						Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
				FollowerCount
						.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
				if (FollowerCount != null) {
					FollowerCount.countInBackground(new CountCallback() {
						@Override
						public void done(int count, ParseException e) {
							text_follower_cnt.setText(""+count);
						}
					});
				}

				TextView text_following = (TextView) UserFollowDetaillayout
						.findViewById(R.id.text_following);

				final TextView text_following_cnt = (TextView) UserFollowDetaillayout
						.findViewById(R.id.text_following_cnt);
				text_following_cnt.setTextColor(thm.getHeaderBackColor());

				// Follow rows the user made, counted the same way.
				ParseQuery<Activities> FollowingCount = new ParseQuery<Activities>(
						Constants.PARSE_ACTIVITY);
				FollowingCount.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER,
						user);
				FollowingCount.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE,
						Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
				FollowingCount
						.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
				if (FollowingCount != null) {
					FollowingCount.countInBackground(new CountCallback() {
						@Override
						public void done(int count, ParseException e) {
							text_following_cnt.setText(""+count);
						}
					});
				}
				// The follow click also re-reads both counts straight after addFollows returns.
				follow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// followState is a field and is read when the button is clicked, not when the
						// listener is attached.
						addFollows(imParse.getParseUser(), follow, followState,
								followChkquery);
						ParseQuery<Activities> FollowerCount = new ParseQuery<Activities>(
								Constants.PARSE_ACTIVITY);
						FollowerCount.whereEqualTo(
								Constants.PARSE_ACTIVITY_TOUSER,
								imParse.getParseUser());
						FollowerCount
								.whereEqualTo(
										Constants.PARSE_ACTIVITY_COL_TYPE,
										Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
						FollowerCount
								.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
						if (FollowerCount != null) {
							FollowerCount.countInBackground(new CountCallback() {
								@Override
								public void done(int count, ParseException e) {
									text_follower_cnt.setText(""+count);
								}
							});
						}

						ParseQuery<Activities> FollowingCount = new ParseQuery<Activities>(
								Constants.PARSE_ACTIVITY);
						FollowingCount.whereEqualTo(
								Constants.PARSE_ACTIVITY_FMUSER,
								imParse.getParseUser());
						FollowingCount
								.whereEqualTo(
										Constants.PARSE_ACTIVITY_COL_TYPE,
										Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
						FollowingCount
								.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
						if (FollowingCount != null) {
							FollowingCount.countInBackground(new CountCallback() {
								@Override
								public void done(int count, ParseException e) {
									text_following_cnt.setText(""+count);
								}
							});
						}

					}
				});

				// This grid shows list, the field replaced above and filled by the query callback;
				// its taps look up UserPostedImgList, which LoadUserUploadedImageTask fills.
				GridView user_posted_photo_list = (GridView) UserFollowDetaillayout
						.findViewById(R.id.user_posted_photo_list);
				user_posted_photo_list.setVisibility(View.VISIBLE);
				// Paging is turned on for the newly shown user.
				stopImageTaskLoad = 0;
				// From here the adapter field, and so the gallery's count callbacks, point at this
				// grid's adapter.
				adapter = null;
				adapter = new ListViewAdapter(getActivity(),
						R.layout.ps_posted_photolist_item, list);
				user_posted_photo_list.setAdapter(adapter);
				if (!NetworkCheck.checkNetworkConnection(getActivity())) {
					showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert")
							+ "\n"
							+ AppRes.getValue("APP.NoNetworkMessage",
									"No network avalible"));
					return;
				} else {
					// A load still running for an earlier user is cancelled, so its page is not
					// added to UserPostedImgList.
					if(userImageTask!=null){
						userImageTask.cancel(true);
						userImageTask=null;
					}
					if(userImageTask==null){
						userImageTask=new LoadUserUploadedImageTask(user);
						userImageTask.execute();
					}
				}
				user_posted_photo_list
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int pos, long arg3) {
								onPhotoClick(UserPostedImgList.get(pos), user);
							}
						});

				user_posted_photo_list
						.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView arg0,
									int arg1) {

							}

							@Override
							public void onScroll(AbsListView v,
									int firstVisibleItem,
									int visibleItemsCount, int totalItemsCount) {
								try {
									int lastInScreen = firstVisibleItem
											+ visibleItemsCount;
									// At the bottom, with paging on and the last load finished,
									// the next four photos are requested; the new task skips the
									// photos already in UserPostedImgList.
									if (lastInScreen == totalItemsCount) {
										if (stopImageTaskLoad == 0) {
											if(userImageTask!=null && userImageTask.getStatus()!=AsyncTask.Status.RUNNING){
													if (!NetworkCheck
															.checkNetworkConnection(getActivity())) {
														showMessage(AppRes
																.getValue(
																		"APP.NoNetworkTitle",
																		"Alert")
																+ "\n"
																+ AppRes.getValue(
																		"APP.NoNetworkMessage",
																		"No network avalible"));
													} else { 
														userImageTask = null;
														userImageTask = new LoadUserUploadedImageTask(user);
														userImageTask.execute();
													}
											}
										}
									}
								} catch (Exception e) {
								}

							}
						});

			} catch (Exception e) {
				e.printStackTrace();

			}
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	//******************************************************************************
	/*
	 * Function: addComments
	 * Description: This method will add the details of the comments to the parsedata.
	 */
	//******************************************************************************
	public void addComments(final ParseObject parseObject, final ParseUser parseUser) {

		// The comment box of the photo detail screen that onPhotoClick builds; that screen must
		// exist, as this lookup runs outside the try.
		final EditText comment_text = (EditText) photoSharingActivityView.findViewById(R.id.comment_text);
		comment_text.setVisibility(View.VISIBLE);
		
		try {
			// This local hides the field of the same name, so the field comment is not set here.
			String comment = comment_text.getText().toString();
			// A comment row from the current user to the photo's owner, pointing at the photo, in
			// this event.
			final Activities activity = new Activities();
			activity.setFromUser(ParseUser.getCurrentUser());
			activity.setToUser(parseUser);
			activity.setType(Constants.PARSE_ACTIVITY_TYPE_COMMENT);
			activity.setContent(comment);
			activity.setClientKey(ApplicationClass.ClientKey);
			activity.setEventKey(Eventkey);
			activity.setPostedPhoto(parseObject);
			activity.setIsDeleted("0");
			// Only on success is the comment list emptied and reloaded from the server, so the new
			// comment shows in server order, and the box cleared. Offline after saving, the reload
			// is skipped and the typed text stays.
			activity.saveInBackground(new SaveCallback() {
				
				@Override
				public void done(ParseException e) {
					
					if(e == null) {
						
						comments.clear();
						commentAdapter.notifyDataSetChanged();
						
						if(!NetworkCheck.checkNetworkConnection(getActivity())) {
							showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" +AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
							return;
						}
						
						// Cancel any running reload before starting a new one, so only one
						// DisplayCommentAsyncTask fills comments at a time.
						if(CommentTask != null) {
							CommentTask.cancel(true);
							CommentTask = null;
						}
						
						if(CommentTask == null) {
							CommentTask = new DisplayCommentAsyncTask(parseObject);
							CommentTask.execute();
						}
						
						comment_text.setText("");
					}
				}
			});
		} catch(Exception ex) {
		}
	}
	
	//******************************************************************************
	/*
	 * Function: addLikes
	 * Description: This method will add the details of the like to the parsedata,
	 * or remove the current user's like if there already is one.
	 */
	//******************************************************************************
	public void addLikes(final ParseObject parseObject, final ParseUser parseUser) {

		try {
			// The current user's likes on this photo, read from the network only, so a second tap
			// sees the row the first one saved once that save has finished.
			final ParseQuery<Activities> query = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
			query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, parseObject);
			query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_LIKE);
			query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
			query.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());
			
			try {
				query.findInBackground(new FindCallback<Activities>() {
					
					@Override
					public void done(List<Activities> objects, ParseException arg1) {
						
						// A failed lookup changes nothing.
						if(objects == null) {
							return;
						}
						
						// An existing like by the current user means this tap removes it. The
						// count and icon change before the delete, which removes only the first
						// match.
						if(objects.size() >= 1) {
							btn_likecount.setBackgroundResource(R.drawable.ps_tolike);
							likeCount = likeCount - 1;
							btn_likecount.setText(""+likeCount);
							objects.get(0).deleteInBackground(new DeleteCallback() {
								
								@Override
								public void done(ParseException arg0) {
									
								}
							});
						} else {
							
							// likeCount starts from the count onPhotoClick read; the like row is
							// saved even when the shown number is left alone.
							if(likeCount >= 0) {
								likeCount = likeCount + 1;
								btn_likecount.setText(""+likeCount);
								btn_likecount.setBackgroundResource(R.drawable.ps_like);
							}
							// The like row's content is whatever text sits in the comment box at
							// the time.
							final EditText comment_text = (EditText) photoSharingActivityView.findViewById(R.id.comment_text);
							final Activities activity = new Activities();
							String comment = comment_text.getText().toString();
							activity.setFromUser(ParseUser.getCurrentUser());
							activity.setToUser(parseUser);
							activity.setType(Constants.PARSE_ACTIVITY_TYPE_LIKE);
							activity.setContent(comment);
							activity.setClientKey(ApplicationClass.ClientKey);
							activity.setEventKey(Eventkey);
							activity.setIsDeleted("0");
							activity.setPostedPhoto(parseObject);
							activity.saveInBackground(new SaveCallback() {
									
								@Override
								public void done(ParseException arg0) {
									
								}
							});							
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	//******************************************************************************
	/*
	 * Function: addFollows
	 * Description: This method will add the details of the Follows to the parsedata.
	 */
	//******************************************************************************
	public void addFollows(final ParseUser user, final Button follow, int state, final ParseQuery<Activities> followChkquery) {
		
		// Kept in the field, so the follow button's next click passes the state this call leaves.
		followState = state;
		try {
			Activities activity = new Activities();
			// state 0 means the user is followed now, so this unfollows; 1 means follow. Any other
			// value does nothing. Once the server has no follow left, or has saved the new one,
			// the label changes and followState holds the opposite state; a failure leaves both.
			if(followState == 0) {
				// find() and save() below are synchronous Parse calls that return only when the
				// server answers.
				List<Activities> follows = followChkquery.find();
				if(follows.isEmpty()) {
					follow.setText("Follow");
					followState = 1;
				} else {
					// Only the first follow row found is deleted, and the label changes only once
					// that delete succeeds.
					follows.get(0).deleteInBackground(new DeleteCallback() {

						@Override
						public void done(ParseException e) {
							if(e == null) {
								follow.setText("Follow");
								followState = 1;
							}
						}
					});
				}
			} else if(followState == 1) {
				activity.setFromUser(ParseUser.getCurrentUser());
				activity.setToUser(user);
				activity.setType("userFollow");
				activity.setClientKey(ApplicationClass.ClientKey);
				activity.setEventKey(Eventkey);
				activity.setIsDeleted("0");
				activity.save();
				follow.setText("UnFollow");
				followState = 0;
			}			
		} catch(Exception ex) {
		}
	}
	
	//******************************************************************************
	/*
	 * Function: getTimeDiff
	 * Description: This method will consider two Dates and it will subtract each 
	 * other and convert as a days, hours, minutes, seconds.
	 * Returns: the difference as text, e.g. "5 minutes ago".
	 */
	//******************************************************************************
	private String getTimeDiff(Date curDate, Date oldDate) throws java.text.ParseException {
	
		// Only the largest nonzero unit is reported. Example: a createdAt 3,725,000 ms before now
		// (1 h 2 min 5 s) gives days 0 and hours 1, so "1 hours ago"; 125,000 ms gives "2 minutes
		// ago".
		long oldMillis = oldDate.getTime();
	    long curMillis = curDate.getTime();
	    long difference = (curMillis - oldMillis);

	    // 86,400,000 ms, which fits in an int.
	    final int ONE_DAY = 1000 * 60 * 60 * 24;
	    int days = (int) (difference / ONE_DAY);
	    int hours = (int) ((difference - (ONE_DAY * days)) / (60 * 60 * 1000));
	    final int min = (int) (difference - (ONE_DAY * days) - (hours * (60 * 60 * 1000))) / (60 * 1000);
	    // Seconds within the current minute, used only when days, hours and minutes are all 0; for
	    // example 42,000 ms gives "42 seconds ago".
	    final int diffSeconds = (int) (difference / 1000 % 60);
	    
	    String time = null;
	    if(days > 0) {
	    	time = days + " days ago";
	    } else {
	    	
	    	if(hours > 0) {
	    		time = hours + " hours ago";
	    	} else {
	    		
	    		if(min > 0) {
	    			time = min + " minutes ago";
	    		} else {
	    			time = diffSeconds + " seconds ago";
	    		}	    		
	    	}
	    }
	    return time;
	}
	
	//******************************************************************************
	/*
	 * Function: decodeSampledBitmap
	 * Description: This method will decode the bitmap image of the photo in smallest
	 * resolution and it will return that image.
	 */
	//******************************************************************************
	protected Bitmap decodeSampledBitmap(byte[] imageArray, int REQUIRED_SIZE) {
		
		// The first decode reads only the size (inJustDecodeBounds), so no pixels are allocated
		// for the full picture.
		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, o);
		
		// The scale doubles while both sides, halved once more, stay at or above REQUIRED_SIZE.
		// Example: 4000x3000 with 600 goes from 1 to 2 (2000x1500) and to 4 (1000x750), then stops
		// because 500 is below 600, so it decodes at 1000x750. A picture under twice the target on
		// either side keeps scale 1. Bytes that are not an image give no size, also keep scale 1,
		// and the final decode returns null.
		int scale = 1;
		while (true) {
			if (o.outWidth / scale / 2 >= REQUIRED_SIZE
					&& o.outHeight / scale / 2 >= REQUIRED_SIZE) {
				scale *= 2;
			} else {
				break;
			}
		}
		
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// inSampleSize keeps one pixel in every scale along each side, so memory drops by the
		// square of scale.
		o2.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(imageArray, 0,
				imageArray.length, o2);
	}

    /**
     * Opens the detail view for one photo and its owner. It records the screen on screenStack, switches to
     * tab 5, rebuilds the detail layout with a comment header, starts the like count query, and
     * loads comments in the background.
     */
    public void onPhotoClick(final ImageParse ip, final ParseUser photoUser) {

        mainFragmentActivity.setHeaderLabel(headerLabel);

        try {
            // paruser and imgpar keep the open photo and its owner.
            paruser = photoUser;
            imgpar = ip;
            // Tag "upd" and index 2 identify this detail screen on screenStack. The photo and owner are
            // kept so the screen can be rebuilt; the delete callback clears screenStack.
            ScreenStack sk = new ScreenStack();
            sk.setIndex(2);
            sk.setImParse(ip);
            sk.setUser(photoUser);
            sk.setTag("upd");
            screenStack.push(sk);
            final ImageParse Ip = ip;
            // If tab 5 is already showing, as when a photo is opened from a profile, TabHost fires
            // no change and doOnTabChanges does not run again.
            tabHost.setCurrentTab(5);
            sid = 5;
            // comments is the list given to the new adapter below. It is cleared so the previous
            // photo's comments never show under this one.
            comments.clear();
            tabcontent.setVisibility(View.GONE);
            // Stays visible until DisplayCommentAsyncTask has added the comments.
            load_loading_progressbar.setVisibility(View.VISIBLE);
            LinearLayout parent = (LinearLayout) postlayout.findViewById(R.id.parent);
            parent.removeAllViews();
            parent.setVisibility(View.VISIBLE);
            LayoutInflater lf = getActivity().getLayoutInflater();
            View PhotoDetaillayout = lf.inflate(R.layout.ps_layout_photo_details, null);
            parent.addView(PhotoDetaillayout);

            ListView commentList = (ListView) PhotoDetaillayout.findViewById(R.id.commentList);
            View myHeaderView = getActivity().getLayoutInflater().inflate(R.layout.ps_photoprofile_comment_list_header, commentList, false);
            // Added before setAdapter below, as older ListView versions require; it makes list
            // position 0 the header.
            commentList.addHeaderView(myHeaderView);
            RelativeLayout ll_profile = (RelativeLayout) myHeaderView.findViewById(R.id.ll_profile);
            // Tapping the owner's name looks up the current user's follow rows to the owner and
            // opens the profile with their count; a failed lookup does nothing.
            ll_profile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ParseQuery<Activities> FollowChkquery = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
                    FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
                    FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());
                    FollowChkquery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                    FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, Ip.getParseUser());
                    FollowChkquery.findInBackground(new FindCallback<Activities>() {
                        @Override
                        public void done(List<Activities> Count, ParseException e) {
                            if (e == null) {
                                displayUserWithUploadedPhotos(Ip, Count.size(), FollowChkquery);
                            }
                        }
                    });
                }
            });
            ImageButton btn_photodelete = (ImageButton) myHeaderView.findViewById(R.id.btn_photodelete);
            RelativeLayout ll_abs_rpt = (RelativeLayout) myHeaderView.findViewById(R.id.ll_abs_rpt);
            // The owner gets a delete button and other signed-in users the abuse report; without a
            // signed-in user neither shows.
            if (ParseUser.getCurrentUser() != null) {
                if (photoUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    btn_photodelete.setVisibility(View.VISIBLE);
                } else {
                    ll_abs_rpt.setVisibility(View.VISIBLE);
                }
            } else {
                ll_abs_rpt.setVisibility(View.GONE);
                btn_photodelete.setVisibility(View.GONE);
            }


            // A CommentList with no comment object makes abuseReports file the report against the
            // photo itself.
            ll_abs_rpt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CommentList cl = new CommentList();
                        cl.setCommentObject(null);
                        cl.setPhotoObj(Ip.getPhoto());
                        abuseReports(cl, "Photo");
                    } catch (Exception e) {

                    }
                }
            });
            btn_photodelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.setContentView(R.layout.dialog_box);
                    dialog.setCancelable(true);

                    Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                    okButton.setTextColor(thm.getHeaderBackColor());
                    Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                    cancelButton.setTextColor(thm.getHeaderBackColor());
                    TextView title = (TextView) dialog.findViewById(android.support.design.R.id.title);
                    TextView message = (TextView) dialog.findViewById(R.id.message);
                    okButton.setText("Yes");
                    cancelButton.setText("No");
                    title.setText("Delete photo");
                    message.setText("Do you want to delete this photo?");
                    // on confirm, mark the photo as deleted and close the dialog
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final ProgressDialog pd = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
                            pd.setMessage("Deleting photo please wait..");
                            pd.show();
                            try {
                                // Deletion is a save with isDeleted "1": the photo row stays, with
                                // its files, owner, keys and text set again. It drops out of the
                                // queries that filter on isDeleted "0".
                                Photo Ph = (Photo) ip.getPhoto();
                                Ph.setPhotoImage(ip.getPhoto().getParseFile(Constants.PARSE_PHOTO_IMAGE));
                                Ph.setPhotoThumbnail(ip.getPhoto().getParseFile(Constants.PARSE_PHOTO_THUMB));
                                Ph.setPhotoUser(ParseUser.getCurrentUser());
                                Ph.setClientKey(ApplicationClass.ClientKey);
                                Ph.setEventKey(Eventkey);
                                Ph.setIsDeleted("1");
                                Ph.setContent(ip.getComment() == null ? "" : ip.getComment());
                                Ph.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // Runs whether or not the save worked; the switch to tab 0
                                        // sets the gallery up again from its first page.
                                        if (adapter != null) {
                                            refresh = 1;
                                            screenStack.clear();
                                            photogrid.smoothScrollToPosition(0);
                                        }
                                        if (pd != null) {
                                            pd.dismiss();
                                        }
                                        tabHost.setCurrentTab(0);
                                    }
                                });
                            } catch (Exception e) {

                            }
                            // The confirm dialog closes at once; the progress dialog covers the
                            // save.
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                        }
                    });
                    if (dialog != null && !getActivity().isFinishing()) {
                        dialog.show();
                    }
                }
            });
            // The field now points at this header's button, which addLikes and the like count
            // below update.
            btn_likecount = (Button) myHeaderView.findViewById(R.id.btn_likecount);

            // The icon comes from the current user's own like; the number comes from the count
            // query further down.
            setlikeButton(btn_likecount, Ip.getPhoto());
            btn_likecount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ParseUser.getCurrentUser() != null) {
                        addLikes(Ip.getPhoto(), Ip.getParseUser());
                    }
                }
            });
            try {
                TextView text_desc = (TextView) photoSharingActivityView.findViewById(R.id.text_desc);
                if (NetworkCheck.nullCheck(Ip.getPhoto().getString(Constants.PARSE_PHOTO_CONTENT))) {
                    text_desc.setText(Ip.getPhoto().getString(Constants.PARSE_PHOTO_CONTENT).trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final EditText comment_text = (EditText) PhotoDetaillayout.findViewById(R.id.comment_text);

            comment_text.setVisibility(View.VISIBLE);
            Button post_comment = (Button) PhotoDetaillayout.findViewById(R.id.post_comment);
            post_comment.setBackgroundColor(thm.getHeaderBackColor());
            post_comment.setTextColor(thm.getHeaderForeColor());
            post_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputManager = (InputMethodManager)

                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(comment_text.getWindowToken(),

                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Only text that NetworkCheck.nullCheck accepts is posted.
                    if (NetworkCheck.nullCheck(comment_text.getText().toString()))
                        addComments(Ip.getPhoto(), Ip.getParseUser());
                    else {
                        showMessage("Please write a comment");
                    }
                }
            });
            ImageView PostedImage = (ImageView) PhotoDetaillayout.findViewById(R.id.flag);
            if (Ip.getImageUrl() != null) {
                PostedImage.setVisibility(View.VISIBLE);
                try {
                    ImageLoader lo = new ImageLoader(getActivity(), metrics);
                    lo.DisplayImage(Ip.getImageUrl(), PostedImage, 300, 0);
                } catch (Exception e) {

                }
            } else {
                PostedImage.setVisibility(View.GONE);
            }
            // A long press offers to save the full picture on the device.
            PostedImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ArrayList<ImageGallery> saveImageArrayList = new ArrayList<ImageGallery>();
                    ImageGallery ig = new ImageGallery();
                    ig.setImageUrl(Ip.getImageUrl());
                    saveImageArrayList.add(ig);
                    showAlertDialog(saveImageArrayList);
                    return true;
                }
            });
            try {
                String fname = photoUser.getString(Constants.PARSE_USER_FNAME);
                String lname = photoUser.getString(Constants.PARSE_USER_LNAME);

                TextView userName = ((TextView) myHeaderView.findViewById(R.id.user));
                userName.setTextColor(thm.getItemHeaderForeColor());
                userName.setText(fname + " " + lname);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Date OldDate = ip.getPhoto().getCreatedAt();
            Date CurrDate = new Date(System.currentTimeMillis());
            TextView createdinfo = (TextView) myHeaderView.findViewById(com.urbanairship.R.id.info);
            try {
                createdinfo.setText(getTimeDiff(CurrDate, OldDate));
            } catch (java.text.ParseException e) {

            }

            ImageView profile_image = (ImageView) myHeaderView.findViewById(R.id.profile_image);

            try {
                ImageLoader lo = new ImageLoader(getActivity(), metrics);
                lo.DisplayImage(Ip.getUserthumbnailUrl(), profile_image, 50, 1);
            } catch (Exception e) {

            }

            // All like rows on the photo in this event; likeCount takes the number so addLikes can
            // step it up or down from there.
            ParseQuery<Activities> queryCountLike = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
            queryCountLike.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, Ip.getPhoto());
            queryCountLike.whereEqualTo(Constants.PARSE_ACTIVITY_EVTKEY, Eventkey.toLowerCase());
            queryCountLike.whereEqualTo(
                    Constants.PARSE_ACTIVITY_COL_TYPE,
                    Constants.PARSE_ACTIVITY_TYPE_LIKE);
            queryCountLike.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
            queryCountLike.findInBackground(new FindCallback<Activities>() {
                @Override
                public void done(List<Activities> activities, ParseException e) {
                    int count = activities != null ? activities.size() : 0;
                    if (count > 0) {
                        btn_likecount.setVisibility(View.VISIBLE);
                        btn_likecount.setText("" + count);
                        likeCount = count;
                    } else {

                        btn_likecount.setVisibility(View.VISIBLE);
                        btn_likecount.setText("0");
                        likeCount = 0;
                    }

                }
            });


            // Bound to comments, the list DisplayCommentAsyncTask fills, so a notify after each
            // load is enough.
            commentAdapter = new CommentListAdapter(
                    getActivity().getApplicationContext(),
                    R.layout.ps_comment_items,
                    comments);
            commentList.setAdapter(commentAdapter);
            // Long-press menu: the comment's author gets Edit (1), Delete (2) and Cancel (3),
            // other users get Abuse (4) and Cancel, and without a signed-in user the menu has no
            // items.
            commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(final AdapterView<?> av, final View view, int position, long id) {
                    // position 0 is the list header
                    final int p = position - 1;
                    if (p >= 0) {
                        final PhotoSharingQuickAction quickAction = new PhotoSharingQuickAction(getActivity(), PhotoSharingQuickAction.HORIZONTAL);
                        quickAction.setOnDismissListener(new PhotoSharingQuickAction.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                            }
                        });

                        // set listener on action item click
                        quickAction.setOnActionItemClickListener(new PhotoSharingQuickAction.OnActionItemClickListener() {

                            @Override
                            public void onItemClick(PhotoSharingQuickAction source,
                                                    int pos, int actionId) {

                                switch (actionId) {
                                    case 1:
                                        quickAction.dismiss();
                                        updateComments(comments.get(p));
                                        break;

                                    case 2:
                                        quickAction.dismiss();
                                        deleteComments(comments.get(p), p);
                                        break;

                                    case 3:
                                        quickAction.dismiss();
                                        break;

                                    case 4:
                                        quickAction.dismiss();
                                        abuseReports(comments.get(p), "Comment");
                                        break;

                                    default:
                                        quickAction.dismiss();
                                        break;
                                }
                            }
                        });
                        // The author id is read from the comment row's fromUser, which
                        // DisplayCommentAsyncTask's query includes.
                        String Userid = comments.get(p).getCommentObject().getParseUser(Constants.PARSE_ACTIVITY_FMUSER).getObjectId();
                        if (ParseUser.getCurrentUser() != null) {
                            if (Userid.equals(ParseUser.getCurrentUser().getObjectId())) {
                                ActionItem editItem = new ActionItem(1, "Edit");
                                ActionItem deleteItem = new ActionItem(2, "Delete");
                                ActionItem cancelItem = new ActionItem(3, "Cancel");
                                editItem.setSticky(true);
                                quickAction.addActionItem(editItem);
                                quickAction.addActionItem(deleteItem);
                                quickAction.addActionItem(cancelItem);
                            } else {

                                ActionItem abuseItem = new ActionItem(4, "Abuse");
                                ActionItem cancelItem = new ActionItem(3, "Cancel");
                                abuseItem.setSticky(true);
                                quickAction.addActionItem(abuseItem);
                                quickAction.addActionItem(cancelItem);

                            }
                        }
                        quickAction.show(view);
                    }
                    // Returns false, leaving the long press unconsumed.
                    return false;
                }
            });


            // Cancel any earlier comment load so a slower task from a previously opened photo
            // cannot fill comments after this one. A fresh task is created each time because an
            // AsyncTask instance can execute only once.
            if (CommentTask != null) {
                CommentTask.cancel(true);
                CommentTask = null;
            }
            if (CommentTask == null) {
                CommentTask = new DisplayCommentAsyncTask(ip.getPhoto());
                CommentTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            load_loading_progressbar.setVisibility(View.GONE);
        }
    }

	// Dialog for reporting abuse on a post
	private void abuseReports(final CommentList commentList, String TitleText) {
		// Opens a report dialog on the comment edit layout. Report saves an AbuseReport with the
		// typed reason, the photo and, for a comment, its Activities row, and closes the dialog at
		// once. Once the save succeeds it posts a JSON summary through AbuseReportTask when any
		// connection is up. An empty reason keeps the dialog open and shows a message.
		try {
			final Dialog dialog = new Dialog(this.getActivity(),
					R.style.ThemeDialogCustom);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			try {
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.setContentView(R.layout.ps_comment_edit_dialogbox);
			dialog.setCancelable(true);

			Button update = (Button) dialog.findViewById(R.id.update);
			update.requestFocus();
			update.setTextColor(thm.getHeaderBackColor());
			update.setText("Report");

			Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
			cancelButton.setText("Cancel");
			cancelButton.setTextColor(thm.getHeaderBackColor());

			TextView title = (TextView) dialog
					.findViewById(android.support.design.R.id.title);
			final EditText message = (EditText) dialog
					.findViewById(R.id.message);
			message.setHint("Description..");
			message.setSingleLine(false);
			title.setText("Report " + TitleText);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager mgr = (InputMethodManager) PhotoSharingActivity.this
							.getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					mgr.hideSoftInputFromWindow(message.getWindowToken(), 0);
					if (NetworkCheck.nullCheck(message.getText().toString())) {
						try {
							final AbuseReport abuseReport = new AbuseReport();
							abuseReport.setFromUser(ParseUser.getCurrentUser());
							abuseReport
									.setReason(message.getText().toString());
							abuseReport.setPhoto(commentList.getPhotoObj());
							abuseReport.setIsDeleted("0");
							abuseReport.setStatus("");
							abuseReport.setAdminNotes("");
							
							if (commentList.getCommentObject() != null) {
								abuseReport
										.setActivity(commentList
												.getCommentObject());
							}
							
							abuseReport.saveInBackground(new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if (e == null) {
										String AbuseReportObjectID = abuseReport
												.getObjectId();

										String Notes = message.getText()
												.toString();

										// The reporter is named by first and last name, or by
										// display name when those give nothing.
										String ReportingUser = (ParseUser
												.getCurrentUser().getString(
														Constants.PARSE_USER_FNAME)
												+ " " + ParseUser
												.getCurrentUser().getString(
														Constants.PARSE_USER_LNAME))
												.trim();

										if (!NetworkCheck
												.nullCheck(ReportingUser)) {
											ReportingUser = ParseUser
													.getCurrentUser()
													.getString(
															Constants.PARSE_USER_DISPNAME);
										}

										// JSON fields posted: the report id, the photo id, the
										// reporter's name, the lower-cased event key and the
										// notes.
										JSONObject AbsReportObject = new JSONObject();

										try {

											AbsReportObject.put(
													"AbuseReportObjectID",
													AbuseReportObjectID);
											AbsReportObject.put("PhotoID",
													commentList.getPhotoObj().getObjectId());
											AbsReportObject.put(
													"ReportingUser",
													ReportingUser);
											AbsReportObject
													.put("EventKEY",
															Eventkey
																	.toLowerCase());
											AbsReportObject.put("Notes", Notes);
										} catch (Exception ex) {

										}

										// These locals hide the fields of the same name; either a
										// general or a Wi-Fi connection is enough to send.
										boolean network_no_wifi = NetworkCheck
												.checkNetworkConnection(PhotoSharingActivity.this
														.getActivity()
														.getApplicationContext());
										boolean network_no_wifi_Available = NetworkCheck
												.checkNetworkConnectionWithWifi(PhotoSharingActivity.this
														.getActivity()
														.getApplicationContext());
										if (network_no_wifi
												|| network_no_wifi_Available) {
											try {
												AbuseReportTask task = new AbuseReportTask(
														getActivity(),
														AbsReportObject);
												// Sent to ApplicationClass.EventsUrl with
												// "Event/AbuseNotification/Send" appended.
												task.execute(ApplicationClass.EventsUrl
														+ "Event/AbuseNotification/Send");
											} catch (Exception ex) {

											}
										}
									}
								}
							});
						} catch (Exception ex) {

						}
						if (dialog != null) {
							dialog.dismiss();
						}
					} else {
						
						showMessage("Alert\n"
								+ "Enter short notes about abuse.");
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager mgr = (InputMethodManager) PhotoSharingActivity.this
							.getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					mgr.hideSoftInputFromWindow(message.getWindowToken(), 0);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Task to delete a comment from a post
	private void deleteComments(CommentList commentList, int pos) {
		// Deletes the comment's Activities row outright, whereas photos are only flagged. The
		// callback empties and reloads the comments whatever e holds, taking the photo from the
		// deleted row's pointer, which the local object still holds.
		try {
			commentList.getCommentObject().deleteInBackground(
					new DeleteCallback() {

						@Override
						public void done(ParseException e) {

							comments.clear();
							commentAdapter.notifyDataSetChanged();
							// Any running load is cancelled first, so only one
							// DisplayCommentAsyncTask fills comments at a time.
							if (CommentTask != null) {
								CommentTask.cancel(true);
								CommentTask = null;
							}
							if (CommentTask == null) {
								CommentTask = new DisplayCommentAsyncTask(
										commentList.getCommentObject()
												.getParseObject(
														Constants.PARSE_ACTIVITY_COL_PHOTO));
								CommentTask.execute();
							}

						}
					});
		} catch (Exception ex) {

		}

	}

	// Dialog to update comment
	private void updateComments(final CommentList commentList) {
		// Opens an edit dialog filled with the comment's text, with the cursor at the end. Update
		// saves the same Activities object with the new text and its other fields set again, and
		// closes the dialog at once. It reloads the comments when the save succeeds and the device
		// is online.
		try {
			final Dialog dialog = new Dialog(this.getActivity(),
					R.style.ThemeDialogCustom);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			try {
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.setContentView(R.layout.ps_comment_edit_dialogbox);
			dialog.setCancelable(true);

			Button update = (Button) dialog.findViewById(R.id.update);
			update.setTextColor(thm.getHeaderBackColor());
			update.requestFocus();
			update.setText("Update");
			Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
			cancelButton.setText("Cancel");
			cancelButton.setTextColor(thm.getHeaderBackColor());
			TextView title = (TextView) dialog
					.findViewById(android.support.design.R.id.title);
			final EditText message = (EditText) dialog
					.findViewById(R.id.message);
			message.setSingleLine(false);
			message.setText(commentList.getComment());
			message.setSelection(message.getText().length());

			title.setText("Edit Comment");
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			update.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager mgr = (InputMethodManager) PhotoSharingActivity.this
							.getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					mgr.hideSoftInputFromWindow(message.getWindowToken(), 0);
					try {
						Activities activity = (Activities) commentList
								.getCommentObject();
						// fromUser is set to the current user, who is the author, since only
						// authors get Edit in the long-press menu.
						activity.setFromUser(ParseUser.getCurrentUser());
						activity.setToUser(commentList
								.getCommentObject().getParseUser(
										Constants.PARSE_ACTIVITY_TOUSER));
						activity.setType(Constants.PARSE_ACTIVITY_TYPE_COMMENT);
						activity.setContent(message.getText().toString());
						activity.setClientKey(ApplicationClass.ClientKey);
						activity.setEventKey(Eventkey.toLowerCase());
						
						// Save PostPhoto/relation
						activity.setPostedPhoto(commentList
								.getCommentObject().getParseObject(
										Constants.PARSE_ACTIVITY_COL_PHOTO));
						activity.setIsDeleted("0");
						activity.saveInBackground(new SaveCallback() {

							@Override
							public void done(ParseException e) {
								if(e==null){
									comments.clear();
									commentAdapter.notifyDataSetChanged();

									if (!NetworkCheck
											.checkNetworkConnection(PhotoSharingActivity.this
													.getActivity())) {
										showMessage(AppRes.getValue(
												"APP.NoNetworkTitle", "Alert")
												+ "\n"
												+ AppRes.getValue(
														"APP.NoNetworkMessage",
														"No network avalible"));
									} else {
										if (CommentTask != null) {
											CommentTask.cancel(true);
											CommentTask = null;
										}
										if (CommentTask == null) {
											CommentTask = new DisplayCommentAsyncTask(
													commentList
															.getCommentObject()
															.getParseObject(
																	Constants.PARSE_ACTIVITY_COL_PHOTO));
											CommentTask.execute();
										}
									}
								}
							}
						});
					} catch (Exception ex) {

					}
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager mgr = (InputMethodManager) PhotoSharingActivity.this
							.getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					mgr.hideSoftInputFromWindow(message.getWindowToken(), 0);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Set the like button according to the liked unliked state
	private void setlikeButton(final Button likeButton,
			ParseObject parseObject) {
		// Network only, so the icon reflects the server rather than a cached answer.
		ParseQuery<Activities> query = new ParseQuery<Activities>(
				Constants.PARSE_ACTIVITY);
		query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, parseObject);
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
		query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE,
				Constants.PARSE_ACTIVITY_TYPE_LIKE);
		query.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER,
				ParseUser.getCurrentUser());
		if (query != null) {
			query.findInBackground(new FindCallback<Activities>() {

				@Override
				public void done(List<Activities> results, ParseException e) {
					// results is null when the query failed
					if (results != null && results.size() >= 1) {
						likeButton
								.setBackgroundResource(R.drawable.ps_like);
					} else {
						likeButton
								.setBackgroundResource(R.drawable.ps_tolike);
					}
				}
			});
		}
	}

	/**
	 * Returns a bitmap of the same size. An oval filling the bounds is painted first, then the
	 * picture with SRC_IN, which keeps its pixels only where the oval is and leaves the corners
	 * transparent; a non-square picture gives an ellipse.
	 */
	public Bitmap getCircleBitmap(Bitmap bitmap) {
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = Color.RED;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawOval(rectF, paint);
		paint.setColor(Color.BLUE);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Scales to fit inside 90x90, keeping the aspect ratio. Example: 1000x750 takes min(0.09,
	 * 0.12) = 0.09, which gives 90x67 after truncation.
	 */
	public Bitmap scaledBitmap(byte[] bs) {
		Bitmap bm = BitmapFactory.decodeByteArray(bs, 0, bs.length);
		int bitmapWidth = bm.getWidth();
		int bitmapHeight = bm.getHeight();
		float scalethumbnail = Math.min((float) 90 / bitmapWidth,
				(float) 90 / bitmapHeight);
		int scaledWidth = (int) (bitmapWidth * scalethumbnail);
		int scaledHeight = (int) (bitmapHeight * scalethumbnail);
		return Bitmap.createScaledBitmap(bm, scaledWidth,
				scaledHeight, true);
	}

	// Show the dialog to upload the photo
	public void showDialogs() {

		// Three choices: the camera (request 2), a file picker (request 0) or cancel. The dialog
		// is not cancelable, so back and outside taps do not close it and one of them must be
		// chosen.
		final Dialog dialog = new Dialog(this.getActivity(),
				R.style.ThemeDialogCustom);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(R.layout.ps_photoupload_dialog);
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);// This basically sets the full
											// width.

		TextView takephoto = (TextView) dialog.findViewById(R.id.takephoto);
		TextView selectph = (TextView) dialog.findViewById(R.id.selectph);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

		takephoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A leftover pickImageResult.jpeg in the external cache is removed before the
				// camera runs.
				File f = new File(ApplicationClass.getInstance()
						.getExternalCacheDir().getPath(), "pickImageResult.jpeg");
				if (f.exists()) {
					f.delete();
				}
				Uri outputFileUri = FileUtils.getCaptureImageOutputUri();
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// onActivityResult reads FileUtils.getCaptureImageOutputUri() for request 2 either
				// way.
				if (outputFileUri != null) {
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							outputFileUri);
				}
				startActivityForResult(cameraIntent, 2);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		selectph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any file type is offered; a file that is not an image fails to decode in
				// onActivityResult and is rejected there with a message.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// With no app to pick files, nothing starts and the dialog just closes.
				try {
					startActivityForResult(
							Intent.createChooser(intent, "Select a File"), 0);
				} catch (ActivityNotFoundException ex) {
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		// Cancel shows the comment box and the gallery grid and hides the preview.
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rlCommentPost.setVisibility(View.VISIBLE);
				llPostImageLayout.setVisibility(View.GONE);
				photogrid.setVisibility(View.VISIBLE);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		if (dialog != null && !getActivity().isFinishing()) {
			dialog.show();
		}

	}

	// Dialog to ask whether to discard the post or not
	public void discardPhotoDialog() {
		// Asks before a non-empty Post form is dropped. Discard sets up the tab TabHost has
		// already moved to, and Cancel only closes the dialog. Neither clears the form; case 2 of
		// doOnTabChanges does that on the next visit to the tab.
		final Dialog dialog = new Dialog(this.getActivity(),
				R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(R.layout.dialog_box);
		dialog.setCancelable(true);

		Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
		okButton.setTextColor(thm.getHeaderBackColor());
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		cancelButton.setTextColor(thm.getHeaderBackColor());
		TextView title = (TextView) dialog
				.findViewById(android.support.design.R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);

		okButton.setText("Discard");
		cancelButton.setText("Cancel");

		title.setText("Event Feed");

		message.setText("Do you want to discard the post?");

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					doOnTabChanges();
					dialog.dismiss();
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		if (dialog != null && !getActivity().isFinishing()) {

			dialog.show();
		}

	}

	// Dialog to ask whether to save image or not
	public void showAlertDialog(final ArrayList<ImageGallery> imageList) {
		// Yes downloads and saves the given pictures in SaveImageTask; No just closes the dialog.
		final Dialog dialog = new Dialog(this.getActivity(),
				R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_box);
		dialog.setCancelable(true);

		Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
		okButton.requestFocus();
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		okButton.setText("Yes");
		cancelButton.setText("No");
		okButton.setTextColor(thm.getHeaderBackColor());
		cancelButton.setTextColor(thm.getHeaderBackColor());
		TextView title = (TextView) dialog
				.findViewById(android.support.design.R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);

		message.setVisibility(View.VISIBLE);
		message.setText("Do you want to save image on the device?");

		title.setText(" Alert ");
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new SaveImageTask(imageList).execute();
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		if (dialog != null && !getActivity().isFinishing()) {
			dialog.show();

		}

	}

	/**
	 * Returns true for every key, marking it handled; Back also hides the photo preview.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			llPostImageLayout.setVisibility(View.GONE);
			break;
		}
		return true;
	}

	/************************************************************************************/
	// Called when the selected tab changes; sets up the chosen tab
	/************************************************************************************/
	public void doOnTabChanges() {

		// Sets up whichever tab TabHost now shows; onTabChanged and the discard dialog call it.
		// Where they apply, the cases reset screenStack to its root entry and the paging flags of
		// their list, and start the tab's first load with a new task. The people search bar is
		// hidden here and shown again only by case 3.
		LinearLayout SearchEditTextLinearlayoutPeople = (LinearLayout) photoSharingActivityView.findViewById(R.id.SearchEditTextLinearlayoutPeople);
		SearchEditTextLinearlayoutPeople.setVisibility(View.GONE);
		sid = 0;
		clearFields();
		int selectedTab = tabHost.getCurrentTab();

		/************************************************************************************/
		//  Hide the selector of every tab
		//  and show it on the selected tab
		/************************************************************************************/
		if (selectedTab != 5) {
			// Tab 5 has no indicator to mark, so the selector stays on the tab the detail screen
			// was opened from.
			int i = 0;
			try {
				while (i < tabHost.getTabWidget().getChildCount()) {
					try {
						// Only the tab indicators, which are LinearLayouts, get their selector
						// hidden and their background reset.
						if (tabHost.getTabWidget().getChildAt(i) instanceof LinearLayout) {
							((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.selector)).setVisibility(View.INVISIBLE);
							if (Build.VERSION.SDK_INT > 15) {
								tabHost.getTabWidget().getChildTabViewAt(i).setBackground(null);
								tabHost.getTabWidget().getChildTabViewAt(i).setBackground(thm.getGradientColorWith50Transparency());
							} else {
								tabHost.getTabWidget().getChildTabViewAt(i).setBackgroundDrawable(thm.getGradientColorWith50Transparency());
							}
						}
						i++;
					} catch (Exception e) {
						e.printStackTrace();
						// An error on one indicator returns from the method, so that tab change is
						// not set up.
						return;
					}
				}
				((TextView) tabHost.getTabWidget().getChildAt(selectedTab).findViewById(R.id.selector)).setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT > 15) {
					tabHost.getTabWidget().getChildTabViewAt(selectedTab).setBackground(null);
					tabHost.getTabWidget().getChildTabViewAt(selectedTab).setBackground(thm.getMenuImageColorWithRectangle());
				} else {
					tabHost.getTabWidget().getChildTabViewAt(selectedTab).setBackgroundDrawable(thm.getMenuImageColorWithRectangle());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		switch (selectedTab) {

		/************************************************************************************/
		// Gallery tab clicked
		/************************************************************************************/
		case 0:

			mainFragmentActivity.setHeaderLabel(headerLabel);
			// userProfile is cleared so that taps on gallery row profiles work again.
			fromProfile = true;
			userProfile = false;
			llGalleryLayout.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			screenStack = new Stack<ScreenStack>();
			ScreenStack sk = new ScreenStack();
			sk.setIndex(0);
			sk.setTag("t");
			screenStack.push(sk);
			currentTab = 0;
			llMeTabProfile.setVisibility(View.GONE);
			llPostPhotoLayout.setVisibility(View.GONE);

			load_loading_progressbar.setVisibility(View.VISIBLE);
			SetOf_Date = new LinkedHashSet<String>();
			tabcontent.setVisibility(View.VISIBLE);
			LinearLayout parent = (LinearLayout) postlayout.findViewById(R.id.parent);
			parent.removeAllViews();
			parent.setVisibility(View.GONE);
			rlCommentPost.setVisibility(View.GONE);
			photogrid.setVisibility(View.VISIBLE);
			arrr.setVisibility(View.GONE);
			// ImageTaskLoad 0, refresh 1 and TabsLoadCheck 0 make the load below rebuild list from
			// the newest photo of any user.
			ImageTaskLoad = 0;
			refresh = 1;
			Querylimit = 2;
			TabsLoadCheck = 0;
			if (!NetworkCheck.checkNetworkConnection(getActivity())) {
				showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
			} else {
				/************************************************************************************/
				// Cancel a running task before starting a new one
				/************************************************************************************/
				if (ImageTask != null) {
					ImageTask.cancel(true);
					ImageTask = null;
				}

				if (ImageTask == null) {
					ImageTask = new LoadPhotosGalleryTask();
					
					ImageTask.execute();
				}
			}
			break;
			
		/************************************************************************************/
		// Feed tab clicked
		/************************************************************************************/
		case 1:
			mainFragmentActivity.setHeaderLabel(headerLabel);
			screenStack = new Stack<ScreenStack>();
			ScreenStack sk1 = new ScreenStack();
			sk1.setIndex(0);

			sk1.setTag("t");
			screenStack.push(sk1);
			currentTab = 1;
			load_loading_progressbar.setVisibility(View.VISIBLE);
			tabcontent.setVisibility(View.VISIBLE);
			LinearLayout parentLayout = (LinearLayout) postlayout.findViewById(R.id.parent);
			parentLayout.removeAllViews();
			parentLayout.setVisibility(View.GONE);
			// Feed paging reset: the first page skips nothing, and Querylimit 5 is the skip of the
			// second.
			feedTaskLoad = 0;
			FeedsList.clear();
			Querylimit = 5;
			FeedQuerySkip = 0;
			
			// FeedsList is cleared and a new adapter bound, so the previous feed is gone before
			// the first page arrives.
			feedAdapter = new FeedslistAdapter(getActivity(), R.layout.ps_feeds_layouts_items, FeedsList);
			feed_list = (RefreshableListView) photoSharingActivityView.findViewById(R.id.feed_list);

			feed_list.setVisibility(View.VISIBLE);
			feed_list.setAdapter(feedAdapter);

			// Offline, the refresh, click and scroll listeners below are not attached.
			if (!NetworkCheck.checkNetworkConnection(getActivity())) {
				showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
				break;
			}
			// an earlier load still running is cancelled, so it adds nothing to the emptied list
			if (FeedTask != null) {
				FeedTask.cancel(true);
			}
			FeedTask = new showFeedstask();
			FeedTask.execute();
			/************************************************************************************/
			//user pulls the list to refresh it with the latest data
			/************************************************************************************/
			feed_list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
				@Override
				public void onRefresh(RefreshableListView listView) {
					// refresh makes showFeedstask start a new FeedsList and bind a new adapter to
					// it when the page arrives.
					refresh = 1;
					screenStack = new Stack<ScreenStack>();
					ScreenStack sk = new ScreenStack();
					sk.setIndex(0);
					sk.setTag("t");
					screenStack.push(sk);
					currentTab = 1;
					load_loading_progressbar.setVisibility(View.VISIBLE);
					tabcontent.setVisibility(View.VISIBLE);
					LinearLayout parentLayout = (LinearLayout) postlayout.findViewById(R.id.parent);
					parentLayout.removeAllViews();
					parentLayout.setVisibility(View.GONE);
					feedTaskLoad = 0;
					Querylimit = 5;
					FeedQuerySkip = 0;
					
					load_loading_progressbar.setVisibility(View.VISIBLE);
					if (!NetworkCheck.checkNetworkConnection(getActivity())) {
						showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
					} else {
						/************************************************************************************/
						// Cancel a running task before starting a new one
						/************************************************************************************/
						if (FeedTask != null) {
							FeedTask.cancel(true);
							FeedTask = null;
						}
						if (FeedTask == null) {
							FeedTask = new showFeedstask();
							FeedTask.execute();
						}
					}
				}
			});

			/************************************************************************************/
			//to open view image feeds image items
			/************************************************************************************/
			feed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Follow entries open the profile of the user who followed, after counting the
				// current user's follow rows to that user; other entries open the photo detail.
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
					
					if(FeedsList.get(index).getPhotoTypeInfo().equals(Constants.PARSE_ACTIVITY_TYPE_FOLLOW)){
						ParseQuery<Activities> FollowChkquery = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
						FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
						FollowChkquery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
						FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());
						FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, FeedsList.get(index).getParseUser());
						final ImageParse item = FeedsList.get(index);
						FollowChkquery.findInBackground(new FindCallback<Activities>() {
							@Override
							public void done(List<Activities> Count, ParseException e) {
								if (e == null) {
									displayUserWithUploadedPhotos(item, Count.size(), FollowChkquery);
								}
							}
						});
					} else { 
						onPhotoClick(FeedsList.get(index), FeedsList.get(index).getParseUser());
					}
					
				}
			});

			// Listener notified on list scroll to load more items
			feed_list.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Same bottom test as the gallery; the next page starts only after the last
					// one has finished and while feedTaskLoad is 0.
					int lastInScreen = firstVisibleItem + visibleItemCount;
					try {
						if (feedTaskLoad == 0 && (lastInScreen == totalItemCount)) {
							
							if (FeedTask != null) {
								if (FeedTask.getStatus() != AsyncTask.Status.RUNNING) {
									
									if (!NetworkCheck.checkNetworkConnection(getActivity())) {
										showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
									} else {
										FeedTask = new showFeedstask();
										FeedTask.execute();
									}
								}
							}
						}
					} catch (Exception e) {

					}
				}
			});
			break;

		/************************************************************************************/
		// Post Photo Tabs section
		/************************************************************************************/
		case 2:
			// The Post form is reset each time the tab opens: no photo, no text and no preview,
			// with the photo list under it rebound to list through a new adapter1.
			llGalleryLayout.setVisibility(View.GONE);
			currentTab = 2;
			fromProfile = true;
			mainFragmentActivity.setHeaderLabel(headerLabel);
			uploaded_image_view.setImageBitmap(null);
			imageArray = null;
			thumbnailArray = null;


			tabcontent.setVisibility(View.VISIBLE);
			LinearLayout parentLayout3 = (LinearLayout) postlayout.findViewById(R.id.parent);
			parentLayout3.removeAllViews();
			parentLayout3.setVisibility(View.GONE);
			txtCommentBox.setText("");
			llPostPhotoLayout.setVisibility(View.VISIBLE);
			llMeTabProfile.setVisibility(View.GONE);
			llPostImageLayout.setVisibility(View.GONE);
			photogridPostPhoto.setVisibility(View.VISIBLE);
			arrr.setVisibility(View.GONE);
			rlCommentPost.setVisibility(View.VISIBLE);
			
			if (list != null) {
				adapter1 = new ListViewAdapter(getActivity(), R.layout.ps_posted_photolist_item, list);
				photogridPostPhoto.setAdapter(adapter1);
			}
			break;

		// Search tab for People section
		case 3:

			mainFragmentActivity.setHeaderLabel(headerLabel);
			/************************************************************************************/
			//to clear all fields and set values
			/************************************************************************************/
			EditText Search = (EditText) photoSharingActivityView.findViewById(R.id.searchbox);

			// The search box starts empty; results load only when the clear button (clearButtion)
			// runs clearSearchBox.
			Search.setText("");
			ImageButton clearButtion = (ImageButton) postlayout.findViewById(R.id.clearButtion);
			
			clearButtion.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					clearSearchBox();
				}
			});
			screenStack = new Stack<ScreenStack>();
			ScreenStack sk2 = new ScreenStack();
			sk2.setIndex(0);

			sk2.setTag("t");
			screenStack.push(sk2);
			SearchEditTextLinearlayoutPeople.setVisibility(View.VISIBLE);
			load_loading_progressbar.setVisibility(View.GONE);
			currentTab = 3;
			Usertab = 1;
			tabcontent.setVisibility(View.VISIBLE);
			LinearLayout parentLayout44 = (LinearLayout) postlayout.findViewById(R.id.parent);
			parentLayout44.removeAllViews();
			parentLayout44.setVisibility(View.GONE);
			// non_anon_user_list is also the content view of tab 5.
			ListView non_anon_user_list = (ListView) photoSharingActivityView.findViewById(R.id.non_anon_user_list);

			userAdapter = new UserListViewAdapter(getActivity(), R.layout.ps_user_list_items, UsersList);
			non_anon_user_list.setAdapter(userAdapter);
			if (!NetworkCheck.checkNetworkConnection(getActivity())) {
				showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
				break;
			}
			non_anon_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
					ImageParse ip = UsersList.get(index);
					ParseQuery<Activities> FollowChkquery = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
					FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
					FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());
					FollowChkquery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
					FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, ip.getParseUser());
					FollowChkquery.findInBackground(new FindCallback<Activities>() {
						@Override
						public void done(List<Activities> Count, ParseException e) {
							if (e == null) {
								displayUserWithUploadedPhotos(ip, Count.size(), FollowChkquery);
							}
						}
					});

				}
			});

			UserTaskLoad = 0;
			non_anon_user_list.setVisibility(View.VISIBLE);
			non_anon_user_list.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					try {
						int lastInScreen = firstVisibleItem + visibleItemCount;
						// Paging needs an earlier search (UserTask set) and a non-empty list, so
						// the first page always comes from clearSearchBox.
						if ((lastInScreen == totalItemCount) && UserTaskLoad == 0 && UserTask != null && ParseUser.getCurrentUser() != null) {

							
							if (UserTask.getStatus() != AsyncTask.Status.RUNNING) {
								
								if (!NetworkCheck.checkNetworkConnection(getActivity())) {
									showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
								} else {
									if (UsersList.size() > 0) {
										UserTask = new LoadUsersListTask(Search.getText().toString());
										UserTask.execute();
									}
								}

							}

						}
					} catch (Exception e) {

					}
				}
			});

			// Emptying the box by hand clears the results and turns paging back on.
			Search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {

						if (s.toString().equals("")) {

							UsersList.clear();
							
							userAdapter.notifyDataSetChanged();

							UserTaskLoad = 0;

						}
					} catch (Exception e) {

					}
				}
			});
			break;

		// Profile tab
		case 4:
			mainFragmentActivity.setHeaderLabel(headerLabel);
			// fromProfile false makes the load below take only the current user's photos and show
			// them in me_posted_photo_list.
			fromProfile = false;
			screenStack = new Stack<ScreenStack>();
			ScreenStack sk3 = new ScreenStack();
			sk3.setIndex(0);

			sk3.setTag("t");
			screenStack.push(sk3);
			currentTab = 4;
			load_loading_progressbar.setVisibility(View.VISIBLE);
			SetOf_Date = new LinkedHashSet<String>();
			tabcontent.setVisibility(View.VISIBLE);
			llMeTabProfile.setVisibility(View.VISIBLE);
			llGalleryLayout.setVisibility(View.GONE);
			llPostPhotoLayout.setVisibility(View.GONE);
			LinearLayout parentLayout5 = (LinearLayout) postlayout.findViewById(R.id.parent);
			parentLayout5.removeAllViews();
			parentLayout5.setVisibility(View.GONE);
			rlCommentPost.setVisibility(View.GONE);
			// arrr is shown only on the Me tab.
			arrr.setVisibility(View.VISIBLE);
			ImageTaskLoad = 0;
			refresh = 1;
			Querylimit = 2;
			TabsLoadCheck = 0;
			if (!NetworkCheck.checkNetworkConnection(getActivity())) {
				showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
			} else {
				/************************************************************************************/
				// Cancel a running task before starting a new one
				/************************************************************************************/
				if (ImageTask != null) {
					ImageTask.cancel(true);
					ImageTask = null;
				}
				if (ImageTask == null) {
					ImageTask = new LoadPhotosGalleryTask();
					ImageTask.execute();
				}
			}
			break;
			
		case 5:
			// The detail screen itself is built by the caller that switched to tab 5.
			currentTab = 5;
			break;
		}
	}

    /**
     * Downloads each picture URL and saves it as JPEG quality 90 under the public
     * Pictures/PhotoGallery folder. Afterwards it makes the media store see the files: on KitKat
     * and later by scanning every file in that folder, on older versions by a media-mounted
     * broadcast.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ArrayList<ImageGallery> imageList = null;
        ProgressDialog pd = null;

        public SaveImageTask(ArrayList<ImageGallery> imageList) {
            this.imageList = imageList;
            pd = new ProgressDialog(getActivity(),
                    ProgressDialog.THEME_HOLO_LIGHT);
            pd.setMessage("Saving Image...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pd != null)
                pd.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd != null) {
                pd.dismiss();
            }
            try {
                showMessage(getActivity(), "Image saved successfully!");

                // Shoot Broadcast message
                try {

                    boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

                    if (isKitKat) {
                        File myDir = new File(Environment
                                .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES)
                                .toString() + "/PhotoGallery");
                        for (File f : myDir.listFiles()) {
                            if (f.isFile()) {

                                final String fName = f.getName();

                                Log.d("MyTag", "Scanning >> " + f.getName());
                                MediaScannerConnection.scanFile(
                                        getActivity(),
                                        new String[]{Environment
                                                .getExternalStoragePublicDirectory(
                                                        Environment.DIRECTORY_PICTURES)
                                                .toString()
                                                + "/PhotoGallery/"
                                                + fName}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(
                                                    String path, Uri uri) {
                                                Log.i("ExternalStorage",
                                                        "Scanned " + path + ":");
                                                Log.i("ExternalStorage", "-> uri="
                                                        + uri);
                                            }
                                        });
                            }
                        }
                    } else {
                        getActivity().sendBroadcast(
                                new Intent(
                                        Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.parse("file://"
                                                + Environment
                                                .getExternalStorageDirectory())));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (ImageGallery g : imageList) {
                    String ImageURL = g.getImageUrl();
                    // The file name is the URL's last segment, slash included, with ".jpg" added:
                    // a URL ending in /b.jpg is saved as b.jpg.jpg in the folder, as File joins
                    // the leading slash away.
                    String FileName = ImageURL.substring(ImageURL.lastIndexOf('/'));

                    Bitmap image = null;
                    URL url = null;
                    try {
                        url = new URL(ImageURL);
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        image = BitmapFactory.decodeStream(url.openConnection()
                                .getInputStream());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    File myDir = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).toString()
                            + "/PhotoGallery");
                    myDir.mkdirs();
                    String fname = FileName + ".jpg";
                    File file = new File(myDir, fname);
                    // A file of the same name is replaced.
                    if (file.exists())
                        file.delete();
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

    }
    /**
     * Starts an intent for result with request code 2, the camera code onActivityResult handles,
     * from doInBackground.
     */
    private class MyStartActivity extends AsyncTask<Void, Void, String> {

        public MyStartActivity(Intent in) {
            cameraIntent = in;
        }

        Intent cameraIntent;

        @Override
        protected String doInBackground(Void... params) {
            startActivityForResult(cameraIntent, 2);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

    /**
     * One entry of screenStack. Index 0 with tag "t" is a tab's root; index 1 with "uwf" is a
     * profile screen with its ImageParse, follow query and count; index 2 with "upd" is a photo
     * screen with its ImageParse and owner.
     */
    public class ScreenStack {
        ImageParse imParse = null;
        String tag = null;
        int count = 0;
        ParseQuery<Activities> followChkquery = null;
        ParseUser user = null;
        int index = 0;

        public ImageParse getImParse() {
            return imParse;
        }

        public void setImParse(ImageParse imParse) {
            this.imParse = imParse;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public ParseQuery<Activities> getFollowChkquery() {
            return followChkquery;
        }

        public void setFollowChkquery(ParseQuery<Activities> followChkquery) {
            this.followChkquery = followChkquery;
        }

        public ParseUser getUser() {
            return user;
        }

        public void setUser(ParseUser user) {
            this.user = user;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

    }

    /**
     * Grid adapter that shows each ImageParse's thumbnail in a recycled Posted_image view, loading
     * it only when a thumbnail URL is set.
     */
    public class UserPostedPhotosAdapter extends ArrayAdapter<ImageParse> {
        Context context = null;
        List<ImageParse> objects = null;
        ImageLoader loader = null;

        public UserPostedPhotosAdapter(Context context, int textViewResourceId,
                                       List<ImageParse> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            loader = new ImageLoader(context, metrics);
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {


            ViewHolder holder = null;

            if (v == null) {
                v = View.inflate(getContext(),
                        R.layout.ps_user_posted_photos_listitems, null);
                holder = new ViewHolder();

                holder.imageView = (ImageView) v.findViewById(R.id.Posted_image);


                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            try {
                if (objects.get(position).getThumbnailImageUrl() != null) {
                    loader.DisplayImage(objects.get(position).getThumbnailImageUrl(), holder.imageView, 100, 0);
                }
            } catch (Exception e) {
            }


            return v;
        }

        class ViewHolder {
            ImageView imageView;
        }
    }

    public class LoadUserUploadedImageTask extends
            AsyncTask<Void, Void, Void> {
        ParseUser parseUser = null;
        /**
         * Found when the task is created, so the task must be made after the view exists.
         */
        ProgressBar loading_progressbar = (ProgressBar) photoSharingActivityView
                .findViewById(R.id.loading_progressbar);
        // the photos of the page loaded, added to UserPostedImgList on the UI thread, where taps read it
        ArrayList<ImageParse> page = new ArrayList<ImageParse>();

        public LoadUserUploadedImageTask(ParseUser parseUser) {
            this.parseUser = parseUser;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            UserPostedImgList.addAll(page);

            loading_progressbar.setVisibility(View.GONE);
        }

        /**
         * Fetches up to four of the user's undeleted photos in this event that have both files,
         * newest first, skipping those already in UserPostedImgList: after two pages (8 photos)
         * the next query skips 8.
         */
        @Override
        protected Void doInBackground(Void... params) {
            ParseQuery<Photo> query = new ParseQuery<Photo>(
                    Constants.PARSE_PHOTO);
            query.orderByDescending(Constants.PARSE_PHOTO_COL_CREATEDATE);
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            query.whereEqualTo(Constants.PARSE_PHOTO_EVTKEY,
                    Eventkey.toLowerCase());

            query.whereEqualTo(Constants.PARSE_PHOTO_USER, parseUser);

            query.whereNotEqualTo(Constants.PARSE_PHOTO_IMAGE, null);
            query.whereNotEqualTo(Constants.PARSE_PHOTO_THUMB, null);

            if ((UserPostedImgList.size() > 0)) {
                query.setSkip(UserPostedImgList.size());
            }
            query.setLimit(4);
            query.whereEqualTo(Constants.PARSE_PHOTO_COL_ISDEL, "0");

            try {
                List<Photo> phlist = query.find();
                // An empty page stops paging.
                if (phlist.size() == 0)
                    stopImageTaskLoad = 1;

                for (Photo Ph : phlist) {
                    ImageParse map = new ImageParse();
                    try {
                        map.setUserthumbnailUrl(parseUser.getParseFile(
                                Constants.PARSE_USER_PROFTHUMB).getUrl());
                    } catch (Exception e) {
                    }

                    try {
                        map.setImageUrl(Ph.getPhotoImage().getUrl());
                    } catch (Exception e) {
                    }
                    try {
                        map.setThumbnailImageUrl(Ph.getPhotoThumbnail()
                                .getUrl());

                    } catch (Exception e) {
                    }
                    map.setParseUser(parseUser);
                    map.setPhoto(Ph);
                    map.setComment("");

                    // Photos missing either file are left out of the page.
                    if (Ph.getPhotoImage() != null
                            && Ph.getPhotoThumbnail() != null) {
                        page.add(map);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Rows show the name and, below it, the display name. LoadUsersListTask leaves the display
     * name empty when it only repeats the name, and the line is hidden then.
     */
    public class UserListViewAdapter extends ArrayAdapter<ImageParse> {
        Context context = null;
        List<ImageParse> objects = null;
        ImageLoader loader = null;

        public UserListViewAdapter(Context context, int textViewResourceId,
                                   List<ImageParse> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            loader = new ImageLoader(context, metrics);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {


            ViewHolder holder = null;

            if (v == null) {
                v = View.inflate(getContext(), R.layout.ps_user_list_items,
                        null);
                holder = new ViewHolder();
                holder.info = (TextView) v.findViewById(R.id.createdinfo);
                holder.user = (TextView) v.findViewById(R.id.user);
                holder.user.setTextColor(thm.getItemHeaderForeColor());
                holder.imageView = (ImageView) v.findViewById(R.id.profile_image);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            if (NetworkCheck.nullCheck(objects.get(position).getUserInfo())) {
                holder.user.setVisibility(View.VISIBLE);
                holder.user.setText(objects.get(position).getUserInfo());
            } else {
                holder.user.setVisibility(View.GONE);
            }

            if (NetworkCheck.nullCheck(objects.get(position).getDisplayName()))
            {
                holder.info.setVisibility(View.VISIBLE);
                holder.info.setText(objects.get(position).getDisplayName());
            } else {
                holder.info.setVisibility(View.GONE);
            }
            try {
                loader.DisplayImage(objects.get(position).getUserthumbnailUrl(), holder.imageView, 40, 1);
            } catch (Exception e) {
            }


            return v;
        }

        class ViewHolder {
            TextView user;
            TextView info;
            ImageView imageView;
        }
    }

    private class LoadUsersListTask extends AsyncTask<Void, Void, Void> {

        private String search = null;
        // the users of the page loaded, added to UsersList on the UI thread, where the list reads it
        ArrayList<ImageParse> page = new ArrayList<ImageParse>();

        public LoadUsersListTask(String search) {
            this.search = search;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            load_loading_progressbar.setVisibility(View.VISIBLE);
        }

        /**
         * With text, finds users whose first or last name contains it; without text, all users.
         * The current user is excluded and a username is required; results sort by last name, four
         * per page, skipping the UsersList.size() rows already shown.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {

                ParseQuery<ParseUser> userInfoMain = null;

                if (!search.equals("")) {

                    ParseQuery<ParseUser> userInfo = ParseUser.getQuery();
                    userInfo.whereContains(Constants.PARSE_USER_FNAME, search);

                    ParseQuery<ParseUser> userInfo1 = ParseUser.getQuery();
                    userInfo1.whereContains(Constants.PARSE_USER_LNAME, search);


                    ArrayList<ParseQuery<ParseUser>> ListOfQueries = new ArrayList<ParseQuery<ParseUser>>();
                    ListOfQueries.add(userInfo);
                    ListOfQueries.add(userInfo1);

                    userInfoMain = ParseQuery.or(ListOfQueries);
                } else {
                    userInfoMain = ParseUser.getQuery();
                }

                userInfoMain
                        .orderByAscending(Constants.PARSE_USER_LNAME);

                // Needs a signed-in user; the callers check for one before starting this task.
                userInfoMain.whereNotEqualTo("objectId", ParseUser
                        .getCurrentUser().getObjectId());

                if (UsersList.size() >= 1) {
                    userInfoMain.setSkip(UsersList.size());
                }
                userInfoMain.setLimit(4);

                userInfoMain.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                userInfoMain.whereExists(Constants.PARSE_USER_UNAME);
                List<ParseUser> users = userInfoMain.find();

                // An empty page stops paging.
                if (users.size() == 0)
                    UserTaskLoad = 1;

                for (ParseUser usr : users) {
                    if (usr != null) {

                        String dispName = null;
                        String fname = null;
                        String lname = null;

                        ImageParse map = new ImageParse();
                        dispName = usr
                                .getString(Constants.PARSE_USER_DISPNAME);
                        fname = usr.getString(Constants.PARSE_USER_FNAME);
                        lname = usr.getString(Constants.PARSE_USER_LNAME);

                        map.setUserInfo(fname + " " + lname);
                        String name = fname + " " + lname;
                        // The display name is kept only when it differs from "first last" ignoring
                        // case: "Ann Lee" against "ann lee" gives "".
                        if (dispName == null || dispName.equalsIgnoreCase(name)) {
                            map.setDisplayName("");

                        } else {
                            map.setDisplayName(dispName);
                        }

                        map.setParseUser(usr);
                        try {
                            map.setUserthumbnailUrl(usr.getParseFile(
                                    Constants.PARSE_USER_PROFTHUMB).getUrl());

                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }

                        map.setPhotoId(usr.getObjectId());
                        page.add(map);
                    }
                }
            } catch (ParseException e) {
                // A failed query adds nothing; onPostExecute still hides the progress bar.
                Log.i("-------->", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                UsersList.addAll(page);
                userAdapter.notifyDataSetChanged();
                load_loading_progressbar.setVisibility(View.GONE);
            } catch (Exception e) {
            }

        }

    }

    /**
     * Pages of five users linked to user by follow rows. With "Follower" it lists the users whose
     * rows point at user (their fromUser); with "Following", the users that user's rows point at
     * (their toUser).
     */
    class FollowingFollowerUserAsyncTask extends AsyncTask<String, Void, String> {

        ProgressBar loading_progressbar = (ProgressBar) photoSharingActivityView
                .findViewById(R.id.loading_progressbar);
        ParseUser user = null;
        // the users of the page loaded, added to UsersList on the UI thread, where the list reads it
        ArrayList<ImageParse> page = new ArrayList<ImageParse>();

        public FollowingFollowerUserAsyncTask(ParseUser user) {
            this.user = user;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading_progressbar.setVisibility(View.GONE);
            // UsersList gets the page and the adapter is told about it here on the UI thread.
            UsersList.addAll(page);
            userAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... param) {

            String Tag = param[0];

            ParseQuery<Activities> FollowerFollowing = new ParseQuery<Activities>(
                    Constants.PARSE_ACTIVITY);

            // No skip while UsersList is empty; after that, followerFollowingQuerySkip, which
            // steps by 5 after each use.
            if (UsersList.size() > 0) {
                FollowerFollowing.setSkip(followerFollowingQuerySkip);
                followerFollowingQuerySkip = followerFollowingQuerySkip + 5;
            }
            if (Tag.equals("Follower")) {
                FollowerFollowing.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, user);
            } else if (Tag.equals("Following")) {
                FollowerFollowing.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, user);
            }
            FollowerFollowing.setLimit(5);
            FollowerFollowing.include(Constants.PARSE_ACTIVITY_FMUSER);
            FollowerFollowing.include(Constants.PARSE_ACTIVITY_TOUSER);
            FollowerFollowing.whereEqualTo(
                    Constants.PARSE_ACTIVITY_COL_TYPE,
                    Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
            FollowerFollowing
                    .setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            try {

                List<Activities> follows = FollowerFollowing.find();
                // An empty page stops paging.
                if (follows.size() == 0)
                    SkipFollowerFollowingTask = 1;
                for (Activities act : follows) {
                    ParseUser usr = null;

                    if (Tag.equals("Follower")) {
                        usr = act.getFromUser();
                    } else if (Tag.equals("Following")) {
                        usr = act.getToUser();
                    }
                    if (usr != null) {

                        String dispName = null;
                        String fname = null;
                        String lname = null;

                        ImageParse map = new ImageParse();
                        dispName = usr.getString(Constants.PARSE_USER_DISPNAME);
                        fname = usr.getString(Constants.PARSE_USER_FNAME);
                        lname = usr.getString(Constants.PARSE_USER_LNAME);

                        map.setUserInfo(fname + " " + lname);
                        String name = fname + " " + lname;
                        if (dispName == null || dispName.equalsIgnoreCase(name)) {
                            map.setDisplayName("");
                        } else {
                            map.setDisplayName(dispName);
                        }
                        map.setParseUser(usr);
                        try {
                            map.setUserthumbnailUrl(usr.getParseFile(
                                    Constants.PARSE_USER_PROFTHUMB).getUrl());
                        } catch (Exception e) {
                        }
                        map.setPhotoId(usr.getObjectId());
                        page.add(map);
                    }
                }
            } catch (ParseException e) {
            }

            return null;
        }

    }

		/** Posts an abuse report as JSON to the given URL. */
		class AbuseReportTask extends AsyncTask<String, Void, String>{

			/**
			 * Context for the progress dialog, and the JSON body posted as the request.
			 */
			Context context = null;
			JSONObject AbuseReportObject = null;
			public AbuseReportTask(Context context, JSONObject AbuseReportObject) {
				this.AbuseReportObject = AbuseReportObject;
				this.context = context;
			}
			ProgressDialog pd = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				this.pd = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
				this.pd.setCancelable(false);
				this.pd.setMessage("Please wait...");
				this.pd.show();
			}

			@Override
			protected String doInBackground(String... params) {

				// Posts the JSON body with content type application/json and reads the reply lines
				// joined by '\r'. It returns "" on any error, and the connection is closed in
				// every case.
				URL url = null;
				HttpURLConnection conn = null;
				try {
					url = new URL(params[0]);
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setChunkedStreamingMode(0);
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setRequestProperty("Content-Length", Integer.toString(AbuseReportObject.toString().getBytes().length));
					conn.setRequestProperty("Content-Language", "en-US");
					conn.setUseCaches(false);		
					conn.connect();
					DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
					wr.writeBytes(AbuseReportObject.toString());
					wr.flush();
					wr.close();

					InputStream is = conn.getInputStream();
					BufferedReader rd = new BufferedReader(new InputStreamReader(is));

					StringBuffer response = new StringBuffer();

					while (true) {
						String line;
						line = rd.readLine();
						if (line != null) {
							response.append(line);
							response.append('\r');
						}
						else {
							break;
						}
					}

					rd.close();
					return response.toString();
				} catch (Exception e) {
					if (conn != null) {
						conn.disconnect();
					}
					return "";
				} finally {		

					if (conn != null) {
						conn.disconnect();
					}
				}
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				Log.i("=======", result);

				if (context != null && pd != null) {
					pd.dismiss();
				}

				// A reply that is not JSON, or lacks these keys, is ignored by the catch.
				try{
					JSONObject resp = new JSONObject(result);		
					resp.getBoolean("IsSuccess");
					resp.getString("Status").equals("SUCCESS");
				}catch (Exception e) {

				}
			}
		}
	/**
	 * Adapter for the date-grouped gallery list. Each photo row shows counts, text, picture and
	 * avatar, and wires taps to the detail screen, the like toggle, saving and the owner's
	 * profile.
	 */
	public class ListViewAdapter extends ArrayAdapter<Object> {
		MyViewHolder holder;
		Context context = null;
		ArrayList<Object> objects = null;
		ImageLoader photoLoader = null;
		ImageLoader avatarLoader = null;
		public ListViewAdapter(Context context, int textViewResourceId, ArrayList<Object> objects) {
			super(context, textViewResourceId, list);
			// Separate loaders for the posted pictures (at 300) and the avatars (at 50).
			this.photoLoader = new ImageLoader(context,metrics);
			this.avatarLoader = new ImageLoader(context,metrics);
			this.objects = objects;
		}
		// String entries are date headers; other entries are photo rows.
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			if(v == null){
				v = getActivity().getLayoutInflater().inflate(R.layout.ps_profile_withuploaded_photos_datewise_listitems, parent, false);
		        holder = new MyViewHolder();
				holder.commom_date_ll = (RelativeLayout) v.findViewById(R.id.commom_date_ll);
				holder.item = (LinearLayout) v.findViewById(R.id.item);
				holder.DateInfo = (TextView)v.findViewById(R.id.date_header_details);
				holder.imageView1 = (ImageView)v.findViewById(R.id.imageView1);
		        holder.info = (TextView)v.findViewById(com.urbanairship.R.id.info);
	        	holder.text_likes = (TextView) v.findViewById(R.id.text_likes); 
	        	holder.text_comments = (TextView) v.findViewById(R.id.text_comments); 
	        	holder.text_desc  = (TextView) v.findViewById(R.id.text_desc); 
	        	holder.user = (TextView)v.findViewById(R.id.user);
	        	holder.imageView = (ImageView) v.findViewById(R.id.posted_image);
	        	holder.profile_image = (ImageView) v.findViewById(R.id.profile_image);
		        holder.text_cmtcount = (Button) v.findViewById(R.id.text_cmtcount);
		        holder.ll_posted_image = (LinearLayout) v.findViewById(R.id.ll_posted_image);
		        holder.text_likecount = (Button) v.findViewById(R.id.text_likecount);
		        holder.ll_profile = (LinearLayout) v.findViewById(R.id.ll_profile);
		        v.setTag(holder);

		        
			}else{
				 holder = (MyViewHolder) v.getTag();
			}
			
			// Header and photo rows share one recycled layout, so each branch sets the visibility
			// of both parts.
			if(objects.get(position) instanceof String){
				holder.commom_date_ll.setVisibility(View.VISIBLE);
				holder.item.setVisibility(View.GONE);
				holder.DateInfo.setVisibility(View.VISIBLE);
				holder.DateInfo.setTextColor(thm.getPageForeColor());
				if (Build.VERSION.SDK_INT > 15) {
					holder.imageView1.setBackground(thm.getGradientTimeColorWithRound());
	    		} else {
	    			holder.imageView1.setBackgroundDrawable(thm.getGradientTimeColorWithRound());
				}
					
				holder.DateInfo.setText((String)objects.get(position));	
			}else {
				if (objects.get(position) instanceof Object) {


					holder.commom_date_ll.setVisibility(View.GONE);
					holder.item.setVisibility(View.VISIBLE);
					final ImageParse Ip = (ImageParse) objects.get(position);
					// Counts are shown only once loaded and above 0, otherwise as "0 Likes" or "0
					// Comments"; the count callbacks fill them in later and notify the adapter.
					if (NetworkCheck.nullCheck(Ip.getPhotoLikeCount()) && Integer.parseInt(Ip.getPhotoLikeCount()) > 0)
						holder.text_likes.setText(Ip.getPhotoLikeCount()+" Likes"); 
					else
						holder.text_likes.setText("0 Likes"); 

					if (NetworkCheck.nullCheck(Ip.getPhotoCommentCount()) && Integer.parseInt(Ip.getPhotoCommentCount()) > 0)
						holder.text_comments.setText(Ip.getPhotoCommentCount()+" Comments");
					else
						holder.text_comments.setText("0 Comments"); 

					holder.user.setTextColor(thm.getItemHeaderForeColor());
					holder.info.setText(Ip.getImageInfo());
					holder.user.setText(Ip.getUserInfo());

					// Rows without text hide the text view.
					if(NetworkCheck.nullCheck(Ip.getComment())){
						holder.text_desc.setVisibility(View.VISIBLE);
						holder.text_desc.setText(Ip.getComment());
					}else
						holder.text_desc.setVisibility(View.GONE);

					try{
						if(NetworkCheck.nullCheck(Ip.getImageUrl())){
							holder.ll_posted_image.setVisibility(View.VISIBLE);
							this.photoLoader.DisplayImage(Ip.getImageUrl(), holder.imageView, 300,0);
						}else
							holder.ll_posted_image.setVisibility(View.GONE);

						if(NetworkCheck.nullCheck(Ip.getUserthumbnailUrl())){
							holder.profile_image.setVisibility(View.VISIBLE);
							this.avatarLoader.DisplayImage(Ip.getUserthumbnailUrl(), holder.profile_image, 50, 1);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}

					View.OnLongClickListener savePhoto = new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View view) {
							ArrayList<ImageGallery> saveImageArrayList = new ArrayList<ImageGallery>();
							ImageGallery ig = new ImageGallery();
							ig.setImageUrl(Ip.getImageUrl());
							saveImageArrayList.add(ig);
							showAlertDialog(saveImageArrayList);
							return true;
						}
					};
					// Tapping the picture, the comment button or the text opens the detail screen;
					// a row without an owner opens as the current user's.
					View.OnClickListener addCommentsListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sid = 1;
							if(Ip.getParseUser() != null)
								onPhotoClick(Ip, Ip.getParseUser());
							else
								onPhotoClick(Ip, ParseUser.getCurrentUser());
						}
					};
					holder.ll_posted_image.setOnClickListener(addCommentsListener);
					holder.ll_posted_image.setOnLongClickListener(savePhoto);
					holder.text_cmtcount.setOnClickListener(addCommentsListener);
					holder.text_desc.setOnClickListener(addCommentsListener);
					// Icon from the current user's like count on this photo, set by the load's
					// third count query.
					if(Ip.getLikeBtnDisplayCount() >= 1){
							holder.text_likecount.setBackgroundResource(R.drawable.ps_like);
					}
					else{
							holder.text_likecount.setBackgroundResource(R.drawable.ps_tolike);
					}
					// Toggles the current user's like on this photo.
					holder.text_likecount.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ParseUser currentUser = ParseUser.getCurrentUser();
								try {
									if (currentUser != null) {
										ParseQuery<Activities> query = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
										query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, Ip.getPhoto());
										query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_LIKE);
										query.setCachePolicy((ParseQuery.CachePolicy.NETWORK_ONLY));
										query.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());
										query.findInBackground(new FindCallback<Activities>() {
										@Override
										public void done(List<Activities> likes, ParseException e1) {
										Activities activity = null;
										if (e1 == null) {
											activity = new Activities();
											int Count = likes.size();
											// Unlike: the shown count goes down, the icon turns
											// off and the row redraws before the delete is sent.
											if (Count >= 1){
												Ip.setPhotoLikeCount(""+(Integer.parseInt(Ip.getPhotoLikeCount())-1));
												Ip.setLikeBtnDisplayCount(0);
												notifyDataSetChanged();
												// Only the first matching like is deleted.
												likes.get(0).deleteInBackground(new DeleteCallback() {

													@Override
													public void done(ParseException arg0) {

													}
												});

											}
											else{
												// Like: the shown count rises only when it has
												// loaded; the new like row is saved either way.
												if(NetworkCheck.nullCheck(Ip.getPhotoLikeCount())){
													Ip.setLikeBtnDisplayCount(1);
													Ip.setPhotoLikeCount(""+(Integer.parseInt(Ip.getPhotoLikeCount())+1));
													notifyDataSetChanged();
												}else
													holder.text_likes.setText("0 Likes");

												activity.setFromUser(ParseUser.getCurrentUser());
												activity.setToUser(Ip.getParseUser());
												activity.setType(Constants.PARSE_ACTIVITY_TYPE_LIKE);
												activity.setContent("");
												activity.setClientKey(ApplicationClass.ClientKey);
												activity.setEventKey(Eventkey);
												activity.setIsDeleted("0");
												activity.setPostedPhoto(Ip.getPhoto()); 
												activity.saveInBackground(new SaveCallback() {

													@Override
													public void done(ParseException e) {

													}
												});
											}
										} else {
											e1.printStackTrace();
										}
										}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							});

					// Only on tab 0 does a profile tap open anything; userProfile drops repeated
					// taps until the lookup fails or tab 0 is set up again.
					holder.ll_profile.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if(currentTab == 4)
								return;
							else{
								if(currentTab==0){
									if (userProfile)
										return;
									userProfile = true;
									ParseQuery<Activities> FollowChkquery = new ParseQuery<Activities>(
											Constants.PARSE_ACTIVITY);
									FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE,
											Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
									FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER,
											ParseUser.getCurrentUser());
									FollowChkquery.setCachePolicy((ParseQuery.CachePolicy.NETWORK_ONLY));
									FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER,
											Ip.getParseUser());
									sid = 2;
									FollowChkquery.findInBackground(new FindCallback<Activities>() {
										@Override
										public void done(List<Activities> Count, ParseException e) {
											if (e != null) {
												// A failed lookup lets a later tap try again.
												userProfile = false;
												e.printStackTrace();
												return;
											}
											displayUserWithUploadedPhotos(Ip, Count.size(), FollowChkquery);
										}
									});

								}else{
			
									return;
			
								}
							}
						}
					});
				}
			}
			return v;
		}
		class MyViewHolder{
			LinearLayout item;
			ImageView imageView1;
			TextView DateInfo;
			RelativeLayout commom_date_ll;
			ImageView imageView;
			ImageView profile_image;
			TextView info,user,text_likes,text_desc,text_comments;
			Button text_cmtcount;
			LinearLayout ll_posted_image;
			Button text_likecount;
			LinearLayout ll_profile;

		}
	}
	private class LoadPhotosGalleryTask extends AsyncTask<Void, Void, Void> {

		String tempPhotoCount;
		// the rows of the page loaded, added to list on the UI thread, where the gallery reads it
		ArrayList<Object> page = new ArrayList<Object>();
		/**
		 * The progress bar stays visible until onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			load_loading_progressbar.setVisibility(View.VISIBLE);
		}

		/**
		 * Fetches the next 15 undeleted photos of the event, newest first, with their owners,
		 * skipping the ImageList.size() already loaded. For each photo it builds an ImageParse and
		 * starts three count queries (comments, likes, the current user's likes), whose callbacks
		 * fill it in later and notify the adapter.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// A refresh starts a new grouped list from the first page.
				if(refresh==1){
					list=new ArrayList<Object>();
					ImageList.clear();
				}
				ArrayList<ImageParse> loadedImages=new ArrayList<ImageParse>();
				ParseQuery<Photo> query = new ParseQuery<Photo>(Constants.PARSE_PHOTO);
				if (query != null) {		
					query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
					query.orderByDescending(Constants.PARSE_PHOTO_COL_CREATEDATE);
					
					if(TabsLoadCheck==1){
						query.whereEqualTo((Constants.PARSE_PHOTO_USER), ParseUser.getCurrentUser());
					}
					// Example: after two pages ImageList holds 30, so the third page skips 30.
					if(ImageList.size()>=1){
						query.setSkip(ImageList.size());
					}
					query.whereEqualTo(Constants.PARSE_PHOTO_COL_ISDEL,"0");
					query.whereEqualTo(Constants.PARSE_PHOTO_EVTKEY, Eventkey);
					
					query.include((Constants.PARSE_PHOTO_USER));
					query.setLimit(15);
					// fromProfile true takes any photo that has a user (not on the own-photos tab,
					// TabsLoadCheck 1, whose user filter above it would replace); false limits
					// results to the current user's photos.
					if(fromProfile && TabsLoadCheck!=1)
					{
					query.whereExists((Constants.PARSE_PHOTO_USER));
					}
					else
					{
						query.whereEqualTo(Constants.PARSE_PHOTO_USER, ParseUser.getCurrentUser());
					}
					List<Photo> result = query.find();
					if (result != null) { 
						// An empty page stops both gallery scroll listeners from paging.
						if(result.size()==0){
							ImageTaskLoad=1;
						}
						for (Photo photo : result) {
							ImageParse ip= new ImageParse();
							ParseUser user = photo.getPhotoUser();
							if (user != null) {
								ip.setParseUser(user);
								String name = user.getString(Constants.PARSE_USER_FNAME);
								String name2 = user.getString(Constants.PARSE_USER_LNAME);									
								ip.setUserInfo(name + " " + name2);									
								try {
									ip.setUserthumbnailUrl(user
											.getParseFile(Constants.PARSE_USER_PROFTHUMB).getUrl());
								} catch (Exception e) {
									
								}
							}
							
							ip.setPhotoId(photo.getObjectId());							
							ip.setPhoto(photo);
							ip.setComment(photo.getContent());
							
							Date OldDate = photo.getCreatedAt();
							Date CurrDate = new Date(System.currentTimeMillis());
							try {
								ip.setImageInfo(getTimeDiff(CurrDate, OldDate));
							} catch (java.text.ParseException e1) {								
							}
							// Same date format as displayUserWithUploadedPhotos, so the headers
							// from both match.
							SimpleDateFormat DateFormat=new SimpleDateFormat("MMMM dd, yyyy");							
							DateFormat.setTimeZone(TimeZone.getDefault());	
							String date = DateFormat.format(OldDate.getTime());
							ip.setPhotoUploadedDate(date);
							SetOf_Date.add(date);
							try {
								ip.setImageUrl(photo.getPhotoImage().getUrl());
							} catch (Exception e) {
								
							}
							try {
								ip.setThumbnailImageUrl(photo.getPhotoThumbnail()
										.getUrl());
							} catch (Exception e2) {
								
							}
							try
							{
							ParseQuery<Activities> queryCount = new ParseQuery<Activities>(
									Constants.PARSE_ACTIVITY);
							queryCount.whereEqualTo(
									Constants.PARSE_ACTIVITY_COL_PHOTO, photo);
							queryCount.whereEqualTo(
									Constants.PARSE_ACTIVITY_COL_ISDEL, "0");
							queryCount.whereEqualTo(
									Constants.PARSE_ACTIVITY_COL_TYPE,
									Constants.PARSE_ACTIVITY_TYPE_COMMENT);
							queryCount.whereEqualTo(
									Constants.PARSE_ACTIVITY_EVTKEY, Eventkey);					
							queryCount.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
							if (queryCount != null)
							queryCount.findInBackground(new FindCallback<Activities>() {
					            public void done(List<Activities> comments, ParseException e) {
					                if (comments != null) {
					                	ip.setPhotoCommentCount(""
												+ comments.size());					
					                }
					                if (adapter != null){
										adapter.notifyDataSetChanged();
									}
					            }
					        });
							}catch(Exception e)
							{
							e.printStackTrace();	
							}
							
							try
							{
							ParseQuery<Activities> queryCountLike = new ParseQuery<Activities>(
									Constants.PARSE_ACTIVITY);
							queryCountLike.whereEqualTo(
									Constants.PARSE_ACTIVITY_COL_PHOTO, photo);
							queryCountLike.whereEqualTo(
									Constants.PARSE_ACTIVITY_EVTKEY, Eventkey);							
							queryCountLike.whereEqualTo(
									Constants.PARSE_ACTIVITY_COL_TYPE,
									Constants.PARSE_ACTIVITY_TYPE_LIKE);								
							queryCountLike.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
							if (queryCountLike != null)
							queryCountLike.findInBackground(new FindCallback<Activities>() {
					            public void done(List<Activities> likes, ParseException e) {
					                if (likes != null) {
					                	ip.setPhotoLikeCount(""
												+ likes.size());
										if (adapter != null){
											adapter.notifyDataSetChanged();}
					                }
					            }
					        });
							}catch(Exception e)
							{
							e.printStackTrace();	
							}
							
							try
							{
							ParseQuery<Activities> BtnDisplayCountquery = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
							BtnDisplayCountquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, photo);
							BtnDisplayCountquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_LIKE);
							BtnDisplayCountquery.whereEqualTo(Constants.PARSE_ACTIVITY_EVTKEY,Eventkey);					
							BtnDisplayCountquery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
							BtnDisplayCountquery.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());		
							if (BtnDisplayCountquery != null)
							BtnDisplayCountquery.findInBackground(new FindCallback<Activities>() {
					            public void done(List<Activities> fromUsers, ParseException e) {
					                if (fromUsers != null) {
					                	ip.setLikeBtnDisplayCount(fromUsers.size());		
					                	}
					                if (adapter != null){
										adapter.notifyDataSetChanged();
									}
					            }
					        });
							}catch(Exception e)
							{
							e.printStackTrace();	
							}
							// The growth of ImageList is what moves the next page's skip.
							ImageList.add(ip);
							loadedImages.add(ip);
							
						}
						
					}
					// group the newly loaded photos under their upload date headers
					ArrayList<String> SetOf_DateList= new ArrayList<String>(SetOf_Date);
					for(int i=0;i<SetOf_DateList.size();i++){						
						ArrayList<Object> datePhotos=new ArrayList<Object>();
						String ddate=SetOf_DateList.get(i);
						for(int cc=0;cc<loadedImages.size();cc++){	
							ImageParse ip= loadedImages.get(cc);
							if(ddate.equals(ip.getPhotoUploadedDate())){
								datePhotos.add(ip);
							}
						}
						// SetOf_Date also holds dates from earlier pages, and those match nothing
						// in loadedImages, so they are skipped here.
						if(datePhotos.size()>0){
							if(list.contains(ddate)){
								page.addAll(datePhotos);
							}
							else{
								page.add(ddate);
								page.addAll(datePhotos);
							}
						}
					}
				}
			} catch (ParseException e) {			
				e.printStackTrace();
				
			} catch (Exception e) { 
				e.printStackTrace();
				
			}
			return null;
		}

        /**
         * Runs on the UI thread. It appends the page to list, then fills the Me tab's header
         * (avatar, name, photo, follower and following counts) and wires its three buttons, and
         * finally rebinds or notifies the gallery adapters.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(final Void unused) {
            list.addAll(page);

            load_loading_progressbar.setVisibility(View.GONE);
            try {

                TextView sepc = (TextView) postlayout.findViewById(R.id.sepc);
                sepc.setBackgroundColor(thm.getHeaderBackColor());

                final ImageView user_image = (ImageView) postlayout.findViewById(R.id.user_image);
                final ParseUser currentuser = ParseUser.getCurrentUser();
                try {

                    // A user without an avatar file throws here and gets the default picture in
                    // the catch.
                    imageLoader.displayImage(currentuser.getParseFile(Constants.PARSE_USER_PROFTHUMB).getUrl(), user_image, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            Bitmap defaultImage = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.default_persion);

                            ((ImageView) view).setImageBitmap(
                                    getCircularBitmap(defaultImage, user_image, 100));
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            Bitmap defaultImage = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.default_persion);

                            ((ImageView) view).setImageBitmap(
                                    getCircularBitmap(defaultImage, user_image, 100));
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (TextUtils.isEmpty(s)) {
                                Bitmap defaultImage = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.default_persion);

                                ((ImageView) view).setImageBitmap(
                                        getCircularBitmap(defaultImage, user_image, 100));
                            } else {
                                ((ImageView) view).setImageBitmap(
                                        getCircularBitmap(bitmap, user_image, 100));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                } catch (Exception e) {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.default_persion);

                    user_image.setImageBitmap(getCircularBitmap(icon, user_image, 100));
                    e.printStackTrace();
                }

                final String fname = currentuser.getString(Constants.PARSE_USER_FNAME);
                final String lname = currentuser.getString(Constants.PARSE_USER_LNAME);

                TextView text_UserName = (TextView) postlayout.findViewById(R.id.text_UserName);
                text_UserName.setTextColor(thm.getItemHeaderForeColor());
                text_UserName.setText(fname + " " + lname);

                TextView text_Photos = (TextView) postlayout.findViewById(R.id.text_Photos);

                final TextView text_photos_cnt = (TextView) postlayout.findViewById(R.id.text_photos_cnt);
                text_photos_cnt.setTextColor(thm.getHeaderBackColor());
                // The current user's undeleted photos in this event, counted from the network.
                ParseQuery<Photo> query = new ParseQuery<Photo>(Constants.PARSE_PHOTO);
                query.whereEqualTo(Constants.PARSE_PHOTO_COL_ISDEL, "0");
                query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                query.whereEqualTo(Constants.PARSE_PHOTO_EVTKEY, Eventkey.toLowerCase());
                query.whereEqualTo(Constants.PARSE_PHOTO_USER, currentuser);

                if (query != null) {
                    query.countInBackground(new CountCallback() {
                        public void done(int count, ParseException e) {
                            if (e == null)
                                text_photos_cnt.setText(String.valueOf(count));
                            else
                                text_photos_cnt
                                        .setText(String.valueOf(count));

                        }
                    });
                }

                TextView text_follower = (TextView) postlayout.findViewById(R.id.text_follower);

                final TextView text_follower_cnt = (TextView) postlayout.findViewById(R.id.text_follower_cnt);
                text_follower_cnt.setTextColor(thm.getHeaderBackColor());

                // Follow rows to the current user, and below from them, counted across all events.
                ParseQuery<Activities> FollowerCount = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
                FollowerCount.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, currentuser);
                FollowerCount.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                FollowerCount
                        .whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE,
                                Constants.PARSE_ACTIVITY_TYPE_FOLLOW);

                if (FollowerCount != null) {
                    FollowerCount.countInBackground(new CountCallback() {
                        public void done(int count, ParseException e) {
                            if (e == null)
                                text_follower_cnt.setText("" + count);
                            else
                                text_follower_cnt
                                        .setText(String.valueOf(count));

                        }
                    });
                }

                TextView text_following = (TextView) postlayout.findViewById(R.id.text_following);

                final TextView text_following_cnt = (TextView) postlayout.findViewById(R.id.text_following_cnt);
                text_following_cnt.setTextColor(thm.getHeaderBackColor());

                ParseQuery<Activities> FollowingCount = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
                FollowingCount.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, currentuser);
                FollowingCount
                        .whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
                FollowingCount.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                if (FollowingCount != null) {
                    FollowingCount.countInBackground(new CountCallback() {
                        public void done(int count, ParseException e) {
                            if (e == null)
                                text_following_cnt.setText("" + count);
                            else
                                text_following_cnt.setText(String.valueOf(count));

                        }
                    });
                }

                final LinearLayout ll_userlist = (LinearLayout) postlayout.findViewById(R.id.ll_userlist);
                final ListView user_list = (ListView) postlayout.findViewById(R.id.user_list);

                final Button but_uploads = (Button) postlayout.findViewById(R.id.but_uploads);
                final Button but_followers = (Button) postlayout.findViewById(R.id.but_followers);
                final Button but_following = (Button) postlayout.findViewById(R.id.but_following);

                final ImageButton select1 = (ImageButton) postlayout.findViewById(R.id.select1);
                final ImageButton select2 = (ImageButton) postlayout.findViewById(R.id.select2);
                final ImageButton select3 = (ImageButton) postlayout.findViewById(R.id.select3);
                select1.setVisibility(View.VISIBLE);
                select2.setVisibility(View.INVISIBLE);
                select3.setVisibility(View.INVISIBLE);

                but_uploads.setTextColor(getResources().getColor(R.color.ps_tab_active_text));
                but_followers.setTextColor(getResources().getColor(R.color.ps_tab_inactive_text));
                but_following.setTextColor(getResources().getColor(R.color.ps_tab_inactive_text));

                // The gallery tab shows photogrid; the Me tab shows me_posted_photo_list with a
                // new adapter over list.
                if (fromProfile) {
                    photogrid.setVisibility(View.VISIBLE);
                    ll_userlist.setVisibility(View.GONE);
                    me_posted_photo_list.setVisibility(View.GONE);
                } else {
                    ll_userlist.setVisibility(View.GONE);
                    me_posted_photo_list.setVisibility(View.VISIBLE);
                    photogrid.setVisibility(View.GONE);
                    adapter = null;
                    adapter = new ListViewAdapter(getActivity(), R.layout.ps_posted_photolist_item, list);
                    me_posted_photo_list.setAdapter(adapter);
                }

                // Uploads shows the current user's photos again, binding a new adapter over list.
                but_uploads.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        select1.setVisibility(View.VISIBLE);
                        select2.setVisibility(View.INVISIBLE);
                        select3.setVisibility(View.INVISIBLE);

                        but_uploads.setTextColor(getResources()
                                .getColor(R.color.ps_tab_active_text));
                        but_followers.setTextColor(getResources().getColor(R.color.ps_tab_inactive_text));
                        but_following.setTextColor(getResources().getColor(R.color.ps_tab_inactive_text));

                        me_posted_photo_list.setVisibility(View.VISIBLE);
                        adapter = null;
                        adapter = new ListViewAdapter(getActivity(), R.layout.ps_posted_photolist_item, list);
                        me_posted_photo_list.setAdapter(adapter);
                        ll_userlist.setVisibility(View.GONE);
                    }
                });

                // Followers cancels the following load, resets paging, empties UsersList, binds a
                // new adapter and starts the "Follower" load; the scroll listener then pages it.
                but_followers.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (FollowingTask != null) {
                            FollowingTask.cancel(true);
                            FollowingTask = null;
                        }
                        select1.setVisibility(View.INVISIBLE);
                        select2.setVisibility(View.VISIBLE);
                        select3.setVisibility(View.INVISIBLE);

                        but_followers.setTextColor(getResources()
                                .getColor(R.color.ps_tab_active_text));
                        but_uploads.setTextColor(getResources().getColor(R.color.ps_tab_inactive_text));
                        but_following.setTextColor(getResources().getColor(R.color.ps_tab_inactive_text));

                        photogrid.setVisibility(View.GONE);
                        me_posted_photo_list.setVisibility(View.GONE);
                        ll_userlist.setVisibility(View.VISIBLE);
                        SkipFollowerFollowingTask = 0;
                        // 5, as the first load skips nothing and the second must start after those
                        // 5 rows.
                        followerFollowingQuerySkip = 5;
                        if (userAdapter != null) {
                            UsersList.clear();
                            userAdapter.notifyDataSetChanged();
                        }
                        userAdapter = new UserListViewAdapter(getActivity(),
                                R.layout.ps_user_list_items, UsersList);
                        user_list.setAdapter(userAdapter);

                        if (FollowerTask != null) {
                            FollowerTask.cancel(true);
                            FollowerTask = null;
                        }
                        if (FollowerTask == null) {
                            FollowerTask = new FollowingFollowerUserAsyncTask(
                                    ParseUser.getCurrentUser());
                            FollowerTask.execute("Follower");
                        }
                        user_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem, int visibleItemCount,
                                                 int totalItemCount) {
                                try {
                                    int lastInScreen = firstVisibleItem
                                            + visibleItemCount;

                                    // is the bottom item visible & not
                                    // loading more already ? Load more !
                                    if ((lastInScreen == totalItemCount)
                                            && SkipFollowerFollowingTask == 0 && FollowerTask != null && FollowerTask.getStatus() != AsyncTask.Status.RUNNING) {
                                        if (!NetworkCheck.checkNetworkConnection(getActivity())) {
                                            showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
                                        } else {
                                            FollowerTask = new FollowingFollowerUserAsyncTask(
                                                    ParseUser.getCurrentUser());
                                            FollowerTask.execute("Follower");
                                        }
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        });
                    }
                });

                // Following works the same way with "Following", but starts from a new UsersList
                // instance.
                but_following.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (FollowerTask != null) {
                            FollowerTask.cancel(true);
                            FollowerTask = null;
                        }
                        select1.setVisibility(View.INVISIBLE);
                        select2.setVisibility(View.INVISIBLE);
                        select3.setVisibility(View.VISIBLE);

                        but_followers.setTextColor(getResources()
                                .getColor(R.color.ps_tab_inactive_text));

                        but_uploads.setTextColor(getResources()
                                .getColor(R.color.ps_tab_inactive_text));
                        but_following.setTextColor(getResources()
                                .getColor(R.color.ps_tab_active_text));
                        photogrid.setVisibility(View.GONE);
                        me_posted_photo_list.setVisibility(View.GONE);
                        ll_userlist.setVisibility(View.VISIBLE);
                        UsersList = new ArrayList<ImageParse>();
                        SkipFollowerFollowingTask = 0;
                        followerFollowingQuerySkip = 5;

                        if (userAdapter != null) {
                            UsersList.clear();
                            userAdapter.notifyDataSetChanged();
                        }
                        userAdapter = new UserListViewAdapter(getActivity(),
                                R.layout.ps_user_list_items, UsersList);
                        user_list.setAdapter(userAdapter);
                        if (FollowingTask != null) {
                            FollowingTask.cancel(true);
                            FollowingTask = null;
                        }
                        if (FollowingTask == null) {
                            FollowingTask = new FollowingFollowerUserAsyncTask(
                                    ParseUser.getCurrentUser());
                            FollowingTask.execute("Following");
                        }
                        user_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view,
                                                             int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem, int visibleItemCount,
                                                 int totalItemCount) {
                                try {
                                    int lastInScreen = firstVisibleItem
                                            + visibleItemCount;

                                    // is the bottom item visible & not
                                    // loading more already ? Load more !
                                    if ((lastInScreen == totalItemCount)
                                            && SkipFollowerFollowingTask == 0 && FollowingTask != null && FollowingTask.getStatus() != AsyncTask.Status.RUNNING) {
                                        if (!NetworkCheck.checkNetworkConnection(getActivity())) {
                                            showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
                                        } else {
                                            FollowingTask = new FollowingFollowerUserAsyncTask(
                                                    ParseUser.getCurrentUser());
                                            FollowingTask.execute("Following");
                                        }
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        });
                    }
                });
                // A tap opens that user's profile after counting the current user's follow rows to
                // them.
                user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        ImageParse ip = UsersList.get(position);

                        ParseQuery<Activities> FollowChkquery = new ParseQuery<Activities>(
                                Constants.PARSE_ACTIVITY);
                        FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE,
                                Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
                        FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser
                                .getCurrentUser());
                        FollowChkquery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                        FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, ip.getParseUser());

                        FollowChkquery.findInBackground(new FindCallback<Activities>() {
                            @Override
                            public void done(List<Activities> Count, ParseException e) {
                                if (e == null) {
                                    displayUserWithUploadedPhotos(ip, Count.size(), FollowChkquery);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {

            }
            // After a refresh, doInBackground made a new list that the old adapters do not hold,
            // so both lists get new adapters; otherwise the adapters already hold list and are
            // only notified.
            if (refresh == 1) {
                adapter = new ListViewAdapter(getActivity(), R.layout.ps_posted_photolist_item, list);
                photogrid.setAdapter(adapter);

                adapter1 = new ListViewAdapter(getActivity(), R.layout.ps_posted_photolist_item, list);
                photogridPostPhoto.setAdapter(adapter1);
                refresh = 0;
            } else {
                adapter.notifyDataSetChanged();
                adapter1.notifyDataSetChanged();
            }

            // Ends the pull animation on both gallery lists, whichever one was pulled.
            if (refresh1 == 1) {
                photogrid.completeRefreshing();
                photogridPostPhoto.completeRefreshing();
                refresh1 = 0;
            }
        }
		}

	/**
	 * Shows each comment with its author's avatar, name and relative time.
	 */
	public class CommentListAdapter extends ArrayAdapter<CommentList>{

		ArrayList<CommentList> comments=null;
		Context context=null;
		ImageLoader load = null; 


		public CommentListAdapter(Context context, int textViewResourceId,ArrayList<CommentList> posts) {
			super(context, textViewResourceId,posts);
			this.context=context;
			load = new ImageLoader(context,metrics);
			this.comments=posts;
		}


		public class ViewHolder {
			ImageView user_image;
			TextView user;
			TextView comment;
			TextView cmt_created;
		}

		public View getView(int position, View v, ViewGroup parent) {

			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				LayoutInflater vi =PhotoSharingActivity.this.getActivity().getLayoutInflater();
				v = vi.inflate(R.layout.ps_comment_items, null);

				holder.user_image = (ImageView) v.findViewById(R.id.user_image);
				holder.user=(TextView)v.findViewById(R.id.user);
				holder.user.setTextColor(thm.getItemHeaderForeColor())	;
				holder.comment=(TextView)v.findViewById(R.id.comment);
				holder.cmt_created=(TextView)v.findViewById(R.id.cmt_created);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			try
			{
				// Avatar loaded at 40.
				load.DisplayImage(comments.get(position).getUserThumbnailUrl(),holder.user_image, 40, 1);
			}
			catch(Exception ex)
			{

			}

			// The author line is set only when the name passes NetworkCheck.nullCheck.
			if(NetworkCheck.nullCheck(comments.get(position).getUser()))
			{
				holder.user.setText(comments.get(position).getUser().trim() +": ");
			}
			// a comment saved without text (getContent null) shows none
			holder.comment.setText(comments.get(position).getComment() == null ? "" : comments.get(position).getComment().trim());
			holder.cmt_created.setText(comments.get(position).getCreatedAT().trim());

			return v;
		}
	}

	/**
	 * One comment row as shown: author display name, text, relative time and avatar URL, plus the
	 * Activities row (CommentObject) and the photo it belongs to. abuseReports treats a null
	 * CommentObject as a report on the photo.
	 */
	class CommentList
	{
		String user = null;	
		String comment = null ;
		String createdAT = null ;
		byte[] userprofileThumbData = null ;
		String userThumbnailUrl = null ;
		ParseObject CommentObject = null;
		ParseObject PhotoObj = null ;

		public ParseObject getPhotoObj() {
			return PhotoObj;
		}
		public void setPhotoObj(ParseObject photoObj) {
			PhotoObj = photoObj;
		}

		public ParseObject getCommentObject() {
			return CommentObject;
		}
		public void setCommentObject(ParseObject commentObject) {
			CommentObject = commentObject;
		}
		public String getUserThumbnailUrl() {
			return userThumbnailUrl;
		}
		public void setUserThumbnailUrl(String userThumbnailUrl) {
			this.userThumbnailUrl = userThumbnailUrl;
		}
		public byte[] getUserprofileThumbData() {
			return userprofileThumbData;
		}
		public void setUserprofileThumbData(byte[] userprofileThumbData) {
			this.userprofileThumbData = userprofileThumbData;
		}
		public String getCreatedAT() {
			return createdAT;
		}
		public void setCreatedAT(String createdAT) {
			this.createdAT = createdAT;
		}
		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}				
	}


	/**
	 * Loads all comments on one photo into comments. The progress bar stays visible until they are
	 * shown.
	 */
	class DisplayCommentAsyncTask extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Photo whose comments are loaded.
		 */
		ParseObject PhotoObject = null ;
		// the comments loaded, added to comments on the UI thread, where the comment list reads it
		ArrayList<CommentList> loaded = new ArrayList<CommentList>();

		public DisplayCommentAsyncTask(ParseObject po)
		{
			PhotoObject = po ;
		}

		@SuppressWarnings("deprecation")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onPostExecute(Void result) {
			// A cancelled task never reaches this point, since AsyncTask calls onCancelled
			// instead, so a cancelled load adds nothing to comments.
			super.onPostExecute(result);

			comments.addAll(loaded);
			commentAdapter.notifyDataSetChanged();
			load_loading_progressbar.setVisibility(View.GONE);

			try
			{
				ListView commentList=(ListView) photoSharingActivityView.findViewById(R.id.commentList);

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					// Position comments.size() is the last comment, because the header is position
					// 0: with three comments the list scrolls to position 3.
					commentList.smoothScrollToPositionFromTop(comments.size(), 0);
				}

				else
				{
					commentList.smoothScrollToPosition(comments.size());
				}								
			}
			catch(Exception e)
			{

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
			load_loading_progressbar.setVisibility(View.VISIBLE);
		}

		/**
		 * Loads all undeleted comment rows on the photo, oldest first, with their authors, in one
		 * query. Rows without an author are skipped, and a failed query leaves the page empty.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			try {

				ParseQuery<Activities> query = ParseQuery.getQuery(Constants.PARSE_ACTIVITY);
				query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, PhotoObject);
				query.orderByAscending(Constants.PARSE_ACTIVITY_COL_CREATEDATE);				
				query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_ISDEL, "0");
				query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_COMMENT);
				query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
				query.include(Constants.PARSE_ACTIVITY_FMUSER);
				List<Activities> activities = query.find();

				for (Activities ActivityInfo : activities) {

					ParseUser pu = ActivityInfo.getFromUser();
					if(pu != null)
					{
						CommentList p = new CommentList();
						
						String cmt = ActivityInfo.getContent();
						Date OldDate = ActivityInfo.getCreatedAt();
						Date CurrDate = new Date(System.currentTimeMillis());
						
						try {
							p.setCreatedAT(getTimeDiff(CurrDate,OldDate));
						} catch (java.text.ParseException e) {
							
						}
						p.setPhotoObj(ActivityInfo.getParseObject(Constants.PARSE_ACTIVITY_COL_PHOTO));
						p.setComment(cmt);
						// The author is shown by display name.
						String dispName = pu.getString(Constants.PARSE_USER_DISPNAME) ;
						p.setUser(dispName);
						
						try{
							p.setUserThumbnailUrl(pu.getParseFile(Constants.PARSE_USER_PROFTHUMB).getUrl());
						}catch(Exception e){}
						
						loaded.add(p);
						p.setCommentObject(ActivityInfo);
					}

				}

			} catch (ParseException e) {

			}

			return null;
		}

	}




	/**
	 * avatarLoader serves user avatars and thumbnailLoader serves action thumbnails, each displayed at size 50.
	 */
	public class FeedslistAdapter extends ArrayAdapter<ImageParse>{

		Context context = null;
		ArrayList<ImageParse> feedlist = null;
		ImageLoader avatarLoader= null; 
		ImageLoader thumbnailLoader= null;

		public FeedslistAdapter(Context context, int textViewResourceId,ArrayList<ImageParse > feedlist) {
			super(context, textViewResourceId, feedlist);
			
			this.feedlist = feedlist;
			avatarLoader = new ImageLoader(context,metrics);
			thumbnailLoader = new ImageLoader(context,metrics);
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			// Recycled rows are reused, but their views are looked up again on each call.
			if (v == null) {

				LayoutInflater vi = PhotoSharingActivity.this.getActivity().getLayoutInflater();
				v = vi.inflate(R.layout.ps_feeds_layouts_items, null);
			}
			
			ImageView user_image = (ImageView) v.findViewById(R.id.user_image);
			ImageView action_image = (ImageView) v.findViewById(R.id.action_image);
			TextView user = (TextView) v.findViewById(R.id.user);			
			TextView  created_info = (TextView) v.findViewById(R.id.created_info);
			TextView info_text = (TextView) v.findViewById(R.id.info_text);

			user.setTextColor(thm.getItemHeaderForeColor());
			
			user.setText(feedlist.get(position).getUserInfo());
			
			// The follow, like and upload types each get their own line of text.
			if(feedlist.get(position).getPhotoTypeInfo().equals(Constants.PARSE_ACTIVITY_TYPE_FOLLOW))
			{
				info_text.setText("started following");
			}
			else if(feedlist.get(position).getPhotoTypeInfo().equals(Constants.PARSE_ACTIVITY_TYPE_LIKE))
			{
				info_text.setText("liked a photo");
			}
			else if(feedlist.get(position).getPhotoTypeInfo().equals(Constants.PARSE_ACTIVITY_TYPE_UPLOAD))
			{
				info_text.setText("uploaded a photo");
			}
			
			created_info.setText(feedlist.get(position).getImageInfo());	
			
			try
			{
				avatarLoader.DisplayImage(feedlist.get(position).getUserthumbnailUrl(), user_image, 50, 1);							
			}
			catch(Exception ec){}			
			
			TextView followuser = (TextView) v.findViewById(R.id.followuser);
			
			try {
			// Follow entries show the followed user's first name in place of a photo thumbnail.
			if(feedlist.get(position).getPhotoTypeInfo().equals(Constants.PARSE_ACTIVITY_TYPE_FOLLOW))
			{
				followuser.setVisibility(View.VISIBLE);
				followuser.setText(feedlist.get(position).getFollowUser());
				action_image.setVisibility(View.GONE);				
			}
			else
			{
				followuser.setVisibility(View.GONE);
				action_image.setVisibility(View.VISIBLE);
				thumbnailLoader.DisplayImage(feedlist.get(position).getThumbnailImageUrl(), action_image, 50, 2);
			}
			}catch(Exception ex)
			{}
	
			return v;
		}
	}

	public class showFeedstask extends AsyncTask<Void, Void, Void>
	{
		// the entries of the page loaded, added to FeedsList on the UI thread, where the feed list
		// reads it; null when the page failed to load
		ArrayList<ImageParse> page = null;

		/**
		 * Fetches five Activities of this event, newest first, with both users included, leaving
		 * out comments and rows that have a profile key, and builds a feed entry for each.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// A pull-to-refresh starts a fresh list. The adapter still holds the old list
				// until onPostExecute binds a new one, so the new rows stay hidden until then.
				if(refresh == 1){
					FeedsList = new ArrayList<ImageParse>();
					}
				
				ParseQuery<Activities> feedsQuery =  ParseQuery.getQuery(Constants.PARSE_ACTIVITY);
				
				// later loads page past the entries already shown
				if(FeedQuerySkip == 1)
				{
					// Querylimit is the skip; it grows by 5 once this page has loaded, so each
					// later page starts 5 rows past the one before, matching setLimit(5) below.
					feedsQuery.setSkip(Querylimit);
				}
				feedsQuery.include(Constants.PARSE_ACTIVITY_FMUSER);			
				feedsQuery.include(Constants.PARSE_ACTIVITY_TOUSER);
				
				feedsQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
				feedsQuery.whereEqualTo(Constants.PARSE_ACTIVITY_EVTKEY, Eventkey);
				feedsQuery.whereDoesNotExist(Constants.PARSE_PROFILE_KEY);
				feedsQuery.whereNotEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_COMMENT);
				feedsQuery.orderByDescending(Constants.PARSE_ACTIVITY_COL_CREATEDATE);
				feedsQuery.setLimit(5);
				List<Activities> feedlist = feedsQuery.find();
				// The page list is made only after find has succeeded.
				page = new ArrayList<ImageParse>();

				// An empty page stops paging.
				if(feedlist.size() == 0)
				{
					feedTaskLoad = 1 ;
				}

				for (Activities al : feedlist) {

					try {
						ParseUser pu = al.getFromUser();

						if(pu != null)
						{

							ImageParse imp = new ImageParse();
							String fname = pu.getString(Constants.PARSE_USER_FNAME);
							String lname = pu.getString(Constants.PARSE_USER_LNAME);
							// The entry names the user by first name, or by last name when the
							// first name fails nullCheck.
							if(NetworkCheck.nullCheck(fname)  )
								imp.setUserInfo(fname);								
							else
								imp.setUserInfo(lname);						

							try {

								imp.setUserthumbnailUrl(pu.getParseFile(Constants.PARSE_USER_PROFTHUMB).getUrl());
							} catch (Exception e) {
							}

							try {

								imp.setThumbnailImageUrl(al.getPostedPhoto().getParseFile(Constants.PARSE_PHOTO_THUMB).getUrl());
							} catch (Exception e) {
							}

							try {

								imp.setImageUrl(al.getPostedPhoto().getParseFile(Constants.PARSE_PHOTO_IMAGE).getUrl());
							} catch (Exception e) {
							}

							String type = al.getType();

							// For a follow, followUser is the followed user's first name.
							if(type.equals(Constants.PARSE_ACTIVITY_TYPE_FOLLOW))
							{
								imp.setParseUser(pu);								
								imp.setFollowUser(al.getToUser().getString(Constants.PARSE_USER_FNAME));

							}
							else
							{
								imp.setParseUser(pu);
								imp.setFollowUser("");
							}
							imp.setPhotoTypeInfo(type);
							imp.setComment("");							
							imp.setPhoto(al.getPostedPhoto());

							Date OldDate = al.getCreatedAt();
							Date CurrDate = new Date(System.currentTimeMillis());
							try {
								imp.setImageInfo(getTimeDiff(CurrDate,OldDate));
							} catch (java.text.ParseException e) {

							}

							// Entries with a photo are kept only when the photo is not flagged
							// deleted ("1"); entries without a photo are kept only for follows.
							if(al.getPostedPhoto() != null )
							{
								if(!al.getPostedPhoto().getString(Constants.PARSE_PHOTO_COL_ISDEL).equals("1"))
								{
									page.add(imp);
								}
								else {
									continue ;
								}
							}
							else
							{	
								if(type.equals(Constants.PARSE_ACTIVITY_TYPE_FOLLOW))
								{
									page.add(imp);
								}						
							}
						}
					}
					catch(Exception ec)
					{

					}
				}


			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			load_loading_progressbar.setVisibility(View.GONE);
			// A page that failed to load moves no paging on, so the next load asks for it again.
			if(page != null)
			{
				FeedsList.addAll(page);
				if(FeedQuerySkip == 1)
					Querylimit = Querylimit + 5 ;
				FeedQuerySkip=1;
			}
			// Appended pages only need a notify. When refresh is set, the new list is bound, the
			// pull animation ends and refresh returns to 0, so later pages are only notified.
			feedAdapter.notifyDataSetChanged();			
			if(refresh == 1)
			{
				feedAdapter = new FeedslistAdapter(getActivity(),R.layout.ps_feeds_layouts_items, FeedsList);
				feed_list.setAdapter(feedAdapter);
				feed_list.completeRefreshing();
				refresh = 0 ;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// During a refresh the pull header already shows progress.
			if(refresh == 0)
			{
				load_loading_progressbar.setVisibility(View.VISIBLE);
			}
		}

	}
}
