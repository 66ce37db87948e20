package com.valdatix.photoshare;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.BaseFragment;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import utils.NetworkCheck;
import utils.Theme;

public class PhotoSharingActivity extends BaseFragment {

	View photoSharingActivityView ;

	String Eventkey = null;
	int Querylimit = 2 ;
	ProgressBar load_loading_progressbar = null ;

	CommentListAdapter adpter=null;
	ArrayList<CommentList> pars=new ArrayList<CommentList>();
	int id=0;

	ArrayList<ImageParse> FeedsList=new ArrayList<ImageParse>();

	FeedslistAdapter feedAdapter = null;
	int feedTaskLoad = 0 ;
	int refresh = 0 ;
	RefreshableListView feed_list = null;
	int FeedQuerySkip = 0;

	Theme thm = null;

	DisplayMetrics metrics = null;

	public class CommentListAdapter extends ArrayAdapter<CommentList>{

		ArrayList<CommentList> pars=null;
		Context context=null;
		ImageLoader load = null; 


		public CommentListAdapter(Context context, int textViewResourceId,ArrayList<CommentList> posts) {
			super(context, textViewResourceId,posts);
			this.context=context;
			load = new ImageLoader(context,metrics);
			this.pars=posts;
		}


		public class ViewHolder {
			ImageView user_image;
			TextView user;
			TextView comment;
			TextView cmt_created;
		}

		/**
		 * Rows are recycled through ViewHolder. The header color is set only when a row is first
		 * inflated, since it does not change per item.
		 */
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
				// Avatar load failures are ignored, so the row still shows its text.
				load.DisplayImage(pars.get(position).getUserThumbnailUrl(),holder.user_image, 40, 1);
			}
			catch(Exception ex)
			{

			}

			// A name that fails the null check leaves whatever text the recycled row already had.
			if(NetworkCheck.nullCheck(pars.get(position).getUser()))
			{
				holder.user.setText(pars.get(position).getUser().trim() +": ");
			}
			holder.comment.setText(pars.get(position).getComment().trim());
			holder.cmt_created.setText(pars.get(position).getCreatedAT().trim());

