package com.valdatix.photoshare;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import utils.NetworkCheck;
import utils.Theme;

/**
 * Photo sharing screen. Switching between its tabs sets up each tab's
 * view, adapter, lists and listeners.
 */
public class PhotoSharingActivity extends BaseFragment {

	ListViewAdapter adapter;
	ListViewAdapter adapter1;
	View photoSharingActivityView;
	
	LinearLayout llMeTabProfile;
	RelativeLayout llPostImageLayout, rlCommentPost;
	EditText txtCommentBox;
	LinearLayout llGalleryLayout,llPostPhotoLayout;
	LinearLayout arrr;
	String headerLabel;
	ImageView uploaded_image_view = null;
	/**
	 * Querylimit is reassigned on each tab change and on feed refresh, so its starting value is
	 * replaced before any load here.
	 */
	int Querylimit = 2;
	int TabsLoadCheck = 0;
	ProgressBar load_loading_progressbar = null;
	UserListViewAdapter userAdapter = null;
	int Usertab = 0;
	int id = 0;
	/**
	 * UsersList backs userAdapter. It is shared across selections of the people tab and emptied
	 * when the search text is cleared.
	 */
	ArrayList<ImageParse> UsersList = new ArrayList<ImageParse>();
	Set<String> SetOf_Date = new LinkedHashSet<String>();
	/**
	 * FeedsList backs feedAdapter and is emptied each time the feed tab is selected.
	 */
	ArrayList<ImageParse> FeedsList = new ArrayList<ImageParse>();
	ArrayList<Object> list = new ArrayList<Object>();
	TabHost tabHost = null;

	View postlayout = null;
	FrameLayout tabcontent = null;
	ApplicationResource AppRes = null;
	boolean fromProfile = true;
	FeedslistAdapter feedAdapter = null;
	RefreshableListView photogrid = null;
	RefreshableListView photogridPostPhoto = null;
	int ImageTaskLoad = 0;
	int UserTaskLoad = 0;
	int feedTaskLoad = 0;
	int sid = 0;
	int currentTab = 0;
	int refresh = 0;
	RefreshableListView feed_list = null;
	/**
	 * st is replaced with a one-entry stack on every tab change and on feed refresh.
	 */
	Stack<ScreenStack> st = new Stack<ScreenStack>();
	int FeedQuerySkip = 0;
	LoadPhotosGalleryTask ImageTask = null;
	showFeedstask FeedTask = null;
	LoadUsersListTask UserTask = null;

	Theme thm = null;
	boolean userProfile = false;

