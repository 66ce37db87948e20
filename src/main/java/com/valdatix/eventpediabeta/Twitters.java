/*
 * Shows tweets for the current event's configured screen names and hashtags, one entry at a time.
 * onCreateView reads the event's cached "Twitter" JSON into an ordered entry list and OAuth
 * credentials, then starts a DownloadTweetJson for entry 0. The arrows move TabPos, clear the
 * shared TwitterObjects list, reset MaxId and the repeat counter, and start a fresh task, flagging
 * any running one to stop. Each task signs one request, reads a page of at most 7 tweets in the
 * background, and appends it on the UI thread while advancing MaxId. Reaching the list's end then
 * fetches the next, older page.
 */
package com.valdatix.eventpediabeta;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatix.fragments.WebViewActivity;
import com.twitter.Twitt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.Twitter;

import utils.NetworkCheck;
import utils.Theme;

public class Twitters extends BaseFragment{
	
	/**
	 * Set to the list size after each load or clear.
	 */
	int PreTweetListSize=0;
	/**
	 * Size of TwitterObjects when a background fetch starts; onPostExecute compares it with the
	 * new size to detect a page that added nothing.
	 */
	int PreBeforeADDTweetListSize=0;
	/**
	 * Consecutive loads that added nothing or failed; scroll loading only runs while this is below
	 * 3.
	 */
	int TweetRepeatCounter=0;
	/**
	 * Index of the shown entry in SearchProfileNameHashTags; the arrow handlers keep it within
	 * 0..size-1.
	 */
	int TabPos=0;
	
	
	private EditText input=null;
	
	View twittersView;
	
	String AccessToken=null;
	String AccessSecret=null;
	String ConsumerKey=null;
	String ConsumerSecret=null;
	
	TwitterAdapterNew TwitterAdapter=null;
	DownloadTweetJson Task=null;
	Twitter twitter;
	
	Dialog dialog;
	
	/**
	 * Static, so every instance shares the last event key set in onCreateView; it is passed to
	 * WebViewActivity and to the share call.
	 */
	public static String ekey=null;
	
	/**
	 * Id of the oldest tweet loaded for the current entry, as text; null means the next request
	 * fetches the first page.
	 */
	String MaxId=null;
	
	/**
	 * Entries to show, each a screen name (with or without "@") or a "#" search; order decides
	 * what each TabPos shows.
	 */
	List<String> SearchProfileNameHashTags=new ArrayList<String>();
	
	
	/**
	 * Endpoint paths and query strings are appended to this in doInBackground.
	 */
	private String TwitterBaseUrl="https://api.twitter.com/1.1/";
	
	/**
	 * Backing list handed to the adapter, so changes appear after notifyDataSetChanged; it is only
	 * changed on the UI thread.
	 */
	ArrayList<Tweets> TwitterObjects=new ArrayList<Tweets>();
	
	Button check_login_status;
	
	String HashTagName=null;
	String ProfileName=null;
	String headerLabel;
	
	TextView Loading=null;
	
	ApplicationResource AppRes=null;
	Theme thm=null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's own size attributes are used without attaching.
		twittersView=inflater.inflate(R.layout.twitters, null);
		SearchProfileNameHashTags.clear();
		AppRes=ApplicationResource.getInstance(getActivity());
		
		ekey=((ApplicationClass)getActivity().getApplication()).getCurrentEventKey();
		
		// Cached per-event settings; when null, no entries or credentials are read, the image and
		// tweet buttons get no listeners, and no fetch starts.
		StringBuilder TwitterJson=NetworkCheck.getStringFromJsonFile(getActivity(), ekey, "Twitter");
		
		// Installs a permit-everything StrictMode policy on the UI thread, so disk or network use
		// there is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		
		thm = Theme.getInstance(getActivity(),ekey);
		
		 LinearLayout inner_content=(LinearLayout) twittersView.findViewById(R.id.inner_content);
		 inner_content.setBackgroundColor(thm.getPageBackColor());
		
		mainFragmentActivity.setHeaderLabel("Twitter");
		
		
		TextView TabNameForProfileName=(TextView) twittersView.findViewById(R.id.gallery_b);
		
		ImageButton tweet=(ImageButton) twittersView.findViewById(R.id.postTweet);
		ListView ProfileTweetTaglist=(ListView) twittersView.findViewById(R.id.listtweet);
		
