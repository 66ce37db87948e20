/*
 * Shows an event's message-center conversations from a local SQLite store and turns the user's
 * chat subscription on or off. onCreateView reads the event key and the owner's member key, then
 * wires the header toggle, the new-message button and the list clicks. onResume registers a
 * network receiver, rebuilds the PubNub client when chat is on and reloads the list; onPause
 * unregisters the receiver and shuts the client down. A subscription on the owner's key reloads
 * the list when a message arrives. Its connect callback pulls stored history through
 * getPubNubHistory, with an application-wide flag allowing one fetch at a time. Turning chat on
 * posts a grant request before a confirm dialog stores status 1; turning it off confirms and
 * stores status 0.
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
import com.valdatix.models.AttendeesModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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
import utils.Theme;
import utils.UpdatePubnubStatusAsyncTask;

/**
 * Registers as a NetworkStateReceiver listener, so networkAvailable subscribes again when
 * connectivity returns while chat is on, and networkUnavailable does nothing.
 */
public class MessageList extends BaseFragment implements NetworkStateReceiver.NetworkStateReceiverListener {
    View MessageListActivityView;

    /**
     * Conversation rows as last loaded from the database. The current adapter holds this same list
     * object, so each reload reassigns the field and builds a new adapter instead of editing the
     * old adapter's contents.
     */
    ArrayList<MessageListPojo> msgList = new ArrayList<MessageListPojo>();
    String ownerName = "";
    String ownerKey = "";
    /**
     * Holds the latest status or error text from the subscription callbacks; it is written there
     * and not read anywhere else in this class.
     */
    String msg = "";
    SessionCustomAdapter adapter = null;
    ListView lvList = null;
    ToggleButton togglebuttonToOnOffMessageCenter = null;
    MessageCenterSettingClass obj_message = null;

    /**
     * Event key from the fragment arguments, or an empty string when absent; it scopes every
     * query, setting lookup, grant request and history fetch made here.
     */
    String eKey = null;

    Theme thm = null;
    SingletonObjects AttendeeObject = null;
    ApplicationResource AppResource = null;
    DisplayImageOptions options;
    /**
     * Side in pixels of each row avatar; it starts at 100 and is rescaled by getSize each time a
     * SessionCustomAdapter is built.
     */
    int imageSize = 100;
    /**
     * Current PubNub client. onCreateView, onResume and the subscribe confirmation replace it;
     * onPause and the unsubscribe confirmation shut it down.
     */
    Pubnub pubnub;

    private NetworkStateReceiver networkStateReceiver;