	/************************************************************************************/
	// Called when the selected tab changes; sets up the chosen tab
	/************************************************************************************/
	public void doOnTabChanges() {

		// The people search bar is hidden for every tab first, and only the people tab (3) shows
		// it again.
		LinearLayout SearchEditTextLinearlayoutPeople = (LinearLayout) photoSharingActivityView.findViewById(R.id.SearchEditTextLinearlayoutPeople);
		SearchEditTextLinearlayoutPeople.setVisibility(View.GONE);
		// sid is reset to 0 on every tab change, before clearFields().
		sid = 0;
		clearFields();
		int selectedTab = tabHost.getCurrentTab();

		/************************************************************************************/
		//  Hide the selector of every tab
		//  and show it on the selected tab
		/************************************************************************************/
		if (selectedTab != 5) {
			int i = 0;
			try {
				while (i < tabHost.getTabWidget().getChildCount()) {
					// If restyling any child throws, this catch returns from the whole method, so
					// the selected tab is not set up at all. The outer catch only logs, and the
					// switch still runs.
					try {
						// Only LinearLayout children are restyled, but i still advances for the
						// others so the loop ends.
						if (tabHost.getTabWidget().getChildAt(i) instanceof LinearLayout) {
							((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.selector)).setVisibility(View.INVISIBLE);
							// View.setBackground exists from API 16; older devices need
							// setBackgroundDrawable.
							if (Build.VERSION.SDK_INT > 15) {
								tabHost.getTabWidget().getChildTabViewAt(i).setBackground(null);
								tabHost.getTabWidget().getChildTabViewAt(i).setBackground(thm.getGradientColorWith50Transferency());
							} else {
								tabHost.getTabWidget().getChildTabViewAt(i).setBackgroundDrawable(thm.getGradientColorWith50Transferency());
							}
						}
						i++;
					} catch (Exception e) {
						e.printStackTrace();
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
			fromProfile = true;
			userProfile = false;
			llGalleryLayout.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			// Each tab gets a fresh stack holding one root entry, index 0 and tag "t".
			st = new Stack<ScreenStack>();
			ScreenStack sk = new ScreenStack();
			sk.setIndex(0);
			sk.setTag("t");
			st.push(sk);
			currentTab = 0;
			llMeTabProfile.setVisibility(View.GONE);
			llPostPhotoLayout.setVisibility(View.GONE);

			load_loading_progressbar.setVisibility(View.VISIBLE);
			// This is a new insertion-ordered set, so dates gathered by an earlier load do not
			// carry over.
			SetOf_Date = new LinkedHashSet<String>();
			tabcontent.setVisibility(View.VISIBLE);
			LinearLayout parent = (LinearLayout) postlayout.findViewById(R.id.parent);
			parent.removeAllViews();
			parent.setVisibility(View.GONE);
			rlCommentPost.setVisibility(View.GONE);
			photogrid.setVisibility(View.VISIBLE);
			arrr.setVisibility(View.GONE);
			ImageTaskLoad = 0;
			refresh = 1;
			// Querylimit is reset for each tab: 2 for gallery and profile, 5 for feed.
			Querylimit = 2;
			TabsLoadCheck = 0;
			// When offline, the progress bar set visible above stays visible and no load is
			// started.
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
			st = new Stack<ScreenStack>();
			ScreenStack sk1 = new ScreenStack();
			sk1.setIndex(0);

			sk1.setTag("t");
			st.push(sk1);
			currentTab = 1;
			load_loading_progressbar.setVisibility(View.VISIBLE);
			tabcontent.setVisibility(View.VISIBLE);
			LinearLayout parentLayout = (LinearLayout) postlayout.findViewById(R.id.parent);
			parentLayout.removeAllViews();
			parentLayout.setVisibility(View.GONE);
			feedTaskLoad = 0;
			// The list is cleared in place because the new feedAdapter below is built on this same
			// list object.
			FeedsList.clear();
			Querylimit = 5;
			FeedQuerySkip = 0;
			
			feedAdapter = new FeedslistAdapter(getActivity(), R.layout.ps_feeds_layouts_items, FeedsList);
			feed_list = (RefreshableListView) photoSharingActivityView.findViewById(R.id.feed_list);

			feed_list.setVisibility(View.VISIBLE);
			feed_list.setAdapter(feedAdapter);

			// When offline, the break comes before the refresh, click and scroll listeners are
			// attached for this selection.
			if (!NetworkCheck.checkNetworkConnection(getActivity())) {
				showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
				break;
			}
			FeedTask = new showFeedstask();
			FeedTask.execute();
			/************************************************************************************/
			//user pulls the list to refresh it with the latest data
			/************************************************************************************/
			feed_list.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
				@Override
				public void onRefresh(RefreshableListView listView) {
					refresh = 1;
					st = new Stack<ScreenStack>();
					ScreenStack sk = new ScreenStack();
					sk.setIndex(0);
					sk.setTag("t");
					st.push(sk);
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
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
					
					// Follow-type feed items open that user's profile with a follow count. All
					// other items open the photo.
					if(FeedsList.get(index).getPhotoTypeInfo().equals(Constants.PARSE_ACTIVITY_TYPE_FOLLOW)){
						ParseQuery<Activities> FollowChkquery = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
						FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
						// NETWORK_ONLY skips the Parse local cache, so the follow state comes from
						// the server.
						FollowChkquery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
						FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());
						FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, FeedsList.get(index).getParseUser());
						try {
							List<Activities> Count = FollowChkquery.find();
							
							// Count.size() is the number of follow records from the current user
							// to this user, so 0 means no follow record. The query itself is
							// passed along too.
							displayUserWithUploadedPhotos(FeedsList.get(index), Count.size(), FollowChkquery);
						} catch (ParseException e) {
							
						}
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
					// For example, with firstVisibleItem 10, visibleItemCount 5 and totalItemCount
					// 15, lastInScreen is 15 and the end of the list is reached.
					int lastInScreen = firstVisibleItem + visibleItemCount;
					try {
						if (feedTaskLoad == 0 && (lastInScreen == totalItemCount)) {
							
							// The next page loads only when feedTaskLoad is 0 and the previous
							// FeedTask exists and is not RUNNING. Any exception here is swallowed.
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
			// The post photo tab makes no network check and starts no task. It only resets the
			// post form and rebuilds adapter1.
			llGalleryLayout.setVisibility(View.GONE);
			currentTab = 2;
			fromProfile = true;
			mainFragmentActivity.setHeaderLabel(headerLabel);
			// The image and comment box are cleared so a new post starts empty.
			uploaded_image_view.setImageBitmap(null);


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
				// adapter1 is recreated over list each time this tab is chosen.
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

			Search.setText("");
			ImageButton clearButtion = (ImageButton) postlayout.findViewById(R.id.clearButtion);
			
			clearButtion.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					clearSearchBox();
				}
			});
			st = new Stack<ScreenStack>();
			ScreenStack sk2 = new ScreenStack();
			sk2.setIndex(0);

			sk2.setTag("t");
			st.push(sk2);
			SearchEditTextLinearlayoutPeople.setVisibility(View.VISIBLE);
			load_loading_progressbar.setVisibility(View.GONE);
			currentTab = 3;
			// Usertab is set only here; no other tab resets it in this method.
			Usertab = 1;
			tabcontent.setVisibility(View.VISIBLE);
			LinearLayout parentLayout44 = (LinearLayout) postlayout.findViewById(R.id.parent);
			parentLayout44.removeAllViews();
			parentLayout44.setVisibility(View.GONE);
			ListView non_anon_user_list = (ListView) photoSharingActivityView.findViewById(R.id.non_anon_user_list);

			// userAdapter is built on UsersList itself, so clearing that list and notifying
			// updates this view.
			userAdapter = new UserListViewAdapter(getActivity(), R.layout.ps_user_list_items, UsersList);
			non_anon_user_list.setAdapter(userAdapter);
			// When offline, the break comes before the click, scroll and text listeners are
			// attached for this selection.
			if (!NetworkCheck.checkNetworkConnection(getActivity())) {
				showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
				break;
			}
			non_anon_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
					ImageParse ip = UsersList.get(index);
					// This is the same follow lookup as on the feed tab. On ParseException the
					// click has no effect.
					ParseQuery<Activities> FollowChkquery = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
					FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
					FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());
					FollowChkquery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
					FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, ip.getParseUser());
					try {
						List<Activities> Count = FollowChkquery.find();
						displayUserWithUploadedPhotos(ip, Count.size(), FollowChkquery);
						
					} catch (ParseException e) {
					}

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
						// More users are requested only at the end of the list, with UserTaskLoad
						// at 0, an earlier UserTask present and a logged-in user.
						if ((lastInScreen == totalItemCount) && UserTaskLoad == 0 && UserTask != null && ParseUser.getCurrentUser() != null) {

							
							if (UserTask.getStatus() != AsyncTask.Status.RUNNING) {
								
								if (!NetworkCheck.checkNetworkConnection(getActivity())) {
									showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
								} else {
									// Paging starts only once UsersList already holds users. It
									// passes the current search text.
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

						// Emptying the search text clears the users shown and resets UserTaskLoad
						// so paging can run again.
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
			// fromProfile is false only on the profile tab; the gallery and post tabs set it to
			// true.
			fromProfile = false;
			st = new Stack<ScreenStack>();
			ScreenStack sk3 = new ScreenStack();
			sk3.setIndex(0);

			sk3.setTag("t");
			st.push(sk3);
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
			// arrr is shown only on the profile tab and hidden on the gallery and post tabs.
			arrr.setVisibility(View.VISIBLE);
			// These are the same resets as the gallery tab, so both tabs run LoadPhotosGalleryTask
			// from a clean state.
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
			
		// Tab 5 only records currentTab and leaves every view as it was.
		case 5:
			currentTab = 5;
			break;
		}
	}

}
