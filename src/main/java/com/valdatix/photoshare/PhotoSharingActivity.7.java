package com.valdatix.photoshare;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.photogallery.ImageGallery;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import utils.NetworkCheck;
import utils.Theme;

public class PhotoSharingActivity extends BaseFragment {
    View photoSharingActivityView;

    String Eventkey = null;
    ProgressBar load_loading_progressbar = null;

    /**
     * stopImageTaskLoad, UserTaskLoad and SkipFollowerFollowingTask are 0/1 flags. The tasks set
     * them to 1 when a page comes back empty.
     */
    int stopImageTaskLoad = 0;
    UserListViewAdapter userAdapter = null;
    int id = 0;
    /**
     * Both lists are appended from background threads and read by the adapters, which are
     * refreshed only when a task finishes.
     */
    ArrayList<ImageParse> UserPostedImgList = new ArrayList<ImageParse>();
    ArrayList<ImageParse> UsersList = new ArrayList<ImageParse>();
    int UserTaskLoad = 0;
    int SkipFollowerFollowingTask = 0;
    int followerFollowingQuerySkip = 0;
    Theme thm = null;
    DisplayMetrics metrics = null;

    /**
     * Downloads every URL in imageList, re-encodes each as a JPEG under Pictures/PhotoGallery, and
     * then gets the media scanner to pick the folder up. The ProgressDialog is built in the
     * constructor, so the task must be created while the fragment is attached and getActivity() is
     * non-null.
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

                    // From KitKat on, each file is scanned by path. Older releases get one
                    // ACTION_MEDIA_MOUNTED broadcast for the whole external storage root instead.
                    boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

                    if (isKitKat) {
                        File myDir = new File(Environment
                                .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES)
                                .toString() + "/PhotoGallery");
                        // This scans every file in PhotoGallery, including ones saved earlier, not
                        // only those from this task.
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
                        // This rescans the whole external storage root, not just PhotoGallery.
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
                    // ".jpg" is always appended, even when the URL already has an extension. For
                    // example, "/pic.png" becomes "pic.png.jpg" and "/pic.jpg" becomes
                    // "pic.jpg.jpg".
                    String fname = FileName + ".jpg";
                    File file = new File(myDir, fname);
                    // An earlier copy with the same name is removed first, so saving the same URL
                    // again overwrites it rather than adding to it.
                    if (file.exists())
                        file.delete();
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // This always writes JPEG at quality 90, whatever format was downloaded.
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
    private class MyStartActivity extends AsyncTask<Void, Void, String> {

        /**
         * The camera intent is started with request code 2, and its result comes back under that
         * code.
         */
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
     * Holds one screen's worth of follow-check state: the photo, the tag, the query, the user, a
     * count and an index.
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

    public class UserPostedPhotosAdapter extends ArrayAdapter<ImageParse> {
        Context context = null;
        List<ImageParse> objects = null;
        ImageLoader loader = null;

