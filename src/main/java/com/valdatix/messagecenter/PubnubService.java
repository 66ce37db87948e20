/*
 * Background service that keeps the registered member subscribed to a PubNub channel named by
 * their member profile key and stores incoming chat messages in the local SQLite database.
 * onCreate holds a partial wake lock until onDestroy, checks the network and stored keys, and gets
 * the shared client from PubnubGlobalObj. It then subscribes with callbacks or, for an
 * unregistered client, unsubscribes. On connect, getPubNubHistory pulls channel history bounded by
 * the latest stored time, guarded by a flag in ApplicationClass so one fetch runs per cycle.
 */
package com.valdatix.messagecenter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.ApplicationResource;
import com.valdatix.eventpediabeta.writeRegistrationData;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.meetingcaddiedatabase.MeetingCaddieSQLiteHelper;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.NetworkCheck;
import utils.NetworkStateReceiver;

public class PubnubService extends Service implements NetworkStateReceiver.NetworkStateReceiverListener {
	
	ApplicationResource AppResource = null;
	Pubnub pubnub=null;
	PowerManager.WakeLock wl =null;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 20000L);

        }
    };

    /**
     * The cast to String means a non-String argument throws before sendMessage, is caught, and
     * neither the handler message nor the log line goes out.
     */
    private void notifyUser(Object message) {
        Message msg = handler.obtainMessage();
        try {
            msg.obj = (String) message;
            handler.sendMessage(msg);
            Log.i("Received msg : ", message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		try{	
					AppResource=ApplicationResource.getInstance(getApplicationContext());
					
					PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
					wl = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SubscribeAtBoot");
								if(wl != null){
									// Acquired without a timeout, so the CPU stays awake until
									// onDestroy releases the lock.
									wl.acquire();
									Log.i("PUBNUB", "Partial Wake Lock : " + wl.isHeld());
								}
					Log.i("PUBNUB", "PubnubService created...");			
					
					if(NetworkCheck.checkNetworkConnection(this)){
						if((( writeRegistrationData.getPubnubPublishKey(this,ApplicationClass.ClientKey)!=null ) &&
						( writeRegistrationData.getPubnubSubscribeKey(this,ApplicationClass.ClientKey)!=null))){
							// The publish key is passed first, and PubnubGlobalObj forwards both
							// keys to Pubnub in that order; only the keys from the first call in
							// the process take effect.
							pubnub = PubnubGlobalObj.get_PubnubGlobalObj(
					    			writeRegistrationData.getPubnubPublishKey(this,ApplicationClass.ClientKey),
					    			writeRegistrationData.getPubnubSubscribeKey(this,ApplicationClass.ClientKey)).getPubNub();
					    	
					    	if(writeRegistrationData.checkPreferencesClientRegister(this, ApplicationClass.ClientKey)){
					    		// The member profile key serves both as this client's UUID and as
					    		// the channel it subscribes to.
					    		pubnub.setUUID(writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(this, ApplicationClass.ClientKey));
								pubnub.getUUID();
								
								try {
									pubnub.subscribe(writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(this,
											ApplicationClass.ClientKey), new Callback() {
										@Override
										public void disconnectCallback(
												String channel, Object message) {
											super.disconnectCallback(channel, message);
										}
									
										@Override
										public void reconnectCallback(String channel, Object message){
											super.reconnectCallback(channel, message);
											// Only string payloads like this one pass the cast
											// inside notifyUser.
											notifyUser("RECONNECT on channel:" + channel);
										}
										
										@Override
										public void connectCallback(String channel, Object message) {
											
											super.connectCallback(channel, message);
											ApplicationClass appState = ((ApplicationClass) getApplicationContext());
											// load missed messages only once per connection cycle
											if(appState.isPubnubHistoryFlag()==false){
											appState.setPubnubHistoryFlag(true);
											try{
											// The flag is cleared again from the history reply or
											// error callback, so a later connect can fetch once
											// more.
											getPubNubHistory(PubnubService.this,
													((ApplicationClass) getApplication())
															.getCurrentEventKey(),
													channel, pubnub);
											}catch(Exception exp){
												// Catches synchronous failures such as a non-numeric
												// stored time in Long.parseLong, so the flag is not
												// left set with no request pending.
												appState.setPubnubHistoryFlag(false);
											}
											}
										}
										
										
										
										@Override
										public void successCallback(String channel,Object message, String timetoken) {
											notifyUser(channel + " " + message.toString());
											JSONObject jobj=null;
											String msg="",member="",eKey="";
											try{
											 // A payload lacking any of msg, sender, name or
											 // eventKey throws JSONException and is dropped
											 // without being stored.
											 jobj = (JSONObject) message;
											 
											 if (jobj != null) {
											      msg = jobj.getString("msg");
											      member = jobj.getString("sender");
											      jobj.getString("name");
											      eKey = jobj.getString("eventKey");
											      
													MeetingCaddieSQLiteHelper msh = new MeetingCaddieSQLiteHelper(PubnubService.this);
													
													// Status is looked up for the event named in the
													// message and this member, and the check below uses
													// it.
													int status=msh.get_message_center_status(PubnubService.this, eKey , writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(PubnubService.this, ApplicationClass.ClientKey));
													
													// A message is stored only if the client is
													// registered, a message-center record exists for
													// this event and member, and that status is
													// positive; status 0 discards it.
													if(writeRegistrationData.checkPreferencesClientRegister(PubnubService.this, ApplicationClass.ClientKey) && 
															msh.isRecordAvailableForEventAndUserAtMessageCenter(PubnubService.this, eKey, writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(PubnubService.this, ApplicationClass.ClientKey))==true && status > 0){
													// ---save the values in the database---
													EventDataBaseConnect edbc = new EventDataBaseConnect(PubnubService.this);
													MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(PubnubService.this);
													SQLiteDatabase db = edbc.open();
													// The PubNub timetoken is stored as the time, and
													// getMaxDateTime later reads these values back as
													// longs to bound the history request.
													long rowId=pbnbSh.insert_message(db,msg,member,timetoken,1,1,eKey);
													Log.d("recored inserted ... ", rowId+"");
													db.close();
													edbc.close(); }
													
												
											     }
											}catch(JSONException je){
												je.printStackTrace();
											}
											
											
										}
										
										@Override
										public void errorCallback(String channel,Object message) {
											// Errors are only forwarded to notifyUser; nothing
											// here retries the subscription.
											notifyUser(channel + " " + message.toString());
										}
										
									});	
								} catch (Exception e) {
									e.printStackTrace();
								}
					    		
					    		
					    	}else{
					    		
					    		try {
					    		pubnub.setUUID(writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(this, ApplicationClass.ClientKey));
					    		// An unregistered client leaves the channel named by its stored
					    		// member profile key.
					    		pubnub.unsubscribe(writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(this, ApplicationClass.ClientKey));
					    		}catch(Exception e){
					    			e.printStackTrace();
					    		}
					    		
					    	}
						}else{
							showMessage("Please contact administrator for Chat service");
						}
					}else{
						// Title and message come from ApplicationResource, each with an English
						// fallback as the second argument.
						showMessage(AppResource.getValue("APP.NoNetworkTitle", "Alert") + "\n"
								+ AppResource.getValue("APP.NoNetworkMessage", "No network avalible"));
					}
		}catch(Exception e){
			// Any setup failure is only printed, and the service keeps running without a
			// subscription.
			e.printStackTrace();
		}
			
	}
	 
	
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start intents are not read; all setup happens once in onCreate.
		return 	super.onStartCommand(intent, flags, startId); 
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(wl != null){
			// Releases the lock taken in onCreate; wl is then set to null so the release runs at
			// most once.
			wl.release();
			Log.i("PUBNUB", "Partial Wake Lock : " + wl.isHeld());
			wl = null;
		}
	}

	

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	public void showMessage(String msg){
		final Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		// Centers the toast on screen instead of the default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@Override
	public void networkAvailable() {
	}

	@Override
	public void networkUnavailable() {
	}
	
	
	
	/**
	 * Fetches the channel history after the newest time stored for eKey and stores each message.
	 * If nothing is stored for eKey, no request is made and the history flag set by the caller
	 * is cleared.
	 */
	public void getPubNubHistory(Context c,String eKey, final String channel,Pubnub pubnubObj){
		
		EventDataBaseConnect edbc = new EventDataBaseConnect(c);
		
		
		MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(c);
		
		SQLiteDatabase db = edbc.open();
		String maxDateTime = pbnbSh.getMaxDateTime(db,eKey);
		db.close();
		edbc.close();
		
		if(maxDateTime !=null && maxDateTime.length()>0){
		// A non-numeric stored time makes parseLong throw back to the caller before any request is
		// sent.
		long maxTime=Long.parseLong(maxDateTime);
		
		Callback callback = new Callback() {
		    @Override
		    public void successCallback(String channel, Object response) {
		        System.out.println("HISTORY....************************"+response.toString());

	    		 String message = response.toString();
	    		 JSONArray jArrayMain;
	    		 long timeToken = 0;
	    		 long timeConstant=0;
		    	 try{
		    		 ((ApplicationClass) getApplicationContext()).setPubnubHistoryFlag(false);
		    		// The reply is read as an array whose element 0 is the message list and
		    		// element 2 the long used as the base time; a malformed reply throws and
		    		// nothing is stored.
		    		jArrayMain = new JSONArray(message);
		    		JSONArray messageArray=jArrayMain.getJSONArray(0);
		    		timeToken=jArrayMain.getLong(2);
		    		// offsets keep the stored timestamps of history messages distinct and ordered
		    		timeConstant =1;
		    		// Each message opens and closes its own database connection, and an exception
		    		// on any entry ends the loop while keeping rows already inserted.
		    		for(int ii=0;ii<messageArray.length();ii++){
		    			JSONObject jobj = (JSONObject) messageArray.get(ii);
		    		 if (jobj != null) {
					      String msg = jobj.getString("msg");
					      String member = jobj.getString("sender");
					      jobj.getString("name");
					      // This local eKey shadows the method parameter, so each row is filed
					      // under the event named in the message itself.
					      String eKey = jobj.getString("eventKey");
					      
					      // ---save the values in the database---
							EventDataBaseConnect edbc = new EventDataBaseConnect(PubnubService.this);
						
							MeetingCaddieSQLiteHelper pbnbSh = new MeetingCaddieSQLiteHelper(PubnubService.this);
							
							SQLiteDatabase db = edbc.open();
							
							// With 3 messages and base T, they are stored at T+1, T+2, T+3, so the
							// last (newest) message in the array gets the largest time.
							long rowId=pbnbSh.insert_message(db,msg,member,String.valueOf((timeToken+timeConstant)),1,1,eKey);
							
							Log.d("recored inserted ... ", rowId+"");
							
							db.close();
							edbc.close();
					    
					     }
		    		// Incremented even for null entries, so each offset stays tied to array
		    		// position.
		    		timeConstant=timeConstant+1;
		    		}
	    		 
	    		 
		    }catch(Exception e){
					   e.printStackTrace();
				   }
		    }

		    @Override
		    public void errorCallback(String channel, PubnubError error) {
		        System.out.println(error.toString());
		        ((ApplicationClass) getApplicationContext()).setPubnubHistoryFlag(false);
		    }
		};
		// Start -1 and end maxTime + 1 are the time bounds passed to history; the reply arrives
		// later on the callback, after this method has returned.
		pubnubObj.history(channel, -1L, maxTime + 1, callback);
		}else{
			((ApplicationClass) getApplicationContext()).setPubnubHistoryFlag(false);
		}
	}
	
}
