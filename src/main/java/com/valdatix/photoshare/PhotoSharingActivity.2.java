package com.valdatix.photoshare;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationResource;
import com.valdatix.eventpediabeta.BaseFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TimeZone;
import utils.NetworkCheck;
import utils.Theme;

public class PhotoSharingActivity extends BaseFragment {
	ListViewAdapter adapter;
	String Eventkey = null;
	ProgressBar load_loading_progressbar = null;
	int stopImageTaskLoad = 0;
	String headerLabel;
	int id = 0;
	ArrayList<ImageParse> UserPostedImgList = new ArrayList<ImageParse>();
	ArrayList<ImageParse> ImageList = new ArrayList<ImageParse>();
	Set<String> SetOf_Date = new LinkedHashSet<String>();
	ArrayList<Object> list = new ArrayList<Object>();
	TabHost tabHost = null;
	View postlayout = null;
	FrameLayout tabcontent = null; 
	ApplicationResource AppRes = null;
	int ImageTaskLoad = 0;
	int sid = 0;
	ImageParse imgpar = null;
	ParseQuery<Activities> FolChQry = null;
	int Fcounter = 0;
	Stack<ScreenStack> st = new Stack<ScreenStack>();
	LoadUserUploadedImageTask userImageTask=null;
	Theme thm = null;

