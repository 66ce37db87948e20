/*
 * Runs a one-to-one chat screen between the local attendee and one other attendee of an event,
 * over PubNub. On creation it reads the conversation from the local SQLite store, sorts it by time
 * token, and builds one list that mixes day-header strings with OneComment messages for
 * DiscussArrayAdapter to render. When the local attendee is opted in to chat, it subscribes to a
 * channel named by their own key and publishes to the other attendee's key. It also catches up on
 * missed history through an application-wide in-progress flag, and marks the conversation read
 * when the user leaves. Avatars are initials drawn on a circle, or profile pictures cropped to a
 * circle.
 */
package com.valdatix.messagecenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.ApplicationResource;
import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.eventpediabeta.ContextMenuActivity;
import com.valdatix.eventpediabeta.EventClass;
import com.valdatix.eventpediabeta.EventsDataParser;
import com.valdatix.eventpediabeta.SlideoutActivity;
import com.valdatix.eventpediabeta.writeRegistrationData;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.meetingcaddiedatabase.MeetingCaddieSQLiteHelper;
import com.valdatix.models.AttendeeOnlineModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.MessageCenterSettingClass;
import utils.NetworkCheck;
import utils.NetworkStateReceiver;
import utils.SingletonObjects;
import utils.SingletonOnlineAttendeeClass;
import utils.Theme;
import utils.UpdatePubnubStatusAsyncTask;

/**
 * Listens for network changes so that history is fetched again once connectivity returns; every
 * PubNub callback checks getActivity() before touching the screen, because callbacks can arrive
 * after the fragment has detached.
 */
public class ChatOnlineFragment extends BaseFragment implements NetworkStateReceiver.NetworkStateReceiverListener {
	
	View demoActivityView;
	/**
	 * Created only when the local attendee's message-center status is 1, either in onCreateView or
	 * after opting in through the dialog; it stays null otherwise, and onDestroyView shuts it
	 * down.
	 */
	Pubnub pubnub;
	MessageCenterSettingClass obj_message=null;
	/**
	 * Holds the text of the most recent subscribe callback payload or error; nothing in this class
	 * reads it back.
	 */
	String msg = "";
	/**
	 * The local attendee's own key: incoming messages arrive on the channel named after the
	 * receiver.
	 */
	String channelSubscribe = "";
	/**
	 * The other attendee's key, so each outgoing message is published to the receiver's own
	 * channel.
	 */
	String channelPublish = "";
	/**
	 * Key of the other attendee in this conversation; it is used for the database queries, to
	 * filter incoming senders, and for the left-hand avatars.
	 */
	String key = "";
	String your_name = "";
	String other_name = "";
	/**
	 * Set from the IS_NEW argument; a value of 1 starts the screen with an empty list even if
	 * stored messages exist.
	 */
	int isNew = 0;
	String your_key = "";
	DiscussArrayAdapter disAdapter = null;
	ListView lvMsgList = null;
	ArrayList<OneComment> msgList =  new ArrayList<OneComment>();
	Theme thm = null;
	EditText edtPostMsg;
	String EventKey=null;
	DisplayImageOptions options;
	/**
	 * Backing list for the adapter, in display order: each day's "EEE, MMM dd" String header comes
	 * before that day's OneComment entries. It is rebuilt by onCreateView and getPubNubHistory,
	 * and appended to by the publish and subscribe callbacks on the UI thread.
	 */
	ArrayList<Object> Sortedlist=null;
	SingletonObjects AttendeeObject=null;
	