        public UserPostedPhotosAdapter(Context context, int textViewResourceId,
                                       List<ImageParse> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
            // The loader is built with the fragment's metrics, so metrics must be set before the
            // adapter is created.
            loader = new ImageLoader(context, metrics);
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {


            ViewHolder holder = null;

            // Each row is inflated only once. After that, the ViewHolder stored in the tag lets
            // recycled rows skip findViewById.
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
                // Rows without a thumbnail URL are not given an image. Loader errors are ignored,
                // so one bad row does not break the list.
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
         * The bar is looked up when the task is constructed, so photoSharingActivityView must
         * already be inflated at that point.
         */
        ProgressBar loading_progressbar = (ProgressBar) photoSharingActivityView
                .findViewById(R.id.loading_progressbar);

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

            loading_progressbar.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ParseQuery<Photo> query = new ParseQuery<Photo>(
                    Constants.PARSE_PHOTO);
            query.orderByDescending(Constants.PARSE_PHOTO_COL_CREATEDATE);
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            // The event key is matched in lower case, so stored keys have to be lower case too.
            query.whereEqualTo(Constants.PARSE_PHOTO_EVTKEY,
                    Eventkey.toLowerCase());

            query.whereEqualTo(Constants.PARSE_PHOTO_USER, parseUser);

            // Photos missing either file are dropped on the server. The check before adding
            // repeats this on the client.
            query.whereNotEqualTo(Constants.PARSE_PHOTO_IMAGE, null);
            query.whereNotEqualTo(Constants.PARSE_PHOTO_THUMB, null);

            // Paging works by skipping as many photos as are already in UserPostedImgList, four
            // per call. For example, after 8 kept photos the next call asks for rows 9 to 12.
            if ((UserPostedImgList.size() > 0)) {
                query.setSkip(UserPostedImgList.size());
            }
            query.setLimit(4);
            // The delete flag is compared as the string "0", not a number.
            query.whereEqualTo(Constants.PARSE_PHOTO_COL_ISDEL, "0");

            try {
                List<Photo> phlist = query.find();
                // A page with no rows marks the end. stopImageTaskLoad is only ever set to 1 here.
                if (phlist.size() == 0)
                    stopImageTaskLoad = 1;

                for (Photo Ph : phlist) {
                    ImageParse map = new ImageParse();
                    try {
                        // A user with no profile thumbnail leaves the URL unset instead of failing
                        // the whole photo.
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

                    // A photo is added only when it has both an image and a thumbnail. Rows with
                    // either file missing are dropped even if they made it into the page.
                    if (Ph.getPhotoImage() != null
                            && Ph.getPhotoThumbnail() != null) {
                        UserPostedImgList.add(map);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

    }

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
                // The theme colour is applied only when a row is inflated, so thm must be non-null
                // before the first row is shown.
                holder.user.setTextColor(thm.getItemHeaderForeColor());
                holder.imageView = (ImageView) v.findViewById(R.id.profile_image);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The name line is hidden whenever NetworkCheck.nullCheck rejects the value.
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

        public LoadUsersListTask(String search) {
            this.search = search;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            load_loading_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                ParseQuery<ParseUser> userInfoMain = null;

                // An empty search lists all users. Otherwise it ORs a first-name match with a
                // last-name match, so a user matching either one appears once.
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

                // The signed-in user is excluded, so ParseUser.getCurrentUser() must be non-null
                // when this runs.
                userInfoMain.whereNotEqualTo("objectId", ParseUser
                        .getCurrentUser().getObjectId());

                // UsersList is shared with FollowingFollowerUserAsyncTask. Its size sets the skip
                // here, four users per page.
                if (UsersList.size() >= 1) {
                    userInfoMain.setSkip(UsersList.size());
                }
                userInfoMain.setLimit(4);

                userInfoMain.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                // Only users that have a username are listed.
                userInfoMain.whereExists(Constants.PARSE_USER_UNAME);
                List<ParseUser> ob = userInfoMain.find();

                // An empty page sets UserTaskLoad to 1, marking the end of the list.
                if (ob.size() == 0)
                    UserTaskLoad = 1;

                for (ParseUser usr : ob) {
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
                        // The display name is shown only when it differs from "first last",
                        // ignoring case. For example, "ann lee" against "Ann Lee" is hidden, and
                        // "Annie" is shown. A missing first or last name gives the string "null"
                        // in that part.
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

                        // The photo id slot holds the user's objectId for user rows.
                        map.setPhotoId(usr.getObjectId());
                        UsersList.add(map);
                    }
                }
            } catch (ParseException e) {
                // Only ParseException is caught here, so any other failure in the query ends the
                // task without the rows being added.
                Log.i("-------->", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // This assumes userAdapter has been created. Any failure is swallowed, which can
                // leave the progress bar visible.
                userAdapter.notifyDataSetChanged();
                load_loading_progressbar.setVisibility(View.GONE);
            } catch (Exception e) {
            }

        }

    }

    class FollowingFollowerUserAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * As with the upload task, the view must exist before this task is constructed.
         */
        ProgressBar loading_progressbar = (ProgressBar) photoSharingActivityView
                .findViewById(R.id.loading_progressbar);
        ParseUser user = null;

        public FollowingFollowerUserAsyncTask(ParseUser user) {
            this.user = user;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading_progressbar.setVisibility(View.GONE);
            // UsersList is filled in the background, and the adapter is told about it only here on
            // the UI thread.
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

            // The skip comes from followerFollowingQuerySkip, not from UsersList.size(). It
            // advances by the page size of 5 only on calls made while UsersList already holds
            // entries.
            if (UsersList.size() > 0) {
                FollowerFollowing.setSkip(followerFollowingQuerySkip);
                followerFollowingQuerySkip = followerFollowingQuerySkip + 5;
            }
            // For "Follower", the rows are follow activities whose toUser is this user, and the
            // listed person is fromUser. For "Following", it is the reverse. Any other tag adds no
            // user filter and lists nobody, because usr stays null.
            if (Tag.equals("Follower")) {
                FollowerFollowing.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER, user);
            } else if (Tag.equals("Following")) {
                FollowerFollowing.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, user);
            }
            FollowerFollowing.setLimit(5);
            // Both pointers are included so the user objects come back with their fields. Without
            // this, getString on the names below would have no data.
            FollowerFollowing.include(Constants.PARSE_ACTIVITY_FMUSER);
            FollowerFollowing.include(Constants.PARSE_ACTIVITY_TOUSER);
            FollowerFollowing.whereEqualTo(
                    Constants.PARSE_ACTIVITY_COL_TYPE,
                    Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
            FollowerFollowing
                    .setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            try {

                List<Activities> LA = FollowerFollowing.find();
                // An empty page sets the flag to 1. Nothing shown here sets it back to 0.
                if (LA.size() == 0)
                    SkipFollowerFollowingTask = 1;
                for (Activities act : LA) {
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
                        UsersList.add(map);
                    }
                }
            } catch (ParseException e) {
            }

            return null;
        }

    }

}
