package com.valdatix.photoshare;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.photogallery.ImageGallery;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import utils.NetworkCheck;
import utils.Theme;

/**
 * Fragment listing shared photos grouped under date headers; Eventkey is attached to likes created
 * here.
 */
public class PhotoSharingActivity extends BaseFragment {

		String Eventkey=null;
		ProgressBar load_loading_progressbar = null;
		int id = 0;
		ArrayList<Object> list = new ArrayList<Object>();
		int sid = 0;
		int currentTab = 0;
	 	Theme thm=null;
	 	DisplayMetrics metrics = null;
	 	boolean userProfile = false;

		/** Posts an abuse report as JSON to the given URL. */
		class AbuseReportTaskTask extends AsyncTask<String, Void, String>{

			Context context = null;
			JSONObject AbuseReportObject = null;
			public AbuseReportTaskTask(Context context, JSONObject AbuseReportObject) {
				this.AbuseReportObject = AbuseReportObject;
				this.context = context;
			}
			ProgressDialog pd = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				this.pd = new ProgressDialog(context, 3);
				// Not cancelable, so the user cannot dismiss it while the report is still posting.
				this.pd.setCancelable(false);
				this.pd.setMessage("Please wait...");
				this.pd.show();
			}

			@Override
			protected String doInBackground(String... params) {

				URL url = null;
				HttpURLConnection conn = null;
				try {
					url = new URL(params[0]);
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setChunkedStreamingMode(0);
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setRequestProperty("Content-Length", "" + Integer.toString(AbuseReportObject.toString().getBytes().length));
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
							// Each line gets a '\r' so line breaks survive joining; the result
							// ends with one.
							response.append('\r');
						}
						else {
							break;
						}
					}

					rd.close();
					String jsonRespString = response.toString();