    /**
     * Treats 10,000,000 ticks as one second: integer division drops the sub-second part, then
     * multiplying by 1000 gives epoch milliseconds. Example: 14,900,000,000,000,000 ticks give
     * 1,490,000,000 seconds, which is 1,490,000,000,000 ms. A moment on another day prints as
     * month name, day and year; a moment on today's date prints only as an hour, minutes and
     * AM/PM.
     */
    public String convertMillisecondsToDateTime(long ticks) {
        long milliSeconds = (ticks / 10000000) * 1000;
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        String finalDateString = formatter.format(calendar.getTime());
        // Both strings use the same month-day-year pattern in the default locale and time zone, so
        // equal strings mean the same calendar day.
        String currentDateString = formatter.format(System.currentTimeMillis());
        if (finalDateString.equalsIgnoreCase(currentDateString)) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
            finalDateString = timeFormat.format(milliSeconds);
        }
        return finalDateString;
    }

    /**
     * Undoes what onResume sets up. onResume registers a fresh receiver on every resume, so this
     * unregister always has a matching registration; unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    @Override
    public void onPause() {
        super.onPause();
        // unregister the broadcast receiver
        getActivity().unregisterReceiver(networkStateReceiver);
        // release the PubNub client; onResume makes a new one
        if (pubnub != null)
            pubnub.shutdown();
    }

    @Override
    public void onResume() {
        // Runs after onCreateView and on every return to the fragment. The client created in
        // onCreateView is shut down and replaced here, and the list is reloaded so rows stored
        // since the last load appear.
        super.onResume();
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        // The toggle belongs to the activity's header layout, not to this fragment's view, so it
        // is looked up through getActivity().
        togglebuttonToOnOffMessageCenter = (ToggleButton) getActivity().findViewById(R.id.togglebuttonToOnOffMessageCenter);
        MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
        // Chat counts as on only when the local status for this event and owner equals 1 and the
        // client registration check passes; any other status value is treated as off.
        int statusFlag = msh.get_message_center_status(getActivity(), eKey, ownerKey);
        if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && statusFlag == 1) {
            // Shuts down the client left by onCreateView or an earlier resume before a new one is
            // built from the stored publish and subscribe keys.
            if (pubnub != null)
                pubnub.shutdown();
            pubnub = new Pubnub(writeRegistrationData.getPubnubPublishKey(getActivity(), ApplicationClass.ClientKey), writeRegistrationData.getPubnubSubscribeKey(getActivity(), ApplicationClass.ClientKey));
            pubnub.setAuthKey(ApplicationClass.ClientKey);
            // The client identifies itself by the owner's member key and subscribes to a channel
            // with that same name.
            pubnub.setUUID(ownerKey);
            pubnub.getUUID();
            subscribe(ownerKey);
            //Stop and Starting pubNub SERVICE
            final Intent serviceIntent = new Intent(getActivity(), PubnubService.class);
            // The service is stopped and then started again, so it runs anew after this setup;
            // stopService on a service that is not running has no effect.
            getActivity().stopService(serviceIntent);
            getActivity().startService(serviceIntent);

            togglebuttonToOnOffMessageCenter.setChecked(true);
        }

        // Repeats the same test so that the toggle is also unchecked when chat is off, not only
        // checked when it is on.
        if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && statusFlag == 1) {
            togglebuttonToOnOffMessageCenter.setChecked(true);
        } else {
            togglebuttonToOnOffMessageCenter.setChecked(false);
        }

        EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
        MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
        SQLiteDatabase db = edbc.open();
        // Loads every conversation for the event, then asks the database for each row's unread
        // count and stores it on the row; getView shows that count as the badge.
        msgList = pbnbSh.getAllMessage(db, eKey);
        for (int i = 0; i < msgList.size(); i++) {
            int count = pbnbSh.getCountofAllNewMessageOfAttendee(db, eKey, msgList.get(i).getKey());
            msgList.get(i).setCount(count);
        }
        db.close();
        edbc.close();

        // The order comes from MessageListPojo's own comparison. The list is sorted before a new
        // adapter is built over the same list object.
        Collections.sort(msgList);
        adapter = new SessionCustomAdapter(getActivity(), msgList);
        lvList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the list view found here is the one every
        // later reload gives a new adapter.
        MessageListActivityView = inflater.inflate(R.layout.msg_subscriberlist_activity_layout, null);
        lvList = (ListView) MessageListActivityView.findViewById(R.id.list_subscriber);

        // getArguments must not be null. "ekey" defaults to an empty string, and "Name" becomes
        // the header label.
        Bundle bundle = getArguments();
        eKey = bundle.getString("ekey", "");
        String menuName = bundle.getString("Name");
        mainFragmentActivity.setHeaderLabel(menuName);

        thm = Theme.getInstance(getActivity(), eKey);//Get Current Theme object
        AppResource = ApplicationResource.getInstance(getActivity().getApplicationContext());
        obj_message = MessageCenterSettingClass.getMessageSetting(getActivity(), eKey);

        // The toggle is made visible because it lives in the shared activity header; the menu and
        // home buttons are hidden while this screen shows.
        togglebuttonToOnOffMessageCenter = (ToggleButton) getActivity().findViewById(R.id.togglebuttonToOnOffMessageCenter);
        togglebuttonToOnOffMessageCenter.setVisibility(View.VISIBLE);

        ImageButton btnToMenuLanding = (ImageButton) getActivity().findViewById(R.id.btnToMenuLanding);
        btnToMenuLanding.setVisibility(View.GONE);

        ImageButton homeIcon = (ImageButton) getActivity().findViewById(com.urbanairship.R.id.home);
        homeIcon.setVisibility(View.GONE);

        RelativeLayout rl_btn_message = (RelativeLayout) MessageListActivityView.findViewById(R.id.rl_btn_message);
        rl_btn_message.setBackgroundColor(thm.getHeaderBackColor());
        TextView txtBtnMessage = (TextView) MessageListActivityView.findViewById(R.id.txtBtnMessage);
        txtBtnMessage.setText(obj_message.getUserListHeading());

        // The owner key is the member profile key stored at registration. It serves as the PubNub
        // channel and UUID, the key of the status rows and the attendee lookup key.
        ownerKey = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey);

        // Saves whether the owner is an attendee to preferences. subscribeMessageCenter and
        // unSubscribeMessageCenter read that saved flag instead of checking again.
        isAttendee(ownerKey);
        MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
        int statusFlag = msh.get_message_center_status(getActivity(), eKey, ownerKey);
        // Same start-up as in onResume. onResume always follows onCreateView, so the client built
        // here is shut down and replaced there soon after.
        if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && statusFlag == 1) {
            pubnub = new Pubnub(writeRegistrationData.getPubnubPublishKey(getActivity(), ApplicationClass.ClientKey), writeRegistrationData.getPubnubSubscribeKey(getActivity(), ApplicationClass.ClientKey));
            pubnub.setAuthKey(ApplicationClass.ClientKey);
            pubnub.setUUID(ownerKey);
            pubnub.getUUID();
            subscribe(ownerKey);
            //Stop and Starting pubNub SERVICE
            final Intent serviceIntent = new Intent(getActivity(), PubnubService.class);
            getActivity().stopService(serviceIntent);
            getActivity().startService(serviceIntent);

            togglebuttonToOnOffMessageCenter.setChecked(true);
        }

        options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(100)).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The owner's display name is the first name, a space and the last name from this event's
        // attendee set. A null set or an unknown key gives "Anonymous".
        SingletonObjects.object = null;
        AttendeeObject = SingletonObjects.get_Objects(getActivity(), eKey);
        if (AttendeeObject != null && AttendeeObject.getAttendeeModel(ownerKey) != null) {
            ownerName = AttendeeObject.getAttendeeModel(ownerKey).getFirstName() + " " + AttendeeObject.getAttendeeModel(ownerKey).getERE_LastName();
        } else {
            ownerName = "Anonymous";
        }

        // opens the user list to start a new conversation
        rl_btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the user list needs a connection. Without one, the no-network title and
                // text come from the app resources, with English fallbacks.
                if (NetworkCheck.checkNetworkConnection(getActivity())) {
                    new MeetingCaddieSQLiteHelper(getActivity());
                    // UserListActivity receives the owner's name and key and the event key so that
                    // it can begin a conversation.
                    Fragment fragment = new UserListActivity();
                    Bundle extra = new Bundle();
                    extra.putString("YOUR_NAME", ownerName);
                    extra.putString("YOUR_KEY", ownerKey);
                    extra.putString("EventKey", eKey);
                    fragment.setArguments(extra);
                    mainFragmentActivity.pushFragments(fragment, true, true, false);
                } else {
                    showMessage(AppResource.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppResource.getValue("APP.NoNetworkMessage", "No network avalible"));
                }
            }
        });

        // Reads the status again after setup and sets the toggle to match it. The toggle ends
        // unchecked whenever chat is off or the registration check fails.
        MeetingCaddieSQLiteHelper msh1 = new MeetingCaddieSQLiteHelper(getActivity());
        statusFlag = msh1.get_message_center_status(getActivity(), eKey, ownerKey);
        if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && statusFlag == 1) {
            togglebuttonToOnOffMessageCenter.setChecked(true);
        } else {
            togglebuttonToOnOffMessageCenter.setChecked(false);
        }

        // With chat off and no default opt-in stored, the grant request starts at once. On success
        // it shows the subscribe confirmation, so the user is asked to join on opening this
        // screen.
        if (!togglebuttonToOnOffMessageCenter.isChecked() && !writeRegistrationData.getDefaultOptIn(getActivity(), eKey)) {
            new GrantAccessAsyncTask(getActivity(), eKey, ownerKey).execute();
        }

        togglebuttonToOnOffMessageCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton tb = (ToggleButton) v;
                // A ToggleButton flips its checked state before the click listener runs, so
                // isChecked is the state the user just chose. Checked starts the
                // grant-then-confirm path; unchecked asks to unsubscribe. Each dialog's No button
                // puts the earlier state back.
                boolean isChecked = tb.isChecked();
                if (isChecked) {
                    new GrantAccessAsyncTask(getActivity(), eKey, ownerKey).execute();
                } else {
                    unSubscribeMessageCenter(togglebuttonToOnOffMessageCenter);
                }
            }
        });

        // lessner for long click on the list view
        lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // BaseAdapter reports view type 0 for every position and SessionCustomAdapter does
                // not override that, so this branch runs on each long press and the event is
                // consumed.
                if (adapter.getItemViewType(position) == 0) {
                    final int pos = position;
                    String ReceiverName;
                    // The dialog names the other party from the attendee set, or "Anonymous" when
                    // their key is unknown.
                    if (AttendeeObject != null && AttendeeObject.getAttendeeModel(msgList.get(pos).getKey()) != null) {
                        ReceiverName = AttendeeObject.getAttendeeModel(msgList.get(pos).getKey()).getFirstName() + " " + AttendeeObject.getAttendeeModel(msgList.get(pos).getKey()).getERE_LastName();
                    } else {
                        ReceiverName = "Anonymous";
                    }
                    final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    // If the transparent window background cannot be set, the error is printed and
                    // the dialog is still shown.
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
                    TextView Title = (TextView) dialog.findViewById(android.support.design.R.id.title);
                    TextView Message = (TextView) dialog.findViewById(R.id.message);

                    okButton.setTextColor(thm.getHeaderBackColor());
                    cancelButton.setTextColor(thm.getHeaderBackColor());
                    okButton.setText("Yes");
                    cancelButton.setText("No");
                    Title.setText("Delete Conversation?");
                    Message.setText("Are you sure, to delete your conversation with '" + ReceiverName + "' ?");

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
                            MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
                            SQLiteDatabase db = edbc.open();
                            // Deletes every stored message of this conversation within the event.
                            // On success the list is reloaded and sorted, but unread counts are
                            // not recomputed as onResume does. On failure the old list stays and a
                            // message is shown.
                            boolean flag = pbnbSh.deleteMessageThreads(db, msgList.get(pos).getKey(), eKey);
                            if (flag) {
                                // Clearing first also empties the list the current adapter still
                                // holds, before the new list and adapter replace it.
                                msgList.clear();
                                msgList = pbnbSh.getAllMessage(db, eKey);
                                Collections.sort(msgList);
                                adapter = new SessionCustomAdapter(getActivity(), msgList);
                                lvList.setAdapter(adapter);
                            } else {
                                showMessage("Unable to delete mesasage threads, try later");
                            }
                            // The database is closed and the dialog dismissed on both outcomes of
                            // the delete.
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
                    return true;
                } else {
                    return false;
                }
            }
        });

        // listner for the click on item on list view
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks this conversation as read in the database. A failure is printed and the
                // conversation still opens.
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

                // Applies the same read mark to the in-memory row, so it matches the database
                // without a reload.
                msgList.get(position).setNewMsg(0);
                // call to Demo Activity on the mainFragmentActivity
                Fragment fragment = new DemoActivity();
                Bundle extra = new Bundle();
                String ReceiverName;
                if (AttendeeObject != null && AttendeeObject.getAttendeeModel(msgList.get(position).getKey()) != null) {
                    ReceiverName = AttendeeObject.getAttendeeModel(msgList.get(position).getKey()).getFirstName() + " " + AttendeeObject.getAttendeeModel(msgList.get(position).getKey()).getERE_LastName();
                } else {
                    ReceiverName = "Anonymous";
                }
                extra.putString("NAME", ReceiverName);
                extra.putString("KEY", msgList.get(position).getKey());
                extra.putString("YOUR_NAME", ownerName);
                extra.putString("YOUR_KEY", ownerKey);
                extra.putString("EventKey", eKey);
                extra.putInt("IS_NEW", 0);
                fragment.setArguments(extra);
                mainFragmentActivity.pushFragments(fragment, true, true, false);
            }
        });
        return MessageListActivityView;
    }

    // draws the given initials on a coloured circle
    private Bitmap getResizedBitmap(String Name, int newHeight, int newWidth, ImageView AttendeesImage) {
        // The bitmap is a square whose side is newHeight; newWidth only sets the left margin.
        // Every call here passes imageSize for both, so the margins come out as zero.
        Bitmap resizedBitmap = Bitmap.createBitmap(newHeight, newHeight, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();

        // cycle through the colour list
        if (index >= COLORS.length) {
            index = 0;
        }
        // Each call uses the next entry of COLORS and then advances index, wrapping to 0 once
        // index reaches COLORS.length. Successive avatars therefore cycle through the colours;
        // with three colours, the fourth call reuses the first.
        paint.setColor(COLORS[index]);
        index++;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        Canvas canvas = new Canvas(resizedBitmap);
        LinearLayout.LayoutParams imageparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int diff = newWidth - newHeight;
        diff = (diff != 0) ? diff / 2 : 0;
        int diffHeight = newHeight - newHeight;
        diffHeight = (diffHeight != 0) ? diffHeight / 2 : 0;
        imageparam.setMargins(diff, diffHeight, 0, diffHeight);
        AttendeesImage.setLayoutParams(imageparam);

        paint.setAntiAlias(true);

        // The circle is drawn first. Switching to SRC_IN means the fill and text drawn afterwards
        // keep only pixels where the circle already is, so nothing spills past its edge.
        canvas.drawCircle(newHeight / 2.0F, newHeight / 2.0F, newHeight / 2.0F, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Text properties
        canvas.drawPaint(paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(50);
        // Align.CENTER centres the text on xPos, and yPos is the text baseline, set 20 pixels
        // below the middle for size-50 letters. Example: with a side of 100, xPos is 50 and yPos
        // is 70.
        int xPos = canvas.getWidth() / 2;
        int yPos = (canvas.getHeight() / 2) + 20;

        // Above API 15 the text size grows to 70 and the baseline moves to the middle plus 30,
        // which is 80 for a side of 100.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                paint.setTextSize(70);
                yPos = (canvas.getHeight() / 2) + 30;
            } catch (Exception e) {
            }
        }

        canvas.drawText(Name, xPos, yPos, paint);
        return resizedBitmap;
    }

    // scales the image and crops it to a circle
    @Override
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth, ImageView AttendeesImage) {
        // Scales by the larger of the two factors so that the image covers the whole target, then
        // raises each side to at least the target in case the int cast rounded it down. Example: a
        // 200 x 100 image for a 100 x 100 target gives factors 0.5 and 1.0, so the ratio is 1.0
        // and the size stays 200 x 100.
        int width = bm.getWidth();
        int height = bm.getHeight();

        Double wFactor = (Double.valueOf(newWidth) / Double.valueOf(width));
        Double hFactor = (Double.valueOf(newHeight) / Double.valueOf(height));

        Double ratio = hFactor > wFactor ? hFactor : wFactor;

        width = (int) ((width * ratio));
        height = (int) ((height * ratio));

        if (width < newWidth)
            width = newWidth;

        if (height < newHeight)
            height = newHeight;

        Bitmap resizedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(resizedBitmap);
        LinearLayout.LayoutParams imageparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each margin is half the gap between target and scaled size, and it is negative when the
        // image is larger. In the 200 x 100 example the left and right margins are -50 and the top
        // and bottom margins are 0, which centres the view on the target box.
        int diff = newWidth - width;
        diff = (diff != 0) ? diff / 2 : 0;
        int diffHeight = newHeight - height;
        diffHeight = (diffHeight != 0) ? diffHeight / 2 : 0;
        imageparam.setMargins(diff, diffHeight, diff, diffHeight);
        AttendeesImage.setLayoutParams(imageparam);

        Rect rect = new Rect(0, 0, width, height);
        paint.setAntiAlias(true);

        Bitmap bitmap = Bitmap.createScaledBitmap(bm, width, height, true);
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        // The circle sits at the centre of the scaled bitmap with radius newHeight / 2. Drawing
        // the scaled image with SRC_IN keeps only its part inside that circle, and drawARGB left
        // the rest transparent.
        canvas.drawCircle(width / 2.0F, height / 2.0F, newHeight / 2.0F, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // createScaledBitmap returns the source itself when the size is unchanged, so only a
        // separate scaled copy is recycled; the caller's bitmap is left intact.
        if (bm != bitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    // circular bitmap of the given image, or null if the image is unusable
    public Bitmap getCircularBitmap(Bitmap bitmap, ImageView AttendeesImage) {
        Bitmap output = null;
        // A null or already recycled bitmap gives null, and setImageBitmap(null) leaves the row's
        // image view empty.
        if (bitmap != null && !bitmap.isRecycled()) {
            output = getResizedBitmap(bitmap, imageSize, imageSize, AttendeesImage);
        }
        return output;
    }

    /**
     * Calculating image sizes for different densities
     *
     * @param metrics
     * @return image size - size of bitmap
     */
    int getSize(DisplayMetrics metrics) {

        // Scales the current imageSize by screen density, with high density as the base. For a
        // value of 100, medium gives 66, low 50, xhigh 133, xxhigh and 560 dpi 200, and every
        // other density, xxxhigh included, 250. Because the current value is scaled, the caller
        // has to reset it first.
        int iconSize = imageSize;
        int density = metrics.densityDpi;
        if (density == DisplayMetrics.DENSITY_HIGH) {
            iconSize = imageSize;
        } else if (density == DisplayMetrics.DENSITY_MEDIUM) {
            iconSize = (imageSize * 2) / 3;
        } else if (density == DisplayMetrics.DENSITY_LOW) {
            iconSize = (imageSize * 1) / 2;
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            iconSize = (imageSize * 4) / 3;
        } else if (density == DisplayMetrics.DENSITY_XXHIGH || density == DisplayMetrics.DENSITY_560) {
            iconSize = (imageSize * 2);
        } else {
            iconSize = (imageSize * 5) / 2;
        }
        return iconSize;
    }

    // adapter for the list of conversations
    private class SessionCustomAdapter extends BaseAdapter {
        /**
         * The same list object the fragment passed in, not a copy, so clearing msgList also
         * empties this adapter's rows.
         */
        ArrayList<MessageListPojo> objects = null;
        Context context = null;
        LayoutInflater inflater = null;

        public SessionCustomAdapter(Context context, ArrayList<MessageListPojo> arrayList) {
            this.objects = arrayList;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Resetting to 100 before getSize stops repeated adapter builds from compounding the
            // factor; otherwise an xxhigh screen would go 200, then 400, and so on.
            imageSize = 100;
            imageSize = getSize(context.getResources().getDisplayMetrics());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;

            // A row is inflated only when no recycled view is given. The ViewHolder stored as the
            // tag keeps the child views, so recycled rows skip the lookups.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.msg_subscriberlist_items, null);
                holder = new ViewHolder();

                holder.txt_Attendees_First_last_Name = (TextView) vi.findViewById(R.id.txt_Attendees_First_last_Name);
                holder.txt_Attendees_First_last_Name.setTextColor(thm.getItemHeaderForeColor());

                holder.txt_messages = (TextView) vi.findViewById(R.id.txt_messages);
                holder.txt_time = (TextView) vi.findViewById(R.id.txt_time);

                holder.AttendeesKey = (TextView) vi.findViewById(R.id.AttendiesrKeyTextView);
                holder.img_user = (ImageView) vi.findViewById(R.id.img_user);
                holder.UnreadCount = (TextView) vi.findViewById(R.id.UnreadMsgCount);
                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            final MessageListPojo conversation = objects.get(position);

            // set the values on the textviews on the list item
            if (AttendeeObject != null && AttendeeObject.getAttendeeModel(conversation.getKey()) != null) {
                holder.txt_Attendees_First_last_Name.setText(AttendeeObject.getAttendeeModel(conversation.getKey()).getFirstName() + " " + AttendeeObject.getAttendeeModel(conversation.getKey()).getERE_LastName());
                String path = AttendeeObject.getAttendeeModel(conversation.getKey()).getERE_ProfileImage();
                // The first letter of each trimmed name, none for a blank one. Example: " ann " and
                // "lee" give "AL", "ann" and "" give "A".
                final String FLFirstChar = (AttendeeObject.getAttendeeModel(conversation.getKey()).getFirstName().trim() + " ").substring(0, 1).trim().toUpperCase() + (AttendeeObject.getAttendeeModel(conversation.getKey()).getERE_LastName().trim() + " ").substring(0, 1).trim().toUpperCase();
                // if there is a profile image path then show the image, otherwise draw the initials
                if (path != null && !path.equals("null") && !path.equals("")) {
                    // A stored profile path is taken as relative to the app's files directory.
                    // Backslashes become forward slashes before the file URI is built.
                    String Fpath = context.getApplicationContext().getFilesDir().toString();
                    path = path.replace("\\", "/");
                    // The loader's listener shows the initials while loading and on failure, then
                    // replaces them with a circular crop of the loaded bitmap.
                    imageLoader.displayImage("file://" + Fpath + "/" + path, holder.img_user, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            ImageView imageView = (ImageView) view;
                            imageView.setImageBitmap(getResizedBitmap(FLFirstChar, imageSize, imageSize, (ImageView) view));
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ImageView imageView = (ImageView) view;
                            imageView.setImageBitmap(getResizedBitmap(FLFirstChar, imageSize, imageSize, (ImageView) view));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // An empty image URI falls back to the initials
                            // rather than the loaded bitmap.
                            if (TextUtils.isEmpty(imageUri)) {
                                ImageView imageView = (ImageView) view;
                                imageView.setImageBitmap(getResizedBitmap(FLFirstChar, imageSize, imageSize, (ImageView) view));
                            } else {
                                ImageView imageView = (ImageView) view;
                                imageView.setImageBitmap(getCircularBitmap(loadedImage, (ImageView) view));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                } else {
                    holder.img_user.setImageBitmap(getResizedBitmap(FLFirstChar, imageSize, imageSize, holder.img_user));
                }
                holder.txt_messages.setText(conversation.getMsg());
                // The stored time must be a numeric string here, or parseLong throws
                // NumberFormatException.
                holder.txt_time.setText(convertMillisecondsToDateTime(Long.parseLong(conversation.getTime())));
                holder.AttendeesKey.setText(conversation.getKey());
                // A count of zero hides the unread badge; any other count is shown as its number.
                if (conversation.getCount() == 0) {
                    holder.UnreadCount.setVisibility(View.GONE);
                } else {
                    holder.UnreadCount.setVisibility(View.VISIBLE);
                    holder.UnreadCount.setText(conversation.getCount() + "");
                }
            } else {
                holder.txt_Attendees_First_last_Name.setText("Anonymous");
                holder.img_user.setImageResource(R.drawable.rounded_defaultperson);
                holder.txt_messages.setText(conversation.getMsg());
                // For unknown attendees the stored time text is shown as it is, without
                // formatting.
                holder.txt_time.setText(conversation.getTime());
                holder.AttendeesKey.setText(conversation.getKey());
                if (conversation.getCount() == 0) {
                    holder.UnreadCount.setVisibility(View.GONE);
                } else {
                    holder.UnreadCount.setVisibility(View.VISIBLE);
                    holder.UnreadCount.setText(conversation.getCount() + "");
                }
            }
            return vi;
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
            // The position doubles as the row id, so ids change whenever the list is sorted again.
            return position;
        }

        class ViewHolder {
            TextView txt_Attendees_First_last_Name, AttendeesKey, txt_messages, txt_time, UnreadCount;
            ImageView img_user;
        }
    }

    // background Async task to subscribe the user to subscriber userlist chennel in pubnub service, so can get the messages from user
    public class GrantAccessAsyncTask extends AsyncTask<String, Void, String> {
        Context c = null;
        String EventKey = "";
        String channel = "";
        JSONObject jobj;
        ProgressDialog pb = null;

        /**
         * The channel passed in is the owner's member key. The progress dialog is created here
         * with the given context and shown in onPreExecute.
         */
        public GrantAccessAsyncTask(Context c, String EventKey, String channel) {
            this.c = c;
            this.EventKey = EventKey;
            this.channel = channel;
            jobj = null;
            pb = new ProgressDialog(c, AlertDialog.THEME_HOLO_LIGHT);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits for the request; onPostExecute
            // cancels it whatever the result.
            pb.setCancelable(false);
            pb.setTitle("Please wait...");
            pb.show();
        }

        @Override
        protected String doInBackground(String... args) {
            jobj = new JSONObject();
            try {
                jobj.put("EventKey", EventKey);
                jobj.put("Channel", channel);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs on the background thread, and its returned text reaches onPostExecute on the
            // main thread. The body is a JSON object holding EventKey and Channel.
            return POST(ApplicationClass.pubnubGrantAccessUrl, jobj);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.cancel();

            // if access was granted, ask the user to subscribe to the message center
            if (result != null) {
                try {
                    // POST returns an empty string, not null, on failure, and an empty string is
                    // not valid JSON. A network failure, or a reply without IsSuccess, therefore
                    // ends in the catch: the toggle is unchecked and a retry toast is shown. An
                    // IsSuccess of false does nothing and leaves the toggle as the user set it.
                    if (new JSONObject(result).getBoolean("IsSuccess")) {
                        subscribeMessageCenter(togglebuttonToOnOffMessageCenter);
                    }
                } catch (JSONException je) {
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
         * Sends the JSON as the request body and returns the response lines. It returns an empty
         * string when anything throws, including an HTTP error status, on which getInputStream
         * throws. The connection is disconnected in every case.
         */
        public String POST(String url, JSONObject jobj) {
            InputStream is = null;
            String result = "";
            HttpURLConnection conn = null;
            try {
                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // A chunk length of 0 makes the connection stream the body in chunks of the
                // default size.
                conn.setChunkedStreamingMode(0);
                conn.setRequestProperty("Content-Type", "application/json");
                // The length counts the bytes from getBytes in the platform default charset, which
                // are the same bytes written below.
                conn.setRequestProperty("Content-Length", "" + Integer.toString(jobj.toString().getBytes().length));
                conn.setRequestProperty("Content-Language", "en-US");
                conn.setUseCaches(false);
                conn.connect();

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(jobj.toString().getBytes());

                wr.flush();
                wr.close();

                is = conn.getInputStream();

                // convert inputstream to string
                if (is != null) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                    String line;
                    StringBuffer response = new StringBuffer();
                    // readLine strips line endings, so a '\r' is appended after each line; a body
                    // of the two lines "a" and "b" comes back as "a\rb\r".
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                        response.append('\r');
                    }
                    rd.close();

                    result = response.toString();
                } else {
                    result = "Did not work!";
                }
            } catch (Exception e) {
                // Any failure is logged, and the result stays the empty string.
                Log.d("InputStream", "" + e);
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            return result;
        }
    }

    // call to subscribe the pubnub central
    public void subscribe(String channel) {
        // Subscribes the current client to the channel. The list is updated through runOnUiThread
        // because views can only be changed on the main thread.
        try {
            pubnub.subscribe(channel, new Callback() {
                @Override
                public void connectCallback(String channel, Object message) {
                    System.out.println("SUBSCRIBE : " + "CONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString());
                    msg = message.toString();
                    // getActivity returns null once the fragment is detached, so callbacks that
                    // arrive after that skip their work.
                    if (getActivity() != null) {
                        ApplicationClass appState = ((ApplicationClass) getActivity().getApplicationContext());
                        // The application-wide flag makes only one history fetch start. It is set
                        // before the fetch and cleared by its answer or error, or at once when
                        // nothing is stored.
                        if (!appState.isPubnubHistoryFlag()) {
                            appState.setPubnubHistoryFlag(true);
                            getPubNubHistory(getActivity(), eKey, ownerKey, pubnub);
                        }
                    }
                }

                @Override
                public void disconnectCallback(String channel, Object message) {
                    System.out.println("SUBSCRIBE : " + "DISCONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString());
                    msg = message.toString();
                }

                @Override
                public void reconnectCallback(String channel, Object message) {
                    System.out.println("SUBSCRIBE : " + "RECONNECT on channel:" + channel + " : " + message.getClass() + " : " + message.toString());
                    msg = message.toString();
                }

                @Override
                public void successCallback(String channel, Object message) {
                    // Waits one second on the callback thread before reloading. The reload reads
                    // the database rather than the received message, so the list shows whatever
                    // has been stored by then.
                    SystemClock.sleep(1000);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
                                MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
                                SQLiteDatabase db = edbc.open();
                                // Same reload as in onResume: every conversation, then each unread
                                // count, then the sort, then a new adapter on the list view.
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
                                // Notifying and invalidating right after the new adapter is set
                                // redraws the rows already on screen.
                                adapter.notifyDataSetChanged();
                                lvList.invalidateViews();
                            }
                        });
                    }
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    System.out.println("SUBSCRIBE : ERROR on channel " + channel + " : " + error.toString());
                    msg = error.toString();
                }
            });
        } catch (PubnubException e) {
            // An exception thrown by the subscribe call is printed, and the fragment carries on
            // without a subscription.
            System.out.println(e.toString());
        }
    }

    // checks whether the given key belongs to an attendee of this event and stores the result
    public boolean isAttendee(String attendeeKey) {
        // Any exception, for example from a null attendee set, saves false; otherwise the saved
        // flag is whether the key is in this event's attendee map.
        boolean flag = false;
        try {
            SingletonObjects.object = null;
            SingletonObjects singleObj = SingletonObjects.get_Objects(getActivity(), eKey);
            if (singleObj.getValue().keySet().contains(attendeeKey)) {
                writeRegistrationData.saveIsAttendee(getActivity(), true);
                flag = true;
            } else {
                writeRegistrationData.saveIsAttendee(getActivity(), false);
                flag = false;
            }
        } catch (Exception e) {
            writeRegistrationData.saveIsAttendee(getActivity(), false);
            flag = false;
        }
        return flag;
    }

    // User subscribe to the subscriber list channel
    public void subscribeMessageCenter(final View v) {
        final ToggleButton tb = (ToggleButton) v;
        // Reads the attendee flag that isAttendee saved in onCreateView. A non-attendee gets a
        // toast, and the toggle is unchecked.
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
            TextView Title = (TextView) dialog.findViewById(android.support.design.R.id.title);
            TextView Message = (TextView) dialog.findViewById(R.id.message);
            okButton.setTextColor(thm.getHeaderBackColor());
            cancelButton.setTextColor(thm.getHeaderBackColor());
            okButton.setText("Yes");
            cancelButton.setText("No");
            Title.setText("Chat");
            Message.setText(R.string.chatSubscribeDialogMsg);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Yes stores the opt-in and sends status 1 through
                    // UpdatePubnubStatusAsyncTask. It then marks the event opted in, builds and
                    // subscribes a new client, and stores status 1 locally. Last it restarts the
                    // service and checks the toggle.
                    writeRegistrationData.saveDefaultOptIn(getActivity(), eKey, "1");

                    SingletonObjects.object = null;
                    SingletonObjects AttendeeObject = SingletonObjects.get_Objects(getActivity(), eKey);
                    HashMap<String, AttendeesModel.AttendeeiesInfoModel> attendeeHash = AttendeeObject.getValue();
                    try {
                        // If the owner is missing from the attendee map, get returns null and this
                        // line throws. The exception is printed, and the local steps after it
                        // still run.
                        String attendeeEventRegistrationKey = attendeeHash.get(writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey)).getERE_EventRegistrationKey();
                        new UpdatePubnubStatusAsyncTask(getActivity(), eKey, attendeeEventRegistrationKey, 1).execute();
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                    EventClass EC = ((ApplicationClass) getActivity().getApplication()).getEc();
                    EC.setOpt_in("1");
                    EventsDataParser edp = new EventsDataParser(getActivity());
                    edp.parseEvent(EC);

                    pubnub = new Pubnub(writeRegistrationData.getPubnubPublishKey(getActivity(), ApplicationClass.ClientKey), writeRegistrationData.getPubnubSubscribeKey(getActivity(), ApplicationClass.ClientKey));
                    pubnub.setAuthKey(ApplicationClass.ClientKey);
                    pubnub.setUUID(ownerKey);
                    subscribe(ownerKey);

                    MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
                    // Deleting before inserting replaces any stored row for this event and owner
                    // with one holding status 1, which onResume and networkAvailable read as on.
                    boolean ifRecordExist = msh.isRecordAvailableForEventAndUserAtMessageCenter(getActivity(), eKey, ownerKey);
                    if (ifRecordExist) {
                        msh.delete_message_center_status(getActivity(), eKey, ownerKey);
                        msh.insert_message_center_status(getActivity(), 1, eKey, ownerKey);
                    } else {
                        msh.insert_message_center_status(getActivity(), 1, eKey, ownerKey);
                    }
                    //Stop and Starting pubNub SERVICE
                    final Intent serviceIntent = new Intent(getActivity(), PubnubService.class);
                    getActivity().stopService(serviceIntent);
                    getActivity().startService(serviceIntent);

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
                        // No puts the toggle back to unchecked, the state it had before the user
                        // pressed it.
                        tb.setChecked(false);
                        mainFragmentActivity.updateHeader();
                    }
                }
            });
            if (dialog != null) {
                dialog.show();
            }
        } else {
            Toast toast = Toast.makeText(getActivity(), "You are not registered for this event.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            tb.setChecked(false);
        }
    }

    // User unsubscribe from the subscriber list channel
    public void unSubscribeMessageCenter(final View v) {
        final ToggleButton tb = (ToggleButton) v;
        // Reads the same saved attendee flag. For a non-attendee it shows an error toast and sets
        // the toggle back to checked.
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
            TextView Title = (TextView) dialog.findViewById(android.support.design.R.id.title);
            TextView Message = (TextView) dialog.findViewById(R.id.message);
            okButton.setTextColor(thm.getHeaderBackColor());
            cancelButton.setTextColor(thm.getHeaderBackColor());
            okButton.setText("Yes");
            cancelButton.setText("No");
            Title.setText("Chat");
            Message.setText(R.string.chatUnsubscribeDialogMsgAtContextMenu);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SingletonObjects.object = null;
                    SingletonObjects AttendeeObject = SingletonObjects.get_Objects(getActivity(), eKey);
                    HashMap<String, AttendeesModel.AttendeeiesInfoModel> attendeeHash = AttendeeObject.getValue();
                    try {
                        // A missing owner entry makes this line throw, and the exception is
                        // ignored without output; the local status and opt-in below are still
                        // turned off.
                        String attendeeEventRegistrationKey = attendeeHash.get(writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey)).getERE_EventRegistrationKey();
                        new UpdatePubnubStatusAsyncTask(getActivity(), eKey, attendeeEventRegistrationKey, 0).execute();
                    } catch (Exception E) {
                    }

                    MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
                    boolean ifRecordExist = msh.isRecordAvailableForEventAndUserAtMessageCenter(getActivity(), eKey, ownerKey);
                    // Replaces any stored row with one holding status 0, so onResume and
                    // networkAvailable then treat chat as off.
                    if (ifRecordExist) {
                        msh.delete_message_center_status(getActivity(), eKey, ownerKey);
                        msh.insert_message_center_status(getActivity(), 0, eKey, ownerKey);
                    } else {
                        msh.insert_message_center_status(getActivity(), 0, eKey, ownerKey);
                    }
                    EventClass EC = ((ApplicationClass) getActivity().getApplication()).getEc();
                    EC.setOpt_in("0");
                    EventsDataParser edp = new EventsDataParser(getActivity());
                    edp.parseEvent(EC);
                    // The old client is shut down, but the field still holds it; onResume builds a
                    // new client only when the stored status is 1 again.
                    if (pubnub != null)
                        pubnub.shutdown();

                    //Stop and Starting pubNub SERVICE
                    final Intent serviceIntent = new Intent(getActivity(), PubnubService.class);
                    getActivity().stopService(serviceIntent);
                    getActivity().startService(serviceIntent);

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
                        // No puts the toggle back to checked, because chat stays on.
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
            tb.setChecked(true);
        }
    }

    // call to get the pubnub central history
    public void getPubNubHistory(final Context c, String eKey, String channel, Pubnub pubnubObj) {
        // Reads the newest stored message time for the event and requests the channel history
        // bounded by that time plus one. The messages received are inserted into the database, and
        // the list is reloaded.
        EventDataBaseConnect edbc = new EventDataBaseConnect(c);
        MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(c);
        SQLiteDatabase db = edbc.open();
        String maxDateTime = pbnbSh.getMaxDateTime(db, eKey);
        db.close();
        edbc.close();
        // With no stored messages, or an empty max time, no history request is made and the flag
        // is cleared. maxDateTime must be a numeric string, or parseLong throws.
        if (maxDateTime != null && maxDateTime.length() > 0) {
            long maxTime = Long.parseLong(maxDateTime);
            Callback callback = new Callback() {
                @Override
                public void successCallback(String channel, Object response) {
                    System.out.println("HISTORY....************MEssage list************" + response.toString());
                    String message = response.toString();
                    // Clears the history flag before parsing, so a parse failure below still
                    // allows a later fetch.
                    try {
                        ((ApplicationClass) getActivity().getApplicationContext()).setPubnubHistoryFlag(false);
                        JSONArray jArrayMain = new JSONArray(message);
                        JSONArray messageArray = jArrayMain.getJSONArray(0);
                        // Each message's time is this token plus its 1-based position, which keeps
                        // stored times distinct and in order. A token of 1000 with three messages
                        // gives 1001, 1002 and 1003.
                        long timeToken = jArrayMain.getLong(2);
                        for (int ii = 0; ii < messageArray.length(); ii++) {
                            JSONObject jobj = (JSONObject) messageArray.get(ii);
                            if (jobj != null) {
                                // msg, sender, name and eventKey must all be present. A missing
                                // one throws JSONException, which ends the loop while earlier
                                // messages stay stored.
                                String msgStr = jobj.getString("msg");
                                String sender = jobj.getString("sender");
                                jobj.getString("name");
                                String eveKey = jobj.getString("eventKey");

                                EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
                                MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(getActivity());
                                // Each message opens and closes its own database connection for
                                // the insert.
                                SQLiteDatabase db = edbc.open();
                                long insertedRow = pbnbSh.insert_message(db, msgStr, sender, (ii + 1 + timeToken) + "", 1, 1, eveKey);
                                Log.d("recored inserted ... ", insertedRow + "");
                                db.close();
                                edbc.close();
                            }
                        }

                        EventDataBaseConnect edbc1 = new EventDataBaseConnect(getActivity());
                        MeetingCaddieSQLiteHelper pbnbSh1 = new MeetingCaddieSQLiteHelper(getActivity());
                        SQLiteDatabase db1 = edbc1.open();
                        // After the inserts, the list is reloaded with fresh unread counts and
                        // sorted; the adapter is swapped on the main thread below.
                        msgList = pbnbSh1.getAllMessage(db1, eKey);

                        for (int i = 0; i < msgList.size(); i++) {
                            int count = pbnbSh1.getCountofAllNewMessageOfAttendee(db1, eKey, msgList.get(i).getKey());
                            msgList.get(i).setCount(count);
                        }
                        db1.close();
                        edbc1.close();
                        Collections.sort(msgList);
                    } catch (JSONException je) {
                        ((ApplicationClass) getActivity().getApplicationContext()).setPubnubHistoryFlag(false);
                        je.printStackTrace();
                    } catch (Exception e) {
                        ((ApplicationClass) getActivity().getApplicationContext()).setPubnubHistoryFlag(false);
                        e.printStackTrace();
                    }

                    // Runs after success or failure alike, so the list is redrawn with whatever
                    // msgList holds at that point.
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

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    // Uses the context passed in rather than getActivity(), so the flag is cleared
                    // even after the fragment detaches.
                    System.out.println(error.toString());
                    ((ApplicationClass) c.getApplicationContext()).setPubnubHistoryFlag(false);
                }
            };
            // fetch the channel history since (after) the newest stored message time
            pubnubObj.history(channel, -1L, maxTime + 1, callback);
        } else {
            ((ApplicationClass) c.getApplicationContext()).setPubnubHistoryFlag(false);
        }
    }

    // when a internet connection comes back it check that user is already subscribe or not and if yes then registered for the pubnub
    // central otherwise just ignore
    @Override
    public void networkAvailable() {
        // Called by NetworkStateReceiver when connectivity returns. With chat on, it starts a
        // history fetch unless one is already running, then subscribes again. Any exception is
        // printed.
        try {
            MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(getActivity());
            int statusFlag = msh.get_message_center_status(getActivity(), eKey, ownerKey);
            if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && statusFlag == 1) {
                if (!((ApplicationClass) getActivity().getApplication()).isPubnubHistoryFlag()) {
                    ((ApplicationClass) getActivity().getApplicationContext()).setPubnubHistoryFlag(true);
                    getPubNubHistory(getActivity(), eKey, ownerKey, pubnub);
                }
                subscribe(ownerKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Losing connectivity changes nothing here; the client and subscription are left as they are.
     */
    @Override
    public void networkUnavailable() {
    }
}
