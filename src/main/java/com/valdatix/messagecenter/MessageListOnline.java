/*
 * Shows the current event's message threads as a list built from the local SQLite store, with an
 * unread count per thread, sorted and bound through the inner SessionCustomAdapter. onCreateView
 * reads the event key and owner key. It then starts GetOnlineAttendeeListTask, which loads the
 * attendee singletons off the main thread and hands over to loadPostExecuteData to wire the header
 * button, the on/off toggle and the list's click handlers. Meanwhile onResume reloads the list
 * and, when the user is registered and the stored message-center status is 1, creates a Pubnub
 * client subscribed to a channel named by the owner key. Incoming messages, history answers and a
 * successful thread delete each replace msgList and set a fresh adapter on the main thread.
 * Turning the toggle on posts a grant-access request and, on success, asks for confirmation in
 * subscribeMessageCenter; turning it off confirms in unSubscribeMessageCenter; both record the
 * status row and event opt-in and restart PubnubService.
 */
package com.valdatix.messagecenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.ApplicationResource;
import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.eventpediabeta.EventClass;
import com.valdatix.eventpediabeta.EventsDataParser;
import com.valdatix.eventpediabeta.writeRegistrationData;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.meetingcaddiedatabase.MeetingCaddieSQLiteHelper;
import com.valdatix.models.AttendeeOnlineModel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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
 * Implements the network listener so that the receiver registered in onResume can call
 * networkAvailable, which re-fetches history and resubscribes when the message center is on.
 */
public class MessageListOnline extends BaseFragment implements NetworkStateReceiver.NetworkStateReceiverListener {
	/**
	 * Client for the owner's channel; it is created in onResume, loadPostExecuteData or the
	 * subscribe dialog, and shut down in onPause and on unsubscribe.
	 */
	Pubnub pubnub;
	/**
	 * One entry per conversation partner. Reloads assign a new list instead of changing this one,
	 * so each reload must also build a new adapter: an existing adapter keeps its reference to the
	 * old list.
	 */
	ArrayList<MessageListPojo> msgList = new ArrayList<MessageListPojo>();
	/**
	 * Filled in loadPostExecuteData from the online attendee record, or "Anonymous"; passed on to
	 * the user list and chat screens.
	 */
	String ownerName = "";
	/**
	 * Member profile key read from registration preferences in onCreateView; it serves as the
	 * Pubnub UUID, as the subscribed channel and as part of the message-center status key.
	 */
	String ownerKey = "";
	String msg = "";
	SessionCustomAdapter adapter = null;
	ListView lvList = null;
	ToggleButton togglebuttonToOnOffMessageCenter = null;
	MessageCenterSettingClass obj_message = null;
	/**
	 * Event key from the "ekey" argument, empty when the argument is missing; it scopes every
	 * database query and setting here.
	 */
	String eKey = null;
	Theme thm = null;
	/**
	 * Attendee data set by GetOnlineAttendeeListTask. Until that task finishes it is null, which
	 * is why the name lookups test it first.
	 */
	SingletonObjects AttendeeObject = null;
	ApplicationResource AppResource = null;
	/**
	 * Online attendee data, also set by GetOnlineAttendeeListTask. isAttendee and the row binding
	 * read its map keyed by attendee key.
	 */
	SingletonOnlineAttendeeClass OnlineAttendeeObject = null;
	/**
	 * Base edge length in pixels for avatars. The adapter constructor rescales it for screen
	 * density, and getResizedBitmap and getCircularBitmap draw at this size.
	 */
	int imageSize = 100;
	private NetworkStateReceiver networkStateReceiver; 	// Used to handle network notifications
	
	/**
	 * Root view inflated in onCreateView; loadPostExecuteData looks up the header button in it
	 * later.
	 */
	View MessageListActivityView;
	