					return jsonRespString;
				} catch (Exception e) {
					if (conn != null) {
						conn.disconnect();
					}
					// Any failure yields an empty string; onPostExecute then fails to parse it and
					// its catch swallows the error.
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

				// The dialog is dismissed only if onPreExecute created it.
				if (context != null && pd != null) {
					pd.dismiss();
				}

				try{
					JSONObject resp = new JSONObject(result);		
					resp.getBoolean("IsSuccess");
					resp.getString("Status").equals("SUCCESS");
				}catch (Exception e) {

				}
			}
		}
	/**
	 * Shows a mixed list of String date headers and ImageParse photo rows, each row wired for
	 * likes, comments, saving and opening the owner's profile.
	 */
	public class ListViewAdapter extends ArrayAdapter<Object> {
		MyViewHolder holder;
		Context context = null;
		ArrayList<Object> objects = null;
		ImageLoader l = null;
		ImageLoader lo = null;
		public ListViewAdapter(Context context, int textViewResourceId, ArrayList<Object> objects) {
			super(context, textViewResourceId, list);
			this.l = new ImageLoader(context,metrics);
			this.lo = new ImageLoader(context,metrics);
			this.objects = objects;
		}
		// String entries are date headers; other entries are photo rows.
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// Views are inflated only when none is recycled; the holder is stored in the tag so
			// later calls skip the lookups.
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
			
			// Both layouts are toggled in each branch because a recycled view may last have shown
			// the other kind of entry.
			if(objects.get(position) instanceof String){
				holder.commom_date_ll.setVisibility(View.VISIBLE);
				holder.item.setVisibility(View.GONE);
				holder.DateInfo.setVisibility(View.VISIBLE);
				holder.DateInfo.setTextColor(thm.getPageForeColor());
				// setBackground needs API 16; older versions use setBackgroundDrawable.
				if (Build.VERSION.SDK_INT > 15) {
					holder.imageView1.setBackground(thm.getGradientTimeColorWithRound());
	    		} else {
	    			holder.imageView1.setBackgroundDrawable(thm.getGradientTimeColorWithRound());
				}
					
				holder.DateInfo.setText((String)objects.get(position));	
			}else {
				// Any non-null entry passes this test, so every non-String entry must be an
				// ImageParse or the cast below throws.
				if (objects.get(position) instanceof Object) {


					holder.commom_date_ll.setVisibility(View.GONE);
					holder.item.setVisibility(View.VISIBLE);
					final ImageParse Ip = (ImageParse) objects.get(position);
					// Counts arrive as strings; a missing count or one of zero or less shows "0
					// Likes".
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

					if(NetworkCheck.nullCheck(Ip.getComment())){
						holder.text_desc.setVisibility(View.VISIBLE);
						holder.text_desc.setText(Ip.getComment());
					}else
						holder.text_desc.setVisibility(View.GONE);

					try{
						if(NetworkCheck.nullCheck(Ip.getImageUrl())){
							holder.ll_posted_image.setVisibility(View.VISIBLE);
							// Posted images and profile thumbnails use separate loader instances.
							this.l.DisplayImage(Ip.getImageUrl(), holder.imageView, 300,0);
						}else
							holder.ll_posted_image.setVisibility(View.GONE);

						if(NetworkCheck.nullCheck(Ip.getUserthumbnailUrl())){
							holder.profile_image.setVisibility(View.VISIBLE);
							this.lo.DisplayImage(Ip.getUserthumbnailUrl(), holder.profile_image, 50, 1);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}

					// Long-press wraps the posted image's URL in a one-item list for the save
					// dialog.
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
					View.OnClickListener addCommentsListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// sid records which tap opened the next screen: 1 for the photo or
							// comment taps here, 2 for the profile tap.
							sid = 1;
							// Falls back to the signed-in user when the photo carries no owner.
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
					// A display count of 1 or more shows the liked drawable.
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
										// NETWORK_ONLY keeps a cached result from reporting an old
										// like state.
										query.setCachePolicy((ParseQuery.CachePolicy.NETWORK_ONLY));
										query.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());
										Activities Activity = null;
										try {
											Activity = new Activities();
											int Count = query.find().size();
											if (Count >= 1){
												// The count and like state change locally and the
												// list redraws before the delete finishes, e.g. "5"
												// becomes "4" at once.
												Ip.setPhotoLikeCount(""+(Integer.parseInt(Ip.getPhotoLikeCount())-1));
												Ip.setLikeBtnDisplayCount(0);
												notifyDataSetChanged();
												// find() runs the query a second time, and only the
												// first matching like is deleted.
												query.find().get(0).deleteInBackground(new DeleteCallback() {

													@Override
													public void done(ParseException arg0) {

													}
												});

											}
											else{
												// The count goes up only when a count string is
												// present, e.g. "4" becomes "5"; the like is saved
												// either way.
												if(NetworkCheck.nullCheck(Ip.getPhotoLikeCount())){
													Ip.setLikeBtnDisplayCount(1);
													Ip.setPhotoLikeCount(""+(Integer.parseInt(Ip.getPhotoLikeCount())+1));
													notifyDataSetChanged();
												}else
													holder.text_likes.setText("0 Likes");

												// A new like runs from the current user to the photo
												// owner and is tagged with this fragment's event
												// key.
												Activity.setFromUser(ParseUser.getCurrentUser());
												Activity.setToUser(Ip.getParseUser());
												Activity.setType(Constants.PARSE_ACTIVITY_TYPE_LIKE);
												Activity.setContent("");
												Activity.setClientKey(ApplicationClass.ClientKey);
												Activity.setEventKey(Eventkey);
												Activity.setIsDeleted("0");
												Activity.setPostedPhoto(Ip.getPhoto()); 
												Activity.saveInBackground(new SaveCallback() {

													@Override
													public void done(ParseException e) {

													}
												});
											}
										} catch (ParseException e1) {
											e1.printStackTrace();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							});

					holder.ll_profile.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Profile taps do nothing on tab 4 or on any tab other than 0.
							if(currentTab == 4)
								return;
							else{
								if(currentTab==0){
									if (userProfile)
										return;
									// Once set, later profile taps return early for as long as the
									// flag stays true.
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
									try {
										sid = 2;
										List<Activities> Count = FollowChkquery.find();
										// Passes how many follow activities link the current user
										// to the photo owner, along with the query itself.
										displayUserWithUploadedPhotos(Ip, Count.size(), FollowChkquery);
									} catch (ParseException e) {
										e.printStackTrace();
									}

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
	/**
	 * Shows the loading bar before its background step runs.
	 */
	private class LoadPhotosGalleryTask extends AsyncTask<Void, Void, Void> {

		String tempPhotoCount;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			load_loading_progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		}
	
}
