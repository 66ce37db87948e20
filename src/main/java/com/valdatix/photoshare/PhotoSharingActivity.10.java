package com.valdatix.photoshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationResource;
import com.valdatix.eventpediabeta.BaseFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.util.ArrayList;
import java.util.List;
import utils.NetworkCheck;
import utils.Theme;

public class PhotoSharingActivity extends BaseFragment {

    String Eventkey = null;
    ProgressBar load_loading_progressbar = null;
    UserListViewAdapter userAdapter = null;

    /**
     * refresh and refresh1 are used as flags. A value of 1 means the next onPostExecute rebuilds
     * the adapters or ends pull-to-refresh, and each is reset to 0 after use.
     */
    int id = 0;
    ArrayList<ImageParse> UsersList = new ArrayList<>();
    ArrayList<Object> list = new ArrayList<>();
    View postlayout = null;

    GridView me_posted_photo_list ;
    ListViewAdapter adapter = null;
    ListViewAdapter adapter1 = null;
    ApplicationResource AppRes = null;
    boolean fromProfile = true;
    RefreshableListView photogrid = null;
    RefreshableListView photogridPostPhoto = null;
    int refresh = 0;
    int refresh1 = 0;
    int SkipFollowerFollowingTask = 0;
    int followerFollowingQuerySkip = 0;
    FollowingFollowerUserAsyncTask FollowingTask = null;
    FollowingFollowerUserAsyncTask FollowingFollower = null;
    Theme thm = null;

