/*
 * Application subclass that acts as a process-wide store of shared state. onCreate records the
 * instance for getInstance, sets up UAirship push with a custom notification layout, and
 * initialises the universal image loader. Static fields hold client and event keys, feature flags
 * and service URLs built from EventsUrl, and instance fields hold navigation state, sponsor and
 * banner lists and two lazily created bitmap caches. registerDevice and unRegisterDevice edit one
 * shared tag set and push it to UAirship, and initialiseParse sets up Parse once, on first use.
 */
package com.valdatix.eventpediabeta;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.valdatix.fragments.ConntextMenuClass;
import com.valdatix.fragments.Survey;
import com.valdatix.photoshare.AbuseReport;
import com.valdatix.photoshare.Activities;
import com.valdatix.photoshare.MemoryCache;
import com.valdatix.photoshare.Photo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.parse.Parse;
import com.parse.ParseObject;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.notifications.CustomLayoutNotificationFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ApplicationClass extends MultiDexApplication {

	public static Object aftersignInIntent = null;
	public Fragment aftersignInFragment = null;
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static ApplicationClass singleton;
	public static final String ActivityNotesFileName = "ActivityNotes";
	public static final String AgendaNotesFileName = "AgendaNotes";
	public static final String AttendeeNotesFileName = "AttendeeNotes";
	public static final String PresentersNotesFileName = "PresentersNotes";
	public static final String ExhibitorsNotesFileName = "ExhibitorsNotes";
	public static final String SponsersNotesFileName = "SponsersNotes";
	public static final String PostedPollFileName = "PostedPoll";
	public static final String ResponseFileName="SurveyResponses";
	public static String DownloadEventKeyAfterSignIn  = "";
	public String CurrentEventKey = null;
	public String CurrentMapKey = null;
	 public String headerLabelName = null;
	 public String flagUserComeFrom = "";
	 private boolean SurveySyncFlag = false;
	
	/**
	 * The key is lowercased once, when the class loads; later assignments to ClientKey are stored
	 * as given.
	 */
	public static String ClientKey = (new String ("YOUR_CLIENT_KEY")).toLowerCase();
	public static String EventKey = (new String ( "YOUR_EVENT_KEY"));
	public static boolean isUserLogout = false;
	public static String ClientGroupKey = "";
	public static int BookmarkTabPos=0;
	public static boolean isNote = false;
	public static boolean isParseInitialised = false;
	public static ConntextMenuClass comenuObj = null;
	public static boolean isTablet = false;
	public static boolean isAppUpdate = true;
	public static boolean MidSpalshCounter = false;
	/**
	 * Ends with "Culture=", so callers append the culture code.
	 */
	public static final String ApplicationResourcesUrl = "https://data.service.example/DataService.svc//ApplicationResources?Culture=";
	public int count = 0;
	/**
	 * The URL fields below are concatenated once at class load, so assigning a new EventsUrl later
	 * does not change syncUrl or the others.
	 */
	public static String EventsUrl = "https://data.service.example/DataService.svc/";
	public static String EventsUrlImage ="https://documents.service.example/Events/";	
	public static String ClientUrlImage = "https://documents.service.example/Clients/";
	
	public String getHeaderLabelName() {
		return headerLabelName;
	}



	public static final int AppMode = 1;
	
	public static String syncUrl = EventsUrl+"Event/UserProfile/Schedule/Sync";
	/**
	 * Ends with "?", so the caller appends the whole query string.
	 */
	public static String syncOnLogInUrl = EventsUrl+"Event/UserProfile/Schedule?";
	public static String notiGroupsUrl = EventsUrl+"Event/UserProfile/Groups?EventKey=";
	public static final int PERMISSION_REQUEST_CODE = 200;
	public static String feedBackJsonUrl = EventsUrl+"Event/Feedback/Settings?EventKey=";
	public static String feedBackPost =  EventsUrl+"Event/Feedback/Send";
	public static String pubnubKeysUrl= EventsUrl+"Event/MessageCenter/keys?ClientKey=";
	public static String pubnubGrantAccessUrl= EventsUrl+"Event/MessageCenter/Access";
	int calendarReturnPage = 0;
	public static final String MemberProfileinsert = EventsUrl+"/event/UserProfile/insert";
	public static final String MemberProfilevalidate =EventsUrl+"/event/UserProfile/validate";
	public static final String MemberExpenseinsert =EventsUrl+"/Event/UserProfileExpense/Insert";
	public static final String ExpencesElements =EventsUrl+"/event/ExpenseElements?ClientKey=";
	public static final String PollQuestionsGroop =EventsUrl+"/event/polls?MappingElementKey=";
	public static final String PollPost =EventsUrl+"event/poll/post";
	public static final String PollViewPost =EventsUrl+"/event/poll/Result?SurveyMappingKey=";
	/**
	 * Copies ClientUrlImage's value at class load; later changes to ClientUrlImage are not
	 * followed.
	 */
	public static final String ProfileImageDownloadBaseUrl = ClientUrlImage;
	public static String pubnubOnlineMembersUrl = EventsUrl+"Event/MessageCenter/Users?EventKey=";
	public static String pubnubUpdateStatusUrl = EventsUrl+"Event/MessageCenter/UpdateUser";
	
	public Bitmap ProfileImage = null;
	public boolean isAccessCodeChecked = false;
	public boolean pubnubHistoryFlag = false;

	public boolean isPubnubHistoryFlag() {
		return pubnubHistoryFlag;
	}

	public void setPubnubHistoryFlag(boolean pubnubHistoryFlag) {
		this.pubnubHistoryFlag = pubnubHistoryFlag;
	}


	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	
	public int getQuestionCounter() {
		return QuestionCounter;
	}

	public void setQuestionCounter(int questionCounter) {
		QuestionCounter = questionCounter;
	}

	int index = 0; 
	 public boolean backPressed =false;
	 /**
	  * Both counters start at -1, which is what the getters return until a setter runs.
	  */
	 int QuestionCounter= -1;
	 int imgId= -1;
	public static final boolean MenuLandingPageSelection = true; 
	private HashMap<String,String> BannerTimeHash = new HashMap<String, String>();
	public boolean isAuthenticatedWithSession = false;
	public HashMap<String,Boolean> AuthenticatedSessionforClient = new HashMap<String, Boolean>();
	public boolean isAuthenticatedWithSession(String clientkey) {
		if(AuthenticatedSessionforClient.containsKey(clientkey)) {
		}
		return false;
	}
	public static boolean isAppUpdate() {
		return isAppUpdate;
	}
	public static void setAppUpdate(boolean isAppUpdate) {
		ApplicationClass.isAppUpdate = isAppUpdate;
	}
	public void setHeaderLabelName(String headerLabelName) {
		this.headerLabelName = headerLabelName;
	}
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Fragment getAftersignInFragment() {
		return aftersignInFragment;
	}

	public void setAftersignInFragment(Fragment aftersignInFragment) {
		this.aftersignInFragment = aftersignInFragment;
	}

	public int getMenuposition() {
		return menuposition;
	}

	public void setMenuposition(int menuposition) {
		this.menuposition = menuposition;
	}

	int menuposition = 0;
	/**
	 * Stores the flag under the current static ClientKey. TextUtils.isEmpty treats null as empty,
	 * so nothing is stored while ClientKey is null or "". For example, ClientKey "abc" with true
	 * gives {"abc": true}, and a later call with false overwrites it.
	 */
	public void setAuthenticatedSessionforClient(boolean isAuthenticatedWithSession) {
		if(!TextUtils.isEmpty(ClientKey)){
			this.AuthenticatedSessionforClient.put(ClientKey, isAuthenticatedWithSession);
		}
	}
	 ArrayList<Survey.SurveyJsonObject> QuestionAnswerList = new ArrayList<Survey.SurveyJsonObject>();
	public boolean isAccessCodeChecked() {
		return isAccessCodeChecked;
	}

	public void setAccessCodeChecked(boolean isAccessCodeChecked) {
		this.isAccessCodeChecked = isAccessCodeChecked;
	}

	public ArrayList<Survey.SurveyJsonObject> getQuestionAnswerList() {
		return QuestionAnswerList;
	}

	public void setQuestionAnswerList(ArrayList<Survey.SurveyJsonObject> questionAnswerList) {
		QuestionAnswerList = questionAnswerList;
	}

	public boolean isBackPressed() {
		return backPressed;
	}

	public void setBackPressed(boolean backPressed) {
		this.backPressed = backPressed;
	}
	/**
	 * Banner and map bitmaps use separate caches, each created on first request and kept for the
	 * life of the process.
	 */
	MemoryCache BannerCache = null;
	MemoryCache MapCache = null;
	/**
	 * Every call after the first returns the same BannerCache, so all callers share one cache.
	 */
	public MemoryCache CreateBitmapCache() {
		if (BannerCache == null) {
			BannerCache = new MemoryCache();
		}
		return BannerCache;
	}
	
	public MemoryCache CreateBitmapCacheMaps() {
		if (MapCache == null) {
			MapCache = new MemoryCache();
		}
		return MapCache;
	}
	
	public String EVENT_NAME = "";

	public void setEVENT_NAME(String eVENT_NAME) {
		EVENT_NAME = eVENT_NAME;
	}
	@Override
	public void onLowMemory() {
		// Requests a collection and then logs free heap in whole megabytes; integer division turns
		// 5,500,000 bytes into 5.
		Runtime.getRuntime().gc();
		int mb = 1024*1024;
		Runtime runtime = Runtime.getRuntime();
		Log.i("=====================", "Free Memory:" + runtime.freeMemory()/mb);

		
	}

	public String MenuName = null;
	 String MenuType= null;
	public String getMenuName() {
		return MenuName;
	}

	public void setMenuName(String menuName) {
		MenuName = menuName;
	}

	public String getMenuType() {
		return MenuType;
	}

	public void setMenuType(String menuType) {
		MenuType = menuType;
	}

	public boolean isAppInBackGround() {
		return isAppInBackGround;
	}

	public void setAppInBackGround(boolean isAppInBackGround) {
		this.isAppInBackGround = isAppInBackGround;
	}

	boolean isAppInBackGround = false;
	public  EventClass ec = null;
	public EventClass getEc() {
		return ec;
	}

	public void setEc(EventClass ec) {
		this.ec = ec;
	}
	public boolean isSurveySyncFlag() {
		return SurveySyncFlag;
	}

	public void setSurveySyncFlag(boolean surveySyncFlag) {
		SurveySyncFlag = surveySyncFlag;
	}

	public String getCurrentEventKey() {
		return CurrentEventKey;
	}

	public void setCurrentEventKey(String currentEventKey) {
		CurrentEventKey = currentEventKey;
	}

	public void setCurrentMapKey(String currentMapKey) {
		CurrentMapKey = currentMapKey;
	}

	public ArrayList<String> getBannerActionValueList() {
		return BannerActionValueList;
	}

	public void setBannerActionValueList(ArrayList<String> bannerActionValueList) {
		BannerActionValueList = bannerActionValueList;
	}

	public ArrayList<Integer> getBannerClickActionList() {
		return BannerClickActionList;
	}

	public void setBannerClickActionList(ArrayList<Integer> bannerClickActionList) {
		BannerClickActionList = bannerClickActionList;
	}

	/**
	 * One set shared by registerDevice and unRegisterDevice. It is never reset between
	 * registrations, so tags from earlier events are sent again with each new registration.
	 */
	HashSet<String> tags = new HashSet<String>();
	public  ArrayList<String> SponsersImagePathList = new ArrayList<String>();
	private  ArrayList<String> SponsersKeyPathList = new ArrayList<String>();
	private  ArrayList<String> SponsersNameList = new ArrayList<String>();
	private  ArrayList<String> BannerActionValueList = new ArrayList<String>();
	private  ArrayList<Integer> BannerClickActionList = new ArrayList<Integer>();
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	Set<String> Tags = null;
	private boolean ValdatixFlagBanner = false;
	private boolean SSP_DisplayProfilePageOnBanner = false;
	 ImageLoader imageLoader = null;
	  public HashMap<String,Boolean>  CustomSponsorsmap= new HashMap<String, Boolean>();
	  
	public boolean isSSP_DisplayProfilePageOnBanner() {
		return SSP_DisplayProfilePageOnBanner;
	}

	public void setSSP_DisplayProfilePageOnBanner(boolean ProfilepageBanner) {
		this.SSP_DisplayProfilePageOnBanner = ProfilepageBanner;
	}

	public boolean isValdatixFlagBanner() {
		return ValdatixFlagBanner;
	}

	public int getNotificationCount() {
		return count;
	}

	public void setNotificationCount(int cnt) {
		this.count = cnt;
	}

	public boolean getCustomSponsorsmap(String EventKey)
	{
		// An event key that was never set reads as false.
		return  CustomSponsorsmap.containsKey(EventKey)?CustomSponsorsmap.get(EventKey) :false;
	}
	public void setCustomSponsorsmap(String EventKey,boolean  isDisplayedSponsor)
	{
		 CustomSponsorsmap.put(EventKey,isDisplayedSponsor);
	}

	public HashMap<String, String> getBannerTimeHash() {
		return BannerTimeHash;
	}

	public void setBannerTimeHash(HashMap<String, String> bannerTimeHash) {
		BannerTimeHash = bannerTimeHash;
	}

	public ArrayList<String> getSponsersImagePathList() {
		return SponsersImagePathList;
	}

	public void setSponsersImagePathList(ArrayList<String> sponsersImagePathList) {
		SponsersImagePathList = sponsersImagePathList;
	}

	public ArrayList<String> getSponsersKeyPathList() {
		return SponsersKeyPathList;
	}

	public void setSponsersKeyPathList(ArrayList<String> sponsersKeyPathList) {
		SponsersKeyPathList = sponsersKeyPathList;
	}

	public ArrayList<String> getSponsersNameList() {
		return SponsersNameList;
	}

	public void setSponsersNameList(ArrayList<String> sponsersNameList) {
		SponsersNameList = sponsersNameList;
	}
	 @Override
	public void onTerminate() {
		super.onTerminate();
		 // Clears the five sponsor and banner lists in place, so anything holding a reference from
		 // the getters also sees them empty.
		 SponsersImagePathList.clear();
		 SponsersKeyPathList.clear();
		 SponsersNameList.clear();
		 BannerActionValueList.clear();
		 BannerClickActionList.clear();
	}
	  public static synchronized ApplicationClass getInstance()
	  {
		  return singleton;
	  }
	  
	@Override
	public void onCreate()
	  {
	    // Set before push and image-loader setup, so code reached from those steps can already use
	    // getInstance.
	    singleton=this;
		  if (Build.VERSION.SDK_INT >= 24) {
			  try {
				  Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				  m.invoke(null);
			  } catch (Exception e) {
				  e.printStackTrace();
			   }
		  }
		  try{
			  // takeOff calls onAirshipReady once UAirship is ready. The factory then points at
			  // R.layout.notification and its icon, subject and message views, so pushes use that
			  // custom layout. Exceptions are printed, and startup carries on without push setup.
			  UAirship.takeOff(ApplicationClass.this, new Autopilot() {
				  @Override
				  public void onAirshipReady(UAirship airship) {
					  CustomLayoutNotificationFactory nb = new CustomLayoutNotificationFactory(ApplicationClass.this);
					  nb.layout = R.layout.notification;
					  nb.statusBarIconDrawableId = R.drawable.app_icon;
					  nb.layoutIconDrawableId = R.drawable.app_icon;
					  nb.layoutIconId = R.id.icon;
					  nb.layoutSubjectId = R.id.subject;
					  nb.layoutMessageId = R.id.message;
					  airship.getPushManager().setNotificationFactory(nb);
				  }
			  });
		  }catch (Exception e){
			  e.printStackTrace();
		  }
	    // The image loader is set up even when push setup failed, because that failure was caught
	    // above.
	    initImageLoader(getApplicationContext());
	  }

	public static void initImageLoader(Context context)
	{
		// Thread priority is NORM_PRIORITY (5) minus 2, that is 3. LIFO loads the most recently
		// requested image first, MD5 names the disk-cache files, and only one size per image URI
		// is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Adds evtKey and one "evtKey&groupId" tag per group, then enables sound, vibration and
	 * notifications and sends the whole set. For example, "E1" with groups ["g1","g2"] adds E1,
	 * E1&g1 and E1&g2 to any tags already held. Every exception, including one from
	 * UAirship.shared, is silently dropped.
	 */
	public  void registerDevice(Context context, String evtKey, ArrayList<String> groupIdList) {
	try{
		tags.add(evtKey);
		if(groupIdList!=null){
			for(String groupId:groupIdList){
				tags.add(evtKey+"&"+groupId);
			}}
				PushManager pushManager = UAirship.shared().getPushManager();
		    	pushManager.setSoundEnabled(true);
			    pushManager.setVibrateEnabled(true);
			    pushManager.setUserNotificationsEnabled(true);
				pushManager.setTags(tags);
			    pushManager.getChannelId();
		}catch (Exception e){}}

	/**
	 * Rebuilds tags from the tags UAirship currently has, keeping only those that do not contain
	 * evtKey as a substring. For example, "E1" drops E1, E1&g1 and E10 but keeps E2. It then
	 * disables user notifications and sends the remaining set. Only the tag read is inside the
	 * try, so a failure in the other UAirship calls reaches the caller.
	 */
	public  void unRegisterDevice(Context context, String evtKey) {
	tags.clear();
	PushManager pushManager = UAirship.shared().getPushManager();
	Set<String> tag  = null;
		try{
			 tag = pushManager.getTags();
			if (tag != null && !tag.isEmpty()) {
			for (String s : tag){ if(!s.contains(evtKey))tags.add(s);}}
		}catch(Exception ee){ee.printStackTrace();}
		pushManager.setUserNotificationsEnabled(false);
		pushManager.setTags(tags);
		pushManager.getChannelId();
}

	/**
	 * Parse, once, where photo sharing first needs it: the app's ParseObject classes, and the
	 * application id, client key and server named in the app's settings (photo_sharing.xml).
	 */
	public static synchronized void initialiseParse(Context context) {
		// The static flag and the synchronized method together mean concurrent or repeated calls
		// initialise once. Subclasses are registered before Parse.initialize, because Parse needs
		// them registered first.
		if (!isParseInitialised) {
			ParseObject.registerSubclass(Photo.class);
			ParseObject.registerSubclass(Activities.class);
			ParseObject.registerSubclass(AbuseReport.class);
			Parse.initialize(new Parse.Configuration.Builder(context)
					.applicationId(context.getString(R.string.parse_application_id))
					.clientKey(context.getString(R.string.parse_client_key))
					.server(context.getString(R.string.parse_server_url)).build());
			// Set only after initialize returns, so if initialize throws, the flag stays false and
			// the next call tries again, registering the subclasses again too.
			isParseInitialised = true;
		}
	}

	public ImageView getImageView() {
		return uploaded_image_view;
	}

	public void setImageObject(ImageView uploaded_image_view) {
		this.uploaded_image_view = uploaded_image_view;
	}

	/**
	 * The application object holds this ImageView until it is replaced, so the view stays
	 * reachable while the process lives.
	 */
	ImageView uploaded_image_view = null;
	
}
