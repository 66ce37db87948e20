/*
 * Shows an event's Twitter feeds in swipeable tabs, with one tab for each configured profile name
 * or hashtag. onCreateView reads the event's stored Twitter JSON and builds the tab list from it.
 * It then sets up a ViewPager whose page fragments each start a DownloadTweetJson task. The task
 * signs a REST request with OAuth, fetches seven tweets at a time and pages backwards through the
 * max_id cursor. All pages share one tweet list, adapter, cursor, running task and repeat counter,
 * and these are reset whenever another page is selected or comes into view.
 */
package com.valdatix.eventpediabeta;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.twitter.Twitt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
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

import utils.CountlyAnalyticsSingleton;
import utils.MenuNameValueSingleton;
import utils.NetworkCheck;
import utils.Theme;

public class TwitterTabActivity extends BaseFragment	
{
	View twitterTabActivityView;
	/**
	 * PreBeforeADDTweetListSize is the list size when a download starts, and onPostExecute
	 * compares it with the size afterwards. TweetRepeatCounter counts consecutive loads that added
	 * nothing or failed. The scroll listener stops loading more once it reaches 3.
	 */
	int PreTweetListSize=0,PreBeforeADDTweetListSize=0,TweetRepeatCounter=0;
	
	/**
	 * Read from the event's TwitterDetails. Every download signs its request with all four values,
	 * and the post button passes the consumer pair to Twitt.
	 */
	String AccessToken=null,AccessSecret=null,ConsumerKey=null,ConsumerSecret=null;
	/**
	 * Rebuilt over TwitterObjects each time a page view is created or becomes visible.
	 * onPostExecute attaches it to the list.
	 */
	TwitterAdapterNew TwitterAdapter=null;
	/**
	 * The most recent download. The scroll listener reads its status to avoid starting a second
	 * load while one is running.
	 */
	DownloadTweetJson Task=null;
	/**
	 * Id of the oldest tweet loaded so far, as text, or null before the first page. The next
	 * request asks for max_id one lower, so "500" requests ids up to 499 and the tweet already
	 * shown is excluded.
	 */
	String MaxId=null;	
	public static String ekey=null ;
	
	/**
	 * One entry per tab. It gives the page count, each page title and the query text for each
	 * download.
	 */
	List<String> SearchProfileNameHashTags= new ArrayList<String>();	
	private String TwitterBaseUrl = "https://api.twitter.com/1.1/";
	/**
	 * One list shared by whichever page is on screen. It is cleared on every page change.
	 */
	ArrayList<Tweets> TwitterObjects = new ArrayList<Tweets>();
	
	String HashTagName=null,ProfileName=null;
	TextView Loading=null;

	
	ApplicationResource AppRes=null;
	Theme thm=null;
	Fragment fragment;
	
	SectionsPagerAdapter mSectionsPagerAdapter=null;
	
