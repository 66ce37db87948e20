/*
 * When a connectivity broadcast arrives and the device is connected, requests PubNub message
 * history for the member's profile-key channel. The request starts at the newest message time
 * stored locally for the current event. The callback parses the returned messages and inserts each
 * one into the local message table. The database is opened and closed around each read and each
 * insert.
 */
package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.writeRegistrationData;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.meetingcaddiedatabase.MeetingCaddieSQLiteHelper;
import com.valdatix.messagecenter.PubnubGlobalObj;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The disconnected branch is empty, so nothing happens when connectivity is lost.
		if (!NetworkUtil.getConnectivityStatusString(context)) {
		}else {
			// Exceptions from the channel lookup or from starting the request are caught here. For
			// example, if the stored time is null or not numeric, Long.parseLong throws and no
			// history request is sent.
			try {
				getHistory(writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(context,ApplicationClass.ClientKey), context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public void getHistory(String channel, final Context context) {

		Pubnub pubnub = PubnubGlobalObj.get_PubnubGlobalObj(
				writeRegistrationData.getPubnubPublishKey(context,ApplicationClass.ClientKey),
				writeRegistrationData.getPubnubSubscribeKey(context,ApplicationClass.ClientKey)).getPubNub();
		
		EventDataBaseConnect edbc = new EventDataBaseConnect(context);
		MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(context);
		String time = null;
		
		// The database is opened only to read the latest stored time and is closed before the
		// asynchronous request starts.
		SQLiteDatabase db = edbc.open();
		time = pbnbSh.getMaxDateTime(db, writeRegistrationData.getEventKey(context, ApplicationClass.ClientKey) );
		db.close();
		edbc.close();

		Callback callback = new Callback() {
			@Override
			public void successCallback(String channel, Object response) {
				System.out.println("History success........" + response.toString());

				try {
					// Expects a JSON array whose first element is the array of messages. Each item
					// holds a "message" object and its "timetoken".
					JSONArray jArrayMsg = new JSONArray(response.toString());
				 JSONArray messages = jArrayMsg.getJSONArray(0);
				 for (int i = 0; i < messages.length() ;  i++) {
					 JSONObject jobjmsgTimetoken =  (JSONObject) messages.get(i);
					 JSONObject jobj =  jobjmsgTimetoken.getJSONObject("message");
					 String timetoken = jobjmsgTimetoken.getString("timetoken");
					 if(jobj != null)
					 {
						 String msgStr = jobj.getString("msg");
						 String sender = jobj.getString("sender");
						 // getString throws when a key is missing, so one message without "name",
						 // "msg", "sender" or "eventKey" stops the loop. Rows inserted before it
						 // stay, and the error is swallowed below.
						 jobj.getString("name");
						 String eveKey = jobj.getString("eventKey");
						 // Each message opens its own connection and closes it after the insert.
						 EventDataBaseConnect edbc = new EventDataBaseConnect(context);
						 MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(context);
							
							SQLiteDatabase db = edbc.open();
							long rowId =pbnbSh.insert_message(db,
									msgStr,
									sender,timetoken,
									1,
									1, eveKey);
							Log.d("recored inserted ... ", rowId+"");
							db.close();
							edbc.close();
					 }
				 }
				}
				catch(Exception e)
				{
				}
			}

			@Override
			public void errorCallback(String channel, PubnubError error) {
				// On failure the error is only printed. Nothing is retried and nothing is stored.
				System.out.println(error.toString());

				System.out.println("History fail ........" + error.toString()); 
			}
		};
		// The end token is the current time in whole seconds, scaled to PubNub's 100-nanosecond
		// timetoken units. For example, 5,250 ms becomes 5 s, then 50,000,000. At most 100
		// messages are requested per call.
		pubnub.history(
				channel,
				Long.parseLong(time), // start time token
				System.currentTimeMillis() /1000*10000000, // end time token
				100,  // limit
				false,
				true,
				callback);
	}
}
