/*
 * Shows the current event's saved schedule as a pager with one page per day, each an hour grid of
 * session tiles. loadOnResume rebuilds the shared ObjectList from placeholder days (getEventDate)
 * and from favourites (activityListOfObject, agendaListOfObject), keeping a session day wherever
 * one falls on a placeholder's date. SectionsPagerAdapter reads ObjectList live and each
 * CalendarFragment renders one entry. A tile's dialog opens details, deletes a custom schedule, or
 * adds or removes a phone calendar event. Without calendar permission, the pending details wait in
 * fields and a request code routes the grant to the method that completes it.
 */
package com.valdatix.eventpediabeta;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatix.fragments.ActivityInfo;
import com.valdatix.fragments.ViewEditAppointmentFragment;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.ActivitiesModel;
import com.valdatix.models.DateAndSessionList;
import com.valdatix.models.EventAgendaListModels;
import com.valdatix.models.EventInfo;
import com.valdatix.models.FavActivities;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.CommonMethodsForSyncSchedules;
import utils.CountlyAnalyticsSingleton;
import utils.GeneratePdfReport;
import utils.MenuNameValueSingleton;
import utils.NetworkCheck;
import utils.Theme;

public class CalendarTabActivity extends BaseFragment {

	/**
	 * Root view inflated in onCreateView. onResume and the page-change listener look up the sync
	 * button, divider and search box inside it, so it must be set before either of them runs.
	 */
	View calenderTabActivityView;
	/**
	 * Current event key from ApplicationClass. It scopes every table query here, the theme and
	 * menu lookups, and the Info.json path under the app's files directory.
	 */
	String ekey = null;
	/**
	 * Page index. loadOnResume seeds it from calendarReturnPage, clamps it to the last page and
	 * sets it to today's page when one matches. A tile writes it back to calendarReturnPage before
	 * opening a detail screen.
	 */
	int pos = 0;
	// Event Database connection object
	EventDataBaseConnect edbc1;
	/**
	 * One entry per day, read live by SectionsPagerAdapter and by the custom schedule button.
	 * Entries with a null session list are placeholder days whose date is already a formatted
	 * title. The others hold a raw date string and their sessions. loadOnResume replaces the whole
	 * list.
	 */
	ArrayList<DateAndSessionList> ObjectList = new ArrayList<DateAndSessionList>();
	
	/**
	 * Label lookup. getValue returns the text stored for a key, or the default passed with it.
	 */
	ApplicationResource AppRes = null;
	/**
	 * Key of the favourite whose phone calendar change waits for permission. The tile dialogs set
	 * it before asking, and the completion methods use it in their WHERE clauses, so it must stay
	 * the same between the request and the result.
	 */
	String activityKeyTextViewValue;
	CountlyAnalyticsSingleton countlyAnalytics = null;
	MenuNameValueSingleton menuobject = null;
	/**
	 * Set to this fragment so that the pager adapter, built inside loadOnResume, takes this
	 * fragment's child fragment manager.
	 */
	Fragment fragment;
	/**
	 * Phone calendar event id parked while a removal waits for permission (request codes 4, 5 and
	 * 6). The completion methods delete the event with this id.
	 */
	long eventIdToDelete;
	View dView = null;
	DateAndSessionList tempCalList = null;
	/**
	 * tempStartMillis through tempSessionStartMin hold a pending add for addAgendaToPhoneCalendar
	 * or addActivityToPhoneCalendar: the times in milliseconds, plus the name, location and time
	 * text that make up the event's title and description.
	 */
	long tempStartMillis;
	long tempEndMillis;
	String tempSessionName;
	String tempActLocation;
	String tempSessionStartMin;
	/**
	 * Bottom panel holding the custom schedule, sync and PDF export buttons. Its background is
	 * themed in onCreateView.
	 */
	LinearLayout rlbottomPannel;
	/**
	 * Theme of the current event. It supplies the page, header and tile colours and drawables.
	 */
	Theme thm = null;
	int i = 0;
	/**
	 * Menu title taken from the "MenuName" argument. It is shown in the header and passed on to
	 * the custom schedule screens.
	 */
	private String ActivityName = null;