	ApplicationResource AppResource=null;
	/**
	 * Avatar edge length in pixels; the adapter constructor resets it to 60 and then scales it for
	 * screen density through getSize.
	 */
	int imageSize=60;
	SingletonOnlineAttendeeClass OnlineAttendeeObject=null;
	/********************************************************************************************
	 * make the message formatted string..
	 * @param msg
	 * @param sender
	 * @param name
	 * @param eveKey
	 * @return
	 */
	public JSONObject getFormattedMessage(String msg, String sender, String name,String eveKey) {
		// Builds the four-key payload (msg, sender, name, eventKey) that the subscribe and history
		// parsers read back by the same names; if a put throws, the partly filled object is still
		// returned.
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("msg", msg);
			jObj.put("sender", sender);
			jObj.put("name", name);
			jObj.put("eventKey", eveKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

	/********************************************************************************************
	 * Activity life cycle implemented...
	 */
	@Override
	public void onPause() {
		// Leaving the screen marks this conversation read, so unread counts elsewhere stop
		// including it.
		super.onPause();
		setAllMsgRead();
	}

	/********************************************************************************************
	 * Method to convert a PubNub time token to a formatted date time..
	 * @param dt
	 * @param Format
	 * @return
	 */
	public String convertMillisecondsToDateTime(long dt,String Format){
		// PubNub time tokens count 100-nanosecond units, so dividing by 10,000,000 gives whole
		// seconds and multiplying by 1000 gives milliseconds, dropping the sub-second part; for
		// example 15000000001234567 becomes 1500000000 seconds, which is 1500000000000 ms. The
		// formatter uses the device's default time zone and locale.
		long milliSeconds = (dt/10000000)*1000;
		SimpleDateFormat formatter = new SimpleDateFormat(Format);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		String finalDateString = formatter.format(calendar.getTime());
		return finalDateString;
	}
	
	/********************************************************************************************
	 * Make read to all message(s)..
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key marks messages read before normal back handling, the same as onPause and
		// backToMenuScreen.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			setAllMsgRead();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/********************************************************************************************
	 * Make Message Background dimission..
	 * @param view
	 */
	private void onTapOutsideBehaviour(View view) {
		// EditText views are skipped so that tapping the input field does not hide its own
		// keyboard; any failure is only logged.
		try{
		  if (!(view instanceof EditText)) {
		      view.setOnTouchListener(new View.OnTouchListener() {

		      @Override
		      public boolean onTouch(View v, MotionEvent event) {
		      // Returning false leaves the touch unconsumed, so the list still scrolls and rows
		      // still react after the keyboard is hidden.
		      hideKeyboard();
		       return false;
		     }

		    });
		  }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    
	}
	
	/********************************************************************************************
	 * Hides the soft keyboard
	 */
	public void hideKeyboard() {
		try
		{
			// getCurrentFocus() can be null when no view has focus; the resulting exception is
			// caught and logged instead of crashing.
			InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/********************************************************************************************
	 * Add Image Profile Pic into message list.
	 * @param ivProfile
	 * @param key
	 * @param align 
	 */
	public void displayUserImagesAtChat(ImageView ivProfile,String key, int align) {
		// Attendees missing from the online-attendee set get the stock default-person drawable
		// instead of initials or a photo.
		if(OnlineAttendeeObject.getAttendeeModel(key)==null)
		{
			// a member no longer opted in to chat
			ivProfile.setImageResource(R.drawable.rounded_defaultperson);
			return;
		}
		// Appending a space before substring(0,1) keeps an empty name from throwing; the trimmed
		// result is then empty. For example "ann " and "lee" give "AL", and an empty last name
		// gives just "A".
		String FLFirstChar=(OnlineAttendeeObject.getAttendeeModel(key).getERE_FirstName().trim()+" ").substring(0,1).trim().toUpperCase()+(OnlineAttendeeObject.getAttendeeModel(key).getERE_LastName().trim()+" ").substring(0,1).trim().toUpperCase();
		// The initials image is set first as a placeholder, so something shows while a photo loads
		// or if loading fails.
		ivProfile.setImageBitmap(getResizedBitmap(FLFirstChar, imageSize, imageSize,ivProfile,align));
		// The locally stored picture is used only when the cached attendee record has the same
		// profile-image update date as the online record; otherwise the picture is fetched over
		// the network.
		if(AttendeeObject.getAttendeeModel(key)!=null && OnlineAttendeeObject.getAttendeeModel(key).getProfileImageUpdateDate().equalsIgnoreCase(AttendeeObject.getAttendeeModel(key).getProfileImageUpdateDate()))
		{
			try { 
				String path=AttendeeObject.getAttendeeModel(key).getERE_ProfileImage();
				
				// The literal string "null" counts as no picture, along with a null or empty path.
				if(path!=null && !path.equals("null") && !path.equals(""))
				{
					String Fpath=getActivity().getApplicationContext().getFilesDir().toString();
					// Stored paths may use backslashes; they are turned into forward slashes
					// before being joined to the app's files directory.
					path=path.replace("\\","/");
					Bitmap bitmap;
					bitmap = BitmapFactory.decodeFile(Fpath+"/"+path); 
					bitmap=getCircularBitmap(bitmap,ivProfile,align);
					ivProfile.setImageBitmap(bitmap);
				}
				else
				{							
					ivProfile.setImageBitmap(getResizedBitmap(FLFirstChar, imageSize, imageSize,ivProfile,align));
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			
			String ListImagePath = OnlineAttendeeObject.getAttendeeModel(key).getERE_ProfileImage();
			if(NetworkCheck.nullCheck(ListImagePath))
			{
				String BaseUrl=ApplicationClass.EventsUrlImage;

				ListImagePath=ListImagePath.replace("\\","/");
				// Paths that begin with the client key are served from the client image base URL;
				// all others use the event image base URL.
				if(ListImagePath.startsWith(ApplicationClass.ClientKey))
					BaseUrl=ApplicationClass.ClientUrlImage;
				// On a failed load the view falls back to the initials; on success the downloaded
				// bitmap is cropped to a circle through getCircularBitmap.
				imageLoader.displayImage(BaseUrl+ListImagePath,ivProfile,new ImageLoadingListener() {
				
					@Override
					public void onLoadingStarted(String s, View view) {}
				
					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						((ImageView) view).setImageBitmap(getResizedBitmap(FLFirstChar, imageSize, imageSize,((ImageView) view),align));
					}
				
					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						((ImageView) view).setImageBitmap(getCircularBitmap(bitmap,((ImageView) view),align));
					}
				
					@Override
					public void onLoadingCancelled(String s, View view) {
						
					}
				});
			}
			else
			{
				ivProfile.setImageBitmap(getResizedBitmap(FLFirstChar, imageSize, imageSize,ivProfile,align));
			}
		}
	}

	/********************************************************************************************
	 * Create Circular Profile Bitmap image with the given initials
	 * @param Name
	 * @param newHeight
	 * @param newWidth
	 * @param AttendeesImage
	 * @param align 
	 * @return
	 */
	@Override
	public Bitmap getResizedBitmap(String Name, int newHeight, int newWidth, ImageView AttendeesImage, int align) {
        
		// The canvas is square with edge newHeight, so newWidth only affects the left margin set
		// below.
		Bitmap resizedBitmap = Bitmap.createBitmap(newHeight, newHeight, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// index advances and wraps to zero once it reaches COLORS.length; the circle itself is
		// always filled with COLORS[0].
		if (index >=COLORS.length)
			index = 0;
		paint.setColor(COLORS[0]);
		index++;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		Canvas canvas = new Canvas(resizedBitmap);
		
		RelativeLayout.LayoutParams imageparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Changing the ImageView's layout params here pins the avatar to the left or right of its
		// row, depending on the align rule passed in.
		imageparam.addRule(align);
		
		// diffHeight is always zero, so only the left margin can be non-zero; with the usual
		// imageSize by imageSize call, diff is also zero and every margin is zero.
		int diff = newWidth - newHeight;
		int diffHeight = newHeight - newHeight ;
		imageparam.setMargins(diff != 0 ? diff / 2 : 0, diffHeight != 0 ? diffHeight / 2 : 0, 0, diffHeight != 0 ? diffHeight / 2 : 0);
        
		AttendeesImage.setLayoutParams(imageparam);
		paint.setAntiAlias(true);
		// The circle is drawn first, and SRC_IN then keeps the paint color only where the circle
		// already has pixels, which leaves the corners transparent.
		canvas.drawCircle(newHeight/2.0F, newHeight/2.0F, newHeight/2.0F, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawPaint(paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);
		// extra pushes the text baseline below the center so the letters look vertically centered:
		// 12 px at text size 30 on older APIs, and 25 px at size 70 on API 16 and above.
		int extra= 12 ;
		if (Build.VERSION.SDK_INT > 15) 
			try { paint.setTextSize(70); extra=25; } catch(Exception e) {}
		
		canvas.drawText(Name, canvas.getWidth()/2, canvas.getHeight()/2+extra, paint);
		return resizedBitmap;
	}
	
	/**
	 * Crops a photo to a circle, scaling it by the larger of the two factors so that it covers the
	 * target box. For example, a 120x60 photo with a 60x60 target gives wFactor 0.5 and hFactor
	 * 1.0, so ratio is 1.0 and the canvas stays 120x60.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth, ImageView AttendeesImage, int align) {
        
		int width = bm.getWidth();
        int height = bm.getHeight();
        // These are boxed Doubles; the ternary unboxes them, so a zero-sized source would give an
        // infinite ratio rather than an exception at this point.
        Double wFactor = ((double) newWidth) / (double) width;
    	Double hFactor = ((double) newHeight) / (double) height;
    	Double ratio = (hFactor > wFactor) ? hFactor : wFactor;
    	width = (int) (width * ratio);
        height = (int) (height * ratio);
        // Rounding down with the int cast can leave a side one pixel short of the target; these
        // clamps restore the minimum.
        if (width < newWidth)
        	width = newWidth;
        if (height < newHeight)
        	height = newHeight;
 
        Bitmap resizedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(resizedBitmap);
        RelativeLayout.LayoutParams imageparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageparam.addRule(align);
		
		// Negative differences give negative margins that center the oversized canvas; in the
		// 120x60 example diff is -60, so the left and right margins are both -30.
		int diff = newWidth - width;
		int diffHeight = newHeight - height ;
		imageparam.setMargins(diff != 0 ? diff / 2 : 0, diffHeight != 0 ? diffHeight / 2 : 0, diff != 0 ? diff / 2 : 0, diffHeight != 0 ? diffHeight / 2 : 0);
        
		AttendeesImage.setLayoutParams(imageparam);
        
        Rect rect = new Rect(0, 0, width, height);
        paint.setAntiAlias(true);
        
        Bitmap bitmap = Bitmap.createScaledBitmap(bm, width, height, true);
        
        paint.setAntiAlias(true);
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        // The radius comes from newHeight rather than the scaled size, so the visible circle
        // matches the requested avatar size at the middle of a larger canvas.
        canvas.drawCircle(width/2.0F, height/2.0F, newHeight/2.0F, paint);
        
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN the scaled photo shows only inside the circle; source and destination rects
        // are both the full canvas, so no further scaling happens.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        // createScaledBitmap can return the input itself when no scaling is needed, so only a
        // separate copy is recycled and the caller's bitmap is left alone.
        if (bm != bitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
	}
	
	@Override
	public Bitmap getCircularBitmap(Bitmap bitmap, ImageView AttendeesImage, int align) {
		// A null or already-recycled bitmap, such as a failed decodeFile, gives null instead of
		// throwing in the resize step.
		return bitmap == null || bitmap.isRecycled() ? null : getResizedBitmap(bitmap, imageSize, imageSize, AttendeesImage, align);
	}
	
	/**
	 * Scales the current imageSize by screen density using integer arithmetic; with 60 this gives
	 * 30 for ldpi, 40 for mdpi, 60 for hdpi, 80 for xhdpi, 120 for xxhdpi or 560 dpi, and 150 for
	 * any other density.
	 */
	int getSize(DisplayMetrics metrics) {
		int REQUIRED_SIZE=imageSize;
		int d = metrics.densityDpi;
        if (d == DisplayMetrics.DENSITY_MEDIUM)
			REQUIRED_SIZE=imageSize*2/3;
        else if (d == DisplayMetrics.DENSITY_HIGH)
			REQUIRED_SIZE=imageSize;
        else if (d == DisplayMetrics.DENSITY_LOW)
			REQUIRED_SIZE=imageSize*1/2;
        else if (d == DisplayMetrics.DENSITY_XHIGH)
			REQUIRED_SIZE=imageSize*4/3;
		else if (d == DisplayMetrics.DENSITY_XXHIGH || d == DisplayMetrics.DENSITY_560)
			REQUIRED_SIZE=imageSize*2;
		else
			REQUIRED_SIZE=imageSize*5/2;

		return REQUIRED_SIZE;
	}
	/********************************************************************************************
	 * Sets up the chat screen.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The arguments bundle must exist and supply NAME, KEY, EventKey, YOUR_NAME, YOUR_KEY and
		// IS_NEW; a missing bundle throws on the next line.
		demoActivityView = inflater.inflate(R.layout.usage, null);
		AppResource=ApplicationResource.getInstance(getActivity().getApplicationContext());
		Bundle extra = getArguments();
		other_name = extra.getString("NAME");
		key = extra.getString("KEY");
		
		EventKey = extra.getString("EventKey");
		String menuName = ((ApplicationClass) getActivity().getApplication()).getMenuName();
		mainFragmentActivity.setHeaderLabel(menuName);
		TextView txtOtherName = (TextView) demoActivityView.findViewById(R.id.txtOtherName);
		txtOtherName.setText(other_name);
		
		thm = Theme.getInstance(getActivity(), EventKey);

		options =new DisplayImageOptions.Builder() .displayer(new RoundedBitmapDisplayer(100)).cacheInMemory(true)
	        .cacheOnDisc(true).considerExifParams(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        
	        .build();
		// These per-event singletons supply the attendee records used for avatars and for the
		// opt-in lookup.
		OnlineAttendeeObject = SingletonOnlineAttendeeClass.get_Objects(getActivity(),EventKey);
		AttendeeObject=SingletonObjects.get_Objects(getActivity(), EventKey);
		obj_message = MessageCenterSettingClass.getMessageSetting(getActivity(), EventKey);
		// This replaces the menu name set just above with the message-center heading.
		mainFragmentActivity.setHeaderLabel(obj_message.getListPageHeading());
		if (ApplicationClass.isTablet) 
		{
		mainFragmentActivity.setupMessageCenterCount();
		}
		LinearLayout inner_content = (LinearLayout) demoActivityView.findViewById(R.id.inner_content);
		onTapOutsideBehaviour(inner_content);
		// Outgoing messages go to the other attendee's channel; the matching subscribe, on the
		// local key, happens only when opted in.
		channelPublish = key;
		your_name = extra.getString("YOUR_NAME");
		your_key = extra.getString("YOUR_KEY");
		isNew = extra.getInt("IS_NEW");
		
		ImageView ivProfile=(ImageView)demoActivityView.findViewById(R.id.ivProfile);
		try { 
			String path=AttendeeObject.getAttendeeModel(key).getERE_ProfileImage();
			
			if(path!=null && !path.equals("null") && !path.equals(""))
			{
				String Fpath=getActivity().getApplicationContext().getFilesDir().toString();
				path=path.replace("\\","/");
				imageLoader.displayImage("file://"+Fpath+"/"+path, ivProfile, options);
			}
			else
			{
				ivProfile.setImageResource(R.drawable.rounded_defaultperson);
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
		MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
		// A status of 1 means the local attendee has opted in to chat for this event; anything
		// else leaves pubnub null until the opt-in dialog runs.
		int statusFlag = msh.get_message_center_status(getActivity(), EventKey, your_key);
		if (statusFlag == 1) {
			channelSubscribe = your_key;
			edtPostMsg = (EditText) demoActivityView.findViewById(R.id.edtPostMsg);
			pubnub = new Pubnub(writeRegistrationData.getPubnubPublishKey(getActivity(),ApplicationClass.ClientKey),writeRegistrationData.getPubnubSubscribeKey(getActivity(),ApplicationClass.ClientKey));
			pubnub.setAuthKey(ApplicationClass.ClientKey);
			pubnub.setUUID(your_key);
			// Like the other PubNub setup calls here, this happens before subscribe, so the
			// subscription is made with the auth key and UUID already set.
			pubnub.getUUID();
			subscribe(channelSubscribe);
			
			// Stopping the service before starting it forces it to restart even if it is already
			// running.
			final Intent serviceIntent = new Intent(getActivity(),PubnubService.class);
            getActivity().stopService(serviceIntent);
            getActivity().startService(serviceIntent);			
		}

		EventDataBaseConnect edbc=new EventDataBaseConnect(getActivity());
		MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(
				getActivity());
		SQLiteDatabase db=edbc.open();
		// Loads the stored messages for this conversation from the event database; the connection
		// is closed only after the list is built.
		msgList = pbnbSh.getAllMessageOfAttendee(db, key, EventKey);
		
		// The sort compares time tokens as strings, which matches numeric order only while all
		// tokens have the same number of digits.
		Collections.sort(msgList, new Comparator<OneComment>() {
	        @Override
	        public int compare(OneComment o1, OneComment o2) {
	        	return (o1.getDateTime()).compareTo( o2.getDateTime() );
	        }
		});

		Sortedlist = new ArrayList<Object>();

 		// Because messages are already in time order, a day header is inserted just before the
 		// first message of each new day; the header has no year, so the same date in different
 		// years shares one header.
 		for (OneComment msg : msgList)
 		{
 			String date;
 			date = convertMillisecondsToDateTime(Long.parseLong(msg.getDateTime()), "EEE, MMM dd");
			if(!Sortedlist.contains(date))
			{
				Sortedlist.add(date);
 			}
			Sortedlist.add(msg);
 		}
 		
		db.close();
		edbc.close();

		// A new conversation shows nothing, so both lists are emptied after the build; the stored
		// messages stay in the database.
		if (isNew == 1) {
			msgList.clear();
			Sortedlist.clear();
		}
		// Constructing the adapter also resets and density-scales imageSize, so it happens before
		// any row is drawn.
		disAdapter = new DiscussArrayAdapter(getActivity().getApplicationContext(), 
										  R.layout.listitem_discuss, Sortedlist);
		lvMsgList = (ListView) demoActivityView.findViewById(R.id.lvMsgList);
		onTapOutsideBehaviour(lvMsgList);
		lvMsgList.setAdapter(disAdapter);
		// Selecting the position just past the end scrolls to the newest message.
		lvMsgList.setSelectionFromTop(Sortedlist.size(), 0);
		
		edtPostMsg = (EditText) demoActivityView.findViewById(R.id.edtPostMsg);
		
		// Normal transcript mode follows new rows only when the list is already at the bottom;
		// tapping the input switches to always-scroll so the latest messages stay visible while
		// typing.
		lvMsgList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		lvMsgList.setStackFromBottom(true);
		edtPostMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lvMsgList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				lvMsgList.setStackFromBottom(true);
			}
		});

		
		TextView btnPost = (TextView) demoActivityView.findViewById(R.id.btnPost);
		btnPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The status is read again on every tap, because opting in through the dialog
				// below changes it after the screen is built.
				final String messageText = edtPostMsg.getText().toString().trim();
				MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
				int statusFlag = msh.get_message_center_status(getActivity(), EventKey, your_key);
				
				if (statusFlag == 1) {
					lvMsgList.setVisibility(View.VISIBLE);
					if (messageText.length() > 0) {
						// Without a network connection nothing is published, and the typed text
						// stays in the field.
						if (NetworkCheck.checkNetworkConnection(getActivity())) {
							publish(messageText.trim(), channelPublish);
							edtPostMsg.setText("");	
						}else
			            {
			            	showMessage(AppResource.getValue("APP.NoNetworkTitle", "Alert")+"\n"+AppResource.getValue("APP.NoNetworkMessage", "No network avalible"));
			            }
						
					} else {
						showMessage("Please enter message.");
					}
				} else {
					if (messageText.length() > 0) {
					// Only registered attendees are offered the opt-in dialog; everyone else gets
					// a toast.
					if(writeRegistrationData.getIsAttendee(getActivity())){
						final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        try
                        {
                        	dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        catch(Exception e)
                        {
                        	e.printStackTrace();
                        }
				        dialog.setContentView(R.layout.dialog_box);
				        dialog.setCancelable(true);
				        
				        Button okButton = (Button)dialog.findViewById(R.id.dialog_ok);
				        okButton.requestFocus();
				        Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel);
								        
				        TextView title = (TextView)dialog.findViewById(R.id.title);
				        TextView message = (TextView)dialog.findViewById(R.id.message);
				        
				        okButton.setTextColor(thm.getHeaderBackColor());
				        cancelButton.setTextColor(thm.getHeaderBackColor());
				        				        
				        okButton.setText("YES");
				        cancelButton.setText("No");
				        title.setText("Chat");
				        message.setText(R.string.chatSubscribeDialogMsg);
								 okButton.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
						
						
												 	OnlineAttendeeObject = SingletonOnlineAttendeeClass.get_Objects(getActivity(),EventKey);
						            				// The local member's event registration key is
						            				// looked up in the online attendee map; if the
						            				// member is missing, the exception is swallowed and
						            				// the server-side status update is skipped.
						            				HashMap<String, AttendeeOnlineModel.OnlineAttendeeList>attendeeHash=OnlineAttendeeObject.getValue();
						            				String attendeeEventRegistrationKey="";
						            				try
						            				{
						            					attendeeEventRegistrationKey=attendeeHash.get(writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(),ApplicationClass.ClientKey)).getERE_EventRegistrationKey();
														new UpdatePubnubStatusAsyncTask(getActivity(), EventKey, attendeeEventRegistrationKey, 1).execute();
						            				}
						            				catch(Exception e)
						            				{}
						            				
						            				mainFragmentActivity.updateHeader();
						            				EventClass EC=((ApplicationClass) getActivity().getApplication()).getEc();
						            				// Sets the event's opt-in value to "1" and re-parses
						            				// the event locally, so the local event data shows
						            				// the attendee as opted in.
						            				EC.setOpt_in("1");
						            				 EventsDataParser edp = new EventsDataParser(getActivity());
						            				  edp.parseEvent(EC);
						            				
													// A fresh client is built and subscribed on the
													// local key, the same as when the screen opens
													// already opted in.
													pubnub = new Pubnub(writeRegistrationData.getPubnubPublishKey(getActivity(),ApplicationClass.ClientKey),writeRegistrationData.getPubnubSubscribeKey(getActivity(),ApplicationClass.ClientKey));
													pubnub.setAuthKey(ApplicationClass.ClientKey);
													pubnub.setUUID(your_key);
													subscribe(your_key);
													MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
													// The status row is replaced rather than updated:
													// any existing row is deleted and a row with value 1
													// inserted, so exactly one row for this event and
													// member ends up holding 1.
													if(msh.isRecordAvailableForEventAndUserAtMessageCenter(getActivity(), EventKey, your_key))
													{
														msh.delete_message_center_status(getActivity(), EventKey, your_key);
														msh.insert_message_center_status(getActivity(), 1, EventKey, your_key);
													}
													else
													{
														msh.insert_message_center_status(getActivity(), 1, EventKey, your_key);
													}
													
													final Intent serviceIntent = new Intent(getActivity(),PubnubService.class);
										            getActivity().stopService(serviceIntent);
										            getActivity().startService(serviceIntent);
										           
													dialog.dismiss();
												
													lvMsgList.setVisibility(View.VISIBLE);
													// The message typed before opting in is sent now, so
													// the user does not have to tap Send again.
													if (messageText.length() > 0) {
														if (NetworkCheck.checkNetworkConnection(getActivity())) {
															publish(messageText.trim(), channelPublish);
															edtPostMsg.setText("");	
														} 
														else
											            {
											            	showMessage(AppResource.getValue("APP.NoNetworkTitle", "Alert")+"\n"+AppResource.getValue("APP.NoNetworkMessage", "No network avalible"));
											            }
													} 
												}
								 });
								
								cancelButton.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(dialog!=null)
										{
											dialog.dismiss();
										}
										
									}
								});
								if(dialog!=null)
									dialog.show();
							}else{
								Toast toast = Toast.makeText(getActivity(), "You are not registered for this event." ,Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER,0,0);
					            toast.show();
							}

					} else {
						showMessage("Please enter message.");
					}
				}

			}
		});  
		return demoActivityView;
	}

	/********************************************************************************************
	 * Remove on destroy views..
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Shutting down the client ends the subscription, so callbacks stop arriving for a view
		// that no longer exists.
		if(pubnub!=null)
			pubnub.shutdown();
	}

	/********************************************************************************************
	 * Back to menu screen..
	 * @param v
	 */
	public void backToMenuScreen(View v) {
		// 40 dp is converted to pixels for the slide-out menu width before the menu activity
		// starts with no transition animation.
		final int MENU_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		SlideoutActivity.prepare(getActivity(), R.id.inner_content, MENU_WIDTH);
		startActivity(new Intent(getActivity(), ContextMenuActivity.class));
		getActivity().overridePendingTransition(0, 0);
		setAllMsgRead();
	}
	
	/********************************************************************************************
	 * mark as read all messages..
	 */
	public void setAllMsgRead() {
		// Marks every message of this conversation read; database failures, including a detached
		// fragment, are only logged.
		try {
			EventDataBaseConnect edbc=new EventDataBaseConnect(getActivity());
			MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(
					getActivity());
			SQLiteDatabase db=edbc.open();
			pbnbSh.setAsReadMsg(db, key, EventKey);
			db.close();
			edbc.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************************************************************************
	 * Publish the message event...
	 * @param msgStr
	 * @param channelP
	 */
	public void publish(final String msgStr, final String channelP) {
		
		// The success callback runs off the UI thread, so it only changes Sortedlist and the
		// adapter inside runOnUiThread.
		Callback callback = new Callback() {
			public void successCallback(String channel, Object response) {
				Log.d("publish success...", response.toString());
				try {
				JSONArray jArray = new JSONArray(response.toString());
				
				EventDataBaseConnect edbc=new EventDataBaseConnect(getActivity());
				MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(
						getActivity());
				SQLiteDatabase db=edbc.open();
				// The publish response's third element is the server time token, which becomes the
				// stored time of the sent message, so sent and received messages sort on the same
				// clock.
				long time = jArray.getLong(2);
				int status = pbnbSh.get_message_center_status(getActivity(), EventKey,writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(),ApplicationClass.ClientKey));
				
				// The message is stored and shown only while the member is registered, has a
				// status row, and that status is positive; otherwise the database handle opened
				// above is not closed here.
				if(writeRegistrationData.checkPreferencesClientRegister(getActivity(),ApplicationClass.ClientKey) && pbnbSh.isRecordAvailableForEventAndUserAtMessageCenter(getActivity(), EventKey, writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(),ApplicationClass.ClientKey)) && status>0)
				{
					// Stored under the other attendee's key, like incoming messages, with both
					// numeric flags 0, so it is loaded with this conversation.
					pbnbSh.insert_message(db, msgStr, key, String.valueOf(time), 0, 0,EventKey);
					db.close();
					edbc.close();
					
					OneComment comment = new OneComment();
					comment.setComment(msgStr);
					comment.setDateTime(String.valueOf(time));
					comment.setIncoming(false);
					String date;
					date = convertMillisecondsToDateTime(time, "EEE, MMM dd");
					// A header for the message's day is added only if that day has none yet,
					// followed by the message, keeping the header-then-messages order.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if(!Sortedlist.contains(date))
							{
								Sortedlist.add(date);
					 		}
							Sortedlist.add(comment);	
						}
					});
				}
				}catch (Exception e) {
					
				}
				// The refresh runs even when the store step failed or was skipped, which keeps the
				// list scrolled to the bottom.
				if(getActivity()!=null)
				{
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
								disAdapter.notifyDataSetChanged();
								lvMsgList.invalidateViews();
								lvMsgList.setSelectionFromTop(Sortedlist.size(), 0);
						}
					});
				}
			}

			// Handle error in publish
			public void errorCallback(String channel, PubnubError error) {
				Log.d(" publish error...", error.toString());
				// Only failures are reported to the user; the text field was already cleared when
				// publish was called.
				showMessage("Network connection error, Message sending failed.");
			}
		};

		// The payload carries the local key as sender, which is what the receiver's subscribe
		// callback compares with its own partner key.
		pubnub.publish(channelP, getFormattedMessage(msgStr.trim(),your_key, your_name,EventKey),callback);
	}

	/********************************************************************************************
	 * Subscribe the chat request..
	 * @param channel
	 */
	public void subscribe(final String channel) {
		try {
			// A PubnubException from subscribe is only printed, which leaves the screen able to
			// show stored messages but not receive new ones.
			pubnub.subscribe(channel, new Callback() {
				
				public void connectCallback(String channel, Object message) {
					System.out.println("SUBSCRIBE : " + "CONNECT on channel:" + channel
							+ " : " + message.getClass().getFields().toString() + " : "
							+ message.toString());
					msg = message.toString();
					if(getActivity()!=null)
					{
						ApplicationClass appState = ((ApplicationClass) getActivity().getApplicationContext());
						// The application-wide flag keeps a second history fetch from starting
						// while one is in progress; getPubNubHistory clears it on every path.
						if(appState.isPubnubHistoryFlag()==false)
						{
							appState.setPubnubHistoryFlag(true);
							getPubNubHistory(getActivity(), EventKey, your_key, pubnub);
						}
					}
				}
				
				public void disconnectCallback(String channel, Object message) {
					System.out.println("SUBSCRIBE : " + "DISCONNECT on channel:"
							+ channel + " : " + message.getClass() + " : "
							+ message.toString());
					msg = message.toString();
				}
	
				public void reconnectCallback(String channel, Object message) {
					System.out.println("SUBSCRIBE : " + "RECONNECT on channel:"
							+ channel + " : " + message.getClass() + " : "
							+ message.toString());
					msg = message.toString();
				}
	
				public void successCallback(String channel, final Object message, String timetoken) {

					Field[] f = message.getClass().getFields();

					// Incoming messages are stamped with the delivery time token, which keeps them
					// in the same time order as stored and sent messages.
					long time = Long.parseLong(timetoken);
					String text = message.toString();
					text.trim();
					System.out.println("Fields on mesg recv... : " + f.toString());
					System.out.println("SUBSCRIBE : " + channel + " : "
							+ message.getClass().getFields().toString() + " : "
							+ text);
					msg = message.toString();
					if(getActivity()!=null)
					{
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								String msgStr = "";
								String sender = "";
								String eveKey=""; 
								try {

									// A payload that is not a JSONObject throws
									// ClassCastException, which the JSONException handler does not
									// catch; a payload missing any of the four keys leaves eveKey
									// empty, so the message is dropped by the check below.
									JSONObject jobj = (JSONObject) message;
									if (jobj != null) {
										msgStr = jobj.getString("msg");
										sender = jobj.getString("sender");
										jobj.getString("name");
										eveKey = jobj.getString("eventKey");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								// Only messages for this event from the current partner are shown;
								// messages from other conversations that reach the same channel
								// are ignored by this screen.
								if(EventKey.equalsIgnoreCase(eveKey) && sender.equalsIgnoreCase(key))
								{
									MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
									int status = pbnbSh.get_message_center_status(getActivity(), EventKey,writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(),ApplicationClass.ClientKey));
									// The same registration and status checks as publish apply, so
									// a member who is not opted in sees no live incoming messages.
									if(writeRegistrationData.checkPreferencesClientRegister(getActivity(),ApplicationClass.ClientKey) && pbnbSh.isRecordAvailableForEventAndUserAtMessageCenter(getActivity(), EventKey, writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(),ApplicationClass.ClientKey)) && status>0)
									{
										OneComment comment = new OneComment();
										comment.setComment(msgStr);
										comment.setIncoming(true);
										comment.setDateTime(String.valueOf(time));
										String date;
										date = convertMillisecondsToDateTime(time, "EEE, MMM dd");
										if(!Sortedlist.contains(date))
										{
											Sortedlist.add(date);
								 		}
										Sortedlist.add(comment);
										// This code is already on the UI thread, so the adapter
										// can be refreshed directly; the null check covers
										// callbacks that arrive before the list view exists.
										if(lvMsgList!=null)
										{
											disAdapter.notifyDataSetChanged();
											lvMsgList.invalidateViews();
											lvMsgList.setSelectionFromTop(Sortedlist.size(), 0);
										}
									}
								}
							}
						});
					}
				}
				
				public void errorCallback(String channel, PubnubError error) {
					System.out.println("SUBSCRIBE : " + "ERROR on channel " + channel
							+ " : " + error.toString());
					msg = error.toString();
				}
			});
		} catch (PubnubException e) {
			System.out.println(e.toString());
		}
	}

	/********************************************************************************************
	 * Stores the messages missed since the newest stored one and reloads the list.
	 */
	public void getPubNubHistory(Context c, String eKey,String channel,Pubnub pubnubObj)
	{
		// Finds the newest stored time token for the whole event, not just this conversation, and
		// uses it as the point after which history is fetched.
		EventDataBaseConnect edbc=new EventDataBaseConnect(c);
		MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(c);
		SQLiteDatabase db=edbc.open();
		String maxDateTime = pbnbSh.getMaxDateTime(db, eKey);
		db.close();
	    edbc.close();
		// With no stored messages there is nothing to resume from, so no history is requested and
		// the in-progress flag is cleared at once.
		if(maxDateTime!=null && maxDateTime.length()>0)
		{
			long maxTime = Long.parseLong(maxDateTime);
			Callback callback = new Callback() {
	            public void successCallback(String channel, Object response) {
	                System.out.println("HISTORY....*********** Demo *************"+response.toString());
	                String message = response.toString();
	                try {
	                	if(getActivity()!=null)
	                	{
	                		ApplicationClass appState = ((ApplicationClass) getActivity().getApplicationContext());
	                		// The flag is cleared as soon as a response arrives, so a later
	                		// reconnect or network change can start a new fetch.
	                		appState.setPubnubHistoryFlag(false);
	                	}
	                	
	                	JSONArray jArrayMain = new JSONArray(message);
	                	JSONArray messageArray = jArrayMain.getJSONArray(0);
	                	
	                	// The third element of the history response is used as the base time token
	                	// for every message in the batch.
	                	long timeToken = jArrayMain.getLong(2);
	                	
	                	// Each message gets base plus 1, 2, 3 and so on, so the batch keeps its
	                	// order and no two messages share a time token; for example, base 100
	                	// gives 101, 102 and 103.
	                	long timeConstant = 1;
	                				                	
	        			for(int i = 0 ; i<messageArray.length() ; i++)
	        			{
	        				 JSONObject jobj = (JSONObject) messageArray.get(i);
	        				 if (jobj != null) 
	        				 {
	        					String msgStr = jobj.getString("msg");
								String sender = jobj.getString("sender");
								jobj.getString("name");
								String eveKey = jobj.getString("eventKey");
								
								EventDataBaseConnect edbc=new EventDataBaseConnect(getActivity());
								MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
								SQLiteDatabase db=edbc.open();
								// History messages are stored under their own sender and event key
								// with both flags 1, so messages from any conversation in the
								// channel are kept, not just this one.
								long rowId = pbnbSh.insert_message(db, msgStr, sender, String.valueOf(timeToken+timeConstant), 1, 1, eveKey);
								Log.d("recored inserted ... ", ""+rowId);
								db.close();
								edbc.close();
	        				 }					
	        				 
	        				 // The counter advances even for null entries, so gaps in the batch
	        				 // still shift the later time tokens.
	        				 timeConstant = timeConstant+1;
	        			}
	        			
	        			EventDataBaseConnect edbc=new EventDataBaseConnect(getActivity());
	    				MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
	    				SQLiteDatabase db=edbc.open();
	    				// The conversation is reloaded from the database, not merged in memory, so
	    				// stored, sent and history messages all go through the same sort and
	    				// header grouping.
	    				msgList = pbnbSh.getAllMessageOfAttendee(db, key, EventKey);
	    				
	    				Collections.sort(msgList, new Comparator<OneComment>() {
	    			        @Override
	    			        public int compare(OneComment o1, OneComment o2) {
	    			        	return (o1.getDateTime()).compareTo( o2.getDateTime() );
	    				}
	    				});
	    				
	    				// Sortedlist is replaced with a new list, so the adapter holding the old
	    				// list must be replaced too, which the UI-thread block below does.
	    				Sortedlist=new ArrayList<Object>();
	    				for (OneComment msg : msgList)
	    				{
	    					String date;
	    					date = convertMillisecondsToDateTime(Long.parseLong(msg.getDateTime()), "EEE, MMM dd");
							if(!Sortedlist.contains(date))
							{
								Sortedlist.add(date);
								
					 		}
							Sortedlist.add(msg);
	    				}
	    				db.close();
	    				edbc.close();
	    				
	                } catch (Exception e) {
	                	if(getActivity()!=null)
	                	{
	                		ApplicationClass appState = ((ApplicationClass) getActivity().getApplicationContext());
	                		appState.setPubnubHistoryFlag(false);
	                	}
					}
	               
	                if(getActivity()!=null)
					{
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								try
								{
									// A new adapter is created because the old one still
									// references the previous Sortedlist; the list view is looked
									// up again if it was not yet assigned.
									disAdapter = new DiscussArrayAdapter(getActivity().getApplicationContext(), 
											R.layout.listitem_discuss, Sortedlist);
									if(lvMsgList==null)
										lvMsgList = (ListView) demoActivityView.findViewById(R.id.lvMsgList);
									
									lvMsgList.setAdapter(disAdapter);
									lvMsgList.setSelectionFromTop(Sortedlist.size(), 0);
								}
								catch(Exception e)
								{
									if(getActivity()!=null)
					            	{
										ApplicationClass appState = ((ApplicationClass) getActivity().getApplicationContext());
										appState.setPubnubHistoryFlag(false);
					            	}
									e.printStackTrace();
								}
							}
						});
					}
	                // Clears the flag again after scheduling the UI update, on the same path as
	                // the earlier clear.
	                if(getActivity()!=null)
		            {
	      		    ApplicationClass appState = ((ApplicationClass) getActivity().getApplicationContext());
	      		    appState.setPubnubHistoryFlag(false);
		            }
	            }
	            // A failed history request only logs and clears the flag, so the next connect or
	            // network change can retry.
	            public void errorCallback(String channel, PubnubError error) {
	                System.out.println(error.toString());
	                if(getActivity()!=null)
		            {
	                	ApplicationClass appState = ((ApplicationClass) getActivity().getApplicationContext());
	                	appState.setPubnubHistoryFlag(false);
	                }
	            }
	        };
	        // The history request on the local key is bounded by one past the newest stored time
	        // token, which is how it aims to return only messages that are not stored yet.
	        pubnubObj.history(channel, -1L, maxTime + 1, callback);
		}
		else
		{
			((ApplicationClass) c.getApplicationContext()).setPubnubHistoryFlag(false);
		}
	}
	
	/********************************************************************************************
	 * (non-Javadoc)
	 * @see utils.NetworkStateReceiver.NetworkStateReceiverListener#networkAvailable()
	 */
	@Override
	public void networkAvailable() {
		try
		{
			// Runs when connectivity returns; it fetches missed history only for a registered,
			// opted-in member, and only when no fetch is already running.
			MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
			int statusFlag = msh.get_message_center_status(getActivity(), EventKey, your_key);
			if(writeRegistrationData.checkPreferencesClientRegister(getActivity(),ApplicationClass.ClientKey) && statusFlag==1)
			{
				// The flag is set before the fetch starts, so a network change and a subscribe
				// connect arriving close together do not both fetch.
				if(((ApplicationClass) getActivity().getApplication()).isPubnubHistoryFlag()==false)
				{
					((ApplicationClass) getActivity().getApplicationContext()).setPubnubHistoryFlag(true);
					getPubNubHistory(getActivity(), EventKey, your_key, pubnub);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	/********************************************************************************************
	 * (non-Javadoc)
	 * @see utils.NetworkStateReceiver.NetworkStateReceiverListener#networkUnavailable()
	 */
	@Override
	public void networkUnavailable() {	}
	
	/**
	 * Renders Sortedlist, where a String entry becomes a date separator row and a OneComment
	 * becomes an incoming or outgoing bubble.
	 */
	public class DiscussArrayAdapter extends BaseAdapter {
		private TextView txtDemo;
		private TextView txtTimeDateSender;
		
		private TextView txtTimeDateSenderReceive; 

		/**
		 * This is the same list object the fragment passed in, so items the callbacks add to
		 * Sortedlist show up after notifyDataSetChanged without a new adapter.
		 */
		ArrayList<Object> sortedlist;

		public DiscussArrayAdapter(Context context, int textViewResourceId, ArrayList<Object> sortedlist) {  
			this.sortedlist = sortedlist;
			// imageSize is reset before scaling, so building several adapters does not compound
			// the density factor; otherwise 60 would become 80 and then about 106 on xhdpi.
			imageSize=60;
			imageSize = getSize(context.getResources().getDisplayMetrics());
		}

		@Override
		public Object getItem(int position) {
			// Returning null is enough here, because getView reads sortedlist directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return sortedlist.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A fresh row is inflated on every call and convertView is not reused, because the row
			// layout depends on each entry's type.
			LayoutInflater inflater = getActivity().getLayoutInflater();

			if(sortedlist.get(position) instanceof String)
			{
				row = inflater.inflate(R.layout.msg_messagelist_date_separator, parent, false);
				TextView txt_date = (TextView) row.findViewById(R.id.txt_date);
				txt_date.setText(sortedlist.get(position).toString());
			}
			else if(sortedlist.get(position) instanceof OneComment)
			{
				OneComment comment = (OneComment) sortedlist.get(position);
				// Incoming messages use the receive layout with white text and the partner's
				// avatar on the left; outgoing ones use the sender layout with dark text and the
				// local member's avatar on the right.
				if (comment.incoming) {

					row = inflater.inflate(R.layout.listitem_discuss, parent, false);
					ImageView ivDemo=(ImageView)row.findViewById(R.id.ivDemoReceive);
					
					txtDemo = (TextView) row.findViewById(R.id.newMsgReceive);
					
					txtDemo.setText(comment.comment);
					txtDemo.setTextColor(Color.parseColor("#ffffff"));
					txtTimeDateSenderReceive = (TextView) row.findViewById(R.id.txtTimeDateSenderReceive);
					
					// The partner's key chooses the avatar, because every incoming message in this
					// list comes from the partner.
					displayUserImagesAtChat(ivDemo, key, RelativeLayout.ALIGN_PARENT_LEFT);
					
					txtTimeDateSenderReceive.setText(convertMillisecondsToDateTime(Long.parseLong(comment.getDateTime()), "hh:mm a") );
				} else {
					row = inflater.inflate(R.layout.listitem_discuss_sender, parent, false);
					ImageView ivDemo=(ImageView)row.findViewById(R.id.ivDemo);
					txtDemo = (TextView) row.findViewById(R.id.newMsg);
					txtDemo.setText(comment.comment);
					txtDemo.setTextColor(Color.parseColor("#222222"));
					txtTimeDateSender = (TextView) row.findViewById(R.id.txtTimeDateSender);
					
					// Outgoing rows show the local member's own avatar, looked up by their key,
					// pinned to the right.
					displayUserImagesAtChat(ivDemo, your_key, RelativeLayout.ALIGN_PARENT_RIGHT);
					
					txtTimeDateSender.setText(convertMillisecondsToDateTime(Long.parseLong(comment.getDateTime()), "hh:mm a") );
				}
			}
			return row;
		}
	}
}