	ViewPager mViewPager;
	ListView listtweet=null;
	Dialog dialog;
	/**
	 * Set when setUserVisibleHint has started a load for the page, so onCreateView does not start
	 * another.
	 */
	boolean isViewShown = false;
    CountlyAnalyticsSingleton countlyAnalytics = null;
	String headerLabel;
	MenuNameValueSingleton menuobject=null;
	int i=0,ImagePos=0;
	final Handler handler=new Handler();
	Runnable runnable=null;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Twitter twitter;
	@Override
	public void onDetach() {
	    super.onDetach();
	    // Drop the child fragment manager so a re-attached fragment gets a fresh one
	    try {
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);
	    } catch (NoSuchFieldException e) {
	        // A missing field or a denied access is rethrown unchecked, so the detach fails
	        // instead of silently keeping the old manager.
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		twitterTabActivityView=inflater.inflate(R.layout.twitter_tabs, null);
		// Cleared so a recreated view does not append the configured tabs a second time.
		SearchProfileNameHashTags.clear();

		fragment=this;	
		AppRes = ApplicationResource.getInstance(getActivity());
		
		
		ekey = ((ApplicationClass)(getActivity().getApplication())).getCurrentEventKey();
		// The event's stored "Twitter" JSON, or null. When it is null the method skips everything
		// below the header setup and returns a layout with no pager.
		StringBuilder TwitterJson=NetworkCheck.getStringFromJsonFile(getActivity(),ekey,"Twitter");
		// permitAll lets main-thread disk and network work run without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		countlyAnalytics = CountlyAnalyticsSingleton.getInstance(getActivity());
		//retrieve now all that things for theme
		thm=Theme.getInstance(getActivity(), ekey);
		menuobject=MenuNameValueSingleton.getMenu_instance(getActivity(),  ekey);

		LinearLayout inner_content=(LinearLayout) twitterTabActivityView.findViewById(R.id.inner_content);
		inner_content.setBackgroundColor(thm.getPageBackColor());
		mainFragmentActivity.setHeaderLabel("Twitter");
		ImageButton tweet=(ImageButton) twitterTabActivityView.findViewById(R.id.postTweet);		
		if(TwitterJson!=null)
		{
			// Any missing key or parse error is only printed. Values already read stay set, the
			// rest stay null, and the pager below is still built with whatever tabs were added.
			try {
				final JSONObject JsonTwitterObject= new JSONObject(TwitterJson.toString());
				JSONObject TwitterDetails=JsonTwitterObject.getJSONObject("TwitterDetails");				
				JSONObject Settings=JsonTwitterObject.getJSONObject("Settings");
				final String ProfileFlag=Settings.getString("STW_DisplayProfile");
				final String HashTagFlag=Settings.getString("STW_DisplaySearch");
				HashTagName=TwitterDetails.getString("ESI_TwitterSearchText");
				ProfileName=TwitterDetails.getString("ESI_TwitterUserName");
				/**	
				 * Setting Twitter details as per the Admin 
				 */
				if(ProfileFlag.equals("true"))
					SearchProfileNameHashTags.addAll(Arrays.asList((TwitterDetails.getString("ESI_TwitterUserName")).split(",")));
				// Flags must be exactly the text "true". Both fields may list several
				// comma-separated entries, so "@evt,@org" gives the two tabs "@evt" and "@org".
				if(HashTagFlag.equals("true"))		
					SearchProfileNameHashTags.addAll(Arrays.asList((TwitterDetails.getString("ESI_TwitterSearchText")).split(",")));
				// Drops entries that are the text "null". The i-- re-checks the slot an element
				// just shifted into, so in ["null","null","#x"] the second "null" is not skipped.
				for(int i=0;i<SearchProfileNameHashTags.size();i++)
				{
					if(SearchProfileNameHashTags.get(i).equals("null"))
					{
						SearchProfileNameHashTags.remove(i);	
						i--;
					}
				}
				// Collections.sort is stable, and the comparator only separates the two groups. So
				// ["@a","#b","c"] becomes ["#b","@a","c"].
				Collections.sort(SearchProfileNameHashTags,new HashtagsFirstComparator());	
				AccessToken=TwitterDetails.getString("ESI_TwitterAccessToken");
				AccessSecret=TwitterDetails.getString("ESI_TwitterAccessTokenSecret");
				ConsumerKey=TwitterDetails.getString("ESI_TwitterConsumerKey");
				ConsumerSecret=TwitterDetails.getString("ESI_TwitterConsumerSecret");		
			} catch (Exception e) {
				e.printStackTrace();
			}
			tweet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isNetworkAvailable())
					{
						Twitt twitt= new Twitt(getActivity(), ConsumerKey, ConsumerSecret);
						// The current tab's name or hashtag (none when no tab is configured) is
						// passed to the share dialog along with the event key.
						twitt.shareToTwitter(SearchProfileNameHashTags.isEmpty() ? "" : SearchProfileNameHashTags.get(mViewPager.getCurrentItem()), ekey);
					}else
					{
						showMessage(getActivity(),AppRes.getValue("APP.NoNetworkTitle", "Alert")+"\n"+AppRes.getValue("APP.NoNetworkMessage", "No network avalible"));
					}
				}
			});
					// The adapter is built on this fragment's child fragment manager, because the
					// pager is nested inside a fragment.
					mViewPager = (ViewPager) twitterTabActivityView.findViewById(R.id.pager);
					mSectionsPagerAdapter = new SectionsPagerAdapter(fragment);
					mViewPager.setAdapter(mSectionsPagerAdapter);
					
					
					
					// isDecor keeps the strip fixed above the pages instead of treating it as a
					// page.
					PagerTabStrip pagerTabStrip = PagerTabStrip.class.cast(twitterTabActivityView.findViewById(R.id.pager_title_strip));
					((ViewPager.LayoutParams)pagerTabStrip.getLayoutParams()).isDecor = true;
					pagerTabStrip.setDrawFullUnderline(false);
					pagerTabStrip.setTabIndicatorColor(thm.getHeaderBackColor());
					pagerTabStrip.setBackgroundColor(Color.WHITE);
					pagerTabStrip.setNonPrimaryAlpha(.5f);
					pagerTabStrip.setTextSpacing(20);
					pagerTabStrip.setTextColor(thm.getHeaderBackColor());
					pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					
					mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int position) {
							// Resets the shared list, counter and cursor so the next tab starts
							// from its newest tweets. The load itself is started by
							// setUserVisibleHint.
							TwitterObjects.clear();
							TweetRepeatCounter=0;
							PreTweetListSize=TwitterObjects.size();
						 	MaxId=null;
						}
						
						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
							
						}
						
						@Override
						public void onPageScrollStateChanged(int state) {
							
						}
					});
					
		}
		
		return twitterTabActivityView;
	}
	/**
	 * One pager page. As an inner class it reads and replaces the outer fragment's shared list,
	 * adapter, task and cursor.
	 */
	public class TwitterTabsFragment extends Fragment
	{
		
		View rootView=null;		
		/**
		 * Bundle key under which pos is saved and restored across recreation.
		 */
		String key="0";
		
		int pos;
		
		/**
		 * pos is this page's index in SearchProfileNameHashTags. onCreateView compares it with the
		 * pager's current item.
		 */
		public TwitterTabsFragment(int pos) {
			super();
			this.pos=pos;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			if(savedInstanceState!=null){
				pos=savedInstanceState.getInt(key);
			}
		}
	
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt(key, pos);
		}
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
		{
		    rootView = inflater.inflate(R.layout.twitter_list,	container, false);						
			listtweet=(ListView) rootView.findViewById(R.id.listtweet);
			
			
			// The date pattern is passed so the adapter can read each tweet's created_at text.
			TwitterAdapter=new TwitterAdapterNew(getActivity(), R.layout.twitter_activity_item,  TwitterObjects, "EEE MMM dd HH:mm:ss ZZ yyyy", mainFragmentActivity);
			// isViewShown is true when setUserVisibleHint has already started a load for this
			// view, so this skips a second, duplicate download. Only the page on screen loads: a
			// neighbour built beside it loads when it comes into view.
			if(!isViewShown && pos==mViewPager.getCurrentItem())
			{

				// setRunning(false) does not stop the old request. That task still finishes its
				// one pass but leaves the shared list and MaxId alone, and returns false.
				if(Task!=null&&Task.getStatus()==AsyncTask.Status.RUNNING)
				{
					Task.setRunning(false);
					Task=null;
					Task = new DownloadTweetJson(SearchProfileNameHashTags.get(mViewPager.getCurrentItem()),listtweet);
					Task.execute();	
				}else
				{
					Task = new DownloadTweetJson(SearchProfileNameHashTags.get(mViewPager.getCurrentItem()),listtweet);
					Task.execute();	
				}
				
					
			
			}
			
			listtweet.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Example: with the first visible row 3 and 4 rows visible, lastInScreen is 7.
					// With 7 rows in total the end of the list is on screen.
					int lastInScreen = firstVisibleItem + visibleItemCount;
			        // More tweets load only when the last row is on screen and no task is running.
			        // At least one earlier task must exist, and fewer than 3 loads in a row may
			        // have come back empty or failed.
			        if ((lastInScreen == totalItemCount ) && (Task!=null)&&(Task.getStatus()!=AsyncTask.Status.RUNNING)&&(TweetRepeatCounter<3)) {
			        	// The query comes from the pager's current item, not from pos. The task is
			        	// stored in Task so the next scroll sees it running.
			        	Task = (DownloadTweetJson) new DownloadTweetJson(SearchProfileNameHashTags.get(mViewPager.getCurrentItem()),(ListView) view).execute();						
			        	
			        }
					
				}
			});
		
			
			return rootView;
			
			
		}
		
		@Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	        super.setUserVisibleHint(isVisibleToUser);
	        if (isVisibleToUser && getView() != null) {
	        	// Only the page coming into view loads, not the one leaving it. The query comes
	        	// from the pager's current item, not from pos, so the load always follows the tab
	        	// on screen.
	        	listtweet=(ListView) getView().findViewById(R.id.listtweet);
	        	TwitterAdapter=new TwitterAdapterNew(getActivity(), R.layout.twitter_activity_item,  TwitterObjects, "EEE MMM dd HH:mm:ss ZZ yyyy", mainFragmentActivity);
				isViewShown =true;
				
				// Clears the list and cursor again here, because the page can come into view
				// without onPageSelected having just run.
				TwitterObjects.clear();
				TweetRepeatCounter=0;
				PreTweetListSize=TwitterObjects.size();
			 	MaxId=null;

				if(Task!=null&&Task.getStatus()==AsyncTask.Status.RUNNING)
				{
					Task.setRunning(false);
					Task=null;
					Task = new DownloadTweetJson(SearchProfileNameHashTags.get(mViewPager.getCurrentItem()),listtweet);
					Task.execute();	
				}else
				{
					Task = new DownloadTweetJson(SearchProfileNameHashTags.get(mViewPager.getCurrentItem()),listtweet);
					Task.execute();	
				}				
				
			    	

	        } else {
	            // Leaving the page clears the flag, so its next onCreateView may start a load
	            // itself.
	            isViewShown = false;
	        }
	    }

	}

	
	/**
	 * Creates one page per entry of SearchProfileNameHashTags and titles each page with that
	 * entry's text.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter
	{
		public SectionsPagerAdapter(Fragment fm) {
			// Uses the child manager so page fragments belong to this fragment, not to the
			// activity.
			super (fm.getChildFragmentManager());
		}
	
		@Override
		public Fragment getItem(int position) {
			return new TwitterTabsFragment(position);
		}
		/**
		 * Returning null saves no page state, so after recreation the pages are rebuilt from
		 * getItem.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		@Override
		public int getCount() {
			return SearchProfileNameHashTags.size();
		}
	
		@Override
		public CharSequence getPageTitle(int position) {
			return SearchProfileNameHashTags.get(position);
		}
	}
	
	
	/**
	 * Returns true when any network reports CONNECTED. It returns false when the service or the
	 * network array is null, or when none is connected.
	 */
	public boolean isNetworkAvailable() 
	{
        ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) 
        {
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null) 
              {
                  for (int i = 0; i < info.length; i++) 
                  {
                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
                      {
                          return true;
                      }
                  }
              }
        }
        return false;
	}
	
	
	public class HashtagsFirstComparator implements Comparator<String> {

		
		@Override
		public int compare(String o1, String o2) {
			// Hashtags sort before names; two hashtags or two names compare equal, so each
			// group keeps its configured order.
			int a1=(o1.startsWith("#")?-1:1);
			int a2=(o2.startsWith("#")?-1:1);
			return a1-a2;
			
		}
	}
	
	
	/**
	 * Loads one page of tweets for one tab. Parsing happens in the background into its own list,
	 * and onPostExecute merges it on the UI thread.
	 */
	private class DownloadTweetJson extends AsyncTask<Void, Integer, Boolean>
	{
			 
		/**
		 * Set to false by a newer load. A replaced task then skips parsing, returns false and
		 * leaves the shared state alone.
		 */
		Boolean running=true;
		String tabname=null;
		ListView listtweet=null;
		// The page read in the background, and its paging cursor. onPostExecute adds them to the
		// shared list and MaxId on the UI thread, which also switches tabs.
		ArrayList<Tweets> loaded=new ArrayList<Tweets>();
		/**
		 * Copied from MaxId when the task is created. If the response has no rows, onPostExecute
		 * writes back the unchanged cursor.
		 */
		String maxId=MaxId;
		public DownloadTweetJson(String tabname, ListView listtweet) {
			// Trimming handles entries split from "a, #b": " #b" becomes "#b", so its prefix and
			// query come out right.
			this.tabname=tabname.trim();
			this.listtweet=listtweet;
		}

		public Boolean getRunning() {
			return running;
		}

		public void setRunning(Boolean running) {
			this.running = running;
		}
		 
		@Override
		protected void onPreExecute()
		{	
			
			super.onPreExecute();
			// The progress bar lives on the outer view, so it is shared by all pages.
			RelativeLayout progressLayout=(RelativeLayout) twitterTabActivityView.findViewById(R.id.ProgressBarOfListLoad);
			progressLayout.setVisibility(View.VISIBLE);
		}
		 
		@Override		
		protected Boolean doInBackground(Void... params) 
		{
			

			 // This loop body runs exactly once. The running flag is checked after the request
			 // has finished: a task replaced by a newer one adds nothing.
			 for(int count1 = 0; count1 < 1 ; count1++) 
	         {
					try{

					// Only onPostExecute adds to the list. So this size equals the size afterwards
					// only when the load added nothing or no rows came back.
					PreBeforeADDTweetListSize=TwitterObjects.size();
	
				URL url=null;
				// The tab prefix picks the endpoint. "#" uses search, which answers with an object
				// holding "statuses". "@" and unprefixed names use the user timeline of that name
				// (sent without the "@"), which answers with a bare array.
				if(tabname.startsWith("@"))
				{
					// Reads the shared MaxId, not this task's copy, to choose between the first
					// page and an older page.
					if(MaxId==null)
					{
						// count=7 limits each request to seven tweets. The "@" is stripped, so
						// "@evt" queries screen_name=evt.
						url= new URL(TwitterBaseUrl +"statuses/user_timeline.json?screen_name="+URLEncoder.encode(tabname.substring(1), "UTF-8")+"&count=7");							
					}else
					{
						Long l=null;
						if(MaxId!=null)
						{
							l= Long.parseLong(MaxId);
							l=l-1;
						}
						url= new URL(TwitterBaseUrl +"statuses/user_timeline.json?screen_name="+URLEncoder.encode(tabname.substring(1), "UTF-8")+"&count=7&max_id="+l.toString());	
					}
				}else if(tabname.startsWith("#"))
				{
					if(MaxId==null)
					{
						url= new URL(TwitterBaseUrl +"search/tweets.json?q="+URLEncoder.encode(tabname.trim(), "UTF-8")+"&count=7");							
					}else
					{
						Long l=null;
						if(MaxId!=null)
						{
							l= Long.parseLong(MaxId);
							l=l-1;
						}
						url= new URL(TwitterBaseUrl +"search/tweets.json?q="+URLEncoder.encode(tabname.trim(), "UTF-8")+"&count=7&max_id="+l.toString());	
					}	
				}else
				{	
					if(MaxId==null)
					{
						url= new URL(TwitterBaseUrl +"statuses/user_timeline.json?screen_name="+URLEncoder.encode(tabname, "UTF-8")+"&count=7");							
					}else
					{
						Long l=null;
						if(MaxId!=null)
						{
							l= Long.parseLong(MaxId);
							l=l-1;
						}
						url= new URL(TwitterBaseUrl +"statuses/user_timeline.json?screen_name="+URLEncoder.encode(tabname, "UTF-8")+"&count=7&max_id="+l.toString());	
					}
				}
				
				// Signpost adds the OAuth signature to the connection, so it must sign before
				// connect is called.
				OAuthConsumer consumer = new DefaultOAuthConsumer(ConsumerKey, ConsumerSecret);
				
				consumer.setTokenWithSecret(AccessToken, AccessSecret);
	
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();		
				consumer.sign(conn);
				conn.connect();
				int status = conn.getResponseCode();
			
				StringBuilder responseText = new StringBuilder();
				// Other statuses leave the response empty. Nothing is parsed, the task still
				// returns true, and the load counts as one that added nothing.
				if(status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) 
				{
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	
					String line = null;
					while ((line = br.readLine()) != null) {
						responseText.append(line);
					}	
				} 		
				if(getRunning() && !TextUtils.isEmpty(responseText.toString()))
				{
					if(tabname.startsWith("@"))
					{
						// The user timeline gives a bare array. This branch stores the display
						// "name" and puts id_str into setId, while the other branches store
						// screen_name twice.
						JSONArray arr = new JSONArray(responseText.toString());
						for(int i = 0; i < arr.length(); i++) 
						{
							JSONObject arr_obj=arr.getJSONObject(i);
							JSONObject user = arr_obj.getJSONObject("user");							
							Tweets twitterobject=new Tweets();
							twitterobject.setName(user.getString("name"));
							twitterobject.setCreated_date(arr_obj.getString("created_at"));
							twitterobject.setScreen_name(user.getString("screen_name"));
							twitterobject.setContent(arr_obj.getString("text"));
							twitterobject.setId(arr_obj.getString("id_str"));
							
							// maxId is overwritten on every row, so after the loop it holds the id
							// of the last tweet in the response, which is the oldest on the page.
							maxId=arr_obj.getString("id");
							twitterobject.setProfileImageUrl(user.getString("profile_image_url"));			 	
							loaded.add(twitterobject);
						}
					}else if(tabname.startsWith("#"))
					{
						// Search results sit under "statuses". A missing key throws, and the outer
						// catch then returns false.
						final JSONObject ObjectJson = new JSONObject(responseText.toString());
						final JSONArray Statuses=ObjectJson.getJSONArray("statuses");	
					
						for(int i=0;i<Statuses.length();i++)
						{
							Tweets tweet=new Tweets();
							tweet.setCreated_date(Statuses.getJSONObject(i).getString("created_at"));
							tweet.setContent(Statuses.getJSONObject(i).getString("text"));
							tweet.setId_str(Statuses.getJSONObject(i).getString("id_str"));
							tweet.setId(Statuses.getJSONObject(i).getString("id"));
							
							final JSONObject UserObject=Statuses.getJSONObject(i).getJSONObject("user");
							tweet.setName(UserObject.getString("screen_name"));
							tweet.setScreen_name(UserObject.getString("screen_name"));
							maxId=Statuses.getJSONObject(i).getString("id");
							tweet.setProfileImageUrl(UserObject.getString("profile_image_url"));
							loaded.add(tweet);
						}	
					}else
					{
						// Parse errors here are swallowed. Rows read before the error stay in
						// loaded and are still merged.
						try{
							JSONArray Statuses= new JSONArray(responseText.toString());
							for(int i=0;i<Statuses.length();i++)
							{
								Tweets tweet=new Tweets();
								tweet.setCreated_date(Statuses.getJSONObject(i).getString("created_at"));
								tweet.setContent(Statuses.getJSONObject(i).getString("text"));
								tweet.setId_str(Statuses.getJSONObject(i).getString("id_str"));
								tweet.setId(Statuses.getJSONObject(i).getString("id"));							
								final JSONObject UserObject=Statuses.getJSONObject(i).getJSONObject("user");
								tweet.setName(UserObject.getString("screen_name"));
								tweet.setScreen_name(UserObject.getString("screen_name"));
								maxId=Statuses.getJSONObject(i).getString("id");
								tweet.setProfileImageUrl(UserObject.getString("profile_image_url"));
								loaded.add(tweet);
							}
						}catch(Exception e)	
						{
							
						}
					}			
				}			
					
				
				// Reached only when nothing above threw. An exception returns false without
				// disconnecting.
				if(conn!=null)
				conn.disconnect();
				
			} 
				catch (Exception e) 
				{
					return false;
				}			
					
				// Checked after the request, so a task replaced mid-request returns false even
				// when it parsed successfully.
				if(getRunning() == false){

						return false;
					}
	         }
	        return true;
			
		}
		
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}
		

		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			try
			{
				// Wrapped in try so a missing progress view cannot stop the list update below.
				RelativeLayout progressLayout=(RelativeLayout) twitterTabActivityView.findViewById(R.id.ProgressBarOfListLoad);
				progressLayout.setVisibility(View.GONE);
			}catch(Exception e)
			{
				
			}
			
			
			// Merges only when the load succeeded and no newer task replaced this one. The cursor
			// moves to the oldest tweet just loaded.
			if(result && getRunning())
			{
				TwitterObjects.addAll(loaded);
				MaxId=maxId;
				PreTweetListSize=TwitterObjects.size();
				
				// The counter changes only when the adapter's count matches the list size. If the
				// size is unchanged since the task started, say 14 before and 14 after, the
				// counter rises; otherwise it resets to 0.
				if(TwitterAdapter.getCount()==TwitterObjects.size())
				{
					if(PreBeforeADDTweetListSize==TwitterObjects.size())
					{	
						TweetRepeatCounter++;
					}else
					{
						TweetRepeatCounter=0;
					}
				}			
				// Reattaching the adapter makes the list show the merged rows.
				listtweet.setAdapter(TwitterAdapter);
			}else 
			{	
				// After a failed load, PreTweetListSize still tracks the list so later size
				// comparisons use the current count. A failure counts as a load that added
				// nothing, so the scroll listener stops retrying; a replaced task's does not.
				if(getRunning())
					TweetRepeatCounter++;
				PreTweetListSize=TwitterObjects.size();						
				listtweet.setAdapter(TwitterAdapter);
			}
			
		}
	}

	/**
	 * Shows msg as a long toast centered on the screen. It is used for the no-network alert.
	 */
	@Override
	public void showMessage(Context c, String msg)
	{	Toast toast=Toast.makeText(c, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