	/**
	 * Shows one user's profile with their photo, post, follower and following counts and their
	 * photos for the current event, grouped by day. A count of 1 or more means the current user
	 * already follows them.
	 */
	public void displayUserWithUploadedPhotos(final ImageParse imParse, int count,
			final ParseQuery<Activities> followChkquery) {
		try {
			clearFields();
			mainFragmentActivity.setHeaderLabel(headerLabel); 
			imgpar = imParse;
			FolChQry = followChkquery;
			Fcounter = count;
			ScreenStack sk = new ScreenStack();
			sk.setIndex(1);
			sk.setImParse(imParse);
			sk.setFollowChkquery(followChkquery);
			sk.setCount(count);
			sk.setTag("uwf");
			// The arguments are pushed tagged "uwf" with index 1, so this screen can be rebuilt
			// from the stack later.
			st.push(sk);
			UserPostedImgList.clear();
			// Tab 5 and sid are set together and must stay in step.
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
			try{
				ParseUser uc=ParseUser.getCurrentUser();
				// The follow button is hidden on the user's own profile. Any exception here, for
				// example no current user, leaves the button as it was.
				if(uc.getObjectId().equals(imParse.getParseUser().getObjectId())){
					follow.setVisibility(View.GONE);
				}else{
					follow.setVisibility(View.VISIBLE);
				}
			}catch(Exception e){}
			// count comes from the follow check. A value of 1 or more shows "UnFollow" with id 0,
			// and 0 shows "Follow" with id 1.
			if (count >= 1) {
				follow.setText("UnFollow");
				id = 0;
			} else {
				follow.setText("Follow");
				id = 1;
			}

			final ImageView user_image = (ImageView) UserFollowDetaillayout
					.findViewById(R.id.user_image);

			final ParseUser user = imParse.getParseUser();
			try {
				
				imageLoader.displayImage(imParse.getUserthumbnailUrl(),
						user_image, new ImageLoadingListener() { 
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								// The default picture, cropped to a circle, is shown while loading
								// and again on failure.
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
								
								// An empty URI gives no real image, so the default picture is
								// shown instead.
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
				try{
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.default_persion);
					user_image.setImageBitmap(getCircularBitmap(bitmap,user_image,100));
					e.printStackTrace();	
				}catch(Exception e2){
					e2.printStackTrace();
					// If even the default picture fails, the rest of the screen setup is skipped.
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

				
				ParseQuery<Photo> query = new ParseQuery<Photo>(
						Constants.PARSE_PHOTO);
				query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
				query.orderByDescending(Constants.PARSE_PHOTO_COL_CREATEDATE);
				query.include(Constants.PARSE_PHOTO_USER);
				// Only photos with isDel "0" by this user in this event are returned, newest
				// first.
				query.whereEqualTo(Constants.PARSE_PHOTO_COL_ISDEL, "0");
				query.whereEqualTo(Constants.PARSE_PHOTO_USER, user);
				query.whereEqualTo(Constants.PARSE_PHOTO_EVTKEY, Eventkey);

				try {
					list = new ArrayList<Object>();
					ArrayList<ImageParse> ImageList1 = new ArrayList<ImageParse>();
					if (query != null) {
						// find() blocks until the server or cache answers, and the rest of the
						// screen waits for it.
						List<Photo> plists = query.find();
						if (plists != null) {
							if (plists.size() == 0) {
								// An empty result sets ImageTaskLoad to 1.
								ImageTaskLoad = 1;
							}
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
											OldDate).toString());
								} catch (java.text.ParseException e) {
								}

								// The label is the full month name, a two-digit day and a
								// four-digit year in the device time zone. Photos from the same
								// local day share one header.
								SimpleDateFormat DateFormat = new SimpleDateFormat(
										"MMMM dd, yyyy");

								DateFormat.setTimeZone(TimeZone.getDefault());
								String date = DateFormat.format(OldDate
										.getTime());

								imgp.setPhotoUploadedDate(date);
								// SetOf_Date is a field and is not reset in this method. Its
								// insertion order is newest first because of the descending sort,
								// and that order fixes the header order.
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
										// The count arrives after imgp is already in the list. The
										// callback changes imgp in place and refreshes the
										// adapter, whichever adapter is current at that moment.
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

									// This counts only the current user's like activities on this
									// photo in this event. The result is stored as
									// LikeBtnDisplayCount.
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
											public void done(List<Activities> Bcount,
													ParseException e) {
												if(Bcount!=null){
													imgp.setLikeBtnDisplayCount(Bcount.size());	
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
								ImageList1.add(imgp);
							}
						}
					}
					ArrayList<String> SetOf_DateList = new ArrayList<String>(
							SetOf_Date);
					// This flattens the photos into one list of date headers, each followed by its
					// photos. For example, dates [A, B] and photos a1, a2, b1 give [A, a1, a2, B,
					// b1].
					for (int i = 0; i < SetOf_DateList.size(); i++) {
						ArrayList<Object> TempObject = new ArrayList<Object>();
						String ddate = SetOf_DateList.get(i);
						for (int cc = 0; cc < ImageList1.size(); cc++) {
							ImageParse ip = ImageList1.get(cc);
							if (ddate.equals(ip.getPhotoUploadedDate())) {
								TempObject.add(ip);
							}
						}
						// Dates left in SetOf_Date with no photo in this result get no header, so
						// no header is ever empty.
						if (TempObject.size() > 0) {
							if (list.contains(ddate)) {
								list.addAll(TempObject);
							} else {
								list.add(ddate);
								list.addAll(TempObject);
							}

						}
					}

				} catch (ParseException e) {
					// Something went wrong.
					e.printStackTrace();
				}
				if (query != null) {
					// The photo count comes from the server with the same filters, not from the
					// size of the loaded list.
					query.countInBackground(new CountCallback() {
						@Override
						public void done(int count, ParseException e) {
							text_photos_cnt.setText(String.valueOf(count));
						}
					});
				}
				final TextView text_follower_cnt = (TextView) UserFollowDetaillayout
						.findViewById(R.id.text_follower_cnt);
				text_follower_cnt.setTextColor(thm.getHeaderBackColor());

				ParseQuery<Activities> FollowerCount = new ParseQuery<Activities>(
						Constants.PARSE_ACTIVITY);
				FollowerCount.whereEqualTo(Constants.PARSE_ACTIVITY_TOUSER,
						user);
				FollowerCount.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE,
						Constants.PARSE_ACTIVITY_TYPE_FOLLOW);
				// NETWORK_ONLY means the follower and following numbers are never taken from the
				// cache.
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
				follow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// id is a field and is read when the button is clicked, not when the
						// listener is attached.
						addFollows(imParse.getParseUser(), follow, id,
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

				GridView user_posted_photo_list = (GridView) UserFollowDetaillayout
						.findViewById(R.id.user_posted_photo_list);
				user_posted_photo_list.setVisibility(View.VISIBLE);
				// The loader starts with stopImageTaskLoad at 0 and a new adapter over the freshly
				// built list.
				stopImageTaskLoad = 0;
				adapter = null;
				adapter = new ListViewAdapter(getActivity(),
						R.layout.ps_posted_photolist_item, list);
				user_posted_photo_list.setAdapter(adapter);
				// With no network, this returns before the loader starts and before the click and
				// scroll listeners are attached.
				if (!NetworkCheck.checkNetworkConnection(getActivity())) {
					showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert")
							+ "\n"
							+ AppRes.getValue("APP.NoNetworkMessage",
									"No network avalible"));
					return;
				} else {
					// Any earlier loader is cancelled first, so only one task fills
					// UserPostedImgList.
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
								// The clicked position is looked up in UserPostedImgList, not in
								// the adapter's list, so that list must stay aligned with grid
								// positions.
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
									// Reaching the end means the last visible position equals the
									// item count. For example, first 12 plus 6 visible equals a
									// total of 18. An empty grid also qualifies, because 0 + 0 ==
									// 0.
									int lastInScreen = firstVisibleItem
											+ visibleItemsCount;
									if (lastInScreen == totalItemsCount) {
										if (stopImageTaskLoad == 0) {
											// A new page is only requested when stopImageTaskLoad
											// is 0 and the previous task is not running, so scroll
											// events never start overlapping loaders.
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

	
}