	// Builds a send intent with the generated PDF attached
	public static Intent getSendEmailIntent(Context c, String eml, String subj,
			String txt, String fileName) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, subj);
		i.putExtra(android.content.Intent.EXTRA_TEXT, txt);
		i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://"
				+ c.getPackageName() + ".provider/" + fileName));
		return i;
	}

	/**
	 * Id of the phone calendar event from the last insert, taken as the last path segment of the
	 * returned Uri. The add paths set it to null first. They write it into the favourite's event
	 * id column only when an insert has filled it.
	 */
	String EventId = null;

	String activityKey = null;
	

	/**
	 * Saves the visible page so that loadOnResume can restore it when no page is today's date.
	 */
	@Override
	public void onPause() {
		super.onPause();
		selectedTab=mViewPager.getCurrentItem();
	}

	
	@Override
	public void onDetach() {
		super.onDetach();

		 // Sets the support Fragment's private mChildFragmentManager to null by reflection, so the
		 // nested day pages do not keep a manager tied to the detached activity. If the support
		 // library in use lacks that field, the fragment throws a RuntimeException here.
		 try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
	
	}
	
	/** 
	 * This method is called after the requested permissions are granted or denied
	 * */
	 @Override
	    public void onRequestPermissionsResult(int requestCode,
	            String permissions[], int[] grantResults) {
	        // Request codes tie a pending action to the method that completes it: 1 sync, 2 add
	        // agenda, 3 add activity, 4 remove agenda, 5 delete custom schedule, 6 remove activity.
	        // The pages' click handlers ask through this fragment, so their results come here too.
	        switch (requestCode) {
	            // Sync: a grant reruns the manual sync. The confirmation dialog was already
	            // dismissed before the request was made.
	            case 1:
	            {
	                // An empty result array, as when the request is interrupted, does nothing, and
	                // the parked fields stay as they are. Only grantResults[0], the READ_CALENDAR
	                // result, is tested. The add and delete completion methods recheck both
	                // calendar permissions themselves.
	                if (grantResults.length > 0) {
	                	if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
	                		//load sync method again
	                		SyncAllSchedulesManually();
	                	}else{
	                		   // On denial the result goes to the superclass and the pending
	                		   // action is dropped. The parked fields keep their values until the
	                		   // next request overwrites them.
	                		   super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
	                	}
	                }
	               
	                return;
	            }
	            case 2:
	            {
	                if (grantResults.length > 0) {
	                	if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
	                		//add agenda to phone calendar
	                		addAgendaToPhoneCalendar();
	                	}else{
	                		   super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
	                	}
	                }
	                return;
	            }case 3:
	            {
	                if (grantResults.length > 0) {
	                	if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
	                		//add activity to phone calendar
	                		addActivityToPhoneCalendar();
	                	}else{
	                		   super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
	                	}
	                }
	                return;
	            }case 4:
	            {
	                if (grantResults.length > 0) {
	                	if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
	                		//remove agenda from phone calendar
	                		deleteAgendaFavorite();
	                	}else{
	                		   super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
	                	}
	                }
	                return;
	            }case 5:
	            {
	                if (grantResults.length > 0) {
	                	if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
	                		//delete custom schedule
	                		deleteActivityFavorite();
	                	}else{
	                		   super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
	                	}
	                }
	                return;
	            }case 6:
	            {
	                if (grantResults.length > 0) {
	                	if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
	                		//remove activity from phone calendar
	                		activityDelete();
	                	}else{
	                		   super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
	                	}
	                }
	                return;
	            }
	        }
	    }

	 /**
		 * Checks if schedule sync is enabled or not
		 * Enables/Disables sync button
		 * */
	    @Override
	    public void onResume(){
	    	// Repeats the login check from onCreateView, so the sync button and its divider follow
	    	// a login or logout made on another screen. Any exception, such as a null root view,
	    	// is swallowed and the buttons keep their previous state.
	    	super.onResume();
	    	try{
			final RelativeLayout btn_SyncSchedule = (RelativeLayout) calenderTabActivityView.findViewById(R.id.btn_SyncSchedule);
		
			TextView txtBtnDevider1=(TextView)calenderTabActivityView.findViewById(R.id.txtBtnDevider1);
			
			
				// check if user is logged in
				if (writeRegistrationData.checkPreferencesClientRegister(
						getActivity(), ApplicationClass.ClientKey)) {
					btn_SyncSchedule.setVisibility(View.VISIBLE);
				
					txtBtnDevider1.setVisibility(View.VISIBLE);
				} else {
					btn_SyncSchedule.setVisibility(View.GONE);
					
					txtBtnDevider1.setVisibility(View.GONE);
				}
	    	}catch(Exception e){
	    		}

	    }
	  
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment=this;
        
		// Inflated with no parent, so the container decides the root's size.
		calenderTabActivityView = inflater.inflate(R.layout.calendar_tabs, null);
		edbc1 = new EventDataBaseConnect(getActivity());
		AppRes = ApplicationResource.getInstance(getActivity());
		// The event key must be read first. The theme, menu, tables and Info.json lookups below
		// and in loadOnResume all depend on it.
		ekey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		// getArguments must not be null. Its "MenuName" value becomes the header title and may
		// itself be null, in which case the header is left as it is.
		ActivityName=getArguments().getString("MenuName");
		countlyAnalytics = CountlyAnalyticsSingleton.getInstance(getActivity());
		
	   thm=Theme.getInstance(getActivity(),ekey); 	
       menuobject = MenuNameValueSingleton.getMenu_instance(getActivity(),ekey);
       LinearLayout inner_content = (LinearLayout)calenderTabActivityView.findViewById(R.id.inner_content);
       inner_content.setBackgroundColor(thm.getPageBackColor());
       rlbottomPannel=(LinearLayout) calenderTabActivityView.findViewById(R.id.rlbottomPannel);
       // setBackground exists from API 16. Older releases use the deprecated setBackgroundDrawable
       // with the same drawable.
       if(android.os.Build.VERSION.SDK_INT >15){
		   rlbottomPannel.setBackground(thm.getMenuImageColorWithRectangle());
       }else{
    	   rlbottomPannel.setBackgroundDrawable(thm.getMenuImageColorWithRectangle());  
       }
		 
		
		RelativeLayout btn_customSchedule = (RelativeLayout) calenderTabActivityView.findViewById(R.id.btn_customSchedule);
		
		
		
		RelativeLayout btn_SyncSchedule = (RelativeLayout) calenderTabActivityView.findViewById(R.id.btn_SyncSchedule);
		// Sync is offered only to a registered client. If finding or updating the views fails,
		// both are left as inflated.
		try{
		
		
		TextView txtBtnDevider1=(TextView)calenderTabActivityView.findViewById(R.id.txtBtnDevider1);
		
			// check if user is logged in
			if (writeRegistrationData
					.checkPreferencesClientRegister(getActivity(),
							ApplicationClass.ClientKey)) {
				btn_SyncSchedule.setVisibility(View.VISIBLE);
			
				txtBtnDevider1.setVisibility(View.VISIBLE);
				
			} else {
				btn_SyncSchedule.setVisibility(View.GONE);
				
				txtBtnDevider1.setVisibility(View.GONE);
				
			}
		}catch(Exception e){
			}
		// One listener class serves all three bottom buttons and dispatches on the view id.
		btn_customSchedule.setOnClickListener(new OnCustomScheduleButtonClicked());
		btn_SyncSchedule.setOnClickListener(new OnCustomScheduleButtonClicked());
		RelativeLayout btn_exportPdfSchedule = (RelativeLayout) calenderTabActivityView.findViewById(R.id.btn_exportPdfSchedule);
		btn_exportPdfSchedule.setOnClickListener(new OnCustomScheduleButtonClicked());
		
		if(ActivityName!=null)
		mainFragmentActivity.setHeaderLabel(ActivityName);
		
		
		mViewPager = (ViewPager) calenderTabActivityView.findViewById(R.id.pager);
		// ViewPager raises limits below 1 to 1, so one page on each side of the current one stays
		// alive.
		mViewPager.setOffscreenPageLimit(0);
		
		// The tab strip is marked as a decor view, so the pager lays it out as a fixed header
		// rather than as a page. Its colours follow the event theme.
		PagerTabStrip pagerTabStrip = PagerTabStrip.class
				.cast(calenderTabActivityView.findViewById(R.id.pager_title_strip));
		((ViewPager.LayoutParams) pagerTabStrip.getLayoutParams()).isDecor = true;
		pagerTabStrip.setDrawFullUnderline(false);
		pagerTabStrip.setTabIndicatorColor(thm.getHeaderBackColor());
		pagerTabStrip.setBackgroundColor(Color.WHITE);
		pagerTabStrip.setNonPrimaryAlpha(0.5f);
		pagerTabStrip.setTextSpacing(20);
		pagerTabStrip.setTextColor(thm.getHeaderBackColor());
		pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		
		// Switching days clears the search box. When the layout has no such box, the call fails
		// and the exception is ignored.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				try {
		    		  ((EditText)calenderTabActivityView.findViewById(R.id.searchbox)).setText("");
		    	}catch(Exception e) {}			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		// Builds ObjectList and attaches the adapter before the view is returned, so the first
		// frame already shows the pages.
		loadOnResume();
		return calenderTabActivityView;
	}
	
	/**
	 * Export PDF report of the events added in the schedule/calendar
	 * */
	public void exportPDF() {
		
			// The dialog cannot be cancelled, and genPDF runs on the calling thread, so the screen
			// stays blocked until the report exists.
			ProgressDialog pb = new ProgressDialog(getActivity());
			pb.setCancelable(false);
			pb.setTitle("Generating report please wait...");

			pb.show();
			try {

				// The report is built from the current ObjectList, so it shows the same days and
				// sessions as the pager.
				GeneratePdfReport gpr = new GeneratePdfReport(getActivity(), ObjectList);
				gpr.genPDF(ekey);
				// The progress dialog closes before the send activity starts.
				pb.cancel();		
				startActivity(getSendEmailIntent(getActivity(),
						"", "Eventpedia", "See attached report",
						"schedule.pdf"));

			}catch (ActivityNotFoundException e)
			{
				// Reached when no installed app handles the send intent.
				Toast.makeText(getActivity(), "Gmail is not available on this device.", Toast.LENGTH_SHORT).show();
			}
	}
	
	/**
	 * Checks if an event is added in the calendar/schedule. If no event is added then func returns false
	 * */
	public boolean hasFav() {
		// Runs up to four queries in order and stops at the first one that finds a row:
		// non-deleted activity favourites, then exhibitor appointments ("EA"), then custom
		// schedules ("CF"), then agenda favourites of the event. Any exception closes the
		// connection and returns false.
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		SQLiteDatabase db = edbc.open();
		boolean val=false;
		try {
			Cursor c = db.query("Activity_Favorite",
					new String[] { "Activity_Date" }, "Event_Key = ?  AND Activity_Is_Deleted_ = ? ",
					new String[] { ekey,"0" }, null, null, null);
			c.moveToFirst();
			if (c.getCount() > 0) {
				val =  true;
			} else val =false;
			c.close();
			
				// Each later query runs only while val is still false, so the first hit decides
				// the result.
				if(val==false)
				{
					Cursor c_exhib_app = db.query("Activity_Favorite",
							new String[] { "Activity_Date" }, "Event_Key = ? and Favorited_Type = ? ",
							new String[] { ekey, "EA" }, null, null, null);
					c_exhib_app.moveToFirst();
					if (c_exhib_app.getCount() > 0) {
						val = true;
					} else val = false;
					c_exhib_app.close();
				
				}
				if(val==false)
				{
					Cursor curr_cust = db.query("Activity_Favorite",
							new String[] { "Activity_Date" }, "Event_Key = ? and Favorited_Type = ? ",
							new String[] { ekey, "CF" }, null, null, null);
					curr_cust.moveToFirst();
					if (curr_cust.getCount() > 0) {
						val = true;
					} else val = false;
					curr_cust.close();
					
				
				}
				if(val==false)
				{
				
					
					Cursor c_agenda_fav = db.query("Agenda_Favorite",
							new String[] { "Agenda_Date" }, "Event_Key = ?",
							new String[] { ekey }, null, null, null);
					c_agenda_fav.moveToFirst();
					if (c_agenda_fav.getCount() > 0) {
						val = true;
					} else val = false;
					c_agenda_fav.close();
				
				
					}
				db.close();
				edbc.close();
			
		} catch (Exception e) {
			db.close();
			edbc.close();e.printStackTrace();
			val = false;
		}
		return val;
	}
	
	/**
	 * Get the date for which the events are added in the schedule
	 * This is done to fetch the date of activities and then the date of agenda
	 * DateAndSessionList object is set
	 * */
	public void getEventDate() {

		try {
			// valueSet maps each day, formatted as "EEEE, MMMM dd" in UTC, to one raw date string
			// from the sources. A later source for the same day overwrites the earlier one, so
			// each day keeps a single entry.
			HashMap<String, String> valueSet = new HashMap<String, String>();
			
			// Source one: the dates of all activities in the event's activity model, when the
			// model is loaded.
			ActivityClassSingleton ActModel = ActivityClassSingleton
					.getAct_instance(getActivity(), ekey);
			
			// The formatter uses UTC, so the day read from a millisecond value does not shift with
			// the device's time zone. Locale.US fixes the English day and month names.
			SimpleDateFormat DateFormat = new SimpleDateFormat("EEEE, MMMM dd",Locale.US);
			DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			Set<String> SetOf_Date = new LinkedHashSet<String>();		

					if(ActModel!=null && ActModel.getActivities()!=null)
						for (Iterator<ActivitiesModel.ActivitiesList> iterator = ActModel
								.getActivities().iterator(); iterator.hasNext();) {
							ActivitiesModel.ActivitiesList al = iterator
									.next();
							// Activities whose date fails NetworkCheck.nullCheck are skipped.
							if (NetworkCheck.nullCheck(al.getEAC_Date())) {
							
							// Raw dates take three forms, chosen by the first sign found: a number
							// in parentheses followed by "-" and an offset, a number followed by
							// "+" and an offset, or plain digits. The same parsing repeats for
							// every source in this class.
							String NewCalDate=al.getEAC_Date();
							String signn="";
							if(NewCalDate.contains("-")){
								signn="-";
							}
							else if(NewCalDate.contains("+")){
								signn="+";
							}
							if(signn.equals("-")){
								int idx1=NewCalDate.indexOf("(");
								if(idx1==-1)
								idx1=NewCalDate.indexOf("(-");
								// lastIndexOf finds the offset's minus sign, so a negative
								// millisecond value survives: "(-1000-0500)" gives idx1 0 and idx2
								// 6, and the substring is "-1000". If the string has no "(", both
								// lookups return -1 and the substring starts at index 0.
								int idx2=NewCalDate.lastIndexOf("-");
								 String strDateLong = NewCalDate.substring(idx1+1, idx2);
							     Long l = Long.valueOf(strDateLong);
							     NewCalDate = DateFormat.format(new Date(l));    
								}
							else if(signn.equals("+")){
								// With "+", the milliseconds end at the first plus sign:
								// "(1000+0200)" gives idx1 0 and idx2 5, and the value is 1000.
								int idx1=NewCalDate.indexOf("(");
								int idx2=NewCalDate.indexOf("+");
								 String strDateLong = NewCalDate.substring(idx1+1, idx2);
							     Long l = Long.valueOf(strDateLong);
							     NewCalDate = DateFormat.format(new Date(l)); 
							}
							else{
								
								
									  // Plain digits are parsed whole, so "1000" gives 1000. Any
									  // other text throws NumberFormatException. The outer catch
									  // takes it and ends the method before any placeholder day is
									  // added.
									  Long l = Long.valueOf(NewCalDate);
								      NewCalDate = DateFormat.format(new Date(l));   
								
							}
							valueSet.put(NewCalDate, al.getEAC_Date());
							SetOf_Date.add(al.getEAC_Date());
							}
							}
			// Source two: non-deleted custom schedules ("CF") and exhibitor appointments ("EA") of
			// the event. An exception anywhere from here to the end of the agenda loop goes to the
			// inner catch, which closes the connection. The placeholder days below are still built
			// from what was gathered.
			EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
			SQLiteDatabase db = edbc.open();
			try {
				Cursor c = db.query("Activity_Favorite",
						new String[] { "Activity_Date" }, "Event_Key = ? and Favorited_Type = ? and Activity_Is_Deleted_ = ? ",
						new String[] { ekey, "CF","0" }, null, null, null);
				c.moveToFirst();
				for (int j = 0; j < c.getCount(); j++) {
				
					String NewCalDate=c.getString(0);
					String signn="";
					if(NewCalDate.contains("-")){
						signn="-";
					}
					else if(NewCalDate.contains("+")){
						signn="+";
					}
					if(signn.equals("-")){
						int idx1=NewCalDate.indexOf("(");
						if(idx1==-1)
							idx1=NewCalDate.indexOf("(-");
						int idx2=NewCalDate.lastIndexOf("-");
						String s = NewCalDate.substring(idx1+1, idx2);
					    Long l= Long.valueOf(s);
					   NewCalDate = DateFormat.format(new Date(l));     
						}
					else if(signn.equals("+")){
						int idx1=NewCalDate.indexOf("(");
						int idx2=NewCalDate.indexOf("+");
						String s = NewCalDate.substring(idx1+1, idx2);
					    Long l= Long.valueOf(s);
					    NewCalDate = DateFormat.format(new Date(l));
					    
					}
					else{
						
						 Long l= Long.valueOf(NewCalDate);
					    NewCalDate = DateFormat.format(new Date(l));     
					}
					
					
					valueSet.put(NewCalDate, c.getString(0));
					SetOf_Date.add(c.getString(0));
					c.moveToNext();
				}
				c.close();
				
					Cursor c_exhib_app = db.query("Activity_Favorite",
							new String[] { "Activity_Date" }, "Event_Key = ? and Favorited_Type = ?  and Activity_Is_Deleted_ = ?  ",
							new String[] { ekey, "EA","0" }, null, null, null);
					c_exhib_app.moveToFirst();
					for (int j = 0; j < c_exhib_app.getCount(); j++) {
						String NewCalDate=c_exhib_app.getString(0);
						String signn="";
						if(NewCalDate.contains("-")){
							signn="-";
						}
						else if(NewCalDate.contains("+")){
							signn="+";
						}
						if(signn.equals("-")){
							int idx1=NewCalDate.indexOf("(");
							if(idx1==-1)
								idx1=NewCalDate.indexOf("(-");
							int idx2=NewCalDate.lastIndexOf("-");
							String s = NewCalDate.substring(idx1+1, idx2);
							Long l= Long.valueOf(s);
							NewCalDate = DateFormat.format(new Date(l));      
							}
						else if(signn.equals("+")){
							int idx1=NewCalDate.indexOf("(");
							int idx2=NewCalDate.indexOf("+");
							String s = NewCalDate.substring(idx1+1, idx2);
							Long l= Long.valueOf(s);
					         NewCalDate = DateFormat.format(new Date(l));
						}
						else{

							 Long l= Long.valueOf(NewCalDate);
							 NewCalDate = DateFormat.format(new Date(l));     
						
						}
						
						valueSet.put(NewCalDate, c_exhib_app.getString(0));
						SetOf_Date.add(c_exhib_app.getString(0));
						c_exhib_app.moveToNext();
					}
					c_exhib_app.close();
			
		
		
	
		// Source three: every agenda in the event's Info.json, whether favourited or not.
		File infofile = new File(getActivity().getApplicationContext()
				.getFilesDir().toString(), "/" + ekey + "/Info.json");
		Gson g = new GsonBuilder().create();
		EventInfo infos = null;
		// If the file is missing or unreadable, infos stays null. The loop below then throws, and
		// the inner catch ends the agenda scan.
		try {
			infos = g.fromJson(new FileReader(infofile), EventInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		for (Iterator<EventAgendaListModels.Agendas> iterator = infos
				.getAgendaListObject().getAG().iterator(); iterator.hasNext();) {
			EventAgendaListModels.Agendas A = iterator.next();
			String NewCalDate=A.getEAG_Date();
			String signn="";
			if(NewCalDate.contains("-")){
				signn="-";
			}
			else if(NewCalDate.contains("+")){
				signn="+";
			}
			if(signn.equals("-")){
				int idx1=NewCalDate.indexOf("(");
				if(idx1==-1)
					idx1=NewCalDate.indexOf("(-");
				int idx2=NewCalDate.lastIndexOf("-");
				 String strDateLong = NewCalDate.substring(idx1+1, idx2);
			     Long l = Long.valueOf(strDateLong);
			      
			     NewCalDate = DateFormat.format(new Date(l));     
				}
			else if(signn.equals("+")){
				int idx1=NewCalDate.indexOf("(");
				int idx2=NewCalDate.indexOf("+");
				 String strDateLong = NewCalDate.substring(idx1+1, idx2);
			     Long l = Long.valueOf(strDateLong);
			     NewCalDate = DateFormat.format(new Date(l));

			}
			else{
				 Long l = Long.valueOf(NewCalDate);
			     NewCalDate = DateFormat.format(new Date(l));     
			
			}
			valueSet.put(NewCalDate, A.getEAG_Date());
			SetOf_Date.add(A.getEAG_Date());
		}
		db.close();
		edbc.close();
		} catch (Exception e) {
			db.close();
			edbc.close();
			e.printStackTrace();
		}
		//Now we have a list of unique dates
		ArrayList<String> ValueList = new ArrayList<String>(valueSet.values());
		// Builds one placeholder per collected day, holding the formatted date as title, a null
		// session list and the millisecond value for sorting. HashMap order is arbitrary, and
		// loadOnResume sorts the list afterwards.
		for (String startDate : ValueList) {
			String sign = "";
			if (startDate.contains("-")) {
				sign = "-";
			} else if (startDate.contains("+")) {
				sign = "+";
			}
			if (sign.equals("-")) {
				int idx1 = startDate.indexOf("(");
				if (idx1 == -1)
					idx1 = startDate.indexOf("(-");
				int idx2 = startDate.lastIndexOf("-");
				long ll = Long.valueOf(startDate.substring(
						idx1 + 1, idx2));
				startDate=DateFormat.format(new Date(ll));

				ObjectList.add(new DateAndSessionList(startDate,
						null, ll));
			} else if (sign.equals("+")) {
				int idx1 = startDate.indexOf("(");
				int idx2 = startDate.indexOf("+");
				long ll = Long.valueOf(startDate.substring(
						idx1 + 1, idx2));
				startDate=DateFormat.format(new Date(ll));
				ObjectList.add(new DateAndSessionList(startDate,
						null, ll));
			} else {
				long ll = Long.valueOf(startDate);
				startDate=DateFormat.format(new Date(ll));
				ObjectList.add(new DateAndSessionList(startDate,
						null, ll));
			}
		}
	
		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}
	
	// call every time you resume the calendar(after add and delete session)

	/**
	 * After add/delete/ calendar resume operation
	 * The calendar is retrieved and the TabLayout is set to the current date and time
	 * */
	public void loadOnResume() {
		ObjectList.clear();
		// calendarReturnPage is set when a tile opens a detail screen, and reset to 0 in
		// onDestroy.
		pos = ((ApplicationClass) getActivity().getApplication()).calendarReturnPage;
		// Fills ObjectList with placeholder days only.
		getEventDate();
		// ObjectList contains unique date with respective activity list
		ArrayList<DateAndSessionList> mergedDays=new ArrayList<DateAndSessionList>();
		// The placeholders are set aside and ObjectList starts empty, so the two builders below
		// append session days into a fresh list. agendaListOfObject also looks at the activity
		// days already present.
		ArrayList<DateAndSessionList> placeholderDays=ObjectList;
		ObjectList=new ArrayList<DateAndSessionList>();
		activityListOfObject();
		agendaListOfObject();
		// Each placeholder is replaced by the first session day whose date, rendered through
		// NetworkCheck.getDateStringInStringFormat as "EEEE, MMMM dd", equals the placeholder's
		// title ignoring case. Otherwise the placeholder stays. Only days present among the
		// placeholders reach the pager, one page each.
		for(DateAndSessionList cl:placeholderDays)
		{
			String Ed=cl.getDate();
			boolean matched=false;
			for(DateAndSessionList cl1:ObjectList)
			{
				String Ad=cl1.getDate();
				 String sign="";
			 	 if(Ad.contains("-")){
			 		sign="-";
			 	 }
			 	else if(Ad.contains("+")){ 
			 		sign="+";
			 	}
				if(NetworkCheck.getDateStringInStringFormat(sign, Ad, "EEEE, MMMM dd").equalsIgnoreCase(Ed))
				{
					mergedDays.add(cl1);
					matched=true;
					break;
				}
			}
			if(matched==false)
			{
				mergedDays.add(cl);
			}
		}
		ObjectList = new ArrayList<DateAndSessionList>();
		ObjectList=mergedDays;
		// Keeps pos inside the list. An empty list makes it -1.
		if(ObjectList.size()<=pos)
		{pos=ObjectList.size()-1;}
		// The comparator compares its second argument to its first, so the sort is by dateSecond
		// in descending order. The reverse below then makes the order ascending. Example: 300,
		// 100, 200 sorts to 300, 200, 100 and reverses to 100, 200, 300.
		Collections.sort(ObjectList, new Comparator<DateAndSessionList>() {
			@Override
			public int compare(DateAndSessionList o2, DateAndSessionList o1) {
			    return Long.valueOf(o1.getDateSecond()).compareTo(Long.valueOf(o2.getDateSecond()));
			}
			});
		
			boolean currentDate=false;
			Collections.reverse(ObjectList);
		if(ObjectList.size()>0)
		{	
			
		// Today's date in the device's time zone, in the same pattern as the page titles.
		CharSequence s  = DateFormat.format("EEEE, MMMM dd", System.currentTimeMillis()); 
		for(int count=0;count<ObjectList.size();count++)
		{
		
		
		String sign="";
		 if(ObjectList.get(count).getDate().contains("-")) sign="-";
		 else if(ObjectList.get(count).getDate().contains("+")) sign="+";
		 
	    	// Compares today with each page title, converting raw session dates the way
	    	// getPageTitle does. The first match gets a fresh adapter and becomes the current
	    	// page.
	    	if(s.toString().equalsIgnoreCase(ObjectList.get(count).getListOfSession()!=null ? NetworkCheck.getDateStringInStringFormat(sign, ObjectList.get(count).getDate(), "EEEE, MMMM dd"): ObjectList.get(count).getDate())) /// Used for getting current date session.. 
	    	{
	    		mSectionsPagerAdapter = new SectionsPagerAdapter(fragment);	
	   			 mViewPager.setAdapter(mSectionsPagerAdapter);	
	   			mViewPager.setCurrentItem(count);
	   		
	   			pos=count;
	   			  currentDate=true;
	   			break;
	   		}
		
		}
	
		// When no page is today, the pager opens at the page saved in onPause, which ViewPager
		// clamps to the last page. With an empty ObjectList no adapter is set here.
		if(currentDate==false && ObjectList.size()>0)
		{
			mSectionsPagerAdapter = new SectionsPagerAdapter(fragment);
			 mViewPager.setAdapter(mSectionsPagerAdapter);
			 mViewPager.setCurrentItem(selectedTab);
			
		}	
							
		}
	
	}
	int selectedTab=0;
	/**
	 * Converts density-independent pixels to pixels for this display. For example, 75 dp at
	 * density 2.0 gives 150.
	 */
	public int dpToPx(float dp) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}

	// Set the tab layout
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The pages are children of the outer fragment, so they are created and destroyed with it
		 * rather than with the activity.
		 */
		public SectionsPagerAdapter(Fragment fm) {
			super(fm.getChildFragmentManager());
		}

		/**
		 * Every call builds a new page around the day at that position.
		 */
		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			return new CalendarFragment(
					ObjectList.get(position));
		}
		
		/**
		 * Returning null keeps page state out of the saved bundle, and BaseFragment.onCreate drops the
		 * saved pages, so the framework never has to re-create a CalendarFragment from saved state. That
		 * class has no no-argument constructor and depends on the outer fragment.
		 */
		@Override
		public Parcelable saveState() {
		    return null;
		}
		
		@Override
		public int getCount() {
			// Read live from the field, so the count follows ObjectList whenever the pager asks.
			return ObjectList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			// Session days hold raw date strings and are rendered using the sign found.
			// Placeholder days already carry the formatted title and are returned as they are.
			String sign="";
			if(ObjectList.get(position).getDate().contains("-")){
				sign="-";
			}
			else if(ObjectList.get(position).getDate().contains("+")){
				sign="+";
			}	
			return ObjectList.get(position).getListOfSession()!=null ? NetworkCheck.getDateStringInStringFormat(sign, ObjectList.get(position).getDate(), "EEEE, MMMM dd"): ObjectList.get(position).getDate();
		}
	}
	
	int listIndicator=0;
	SectionsPagerAdapter mSectionsPagerAdapter = null;
	ViewPager mViewPager = null;

	/**
	 * Page for one day. It builds an hour grid and puts a tile for each session into the row of
	 * that session's start hour. As an inner class it reads the outer fragment's theme, connection
	 * and key, and its dialogs write the outer parking fields before asking for permission.
	 */
	public class CalendarFragment extends Fragment {
		DateAndSessionList CalList = null;
		View rootView = null;

		public CalendarFragment(DateAndSessionList CalList) {
			this.CalList = CalList;
		}
		
		
		

		/**
		 * Individual tab content is set here
		 * Once a particular event is clicked, a fragment is shown with an overlay to either 
		 * Navigate to a page or delete that event
		 **/
				
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.calendar_tab_list_items,
					container, false);
			LinearLayout mainLinearLayout = (LinearLayout) rootView
					.findViewById(R.id.calenderMainLayout);
			// Cleared so that a re-created view does not stack a second grid.
			mainLinearLayout.removeAllViews();
			TextView StartTimeTextView;
			LinearLayout ll_for_add_session;
			int ii;
			// Builds 25 rows whose child index equals the hour: 0 is "12 AM", 1 to 11 are "n AM",
			// 12 is "Noon", and 13 to 23 are "n-12 PM" (15 gives "3 PM"). Row 24 is a closing row
			// labelled "12 PM" whose session container is hidden. The tags hold the hour as text.
			for (ii = 0; ii < 25; ii++) {
				LayoutInflater li = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View StartTime = li.inflate(R.layout.my_calender_time_frame,
						null);
				 StartTimeTextView = (TextView) StartTime
						.findViewById(R.id.startTime);
				 ll_for_add_session = (LinearLayout) StartTime
						.findViewById(R.id.ll_for_add_session);

				if (ii < 12) {
					if (ii == 0) {
						StartTimeTextView.setText("12 AM");
						StartTimeTextView.setTag("0");
						ll_for_add_session.setTag("0");
					} else {

						if (ii < 10) {
							StartTimeTextView.setText(ii + " AM");
						} else {
							StartTimeTextView.setText(ii + " AM");
						}

						StartTimeTextView.setTag(ii + "");
						ll_for_add_session.setTag(ii + "");
					}

				} else if (ii == 24) {
					StartTimeTextView.setText("12 PM");
					StartTimeTextView.setGravity(Gravity.TOP);
					StartTimeTextView.setTag(ii + "");
					ll_for_add_session.setVisibility(View.GONE);
				} else if (ii > 12) {
					StartTimeTextView.setText((ii - 12) + " PM");
					StartTimeTextView.setTag(ii + "");
					ll_for_add_session.setTag(ii + "");
				} else if (ii == 12) {
					StartTimeTextView.setText("Noon");
					StartTimeTextView.setTag(ii + "");
					ll_for_add_session.setTag(ii + "");
				}

				mainLinearLayout.addView(StartTime);
			}

			// Hour of the first session in list order, which need not be the earliest session. The
			// scroll loop at the end jumps to it. It stays 0 for placeholder days, which show an
			// empty grid.
			int hours = 0;
			if (CalList.getListOfSession() != null){
				for (int ListCounter = 0; ListCounter < CalList
						.getListOfSession().size(); ListCounter++) {
					 listIndicator=ListCounter;
					 final int counterpos=ListCounter;
					// getStH is the 24-hour start hour computed when the day was built, so the
					// tile lands in that hour's row: 2:30 PM gives 14 and the "2 PM" row.
					int StartHour = CalList.getListOfSession()
							.get(ListCounter).getStH();
				
					if(ListCounter==0){
						 hours=StartHour;
					}
					View ViewObject = (View) mainLinearLayout.getChildAt(StartHour);
					ll_for_add_session = (LinearLayout) ViewObject
							.findViewById(R.id.ll_for_add_session);

					LayoutInflater lf = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View SessionItem = lf.inflate(R.layout.calender_session,
							null);
					// Type picks the tile's colours here and its click behaviour below: "CF" is a
					// custom schedule, "EA" an exhibitor appointment, "AGE" an agenda session, and
					// anything else an activity favourite.
					final String Type=CalList.getListOfSession().get(ListCounter).getType();
					if (Type!=null && Type.equals("CF")) {
							if (android.os.Build.VERSION.SDK_INT > 15)
							SessionItem.setBackground(thm.getGradientCustomScheduleColorWithRound());
					      else
							SessionItem.setBackgroundDrawable(thm.getGradientCustomScheduleColorWithRound());
					}else if (Type!=null && Type.equals("EA")) {
						if (android.os.Build.VERSION.SDK_INT > 15)
						SessionItem.setBackground(thm.getGradientExhibitorAppointmentColorWithRound());
				      else
						SessionItem.setBackgroundDrawable(thm.getGradientExhibitorAppointmentColorWithRound());
				}else if (Type!=null && Type.equals("AGE")) {
					if (android.os.Build.VERSION.SDK_INT > 15)
					SessionItem.setBackground(thm.getGradientColorWithRound());
			      else
					SessionItem.setBackgroundDrawable(thm.getGradientColorWithRound());
			}
					else {
						if (android.os.Build.VERSION.SDK_INT > 15)
						SessionItem.setBackground(thm.getGradientColorWithRound());
					 else
						SessionItem.setBackgroundDrawable(thm.getGradientColorWithRound());
					}
					// The favourite key is kept on the tile in a text view. The click handlers
					// read it back to query and update the tables.
					final TextView ActivityKeyTextView = (TextView)SessionItem.findViewById(R.id.activityKeyTextView);
					ActivityKeyTextView.setText(CalList.getListOfSession().get(ListCounter).getEventActivityKey());
					 final TextView SessionStartMin = (TextView) SessionItem
							.findViewById(R.id.start_minute);
					 final TextView SessionName = (TextView) SessionItem
							.findViewById(R.id.session);
					 final TextView Actlocation = (TextView) SessionItem
							.findViewById(R.id.location);

					 final TextView SessionEndTime = (TextView) SessionItem.findViewById(R.id.end_time);
						
											if (Type!=null && Type.equals("CF")) {
										SessionStartMin
												.setTextColor(thm.getItemHeaderForeColor());
												SessionName.setTextColor(thm.getItemHeaderForeColor());
												Actlocation.setTextColor(thm.getItemHeaderForeColor());
												SessionEndTime.setTextColor(thm.getItemHeaderForeColor());
									}else if (Type!=null && Type.equals("EA")) {
										SessionStartMin
										.setTextColor(thm.getHeaderBackColor());
										SessionName.setTextColor(thm.getHeaderBackColor());
												Actlocation.setTextColor(thm.getHeaderBackColor());
												SessionEndTime.setTextColor(thm.getHeaderBackColor());
									}
									else if (Type!=null && Type.equals("AGE")) {
										SessionStartMin
												.setTextColor(thm.getHeaderForeColor());
												SessionName.setTextColor(thm.getHeaderForeColor());
												Actlocation.setTextColor(thm.getHeaderForeColor());
												SessionEndTime.setTextColor(thm.getHeaderForeColor());
									}
									
									else {
										SessionStartMin
										.setTextColor(thm.getHeaderForeColor());
										SessionName.setTextColor(thm.getHeaderForeColor());
												Actlocation.setTextColor(thm.getHeaderForeColor());
												SessionEndTime.setTextColor(thm.getHeaderForeColor());
									}
											 // The time line is the stored start and end text
											 // joined by a dash, such as "10:00 AM-11:00 AM". For
											 // that reason the separate end-time view is hidden.
											 SessionStartMin
													.setText(CalList
															.getListOfSession()
															.get(ListCounter)
															.getOriStartTime() + "-" + CalList
															.getListOfSession()
															.get(ListCounter)
															.getOriEndTime());
									SessionName.setText(CalList
											.getListOfSession().get(ListCounter)
											.getSessionName());
									Actlocation.setText(CalList
											.getListOfSession().get(ListCounter)
											.getActivityLocation());
									SessionEndTime.setVisibility(View.GONE);
												// Zero width with weight 0.10 lets several sessions
												// that start in the same hour share the row side by
												// side.
												LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.10f);

					SessionItem.setLayoutParams(param);
					// The margins are set on the params object already given to the tile, so they
					// apply at its next layout.
					param.setMargins(0, 2, 1, 0);
					SessionItem.setOnClickListener(new OnClickListener() {
						// SDK level read once per tile. It chooses between the legacy calendar
						// provider and CalendarContract.
						Integer CurrentVersion = Build.VERSION.SDK_INT;

						@Override
						public void onClick(View v) {
							dView = v;

							if (Type.equals("CF")) {
								try {
									TextView SessionTime = (TextView) v
											.findViewById(R.id.start_minute);
									TextView SessionName = (TextView) v
											.findViewById(R.id.session);
									TextView ActLocation = (TextView) v
											.findViewById(R.id.location);
									final Dialog dialog = new Dialog(
											getActivity(),
											R.style.ThemeDialogCustom);

									// Custom schedule: the dialog offers the edit screen and, when
									// a phone event is linked, Delete.
									final SQLiteDatabase db1 = edbc1.open();
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									try {
										dialog.getWindow()
												.setBackgroundDrawableResource(
														android.R.color.transparent);
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.setContentView(R.layout.dialog_box_all_buttons);
									dialog.setCancelable(true);
									// Reads the linked phone event id, which is "0" when there is
									// none. With no row, Event_Id1 stays null, the equals call
									// below throws, and the generic catch swallows the exception,
									// so no dialog opens.
									final Cursor c_ser = db1
											.query("Activity_Favorite",
													new String[] { "Activity_EventId" },
													"Activity_Key = ? and Favorited_Type = ? and Event_Key = ? ",
													new String[] {
															ActivityKeyTextView
																	.getText()
																	.toString(),
															"CF", ekey }, null,
													null, null);
									c_ser.moveToFirst();
									String Event_Id1 = null;
									if (c_ser.getCount() > 0) {
										Event_Id1 = c_ser.getString(0);
									}
									Button dialog_profile = (Button) dialog.findViewById(R.id.dialog_profile);
									dialog_profile.setText(AppRes.getValue("CALENDAR.GoToProfileButtonLabel", "Go To Profile"));
									dialog_profile.setTextColor(thm.getHeaderBackColor());
									dialog_profile.setVisibility(View.VISIBLE);
									
									final Button dialog_ok = (Button) dialog.findViewById(R.id.dialog_ok);
									final String Event_Id2 = Event_Id1;
									
									// Delete appears only when the custom schedule is linked to a
									// phone event.
									if(Event_Id1.equals("0")==false){
										dialog_ok.setText("Delete");
										dialog_ok.setVisibility(View.VISIBLE);
									}
									Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
									cancelButton.setText(AppRes.getValue("CALENDAR.CancelButtonLabel", "Cancel"));
									cancelButton.setVisibility(View.VISIBLE);
									dialog_ok.setTextColor(thm.getHeaderBackColor());
									cancelButton.setTextColor(thm.getHeaderBackColor());
									TextView title = (TextView) dialog.findViewById(R.id.title);
									TextView message = (TextView) dialog.findViewById(R.id.message);
									title.setText(SessionTime
											.getText().toString());
									message.append(SessionName.getText()
											.toString());
									message.append("\n");
									message.append(ActLocation.getText()
											.toString());
									
									dialog_profile.setOnClickListener(new OnClickListener() {
					
										@Override
										public void onClick(View v) {
											// Opens the custom schedule form in edit mode. It
											// reads the event id from the cursor at click time, so
											// the cursor must still be open; only the Delete
											// handler closes it.
											Fragment fragment=new CustomScheduleActivity();
											Bundle extras=new Bundle();
											extras.putString("ekey", ekey);
											extras.putString("ActivityFavKey",ActivityKeyTextView.getText().toString());	
											extras.putString("CalendarEventId",c_ser.getString(0));				
											extras.putBoolean("isEdit", true);
											extras.putString("MenuName",ActivityName);
											fragment.setArguments(extras);
											mainFragmentActivity.pushFragments(fragment, true, true, false);	
											if (dialog != null) {
											dialog.dismiss();
										}
										}
									});
									dialog_ok.setOnClickListener(new OnClickListener() {
									@Override
											public void onClick(View v1) {
										
										// Below API 14 the event is deleted through the legacy
										// provider Uri from returnCalenderEventUri. From API 14
										// CalendarContract is used. On API 23 and later without
										// both calendar permissions, the id and key are parked and
										// request code 5 hands the work to deleteActivityFavorite;
										// rows stays 0, so nothing changes locally yet.
										if(Event_Id2.equals("0")==false){
											int rows=0;
											if (CurrentVersion < 14) {
												Uri DeleteEventsUri = Uri
														.parse(returnCalenderEventUri());
												Uri eventUri = ContentUris
														.withAppendedId(
																DeleteEventsUri,
																Long.parseLong(c_ser
																		.getString(0)));

												
												rows=getActivity().getContentResolver().delete(
												eventUri, null, null);
											} else if (CurrentVersion >= 14) {
												activityKeyTextViewValue=ActivityKeyTextView.getText().toString();
												if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
													if (ContextCompat.checkSelfPermission(getActivity(),
															Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED 
															&& ContextCompat.checkSelfPermission(getActivity(),
															Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ) {
														Uri deleteUri = null;
														deleteUri = ContentUris
																.withAppendedId(
																		CalendarContract.Events.CONTENT_URI,
																		Long.parseLong(c_ser
																				.getString(0)));
														
														rows=getActivity()
																.getContentResolver()
																.delete(deleteUri,
																		null, null);	
													}else{
														eventIdToDelete=Long.parseLong(c_ser
																.getString(0));
														CalendarTabActivity.this.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR},5);
													}
												}
												else{
													Uri deleteUri = null;
													deleteUri = ContentUris
															.withAppendedId(
																	CalendarContract.Events.CONTENT_URI,
																	Long.parseLong(c_ser
																			.getString(0)));
													
													rows=getActivity()
															.getContentResolver()
															.delete(deleteUri,
																	null, null);	
												}
												
											}
											// The local row changes only after the phone event was
											// removed. Activity_Is_Deleted_ and Activity_Sync_Flag
											// are both set to "1", so the row drops out of every
											// query here that requires Activity_Is_Deleted_ = "0",
											// and it stays flagged for sync.
											if (rows > 0) {
												
												try {
													
													Cursor c_ser1 = db1
															.query("Activity_Favorite",
																	new String[] {
																			"Activity_Key",
																			"Activity_Date",
																			"Activity_Stime",
																			"Activity_Etime" },
																	"Activity_Key = ? and Favorited_Type = ? and Event_Key = ? ",
																	new String[] {
																			ActivityKeyTextView
																					.getText()
																					.toString(),
																			"CF",
																			ekey },
																	null,
																	null, null);
													c_ser1.moveToFirst();
													if (c_ser1.getCount() > 0) {
														SimpleDateFormat DateFormatForSync = new SimpleDateFormat(
																"yyyy-MM-dd");
														c_ser1.getString(0);
														String ActivityFavDate=c_ser1.getString(1);
														c_ser1.getString(2);
														c_ser1.getString(3);
														String NewCalDate=ActivityFavDate;
														String signn="";
														if(NewCalDate.contains("-")){
															signn="-";
														}
														else if(NewCalDate.contains("+")){
															signn="+";
														}
														if(signn.equals("-")){
															int idx1=NewCalDate.indexOf("(");
															if(idx1==-1)
																idx1=NewCalDate.indexOf("(-");
															int idx2=NewCalDate.lastIndexOf("-");
															String s = NewCalDate.substring(idx1+1, idx2);
														    Long l= Long.valueOf(s);
														    NewCalDate = DateFormatForSync.format(new Date(l));     
															}
														else if(signn.equals("+")){
															int idx1=NewCalDate.indexOf("(");
															int idx2=NewCalDate.indexOf("+");
															String s = NewCalDate.substring(idx1+1, idx2);
														    Long l= Long.valueOf(s);
														    NewCalDate = DateFormatForSync.format(new Date(l));
														}
														else{
															
															  Long l= Long.valueOf(NewCalDate);
														      NewCalDate = DateFormatForSync.format(new Date(l));     
														}
													}
												} catch (Exception g) {
												}
												ContentValues cv=new ContentValues();
												cv.put("Activity_Is_Deleted_","1");
												cv.put("Activity_Sync_Flag","1");
												long updatedRows=db1.update(
														"Activity_Favorite",
														cv,
														"Activity_Key = ? and Favorited_Type = ? and Event_Key = ? ",
														new String[] {
																ActivityKeyTextView
																		.getText()
																		.toString(),
																"CF", ekey });
												
												if(updatedRows>0)
												{
													showMessage(getActivity(),
															AppRes.getValue("FAVORITE.PhoneCalendarRemovedTitle", "Removed!")
																	+ "\n"
																	+ AppRes.getValue("FAVORITE.PhoneCalendarRemovedMessage", "Removed from Phone Calendar"));
													// Rebuilds the pages so the removed tile disappears.
													loadOnResume();
												}
										}
											// The cursor and connection close whether or not
											// anything was deleted, including when a permission
											// request is still pending.
											c_ser.close();
											edbc1.close();
											if (dialog != null) {
												dialog.dismiss();
											} }
										}
									});
									cancelButton.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v1) {
											if (dialog != null) {
												dialog.dismiss();
											}
								}
							});
							// The dialog is shown only while the activity is not finishing, so it
							// is not attached to a window that is closing.
							if (dialog != null
									&& getActivity().isFinishing() == false) {
								dialog.show();
							}

						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (SQLException e) {
							e.printStackTrace();
						} catch (Exception e) {

							e.printStackTrace();
						}
							} else if (Type.equals("EA")) {
								// Exhibitor appointment: opens the appointment screen in edit mode
								// with the favourite key as PrimaryKey. The remaining extras are
								// passed as empty strings.
								Fragment fragment = new ViewEditAppointmentFragment(); 
							
								Bundle extras = new Bundle();
								extras.putBoolean("isEdit", true); 
								// this activity will open in edit mode
								extras.putString("PrimaryKey", ActivityKeyTextView
										.getText().toString());
								
								extras.putString("exhibitorKey", "");
								
								extras.putString("ExhibitorName", "");
								
								extras.putString("Date", "");
								
								extras.putString("StartTime", "");
								
								extras.putString("EndTime", "");
								
								extras.putString("HeaderKey", "");
								
								extras.putString("LongDate", "");
								
								fragment.setArguments(extras);
								mainFragmentActivity.pushFragments(fragment,true,true,false);
								

							}
							else if (Type.equals("AGE")) {
								
								
								
								
								// Agenda session: the dialog offers the agenda details, adding or
								// removing the phone calendar event, and cancel.
								try {
									final TextView SessionTime = (TextView) v
											.findViewById(R.id.start_minute);
									final TextView SessionName = (TextView) v
											.findViewById(R.id.session);
									final TextView ActLocation = (TextView) v
											.findViewById(R.id.location);
									final Dialog dialog = new Dialog(
											getActivity(),
											R.style.ThemeDialogCustom);
									// current time zone
									Calendar cal = Calendar
											.getInstance();
									
									TimeZone tsz = cal.getTimeZone();
									// add one hour for DST
							
									int gmtOffset = tsz.getRawOffset();
									
									// Converts the stored UTC start into an event time. The UTC
									// text is parsed as device-local time, then shifted by the raw
									// offset, plus one more hour in daylight time. Its fields are
									// then set on a local calendar. With a two-hour raw offset and
									// no daylight time, "10:00:00" parses as 08:00 UTC and shifts
									// to 10:00 UTC, which reads 12:00 locally. startMillis is
									// therefore 12:00 local, which is 10:00 UTC.
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									df.setTimeZone(tsz);
									Date dd = df.parse(CalList
											.getListOfSession()
											.get(counterpos)
											.getUTC_StartDateTime());
									 Date dd1=new Date(dd.getTime() + gmtOffset);
									cal.setTime(dd1);
									int year = cal.get(Calendar.YEAR);
									int month = cal.get(Calendar.MONTH);
									int day = cal.get(Calendar.DATE);
									int hour = cal.get(Calendar.HOUR_OF_DAY);
									if (tsz.inDaylightTime(dd1)) {
										hour = hour + 1;
									}
									
									int min = cal.get(Calendar.MINUTE);

									Calendar beginTime = Calendar
											.getInstance();
									// Calendar.set leaves seconds and milliseconds at their
									// current values from getInstance, so startMillis carries the
									// seconds of the moment of the tap.
									beginTime.set(year, month, day, hour, min);
									final long startMillis = beginTime
											.getTimeInMillis();

									Calendar endTime = Calendar.getInstance();
									// Get the UTC start and end date time from
									// the List of activities

									Date ed = df.parse(CalList
											.getListOfSession().get(counterpos)
											.getUTC_EndDateTime());

									Calendar Endcal = Calendar
											.getInstance();
									// The end time goes through the same shift and daylight
									// correction as the start.
									Date ed1=new Date(ed.getTime() + gmtOffset);
									Endcal.setTime(ed1);
									int Eyear = Endcal.get(Calendar.YEAR);
									int Emonth = Endcal.get(Calendar.MONTH);
									int Eday = Endcal.get(Calendar.DATE);
									int Ehour = Endcal
											.get(Calendar.HOUR_OF_DAY);
									if (tsz.inDaylightTime(ed1)) {
										Ehour = Ehour + 1;
									}
									int Emin = Endcal
											.get(Calendar.MINUTE);

									endTime.set(Eyear, Emonth, Eday, Ehour, Emin);
									final long endMillis = endTime.getTimeInMillis();

									final SQLiteDatabase db1 = edbc1.open();
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									try {
										dialog.getWindow()
												.setBackgroundDrawableResource(
														android.R.color.transparent);
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.setContentView(R.layout.dialog_box_all_buttons);
									dialog.setCancelable(true);
									// Reads the linked phone event id of the agenda favourite. "0"
									// means none, so the first button offers Add; otherwise it
									// offers Remove. A missing row leaves the id null, and the
									// equals check throws into the catch below.
									final Cursor c_ser = db1
											.query("Agenda_Favorite",
													new String[] { "Agenda_EventId" },
													" Event_Key = ? and Agenda_Key = ? ",
													new String[] { ekey,
															ActivityKeyTextView.getText().toString() }, null, null,
													null);
									c_ser.moveToFirst();
									String Event_Id1 = null;
									if (c_ser.getCount() > 0) {
										Event_Id1 = c_ser.getString(0);
									}
									Button profileButton = (Button) dialog.findViewById(R.id.dialog_profile);
									final String Event_Id2 = Event_Id1;
									if(Event_Id1.equals("0")==false)
									{
										profileButton.setText(AppRes.getValue("CALENDAR.RemoveFromPhoneCalendarButtonLabel", "Remove from Phone Calendar"));
										profileButton.setVisibility(View.VISIBLE);
							
									}else{
										profileButton.setText(AppRes.getValue("CALENDAR.AddToPhoneCalendarButtonLabel", "Add to Phone Calendar"));
										profileButton.setVisibility(View.VISIBLE);
							
									}
									// Here the OK button opens the agenda details rather than
									// confirming anything.
									final Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
									okButton.setText(AppRes.getValue("CALENDAR.GoToProfileButtonLabel", "Go To Profile"));
									okButton.requestFocus();
									Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
									cancelButton.setText(AppRes.getValue("CALENDAR.CancelButtonLabel", "Cancel"));
									cancelButton.setVisibility(View.VISIBLE);
									
									TextView title = (TextView) dialog.findViewById(R.id.title);
									TextView message = (TextView) dialog.findViewById(R.id.message);
									title.setText(SessionTime.getText().toString());

									message.append(SessionName.getText()
											.toString());
									message.append("\n");
									message.append(ActLocation.getText().toString());
									
									profileButton.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v1) {
											// Removal follows the custom schedule path, but uses
											// request code 4. On success it only resets
											// Agenda_EventId to "0", and the favourite itself
											// stays.
											if(Event_Id2.equals("0")==false)
											{
												int rows=0;
												if (CurrentVersion < 14) {
													Uri DeleteEventsUri = Uri
															.parse(returnCalenderEventUri());
													Uri eventUri = ContentUris
															.withAppendedId(
																	DeleteEventsUri,
																	Long.parseLong(c_ser
																			.getString(0)));

													rows=getActivity().getContentResolver()
															.delete(eventUri, null,
																	null);
												} else if (CurrentVersion >= 14) {
													activityKeyTextViewValue=ActivityKeyTextView.getText().toString();
													if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
														if (ContextCompat.checkSelfPermission(getActivity(),
																Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED 
																&& ContextCompat.checkSelfPermission(getActivity(),
																Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ) {
															Uri deleteUri = null;
															deleteUri = ContentUris
																	.withAppendedId(
																			CalendarContract.Events.CONTENT_URI,
																			Long.parseLong(c_ser
																					.getString(0)));
															
															rows=getActivity()
																	.getContentResolver()
																	.delete(deleteUri,
																			null, null);	
														}else{
															eventIdToDelete=Long.parseLong(c_ser
																	.getString(0));
															// Code 4 hands the pending removal to
															// deleteAgendaFavorite, which takes the event id
															// from eventIdToDelete and the key from
															// activityKeyTextViewValue.
															CalendarTabActivity.this.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR},4);
														}
													}
													else{
														Uri deleteUri = null;
														deleteUri = ContentUris
																.withAppendedId(
																		CalendarContract.Events.CONTENT_URI,
																		Long.parseLong(c_ser
																				.getString(0)));
														
														rows=getActivity()
																.getContentResolver()
																.delete(deleteUri,
																		null, null);	
													}
													
													
												}
											if (rows > 0) {
												ContentValues cv=new ContentValues();
												cv.put("Agenda_EventId","0");
							
												if (db1.update(
														"Agenda_Favorite",
														cv,
														"Agenda_Key = ? and Event_Key = ?",
														new String[] {
																ActivityKeyTextView
																		.getText()
																		.toString(),
																ekey }) > 0) {
												
													showMessage(
														getActivity(),
														AppRes.getValue("FAVORITE.PhoneCalendarRemovedTitle", "Removed!")
																+ "\n"
																+ AppRes.getValue("FAVORITE.PhoneCalendarRemovedMessage", "Removed from Phone Calendar"));
												}
											}
							
											c_ser.close();
											edbc1.close();
											if (dialog != null)
											dialog.dismiss();
										}
											else {
												
											
											EventId = null;
											// Legacy provider insert for API 8 to 13, with
											// calendar_id 1 and allDay set. At API 7 or lower
											// neither branch runs, and EventId stays null.
											if (CurrentVersion > 7 && CurrentVersion < 14) {
								
												ContentValues event = new ContentValues();
												event.put("calendar_id", 1);
												event.put("title", SessionName.getText()
														.toString());
												event.put("description", SessionName
														.getText().toString());
												event.put("eventLocation",
														ActLocation.getText()
																.toString());
												event.put("dtstart", startMillis);
												event.put("dtend", endMillis);
												event.put("allDay", 1);
												event.put("eventStatus", 1);
												event.put("visibility", 1);
												event.put("hasAlarm", 1);
												event.put("eventTimezone",
														TimeZone.getTimeZone("UTC")
																.getDisplayName());
												Uri eventsUri = Uri
														.parse(returnCalenderEventUri());
												Uri url = getActivity()
														.getContentResolver().insert(
																eventsUri, event);
												EventId = url.getLastPathSegment();
							
											} else if (CurrentVersion >= 14) {
												// The key is stored in fields before the permission
												// check, because addAgendaToPhoneCalendar needs it to
												// link the new event after a later grant.
												activityKey=ActivityKeyTextView.getText().toString();
												activityKeyTextViewValue=ActivityKeyTextView.getText().toString();
												if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
													if (ContextCompat.checkSelfPermission(getActivity(),
															Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED 
															&& ContextCompat.checkSelfPermission(getActivity(),
															Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ) {
														
														// CalendarContract insert into calendar_id 1. The
														// description joins the time text, location and name
														// with spaces.
														TimeZone tz = TimeZone
																.getTimeZone("UTC");
														ContentResolver cr = getActivity()
																.getContentResolver();
														ContentValues values = new ContentValues();
														values.put("dtstart", startMillis);
														values.put("dtend", endMillis);
														values.put("title", SessionName
																.getText().toString());
														values.put("description",
																SessionTime.getText()
																		.toString()
																		+ " "
																		+ ActLocation
																				.getText()
																				.toString()
																		+ " "
																		+ SessionName
																				.getText()
																				.toString());
														values.put("calendar_id", 1);
														values.put("eventTimezone",
																tz.getDisplayName());
														Uri eventsUri = CalendarContract.Events.CONTENT_URI;
														Uri insertedUri = cr.insert(eventsUri,
																values);
														EventId = insertedUri
																.getLastPathSegment();
							
													}else{
														// The event details are parked in fields for
														// addAgendaToPhoneCalendar. EventId stays null, so no
														// link is written until permission is granted.
														tempStartMillis=startMillis;
														tempEndMillis=endMillis;
														tempSessionName=SessionName
																.getText().toString();
														tempActLocation=ActLocation
																.getText().toString();
														tempSessionStartMin=SessionTime
																.getText().toString();
														
														CalendarTabActivity.this.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR},2);
													}
												}
												else{
													
													TimeZone tz = TimeZone
															.getTimeZone("UTC");
													ContentResolver cr = getActivity()
															.getContentResolver();
													ContentValues values = new ContentValues();
													values.put("dtstart", startMillis);
													values.put("dtend", endMillis);
													values.put("title", SessionName
															.getText().toString());
													values.put("description",
															SessionTime.getText()
																	.toString()
																	+ " "
																	+ ActLocation
																			.getText()
																			.toString()
																	+ " "
																	+ SessionName
																			.getText()
																			.toString());
													values.put("calendar_id", 1);
													values.put("eventTimezone",
															tz.getDisplayName());
													Uri eventsUri = CalendarContract.Events.CONTENT_URI;
													Uri insertedUri = cr.insert(eventsUri,
															values);
													EventId = insertedUri
															.getLastPathSegment();
												}
												
											
												
											}
								
											// The link is written only when an insert produced an
											// id. It matches on Agenda_Key alone.
											if (EventId != null) {
												ContentValues cv=new ContentValues();
												cv.put("Agenda_EventId",EventId);
												SQLiteDatabase db = edbc1.open();
												if (db.update(
														"Agenda_Favorite",
														cv,
														"Agenda_Key = ?",
														new String[] { ActivityKeyTextView.getText()
																.toString() }) > 0) {
													showMessage(
															getActivity(),
															AppRes.getValue("FAVORITE.PhoneCalendarAddTitle", "Added!")
																	+ "\n"
																	+ AppRes.getValue("FAVORITE.PhoneCalendarAddMessage", "Added to Phone Calendar"));
												}
												db.close();
												edbc1.close();
											}
										
										if (dialog != null) {
										dialog.dismiss();
										}
										}
									}
									});

									// pos is saved to calendarReturnPage so that loadOnResume can
									// read it when the user comes back.
									okButton.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v1) {

											((ApplicationClass) getActivity()
													.getApplication()).calendarReturnPage = pos;
											String calendarActivityKey = ActivityKeyTextView
													.getText().toString();
											Fragment fragment = new AgendaInfoDateWiseList();											
											Bundle extras = new Bundle();
											extras.putString("AgendakEY", calendarActivityKey);
											extras.putString("Name", "Agenda");
											fragment.setArguments(extras);
											mainFragmentActivity.pushFragments(fragment,true,true,false);
											if (dialog != null)
												dialog.dismiss();
										}
									});

									cancelButton.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v1) {
											if (dialog != null)
												dialog.dismiss();
										}
									});
									if (dialog != null
											&& getActivity().isFinishing() == false) {
										dialog.show();
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (SQLException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
							} else {
								// Activity favourite (any other type): the same dialog and time
								// conversion as for agenda sessions, but against
								// Activity_Favorite. Removal uses request code 6 and adding uses
								// request code 3.
								try {
									
									final TextView SessionTime = (TextView) v
											.findViewById(R.id.start_minute);
									final TextView SessionName = (TextView) v
											.findViewById(R.id.session);
									final TextView ActLocation = (TextView) v
											.findViewById(R.id.location);
									final Dialog dialog = new Dialog(
											getActivity(),
											R.style.ThemeDialogCustom);
									// current time zone
									Calendar cal = Calendar
											.getInstance();
									
									TimeZone tsz = cal.getTimeZone();
									// add one hour for DST
							
									int gmtOffset = tsz.getRawOffset();
									
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									df.setTimeZone(tsz);
									Date dd = df.parse(CalList
											.getListOfSession()
											.get(counterpos).getUTC_StartDateTime());
									 Date dd1=new Date(dd.getTime() + gmtOffset);
									cal.setTime(dd1);
									int year = cal.get(Calendar.YEAR);
									int month = cal.get(Calendar.MONTH);
									int day = cal.get(Calendar.DATE);
									
									int hour = cal.get(Calendar.HOUR_OF_DAY);									
									if (tsz.inDaylightTime(dd1)) {
										hour = hour + 1;
									}
									int min = cal.get(Calendar.MINUTE);

									Calendar beginTime = Calendar
											.getInstance();
									beginTime.set(year, month, day, hour, min);
									final long startMillis = beginTime
											.getTimeInMillis();

									Calendar endTime = Calendar.getInstance();
									// Get the UTC start and end date time from
									// the List of activities

									Date ed = df.parse(CalList
											.getListOfSession().get(counterpos)
											.getUTC_EndDateTime());

									Calendar Endcal = Calendar
											.getInstance();
									Date ed1=new Date(ed.getTime() + gmtOffset);
									Endcal.setTime(ed1);
									int Eyear = Endcal.get(Calendar.YEAR);
									int Emonth = Endcal.get(Calendar.MONTH);
									int Eday = Endcal.get(Calendar.DATE);
									int Ehour = Endcal
											.get(Calendar.HOUR_OF_DAY);
									if (tsz.inDaylightTime(ed1)) {
										Ehour = Ehour + 1;
									}
									int Emin = Endcal
											.get(Calendar.MINUTE);

									endTime.set(Eyear, Emonth, Eday, Ehour, Emin);
									final long endMillis = endTime.getTimeInMillis();

									final SQLiteDatabase db1 = edbc1.open();
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									try {
										dialog.getWindow()
												.setBackgroundDrawableResource(
														android.R.color.transparent);
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.setContentView(R.layout.dialog_box_all_buttons);
									dialog.setCancelable(true);
									// This query matches on key and event only, whatever the
									// favourite's type or deleted flag.
									final Cursor c_ser = db1
											.query("Activity_Favorite",
													new String[] { "Activity_EventId" },
													"Activity_Key = ? and Event_Key = ?",
													new String[] { ActivityKeyTextView.getText().toString(), ekey }, null, null,
													null);
									c_ser.moveToFirst();
									String Event_Id1 = null;
									if (c_ser.getCount() > 0) {
										Event_Id1 = c_ser.getString(0);
									}
									Button profileButton = (Button) dialog.findViewById(R.id.dialog_profile);
									final String Event_Id2 = Event_Id1;
									// As for agendas, "0" means no linked phone event, and the
									// first button's label and action follow from that.
									if(Event_Id1.equals("0")==false)
									{
										profileButton.setText(AppRes.getValue("CALENDAR.RemoveFromPhoneCalendarButtonLabel", "Remove from Phone Calendar"));
										profileButton.setVisibility(View.VISIBLE);
							
									}else{
										profileButton.setText(AppRes.getValue("CALENDAR.AddToPhoneCalendarButtonLabel", "Add to Phone Calendar"));
										profileButton.setVisibility(View.VISIBLE);
							
									}
									Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
									okButton.setText(AppRes.getValue("CALENDAR.GoToProfileButtonLabel", "Go To Profile"));
									okButton.requestFocus();
									Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
									cancelButton.setText(AppRes.getValue("CALENDAR.CancelButtonLabel", "Cancel"));
									cancelButton.setVisibility(View.VISIBLE);
									
									TextView title = (TextView) dialog.findViewById(R.id.title);
									TextView message = (TextView) dialog.findViewById(R.id.message);
									title.setText(SessionTime.getText().toString());

									message.append(SessionName.getText()
											.toString());
									message.append("\n");
									message.append(ActLocation.getText().toString());
									profileButton.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v1) {
											if(Event_Id2.equals("0")==false)
											{
												
											
												
												int rows=0;
												if (CurrentVersion < 14) {
													Uri DeleteEventsUri = Uri
															.parse(returnCalenderEventUri());
													Uri eventUri = ContentUris
															.withAppendedId(
																	DeleteEventsUri,
																	Long.parseLong(c_ser
																			.getString(0)));

													rows=getActivity().getContentResolver()
															.delete(eventUri, null,
																	null);
												} else if (CurrentVersion >= 14) {
													activityKeyTextViewValue=ActivityKeyTextView.getText().toString();
													if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
														if (ContextCompat.checkSelfPermission(getActivity(),
																Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED 
																&& ContextCompat.checkSelfPermission(getActivity(),
																Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ) {
															Uri deleteUri = null;
															deleteUri = ContentUris
																	.withAppendedId(
																			CalendarContract.Events.CONTENT_URI,
																			Long.parseLong(c_ser
																					.getString(0)));
															
															rows=getActivity()
																	.getContentResolver()
																	.delete(deleteUri,
																			null, null);	
														}else{
															eventIdToDelete=Long.parseLong(c_ser
																	.getString(0));
															// Code 6 makes the outer fragment's
															// onRequestPermissionsResult call activityDelete.
															CalendarTabActivity.this.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR},6);
														}
													}
													else{
														Uri deleteUri = null;
														deleteUri = ContentUris
																.withAppendedId(
																		CalendarContract.Events.CONTENT_URI,
																		Long.parseLong(c_ser
																				.getString(0)));
														
														rows=getActivity()
																.getContentResolver()
																.delete(deleteUri,
																		null, null);	
													}
													
													
												}
											// On success only the link resets to "0". The
											// favourite stays on the schedule.
											if (rows > 0) {
												ContentValues cv=new ContentValues();
												cv.put("Activity_EventId","0");
												
												if (db1.update(
														"Activity_Favorite",
														cv,
														"Activity_Key = ? and Event_Key = ?",
														new String[] {
																ActivityKeyTextView
																		.getText()
																		.toString(),
																ekey }) > 0) {
											
													showMessage(
														getActivity(),
														AppRes.getValue("FAVORITE.PhoneCalendarRemovedTitle", "Removed!")
																+ "\n"
																+ AppRes.getValue("FAVORITE.PhoneCalendarRemovedMessage", "Removed from Phone Calendar"));
												}
											}
								
											c_ser.close();
											edbc1.close();
											if (dialog != null)
												dialog.dismiss();
										} else {
											
											EventId = null;
											if (CurrentVersion > 7 && CurrentVersion < 14) {
								
												ContentValues event = new ContentValues();
												event.put("calendar_id", 1);
												event.put("title", SessionName.getText()
														.toString());
												event.put("description", SessionName
														.getText().toString());
												event.put("eventLocation",
														ActLocation.getText()
																.toString());
												event.put("dtstart", startMillis);
												event.put("dtend", endMillis);
												event.put("allDay", 1);
												event.put("eventStatus", 1);
												event.put("visibility", 1);
												event.put("hasAlarm", 1);
												event.put("eventTimezone",
														TimeZone.getTimeZone("UTC")
																.getDisplayName());
												Uri eventsUri = Uri
														.parse(returnCalenderEventUri());
												Uri url = getActivity()
														.getContentResolver().insert(
																eventsUri, event);
												EventId = url.getLastPathSegment();
							
											} else if (CurrentVersion >= 14) {
												// The key is parked only when permission is missing,
												// together with the times and text the completion
												// method needs.
												if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
													if (ContextCompat.checkSelfPermission(getActivity(),
															Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED 
															&& ContextCompat.checkSelfPermission(getActivity(),
															Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ) {
														
														TimeZone tz = TimeZone
																.getTimeZone("UTC");
														ContentResolver cr = getActivity()
																.getContentResolver();
														ContentValues values = new ContentValues();
														values.put("dtstart", startMillis);
														values.put("dtend", endMillis);
														values.put("title", SessionName
																.getText().toString());
														values.put("description",
																SessionTime.getText()
																		.toString()
																		+ " "
																		+ ActLocation
																				.getText()
																				.toString()
																		+ " "
																		+ SessionName
																				.getText()
																				.toString());
														values.put("calendar_id", 1);
														values.put("eventTimezone",
																tz.getDisplayName());
														Uri eventsUri = CalendarContract.Events.CONTENT_URI;
														Uri insertedUri = cr.insert(eventsUri,
																values);
														EventId = insertedUri
																.getLastPathSegment();
							
													}else{
														// The dialog closes before asking, because the add
														// is completed in addActivityToPhoneCalendar after the
														// grant.
														dialog.dismiss();
														
														tempStartMillis=startMillis;
														tempEndMillis=endMillis;
														tempSessionName=SessionName
																.getText().toString();
														tempActLocation=ActLocation
																.getText().toString();
														tempSessionStartMin=SessionTime
																.getText().toString();
														activityKeyTextViewValue=ActivityKeyTextView.getText().toString();
														CalendarTabActivity.this.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR},3);
													}
												}
												else{
													
													TimeZone tz = TimeZone
															.getTimeZone("UTC");
													ContentResolver cr = getActivity()
															.getContentResolver();
													ContentValues values = new ContentValues();
													values.put("dtstart", startMillis);
													values.put("dtend", endMillis);
													values.put("title", SessionName
															.getText().toString());
													values.put("description",
															SessionTime.getText()
																	.toString()
																	+ " "
																	+ ActLocation
																			.getText()
																			.toString()
																	+ " "
																	+ SessionName
																			.getText()
																			.toString());
													values.put("calendar_id", 1);
													values.put("eventTimezone",
															tz.getDisplayName());
													Uri eventsUri = CalendarContract.Events.CONTENT_URI;
													Uri insertedUri = cr.insert(eventsUri,
															values);
													EventId = insertedUri
															.getLastPathSegment();
												}
												
											
												
											}
								
											// Writes the new event id to the favourite, matching
											// on Activity_Key alone.
											if (EventId != null) {
												ContentValues cv=new ContentValues();
												cv.put("Activity_EventId",EventId);
												
												SQLiteDatabase db = edbc1.open();
												
												
												
												if (db.update(
														"Activity_Favorite",
														cv,
														"Activity_Key = ?",
														new String[] { ActivityKeyTextView.getText()
																.toString() }) > 0) {
													
													showMessage(
															getActivity(),
															AppRes.getValue("FAVORITE.PhoneCalendarAddTitle", "Added!")
																	+ "\n"
																	+ AppRes.getValue("FAVORITE.PhoneCalendarAddMessage", "Added to Phone Calendar"));
													
													
												}
												
												
												
												db.close();
												edbc1.close();
												
											}
										
										if (dialog != null) {
										dialog.dismiss();
										}
											}
									}
									});

									okButton.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v1) {

											((ApplicationClass) getActivity()
													.getApplication()).calendarReturnPage = pos;
											String calendarActivityKey = ActivityKeyTextView
													.getText().toString();
											// Opens the activity details. callfromCalender tells
											// that screen it was opened from here.
											Fragment fragment = new ActivityInfo();
											Bundle extras = new Bundle();
											extras.putString("ActivityKey", calendarActivityKey);
											extras.putBoolean("callfromCalender",true);
											fragment.setArguments(extras);
											mainFragmentActivity.pushFragments(fragment,true,true,false);
											if (dialog != null) {
											dialog.dismiss();
											}
										}
									});

									cancelButton.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v1) {
											if (dialog != null)
												dialog.dismiss();
										}
									});
									if (dialog != null
											&& getActivity().isFinishing() == false) {
										dialog.show();
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (SQLException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
							}
						}
					});
					ll_for_add_session.addView(SessionItem);
				}
				
			}
			
			// Scrolls to the row of the first session's hour. Hour 0 scrolls to the top at once.
			// Any other hour scrolls to (hour - 1) × 75 dp, which leaves the previous row in view:
			// hour 9 at density 2.0 gives 8 × 150 = 1200 px.
			for (ii = 0; ii < 25; ii++) {
				if(hours != ii) continue;
				final ScrollView scrollView1 = (ScrollView) rootView.findViewById(R.id.scrollView1);
				
				if(ii==0)
				scrollView1.smoothScrollTo(0, (ii * 50));
				
				else{
				final int scrollY=(ii-1)*dpToPx(75);
				
				// Posted to the handler's queue, so the scroll runs after this method returns and
				// the new rows are in place.
				new Handler().post(new Runnable() {
			        @Override
			        public void run() {
			        	scrollView1.smoothScrollTo(0, scrollY);
			        }
			    });
				}
				break;
			}
			return rootView;
		}
	}
	
	/**
	 * Depending on Build.VERSION.SDK_INT the event uri changes
	 * This function returns the appropriate event uri path
	 * */
	public String returnCalenderEventUri(){
		String UriEvent=null;
		
		if (Build.VERSION.SDK_INT <= 7) {
			UriEvent = "content://calendar/events";
		} else if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14) {
			UriEvent = "content://com.android.calendar/events";
		}
		
		return UriEvent;
	}
	
	/** 
	 * Get the agenda objects from Info.json
	 * Info.json is parsed to fetch the list of agenda added to the schedule
	 * ActivityList is returned 
	 * */
	public ArrayList<ActivitiesClass> getAgendaListByDate(String DateStr,EventInfo infos) {

		// Only the key comes from the database. Name, date and times come from the matching agenda
		// in Info.json. A key missing from the file, or a null infos, makes getAgendaObject return
		// null, and that favourite is left out.
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		SQLiteDatabase db = edbc.open();
		// Rows are matched on the exact raw date string. A day written in two different raw forms
		// is therefore read by two separate calls.
		Cursor c = db.query(
				"Agenda_Favorite",
				new String[] { "Agenda_Name", "Agenda_Date", "Agenda_Time_Start",
						"Agenda_Time_End", "Agenda_Key", "Agenda_EventId" },
				"Event_Key = ? and Agenda_Date = ? and Agenda_Is_Deleted_ = ? ", new String[] { ekey, DateStr, "0" }, null, null,
				null);
		c.moveToFirst();

		ArrayList<ActivitiesClass> ActivityList = new ArrayList<ActivitiesClass>();
		
		for (int i = 0; i < c.getCount(); i++){
			ActivitiesClass Ac = new ActivitiesClass();
			
			EventAgendaListModels.Agendas AG = getAgendaObject(infos,c.getString(4));
			if (AG == null) {
				c.moveToNext();
				continue;
			}
			
			Ac.setEAC_ActivityName(AG.getEAG_Activity());
			Ac.setEAC_Date(AG.getEAG_Date());
			Ac.setEAC_StartTime(AG.getEAG_StartTime());
			Ac.setEAC_EndTime(AG.getEAG_EndTime());		
			Ac.setEndDateTimeUTC(AG.getEndDateTimeUTC());
			Ac.setStartDateTimeUTC(AG.getStartDateTimeUTC());
			Ac.setActivityLocation("");
			Ac.setEAC_EventActivityKEY(c.getString(4));
		
			// Agenda sessions are tagged "AGE" and get an empty location.
			Ac.setType("AGE");
			ActivityList.add(Ac);
			c.moveToNext();
		}
		c.close();
		edbc.close();
		return ActivityList;

	}

	/** 
	 * Finds the agenda with the given key in the event info
	 * Returns null if there is none
	 * */
	public EventAgendaListModels.Agendas  getAgendaObject(EventInfo infos,String AgendaKey){
		try{
			// Returns the first agenda whose key equals AgendaKey ignoring case. A null infos, an
			// empty list, or any exception, such as a null key in the list, gives null.
			if(infos != null)
			if(infos.getAgendaListObject().getAG().size() > 0){
				EventAgendaListModels.Agendas AG = null;
				for (Iterator<EventAgendaListModels.Agendas> iterator = infos
						.getAgendaListObject().getAG().iterator(); iterator.hasNext();) {
					AG = iterator
							.next();
					// Get the object for agenda
					if(AG.getEAG_EventAgendaKEY().equalsIgnoreCase(AgendaKey))
					{	
						return AG;
					}
				}

			}
			return null;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

 
          /** 
	 * All activities are fetched
	 * ActivityList is returned 
	 * */
	public ArrayList<ActivitiesClass> getActivityListByDate(String DateStr) {

		// Activity model of the event, used below to refresh activity favourites.
		ActivityClassSingleton ActModel = ActivityClassSingleton
				.getAct_instance(getActivity(), ekey);
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		SQLiteDatabase db = edbc.open();
		// Rows are matched on the exact raw date string, and deleted rows are excluded.
		Cursor c = db.query(
				"Activity_Favorite",
				new String[] { "Activity_Name", "Activity_Date", "Activity_Stime",
						"Activity_Etime", "Location", "Activity_Key",
						"Activity_EventId","A_PresenterName", "Favorited_Type" },
				"Event_Key = ? and Activity_Date = ? and Activity_Is_Deleted_ = ? ", new String[] { ekey, DateStr,"0" }, null, null,
				null);
		c.moveToFirst();

		ArrayList<ActivitiesClass> ActivityList = new ArrayList<ActivitiesClass>();
		String Type="";
		
		for (int i = 0; i < c.getCount(); i++){
			ActivitiesClass Ac = new ActivitiesClass();
			Type=c.getString(8);			
			Ac.setEAC_StartTime(c.getString(2));
			Ac.setEAC_EndTime(c.getString(3));
			Ac.setEAC_ActivityName(c.getString(0));
			Ac.setEAC_Date(c.getString(1));
			Ac.setActivityLocation(c.getString(4));
			Ac.setEAC_EventActivityKEY(c.getString(5));
			
				// Activity favourites (type null, "AF" or "PF") take their name, date, times and
				// UTC times from the activity model by key, replacing the stored copy. Custom
				// schedules and appointments keep the row values and get no UTC times.
				if(Type == null || Type.equals("AF") || Type.equals("PF")){
					ActivitiesModel.ActivitiesList AL = ActModel.getActivityModel(c.getString(5));	
					Ac.setEndDateTimeUTC(AL.getEndDateTimeUTC());
					Ac.setStartDateTimeUTC(AL.getStartDateTimeUTC());
					Ac.setEAC_StartTime(AL.getEAC_StartTime());
					Ac.setEAC_EndTime(AL.getEAC_EndTime());
					Ac.setEAC_ActivityName(AL.getEAC_ActivityName());
					Ac.setEAC_Date(AL.getEAC_Date());
				}		
			
		// The type is taken from the row as stored, null included.
		Ac.setType(c.getString(8));		
		ActivityList.add(Ac);
		c.moveToNext();
		}
		c.close();
		edbc.close();
		return ActivityList;

	}

    /** 
	 * Adds new DateAndSessionList object containing the activity list and the date
	 * Returns datesecond as a long in DateAndSessionList object
	 * */
	public void activityListOfObject() {

		// Distinct raw dates of the event's non-deleted activity favourites. One day entry is
		// built per date.
		Set<String> s = new HashSet<String>();
		try {

			EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
			SQLiteDatabase db = edbc.open();
			Cursor c = db
					.query("Activity_Favorite",
							new String[] { "Activity_Name", "Activity_Date",
									"Activity_Stime", "Activity_Etime",
									"Location", "Activity_Key",
									"Activity_EventId","A_PresenterName" },
							"Event_Key = ? And Activity_Is_Deleted_ = ? ", new String[] { ekey,"0" }, null,
							null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				for (int k = 0; k < c.getCount(); k++) {
					s.add(c.getString(1));
					c.moveToNext();
				}
			
				// Any exception in this loop ends the build, and the entries already appended stay
				// in ObjectList.
				for (Iterator<String> iter = s.iterator(); iter.hasNext();) {
					String Datestr = iter.next();
					// Get the list of activities corresponding to that specific date
					ArrayList<ActivitiesClass> ActivityList = getActivityListByDate(Datestr);
					
					// At the end put this in a list;
					ArrayList<FavActivities> listOfObject = new ArrayList<FavActivities>();
					for(int x = 0;x<ActivityList.size();x++){
						
						// Datestr takes each session's own date, which for activity favourites
						// comes from the model. The entry below is therefore keyed by the last
						// session's date.
						Datestr = ActivityList.get(x).getEAC_Date();
						int starthour = 0;
						int startMin = 0;
						if (NetworkCheck.nullCheck(ActivityList
								.get(x).getEAC_StartTime())) {
							// Times are "h:mm AM/PM" text. "02:30 PM" splits into "02" and "30
							// PM", the leading zero is dropped, and PM adds 12 to hours below 12,
							// giving hour 14 and minute 30. "12:15 PM" stays 12. A missing time
							// leaves 0.
							String[] startTime = ActivityList.get(x).getEAC_StartTime()
									.split(":");
							starthour = Integer.parseInt(startTime[0].replaceFirst(
									"^0", ""));
							if (true == startTime[1].contains("PM")) {
								if (starthour < 12)
									starthour = starthour + 12;
							}
							startMin = (Integer.parseInt(startTime[1].split(" ")[0].replaceFirst("^0", "")));
							
						}
						int endhour = 0;
						int endMin = 0;
						if (NetworkCheck.nullCheck(ActivityList.get(x)
								.getEAC_EndTime())) {
							String[] endTime = ActivityList.get(x).getEAC_EndTime()
									.split(":");
							endhour = Integer.parseInt(endTime[0].replaceFirst("^0",
									""));
							if (true == endTime[1].contains("PM")) {
								if (endhour < 12)
									endhour = endhour + 12;
							}
							endMin = (Integer.parseInt(endTime[1].split(" ")[0].replaceFirst("^0", "")));
							
						}
					
						// Add to a list
						listOfObject.add(new FavActivities(starthour, endhour,
								startMin, endMin,
								ActivityList.get(x).getEAC_ActivityName(), ActivityList.get(x).getActivityLocation(),
								ActivityList.get(x).getEAC_StartTime(), ActivityList.get(x).getEAC_EndTime(),ActivityList.get(x).getEAC_EventActivityKEY(),
								ActivityList.get(x).getType(),ActivityList.get(x).getStartDateTimeUTC(),ActivityList.get(x).getEndDateTimeUTC()));
						
						}
							
				// The entry keeps the raw date and its millisecond value, parsed as plain digits
				// or taken from after the "(" up to the last sign.
				String sign="";
				 if(Datestr.contains("-")){
					sign="-";
				 }
				else if(Datestr.contains("+")){
					sign="+";
				}
				if(sign.equals("")){
					Long l = Long.valueOf(Datestr);
					// Add to Object list with Date and List for activity within that date
					ObjectList.add(new DateAndSessionList(Datestr,
							listOfObject, l));
				}
				else{
					int idx1=Datestr.indexOf("(");
					int idx2=Datestr.lastIndexOf(sign);
					Long l = Long.valueOf(Datestr.substring(idx1+1, idx2));
					// Add to Object list with Date and List for activity within that date
		
					ObjectList.add(new DateAndSessionList(Datestr,
							listOfObject, l));
				}
				
				}
			}
			c.close();
			edbc.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Looks up an already listed date that falls on the same day as the given JSON date
	 * Returns that date's milliseconds as a string, or the given date if none matches
	 * */
	public String getAgendaLongDate(String JsonDate) {
		
		String date=JsonDate;

		String sign="";
		 if(JsonDate.contains("-")){
			sign="-";
		 }
		else if(JsonDate.contains("+")){
			sign="+";
		}
		String strDateLong = null;
		// Both dates are compared as "MMMM dd, yyyy" in the device's time zone.
		SimpleDateFormat DateFormat = new SimpleDateFormat("MMMM dd, yyyy",Locale.US);
		if(sign.equals("")){
			Long ll = Long.valueOf(JsonDate);
			 strDateLong=DateFormat.format(new Date(ll));
		}else{
			int idx1=JsonDate.indexOf("(");
			int idx2=JsonDate.lastIndexOf(sign);
			strDateLong = JsonDate.substring(idx1+1, idx2);
			Long l = Long.valueOf(strDateLong);
			 strDateLong=DateFormat.format(new Date(l));
		}
		
		// For example, if JsonDate falls on the same day as an entry whose dateSecond is 500, the
		// method returns "500". The caller's plain-digit path then finds that entry by equal
		// milliseconds.
		for(DateAndSessionList ds:ObjectList)
		{
			String OldDate=DateFormat.format(new Date(ds.getDateSecond()));
			if(OldDate.equalsIgnoreCase(strDateLong))
			{
				date=""+ds.getDateSecond();
				break;
			}
		}
						
		return date;
	}
	
	/** 
	 * Each date has an agenda list   
	 * Agenda list is sent to DateAndSessionList object and returned
	 * */
	public void agendaListOfObject() {
		Set<String> s = new HashSet<String>();
		try {

			EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
			SQLiteDatabase db = edbc.open();
			Cursor c = db
					.query("Agenda_Favorite",
							new String[] { "Agenda_Name", "Agenda_Date",
									"Agenda_Time_Start", "Agenda_Time_End",
									"Agenda_Key", "Agenda_EventId" },
							"Event_Key = ? And Agenda_Is_Deleted_ = ?", new String[] { ekey,"0" }, null,
							null, null);
			// Info.json is read once, and only when the event has agenda favourites. If reading
			// fails, infos stays null, getAgendaObject finds nothing, and every agenda favourite
			// is left out.
			if (c.getCount() > 0) {
				EventInfo infos = null;
				
					File infofile = new File(getActivity()
							.getApplicationContext().getFilesDir().toString(),
							"/" + ekey + "/Info.json");
					Gson g = new GsonBuilder().create();
					
						try {
							infos = g.fromJson(new FileReader(infofile),
									EventInfo.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JsonIOException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						
				
				c.moveToFirst();
				for (int k = 0; k < c.getCount(); k++) {
					s.add(c.getString(1));
					c.moveToNext();
				}
			
				for (Iterator<String> iter = s.iterator(); iter.hasNext();) {
					String Datestr = iter.next();
					ArrayList<ActivitiesClass> ActivityList = getAgendaListByDate(Datestr,infos);
					
					// At the end put this in a list;
					ArrayList<FavActivities> listOfObject = new ArrayList<FavActivities>();
					for(int x = 0;x<ActivityList.size();x++){
						boolean chk=false;
						Datestr = ActivityList.get(x).getEAC_Date();
						
						// The agenda date is swapped for the milliseconds of an activity day on
						// the same date, if there is one, so agenda sessions can join that day.
						Datestr = getAgendaLongDate(Datestr);
						String sign="";
						 if(Datestr.contains("-")){
							sign="-";
						 }
						else if(Datestr.contains("+")){
							sign="+";
						}
						int starthour = 0;
						int startMin = 0;
						if (NetworkCheck.nullCheck(ActivityList
								.get(x).getEAC_StartTime())) {
							String[] startTime = ActivityList.get(x).getEAC_StartTime()
									.split(":");
							starthour = Integer.parseInt(startTime[0].replaceFirst(
									"^0", ""));
							if (true == startTime[1].contains("PM")) {
								if (starthour < 12)
									starthour = starthour + 12;
							}
							startMin = (Integer.parseInt(startTime[1].split(" ")[0].replaceFirst("^0", "")));
							
						}
						int endhour = 0;
						int endMin = 0;
						if (NetworkCheck.nullCheck(ActivityList.get(x)
								.getEAC_EndTime())) {
							String[] endTime = ActivityList.get(x).getEAC_EndTime()
									.split(":");
							endhour = Integer.parseInt(endTime[0].replaceFirst("^0",
									""));
							if (true == endTime[1].contains("PM")) {
								if (endhour < 12)
									endhour = endhour + 12;
							}
							endMin = (Integer.parseInt(endTime[1].split(" ")[0].replaceFirst("^0", "")));
						}
					
						
						
						//Add to a list
						if(sign.equals("")){							
							Long l = Long.valueOf(Datestr);
							// When an existing entry has the same milliseconds, the session goes
							// into that entry's list and listOfObject now points at that list. The
							// entry added after the loop therefore shares its list with that day.
							// loadOnResume takes the first entry per date, and both entries show
							// the same sessions.
							for (DateAndSessionList list : ObjectList) {
								if(list.getDateSecond()==l)
								{
									chk=true;
									listOfObject = list.getListOfSession();
									listOfObject.add(new FavActivities(starthour, endhour,
											startMin, endMin,
											ActivityList.get(x).getEAC_ActivityName(), ActivityList.get(x).getActivityLocation(),
											ActivityList.get(x).getEAC_StartTime(), ActivityList.get(x).getEAC_EndTime(),ActivityList.get(x).getEAC_EventActivityKEY(),
											ActivityList.get(x).getType(), ActivityList.get(x).getStartDateTimeUTC(), ActivityList.get(x).getEndDateTimeUTC()));
										break;
								}
								}
							// Otherwise the session goes into the list that the new entry below
							// receives.
							if(chk==false)
							listOfObject.add(new FavActivities(starthour, endhour,
									startMin, endMin,
									ActivityList.get(x).getEAC_ActivityName(), ActivityList.get(x).getActivityLocation(),
									ActivityList.get(x).getEAC_StartTime(), ActivityList.get(x).getEAC_EndTime(),ActivityList.get(x).getEAC_EventActivityKEY(),
									ActivityList.get(x).getType(),ActivityList.get(x).getStartDateTimeUTC(),ActivityList.get(x).getEndDateTimeUTC()));
						}
						else{
							int idx1=Datestr.indexOf("(");
							int idx2=Datestr.lastIndexOf(sign);
							Long l = Long.valueOf(Datestr.substring(idx1+1, idx2));
							for (DateAndSessionList list : ObjectList) {
								if(list.getDateSecond()==l)
								{
									chk=true;
									listOfObject = list.getListOfSession();
									listOfObject.add(new FavActivities(starthour, endhour,
											startMin, endMin,
											ActivityList.get(x).getEAC_ActivityName(), ActivityList.get(x).getActivityLocation(),
											ActivityList.get(x).getEAC_StartTime(), ActivityList.get(x).getEAC_EndTime(),ActivityList.get(x).getEAC_EventActivityKEY(),
											ActivityList.get(x).getType(), ActivityList.get(x).getStartDateTimeUTC(), ActivityList.get(x).getEndDateTimeUTC()));
										break;
								}
								}
							if(chk==false)
							listOfObject.add(new FavActivities(starthour, endhour,
									startMin, endMin,
									ActivityList.get(x).getEAC_ActivityName(), ActivityList.get(x).getActivityLocation(),
									ActivityList.get(x).getEAC_StartTime(), ActivityList.get(x).getEAC_EndTime(),ActivityList.get(x).getEAC_EventActivityKEY(),
									ActivityList.get(x).getType(),ActivityList.get(x).getStartDateTimeUTC(),ActivityList.get(x).getEndDateTimeUTC()));
							}
							
						}
						
					// The new entry is keyed by the last session's normalised date. If no sessions
					// were found, the raw date is used.
					String sign="";
					 if(Datestr.contains("-")){
						sign="-";
					 }
					else if(Datestr.contains("+")){
						sign="+";
					}
					if(sign.equals("")){
						Long l = Long.valueOf(Datestr);
						// Add to Object list with Date and List for activity within that date
						ObjectList.add(new DateAndSessionList(Datestr,
								listOfObject, l));
					}
					else{
						int idx1=Datestr.indexOf("(");
						int idx2=Datestr.lastIndexOf(sign);
						Long l = Long.valueOf(Datestr.substring(idx1+1, idx2));
						// Add to Object list with Date and List for activity within that date
			
						ObjectList.add(new DateAndSessionList(Datestr,
								listOfObject, l));
					}
						
					
				}
				

			}
			c.close();
			edbc.close();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/** 
	 * Set the page back to default position
	 * */
	@Override
	public void onDestroy() {
		
	    // Resets the return page so that the next fresh opening starts at the first day.
	    super.onDestroy();
	    ((ApplicationClass) getActivity().getApplication()).calendarReturnPage=0;
	}

	/**
	 * Handles the custom schedule, sync and PDF export buttons
	 * */
	public class OnCustomScheduleButtonClicked implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// The PDF is produced only when hasFav finds a favourite.
			case R.id.btn_exportPdfSchedule: {

				if(hasFav()){
					exportPDF();
				}
				else{
					showMessage("Please add session first, then export a PDF.");
				}
				
				break;
			}

			// Sync needs a registered client and a network connection, then a Yes in the
			// confirmation dialog.
			case R.id.btn_SyncSchedule: {
				// check if user is logged in
				if (writeRegistrationData
						.checkPreferencesClientRegister(getActivity(),
								ApplicationClass.ClientKey)) {
					if (NetworkCheck
							.checkNetworkConnectionWithWifi(getActivity()))

					{
						final Dialog dialog = new Dialog(getActivity(),
								R.style.ThemeDialogCustom);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						try {
							dialog.getWindow().setBackgroundDrawableResource(
									android.R.color.transparent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.setContentView(R.layout.dialog_box);
						dialog.setCancelable(true);
						Button okButton = (Button) dialog
								.findViewById(R.id.dialog_ok);
						okButton.setText("Yes");
						okButton.requestFocus();
						Button cancelButton = (Button) dialog
								.findViewById(R.id.dialog_cancel);
						cancelButton.setText("No");
						okButton.setTextColor(thm.getHeaderBackColor());
						cancelButton.setTextColor(thm.getHeaderBackColor());
						TextView title = (TextView) dialog
								.findViewById(R.id.title);
						TextView message = (TextView) dialog
								.findViewById(R.id.message);
						title.setText("Alert");

						message.setText("This will sync your schedule added from different devices. Do you want to sync?");

						okButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v1) {

								// call SyncAll Activity
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
									// On API 23 and later both calendar permissions must be held.
									// Otherwise request code 1 runs SyncAllSchedulesManually once
									// they are granted.
									if (ContextCompat.checkSelfPermission(getActivity(),
											Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED 
											&& ContextCompat.checkSelfPermission(getActivity(),
											Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ) {
										dialog.dismiss();
										SyncAllSchedulesManually();
									}else{
										dialog.dismiss();
										requestPermissions(new String[]{Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR},1);
									}
								}
								else{
									dialog.dismiss();
									SyncAllSchedulesManually();
								}
								
							}
						});

						cancelButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (dialog != null) {
									dialog.dismiss();
								}

							}
						});

						if (dialog != null
								&& getActivity().isFinishing() == false) {
							dialog.show();
						}
					} else {
						showMessage("No network available.");
					}
				} else {
					showMessage("Please Login first, then Sync.");
				}

				break;

			}

			case R.id.btn_customSchedule: {
				
				Fragment fragment = new CustomScheduleActivity();
				Bundle extras = new Bundle();
				extras.putString("MenuName", ActivityName);
				
				// The new custom schedule defaults to the day of the page on screen, passed as
				// millis; with no pages the form takes today.
				if (ObjectList.size() > 0)
					extras.putString("date",String.valueOf(ObjectList.get(mViewPager.getCurrentItem())
							.getDateSecond()));
				
				fragment.setArguments(extras);
				mainFragmentActivity.pushFragments(fragment,true,true,false);
				
				break;
			}

			default:
				break;
			}

		}

	}

	

	@Override
	public void showMessage(Context c, String msg) {
		Toast toast = Toast.makeText(c, msg, Toast.LENGTH_LONG);
		// Long toast centred on screen. It overrides the BaseFragment version, so the tile dialogs
		// use it too.
		toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	/**
	 * Builds the JSON body for syncing a single custom schedule
	 **/
	public String prepareJsonSchedule(String primaryKey,String location,String dateForSync,String startTime,String endTime
			,String name,String isDeleted) {

		// Builds {"EventKey", "UserProfileKey", "Schedules": [one schedule]}. Start and end times
		// are left out when null. A JSONException leaves the object with the keys put so far.
		JSONArray jArray = new JSONArray();
		JSONObject jObjMain = new JSONObject();

		try {
			jObjMain.put("EventKey", ekey);
			jObjMain.put("UserProfileKey",
					writeRegistrationData
							.checkPreferencesClientRegisterGetMemberProfileKEY(
									getActivity(),
									ApplicationClass.ClientKey));

				JSONObject jObj = new JSONObject();
				jObj.put("LocalKey", primaryKey);

				jObj.put("ScheduleDate",dateForSync);

				if (startTime != null)
					jObj.put("ScheduleStartTime", startTime);
				if (endTime != null)
					jObj.put("ScheduleEndTime", endTime);
				jObj.put("ScheduleLocationDescription", location);
				jObj.put("ScheduleName", name);
				jObj.put("ScheduleType",getActivity().getResources().getString(R.string.Custom_Schedule));
				// DeleteFlag is "true" only when isDeleted reads "true" ignoring case, so "1"
				// gives "false".
				jObj.put("DeleteFlag",String.valueOf(Boolean.parseBoolean(isDeleted)));
				jArray.put(jObj);
			
				jObjMain.put("Schedules", jArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObjMain.toString();
	}

	/**
	 * Calls PostScheduleAsyncTask to sync the added/deleted schedule 
	 **/
	public void syncSchedule(String primaryKey, String location, String dateForSync, String startTime, String endTime, String name, String isDeleted) {

		PostScheduleAsyncTask postSchedule;

		try {
			// The upload runs in PostScheduleAsyncTask against ApplicationClass.syncUrl, with
			// false as its third argument. Any exception while starting it is ignored.
			postSchedule = new PostScheduleAsyncTask(getActivity(),
					prepareJsonSchedule(primaryKey, location, dateForSync, startTime, endTime, name, isDeleted), false);
			postSchedule.execute(ApplicationClass.syncUrl);
		} catch (Exception ex) {
		}
	}
	
	
	/** 	
	 * Calls PostScheduleAsyncTask to sync the full calendar table
	 **/
	public void SyncAllSchedulesManually() {
			PostScheduleAsyncTask postSchedule;
			// call get Count method to check if there is Count
			try {
				// Uploads all pending schedules when the count from isScheduleAvailableToSync is
				// positive, passing true as the task's third argument.
				if (CommonMethodsForSyncSchedules.isScheduleAvailableToSync(getActivity(), ekey) > 0) {

					postSchedule = new PostScheduleAsyncTask(getActivity(), prepareSyncData(), true);
					postSchedule.execute(ApplicationClass.syncUrl);
				} else {
					// Nothing to upload: fetch the user's schedules for this event instead
					String urlstr = ApplicationClass.syncOnLogInUrl + "EventKey="+ ekey + "&UserProfileKey="+ writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey) ;
					SyncSchedulesOnLogInAsyncTask startSync = new SyncSchedulesOnLogInAsyncTask(getActivity(), true,
							new SyncSchedulesOnLogInAsyncTask.calenderResume() {

								@Override
								public void callCalenderOnResume() {

									// After the download the pages are rebuilt, so the fetched
									// schedules show.
									loadOnResume();
								}
							});
					startSync.execute(urlstr);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		
	}

	public String prepareSyncData() {

		JSONArray schedules = new JSONArray();
		
		// The array from CommonMethodsForSyncSchedules replaces the empty one created above.
		schedules = CommonMethodsForSyncSchedules.getSchedulesArray(getActivity(), ekey);
		JSONObject jObjMain = new JSONObject();
		try {
			jObjMain.put("EventKey", ekey);
			jObjMain.put("UserProfileKey", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey));
			// add json array of schedule to jobjMain
			jObjMain.put("Schedules", schedules);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObjMain.toString();

	}
	

	

	/**
	 * Adds the pending agenda session to the phone calendar
	 * Called once the calendar permissions are granted
	 * */	
	public void addAgendaToPhoneCalendar() {

		try {

			// Completes request code 2 from the parked start, end, name, location and time text.
			// calendar_id is 1, and the description joins the time, location and name.
			TimeZone tz = TimeZone.getTimeZone("UTC");
			ContentResolver cr = getActivity()
					.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("dtstart", tempStartMillis);
			values.put("dtend", tempEndMillis);
			values.put("title",tempSessionName);
			values.put("description", tempSessionStartMin+" "+tempActLocation+" "+tempSessionName);
			values.put("calendar_id", 1);
			values.put("eventTimezone", tz.getDisplayName());
			Uri eventsUri = CalendarContract.Events.CONTENT_URI;
			
			// Both permissions are rechecked. Without them EventId keeps its value, which the
			// dialog set to null before asking, so nothing is linked.
			int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
			        Manifest.permission.READ_CALENDAR);
			int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(),
			        Manifest.permission.WRITE_CALENDAR);
			if ( permissionCheck == PackageManager.PERMISSION_GRANTED 
					&& permissionCheck2 == PackageManager.PERMISSION_GRANTED ) {
			
			Uri insertedUri = cr.insert(eventsUri, values);

			EventId = insertedUri.getLastPathSegment();
			}

			// Links the new event to the agenda favorite whose key was parked in
			// activityKeyTextViewValue.
			if (EventId != null) {
				ContentValues cv = new ContentValues();
				cv.put("Agenda_EventId", EventId);
				SQLiteDatabase db1 = edbc1.open();
				if (db1.update("Agenda_Favorite", cv,
						"Agenda_Key = ?",
						new String[] { activityKeyTextViewValue }) > 0) {
					showMessage(
							getActivity(),
							AppRes.getValue("FAVORITE.PhoneCalendarAddTitle", "Added!")
									+ "\n"
									+ AppRes.getValue("FAVORITE.PhoneCalendarAddMessage", "Added to Phone Calendar"));
				}
				db1.close();
				edbc1.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the pending activity to the phone calendar
	 * */
	public void addActivityToPhoneCalendar() {
		// Same as addAgendaToPhoneCalendar but for activity favorites, completing request code 3.
		try {
			// Uses the same parked values and calendar fields as the agenda version.
			TimeZone tz = TimeZone.getTimeZone("UTC");
			ContentResolver cr = getActivity()
					.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("dtstart", tempStartMillis);
			values.put("dtend", tempEndMillis);
			values.put("title",tempSessionName);
			values.put("description", tempSessionStartMin+" "+tempActLocation+" "+tempSessionName);
			values.put("calendar_id", 1);
			values.put("eventTimezone", tz.getDisplayName());
			Uri eventsUri = CalendarContract.Events.CONTENT_URI;
			
			int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
			        Manifest.permission.READ_CALENDAR);
			int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(),
			        Manifest.permission.WRITE_CALENDAR);
			if ( permissionCheck == PackageManager.PERMISSION_GRANTED 
					&& permissionCheck2 == PackageManager.PERMISSION_GRANTED ) {
			
			Uri insertedUri = cr.insert(eventsUri, values);

			EventId = insertedUri.getLastPathSegment();
			}

			if (EventId != null) {
				ContentValues cv = new ContentValues();
				cv.put("Activity_EventId", EventId);
				SQLiteDatabase db1 = edbc1.open();
				if (db1.update("Activity_Favorite", cv,
						"Activity_Key = ?",
						new String[] { activityKeyTextViewValue }) > 0) {
					showMessage(
							getActivity(),
							AppRes.getValue("FAVORITE.PhoneCalendarAddTitle", "Added!")
									+ "\n"
									+ AppRes.getValue("FAVORITE.PhoneCalendarAddMessage", "Added to Phone Calendar"));
				}
				db1.close();
				edbc1.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void activityDelete() {
	// Completes request code 6. It deletes the event parked in eventIdToDelete and resets the activity's
	// link to "0" only if the phone event was removed.
	int rows=0;
		
		try {
			
			
				
				int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
				        Manifest.permission.READ_CALENDAR);
				int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(),
				        Manifest.permission.WRITE_CALENDAR);
				if ( permissionCheck == PackageManager.PERMISSION_GRANTED 
						&& permissionCheck2 == PackageManager.PERMISSION_GRANTED ) {
					Uri deleteUri = null;
			
					deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventIdToDelete);
				
					rows = getActivity().getContentResolver().delete(deleteUri, null, null);				
			}
			// The connection opens even when no event was deleted, and it is closed below.
			SQLiteDatabase db1 = edbc1.open();
			if (rows > 0) {
				
				ContentValues cv=new ContentValues();
				cv.put("Activity_EventId","0");
				if (db1.update("Activity_Favorite",cv,
						"Activity_Key = ? and Event_Key = ?",
						new String[] { activityKeyTextViewValue,ekey }) > 0) {
					showMessage(
							getActivity(),
							AppRes.getValue("FAVORITE.PhoneCalendarRemovedTitle", "Removed!")
									+ "\n"
									+ AppRes.getValue("FAVORITE.PhoneCalendarRemovedMessage", "Removed from Phone Calendar"));

				}
			}
			
			edbc1.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}
	
	public void deleteAgendaFavorite() {
		// Completes request code 4. It deletes the event parked in eventIdToDelete and, only if
		// the provider reports a removed row, resets Agenda_EventId to "0" for the parked key
		// within this event.
		int rows=0;
			
			try {
				
				int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
				        Manifest.permission.READ_CALENDAR);
				int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(),
				        Manifest.permission.WRITE_CALENDAR);
				if ( permissionCheck == PackageManager.PERMISSION_GRANTED 
						&& permissionCheck2 == PackageManager.PERMISSION_GRANTED ) {
					Uri deleteUri = null;
			
					deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventIdToDelete);
				
					rows = getActivity().getContentResolver().delete(deleteUri, null, null);				
			}
			
			SQLiteDatabase db1 = edbc1.open();
			if (rows > 0) {
				
				ContentValues cv=new ContentValues();
				cv.put("Agenda_EventId","0");
				if (db1.update(
						"Agenda_Favorite",cv,
						"Agenda_Key = ? and Event_Key = ?",
						new String[] { activityKeyTextViewValue, ekey }) > 0) {
					showMessage(
							getActivity(),
							AppRes.getValue("FAVORITE.PhoneCalendarRemovedTitle", "Removed!")
									+ "\n"
									+ AppRes.getValue("FAVORITE.PhoneCalendarRemovedMessage", "Removed from Phone Calendar"));
				}
			}
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// The shared connection closes even after an exception.
		edbc1.close();
		
		
		
		
	}

	
	public void deleteActivityFavorite() {
		// Completes request code 5 for a custom schedule. It deletes the parked phone event and,
		// only if a row was removed, sets the favourite's deleted and sync flags to "1" and
		// rebuilds the pages.
		int rows=0;
		try {
			
			int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
			        Manifest.permission.READ_CALENDAR);
			int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(),
			        Manifest.permission.WRITE_CALENDAR);
			if ( permissionCheck == PackageManager.PERMISSION_GRANTED 
					&& permissionCheck2 == PackageManager.PERMISSION_GRANTED ) {
				Uri deleteUri = null;
		
				deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventIdToDelete);
			
				rows = getActivity().getContentResolver().delete(deleteUri, null, null);				
		}
			
			if (rows > 0) {
			SQLiteDatabase db1 = edbc1.open();
			try {
				Cursor c_ser = db1
						.query("Activity_Favorite",
								new String[] { "Activity_Key",
										"Activity_Date",
										"Activity_Stime",
										"Activity_Etime" },
								"Activity_Key = ? and Favorited_Type = ? and Event_Key = ? ",
								new String[] {
										activityKeyTextViewValue,
										"CF",
										ekey }, null,
								null, null);
				c_ser.moveToFirst();
				if (c_ser.getCount() > 0) {
					SimpleDateFormat DateFormatForSync = new SimpleDateFormat(
							"yyyy-MM-dd");
					c_ser.getString(0);
					String ActivityFavDate=c_ser.getString(1);
					c_ser.getString(2);
					c_ser.getString(3);
					
					String NewCalDate=ActivityFavDate;
					String signn="";
					if(NewCalDate.contains("-")){
						signn="-";
					}
					else if(NewCalDate.contains("+")){
						signn="+";
					}
					if(signn.equals("-")){
						int idx1=NewCalDate.indexOf("(");
						if(idx1==-1)
							idx1=NewCalDate.indexOf("(-");
						int idx2=NewCalDate.lastIndexOf("-");
						String s = NewCalDate.substring(idx1+1, idx2);
					    Long l= Long.valueOf(s);
					    NewCalDate = DateFormatForSync.format(new Date(l));     
						}
					else if(signn.equals("+")){
						int idx1=NewCalDate.indexOf("(");
						int idx2=NewCalDate.indexOf("+");
						String s = NewCalDate.substring(idx1+1, idx2);
					    Long l= Long.valueOf(s);
					    NewCalDate = DateFormatForSync.format(new Date(l));
					}
					else{
						
						  Long l= Long.valueOf(NewCalDate);
					      NewCalDate = DateFormatForSync.format(new Date(l));     
					}
					}
			} catch (Exception g) {
			}
			
			ContentValues cv=new ContentValues();
			cv.put("Activity_Is_Deleted_","1");
			cv.put("Activity_Sync_Flag","1");
			long updatedRows=db1.update(
					"Activity_Favorite",
					cv,
					"Activity_Key = ? and Favorited_Type = ? and Event_Key = ? ",
					new String[] {
							activityKeyTextViewValue,
							"CF", ekey });
			
			if(updatedRows>0)
			{
				showMessage(getActivity(),
						AppRes.getValue("FAVORITE.PhoneCalendarRemovedTitle", "Removed!")
								+ "\n"
								+ AppRes.getValue("FAVORITE.PhoneCalendarRemovedMessage", "Removed from Phone Calendar"));
				
					loadOnResume();
				
				
			}
				}
		} catch (Exception e) {
			
			e.printStackTrace();
		}}

}