	/**
	 * Turns a message time token into display text: "hh:mm aa" when the message is from today,
	 * otherwise "MMMM dd, yyyy". The division is integer arithmetic, so sub-second parts are
	 * dropped; for example, token 123456789 becomes 12 seconds, then 12000 ms.
	 */
	public String convertMillisecondsToDateTime(long timemilli) {

		// convert time token to normal
		// date-time
		timemilli = (timemilli / 10000000) * 1000; // time token is in 1/10,000,000 s;
													// truncate to whole seconds in milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
		// A default-zone Calendar carries the millisecond value, so the date string reflects the
		// device's time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timemilli);
		String finalDateString = formatter.format(calendar.getTime());

		// Today's date is formatted with the same pattern, so the comparison below matches whole
		// calendar days rather than exact instants.
		String currentDateString = formatter.format(System.currentTimeMillis());

		// check message date is today date
		if (finalDateString.equalsIgnoreCase(currentDateString)) {
			// show time in that case
			SimpleDateFormat time = new SimpleDateFormat("hh:mm aa");
			// The same millisecond value is formatted again with the time-only pattern.
			finalDateString = time.format(timemilli);
		}

		return finalDateString;
	}
	

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registerReceiver call in onResume. A new receiver is made on each
        // resume, and Android throws IllegalArgumentException when unregistering a receiver that
        // is not registered, so the two calls must stay balanced.
        getActivity().unregisterReceiver(networkStateReceiver);
        // release the PubNub client; onResume makes a new one
        if (pubnub != null)
            pubnub.shutdown();
    }
	
	@Override
	public void onResume() {
		// Runs after onCreateView, so eKey, ownerKey and lvList are already set; the attendee task
		// may still be running.
		super.onResume();

		try {

			// Network changes Start
			// **********************//
			networkStateReceiver = new NetworkStateReceiver();
			networkStateReceiver.addListener(this);
			// Listens for connectivity broadcasts with this fragment as listener. It is
			// unregistered in onPause.
			getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

			// ********Network Changes End*******//
			togglebuttonToOnOffMessageCenter = (ToggleButton) getActivity().findViewById(R.id.togglebuttonToOnOffMessageCenter);
			MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
			// A status of 1 means the user turned the message center on for this event; other
			// values count as off.
			int StatusFlag = msh.get_message_center_status(getActivity(), eKey, ownerKey);

			// A client is created only when the client registration check passes and the status is
			// 1. In that case onPause has already shut the previous client down.
			if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && StatusFlag == 1) {
				pubnub = new Pubnub(writeRegistrationData.getPubnubPublishKey(getActivity(), ApplicationClass.ClientKey), writeRegistrationData.getPubnubSubscribeKey(getActivity(),
						ApplicationClass.ClientKey));
				pubnub.setAuthKey(ApplicationClass.ClientKey);
				pubnub.setUUID(ownerKey);
				// The returned UUID is discarded.
				pubnub.getUUID();
				// Subscribes to the owner's own key as the channel; connectCallback then may start
				// a history fetch.
				subscribe(ownerKey);

				// restart the background pubnub service
				Intent service = new Intent(getActivity(), PubnubService.class);
				// Stopping the service before starting it again forces it through its startup, so
				// it picks up the current settings.
				getActivity().stopService(service);
				getActivity().startService(service);

				togglebuttonToOnOffMessageCenter.setChecked(true);
			}

			// Repeats the condition so that the toggle is also turned off when the client is not
			// created.
			if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && StatusFlag == 1) {
				togglebuttonToOnOffMessageCenter.setChecked(true);
			} else {
				togglebuttonToOnOffMessageCenter.setChecked(false);
			}

			// reload message threads with their unread counts
			EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
			MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
			SQLiteDatabase db = edbc.open();
			// Replaces msgList; unread counts are filled in per partner key below while the
			// database is still open.
			msgList = pbnbSh.getAllMessage(db, eKey);

			for (int i = 0; i < msgList.size(); i++) {

				int count = pbnbSh.getCountofAllNewMessageOfAttendee(db, eKey, msgList.get(i).getKey());
				msgList.get(i).setCount(count);

			}
			db.close();
			edbc.close();

			// Sorting uses MessageListPojo's own compareTo.
			Collections.sort(msgList);

			// A new adapter is needed because msgList now refers to a different list object.
			adapter = new SessionCustomAdapter(getActivity(), msgList);
			lvList.setAdapter(adapter);

		} catch (Exception e) {
			// Any failure, such as a database error, is only printed; the list keeps its previous
			// adapter.
			e.printStackTrace();
		}
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		
		// Inflated without a parent, so the root layout's own layout parameters are not applied.
		MessageListActivityView = inflater.inflate(R.layout.fragment_message_list_online, null);

		lvList = (ListView) MessageListActivityView.findViewById(R.id.list_subscriber);

		Bundle b = this.getArguments();
		// Arguments are required; getArguments() returning null would throw here.
		eKey = b.getString("ekey", "");
		String menuName = b.getString("Name");
		// mainFragmentActivity comes from BaseFragment; the header shows the menu name passed in.
		mainFragmentActivity.setHeaderLabel(menuName);

		thm = Theme.getInstance(getActivity(), eKey);
		AppResource = ApplicationResource.getInstance(getActivity().getApplicationContext());

		obj_message = MessageCenterSettingClass.getMessageSetting(getActivity(), eKey);
		

		
		// Shows the activity-level chat toggle and hides two header buttons while this screen is
		// showing.
		togglebuttonToOnOffMessageCenter = (ToggleButton) getActivity().findViewById(R.id.togglebuttonToOnOffMessageCenter);
		togglebuttonToOnOffMessageCenter.setVisibility(View.VISIBLE);
		ImageButton btnToMenuLanding = (ImageButton) getActivity().findViewById(R.id.btnToMenuLanding);
		btnToMenuLanding.setVisibility(View.GONE);

		ImageButton ivContext=(ImageButton)getActivity().findViewById(com.urbanairship.R.id.home);
		ivContext.setVisibility(View.GONE);
		
		RelativeLayout rl_btn_message = (RelativeLayout) MessageListActivityView.findViewById(R.id.rl_btn_message);
		
		rl_btn_message.setBackgroundColor(thm.getHeaderBackColor());
		
		TextView txtBtnMessage=(TextView) MessageListActivityView.findViewById(R.id.txtBtnMessage);
		// The header button's label comes from the event's message-center settings.
		txtBtnMessage.setText(obj_message.getUserListHeading());

		// Must be set before onResume, which runs after this method and uses ownerKey for the
		// status lookup and the subscription.
		ownerKey = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey);

		// The remaining setup waits for the attendee data: GetOnlineAttendeeListTask calls
		// loadPostExecuteData when it finishes.
		new GetOnlineAttendeeListTask().execute();
		
		return MessageListActivityView;
	}
	
	
	/**
	 * Runs on the main thread after the attendee singletons are loaded, and wires everything that
	 * needs them: attendee status, the owner's name, the header button, the toggle, and the list's
	 * click and long-press handlers.
	 */
	private void loadPostExecuteData()
	{
		
		int StatusFlag;
		// Stores in preferences whether the owner is in the online attendee map;
		// subscribeMessageCenter and unSubscribeMessageCenter read that value back.
		isAttendee(ownerKey);
		/**************************** Message Center Start ******************************************************/
		MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
		StatusFlag = msh.get_message_center_status(getActivity(), eKey, ownerKey);

		// onResume, which runs before this load ends, has made the client and restarted the service
		if (pubnub == null && writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && StatusFlag == 1) {
			pubnub = new Pubnub(writeRegistrationData.getPubnubPublishKey(getActivity(), ApplicationClass.ClientKey), writeRegistrationData.getPubnubSubscribeKey(getActivity(),
					ApplicationClass.ClientKey));
			pubnub.setAuthKey(ApplicationClass.ClientKey);
			pubnub.setUUID(ownerKey);
			pubnub.getUUID();
			subscribe(ownerKey);

			// restart the background pubnub service
			Intent service = new Intent(getActivity(), PubnubService.class);
			getActivity().stopService(service);
			getActivity().startService(service);
			

			togglebuttonToOnOffMessageCenter.setChecked(true);
		}
		
		
		
		// Uses the owner's own online record for the name passed to the chat and user-list
		// screens.
		if ((OnlineAttendeeObject != null)
				&& (OnlineAttendeeObject.getAttendeeModel(ownerKey) != null)) {

			ownerName = OnlineAttendeeObject.getAttendeeModel(ownerKey).getERE_FirstName() + " "
					+ OnlineAttendeeObject.getAttendeeModel(ownerKey).getERE_LastName();
		} else {
			ownerName = "Anonymous";
		}
		
		RelativeLayout rl_btn_message = (RelativeLayout) MessageListActivityView.findViewById(R.id.rl_btn_message);
		rl_btn_message.setBackgroundColor(thm.getHeaderBackColor());

		// open the user list when online, otherwise show a no-network message
		((RelativeLayout) MessageListActivityView
				.findViewById(R.id.rl_btn_message))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						// The user list needs the network, so offline taps only show the alert
						// text built from app resources.
						if (NetworkCheck.checkNetworkConnection(getActivity())) {

							Fragment fragment = new UserListOnline();
							Bundle args = new Bundle();
							args.putString("YOUR_NAME", ownerName);
							args.putString("YOUR_KEY", ownerKey);
							args.putString("EventKey", eKey);
							fragment.setArguments(args);

							// The user list is pushed onto the host activity's fragment stack.
							mainFragmentActivity.pushFragments(fragment, true, true, false);

						} else {
							showMessage(AppResource.getValue("APP.NoNetworkTitle", "Alert")
									+ "\n"
									+ AppResource.getValue("APP.NoNetworkMessage", "No network avalible"));
						}
					}
				});

		MeetingCaddieSQLiteHelper msh1 = new MeetingCaddieSQLiteHelper(getActivity());
		// The status is read again here because the earlier lookup may have been followed by
		// onResume changing nothing but the toggle; this check alone decides the toggle state that
		// the next test reads.
		StatusFlag = msh1.get_message_center_status(getActivity(), eKey, ownerKey);
		if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && StatusFlag == 1) {
			togglebuttonToOnOffMessageCenter.setChecked(true);
		} else {
			togglebuttonToOnOffMessageCenter.setChecked(false);
		}

		// Call immediately on entry of Message Center only if user is not a
		// subscriber
		if (!togglebuttonToOnOffMessageCenter.isChecked() && !writeRegistrationData.getDefaultOptIn(getActivity(), eKey)) {
				// Starts the grant request automatically when the center is off and
				// getDefaultOptIn reports no opt-in for this event. If the request succeeds, the
				// confirmation dialog follows.
				new GrantAccessAsyncTask(getActivity(), eKey, ownerKey).execute();
		}

		// Open chat confirmation dialog box only when user clicks on Chat
		// button
		togglebuttonToOnOffMessageCenter.setOnClickListener(new View.OnClickListener() {
			// A ToggleButton flips its checked state before calling the click listener, so
			// isChecked below is the state the user just chose.
			public void onClick(View v) {
				ToggleButton tb = (ToggleButton) v;
				boolean on = tb.isChecked();
				if (on) {
						// Turning on does not subscribe directly: the grant request runs first,
						// and only a successful answer opens the confirmation dialog.
						new GrantAccessAsyncTask(getActivity(), eKey, ownerKey).execute();
				} else {
					// Turning off opens a confirmation dialog; choosing No there puts the toggle
					// back on.
					unSubscribeMessageCenter(togglebuttonToOnOffMessageCenter);
				}
			}
		});
		
		
		/**************************** Message Center End ******************************************************/
		/************************* Long press: delete conversation ************************/
		lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				// SessionCustomAdapter does not override getItemViewType, so BaseAdapter's default
				// of 0 applies to every row and the delete dialog opens on any long press.
				boolean flag = false;
				int viewType = adapter.getItemViewType(position);
				// Copied into a final local so the dialog's button listener can reach the row
				// position.
				final int pos = position;
				if (viewType == 0) {

					flag = true;

				}
				if (flag) {

					// dialog box code
					
					String ReceiverName =  "";
					String MessageTitle="Delete Conversation?";
					
					
					// Names here come from AttendeeObject, not from OnlineAttendeeObject. If either the
					// object or the record is missing, the name falls back to "Anonymous".
					if (AttendeeObject!=null && AttendeeObject.getAttendeeModel(msgList.get(pos).getKey()) != null) {
						// The name comes from the locally stored attendee record, with "Anonymous"
						// as the fallback.
						ReceiverName = AttendeeObject.getAttendeeModel(
								msgList.get(pos).getKey()).getFirstName()
								+ " "
								+ AttendeeObject.getAttendeeModel(msgList.get(pos).getKey())
										.getERE_LastName();
					} else {
						ReceiverName = "Anonymous";
					}
					// This custom dialog layout is also used by the subscribe and unsubscribe
					// confirmations.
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
					okButton.requestFocus();
					Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
					// The title view is looked up with an id from the design support library's R
					// class.
					TextView title = (TextView) dialog.findViewById(android.support.design.R.id.title);
					TextView message = (TextView) dialog.findViewById(R.id.message);

					okButton.setTextColor(thm.getHeaderBackColor());
					cancelButton.setTextColor(thm.getHeaderBackColor());
					
					// set the custom dialog button
					okButton.setText("Yes");
					cancelButton.setText("No");
					title.setText(MessageTitle);
					message.setText("Are you sure, to delete your conversation with '"+ReceiverName+"' ?");
					// if button is clicked, close the custom dialog
					okButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							EventDataBaseConnect edbc = new EventDataBaseConnect(
									getActivity());
							MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(
									getActivity());
							SQLiteDatabase db = edbc.open();
							
							// Deletes every stored message with this partner for the event. On
							// success, the list is reloaded from the store and a new adapter is
							// set, so the deleted row disappears.
							boolean flag = pbnbSh.deleteMessageThreads(db,
									msgList.get(pos).getKey(),
									eKey);
							if(flag)
							{
							msgList.clear();
							msgList = pbnbSh.getAllMessage(db, eKey);

							Collections.sort(msgList);
							adapter = new SessionCustomAdapter(
									getActivity(), msgList);

							lvList.setAdapter(adapter);
							
							}
							else
							{
								showMessage("Unable to delete mesasage threads, try later");
							}
							// The database is closed on both outcomes before the dialog is
							// dismissed.
							db.close();
							edbc.close();
							dialog.dismiss();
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

					if (dialog != null) {
						dialog.show();
					}
					// end of dialog box code
				}
				// Returning true consumes the long press, so the row's normal click does not also
				// open the chat.
				return flag;
			}

		});

		
		
		// A tap marks the thread read in the store and in memory, then opens ChatOnlineFragment
		// with the partner's and owner's names and keys. A database failure is only printed, and
		// the chat still opens.
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
					MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
					SQLiteDatabase db = edbc.open();
					pbnbSh.setAsReadMsg(db, msgList.get(position).getKey(), eKey);
					db.close();
					edbc.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clears the in-memory new-message mark so the row matches the store if the list
				// is shown again without a reload.
				msgList.get(position).setNewMsg(0);

				Fragment fragment = new ChatOnlineFragment();
				Bundle args = new Bundle();
				String ReceiverName = "";
				if ((OnlineAttendeeObject != null) && (OnlineAttendeeObject.getAttendeeModel(msgList.get(position).getKey()) != null)) {
					ReceiverName = OnlineAttendeeObject.getAttendeeModel(msgList.get(position).getKey()).getERE_FirstName()
							+ " " + OnlineAttendeeObject.getAttendeeModel(msgList.get(position).getKey()).getERE_LastName();
				} else {
					ReceiverName = "Anonymous";
				}
				args.putString("NAME", ReceiverName);
				args.putString("KEY", msgList.get(position).getKey());
				args.putString("YOUR_NAME", ownerName);
				args.putString("YOUR_KEY", ownerKey);
				args.putString("EventKey", eKey);
				// IS_NEW is 0 because this is an existing conversation from the list.
				args.putInt("IS_NEW", 0);

				fragment.setArguments(args);

				mainFragmentActivity.pushFragments(fragment, true, true, false);
			}
		});
		
	}
	
	
	/**
	 * Draws an initials avatar: a square bitmap newHeight on each side, filled with a colored
	 * circle, with the text centered in white. Colors are taken in turn from COLORS, wrapping back
	 * to the first one after the last.
	 */
	private Bitmap getResizedBitmap(String Name,int newHeight, int newWidth,ImageView AttendeesImage) {
		
		 Bitmap resizedBitmap = Bitmap.createBitmap(newHeight, newHeight, Bitmap.Config.ARGB_8888);
		 Paint paint = new Paint();
		 // Wraps the shared color index before use, so successive rows cycle through the colors.
		 if(index>=COLORS.length)
		 {
			 index=0; 
		 } 
		 paint.setColor(COLORS[index]);
		 index++;
		 paint.setTextAlign(Paint.Align.CENTER);
		 paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		Canvas canvas = new Canvas(resizedBitmap);
		int diff;
		int diffHeight;
		
		// check image size for alignment
				LinearLayout.LayoutParams imageparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				// Every caller in this class passes imageSize for both sizes, so diff and
				// diffHeight are 0 and all margins come out 0.
				diff = newWidth - newHeight;
				diffHeight = newHeight - newHeight;

				imageparam.setMargins((diff != 0 ? diff / 2 : 0), (diffHeight != 0 ? diffHeight / 2 : 0), 0,
						(diffHeight != 0 ? diffHeight / 2 : 0));
				AttendeesImage.setLayoutParams(imageparam);
		
		
		paint.setAntiAlias(true);
		
		   // Circle centered in the square with radius half the edge; for example, at 100 px it is
		   // centered at (50, 50) with radius 50.
		   canvas.drawCircle(newHeight/2.0F, newHeight/2.0F, newHeight/2.0F, paint);
		   // set porterdu paint parametr
		   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		   // fill the circle with the colour
		   canvas.drawPaint(paint);
	
		   paint.setColor(Color.WHITE);
		   // Text size 50 with the baseline 20 px below center, or 70 and 30 px on API levels
		   // above 15. The offset pushes the baseline down so the letters sit near the vertical
		   // middle.
		   int y = 20;
		   paint.setTextSize(50);
		   if(Build.VERSION.SDK_INT>15)
		   {
			   try
			   {
				   paint.setTextSize((float) 70);
				   y = 30;
			   }
			   catch(Exception ee)
			   {
				   
			   }
			   
		   }
		   // Paint.Align.CENTER makes the x coordinate the middle of the text, so half the width
		   // is enough to center it.
		   canvas.drawText(Name, canvas.getWidth()/2, (canvas.getHeight()/2)+y, paint);
		
		
		
		return resizedBitmap;
	}
	
	
	/**
	 * Crops a photo to a circle with diameter newHeight. The image is first scaled by the larger
	 * of the two ratios so that it covers the target box. For example, 200×100 into 100×100 gives
	 * ratios 0.5 and 1.0, so scale 1.0 keeps it at 200×100.
	 */
	@Override
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth,ImageView AttendeesImage) {

		
		int width = bm.getWidth();
		int height = bm.getHeight();
		Double scaleWidth = newWidth/(double)width;
		Double scaleheight = newHeight/(double)height;
		
		Double scale = 1.0; 
		if(scaleheight>scaleWidth)
		{
			scale = scaleheight;
		}
		else
		{
			scale =scaleWidth;
		}
		
		width = (int) (width*scale); 
		height = (int)(height*scale); 
		
		// Casting to int truncates, so a dimension like 99.99 would fall to 99; these checks raise
		// it back to the target size.
		if(width<newWidth)
		{
			width=newWidth;
		}
		if(height<newHeight)
		{
			height=newHeight;
		}
		
		Bitmap resizedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int diff;
		int diffHeight;
		Paint paint = new Paint();
		Canvas canvas = new Canvas(resizedBitmap);

		// check image size for alignment
		LinearLayout.LayoutParams imageparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// When the scaled bitmap is larger than the target, the margins become negative and center
		// it. In the 200×100 example, diff is -100, so the left and right margins are -50.
		diff = newWidth - width;
		diffHeight = newHeight - height;

		imageparam.setMargins((diff != 0 ? diff / 2 : 0), (diffHeight != 0 ? diffHeight / 2 : 0), (diff != 0 ? diff / 2
				: 0), (diffHeight != 0 ? diffHeight / 2 : 0));
		AttendeesImage.setLayoutParams(imageparam);
		

		final Rect rect = new Rect(0, 0, width, height);

		paint.setAntiAlias(true);
		
		// The scaled copy may be the same object as bm when no resize is needed, which is why the
		// recycle below compares references.
		Bitmap bitmap = Bitmap.createScaledBitmap(bm, width, height, true);

		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas so that only the circle drawn next has coverage.
		canvas.drawARGB(0, 0, 0, 0);
	   // The radius uses newHeight/2 even when the bitmap is wider, so the visible circle is the
	   // target size, centered on the scaled image.
	   canvas.drawCircle(width/2.0F, height/2.0F, newHeight/2.0F, paint);
	   // set porterdu paint parametr
	   paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	   // draw original bitmap
	   canvas.drawBitmap(bitmap, rect, rect, paint);
		// Only a copy made here is recycled; bm belongs to the caller.
		if (bm != bitmap) {
			bitmap.recycle();
		}

		return resizedBitmap;
	}
	
	/**
	 * Returns null for a missing or already recycled bitmap, otherwise a circle at imageSize on
	 * both sides.
	 */
	public Bitmap getCircularBitmap(Bitmap bitmap, ImageView AttendeesImage)
	{
		if (bitmap != null && !bitmap.isRecycled())
        {
			return getResizedBitmap(bitmap, imageSize, imageSize,AttendeesImage);
        }
        return null;
		
	}
	// image size scaled by screen density
	int getSize(DisplayMetrics metrics) {
	    // With imageSize 100: high gives 100, medium 66 (200/3 truncated), low 50, xhigh 133,
	    // xxhigh and 560 give 200, and any other density 250.
	    int REQUIRED_SIZE;
	    switch(metrics.densityDpi){
	        case DisplayMetrics.DENSITY_HIGH:
	            REQUIRED_SIZE = imageSize;
	            break;
	        case DisplayMetrics.DENSITY_MEDIUM:
	            REQUIRED_SIZE = imageSize*2/3;
	            break;
	        case DisplayMetrics.DENSITY_LOW:
	            REQUIRED_SIZE = imageSize*1/2;
	            break;
	        case DisplayMetrics.DENSITY_XHIGH:
	            REQUIRED_SIZE = imageSize*4/3;
	            break;
	        case DisplayMetrics.DENSITY_XXHIGH:
	        case DisplayMetrics.DENSITY_560:
	            REQUIRED_SIZE = imageSize*2;
	            break;
	        default:
	            REQUIRED_SIZE = imageSize*5/2;
	            break;
	    }
	    return REQUIRED_SIZE;
	}
	
	/**
	 * Subscribes the client to a channel. Callbacks arrive on the library's threads, so UI work in
	 * them is posted with runOnUiThread, and getActivity() is checked because the fragment may be
	 * detached by then.
	 */
	public void subscribe(String channel) {

		try {
			pubnub.subscribe(channel, new Callback() {

				@Override
				public void connectCallback(String channel, Object message) {
					System.out.println("SUBSCRIBE : CONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString());
					// msg records the latest callback text; nothing in this class reads it.
					msg = message.toString();
					if (getActivity() != null) {
						ApplicationClass appState = ((ApplicationClass) getActivity().getApplicationContext());

						// The application-wide history flag allows only one history request at a
						// time. It is set here before the request and cleared by its answer or
						// error, or at once when nothing is stored.
						if (!appState.isPubnubHistoryFlag()) {
							appState.setPubnubHistoryFlag(true);

							getPubNubHistory(getActivity(), eKey, ownerKey, pubnub);

						}

					}

				}

				public void disconnectCallback(String channel, Object message) {
					System.out.println("SUBSCRIBE : DISCONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString());
					msg = message.toString();

				}

				public void reconnectCallback(String channel, Object message) {
					System.out.println("SUBSCRIBE : RECONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString());
					msg = message.toString();

				}

				public void successCallback(String channel, Object message) {

					// Blocks the callback thread for one second before reloading. The received
					// message object is not used: the list is rebuilt only from the local store.
					SystemClock.sleep(1000);
					if (null != getActivity()) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {

								EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
								MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
								SQLiteDatabase db = edbc.open();
								// Same reload as onResume: all threads, unread count per partner
								// key, then sort and a new adapter.
								msgList = pbnbSh.getAllMessage(db, eKey);

								for (int i = 0; i < msgList.size(); i++) {

									int count = pbnbSh.getCountofAllNewMessageOfAttendee(db, eKey, msgList.get(i).getKey());
									msgList.get(i).setCount(count);

								}

								db.close();
								edbc.close();

								Collections.sort(msgList);

								adapter = new SessionCustomAdapter(getActivity(), msgList);
								lvList.setAdapter(adapter);

								adapter.notifyDataSetChanged();
								lvList.invalidateViews();

							}

						});
					}

				}

				public void errorCallback(String channel, PubnubError error) {
					System.out.println("SUBSCRIBE : ERROR on channel " + channel + " : " + error.toString());
					msg = error.toString();
				}
			});
		} catch (PubnubException e) {
			// A subscribe failure is only printed; the toggle and status row are left as they are.
			System.out.println(e.toString());
		}
	}

	/**
	 * Binds each conversation to a row with the partner's name, avatar, last message, time and
	 * unread badge. Rows are recycled through a ViewHolder kept in the view's tag.
	 */
	private class SessionCustomAdapter extends BaseAdapter {
		ArrayList<MessageListPojo> objects = null;
		Context context = null;
		LayoutInflater inflater = null;

		public SessionCustomAdapter(Context context, ArrayList<MessageListPojo> arrayList) {
			// Keeps the caller's list reference, so later reassignments of msgList do not reach
			// this adapter.
			objects = arrayList;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Resetting to 100 before scaling stops repeated adapter creation from compounding the
			// size. Without it, an xhigh screen would go 100, 133, 177 and so on.
			imageSize = 100;
			imageSize = getSize(context.getResources().getDisplayMetrics());
		}

		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public MessageListPojo getItem(int position) {
			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are row positions, so they do not identify a conversation once the list is
			// re-sorted.
			return position;
		}

		class ViewHolder {
			TextView txt_Attendees_First_last_Name, txt_messages, txt_time, AttendeesKey, UnreadCount;
			ImageView img_user;

		}

		/**
		 * Known partners get a name, an initials avatar and then a photo load. Unknown partners,
		 * or all rows before the attendee data arrives, show "Anonymous" and a default picture.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;
			if (convertView == null) {

				vi = inflater.inflate(R.layout.msg_subscriberlist_items, null);
				holder = new ViewHolder();

				holder.txt_Attendees_First_last_Name = (TextView) vi.findViewById(R.id.txt_Attendees_First_last_Name);
				// The name color is set only when a row is inflated; recycled rows keep it.
				holder.txt_Attendees_First_last_Name.setTextColor(thm.getItemHeaderForeColor());
				holder.txt_messages = (TextView) vi.findViewById(R.id.txt_messages);
				holder.txt_time = (TextView) vi.findViewById(R.id.txt_time);
				holder.AttendeesKey = (TextView) vi.findViewById(R.id.AttendiesrKeyTextView);
				holder.img_user = (ImageView) vi.findViewById(R.id.img_user);
				holder.UnreadCount = (TextView) vi.findViewById(R.id.UnreadMsgCount);

				vi.setTag(holder);

			} else {

				holder = (ViewHolder) vi.getTag(); 
			}
			MessageListPojo conversation = objects.get(position);
			// dynamic profile images
			if ((OnlineAttendeeObject != null) && (OnlineAttendeeObject.getAttendeeModel(conversation.getKey()) != null)) {

				// The initials take the first letter of each trimmed name, none of a blank one.
				String FLFirstChar=""+(OnlineAttendeeObject.getAttendeeModel(conversation.getKey()).getERE_FirstName().trim()+" ").substring(0,1).trim().toUpperCase()+(OnlineAttendeeObject.getAttendeeModel(conversation.getKey()).getERE_LastName().trim()+" ").substring(0,1).trim().toUpperCase();
				
				// The initials avatar is set before the photo load starts, so the row has a
				// picture while it loads. For example, first name "ann" and last name "lee" give
				// "AL", while a blank first name gives just "L".
				holder.img_user.setImageBitmap(getResizedBitmap(FLFirstChar, imageSize, imageSize,holder.img_user));

				holder.txt_Attendees_First_last_Name.setText(OnlineAttendeeObject.getAttendeeModel(conversation.getKey()).getERE_FirstName()
						+ " " +  OnlineAttendeeObject.getAttendeeModel(conversation.getKey()).getERE_LastName());

				if (AttendeeObject.getAttendeeModel(conversation.getKey()) != null) {

					// Equal update markers on the online and local records mean the stored copy is
					// current, so the local file is shown; otherwise the path from the online
					// record is fetched.
					if (OnlineAttendeeObject.getAttendeeModel(conversation.getKey()).getProfileImageUpdateDate()
							.equalsIgnoreCase(
									AttendeeObject.getAttendeeModel(conversation.getKey()).getProfileImageUpdateDate())) {

						// image unchanged: load the locally stored copy
						String path = AttendeeObject.getAttendeeModel(conversation.getKey()).getERE_ProfileImage();
						// Both a null value and the literal text "null" count as having no path.
						if ((path != null) && !path.equals("null") && !path.equals(""))
						{
					    	String Fpath=context.getApplicationContext().getFilesDir().toString();
							// Backslashes in stored paths become forward slashes, so the value can
							// be used in a file URI or URL.
							path = path.replace("\\", "/");
							// Local images live under the app's files directory and are loaded
							// through a file URI.
							imageLoader.displayImage("file://"+Fpath+"/" +path  , holder.img_user,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String s, View view) {

										}

										// When loading fails, the view falls back to the initials
										// avatar drawn for this row.
										@Override
										public void onLoadingFailed(String s, View view, FailReason failReason) {
											((ImageView) view).setImageBitmap(getResizedBitmap(FLFirstChar, imageSize,
													imageSize,(ImageView) view));

										}

										@Override
										public void onLoadingComplete(String s, View view, final Bitmap bitmap) {

											// The circular crop is applied only when the loader
											// reports a non-empty URI.
											if (!(TextUtils.isEmpty(s))) {
												((ImageView) view).setImageBitmap(getCircularBitmap(bitmap,(ImageView) view)
														);
											}
										}

										@Override
										public void onLoadingCancelled(String s, View view) {

										}
									});
						} else {
							imageLoader.displayImage("", holder.img_user,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String s, View view) {

										}

										@Override
										public void onLoadingFailed(String s, View view, FailReason failReason) {
											((ImageView) view).setImageBitmap(getResizedBitmap(FLFirstChar, imageSize,
													imageSize,(ImageView) view));

										}

										@Override
										public void onLoadingComplete(String s, View view, Bitmap bitmap) {

											if (!(TextUtils.isEmpty(s))) {
												((ImageView) view).setImageBitmap(getCircularBitmap(bitmap,(ImageView) view));
											}
										}

										@Override
										public void onLoadingCancelled(String s, View view) {

										}
									});
						}

					} else {

						// The image is out of date locally, so the online record's path is used to
						// build a remote URL.
						String path = OnlineAttendeeObject.getAttendeeModel(conversation.getKey()).getERE_ProfileImage();

						if ((path != null) && !path.equals("null") && !path.equals("")) {
							String BaseUrl = ApplicationClass.EventsUrlImage;
							path = path.replace("\\", "/");

							// Paths beginning with the client key belong to the client image host;
							// all others go to the event image host.
							if (path.startsWith(ApplicationClass.ClientKey)) {
								BaseUrl = ApplicationClass.ClientUrlImage;

							}
							imageLoader.displayImage(BaseUrl + path, holder.img_user,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String s, View view) {

										}

										@Override
										public void onLoadingFailed(String s, View view, FailReason failReason) {
											((ImageView) view).setImageBitmap(getResizedBitmap(FLFirstChar, imageSize,
													imageSize,(ImageView) view));

										}

										@Override
										public void onLoadingComplete(String s, View view, Bitmap bitmap) {

											if (!(TextUtils.isEmpty(s))) {
												((ImageView) view).setImageBitmap(getCircularBitmap(bitmap,(ImageView) view));
											}
										}

										@Override
										public void onLoadingCancelled(String s, View view) {

										}
									});
						} else {
							imageLoader.displayImage("", holder.img_user,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String s, View view) {

										}

										@Override
										public void onLoadingFailed(String s, View view, FailReason failReason) {
											((ImageView) view).setImageBitmap(getResizedBitmap(FLFirstChar, imageSize,
													imageSize,(ImageView) view));

										}

										@Override
										public void onLoadingComplete(String s, View view, Bitmap bitmap) {

											if (!(TextUtils.isEmpty(s))) {
												((ImageView) view).setImageBitmap(getCircularBitmap(bitmap,(ImageView) view));
											}
										}

										@Override
										public void onLoadingCancelled(String s, View view) {

										}
									});
						}

					}

				} else {
					
					// With no local attendee record there is nothing to compare, so the online
					// path is used directly.
					String path = OnlineAttendeeObject.getAttendeeModel(conversation.getKey()).getERE_ProfileImage();

					if ((path != null) && !path.equals("null") && !path.equals("")) {
						String BaseUrl = ApplicationClass.EventsUrlImage;
						path = path.replace("\\", "/");

						if (path.startsWith(ApplicationClass.ClientKey)) {
							BaseUrl = ApplicationClass.ClientUrlImage;

						}
						imageLoader.displayImage(BaseUrl + path, holder.img_user,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String s, View view) {

									}

									@Override
									public void onLoadingFailed(String s, View view, FailReason failReason) {
										((ImageView) view).setImageBitmap(getResizedBitmap(FLFirstChar, imageSize,
												imageSize,(ImageView) view));

									}

									@Override
									public void onLoadingComplete(String s, View view, Bitmap bitmap) {

										if (!(TextUtils.isEmpty(s))) {
											((ImageView) view).setImageBitmap(getCircularBitmap(bitmap,(ImageView) view));
										}
									}

									@Override
									public void onLoadingCancelled(String s, View view) {

									}
								});
					} else {
						imageLoader.displayImage("", holder.img_user,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String s, View view) {

									}

									@Override
									public void onLoadingFailed(String s, View view, FailReason failReason) {
										((ImageView) view).setImageBitmap(getResizedBitmap(FLFirstChar, imageSize,
												imageSize,(ImageView) view));

									}

									@Override
									public void onLoadingComplete(String s, View view, Bitmap bitmap) {

										if (!(TextUtils.isEmpty(s))) {
											((ImageView) view).setImageBitmap(getCircularBitmap(bitmap,(ImageView) view));
										}
									}

									@Override
									public void onLoadingCancelled(String s, View view) {

									}
								});
					}
					
				}

				holder.txt_messages.setText(conversation.getMsg());
				// The stored time is parsed as a time token and shown as a clock time or a date.
				holder.txt_time.setText(convertMillisecondsToDateTime(Long.parseLong(conversation.getTime())));
				holder.AttendeesKey.setText(conversation.getKey());
				// Visibility is set in both branches because a recycled row may still show the
				// previous row's badge.
				if (conversation.getCount() == 0) {
					holder.UnreadCount.setVisibility(View.GONE);
				} else {

					holder.UnreadCount.setVisibility(View.VISIBLE);
					holder.UnreadCount.setText("" + conversation.getCount());
				}

			} else {
				holder.txt_Attendees_First_last_Name.setText("Anonymous");
				holder.img_user.setImageResource(R.drawable.rounded_defaultperson);
				holder.txt_messages.setText(conversation.getMsg());
				// For unknown partners the raw stored time string is shown unformatted.
				holder.txt_time.setText(conversation.getTime());
				holder.AttendeesKey.setText(conversation.getKey());
				if (conversation.getCount() == 0) {
					holder.UnreadCount.setVisibility(View.GONE);
				} else {

					holder.UnreadCount.setVisibility(View.VISIBLE);
					holder.UnreadCount.setText("" + conversation.getCount());
				}
			}
			return vi;
		}

	}
	
	/**
	 * Records in preferences whether the key is in the online attendee map and returns the same
	 * answer. Any exception, including a null OnlineAttendeeObject, counts as not an attendee.
	 */
	public boolean isAttendee(String AttendeesKey) {
		boolean confirm = false;
		try {
			if (OnlineAttendeeObject.getValue().keySet().contains(AttendeesKey)) {
				writeRegistrationData.saveIsAttendee(getActivity(), true);
				confirm = true;
			} else {
				writeRegistrationData.saveIsAttendee(getActivity(), false);
			}

		} catch (Exception ex) {
			writeRegistrationData.saveIsAttendee(getActivity(), false);
			confirm = false;
		}

		return confirm;
	}
	
	
	/**
	 * Reached after a successful grant request. Non-attendees get a toast and the toggle is turned
	 * off. Attendees get a Yes/No dialog, where Yes performs the subscription and No turns the
	 * toggle back off.
	 */
	public void subscribeMessageCenter(View v) {
		final ToggleButton tb = (ToggleButton) v;
		if (writeRegistrationData.getIsAttendee(getActivity())) {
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
			okButton.requestFocus();
			Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
			TextView title = (TextView) dialog.findViewById(android.support.design.R.id.title);
			TextView message = (TextView) dialog.findViewById(R.id.message);

			okButton.setTextColor(thm.getHeaderBackColor());
			cancelButton.setTextColor(thm.getHeaderBackColor());
			
			// set the custom dialog button
			okButton.setText("Yes");
			cancelButton.setText("No");
			title.setText("Chat");
			message.setText(R.string.chatSubscribeDialogMsg);
			
			// if button is clicked, close the custom dialog
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saves the opt-in for the event first, so it holds even if the steps below
					// throw.
					writeRegistrationData.saveDefaultOptIn(getActivity(), eKey, "1");
					// Call for web service for pubnub subscribe
					
					HashMap<String, AttendeeOnlineModel.OnlineAttendeeList> attendeeHash=OnlineAttendeeObject.getValue();
					String attendeeEventRegistrationKey;
					try
					{
						// Looks up the owner's registration key in the online map. If the owner is
						// missing, the exception skips the server status update but the rest of
						// the opt-in continues.
						attendeeEventRegistrationKey=attendeeHash.get(writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(),ApplicationClass.ClientKey)).getERE_EventRegistrationKey();
					
						// Reports status 1 for this registration to the server in the background.
						new UpdatePubnubStatusAsyncTask(getActivity(), eKey, attendeeEventRegistrationKey, 1).execute();
					}
					catch (Exception ex) 
					{
					ex.printStackTrace();
					}
					
					// Marks the application's current event as opted in and parses it with
					// EventsDataParser.
					EventClass EC=((ApplicationClass)getActivity().getApplication()).getEc();
					EC.setOpt_in("1");
					EventsDataParser edp=new EventsDataParser(getActivity());
					edp.parseEvent(EC);
					
					// Builds a fresh client with the stored publish and subscribe keys and
					// subscribes to the owner's channel.
					pubnub = new Pubnub(writeRegistrationData.getPubnubPublishKey(getActivity(), ApplicationClass.ClientKey), writeRegistrationData.getPubnubSubscribeKey(
							getActivity(), ApplicationClass.ClientKey));
					pubnub.setAuthKey(ApplicationClass.ClientKey);
					pubnub.setUUID(ownerKey);
					subscribe(ownerKey);
					MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
					// Deleting before inserting leaves a single status row for this event and
					// owner, now with value 1, which onResume and networkAvailable read.
					if (msh.isRecordAvailableForEventAndUserAtMessageCenter(getActivity(), eKey, ownerKey)) {
						msh.delete_message_center_status(getActivity(), eKey, ownerKey);
						msh.insert_message_center_status(getActivity(), 1, eKey, ownerKey);
					} else {
						msh.insert_message_center_status(getActivity(), 1, eKey, ownerKey);
					}
					// Restarts the background service so it runs with the new status.
					Intent service = new Intent(getActivity(), PubnubService.class);
					getActivity().stopService(service);
					getActivity().startService(service);
					tb.setChecked(true);
					mainFragmentActivity.updateHeader();
					dialog.dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (dialog != null) {
						dialog.dismiss();
						// Cancelling undoes the toggle change made by the user's tap.
						tb.setChecked(false);
						mainFragmentActivity.updateHeader();
					}
				}
			});

			if (dialog != null) {
				dialog.show();
			}
		} else {
			// Only attendees of this event may chat; the toggle is returned to off.
			Toast toast = Toast.makeText(getActivity(), "You are not registered for this event.", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			tb.setChecked(false);
		}
	}

	
	/**
	 * AsyncTask to grant the subscriber access to its channel.
	 */
	public class GrantAccessAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * The task collects the event key and channel, shows a blocking progress dialog, and posts
		 * them as JSON. On a successful answer it opens the subscribe confirmation.
		 */
		Context c = null;
		String EventKey = "";
		String channel = "";
		JSONObject jobj = null;
		ProgressDialog pb = null;

		public GrantAccessAsyncTask(Context c, String eKey, String ownerKey) {
			this.c = c;
			this.EventKey = eKey;
			this.channel = ownerKey;
			// The progress dialog is built here, so the constructor must run on a thread with a
			// Looper, normally the main thread.
			pb=new ProgressDialog(c,AlertDialog.THEME_HOLO_LIGHT);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setCancelable(false);
			pb.setTitle("Please wait...");
			pb.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The request body has the form {"EventKey": event key, "Channel": owner key}.
			jobj = new JSONObject();

			try {
				jobj.put("EventKey", EventKey);
				jobj.put("Channel", channel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return POST(ApplicationClass.pubnubGrantAccessUrl, jobj);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.cancel();
			if (result != null) {
				try {
					JSONObject response = new JSONObject(result);
					// A missing IsSuccess key throws JSONException and is handled below. A false
					// value changes nothing and shows nothing, leaving the toggle as the user set
					// it.
					if (response.getBoolean("IsSuccess")) {
						subscribeMessageCenter(togglebuttonToOnOffMessageCenter);
					}
				} catch (JSONException je) {
					// Unreadable answers, including the empty string that POST returns after any
					// failure, turn the toggle off and ask the user to retry.
					je.printStackTrace();

					if (togglebuttonToOnOffMessageCenter != null) {
						togglebuttonToOnOffMessageCenter.setChecked(false);
					}
					Toast toast = Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}

		/**
		 * Sends the JSON body and returns the response text with each line followed by '\r'. Any
		 * exception is logged and the result stays empty.
		 */
		public String POST(String ul, JSONObject jobj) {

			InputStream inputStream = null;
			String result = "";
			HttpURLConnection conn = null;
			try {

				URL url = new URL(ul);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				// Chunked streaming mode is set, so the body is sent in chunks even though a
				// Content-Length header is also supplied.
				conn.setChunkedStreamingMode(0);
				conn.setRequestProperty("Content-Type", "application/json");
				// The length is taken from the default-charset bytes, the same encoding used to
				// write the body below.
				conn.setRequestProperty("Content-Length", "" + Integer.toString(jobj.toString().getBytes().length));
				conn.setRequestProperty("Content-Language", "en-US");
				conn.setUseCaches(false);
				conn.connect();

				DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				wr.write(jobj.toString().getBytes());
				wr.flush();
				wr.close();

				// HttpURLConnection throws for error status codes here, so a failed HTTP call ends
				// in the catch block with an empty result.
				inputStream = conn.getInputStream();

				// convert input stream to string
				if (inputStream != null) {

					BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
					String line;
					StringBuffer response = new StringBuffer();
					while ((line = rd.readLine()) != null) {
						response.append(line);
						response.append('\r');
					}
					rd.close();
					result = response.toString();

				} else
					result = "Did not work!";
			} catch (Exception e) {
				Log.d("InputStream", "" + e);
			} finally {
				// The connection is released whether or not the request succeeded.
				if (conn != null)
					conn.disconnect();
			}
			return result;
		}
	}

	/**
	 * Loads both attendee singletons off the main thread, then on the main thread sets an adapter
	 * over the current msgList and calls loadPostExecuteData.
	 */
	public class GetOnlineAttendeeListTask extends AsyncTask<Void, Void, Void> {
		 ProgressDialog pd = null;

		@Override
		protected Void doInBackground(Void... params) {
			// Both singletons are fetched for the current event key; they may be null if loading
			// fails.
			OnlineAttendeeObject = SingletonOnlineAttendeeClass.get_Objects(getActivity(), eKey);
			AttendeeObject = SingletonObjects.get_Objects(getActivity(), eKey);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
			pd.setMessage("Loading...");
			pd.show();
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (pd != null)
				pd.dismiss();
			// A new adapter is set so that rows bound earlier, without attendee data, are redrawn
			// with names and pictures.
			adapter = new SessionCustomAdapter(getActivity(), msgList);
			lvList.setAdapter(adapter);
			loadPostExecuteData();

		}

	}
	
	
	/**
	 * Mirror of subscribeMessageCenter. Attendees confirm in a dialog, where Yes reports status 0,
	 * stores status 0, clears the event opt-in, shuts the client down and restarts the service.
	 * No, or a non-attendee, puts the toggle back on.
	 */
	public void unSubscribeMessageCenter(View v) {
		final ToggleButton tb = (ToggleButton) v;
		if (writeRegistrationData.getIsAttendee(getActivity())) {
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
			okButton.requestFocus();
			Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
			TextView title = (TextView) dialog.findViewById(android.support.design.R.id.title);
			TextView message = (TextView) dialog.findViewById(R.id.message);

			okButton.setTextColor(thm.getHeaderBackColor());
			cancelButton.setTextColor(thm.getHeaderBackColor());
			
			// set the custom dialog button
			okButton.setText("Yes");
			cancelButton.setText("No");
			title.setText("Chat");
			message.setText(R.string.chatUnsubscribeDialogMsgAtContextMenu);
			
			// if button is clicked, close the custom dialog
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					HashMap<String, AttendeeOnlineModel.OnlineAttendeeList> attendeeHash=OnlineAttendeeObject.getValue();
					String attendeeEventRegistrationKey;
					try
					{	
						// Any failure in the lookup or the task start is ignored, and the local
						// opt-out still proceeds.
						attendeeEventRegistrationKey=attendeeHash.get(writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(),ApplicationClass.ClientKey)).getERE_EventRegistrationKey();
						
						new UpdatePubnubStatusAsyncTask(getActivity(), eKey, attendeeEventRegistrationKey, 0).execute();
					}catch(Exception e){}
					// Delete then insert leaves a single status row, now 0, so onResume and
					// networkAvailable will not recreate the client.
					MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
					if (msh.isRecordAvailableForEventAndUserAtMessageCenter(getActivity(), eKey, ownerKey)) {
						msh.delete_message_center_status(getActivity(), eKey, ownerKey);
						msh.insert_message_center_status(getActivity(), 0, eKey, ownerKey);
					} else {
						msh.insert_message_center_status(getActivity(), 0, eKey, ownerKey);
					}
					
					EventClass EC=((ApplicationClass)getActivity().getApplication()).getEc();
					EC.setOpt_in("0");
					EventsDataParser edp=new EventsDataParser(getActivity());
					edp.parseEvent(EC);
					// The client is shut down before the service restart, so the service is
					// restarted with no client left running here.
					if (pubnub != null)
						pubnub.shutdown();
					
					Intent service = new Intent(getActivity(), PubnubService.class);
					getActivity().stopService(service);
					getActivity().startService(service);
					dialog.dismiss();
					tb.setChecked(false);
					mainFragmentActivity.updateHeader();
					
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (dialog != null) {
						dialog.dismiss();
						// Cancelling restores the on state the user tried to leave.
						tb.setChecked(true);
						mainFragmentActivity.updateHeader();
					}
				}
			});

			if (dialog != null) {
				dialog.show();
			}
		} else {
			Toast toast = Toast.makeText(getActivity(), "Error try again...", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			// The opt-out is refused for non-attendees and the toggle returns to on.
			tb.setChecked(true);
		}
	}

	
	
	/**
	 * Fetches channel history and stores it in the local message table, then reloads the list. The
	 * request is bounded by the latest stored message time.
	 */
	public void getPubNubHistory(Context c, String eKey, String channel, Pubnub pubnubObj) {
		EventDataBaseConnect edbc = new EventDataBaseConnect(c);
		MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(c);
		SQLiteDatabase db = edbc.open();
		// The latest stored time for the event is read and the database closed before any network
		// request is made.
		String maxDateTime = pbnbSh.getMaxDateTime(db, eKey);
		

		db.close();
		edbc.close();

		// History is requested only when the local store already has a latest message time. With a
		// null or empty value, nothing is fetched and the history flag is cleared.
		if (maxDateTime != null && maxDateTime.length() > 0) {
			// A stored value that is not a number throws NumberFormatException here, which this
			// method does not catch.
			long maxTime = Long.parseLong(maxDateTime);

			// The callback runs on the library's thread: it parses and stores messages, reloads
			// msgList there, then sets the new adapter on the main thread.
			Callback callback = new Callback() {
				public void successCallback(String channel, Object response) {
					System.out.println("HISTORY....************MEssage list************" + response.toString());
					String message = response.toString();
					try {

						((ApplicationClass) getActivity().getApplicationContext()).setPubnubHistoryFlag(false);
						// The answer is read as a JSON array: element 0 holds the messages, and
						// element 2 is the token used as the base time for storing them.
						JSONArray jArrayMain = new JSONArray(message);
						JSONArray messageArray = jArrayMain.getJSONArray(0);
						long timeToken = jArrayMain.getLong(2);
						// Each message gets the time timeToken + ii + 1, so the batch stays in
						// order with distinct times; for example, token 500 with three messages
						// stores 501, 502 and 503.
						for (int ii = 0; ii < messageArray.length(); ii++) {
							JSONObject jobj = (JSONObject) messageArray.get(ii);
							if (jobj != null) {
								String msgStr = jobj.getString("msg");
								String sender = jobj.getString("sender");
								// The name field is read but not stored. Like msg, sender and
								// eventKey, a missing field throws JSONException, which stops the
								// loop; rows already inserted stay.
								jobj.getString("name");
								String eveKey = jobj.getString("eventKey");
								EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
								MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
								SQLiteDatabase db = edbc.open();
								// The stored event key comes from each message, not from eKey.
								long insertedRow = pbnbSh.insert_message(db, msgStr, sender,
										String.valueOf(timeToken + ii + 1), 1, 1, eveKey);
								Log.d("recored inserted ... ", insertedRow + "");
								db.close();
								edbc.close();

							}
						}

						EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
						MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
						SQLiteDatabase db = edbc.open();
						// The list is rebuilt with unread counts exactly as in onResume, so the
						// new history rows show up in the badges.
						msgList = pbnbSh.getAllMessage(db, eKey);
						for (int i = 0; i < msgList.size(); i++) {

							int count = pbnbSh.getCountofAllNewMessageOfAttendee(db, eKey, msgList.get(i).getKey());
							msgList.get(i).setCount(count);

						}

						db.close();
						edbc.close();

						Collections.sort(msgList);

					} catch (Exception ex) {
						((ApplicationClass) getActivity().getApplicationContext()).setPubnubHistoryFlag(false);
						ex.printStackTrace();
					}

					// The UI update is posted even after a parsing failure, and then shows
					// whatever msgList holds.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {

								adapter = new SessionCustomAdapter(getActivity(), msgList);
								lvList.setAdapter(adapter);

								adapter.notifyDataSetChanged();
								lvList.invalidateViews();

							}

						});
					}

				}

				// Clears the history flag on error so that a later connect or network change can
				// request history again.
				public void errorCallback(String channel, PubnubError error) {
					System.out.println(error.toString());
					((ApplicationClass) c.getApplicationContext()).setPubnubHistoryFlag(false);
				}
			};

			// The start argument is -1, and the end is one past the newest stored time token.
			pubnubObj.history(channel, -1L, maxTime + 1, callback);
		} else {
			((ApplicationClass) c.getApplicationContext()).setPubnubHistoryFlag(false);
		}

	}
	
	/**
	 * Called on connectivity regained. When the user is registered and the status is 1, it
	 * requests history unless a request is already running, then subscribes again. Failures are
	 * only printed.
	 */
	@Override
	public void networkAvailable() {

		try {
			int StatusFlag;
			MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
			StatusFlag = msh.get_message_center_status(getActivity(), eKey, ownerKey);

			if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && StatusFlag == 1) {

				if (!((ApplicationClass) getActivity().getApplication()).isPubnubHistoryFlag()) {
					((ApplicationClass) getActivity().getApplicationContext()).setPubnubHistoryFlag(true);

					getPubNubHistory(getActivity(), eKey, ownerKey, pubnub);
				}
				// Resubscribing uses the current client, which onResume or the subscribe dialog
				// created.
				subscribe(ownerKey);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Losing connectivity triggers nothing here; the subscription is left as it is.
	 */
	@Override
	public void networkUnavailable() {

	}
	

}
