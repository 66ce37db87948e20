/*
 * Sends a JSON body holding the event key and channel given at construction to
 * ApplicationClass.pubnubGrantAccessUrl in the background, while a non-cancelable progress dialog
 * covers the screen. The constructor builds the dialog and onPreExecute shows it. doInBackground
 * builds the body and calls the static POST helper, and onPostExecute closes the dialog and parses
 * the reply. POST returns the response body, or an empty string when any step throws.
 */
package com.valdatix.messagecenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valdatix.eventpediabeta.ApplicationClass;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GrantAccessAsyncTask extends AsyncTask<String, Void, String> {
	
	Context c=null;
	String EventKey="";
	String channel="";
	JSONObject jobj = null;
	ProgressDialog pb=null;
	
	
	public GrantAccessAsyncTask(Context c,String EventKey , String channel){
			this.c=c;
			this.EventKey=EventKey;
			this.channel=channel;
			pb = new ProgressDialog(c , AlertDialog.THEME_HOLO_LIGHT);
		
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
		jobj = new JSONObject();
		try {
			jobj.put("EventKey", EventKey);
			jobj.put("Channel", channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put failed, the body is still sent with whichever keys were added before the
		// failure.
		return POST(ApplicationClass.pubnubGrantAccessUrl, jobj);
    }
	
	
	
	 @Override
	 protected void onPostExecute(String result) {
		 super.onPostExecute(result);
		 pb.cancel();
		
		 
		 // POST never returns null, so this branch always runs; the empty reply from a failed
		 // request makes the JSONObject constructor throw, which is caught below.
		 if((result!=null)){
			 try{
			 new JSONObject(result).getBoolean("IsSuccess");
			 }catch(JSONException je){
				 je.printStackTrace();
			 }
			 
			 
		 }
	 }
	
	 
	 
	 public static String POST(String ul, JSONObject jobj) {
	        InputStream inputStream = null;
	        HttpURLConnection conn = null;
	        String result = "";
	        try {
	 
	            //Set up a URL connection to the given location
	            URL url = new URL(ul);
	 
	            //Create an HTTP URL Connection
	            conn = (HttpURLConnection) url.openConnection();
	 
	            // Allow writing a request body
	            conn.setDoOutput(true);
	 
	            // Set request type to post
	            conn.setRequestMethod("POST");
	            // Zero asks for the default chunk length, so the body is streamed rather than
	            // buffered in full before sending.
	            conn.setChunkedStreamingMode(0);
	 
	            // Set up the URL Connection Header
	            conn.setRequestProperty("Content-Type", "application/json");
	            conn.setRequestProperty("Content-Length", "" + Integer.toString(jobj.toString().getBytes().length));
	            conn.setRequestProperty("Content-Language", "en-US");
	 
	            // Disable cache
	            conn.setUseCaches(false);
	 
	            // Connect to the url
	            conn.connect();
	 
	            // Send JSON as the request body
	            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
	            wr.write(jobj.toString().getBytes());
	            wr.flush();
	            wr.close();
	 
	            // Get the input stream
	            inputStream = conn.getInputStream();
	 
	            // Read the input stream
	            if (inputStream != null) {
	            	
	            	BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
				    StringBuffer response = new StringBuffer();
				    String line = "";
				    
				    // readLine strips line breaks, so each line gets a carriage return appended; a
				    // two-line reply a, b becomes a\rb\r.
				    while((line = rd.readLine()) != null) {
				        response.append(line);
				        response.append('\r');
				    }
				    rd.close();
	            	result =response.toString();
	            }
	            else
	                result = "Did not work!";
	 
	        }
	        catch (Exception e) {
	            // Any failure, such as a malformed URL or a lost connection, is only logged, and
	            // result keeps its initial empty string.
	            Log.d("InputStream", "" + e);
	        }
	        finally
	        {
	            // conn stays null only if building the URL or opening the connection failed, so
	            // every opened connection is disconnected.
	            if (conn != null)
	            {
	                conn.disconnect();
	            }
	        }
	        return result;
	    }

}