    /**
     * doInBackground does no work, so all view setup runs in onPostExecute on the UI thread, where
     * views and adapters may be touched.
     */
    private class LoadPhotosGalleryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... unused) {
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(final Void unused) {

            // The spinner is hidden before the try block so it disappears even if any later setup
            // step throws into the outer catch.
            load_loading_progressbar.setVisibility(View.GONE);
            try {

                TextView sepc = (TextView) postlayout.findViewById(R.id.sepc);
                sepc.setBackgroundColor(thm.getHeaderBackColor());

                final ImageView user_image = (ImageView) postlayout.findViewById(R.id.user_image);
                final ParseUser currentuser = ParseUser.getCurrentUser();
                // If the user has no thumbnail file, getUrl throws. The catch below then shows the
                // default avatar instead of leaving the view empty.
                try {

                    imageLoader.displayImage(currentuser.getParseFile(Constants.PARSE_USER_PROFTHUMB).getUrl(), user_image, new ImageLoadingListener() {
                        // A circular default avatar is shown while loading and on failure, so the
                        // view never shows a stale or square image.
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
                            // An empty image URI is treated like a failure and gets the default
                            // avatar.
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
                ParseQuery<Photo> query = new ParseQuery<Photo>(Constants.PARSE_PHOTO);
                // Only photos whose delete flag is the string "0" are counted. The flag is
                // compared as text, not as a number.
                query.whereEqualTo(Constants.PARSE_PHOTO_COL_ISDEL, "0");
                // NETWORK_ONLY keeps the counters from showing cached values after the user posts
                // or follows.
                query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                // The event key is compared in lower case. A null Eventkey throws here into the
                // outer catch, which skips all remaining header, tab and list setup.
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

                // Followers are follow activities whose target user is the current user.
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

                // Following is the reverse: follow activities created by the current user.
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
                // The initial state matches the Uploads tab: only its marker is visible and only
                // its text uses the active colour.
                select1.setVisibility(View.VISIBLE);
                select2.setVisibility(View.INVISIBLE);
                select3.setVisibility(View.INVISIBLE);

                but_uploads.setTextColor(getResources().getColor(R.color.ps_tab_active_text));
                but_followers.setTextColor(getResources().getColor(R.color.ps_tab_inactive_text));
                but_following.setTextColor(getResources().getColor(R.color.ps_tab_inactive_text));

                // Coming from the profile shows the refreshable grid. Otherwise the user's own
                // posted photos are shown with a new adapter over the shared list.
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
                        // Each click on Uploads builds a new adapter over the same list, so the
                        // posted photos always reflect the current contents of list.
                        adapter = null;
                        adapter = new ListViewAdapter(getActivity(), R.layout.ps_posted_photolist_item, list);
                        me_posted_photo_list.setAdapter(adapter);
                        ll_userlist.setVisibility(View.GONE);
                    }
                });

                but_followers.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Stops the other tab's task before this tab starts its own, so only one
                        // user-list task is alive at a time. cancel(true) may interrupt its
                        // background thread.
                        if (FollowingFollower != null) {
                            FollowingFollower.cancel(true);
                            FollowingFollower = null;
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
                        // Paging counters are reset on every switch to this tab, before the first
                        // task is started.
                        SkipFollowerFollowingTask = 0;
                        followerFollowingQuerySkip = 5;
                        // The old list is emptied and the old adapter notified before the new
                        // adapter is attached. This keeps the previous tab's rows from showing
                        // during the switch.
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
                        // Always true at this point, because any previous task was just cancelled
                        // and cleared. Each click therefore starts a fresh first page.
                        if (FollowingTask == null) {
                            FollowingTask = new FollowingFollowerUserAsyncTask(
                                    ParseUser.getCurrentUser());
                            FollowingTask.execute("Follower");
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
                                            && SkipFollowerFollowingTask == 0 && FollowingTask != null && FollowingTask.getStatus() != AsyncTask.Status.RUNNING) {
                                        // Without a network connection, no task is started. The
                                        // alert text falls back to the given defaults when no
                                        // resource value exists.
                                        if (!NetworkCheck.checkNetworkConnection(getActivity())) {
                                            showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
                                        } else {
                                            FollowingTask = new FollowingFollowerUserAsyncTask(
                                                    ParseUser.getCurrentUser());
                                            FollowingTask.execute("Follower");
                                        }
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        });
                    }
                });

                but_following.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Mirror of the follower tab: the follower task is cancelled before the
                        // following list is loaded.
                        if (FollowingTask != null) {
                            FollowingTask.cancel(true);
                            FollowingTask = null;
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
                        // UsersList gets a new instance here. The adapter below and the item click
                        // handler both read UsersList, so they must keep referring to the same
                        // list instance.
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
                        if (FollowingFollower != null) {
                            FollowingFollower.cancel(true);
                            FollowingFollower = null;
                        }
                        if (FollowingFollower == null) {
                            FollowingFollower = new FollowingFollowerUserAsyncTask(
                                    ParseUser.getCurrentUser());
                            FollowingFollower.execute("Following");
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
                                            && SkipFollowerFollowingTask == 0 && FollowingFollower != null && FollowingFollower.getStatus() != AsyncTask.Status.RUNNING) {
                                        if (!NetworkCheck.checkNetworkConnection(getActivity())) {
                                            showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
                                        } else {
                                            FollowingFollower = new FollowingFollowerUserAsyncTask(
                                                    ParseUser.getCurrentUser());
                                            FollowingFollower.execute("Following");
                                        }
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        });
                    }
                });
                user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        // The position indexes UsersList, which must be the list backing the
                        // current userAdapter. Otherwise the wrong user is opened.
                        ImageParse ip = UsersList.get(position);

                        ParseQuery<Activities> FollowChkquery = new ParseQuery<Activities>(
                                Constants.PARSE_ACTIVITY);
                        FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE,
                                Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
                        FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser
                                .getCurrentUser());
                        FollowChkquery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                        FollowChkquery.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, ip.getParseUser());

                        List<Activities> Count = null;
                        try {
                            // Counts follow activities from the current user to the tapped user. A
                            // size of 0 means the current user does not follow them, and that
                            // value is passed on with the query. A ParseException here skips
                            // opening the user entirely.
                            Count = FollowChkquery.find();

                            displayUserWithUploadedPhotos(ip, Count.size(), FollowChkquery);
                        } catch (ParseException e) {
                        }
                    }
                });
            } catch (Exception e) {

            }
            // When refresh is 1, both grid adapters are rebuilt over the shared list and the flag
            // is cleared. Otherwise the existing adapters are only notified, so adapter and
            // adapter1 must already exist whenever refresh is not 1.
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

            // Ends the pull-to-refresh state on both grids. The flag is then reset so completion
            // runs once per refresh.
            if (refresh1 == 1) {
                photogrid.completeRefreshing();
                photogridPostPhoto.completeRefreshing();
                refresh1 = 0;
            }
        }
    }
}
