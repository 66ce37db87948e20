package com.valdatix.photoshare;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.ApplicationResource;
import com.valdatix.eventpediabeta.BaseFragment;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import utils.NetworkCheck;

/**
 * Fragment that records comments, likes and follows on shared photos as Activities objects, tagged
 * with the client key and Eventkey.
 */
public class PhotoSharingActivity extends BaseFragment {

	View photoSharingActivityView;
	String Eventkey = null;
	ArrayList<CommentList> pars = new ArrayList<CommentList>();
	Button btn_likecount = null;
	/**
	 * likeCount mirrors the number shown on btn_likecount and is changed locally before the server
	 * answers; id holds the follow state the next addFollows call acts on.
	 */
	int likeCount = 0, id = 0;
	
	ApplicationResource AppRes = null;
	DisplayCommentAsyncTask CommentTask = null;
	
	String coment = null;
	
	//******************************************************************************
	/*
	 * Function: addComments
	 * Description: This method will add the details of the comments to the parsedata.
	 */
	//******************************************************************************
	public void addComments(final ParseObject parseObject, final ParseUser parseUser) {

		final EditText comment_text = (EditText) photoSharingActivityView.findViewById(R.id.comment_text);
		comment_text.setVisibility(View.VISIBLE);
		
		try {
			// This local hides the field of the same name, so the field coment is not set here.
			String coment = comment_text.getText().toString();
			final Activities Activity = new Activities();
			Activity.setFromUser(ParseUser.getCurrentUser());
			Activity.setToUser(parseUser);
			Activity.setType(Constants.PARSE_ACTIVITY_TYPE_COMMENT);
			Activity.setContent(coment);
			Activity.setClientKey(ApplicationClass.ClientKey);
			Activity.setEventKey(Eventkey);
			Activity.setPostedPhoto(parseObject);
			Activity.setIsDeleted("0");
			Activity.saveInBackground(new SaveCallback() {
				
				@Override
				public void done(ParseException arg0) {
					
					if(arg0 == null) {
						
						pars.clear();
						
						if(!NetworkCheck.checkNetworkConnection(getActivity())) {
							showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" +AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
							return;
						}
						
						// Cancel any running reload before starting a new one, so only one
						// DisplayCommentAsyncTask fills pars at a time.
						if(CommentTask != null) {
							CommentTask.cancel(true);
							CommentTask = null;
						}
						
						if(CommentTask == null) {
							CommentTask = new DisplayCommentAsyncTask(parseObject);
							CommentTask.execute();
						}
						
						// The box is cleared only after a successful save; on failure the typed
						// text stays.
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
			final ParseQuery<Activities> query = new ParseQuery<Activities>(Constants.PARSE_ACTIVITY);
			query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_PHOTO, parseObject);
			query.whereEqualTo(Constants.PARSE_ACTIVITY_COL_TYPE, Constants.PARSE_ACTIVITY_TYPE_LIKE);
			// NETWORK_ONLY skips the cache, so a like saved or deleted a moment ago is seen.
			query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
			query.whereEqualTo(Constants.PARSE_ACTIVITY_FMUSER, ParseUser.getCurrentUser());
			
			try {
				query.findInBackground(new FindCallback<Activities>() {
					
					@Override
					public void done(List<Activities> objects, ParseException arg1) {
						
						// objects is null when the query fails; nothing changes then.
						if(objects == null) {
							return;
						}
						
						// An existing like by the current user means this tap removes it. The
						// count and icon change before the delete, and the synchronous find()
						// deletes only the first match.
						if(objects.size() >= 1) {
							btn_likecount.setBackgroundResource(R.drawable.ps_tolike);
							likeCount = likeCount - 1;
							btn_likecount.setText(""+likeCount);
							try {
								query.find().get(0).deleteInBackground(new DeleteCallback() {
									
									@Override
									public void done(ParseException arg0) {
										
									}
								});
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else {
							
							// A new like is counted only when the shown count is not negative, but
							// it is saved either way.
							if(likeCount >= 0) {
								likeCount = likeCount + 1;
								btn_likecount.setText(""+likeCount);
								btn_likecount.setBackgroundResource(R.drawable.ps_like);
							}
							final EditText comment_text = (EditText) photoSharingActivityView.findViewById(R.id.comment_text);
							final Activities Activity = new Activities();
							String coment = comment_text.getText().toString();
							Activity.setFromUser(ParseUser.getCurrentUser());
							Activity.setToUser(parseUser);
							Activity.setType(Constants.PARSE_ACTIVITY_TYPE_LIKE);
							// A like carries whatever text is in the comment box as its content.
							Activity.setContent(coment);
							Activity.setClientKey(ApplicationClass.ClientKey);
							Activity.setEventKey(Eventkey);
							Activity.setIsDeleted("0");
							Activity.setPostedPhoto(parseObject);
							Activity.saveInBackground(new SaveCallback() {
									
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
	public void addFollows(final ParseUser user, final Button follow, int Fid, final ParseQuery<Activities> followChkquery) {
		
		id = Fid;
		try {
			Activities Activity = new Activities();
			// Fid 0 means the user is followed now, so this unfollows; 1 means follow. Any other
			// value does nothing. id then holds the opposite state.
			if(id == 0) {
				follow.setText("Follow");
				id = 1;
				// If followChkquery finds nothing, get(0) throws and the empty catch ends the call
				// after the label and id have already changed.
				followChkquery.find().get(0).deleteInBackground(new DeleteCallback() {

					@Override
					public void done(ParseException arg0) {
						
					}
				});
			} else if(id == 1) {
				follow.setText("UnFollow");
				id = 0;
				
				Activity.setFromUser(ParseUser.getCurrentUser());
				Activity.setToUser(user);
				Activity.setType("userFollow");
				Activity.setClientKey(ApplicationClass.ClientKey);
				Activity.setEventKey(Eventkey);
				Activity.setIsDeleted("0");
				// Synchronous save; it blocks the calling thread.
				Activity.save();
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
	
		long oldMillis = oldDate.getTime();
	    long curMillis = curDate.getTime();
	    long difference = (curMillis - oldMillis);

	    final int ONE_DAY = 1000 * 60 * 60 * 24;
	    // Only the largest non-zero unit is reported: 90,061,000 ms is 1 day, 1 hour, 1 minute and
	    // 1 second and gives "1 days ago".
	    int days = (int) (difference / ONE_DAY);
	    int hours = (int) ((difference - (ONE_DAY * days)) / (60 * 60 * 1000));
	    final int min = (int) (difference - (ONE_DAY * days) - (hours * (60 * 60 * 1000))) / (60 * 1000);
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
	    			// When oldDate is after curDate, every unit is zero or negative, so this
	    			// branch runs with a zero or negative count.
	    			time = diffSeconds + " seconds ago";
	    		}	    		
	    	}
	    }
	    return time.toString();
	}
	
	//******************************************************************************
	/*
	 * Function: getOutOfMemoryErrorBitmap
	 * Description: This method will decode the bitmap image of the photo in smallest
	 * resolution and it will return that image.
	 */
	//******************************************************************************
	protected Bitmap getOutOfMemoryErrorBitmap(byte[] imageArray, int REQUIRED_SIZE) {
		
		final BitmapFactory.Options o = new BitmapFactory.Options();
		// First pass reads only the dimensions and allocates no pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, o);
		
		int scale = 1;
		// Double scale while halving once more keeps both sides at least REQUIRED_SIZE. With
		// 4000x3000 and 500, scale stops at 4, giving about 1000x750.
		while (true) {
			if (o.outWidth / scale / 2 >= REQUIRED_SIZE
					&& o.outHeight / scale / 2 >= REQUIRED_SIZE) {
				scale *= 2;
			} else {
				break;
			}
		}
		
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap bitProf = BitmapFactory.decodeByteArray(imageArray, 0,
				imageArray.length, o2);
		return bitProf;
	}
}
