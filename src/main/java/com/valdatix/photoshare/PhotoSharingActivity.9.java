package com.valdatix.photoshare;
import android.os.AsyncTask;
import com.valdatix.eventpediabeta.BaseFragment;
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
import java.util.TimeZone;

public class PhotoSharingActivity extends BaseFragment {
	
	/*region class properties*/
	
	/*Class property declarations*/
	ListViewAdapter adapter;
	String Eventkey = null;
	int TabsLoadCheck = 0;
	ArrayList<ImageParse> ImageList =new ArrayList<ImageParse>();	
	Set<String> SetOf_Date = new LinkedHashSet<String>();
	ArrayList<Object> list = new ArrayList<Object>();	
	boolean fromProfile=true;	
	int ImageTaskLoad=0;
	int refresh=0;

	
	/*endregion class properties*/	
	
	private class LoadPhotosGalleryTask extends AsyncTask<Void, Void, Void> {		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// A refresh starts a new grouped list.
				if(refresh==1){
					list=new ArrayList<Object>();
				}
				ArrayList<ImageParse> ImageList1=new ArrayList<ImageParse>();
				ParseQuery<Photo> query = new ParseQuery<Photo>(Constants.PARSE_PHOTO);
				if (query != null) {		
					// When the network request fails, cached results are used instead.
					query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
					query.orderByDescending(Constants.PARSE_PHOTO_COL_CREATEDATE);
					
					if(TabsLoadCheck==1){
						query.whereEqualTo((Constants.PARSE_PHOTO_USER), ParseUser.getCurrentUser());
					}
					if(ImageList.size()>=1){
						// ImageList keeps every photo loaded so far, so skipping its size pages
						// through the results; after two pages of 15, the next query skips 30.
						query.setSkip(ImageList.size());
					}
					query.whereEqualTo(Constants.PARSE_PHOTO_COL_ISDEL,"0");
					query.whereEqualTo(Constants.PARSE_PHOTO_EVTKEY, Eventkey);
					
					query.include((Constants.PARSE_PHOTO_USER));
					query.setLimit(15);
					// fromProfile true takes any photo that has a user; false limits results to
					// the current user's photos.
					if(fromProfile)
					{
					query.whereExists((Constants.PARSE_PHOTO_USER));
					}
					else
					{
						query.whereEqualTo(Constants.PARSE_PHOTO_USER, ParseUser.getCurrentUser());
					}
					List<Photo> result = query.find();
					if (result != null) { 
						if(result.size()==0){
							// An empty page sets ImageTaskLoad to 1, marking that no more photos
							// remain to load.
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
								// If the user has no thumbnail file, the call throws and the
								// thumbnail URL stays unset.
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
								ip.setImageInfo(getTimeDiff(CurrDate, OldDate).toString());
							} catch (java.text.ParseException e1) {								
							}
							// Format is full month name, two-digit day and four-digit year; the
							// same string is the header text and the grouping key.
							SimpleDateFormat DateFormat=new SimpleDateFormat("MMMM dd, yyyy");							
							DateFormat.setTimeZone(TimeZone.getDefault());	
							String date = DateFormat.format(OldDate.getTime());
							ip.setPhotoUploadedDate(date);
							// LinkedHashSet keeps first-seen order, so headers follow the
							// newest-first query order.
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
					            // These callbacks run after ip is already in the lists, so the
					            // adapter is told to redraw once each count arrives.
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
					            public void done(List<Activities> comments, ParseException e) {
					                if (comments != null) {
					                	ip.setPhotoLikeCount(""
												+ comments.size());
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
					                	// Number of like activities on this photo made by the
					                	// current user.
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
							ImageList.add(ip);
							ImageList1.add(ip);
							
						}
						
					}
					// group the newly loaded photos under their upload date headers
					ArrayList<String> SetOf_DateList= new ArrayList<String>(SetOf_Date);
					for(int i=0;i<SetOf_DateList.size();i++){						
						ArrayList<Object> TempObject=new ArrayList<Object>();
						String ddate=SetOf_DateList.get(i);
						for(int cc=0;cc<ImageList1.size();cc++){	
							ImageParse ip= ImageList1.get(cc);
							if(ddate.equals(ip.getPhotoUploadedDate())){
								TempObject.add(ip);
							}
						}
						// SetOf_Date also holds dates from earlier pages, and those match nothing
						// in ImageList1, so they are skipped here.
						if(TempObject.size()>0){
							// list is a flat mix of date header strings and ImageParse items, so a
							// date already present gets only its new photos appended, with no
							// second header; this keeps a date split across two pages under one
							// header.
							if(list.contains(ddate)){
								list.addAll(TempObject);
							}
							else{
								list.add(ddate);
								list.addAll(TempObject);
							}
						}
					}
				}
			} catch (ParseException e) {			
				e.printStackTrace();
				
			} catch (Exception e) { 
				e.printStackTrace();
				
			}
			// Errors are only logged; the task never returns a result.
			return null;
		}
	}
}