		 // The pattern given to the adapter matches the format of the API's created_at strings.
		 TwitterAdapter = new TwitterAdapterNew(getActivity(),R.layout.twitter_activity_item,TwitterObjects,"EEE MMM dd HH:mm:ss ZZ yyyy",mainFragmentActivity);
		 ProfileTweetTaglist.setAdapter(TwitterAdapter);
		 ProfileTweetTaglist.setCacheColorHint(Color.WHITE);
		 
		 
		 if(TwitterJson!=null){
		 
				
				// A missing key throws and stops parsing there, so later fields stay null; for
				// example, without STW_ProfileHeading the four OAuth values are never read.
				try {
					
					JSONObject JsonTwitterObject=new JSONObject(TwitterJson.toString());
					JSONObject TwitterDetails=JsonTwitterObject.getJSONObject("TwitterDetails");
					
					 JSONObject Settings=JsonTwitterObject.getJSONObject("Settings");
					 String ProfileFlag=Settings.getString("STW_DisplayProfile");
					 String HashTagFlag=Settings.getString("STW_DisplaySearch");
					 
					 HashTagName=TwitterDetails.getString("ESI_TwitterSearchText");
					 ProfileName=TwitterDetails.getString("ESI_TwitterUserName");
					 
					 // Flags are compared as text, so only the exact string "true" enables each
					 // group.
					 if(ProfileFlag.equals("true")){
						// Split on commas without trimming, so an entry can keep a leading space;
						// later uses call trim.
						SearchProfileNameHashTags.addAll((Arrays.asList(TwitterDetails.getString("ESI_TwitterUserName").split(",")))); 
					 }
					if(HashTagFlag.equals("true")){
						SearchProfileNameHashTags.addAll((Arrays.asList(TwitterDetails.getString("ESI_TwitterSearchText").split(",")))); 
					}
					
					// i steps back after a removal, so the entry shifted into slot i is checked too.
					for(int i=0;i<SearchProfileNameHashTags.size();i++){
						// Drops entries whose text is exactly "null".
						if((SearchProfileNameHashTags.get(i).equals("null")))
							    SearchProfileNameHashTags.remove(i--);
					}
					
					// Sorting before the first fetch means entry 0, the one fetched first, is a
					// hashtag whenever any is configured.
					Collections.sort(SearchProfileNameHashTags,new HashtagsFirstComparator());
					
					// Both headings must be present in the settings
					Settings.getString("STW_SearchHeading");
					Settings.getString("STW_ProfileHeading");
					
					// These four values sign every timeline and search request; the consumer pair
					// is also passed to Twitt.
					AccessToken=TwitterDetails.getString("ESI_TwitterAccessToken");
					AccessSecret=TwitterDetails.getString("ESI_TwitterAccessTokenSecret");
					ConsumerKey=TwitterDetails.getString("ESI_TwitterConsumerKey");
					ConsumerSecret=TwitterDetails.getString("ESI_TwitterConsumerSecret");
		 
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				ImageView TwitterImage=(ImageView) twittersView.findViewById(R.id.TwitterImage);
				
				// Opens the profile page for ProfileName inside WebViewActivity when a connection
				// is found; both branches of the "@" test do the same thing.
				TwitterImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(HashTagName!=null && HashTagName.indexOf("@")!=-1){
							
							boolean network_no_wifi = utils.NetworkCheck.checkNetworkConnection(getActivity());
							if(network_no_wifi){
								Intent i = new Intent(getActivity(), WebViewActivity.class);
								try {
									// ProfileName is the whole configured user-name field,
									// appended as is, so a comma-separated list reaches the URL
									// unchanged.
									i.putExtra("url", "twitter.com/intent/user?screen_name="+ProfileName);
								} catch (Exception e) {
									e.printStackTrace();
								}
								i.putExtra("EventKey",ekey);
								i.putExtra("Twit", "N");
								startActivity(i);
							} else{
								showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n"
										+ AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
							}
							
						}else{
							
							boolean network_no_wifi = utils.NetworkCheck.checkNetworkConnection(getActivity());
							if(network_no_wifi){
								Intent i = new Intent(getActivity(), WebViewActivity.class);
								try {
									i.putExtra("url", "twitter.com/intent/user?screen_name="+ProfileName);
								} catch (Exception e) {
									e.printStackTrace();
								}
								i.putExtra("EventKey",ekey);
								i.putExtra("Twit", "N");
								startActivity(i);
							} else{
								showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n"
										+ AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
							}
							
						
						}
						
					}
				});
				tweet.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Any connected network counts here, unlike the NetworkCheck calls
							// used for fetching.
							if(isNetworkAvailable()){
							
							Twitt twitt=new Twitt(getActivity(), ConsumerKey, ConsumerSecret);
							// The tweet is shared for whichever entry is currently shown, or
							// with no name or hashtag when there is no entry.
							twitt.shareToTwitter(SearchProfileNameHashTags.isEmpty() ? "" : SearchProfileNameHashTags.get(TabPos).trim(),ekey);
							
					    }else{
								showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n"
										+ AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
					    	}
						}

					});
		 }
		
		// Final so the arrow listeners can update the shown entry label.
		final TextView gallery_b=(TextView) twittersView.findViewById(R.id.gallery_b);
		
		// Both checks must pass before the first fetch; either one failing shows the same
		// no-network message and leaves the list empty.
		boolean network_no_wifi = utils.NetworkCheck.checkNetworkConnection(getActivity());
		boolean network_no_wifi_Available = utils.NetworkCheck.checkNetworkConnectionWithWifi(getActivity());
		if(!network_no_wifi){
			showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n"
					+ AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
		}else{
			if(!network_no_wifi_Available){
				showMessage(AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n"
						+ AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
			}else{
				 // With no entries, nothing is fetched and Task stays null, which also keeps
				 // scroll loading from ever starting.
				 if (SearchProfileNameHashTags.size() > 0) {
					 TabNameForProfileName.setText(SearchProfileNameHashTags.get(0).trim());
					 // A running task is flagged rather than cancelled; it finishes its request
					 // but adds nothing, and the new task takes over the Task field.
					 if(Task!=null && Task.getStatus()==AsyncTask.Status.RUNNING){
						 Task.setRunning(false);
						 Task=null;
						 Task=new DownloadTweetJson();
						 Task.execute();
						
					}else{
						Task=new DownloadTweetJson();
						Task.execute();
					}
						}
			}
		}
		 
		// The left arrow is hidden on the first entry and the right arrow on the last. With one
		// entry or none both are hidden.
		if(TabPos==0){
				ImageButton left_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.left_arrow_imageview_b);
		        left_arrow_imageview_b.setVisibility(View.INVISIBLE);
			}
		if(TabPos>=SearchProfileNameHashTags.size()-1){
				ImageButton right_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.right_arrow_imageview_b);
			     right_arrow_imageview_b.setVisibility(View.INVISIBLE);
			}
		if(SearchProfileNameHashTags.size()==1){
			
			ImageButton left_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.left_arrow_imageview_b);
	        left_arrow_imageview_b.setVisibility(View.INVISIBLE);
	        
	        ImageButton right_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.right_arrow_imageview_b);
		     right_arrow_imageview_b.setVisibility(View.INVISIBLE);
			
		}
		
		ImageButton left_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.left_arrow_imageview_b);
		left_arrow_imageview_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Does nothing on the first entry, so TabPos never drops below 0.
				if(TabPos>0){
					TabPos--;
					// The label is set untrimmed here, while the first entry's label is trimmed.
					gallery_b.setText(SearchProfileNameHashTags.get(TabPos));
					
					if(TabPos==0){
						ImageButton left_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.left_arrow_imageview_b);
				        left_arrow_imageview_b.setVisibility(View.INVISIBLE);
					}else{
						
						ImageButton left_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.left_arrow_imageview_b);
				        left_arrow_imageview_b.setVisibility(View.VISIBLE);
					}
										
					if(TabPos==SearchProfileNameHashTags.size()-1){
						ImageButton right_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.right_arrow_imageview_b);
					     right_arrow_imageview_b.setVisibility(View.INVISIBLE);
					}else{
						
						ImageButton right_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.right_arrow_imageview_b);
					     right_arrow_imageview_b.setVisibility(View.VISIBLE);
					}
					
					
					// This reset must come before the new task is created: the task copies MaxId
					// when built and reads it in doInBackground, so a stale id would page the new
					// entry from the old entry's position.
					TwitterObjects.clear();
					TweetRepeatCounter=0;
					PreTweetListSize = TwitterObjects.size();
					MaxId=null;
					if (TwitterAdapter != null){
						TwitterAdapter.notifyDataSetChanged();
					}
					try {
							// Same replace-and-flag step as at startup; exceptions from starting
							// the task are ignored.
							if (Task != null && Task.getStatus() == AsyncTask.Status.RUNNING) 
							{
								Task.setRunning(false);
								Task = null;
								Task = new DownloadTweetJson();
								Task.execute();

							} 
							else 
							{
								Task = new DownloadTweetJson();
								Task.execute();
							}
						
							} catch (Exception e) {
							}
				}
				
				
			}
			
			
		});
		
		
		
	    ImageButton right_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.right_arrow_imageview_b);
        right_arrow_imageview_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Does nothing on the last entry, keeping TabPos within the list.
				if(TabPos!= (SearchProfileNameHashTags.size()-1)){
					TabPos++;
					gallery_b.setText(SearchProfileNameHashTags.get(TabPos));
					if(TabPos == 0){
						input.setText("hello");
						ImageButton left_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.left_arrow_imageview_b);
				        left_arrow_imageview_b.setVisibility(View.INVISIBLE); 
					}else{
						
						ImageButton left_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.left_arrow_imageview_b);
				        left_arrow_imageview_b.setVisibility(View.VISIBLE); 
					}
					
					if(TabPos==SearchProfileNameHashTags.size()-1){
						ImageButton right_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.right_arrow_imageview_b);
					     right_arrow_imageview_b.setVisibility(View.INVISIBLE);
					}else{
						
						ImageButton right_arrow_imageview_b = (ImageButton)twittersView.findViewById(R.id.right_arrow_imageview_b);
					     right_arrow_imageview_b.setVisibility(View.VISIBLE);
					}
					
					// Same reset as the left arrow, for the same reason: MaxId must be null before
					// the new task copies it.
					TwitterObjects.clear();
					TweetRepeatCounter=0;
					PreTweetListSize = TwitterObjects.size();
					MaxId=null;
					if (TwitterAdapter != null){
						TwitterAdapter.notifyDataSetChanged();
					}
					try {
							if (Task != null && Task.getStatus() == AsyncTask.Status.RUNNING) 
							{
								Task.setRunning(false);
								Task = null;
								Task = new DownloadTweetJson();
								Task.execute();

							} 
							else 
							{
								Task = new DownloadTweetJson();
								Task.execute();
							}
						
							} catch (Exception e) {
							}
				}
				
			}
			
		});
		
		
		
		
		ProfileTweetTaglist.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Load the next page when the end of the list is reached
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Example: first visible 10, 4 visible, 14 in total gives 14 == 14, so the end is
				// reached. An empty list also matches, since 0 + 0 == 0.
				if(( lastInScreen == totalItemCount )){
					
					// Scroll loading only follows a task started elsewhere, and never runs while
					// one is still fetching.
					if (Task != null) {
						if(Task.getStatus()!=AsyncTask.Status.RUNNING){
						
							
						// After three loads in a row that added nothing or failed, scroll loading stops
						// until an arrow click resets the counter.
						if(TweetRepeatCounter<3){
							
							    // execute returns the task itself, so Task now tracks this page's
							    // fetch.
							    Task=(DownloadTweetJson) new DownloadTweetJson().execute();
								
							}
						
						}
						
					}
					
				}
				
			}
		});
		
		return twittersView;
	}

	
	
	public class HashtagsFirstComparator implements Comparator<String>{
	     

		@Override
		public int compare(String lhs, String rhs) {
			
			  // Hashtags before names; within each group the configured order stays.
			  return (lhs.startsWith("#") ? -1 : 1) - (rhs.startsWith("#") ? -1 : 1);
			
		}

	}
	
	
	
	/**
	 * Fetches one page of up to 7 tweets for the entry at TabPos; onPostExecute appends them to
	 * TwitterObjects. Any exception makes it return false.
	 */
	private class DownloadTweetJson extends AsyncTask<Void, Integer, Boolean> {
    	
    	
    	/**
    	 * Cleared through setRunning(false) from the UI thread when a newer task replaces this
    	 * one; doInBackground and onPostExecute both check it.
    	 */
    	Boolean running=true;
    	// The page read in the background, and its paging cursor. onPostExecute adds them to
    	// TwitterObjects and MaxId on the UI thread, where the arrows and the list use them.
    	ArrayList<Tweets> loaded=new ArrayList<Tweets>();
    	/**
    	 * Copied when the task is built, so a page with no tweets leaves MaxId as it was.
    	 */
    	String maxId=MaxId;

    	
    	public Boolean getRunning() {
			return running;
		}

		public void setRunning(Boolean running) {
			this.running = running;
		}

		@Override
		protected void onPreExecute() {
			
			// Shows the loading bar; it is hidden again only in an onPostExecute of a task still
			// flagged as running.
			super.onPreExecute();
			
			((RelativeLayout)twittersView.findViewById(R.id.ProgressBarOfListLoad)).setVisibility(View.VISIBLE);
			
			
			
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			

			// The loop body runs exactly once; its end is where the stop flag is checked.
			for(int i=0;i<1;i++)
			{
			try {
				
		     	// TwitterObjects only grows in onPostExecute, so this is the size before this page
		     	// is added.
		     	PreBeforeADDTweetListSize=TwitterObjects.size();
		     	
		     	URL url=null;
		     	
		     	// The entry's prefix picks the endpoint: "@" and unprefixed entries use the
		     	// user_timeline of that name (sent without the "@"), "#" uses search.
		     	if(SearchProfileNameHashTags.get(TabPos).trim().startsWith("@")){
		     		
		     		// The first page is requested without max_id. Later pages use MaxId - 1, so
		     		// the oldest tweet already shown is not returned again: MaxId "1000" requests
		     		// max_id=999.
		     		if(MaxId==null){
		     		
		     		 // substring(1) removes the "@", so "@event" asks for the screen_name event.
		     		 url = new URL(TwitterBaseUrl+"statuses/user_timeline.json?screen_name="+URLEncoder.encode(SearchProfileNameHashTags.get(TabPos).trim().substring(1), "UTF-8")+"&count=7");
		     		
		     		}else{
		     			Long IdFound=null;
			     		
			     		if(MaxId!=null)
			     			IdFound=Long.parseLong(MaxId)-1;
			     		
			     		 url = new URL(TwitterBaseUrl+"statuses/user_timeline.json?screen_name="+URLEncoder.encode(SearchProfileNameHashTags.get(TabPos).trim().substring(1), "UTF-8")+"&count=7&max_id="+IdFound.toString());
			     		
		     		}
		     		
		     	}else if(SearchProfileNameHashTags.get(TabPos).trim().startsWith("#")){
		     		
		     		
		     		if(MaxId==null){
		     			
		     				// The "#" is kept and URL-encoded, so "#event" is sent as q=%23event.
		     				url = new URL(TwitterBaseUrl+"search/tweets.json?q="+URLEncoder.encode(SearchProfileNameHashTags.get(TabPos).trim(), "UTF-8")+"&count=7");
		     			
		     		}else{
		     			
		     			Long IdFound=null;
			     		
			     		if(MaxId!=null)
			     			IdFound=Long.parseLong(MaxId)-1;
			     		
			     		url = new URL(TwitterBaseUrl+"search/tweets.json?q="+URLEncoder.encode(SearchProfileNameHashTags.get(TabPos).trim(),"UTF-8")+"&count=7&max_id="+IdFound.toString());
		     			
		     		}
		     	}else{
		     		
		     		if(MaxId==null){
		     			
		     			 // Unprefixed entries are sent as screen names with no change.
		     			 url = new URL(TwitterBaseUrl+"statuses/user_timeline.json?screen_name="+URLEncoder.encode(SearchProfileNameHashTags.get(TabPos).trim(), "UTF-8")+"&count=7");
		     		  			
		     		}else{
		     			
		     			Long IdFound=null;
			     		
			     		if(MaxId!=null)
			     			IdFound=Long.parseLong(MaxId)-1;
			     		
			     		 url = new URL(TwitterBaseUrl+"statuses/user_timeline.json?screen_name="+URLEncoder.encode(SearchProfileNameHashTags.get(TabPos).trim(), "UTF-8")+"&count=7&max_id="+IdFound.toString());
			     		
		     			
		     		}
		     	
		     	}
		     	
		     	// Signpost's basic consumer signs a HttpURLConnection by adding an Authorization
		     	// header, so sign must run before connect, while request headers can still be set.
		     	OAuthConsumer consumer = new DefaultOAuthConsumer(Twitters.this.ConsumerKey, Twitters.this.ConsumerSecret);
		 		consumer.setTokenWithSecret(Twitters.this.AccessToken, Twitters.this.AccessSecret);
		 		
		 		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		 		
		 		consumer.sign(conn);

		 		conn.connect();
		 		int status = conn.getResponseCode();
		 		
		 		StringBuilder responseText = new StringBuilder(); 
		 		
		 		// Any other status leaves responseText empty, so nothing is parsed and the task
		 		// still returns true, acting as an empty page.
		 		if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) {
		 			
		 			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					
					String inputLine="";
					while ((inputLine = br.readLine()) != null) {
						responseText.append(inputLine);
					}
					
		 		}
		 		
		 		// Skips parsing when the task was flagged to stop or the body is empty.
		 		if(getRunning() && !TextUtils.isEmpty(responseText.toString())){
		 		
		 			
		 			// The user timeline answers with a JSON array of tweets, while search answers
		 			// with an object whose "statuses" array holds them.
		 			if(SearchProfileNameHashTags.get(TabPos).trim().startsWith("@")){
		 				
		 				JSONArray timeline = new JSONArray(responseText.toString());
			 			
						for (int j = 0; j < timeline.length(); j++) {

								JSONObject tweetJson = timeline.getJSONObject(j);

								JSONObject user=tweetJson.getJSONObject("user");
								
								Tweets tweet=new Tweets();

								// The display name here is the user's name; the other two branches
								// use the screen name for both fields.
								tweet.setName(user.getString("name"));      
						 		tweet.setCreated_date(tweetJson.getString("created_at"));
						 		tweet.setScreen_name(user.getString("screen_name"));
						 		tweet.setContent(tweetJson.getString("text"));
						 		tweet.setId(tweetJson.getString("id_str"));
						 		 
						 		// Responses list tweets newest first, so maxId ends on the oldest
						 		// tweet of the page, and the next request pages below it.
						 		maxId=tweetJson.getString("id");
						 		
						 		tweet.setProfileImageUrl(user.getString("profile_image_url"));
						 		
						 		loaded.add(tweet);
								
						}           
						
					
		 			
		 			}else if(SearchProfileNameHashTags.get(TabPos).trim().startsWith("#")){
		 			
							
			 			
			 			  // Same fields as the timeline branch, except that id_str and id are
			 			  // stored separately.
			 			  JSONObject ObjectJson= new JSONObject(responseText.toString());
			 			  
			 			  JSONArray Statuses=ObjectJson.getJSONArray("statuses");
						  
			 			 for(int k=0;k<Statuses.length();k++){
			 				 
			 				  Tweets tweet=new Tweets();
			 				  
			 				  tweet.setCreated_date(Statuses.getJSONObject(k).getString("created_at"));
			 				  tweet.setContent(Statuses.getJSONObject(k).getString("text"));
			 				  tweet.setId_str(Statuses.getJSONObject(k).getString("id_str"));
			 				  tweet.setId(Statuses.getJSONObject(k).getString("id"));
			 				 
			 				  JSONObject UserObject=Statuses.getJSONObject(k).getJSONObject("user");
			 				  
			 				  tweet.setName(UserObject.getString("screen_name"));
			 				  tweet.setScreen_name(UserObject.getString("screen_name"));
			 				  // As in the timeline branch, the last tweet read leaves maxId at the
			 				  // oldest id of the page.
			 				  maxId=Statuses.getJSONObject(k).getString("id");
			 				  tweet.setProfileImageUrl(UserObject.getString("profile_image_url"));
			 		
			 				  loaded.add(tweet);
			 				 
			 				  
			  			}
			  			
					
		 			}else{
		 				
		 				
		 				 // A parse failure here is swallowed, so the task still returns true with
		 				 // whatever tweets were read before it; in the other branches the outer
		 				 // catch returns false.
		 				 try{
		 					
		 					
		 					JSONArray Statuses = new JSONArray(responseText.toString());
		 					  
				 			 for(int k=0;k<Statuses.length();k++){
				 				 
				 				  Tweets tweet=new Tweets();
				 				  
				 				  tweet.setCreated_date(Statuses.getJSONObject(k).getString("created_at"));
				 				  tweet.setContent(Statuses.getJSONObject(k).getString("text"));
				 				  tweet.setId_str(Statuses.getJSONObject(k).getString("id_str"));
				 				  tweet.setId(Statuses.getJSONObject(k).getString("id"));
				 				 
				 				  JSONObject UserObject=Statuses.getJSONObject(k).getJSONObject("user");
				 				  
				 				  tweet.setName(UserObject.getString("screen_name"));
				 				  tweet.setScreen_name(UserObject.getString("screen_name"));
				 				  maxId=Statuses.getJSONObject(k).getString("id");
				 				  tweet.setProfileImageUrl(UserObject.getString("profile_image_url"));
				 		
				 				  loaded.add(tweet);
				 				 
				 				  
				  			}
				  			
		 					
		 					
		 				 }catch(Exception e){
		 				 }
		 				 
		 			}
		 			
		 		}
		 		
		 		if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				// Any request, signing or parse failure ends up here; onPostExecute then empties
				// the list if this task is still running.
				return false;	
			}
			// The stop flag is read after the request has finished. A task flagged by
			// setRunning(false) appends nothing, and its onPostExecute leaves TwitterObjects,
			// which the newer task fills, alone.
			if(getRunning()==false)
				return false;
				
			}
			
			
			// True even when the page was empty, so onPostExecute decides on its size.
			return true;
		}
	
		 @Override
		 protected void onProgressUpdate(Integer... values) {
			 super.onProgressUpdate(values);
		 }
		 
		 @Override
		 protected void onPostExecute(Boolean result) {
			 super.onPostExecute(result);
			 
			 // Results are applied only if no newer task has replaced this one.
			 if(result && getRunning()){
				 
				 ((RelativeLayout)twittersView.findViewById(R.id.ProgressBarOfListLoad)).setVisibility(View.GONE);
				 // The page and its cursor are applied together, so the next scroll load starts
				 // below the oldest tweet now shown.
				 TwitterObjects.addAll(loaded);
				 MaxId=maxId;
				 PreTweetListSize=TwitterObjects.size();
					
				 
				 // Count consecutive loads that added no new tweets
				 if(TwitterAdapter.getCount()==TwitterObjects.size()){
					 // Example: 14 tweets before the fetch and an empty page leave 14, so the
					 // counter goes to 1; three such loads in a row reach 3 and stop scroll
					 // loading.
					 if(PreBeforeADDTweetListSize==TwitterObjects.size())
						 TweetRepeatCounter++;
					 else
						 TweetRepeatCounter=0;
				 }
					
				TwitterAdapter.notifyDataSetChanged();
			 }else if(getRunning()){
				 
				 // Any failure empties the whole list, not just the page that failed, and counts
				 // as a load that added nothing, so scrolling stops retrying after three.
				 TweetRepeatCounter++;
				 ((RelativeLayout)twittersView.findViewById(R.id.ProgressBarOfListLoad)).setVisibility(View.GONE);
				 TwitterObjects.clear();
				 PreTweetListSize=TwitterObjects.size();	
				 
				 TwitterAdapter.notifyDataSetChanged();
				 
			 }
			
		 }
	
    }
	
	
	
	
	/**
	 * Returns true on the first network reported as CONNECTED; a missing ConnectivityManager or a
	 * null array gives false.
	 */
	public boolean isNetworkAvailable() {
 		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
 		if(cm != null){
 			  NetworkInfo[] info = cm.getAllNetworkInfo();
 			  if(info!=null){
 			    for(int i = 0; i < info.length; i++){
 			    	if(info[i].getState() == NetworkInfo.State.CONNECTED){
 			    		return true;
 			    	}
 			           
 			    }
 			  }
 			}
 		return false;
 	}
	
	/**
	 * Builds a signpost consumer meant for Apache HttpClient requests, carrying the same consumer
	 * and access credentials that doInBackground uses.
	 */
	public OAuthConsumer getSignRequest() {
	
		OAuthConsumer consumer;
       
        consumer = new CommonsHttpOAuthConsumer(ConsumerKey,ConsumerSecret);
         	
        consumer.setTokenWithSecret(AccessToken,AccessSecret);
				
        return consumer;
	}
	
}