			return v;
		}
	}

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
	 * Loads all comments on one photo into pars. The progress bar stays visible until they are
	 * shown.
	 */
	class DisplayCommentAsyncTask extends AsyncTask<Void, Void, Void>
	{

		ParseObject PhotoObject = null ;

		public DisplayCommentAsyncTask(ParseObject po)
		{
			PhotoObject = po ;
		}

		@SuppressWarnings("deprecation")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			adpter.notifyDataSetChanged();
			load_loading_progressbar.setVisibility(View.GONE);

			try
			{
				ListView commentList=(ListView) photoSharingActivityView.findViewById(R.id.commentList);

				// Scrolls to the end so the newest comment, which sorts last, is in view. The
				// from-top variant needs API 11 or higher.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					commentList.smoothScrollToPositionFromTop(pars.size(), 0);
				}

				else
				{
					commentList.smoothScrollToPosition(pars.size());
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

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Returns a photo's comments that are not deleted, oldest first. Including the
				// from-user lets the name and thumbnail be read without another fetch.
				ParseQuery<Activities> query = ParseQuery.getQuery(Constants.PARSE_ACTIVITY);
				query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, PhotoObject);
				query.orderByAscending(Constants.PARSE_ACTIVITY_COL_CREATEDATE);				
				query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_ISDEL, "0");
				query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_COMMENT);
				// Uses the cached result when the network call fails.
				query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
				query.include(Constants.PARSE_ACTIVITY_FMUSER);
				List<Activities> po = query.find();

				for (Activities ActivityInfo : po) {

					ParseUser pu = ActivityInfo.getFromUser();
					// Comments with no from-user are skipped.
					if(pu != null)
					{
						CommentList p = new CommentList();
						
						String cmt = ActivityInfo.getContent();
						Date OldDate = ActivityInfo.getCreatedAt();
						Date CurrDate = new Date(System.currentTimeMillis());
						
						try {
							// If the time difference cannot be parsed, createdAT stays null.
							p.setCreatedAT(getTimeDiff(CurrDate,OldDate).toString());
						} catch (java.text.ParseException e) {
							
						}
						p.setPhotoObj(ActivityInfo.getParseObject(Constants.PARSE_ACTIVITY_COL_PHOTO));
						p.setComment(cmt);
						String dispName = pu.getString(Constants.PARSE_USER_DISPNAME) ;
						p.setUser(dispName);
						
						// A user without a profile thumbnail leaves the URL null.
						try{
							p.setUserThumbnailUrl(pu.getParseFile(Constants.PARSE_USER_PROFTHUMB).getUrl());
						}catch(Exception e){}
						
						// pars is shared with the adapter. It is filled here off the UI thread,
						// and the adapter learns of the change only in onPostExecute.
						pars.add(p);
						p.setCommentObject(ActivityInfo);
					}

				}

			} catch (ParseException e) {

			}

			return null;
		}

	}




	/**
	 * load1 serves user avatars and load2 serves action thumbnails, each displayed at size 50.
	 */
	public class FeedslistAdapter extends ArrayAdapter<ImageParse>{

		Context context = null;
		ArrayList<ImageParse> feedlist = null;
		ImageLoader load1= null; 
		ImageLoader load2= null;

		public FeedslistAdapter(Context context, int textViewResourceId,ArrayList<ImageParse > feedlist) {
			super(context, textViewResourceId, feedlist);
			
			this.feedlist = feedlist;
			load1 = new ImageLoader(context,metrics);
			load2 = new ImageLoader(context,metrics);
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			// There is no holder here, so every bind looks up its views again.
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
				load1.DisplayImage(feedlist.get(position).getUserthumbnailUrl(), user_image, 50, 1);							
			}
			catch(Exception ec){}			
			
			TextView followuser = (TextView) v.findViewById(R.id.followuser);
			
			// Visibility is set on every bind because rows are recycled. A follow row shows the
			// followed user's name in place of the photo thumbnail.
			try {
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
				load2.DisplayImage(feedlist.get(position).getThumbnailImageUrl(), action_image, 50, 2);
			}
			}catch(Exception ex)
			{}
	
			return v;
		}
	}

	public class showFeedstask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// A pull-to-refresh starts a fresh list. The adapter still holds the old list
				// until onPostExecute binds a new one, so rows added here stay hidden until then.
				if(refresh == 1){
					FeedsList = new ArrayList<ImageParse>();
					}
				
				ParseQuery<Activities> feedsQuery =  ParseQuery.getQuery(Constants.PARSE_ACTIVITY);
				
				// later loads page past the entries already shown
				if(FeedQuerySkip == 1)
				{
					// Querylimit is read as the skip before it grows by 5, so each later page
					// starts 5 rows past the one before, matching setLimit(5) below.
					feedsQuery.setSkip(Querylimit);
					Querylimit = Querylimit + 5 ;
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

				// An empty page sets this to 1, and nothing in this class sets it back.
				if(feedlist.size() == 0)
				{
					feedTaskLoad = 1 ;
				}

				// Only activities with a from-user become feed entries. Any exception while
				// building one entry drops just that entry, because of the catch around the loop
				// body.
				for (Activities al : feedlist) {

					try {
						ParseUser pu = al.getFromUser();

						if(pu != null)
						{

							ImageParse imp = new ImageParse();
							String fname = pu.getString(Constants.PARSE_USER_FNAME);
							String lname = pu.getString(Constants.PARSE_USER_LNAME);
							// Falls back to the last name when the first name fails the null
							// check.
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

							// A follow whose to-user is missing throws here, so that entry is
							// dropped.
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
								imp.setImageInfo(getTimeDiff(CurrDate,OldDate).toString());
							} catch (java.text.ParseException e) {

							}

							// An activity with a photo is kept unless the photo's delete flag is
							// "1". An activity without a photo is kept only if it is a follow.
							if(al.getPostedPhoto() != null )
							{
								if(!al.getPostedPhoto().getString(Constants.PARSE_PHOTO_COL_ISDEL).equals("1"))
								{
									FeedsList.add(imp);
								}
								else {
									continue ;
								}
							}
							else
							{	
								if(type.equals(Constants.PARSE_ACTIVITY_TYPE_FOLLOW))
								{
									FeedsList.add(imp);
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
			feedAdapter.notifyDataSetChanged();			
			// The first run fetches from the top. Every run after it pages by Querylimit.
			FeedQuerySkip=1;
			// After a refresh the adapter must be rebuilt, because FeedsList now points at a new
			// list. completeRefreshing clears the list's pull indicator.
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

			// During a pull-to-refresh the list shows its own indicator, so the progress bar is
			// left hidden.
			if(refresh == 0)
			{
				load_loading_progressbar.setVisibility(View.VISIBLE);
			}
		}

	}

}
