/*
 * Shows one exhibitor's bookable slots and the user's own day calendar as two tabs, each a pager
 * with one page per event day. The schedule download's callback builds the shared day list
 * ObjectList: getEventDate adds one placeholder per day and fills AppointMAp, the two favourite
 * loaders rebuild per-day session lists, and the merged, sorted list goes to setUpTabs. The tab
 * listener swaps AppontmentFragment and CalendarFragment, whose pagers create MyTabFragment pages
 * (a one-day WeekView of slots) and MyCalendarFragment pages (an hour grid of favourites with
 * phone-calendar actions). Every inner class reads the outer fields, so both collections must be
 * filled before a tab builds pages.
 */
package com.valdatix.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.calendarview.DateTimeInterpreter;
import com.android.calendarview.WeekView;
import com.android.calendarview.WeekViewEvent;
import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ActivitiesClass;
import com.valdatix.eventpediabeta.ActivityClassSingleton;
import com.valdatix.eventpediabeta.AgendaInfoDateWiseList;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.ApplicationResource;
import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.eventpediabeta.CustomScheduleActivity;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.ActivitiesModel;
import com.valdatix.models.AttendeesModel;
import com.valdatix.models.DateAndSessionList;
import com.valdatix.models.EventAgendaListModels;
import com.valdatix.models.EventInfo;
import com.valdatix.models.ExhibitorSchedule;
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
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import utils.NetworkCheck;
import utils.Theme;

//_ExhibitorScheduleFragment_____________________________________________________________________________//
public class ExhibitorScheduleFragment extends BaseFragment{
	SectionsPagerAdapter  mSectionsPagerAdapter = null;
	SectionsPagerAdapterCalendar  mSectionsPagerAdapterCalendar = null;
	/**
	 * The pagers are assigned only when AppontmentFragment or CalendarFragment builds its view, so
	 * each stays null until its tab has been shown once; onPause depends on that.
	 */
	ViewPager mViewPager = null;
	ViewPager mViewPagerCalendar = null;
	View exhibitorschedule = null;
	String ekey = null;
	/**
	 * One entry per event day, in ascending order of getDateSecond after each load. A page index
	 * equals a list index, and both page fragment types look their day up by that index. Entries
	 * built from favourites carry a session list and a raw JSON date; placeholders from
	 * getEventDate carry a null list and already formatted day text.
	 */
	ArrayList<DateAndSessionList> ObjectList = new ArrayList<>();
	/**
	 * Index of the day page to open first. It is clamped after each load, put into the tab
	 * fragments' arguments, and overwritten when a tab's pager jumps to the first day with slots.
	 */
	int pos  = 0;
	Theme thm = null;
	/**
	 * Exhibitor slots grouped by the millisecond value that getLongDate cuts from each slot's
	 * date, so slots with equal values share one list. Pages find a day's slots either by that
	 * exact value or by comparing formatted day text with every key.
	 */
	HashMap<Long, ArrayList<ExhibitorSchedule.Schedule>> AppointMAp = new HashMap<>();
	/**
	 * The one list that every MyTabFragment page hands to its WeekView; onMonthChange clears and
	 * refills it, so all pages share this instance.
	 */
	List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
	String ExhibitorKey = null;
	String ExhibitorName = null;
    ApplicationResource AppResource = null;
    TabHost tHost  = null;
    /**
     * Positions saved in onPause and applied when the views are rebuilt. -1 in the two pager
     * fields means nothing is pending, and each pager fragment sets its field back to -1 after
     * applying it.
     */
    int selectedTab = 0;
    int selectedAppTab = -1;
    int selectedCalTab = -1;
    @Override
    public void onPause() {
        super.onPause();
        try
        {
            // selectedTab is saved first. If a tab was never opened, its pager is still null, the
            // next call throws, and the later pager positions keep their old values.
            selectedTab = tHost.getCurrentTab();
            selectedAppTab = mViewPager.getCurrentItem();
            selectedCalTab = mViewPagerCalendar.getCurrentItem();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection after detaching. If the library has no field of that name, the checked
            // exception is rethrown unchecked and detaching fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Drops the loaded slots and week events; the next onCreateView refills both through the
        // download callback.
        if(AppointMAp != null)
            AppointMAp.clear();
        if(events != null)
            events.clear();
    }

    //_onCreateView__________________________________________________________________________________________//
public 	View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exhibitorschedule = inflater.inflate(R.layout.layout_exhibitor_schedule, null);
        // The event key selects the theme, the favourite rows read below, the Info.json folder and
        // the request's EventKey parameter.
        ekey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		thm = Theme.getInstance(getActivity(), ekey);
		ExhibitorKey = getArguments().getString("exhibitorKey");
		ExhibitorName = getArguments().getString("Title");
		// The "Title" argument becomes the screen header and is later handed to the booking
		// screens as the exhibitor name.
		mainFragmentActivity.setHeaderLabel(ExhibitorName);
        AppResource = ApplicationResource.getInstance(getActivity());
		tHost = (TabHost)exhibitorschedule.findViewById(android.R.id.tabhost);
		tHost.setup();
		// The tab widget starts empty; the two tabs are added only when the download returns, in
		// setUpTabs.
		tHost.clearAllTabs();
		ExhibitorScheduleLoaderTask exhibitorscheduleloadtask = null;
		// The task downloads and parses the schedule asynchronously and calls onResultData; apart
		// from the header, nothing is built until then.
		exhibitorscheduleloadtask = new ExhibitorScheduleLoaderTask(getActivity(), new PostExecuteDataHandler() {
            @Override
            public void onResultData(ExhibitorSchedule result) {
                //_Get_Data__________________________________________________________________//
                ObjectList.clear();
                // A load after coming back from the back stack (no onDetach in between) must not
                // add each appointment to AppointMAp a second time.
                AppointMAp.clear();
                // First pass: getEventDate puts one placeholder per distinct UTC day into
                // ObjectList and files every dated slot in AppointMAp.
                getEventDate(result);
                ArrayList<DateAndSessionList> mergedDays = new ArrayList<>();
                ArrayList<DateAndSessionList> placeholderDays = new ArrayList<>();
                // placeholderDays keeps the per-day entries from getEventDate, whose dates are already
                // "EEEE, MMMM dd" text. ObjectList is then rebuilt from the favourite tables,
                // whose dates are raw JSON values.
                placeholderDays = ObjectList;
                // A fresh list is needed because the two favourite loaders append to ObjectList
                // and read it back while matching dates; keeping the placeholders in it would mix
                // them into that matching.
                ObjectList = new ArrayList<>();
                activityListOfObject();
                agendaListOfObject();
				// Keeps the placeholder order. Each placeholder is replaced by the first favourite
				// entry whose raw date formats to the same day text, ignoring case; a day without
				// favourites keeps its placeholder and its null session list. Favourite entries
				// whose day has no placeholder are not carried over.
				for (DateAndSessionList cl : placeholderDays) {
					String Ed = cl.getDate();
					boolean matched = false;
					for (DateAndSessionList cl1 : ObjectList) {
						String Ad = cl1.getDate();
						String sign = "";
						if (Ad.contains("-")) {
							sign = "-";
						} else if (Ad.contains("+")) {
							sign = "+";
						}
                        // The raw favourite date is formatted to the placeholder's pattern. The
                        // break below means only the first favourite entry of a day is kept; later
                        // entries on the same day are skipped.
                        String dayText = NetworkCheck.getDateStringInStringFormat(sign, Ad, "EEEE, MMMM dd");
                        if (dayText.equalsIgnoreCase(Ed)) {
                            mergedDays.add(cl1);
                            matched = true;
                            break;
                        }
                    }
                    if (matched == false) {
                        mergedDays.add(cl);
                    }
                }
				ObjectList = new ArrayList<>();
				ObjectList = mergedDays;
                // Keeps pos inside the new list; an empty list makes it -1.
                if (ObjectList.size() <= pos)
                    pos = (ObjectList.size() - 1);
                // The comparator names its parameters in swapped order, so this sorts by
                // descending getDateSecond and the reverse below leaves ObjectList ascending. For
                // values 300, 100 and 200 the sort gives 300, 200, 100 and the reverse gives 100,
                // 200, 300, the order page indexes rely on.
                Collections.sort(ObjectList, new Comparator<DateAndSessionList>() {
                    @Override
                    public int compare(DateAndSessionList o2, DateAndSessionList o1) {
                        return (Long.valueOf(o1.getDateSecond())).compareTo(Long.valueOf(o2.getDateSecond()));
                    }
                });
                Collections.reverse(ObjectList);
                //_Set_Tabs__________________________________________________________________//
                setUpTabs();
            }

            @Override
            public void onResultData(AttendeesModel object) {

            }
        });
		exhibitorscheduleloadtask.execute(ApplicationClass.EventsUrl + "/Event/Exhibitor/Schedules?EventKey=" + ekey + "&ExhibitorKey=" + ExhibitorKey);
        return exhibitorschedule;
    }
	/**
	 * The listener is registered before the tabs are added. When the first tab is added, TabHost
	 * selects tab 0, and that selection already reaches the listener and puts AppontmentFragment
	 * on screen.
	 */
	public void setUpTabs(){
		//_Tab_Setting_______________________________________________________________//
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Resets every indicator to the unselected look with its bar hidden. The branch
				// below then shows the bar of the current tab only.
				for(int i=0;i<tHost.getTabWidget().getTabCount();i++)
                {
                    TextView tabsText = (TextView)tHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.selector);
                    tabsText.setBackgroundColor(thm.getHeaderBackColor());
                    TextView tv =  (TextView)tHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tabsText);
                    tv.setTextColor(thm.getHeaderBackColor());
                    tabsText.setVisibility(View.INVISIBLE);
                }
				// Both tab fragments are detached first. Only the chosen one is then added, the
				// first time, or re-attached, so the shared container R.id.realtabcontent shows
				// one of them; a detached fragment keeps its instance and gets a new view when
				// attached again.
				FragmentManager fm=getChildFragmentManager();
				AppontmentFragment MakeAppointment =(AppontmentFragment)fm.findFragmentByTag("Make Appointment");
				CalendarFragment MyCalendar =(CalendarFragment)fm.findFragmentByTag("My Calendar");
			    FragmentTransaction ft=fm.beginTransaction();
			      if(MakeAppointment!=null)
			             ft.detach(MakeAppointment);
			      if(MyCalendar!=null)
			             ft.detach(MyCalendar);
			      if(tabId.equalsIgnoreCase("Make Appointment"))
			      {
                        TextView tabsText = (TextView)tHost.getTabWidget().getChildTabViewAt(tHost.getCurrentTab()).findViewById(R.id.selector);
                        tabsText.setBackgroundColor(thm.getHeaderBackColor());
                        tabsText.setVisibility(View.VISIBLE);
                        TextView tv =  (TextView)tHost.getTabWidget().getChildTabViewAt(tHost.getCurrentTab()).findViewById(R.id.tabsText);
                        tv.setTextColor(thm.getHeaderBackColor());
			    	  if(MakeAppointment==null){
			    		  Fragment fa=new AppontmentFragment();
			    		  Bundle b=new Bundle();
		    			  b.putInt("position", pos);
		    			  fa.setArguments(b);
			    		  // The tag equals the tab id, which is how findFragmentByTag finds this
			    		  // fragment on later switches.
			    		  ft.add(R.id.realtabcontent,fa,"Make Appointment");
			    	  }
			    	  else{
			    		  ft.attach(MakeAppointment);
			    	  }
			      } else {
                        TextView tabsText = (TextView)tHost.getTabWidget().getChildTabViewAt(tHost.getCurrentTab()).findViewById(R.id.selector);
                        tabsText.setBackgroundColor(thm.getHeaderBackColor());
                        tabsText.setVisibility(View.VISIBLE);
                        TextView tv =  (TextView)tHost.getTabWidget().getChildTabViewAt(tHost.getCurrentTab()).findViewById(R.id.tabsText);
                        tv.setTextColor(thm.getHeaderBackColor());
			    	  if(MyCalendar==null){
			    		  Fragment fa=new CalendarFragment();
			    		  Bundle b=new Bundle();
		    			  b.putInt("position", pos);
		    			  fa.setArguments(b);
			    		  ft.add(R.id.realtabcontent,fa,"My Calendar");
			    	  }
			    	  else{
			    		  ft.attach(MyCalendar);
			    	  }
			      }
                  // commit is asynchronous, so the fragment's view appears after this listener has
                  // returned.
                  ft.commit();
			}
		};
		tHost.setOnTabChangedListener(tabChangeListener);
		TabHost.TabSpec appointmentTabSpec = tHost.newTabSpec("Make Appointment");
         View appointmentTab = makeTabIndicator("Make Appointment");
         TextView sep = (TextView)appointmentTab.findViewById(R.id.sep);
         sep.setBackgroundColor(thm.getHeaderBackColor());
         sep.setVisibility(View.VISIBLE);
         appointmentTabSpec.setIndicator(appointmentTab);
         // The tab's own content is an empty view; what the user sees is the fragment the listener
         // puts into R.id.realtabcontent.
         appointmentTabSpec.setContent(new DummyTabContent(getActivity()));
         tHost.addTab(appointmentTabSpec);
		TabHost.TabSpec calendarTabSpec = tHost.newTabSpec("My Calendar");
         View calendarTab = makeTabIndicator("My Calendar");
        ((TextView)calendarTab.findViewById(R.id.sep)).setVisibility(View.GONE);
         calendarTabSpec.setIndicator(calendarTab);
         calendarTabSpec.setContent(new DummyTabContent(getActivity()));
         tHost.addTab(calendarTabSpec);
		// Restores the tab saved in onPause. With 0 nothing fires, because tab 0 is already
		// current; with 1 the listener swaps in CalendarFragment.
		tHost.setCurrentTab(selectedTab);
	}
	//_getEventDate_____________________________________________________//
	public  void  getEventDate(ExhibitorSchedule result){
		// Collects day values into valueSet, keyed by the UTC day text "EEEE, MMMM dd" with the
		// raw date as value, so each day keeps one raw value: the last one put. Each kept value
		// then becomes a placeholder with that text, a null session list and its milliseconds. Any
		// exception outside the database block ends the method. A failure before the final loop
		// leaves ObjectList untouched; for example, a raw date with no sign that is not plain
		// digits throws NumberFormatException.
		try
		{
			EventDataBaseConnect edbc;
		    HashMap<String, String> valueSet = new HashMap<String, String>();
		    ActivityClassSingleton ActModel=ActivityClassSingleton.getAct_instance(getActivity(),ekey);
		  	// This local SimpleDateFormat hides the imported android DateFormat class inside this
		  	// method. It formats in UTC, while the pages format with the device's default zone.
		  	SimpleDateFormat DateFormat = new SimpleDateFormat("EEEE, MMMM dd", Locale.US);
		    DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Set<String> SetOf_Date = new LinkedHashSet<>();
			// Every activity of the event adds its day, so such days get a page even with no
			// favourites or slots.
			if(ActModel!=null && ActModel.getActivities()!=null){
				for (ActivitiesModel.ActivitiesList al:ActModel.getActivities()){
					if(NetworkCheck.nullCheck(al.getEAC_Date())){
						String NewCalDate=al.getEAC_Date();
						String signn="";
						// Three raw shapes are read. With a minus, the digits between the first
						// '(' and the last '-' are taken, so "/Date(1000-0500)/" gives 1000. With
						// a plus, the cut ends at the first '+', so "/Date(1000+0100)/" also gives
						// 1000. With neither sign the whole string must be digits. The offset is
						// ignored.
						if(NewCalDate.contains("-")){
							signn="-";
						}else if(NewCalDate.contains("+")){
							signn="+";
						}
						if(signn.equals("-")){
							int idx1 = NewCalDate.indexOf("(");
							if(idx1==-1){
								idx1 = NewCalDate.indexOf("(-");
							}
							int idx2 = NewCalDate.lastIndexOf("-");
							String s=NewCalDate.substring(idx1+1,idx2);
							Date d=new Date(Long.valueOf(s));
							NewCalDate=DateFormat.format(d);
						}else if(signn.equals("+")){
							int idx1 = NewCalDate.indexOf("(");
							int idx2 = NewCalDate.indexOf("+");
							String s=NewCalDate.substring(idx1+1,idx2);
							Date d=new Date(Long.valueOf(s));
							NewCalDate=DateFormat.format(d);
						}else{
							Date d=new Date(Long.valueOf(NewCalDate));
							NewCalDate=DateFormat.format(d);
						}
						valueSet.put(NewCalDate, al.getEAC_Date());
						SetOf_Date.add(al.getEAC_Date());
					}
				}
			}
			if(result!=null && result.getSchedules()!=null) {
				for (ExhibitorSchedule.Schedule s : result.getSchedules()) {
					// Slots without a date are left out of both the day list and AppointMAp.
					if(NetworkCheck.nullCheck(s.getDate())) {
						String NewCalDate = s.getDate();
						String signn = "";
						if (NewCalDate.contains("-")) {
							signn = "-";
						} else if (NewCalDate.contains("+")) {
							signn = "+";
						}
						if (signn.equals("-")) {
							int idx1 = NewCalDate.indexOf("(");
							if (idx1 == -1) {
								idx1 = NewCalDate.indexOf("(-");
							}
							int idx2 = NewCalDate.lastIndexOf("-");
							String date = NewCalDate.substring(idx1 + 1, idx2);
							Date d = new Date(Long.valueOf(date));
							NewCalDate = DateFormat.format(d);
						} else if (signn.equals("+")) {
							int idx1 = NewCalDate.indexOf("(");
							int idx2 = NewCalDate.indexOf("+");
							String date = NewCalDate.substring(idx1 + 1, idx2);
							Date d = new Date(Long.valueOf(date));
							NewCalDate = DateFormat.format(d);
						} else {
							Date d = new Date(Long.valueOf(NewCalDate));
							NewCalDate = DateFormat.format(d);
						}
						valueSet.put(NewCalDate, s.getDate());
						SetOf_Date.add(s.getDate());
						// Slots are keyed by their exact millisecond value. Two slots whose dates
						// both give 1000 share one list, while slots at different times of one day
						// get separate keys; the pages bridge that by comparing day text.
						long l = getLongDate(s);
						s.setDateSecond(l);
						if (AppointMAp.containsKey(l)) {
							ArrayList<ExhibitorSchedule.Schedule> sch = new ArrayList<>();
							sch = AppointMAp.get(l);
							sch.add(s);
							AppointMAp.put(l, sch);
						} else {
							ArrayList<ExhibitorSchedule.Schedule> sch = new ArrayList<>();
							sch.add(s);
							AppointMAp.put(l, sch);
						}
					}
				}
			}
			edbc=new EventDataBaseConnect(getActivity());
			   SQLiteDatabase db=edbc.open();
			   try{
				   // Only custom schedule favourites, type "CF", add days here.
				   Cursor c=db.query("Activity_Favorite",new String[]{"Activity_Date"},"Event_Key = ? and Favorited_Type = ? ", new String[]{ekey,"CF"}, null, null, null);
					   // On an empty cursor getCount is 0, so the loop body never runs.
					   c.moveToFirst();
					   for (int j = 0; j < c.getCount(); j++)
						 {
						   String NewCalDate=c.getString(0);
						   String signn="";
						   if(NewCalDate.contains("-")){
								signn="-";
							}else if(NewCalDate.contains("+")){
								signn="+";
							}
						   if(signn.equals("-")){
								int idx1 = NewCalDate.indexOf("(");
								if(idx1==-1){
									idx1 = NewCalDate.indexOf("(-");
								}
								int idx2 = NewCalDate.lastIndexOf("-");
								String s=NewCalDate.substring(idx1+1,idx2);
								Date d=new Date(Long.valueOf(s));
								NewCalDate=DateFormat.format(d);
							}else if(signn.equals("+")){
								int idx1 = NewCalDate.indexOf("(");
								int idx2 = NewCalDate.indexOf("+");
								String s=NewCalDate.substring(idx1+1,idx2);
								Date d=new Date(Long.valueOf(s));
								NewCalDate=DateFormat.format(d);
							}else{
								Date d=new Date(Long.valueOf(NewCalDate));
								NewCalDate=DateFormat.format(d);
							}
						   valueSet.put(NewCalDate, c.getString(0));
						   SetOf_Date.add(c.getString(0));
						   c.moveToNext();
						}
					   EventInfo infos=null;
						// Info.json in the event's folder supplies the agenda list. If it is
						// missing or unreadable, infos stays null and the agenda loop throws into
						// the catch below, which closes the database; the dates gathered so far
						// still become placeholders.
						File infofile=new File(getActivity().getApplicationContext().getFilesDir().toString(), "/"+ekey+"/Info.json");
						Gson g=new GsonBuilder().create();
						try
					 	 {
							 infos=g.fromJson(new FileReader(infofile), EventInfo.class);
					 	 }
						catch (JsonSyntaxException e)
						 {
							e.printStackTrace();
						   }
						catch (JsonIOException e)
						  {
							e.printStackTrace();
						  }
						catch (FileNotFoundException e)
						   {
							e.printStackTrace();
						   }
					    // Every agenda in Info.json adds its day as well.
					    for(EventAgendaListModels.Agendas A:infos.getAgendaListObject().getAG()){
					      String NewCalDate=A.getEAG_Date();
					      String signn="";
					      if(NewCalDate.contains("-")){
					    	signn="-";
					      }else if(NewCalDate.contains("+")){
					    	 signn="+";
					       }
					      if(signn.equals("-")){
					    	int idx1 = NewCalDate.indexOf("(");
					    	if(idx1==-1){
					    		idx1 = NewCalDate.indexOf("(-");
					    	}
					    	int idx2 = NewCalDate.lastIndexOf("-");
					    	String s=NewCalDate.substring(idx1+1,idx2);
					    	Date d=new Date(Long.valueOf(s));
					    	NewCalDate=DateFormat.format(d);
					      }else if(signn.equals("+")){
					    	int idx1 = NewCalDate.indexOf("(");
					    	int idx2 = NewCalDate.indexOf("+");
					    	String s=NewCalDate.substring(idx1+1,idx2);
					    	Date d=new Date(Long.valueOf(s));
					    	NewCalDate=DateFormat.format(d);
					     }else{
					    	Date d=new Date(Long.valueOf(NewCalDate));
					    	NewCalDate=DateFormat.format(d);
					      }
					    valueSet.put(NewCalDate, A.getEAG_Date());
					    SetOf_Date.add(A.getEAG_Date());
					    }
					   db.close();
					   edbc.close();
			   }
			   catch(Exception e){
				   db.close();
				   edbc.close();
				   e.printStackTrace();
			   }
			 // valueSet is a HashMap, so placeholders are added in no fixed order; onResultData
			 // sorts the merged list.
			 List<String> sortMapValues = new ArrayList<>(valueSet.values());
			   for(String startDate:sortMapValues) {
					   String sign="";
					   String dayText ="";
					   long ll=0;
					   // Parsed as above. The placeholder keeps both the UTC day text and the raw
					   // milliseconds; the milliseconds later order the pages and select slots.
					   if(startDate.contains("-")){
						   sign="-";
					   }else if(startDate.contains("+")){
						   sign="+";
						}
					   if(sign.equals("-")){
							int idx1 = startDate.indexOf("(");
							if(idx1==-1){
								idx1 = startDate.indexOf("(-");
							}
							int idx2 = startDate.lastIndexOf("-");
							long ll1=Long.valueOf(startDate.substring(idx1+1,idx2));
							ll=ll1;
							dayText =DateFormat.format(new Date(ll1));
							ObjectList.add(new DateAndSessionList(dayText, null,ll));
						}else if(sign.equals("+")){
							int idx1 = startDate.indexOf("(");
							int idx2 = startDate.indexOf("+");
							long ll1=Long.valueOf(startDate.substring(idx1+1,idx2));
							ll=ll1;
							dayText =DateFormat.format(new Date(ll1));
							ObjectList.add(new DateAndSessionList(dayText, null,ll));
						}else{
							long ll1=Long.valueOf(startDate);
							ll=ll1;
							dayText = DateFormat.format(new Date(ll1));
							ObjectList.add(new DateAndSessionList(dayText, null,ll));
						}
				      }
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	//_getAgendaLongDate_____________________________________________________//
		public String getAgendaLongDate(String JsonDate){
			// Maps a raw JSON date to the millisecond string of an ObjectList entry on the same
			// day, so dates of one day share one value; with no such entry the input comes back
			// unchanged. Days are compared as "MMMM dd, yyyy" text in the device's default zone,
			// and either sign is cut at its last occurrence. If ObjectList holds an entry with
			// value 5000 and "/Date(7000-0500)/" falls on the same local day, the result is
			// "5000".
			String sign="";
			String date =JsonDate;
			String strDateLong="";
			long ll=0;
			String dayText="";
			if(JsonDate.contains("-")){
				 sign="-";
				}else if(JsonDate.contains("+")){
				  sign="+";
				}
			 SimpleDateFormat DateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
				if (sign.equals("")) {
					ll = Long.valueOf(JsonDate);
					dayText = DateFormat.format(new Date(ll));
				} else {
					int idx1 = JsonDate.indexOf("(");
					int idx2 = JsonDate.lastIndexOf(sign);
					strDateLong = JsonDate.substring(idx1 + 1, idx2);
					ll = Long.valueOf(strDateLong);

					dayText = DateFormat.format(new Date(ll));
				}

			 for (DateAndSessionList dateLs:ObjectList){
			       String OldDate = DateFormat.format(new Date(dateLs.getDateSecond()));
			       if(OldDate.equalsIgnoreCase(dayText)){
			    	   date=dateLs.getDateSecond()+"";
			    	   break;
			       }
			    }
			 return date;
		}

    //_activityListOfObject_______________________________________//
public  void activityListOfObject(){
		// Appends one entry per distinct Activity_Date among this event's favourite activities,
		// holding that day's sessions as FavActivities with 24-hour hour fields. It runs while
		// ObjectList holds only entries added in this pass, so getAgendaLongDate can match only
		// days already added here. Any exception, including one from getActivityListByDate,
		// abandons the remaining dates.
		Set<String> setOf_Date = new HashSet<>();
		EventDataBaseConnect edbc;
		try{
			edbc=new EventDataBaseConnect(getActivity());
			SQLiteDatabase db=edbc.open();
			Cursor c=db.query("Activity_Favorite", new String[]{"Activity_Name","Activity_Date",
					"Activity_Stime","Activity_Etime","Location",
					"Activity_Key","Activity_EventId","A_PresenterName"},"Event_Key = ?",
					new String[] {ekey}, null, null, null);
			if(c.getCount()>0){
				c.moveToFirst();
				for (int k = 0; k < c.getCount(); k++)
	            {
					setOf_Date.add(c.getString(1));
		            c.moveToNext();
	            }
				Iterator<String> iter=setOf_Date.iterator();
				while (iter.hasNext()) {
					String Datestr = iter.next();
					// Rows are grouped by their stored raw date. getActivityListByDate may replace
					// a row's dates and times with those of the cached activity.
					ArrayList<ActivitiesClass> ActivityList = getActivityListByDate(Datestr);
					ArrayList<FavActivities> listOfObject = new ArrayList<>();
					for (int x = 0; x < ActivityList.size(); x++) {
						// Datestr is overwritten by every session. The entry created after this
						// loop therefore takes the last session's date, turned into an existing
						// entry's millisecond string when one shares its day; with no sessions it
						// stays the raw favourite date.
						Datestr = ActivityList.get(x).getEAC_Date();
						Datestr = getAgendaLongDate(Datestr);
						String[] startTime=null;
						String[] endTime=null;
						int starthour = 0;
						int endhour = 0;
						int startMin = 0;
						int endMin = 0;
						// Times are "hh:mm AM/PM" text. For "09:30 PM" the split on ':' gives "09"
						// and "30 PM". The leading zero is dropped, 9 becomes 21 because the
						// second part holds PM and 9 < 12, and the minute is the part before the
						// space, 30. "12:15 PM" keeps hour 12. A missing time leaves both fields
						// at 0.
						if (NetworkCheck.nullCheck(ActivityList.get(x).getEAC_StartTime())) {
							startTime = ActivityList.get(x).getEAC_StartTime().split(":");
							starthour = Integer.parseInt(startTime[0].replaceFirst("^0", ""));
							if (startTime[1].contains("PM")) {
								if (starthour < 12) {
									starthour = starthour + 12;
								}
							}
							startMin = Integer.parseInt((startTime[1]).split(" ")[0].replaceFirst("^0", ""));
						}

						if (NetworkCheck.nullCheck(ActivityList.get(x).getEAC_EndTime())) {
							endTime = ActivityList.get(x).getEAC_EndTime().split(":");
							endhour = Integer.parseInt(endTime[0].replaceFirst("^0", ""));
							if (endTime[1].contains("PM")) {
								if (endhour < 12) {
									endhour = endhour + 12;
								}
							}
							endMin = Integer.parseInt((endTime[1]).split(" ")[0].replaceFirst("^0", ""));
						}
						listOfObject.add(new FavActivities(starthour, endhour, startMin, endMin, ActivityList.get(x).getEAC_ActivityName(),
								ActivityList.get(x).getActivityLocation(), ActivityList.get(x).getEAC_StartTime(), ActivityList.get(x).getEAC_EndTime(),
								ActivityList.get(x).getEAC_EventActivityKEY(), ActivityList.get(x).getType(), ActivityList.get(x).getStartDateTimeUTC(),
								ActivityList.get(x).getEndDateTimeUTC()));
					}
					String sign = "";
					long ll = 0;
					if (Datestr.contains("-")) {
						sign = "-";
					} else if (Datestr.contains("+")) {
						sign = "+";
					}
					// A value with no sign, such as the digit string getAgendaLongDate returns, is
					// taken as the milliseconds; otherwise the digits between '(' and the last
					// sign are used.
					if (sign.equals("")) {
						long ll1 = Long.valueOf(Datestr);
						ll = ll1;
						ObjectList.add(new DateAndSessionList(Datestr, listOfObject, ll));
					} else {
						int idx1 = Datestr.indexOf("(");
						int idx2 = Datestr.lastIndexOf(sign);
						long ll1 = Long.valueOf(Datestr.substring(idx1 + 1, idx2));
						ll = ll1;
						ObjectList.add(new DateAndSessionList(Datestr, listOfObject, ll));
					}
				}
	       }
			c.close();
			edbc.close();
		}
		catch(Exception e){

			e.printStackTrace();
		}
	}

    //_getAgendaObject_____________________________________________//
    public EventAgendaListModels.Agendas getAgendaObject(EventInfo infos, String AgendaKey){
        // Returns the agenda whose key equals AgendaKey, ignoring case. It returns null when infos
        // is null, when the list is empty, when no key matches, or when reading the list throws.
        try
        {
            if (infos!=null && infos.getAgendaListObject().getAG().size() > 0){
                for (EventAgendaListModels.Agendas agendas : infos.getAgendaListObject().getAG()){
                    if(agendas.getEAG_EventAgendaKEY().equalsIgnoreCase(AgendaKey)){
                        return agendas;
                    }
                }
                return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    //_agendaListOfObject_______________________________________//
public  void agendaListOfObject(){
		// Adds days for favourite agenda items, after activityListOfObject has run. An agenda
		// joins an existing entry only when its millisecond value equals that entry's
		// getDateSecond exactly. Dates and times come from Info.json, not from the table.
		Set<String> setOf_Date = new HashSet<>();
		EventDataBaseConnect edbc;
		try{
			edbc=new EventDataBaseConnect(getActivity());
			SQLiteDatabase db=edbc.open();
			Cursor c=db.query("Agenda_Favorite", new String[]{"Agenda_Name","Agenda_Date",
					"Agenda_Time_Start","Agenda_Time_End","Agenda_Key",
					"Agenda_EventId"}, "Event_Key = ?",	new String[] {ekey}, null, null, null);
			if(c.getCount()>0){
				// Info.json is read only when favourite rows exist. If it cannot be read, infos
				// stays null and getAgendaObject returns null for every key, so each date yields
				// an entry with an empty session list.
				EventInfo infos=null;
				File infofile=new File(getActivity().getApplicationContext().getFilesDir().toString(), "/"+ekey+"/Info.json");
				Gson g=new GsonBuilder().create();
				try
			 	 {
					 infos=g.fromJson(new FileReader(infofile), EventInfo.class);
			 	 }
				catch (JsonSyntaxException e)
				 {
					e.printStackTrace();
				   }
				catch (JsonIOException e)
				  {
					e.printStackTrace();
				  }
				catch (FileNotFoundException e)
				   {
					e.printStackTrace();
				   }
				c.moveToFirst();
				for (int k = 0; k < c.getCount(); k++)
	            {
					setOf_Date.add(c.getString(1));
		            c.moveToNext();
	            }
				Iterator<String> iter=setOf_Date.iterator();
				while(iter.hasNext()){
					 String Datestr=iter.next();
					 ArrayList<ActivitiesClass> ActivityList=getAgendaListByDate(Datestr,infos);
					ArrayList<FavActivities> listOfObject = new ArrayList();
					for(int x = 0; x<ActivityList.size(); x++){
						int starthour=0,endhour =0, startMin=0, endMin=0;
						String[] startTime=null,endTime=null;
						// Datestr is the agenda's own Info.json date; unlike activity dates, it is
						// not passed through getAgendaLongDate.
						Datestr = ActivityList.get(x).getEAC_Date();
						if(NetworkCheck.nullCheck(ActivityList.get(x).getEAC_StartTime())){
							startTime=ActivityList.get(x).getEAC_StartTime().split(":");
							starthour = Integer.parseInt(startTime[0].replaceFirst("^0", ""));
							if(startTime[1].contains("PM")){
				      		  if(starthour<12){
				      			starthour= starthour + 12;
				      		  }
				      		 }
							startMin = Integer.parseInt((startTime[1]).split(" ")[0].replaceFirst("^0", ""));
						}

                      if(NetworkCheck.nullCheck(ActivityList.get(x).getEAC_EndTime())){
    						endTime=ActivityList.get(x).getEAC_EndTime().split(":");
    						endhour = Integer.parseInt(endTime[0].replaceFirst("^0", ""));
    						if(endTime[1].contains("PM")){
    			      		      if(endhour<12){
    			      			     endhour= endhour + 12;
    			      		      }
    			      		    }
    						endMin = Integer.parseInt((endTime[1]).split(" ")[0].replaceFirst("^0", ""));
                          }

						  String sign="";

						   if(Datestr.contains("-")){
							 sign="-";
						   }else if(Datestr.contains("+")){
							 sign="+";
						    }

						  // When an existing entry has exactly this value, the session is added to
						  // that entry's own list, and from then on listOfObject refers to that
						  // list, so later sessions of the group go there too. Without a match the
						  // session goes to the group's local list.
						  if(sign.equals("")){
							 long ll1 = Long.valueOf(Datestr);
							 int i = 0;
                           boolean chk=false;
					      for(DateAndSessionList list:ObjectList){
						       if(list.getDateSecond()==ll1){
							       chk=true;
                           listOfObject = ObjectList.get(i).getListOfSession();
                           listOfObject.add(new FavActivities(starthour,endhour,startMin,endMin,ActivityList.get(x).getEAC_ActivityName(),
						        ActivityList.get(x).getActivityLocation(),ActivityList.get(x).getEAC_StartTime(),
						        ActivityList.get(x).getEAC_EndTime(),ActivityList.get(x).getEAC_EventActivityKEY(),ActivityList.get(x).getType(),
		        		        ActivityList.get(x).getStartDateTimeUTC(),ActivityList.get(x).getEndDateTimeUTC()));
                           break;
				       }
							i++;
                  }
                  if(chk==false){
     			        listOfObject.add(new FavActivities(starthour,endhour,startMin,endMin,ActivityList.get(x).getEAC_ActivityName(),
                        ActivityList.get(x).getActivityLocation(),ActivityList.get(x).getEAC_StartTime(),
						ActivityList.get(x).getEAC_EndTime(),ActivityList.get(x).getEAC_EventActivityKEY(),ActivityList.get(x).getType(),
						ActivityList.get(x).getStartDateTimeUTC(),ActivityList.get(x).getEndDateTimeUTC()));
                  }

				}else{
					int idx1 = Datestr.indexOf("(");
					int idx2 = Datestr.lastIndexOf(sign);
					long ll1 = Long.valueOf(Datestr.substring(idx1+1,idx2));
					 int i = 0;
			    	 boolean chk=false;
				for (DateAndSessionList list:ObjectList){
					 if(list.getDateSecond()==ll1){
						 chk=true;
					   	 listOfObject = ObjectList.get(i).getListOfSession();
				    	 listOfObject.add(new FavActivities(starthour,endhour,startMin,endMin,ActivityList.get(x).getEAC_ActivityName(),
						 ActivityList.get(x).getActivityLocation(),ActivityList.get(x).getEAC_StartTime(),
					     ActivityList.get(x).getEAC_EndTime(),ActivityList.get(x).getEAC_EventActivityKEY(),ActivityList.get(x).getType(),
					     ActivityList.get(x).getStartDateTimeUTC(),ActivityList.get(x).getEndDateTimeUTC()));
			        	    break;
					      }
				                 i++;
				              }
				           if(chk==false){
				        	   listOfObject.add(new FavActivities(starthour,endhour,startMin,endMin,ActivityList.get(x).getEAC_ActivityName(),
				             ActivityList.get(x).getActivityLocation(),ActivityList.get(x).getEAC_StartTime(),
			                 ActivityList.get(x).getEAC_EndTime(),ActivityList.get(x).getEAC_EventActivityKEY(),ActivityList.get(x).getType(),
						ActivityList.get(x).getStartDateTimeUTC(),ActivityList.get(x).getEndDateTimeUTC()));
				      }
	           }
		}

				// An entry for the group is appended in every case. It holds whatever list
				// listOfObject refers to now and the milliseconds of the last session's date, or
				// of the raw favourite date when there were no sessions.
				String sign="";
				long ll=0;
				   if(Datestr.contains("-")){
					 sign="-";
				   }else if(Datestr.contains("+")){
					 sign="+";
					}
				 if(sign.equals("")){
					 long ll1 = Long.valueOf(Datestr);
					 ll = ll1;
					 ObjectList.add(new DateAndSessionList(Datestr, listOfObject,ll));
				 }else{
						int idx1 = Datestr.indexOf("(");
						int idx2 = Datestr.lastIndexOf(sign);
						long ll1 = Long.valueOf(Datestr.substring(idx1+1,idx2));
						 ll = ll1;
				       ObjectList.add(new DateAndSessionList(Datestr, listOfObject,ll));
			     }


		}


	       }
			c.close();
			edbc.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	//_getAgendaListByDate_______________________________________//
	public  ArrayList<ActivitiesClass> getAgendaListByDate(String DateStr,EventInfo infos){
		// Builds one ActivitiesClass of type "AGE" per favourite agenda row for this event and
		// exact raw date. The name and key come from the row; date, times and UTC start and end
		// come from the matching agenda in infos. Location is always empty.
		EventDataBaseConnect edbc=new EventDataBaseConnect(getActivity());
		SQLiteDatabase	db=edbc.open();
		Cursor c=db.query("Agenda_Favorite", new String[]{"Agenda_Name","Agenda_Date",
				"Agenda_Time_Start","Agenda_Time_End","Agenda_Key",
				"Agenda_EventId"},"Event_Key = ? and Agenda_Date = ? ",
				new String[] { ekey,DateStr}, null, null, null);
		ArrayList<ActivitiesClass> ActivityList = new ArrayList();
c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++)
		   	{
				ActivitiesClass Ac=new ActivitiesClass();
				EventAgendaListModels.Agendas AG=	getAgendaObject(infos,c.getString(4));
				// a favourite whose agenda Info.json no longer holds has no date or times to show
				if(AG==null){
					c.moveToNext();
					continue;
				}
				Ac.setEAC_ActivityName(c.getString(0));
				Ac.setEAC_Date(AG.getEAG_Date());
				Ac.setEAC_StartTime(AG.getEAG_StartTime());
				Ac.setEAC_EndTime(AG.getEAG_EndTime());
				Ac.setEndDateTimeUTC(AG.getEndDateTimeUTC());
				Ac.setStartDateTimeUTC(AG.getStartDateTimeUTC());
				Ac.setActivityLocation("");
				Ac.setEAC_EventActivityKEY(c.getString(4));
				Ac.setType("AGE");
				ActivityList.add(Ac);
				c.moveToNext();
		   	}
		c.close();
			edbc.close();
			return ActivityList;
			}
	//_getActivityListByDate_______________________________________//
	public  ArrayList<ActivitiesClass> getActivityListByDate(String DateStr){
		// Returns this event's favourite activity rows stored with exactly DateStr. Favorited_Type
		// decides where the data comes from: null, "AF" and "PF" rows take name, date, times and
		// UTC values from the cached activity with the row's key, while other types such as "CF"
		// keep the stored values. If ActModel is null, those rows throw NullPointerException to
		// the caller.
		ActivityClassSingleton ActModel=ActivityClassSingleton.getAct_instance(getActivity(),ekey);

		EventDataBaseConnect edbc=new EventDataBaseConnect(getActivity());
		SQLiteDatabase	db=edbc.open();
		Cursor c=db.query("Activity_Favorite", new String[]{"Activity_Name","Activity_Date",
				"Activity_Stime","Activity_Etime","Location","Activity_Key"
				,"Activity_EventId","A_PresenterName","Favorited_Type"},
				"Event_Key = ? and Activity_Date = ? ", new String[] { ekey,DateStr}, null, null, null);
		ArrayList<ActivitiesClass> ActivityList = new ArrayList();
		c.moveToFirst();
for (int i = 0; i < c.getCount(); i++)
   {
ActivitiesClass Ac=new ActivitiesClass();
String Type=c.getString(8);
Ac.setEAC_StartTime(c.getString(2));
Ac.setEAC_EndTime(c.getString(3));
Ac.setEAC_ActivityName(c.getString(0));
Ac.setEAC_Date(c.getString(1));
if(Type==null || Type.equals("AF") || Type.equals("PF")){
	ActivitiesModel.ActivitiesList AL=ActModel.getActivityModel(c.getString(5));
	Ac.setEndDateTimeUTC(AL.getEndDateTimeUTC());
	Ac.setStartDateTimeUTC(AL.getStartDateTimeUTC());
	Ac.setEAC_StartTime(AL.getEAC_StartTime());
	Ac.setEAC_EndTime(AL.getEAC_EndTime());
	Ac.setEAC_ActivityName(AL.getEAC_ActivityName());
	Ac.setEAC_Date(AL.getEAC_Date());
}
Ac.setActivityLocation(c.getString(4));
Ac.setEAC_EventActivityKEY(c.getString(5));
// The type is copied raw and may be null; MyCalendarFragment chooses its colours and tap behaviour
// from it.
Ac.setType(c.getString(8));
ActivityList.add(Ac);
c.moveToNext();
   }
c.close();
edbc.close();
return  ActivityList;
	}

	//__makeTabIndicator_____________________________________________//
	private View makeTabIndicator(String text){
		// Inflates a tab label in the theme's header colour with its selection bar hidden; the tab
		// listener shows the bar of the current tab only.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_happening_nowtabs, null);
		TextView tv = (TextView)view.findViewById(R.id.tabsText);
		tv.setTextColor(thm.getHeaderBackColor());
		TextView selector = (TextView)view.findViewById(R.id.selector);
		selector.setBackgroundColor(thm.getHeaderBackColor());
		selector.setVisibility(View.INVISIBLE);
		tv.setText(text);
		return view;
	}

	//__getLongDate_____________________________________________//
public  long getLongDate(ExhibitorSchedule.Schedule s){
		// Takes the millisecond part between '(' and the offset sign, or a plain value whole
		String sign="",strDateLong="";
		// For example, "/Date(2000+0100)/" is cut at the first '+' and gives 2000, and
		// "/Date(2000-0500)/" is cut at the last '-' and also gives 2000. Any other shape that is
		// not plain digits throws NumberFormatException to the caller.
		if(s.getDate().contains("-")){
		 sign="-";
		}else if(s.getDate().contains("+")){
		 sign="+";
		}
		if(sign.equals("-")){
			int idx1 = s.getDate().indexOf("(");
			if(idx1==-1){
				idx1 = s.getDate().indexOf("(-");
			}
			int idx2 = s.getDate().lastIndexOf("-");
			strDateLong = s.getDate().substring(idx1+1,idx2);
		}else if(sign.equals("+")){
		int idx1 = s.getDate().indexOf("(");
		int idx2 = s.getDate().indexOf("+");
		strDateLong = s.getDate().substring(idx1+1,idx2);
		}else{
			strDateLong=s.getDate();
		}
		 return Long.valueOf(strDateLong);
	}

	/**
	 * Calendar page for one day of ObjectList: 25 hour rows with each favourite session placed in
	 * the row of its start hour, and a tap dialog for each session type. clickedView, EventId,
	 * startMils and endMils carry a tap's data across the dialog and any permission request to the
	 * handler that runs later.
	 */
	public  class MyCalendarFragment extends Fragment{
	DateAndSessionList CalList=null;
	int position = 0;
    View rootView = null;
        View clickedView = null;
        String EventId = "";
        long startMils = 0;
        long endMils = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.calendar_tab_list_items, container, false);
		Bundle b=this.getArguments();
		position = b.getInt("position");
		// The page reads its day by index from the shared list, so ObjectList must keep its order
		// between the adapter creating the page and this call.
		CalList=ObjectList.get(position);
		LinearLayout mainLinearLayout = (LinearLayout)rootView.findViewById(R.id.calenderMainLayout);
		mainLinearLayout.removeAllViews();
		// Rows 0 to 24 are added in order, so child index equals hour and a session starting at
		// hour h goes into child h. Row 24 is a closing label whose session area is hidden.
		for(int ii=0;ii<25;ii++){

            LayoutInflater li = (LayoutInflater)getActivity().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           View StartTime =(View)li.inflate(R.layout.my_calender_time_frame, null);
           TextView StartTimeTextView= (TextView)StartTime.findViewById(R.id.startTime);
           LinearLayout ll_for_add_session = (LinearLayout)StartTime.findViewById(R.id.ll_for_add_session);
			switch(ii){
			case 0  :StartTimeTextView.setText("12 AM");StartTimeTextView.setTag("0");ll_for_add_session.setTag("0");break;
			case 1  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 2  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 3  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 4  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 5  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 6  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 7  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 8  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 9  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 10  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 11  : StartTimeTextView.setText((ii)+" "+"AM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 12  : StartTimeTextView.setText("Noon");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 13  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 14  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 15  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 16  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 17  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 18  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 19  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 20  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 21  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 22  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 23  : StartTimeTextView.setText((ii-12)+" "+"PM");StartTimeTextView.setTag((ii)+"");ll_for_add_session.setTag((ii)+"");break;
			case 24  : StartTimeTextView.setText("12 PM");StartTimeTextView.setGravity(Gravity.TOP);StartTimeTextView.setTag((ii)+"");ll_for_add_session.setVisibility(View.GONE);break;
			}

           mainLinearLayout.addView(StartTime);
         }
		int hours=0;
		// hours keeps the start hour of the first session in list order, which sets the scroll
		// position below; the sessions are not sorted here.
		if(CalList.getListOfSession()!=null){
       for(int ListCounter=0;ListCounter<CalList.getListOfSession().size();ListCounter++){
      int StartHour=CalList.getListOfSession().get(ListCounter).getStH();
      if(ListCounter==0){
        hours = StartHour;
      }
      final int counterpos = ListCounter;
      View ViewObject = (View)mainLinearLayout.getChildAt(StartHour);
      LinearLayout ll_for_add_session=(LinearLayout)ViewObject.findViewById(R.id.ll_for_add_session);
      LayoutInflater lf = (LayoutInflater)getActivity().
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      View SessionItem = (View)lf.inflate(R.layout.calender_session, null);
	  String Type=CalList.getListOfSession().get(ListCounter).getType();
			// The session type chooses the background: "CF" custom schedule items, "EA" exhibitor
			// appointments, "AGE" agenda items, and every other type, including activities, looks
			// like "AGE". setBackground exists from API 16, hence setBackgroundDrawable for older
			// versions.
			if(Type!=null && Type.equals("CF")){
				if (android.os.Build.VERSION.SDK_INT > 15){
					SessionItem.setBackground(
							thm.getGradientCustomScheduleColorWithRound());
				}else{
					SessionItem.setBackgroundDrawable(
							thm.getGradientCustomScheduleColorWithRound());
				}
			}
			else if(Type!=null && Type.equals("EA")){
				if (android.os.Build.VERSION.SDK_INT > 15){
					SessionItem.setBackground(
							thm.getGradientExhibitorAppointmentColorWithRound());
				}else{
					SessionItem.setBackgroundDrawable(
							thm.getGradientExhibitorAppointmentColorWithRound());
				}
			}
			else if(Type!=null && Type.equals("AGE")){
				if (android.os.Build.VERSION.SDK_INT > 15){
					SessionItem.setBackground(
							thm.getGradientColorWithRound());
				}else{
					SessionItem.setBackgroundDrawable(
							thm.getGradientColorWithRound());
				}
			}else {
				if (android.os.Build.VERSION.SDK_INT > 15){
					SessionItem.setBackground(
							thm.getGradientColorWithRound());
				}else{
					SessionItem.setBackgroundDrawable(
							thm.getGradientColorWithRound());
				}
			}

			// The hidden key text carries the activity or agenda key, which the tap handlers read
			// back to query the favourite tables.
			TextView ActivityKeyTextView=(TextView)SessionItem.findViewById(R.id.activityKeyTextView);
    		ActivityKeyTextView.setText(CalList.getListOfSession().get(ListCounter).getEventActivityKey());
			TextView SessionStartMin = (TextView)SessionItem.findViewById(R.id.start_minute);
			TextView SessionName = (TextView)SessionItem.findViewById(R.id.session);
			TextView Actlocation=(TextView)SessionItem.findViewById(R.id.location);
			TextView SessionEndTime = (TextView)SessionItem.findViewById(R.id.end_time);

			// Text colours follow the same split: item header colour for "CF", header background
			// colour for "EA", header fore colour otherwise.
			if(Type!=null && Type.equals("CF")) {
				SessionStartMin.setTextColor(thm.getItemHeaderForeColor());
				SessionName.setTextColor(thm.getItemHeaderForeColor());
				Actlocation.setTextColor(thm.getItemHeaderForeColor());
				SessionEndTime.setTextColor(thm.getItemHeaderForeColor());
			}
			else if(Type!=null && Type.equals("EA")){
				SessionStartMin.setTextColor(thm.getHeaderBackColor());
				SessionName.setTextColor(thm.getHeaderBackColor());
				Actlocation.setTextColor(thm.getHeaderBackColor());
				SessionEndTime.setTextColor(thm.getHeaderBackColor());
			}
			else if(Type!=null && Type.equals("AGE")){
				SessionStartMin.setTextColor(thm.getHeaderForeColor());
				SessionName.setTextColor(thm.getHeaderForeColor());
				Actlocation.setTextColor(thm.getHeaderForeColor());
				SessionEndTime.setTextColor(thm.getHeaderForeColor());
			}
			else {
				SessionStartMin.setTextColor(thm.getHeaderForeColor());
				SessionName.setTextColor(thm.getHeaderForeColor());
				Actlocation.setTextColor(thm.getHeaderForeColor());
				SessionEndTime.setTextColor(thm.getHeaderForeColor());
			}
       SessionStartMin.setText(""+CalList.getListOfSession().get(ListCounter).getOriStartTime()+"-"+CalList.getListOfSession().get(ListCounter).getOriEndTime());
       SessionName.setText(CalList.getListOfSession().get(ListCounter).getSessionName());
	   Actlocation.setText(CalList.getListOfSession().get(ListCounter).getActivityLocation());
       SessionEndTime.setVisibility(View.GONE);
       LinearLayout.LayoutParams param = new LinearLayout.LayoutParams (
         0,LinearLayout.LayoutParams.WRAP_CONTENT,0.1f);
       // The width comes from the 0.1 weight, not from the content, because the width is set to 0.
       SessionItem.setLayoutParams(param);
       param.setMargins(0, 2, 1, 0);
               SessionItem.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
					  // The tapped view is kept in a field because the phone calendar handlers,
					  // possibly run later from onRequestPermissionsResult, read the session texts
					  // from it.
					  clickedView = v;
					  if (Type.equals("CF")) {
						  try {
							  final EventDataBaseConnect edbc;
							  edbc = new EventDataBaseConnect(getActivity());
							  TextView SessionStartMin = (TextView) v.findViewById(R.id.start_minute);
							  TextView SessionName = (TextView) v.findViewById(R.id.session);
							  TextView ActLocation = (TextView) v.findViewById(R.id.location);
							  final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
							  SQLiteDatabase db = edbc.open();
							  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

							  try {
								  dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							  } catch (Exception e) {
								  e.printStackTrace();
							  }
							  dialog.setContentView(R.layout.dialog_box_all_buttons);
							  dialog.setCancelable(true);
							  String Event_Id1=null;
							  // The custom item's favourite row is found by type "CF", event key,
							  // and the displayed name and location. Its Activity_EventId is the
							  // phone calendar event id, with "0" meaning none.
							  final Cursor c_ser = db.query("Activity_Favorite", new String[]{"Activity_EventId"},
									  "Favorited_Type = ? and Event_Key = ? and Activity_Name = ? and Location = ?", new String[]{"CF",
										  ekey, SessionName.getText().toString(), ActLocation.getText().toString()}, null, null, null);
							  c_ser.moveToFirst();
							  if(c_ser.getCount()>0)
							  	Event_Id1=c_ser.getString(0);
							  Button dialog_profile = (Button) dialog.findViewById(R.id.dialog_profile);
							  dialog_profile.setText(AppResource.getValue("CALENDAR.GoToProfileButtonLabel", "Go To Profile"));
							  dialog_profile.setTextColor(thm.getHeaderBackColor());
							  dialog_profile.setVisibility(View.VISIBLE);
							  Button dialog_ok = (Button) dialog.findViewById(R.id.dialog_ok);
							  String Event_Id2= Event_Id1;
							  // Delete is offered only for a non-zero id. With no matching row
							  // Event_Id1 stays null, this check throws into the catch below, and
							  // no dialog appears.
							  if (!Event_Id1.equals("0")) {
								  dialog_ok.setText("Delete");
								  dialog_ok.setVisibility(View.VISIBLE);
							  }
							  Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
							  cancelButton.setText(AppResource.getValue("CALENDAR.CancelButtonLabel", "Cancel"));
							  cancelButton.setVisibility(View.VISIBLE);

							  dialog_ok.setTextColor(thm.getHeaderBackColor());
							  cancelButton.setTextColor(thm.getHeaderBackColor());
							  TextView title = (TextView) dialog.findViewById(android.support.design.R.id.title);
							  TextView message = (TextView) dialog.findViewById(R.id.message);
							  title.setText(SessionStartMin.getText().toString());
							  message.append(SessionName.getText().toString());
							  message.append("\n");
							  message.append(ActLocation.getText().toString());

							  dialog_profile.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View view) {
									  Fragment fragment = new CustomScheduleActivity();
									  Bundle extras = new Bundle();
									  extras.putString("ekey", ekey);
									  // The cursor is still on its first row, so the profile
									  // screen gets the same id the dialog read.
									  extras.putString("CalendarEventId", c_ser.getString(0));
									  extras.putBoolean("isEdit", true);
									  extras.putString("MenuName", "");
									  fragment.setArguments(extras);
									  mainFragmentActivity.pushFragments(fragment, true, true, false);

									  if (dialog != null)
										  dialog.dismiss();
								  }
							  });

							  dialog_ok.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View v) {
									  if (!Event_Id2.equals("0")) {
										  // The id is copied into EventId before any permission
										  // request, because onRequestPermissionsResult with code
										  // 1 later calls onCustomScheduleOkClicked, which reads
										  // the field. The cursor, connection and dialog are
										  // closed at once either way.
										  EventId = c_ser.getString(0);
										  if (Build.VERSION.SDK_INT >= 23) {
											  if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
													  && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
												  onCustomScheduleOkClicked();
											  } else {
												  requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1);
											  }
										  } else {
											  onCustomScheduleOkClicked();
										  }
										  c_ser.close();
										  edbc.close();
										  if (dialog != null)
											  dialog.dismiss();
									  }
								  }
							  });

							  cancelButton.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View v) {
									  if (dialog != null)
										  dialog.dismiss();
								  }
							  });

							  // The dialog is shown only while the activity is not finishing.
							  if (dialog != null && !getActivity().isFinishing()) {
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

					  else if(Type.equals("EA")){
						  // Exhibitor appointment: opens the existing booking in edit mode by the
						  // key in the hidden text, with empty slot fields.
						  Fragment fragment = new ViewEditAppointmentFragment();
						  Bundle extras = new Bundle();
						  extras.putBoolean("isEdit", true);
						  extras.putString("PrimaryKey", ActivityKeyTextView.getText().toString());
						  extras.putString("exhibitorKey", ExhibitorKey);
						  extras.putString("ExhibitorName", ExhibitorName);
						  extras.putString("Date", "");
						  extras.putString("StartTime", "");
						  extras.putString("EndTime", "");
						  extras.putString("HeaderKey", "");
						  extras.putString("LongDate", "");
						  fragment.setArguments(extras);
						  mainFragmentActivity.pushFragments(fragment, true, true, false);
					  }

					  else if(Type.equals("AGE")){
						  // Agenda item: works out start and end milliseconds for the phone
						  // calendar, reads the stored phone event id from Agenda_Favorite by key,
						  // and offers add or remove accordingly, plus a link to the agenda
						  // screen.
						  try{
							  final EventDataBaseConnect edbc;
							  edbc=new EventDataBaseConnect(getActivity());
							  TextView SessionStartMin = (TextView)v.findViewById(R.id.start_minute);
							  TextView SessionName=(TextView)v.findViewById(R.id.session);
							  TextView ActLocation=(TextView)v.findViewById(R.id.location);
							  final Dialog dialog = new Dialog(getActivity(),R.style.ThemeDialogCustom);
							  String EventId1=null;
							  Calendar cal = Calendar.getInstance();
							  TimeZone tsz = cal.getTimeZone();
							  final int gmtOffset = tsz.getRawOffset();
							  // The UTC text is parsed as local time and the raw offset is added,
							  // so the calendar fields read the local wall clock. In a +5:30 zone
							  // without daylight saving, "09:00:00" gives fields 14:30, and
							  // setting them in the local zone yields the instant 09:00 UTC.
							  // During daylight saving one more hour is added. set leaves seconds
							  // and milliseconds as getInstance found them.
							  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							  df.setTimeZone(tsz);
							  Date d =df.parse(CalList.getListOfSession().get(counterpos).getUTC_StartDateTime());
							  Date d1=new Date(d.getTime()+gmtOffset);
							  cal.setTime(d1);
							  int year = cal.get(Calendar.YEAR);
							  int month = cal.get(Calendar.MONTH);
							  int day = cal.get(Calendar.DAY_OF_MONTH);

							  int hour = cal.get(Calendar.HOUR_OF_DAY);
							  if (tsz.inDaylightTime( d1 )) {
								  hour++;
							  }


							  int min = cal.get(Calendar.MINUTE);
							  Calendar beginTime = Calendar.getInstance();
							  beginTime.set(year, month, day,hour, min);
							  long startMillis = beginTime.getTimeInMillis();
							  Calendar endTime = Calendar.getInstance();
							  Date d2 =df.parse(CalList.getListOfSession().get(counterpos).getUTC_EndDateTime());
							  Calendar Endcal = Calendar.getInstance();

							  Date d3=new Date(d2.getTime()+ gmtOffset);
							  Endcal.setTime(d3);
							  int Eyear = Endcal.get(Calendar.YEAR);
							  int Emonth = Endcal.get(Calendar.MONTH);
							  int Eday = Endcal.get(Calendar.DAY_OF_MONTH);

							  int Ehour = Endcal.get(Calendar.HOUR_OF_DAY);
							  if (tsz.inDaylightTime(d3)) {
								  Ehour++;
							  }

							  int Emin = Endcal.get(Calendar.MINUTE);
							  endTime.set(Eyear, Emonth, Eday,Ehour, Emin);
							  long endMillis = endTime.getTimeInMillis();

							  startMils = startMillis;
							  endMils = endMillis;
							  SQLiteDatabase db=edbc.open();
							  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							  try{
								  dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							  }
							  catch(Exception e){
								  e.printStackTrace();
							  }
							  dialog.setContentView(R.layout.dialog_box_all_buttons);
							  dialog.setCancelable(true);
							  // Agenda_EventId holds the phone event id, "0" when the item is not
							  // in the phone calendar. With no row EventId1 stays null and the
							  // check below throws into the catch, so no dialog appears.
							  final Cursor c_ser = db.query("Agenda_Favorite", new String[]{"Agenda_EventId"},
									  "Event_Key = ? and Agenda_Key = ? ",
									  new String[]{ekey, ActivityKeyTextView.getText().toString()}, null, null, null);
							  c_ser.moveToFirst();
								  if (c_ser.getCount() > 0)
									  EventId1 = c_ser.getString(0);
							  Button profileButton = (Button)dialog.findViewById(R.id.dialog_profile);
							  if(!EventId1.equals("0")){
								  profileButton.setText(AppResource.getValue("CALENDAR.RemoveFromPhoneCalendarButtonLabel", "Remove from Phone Calendar"));
								  profileButton.setVisibility(View.VISIBLE);
							  }
							  else{
								  profileButton.setText(AppResource.getValue("CALENDAR.AddToPhoneCalendarButtonLabel", "Add to Phone Calendar"));
								  profileButton.setVisibility(View.VISIBLE);
							  }
							  Button okButton = (Button)dialog.findViewById(R.id.dialog_ok);
							  okButton.setText(AppResource.getValue("CALENDAR.GoToProfileButtonLabel", "Go To Profile"));
							  okButton.requestFocus();
							  Button cancelButton = (Button)dialog.findViewById(R.id.dialog_cancel);
							  cancelButton.setText(AppResource.getValue("CALENDAR.CancelButtonLabel", "Cancel"));
							  cancelButton.setVisibility(View.VISIBLE);

							  TextView title = (TextView) dialog.findViewById(android.support.design.R.id.title);
							  TextView message = (TextView) dialog.findViewById(R.id.message);
							  title.setText(SessionStartMin.getText().toString());
							  message.append(SessionName.getText().toString());
							  message.append("\n");
							  message.append(ActLocation.getText().toString());

							  profileButton.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View v) {
									  // Request code 2 sends a granted permission back to
									  // onCalendarAgendaClicked, which reads EventId, clickedView,
									  // startMils and endMils as set here.
									  EventId = c_ser.getString(0);
									  if (Build.VERSION.SDK_INT >=23) {
										  if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
												  && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
											  onCalendarAgendaClicked();
										  }
										  else{
											  requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},2);
										  }
									  }
									  else {
										  onCalendarAgendaClicked();
									  }
									  c_ser.close();
									  edbc.close();

									  if(dialog!=null)
										  dialog.dismiss();
								  }
							  });

							  okButton.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View v) {
									  String calendarActivityKey = ActivityKeyTextView.getText().toString();
									  Fragment fragment = new AgendaInfoDateWiseList();
									  Bundle extras = new Bundle();
									  extras.putString("AgendakEY", calendarActivityKey);
									  extras.putString("Name", "Agenda");
									  fragment.setArguments(extras);
									  mainFragmentActivity.pushFragments(fragment, true, true, false);

									  if (dialog != null)
										  dialog.dismiss();
								  }
							  });

							  cancelButton.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View v) {
									  if (dialog != null)
										  dialog.dismiss();
								  }
							  });

							  if (dialog != null && !getActivity().isFinishing()) {
								  dialog.show();
							  }
						  }
						  catch (NumberFormatException e)
						  {
							  e.printStackTrace();
						  }
						  catch (SQLException e)
						  {
							  e.printStackTrace();
						  }
						  catch(Exception e){
							  e.printStackTrace();
						  }
					  }
					  else{
						  // Any other type is treated as an activity. It uses the same time
						  // arithmetic, reads the phone event id from Activity_Favorite by
						  // activity key, uses request code 3 for onSessionCalendarClicked, and
						  // its profile button opens the activity screen.
						  try{
							  final EventDataBaseConnect edbc;
							  edbc = new EventDataBaseConnect(getActivity());
							  TextView SessionStartMin = (TextView) v.findViewById(R.id.start_minute);
							  TextView SessionName = (TextView) v.findViewById(R.id.session);
							  TextView ActLocation = (TextView) v.findViewById(R.id.location);
							  final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
							  String EventId1 = null;
							  Calendar cal = Calendar.getInstance();
							  TimeZone tsz = cal.getTimeZone();
							  final int gmtOffset = tsz.getRawOffset();
							  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							  df.setTimeZone(tsz);
							  Date d = df.parse(CalList.getListOfSession().get(counterpos).getUTC_StartDateTime());
							  Date d1 = new Date(d.getTime() + gmtOffset);
							  cal.setTime(d1);
							  int year = cal.get(Calendar.YEAR);
							  int month = cal.get(Calendar.MONTH);
							  int day = cal.get(Calendar.DAY_OF_MONTH);

							  int hour = cal.get(Calendar.HOUR_OF_DAY);
							  if (tsz.inDaylightTime(d1)) {
								  hour++;
							  }

							  int min = cal.get(Calendar.MINUTE);
							  Calendar beginTime = Calendar.getInstance();
							  beginTime.set(year, month, day, hour, min);
							  long startMillis = beginTime.getTimeInMillis();
							  Calendar endTime = Calendar.getInstance();
							  Date d2 = df.parse(CalList.getListOfSession().get(counterpos).getUTC_EndDateTime());
							  Calendar Endcal = Calendar.getInstance();

							  Date d3 = new Date(d2.getTime() + gmtOffset);
							  Endcal.setTime(d3);
							  int Eyear = Endcal.get(Calendar.YEAR);
							  int Emonth = Endcal.get(Calendar.MONTH);
							  int Eday = Endcal.get(Calendar.DAY_OF_MONTH);

							  int Ehour = Endcal.get(Calendar.HOUR_OF_DAY);
							  if (tsz.inDaylightTime(d3)) {
								  Ehour++;
							  }

							  int Emin = Endcal.get(Calendar.MINUTE);
							  endTime.set(Eyear, Emonth, Eday, Ehour, Emin);
							  long endMillis = endTime.getTimeInMillis();

							  startMils = startMillis;
							  endMils = endMillis;
							  SQLiteDatabase db = edbc.open();
							  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							  try {
								  dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
							  } catch (Exception e) {
								  e.printStackTrace();
							  }
							  dialog.setContentView(R.layout.dialog_box_all_buttons);
							  dialog.setCancelable(true);
							  final Cursor c_ser = db.query("Activity_Favorite", new String[]{"Activity_EventId"},
									  "Activity_Key = ? and Event_Key = ?",
									  new String[]{ActivityKeyTextView.getText().toString(), ekey}, null, null, null);
							  c_ser.moveToFirst();
							  if (c_ser.getCount() > 0)
								  EventId1 = c_ser.getString(0);

							  Button profileButton = (Button) dialog.findViewById(R.id.dialog_profile);
							  if (!EventId1.equals("0")) {
								  profileButton.setText(AppResource.getValue("CALENDAR.RemoveFromPhoneCalendarButtonLabel", "Remove from Phone Calendar"));
								  profileButton.setVisibility(View.VISIBLE);
							  } else {
								  profileButton.setText(AppResource.getValue("CALENDAR.AddToPhoneCalendarButtonLabel", "Add to Phone Calendar"));
								  profileButton.setVisibility(View.VISIBLE);
							  }
							  Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
							  okButton.setText(AppResource.getValue("CALENDAR.GoToProfileButtonLabel", "Go To Profile"));
							  okButton.requestFocus();
							  Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
							  cancelButton.setText(AppResource.getValue("CALENDAR.CancelButtonLabel", "Cancel"));
							  cancelButton.setVisibility(View.VISIBLE);

							  TextView title = (TextView) dialog.findViewById(android.support.design.R.id.title);
							  TextView message = (TextView) dialog.findViewById(R.id.message);
							  title.setText(SessionStartMin.getText().toString());
							  message.append(SessionName.getText().toString());
							  message.append("\n");
							  message.append(ActLocation.getText().toString());

							  profileButton.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View v) {
									  EventId = c_ser.getString(0);
									  if (Build.VERSION.SDK_INT >= 23) {
										  if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
												  && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
											  onSessionCalendarClicked();
										  } else {
											  requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 3);
										  }
									  } else {
										  onSessionCalendarClicked();
									  }
									  // onSessionCalendarClicked opens its own connection, so the
									  // one used for the lookup can be closed here.
									  db.close();
									  edbc.close();

									  if (dialog != null)
										  dialog.dismiss();
								  }
							  });

							  okButton.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View v) {
									  String calendarActivityKey = ActivityKeyTextView.getText().toString();
									  Fragment fragment = new ActivityInfo();
									  Bundle extras = new Bundle();
									  extras.putString("ActivityKey", calendarActivityKey);
									  extras.putBoolean("callfromCalender", true);
									  fragment.setArguments(extras);
									  mainFragmentActivity.pushFragments(fragment, true, true, false);

									  if (dialog != null)
										  dialog.dismiss();
								  }
							  });

							  cancelButton.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View v) {
									  if (dialog != null)
										  dialog.dismiss();
								  }
							  });


							  if (dialog != null && !getActivity().isFinishing()) {
								  dialog.show();
							  }
						  }
						  catch (NumberFormatException e)
						  {
							  e.printStackTrace();
						  }
						  catch (SQLException e)
						  {
							  e.printStackTrace();
						  }
						  catch(Exception e){
							  e.printStackTrace();
						  }
					  }
                  }

               });
      ll_for_add_session.addView(SessionItem);
}
		}

	// Scrolls to the first session's hour. Hour 0 scrolls to the top at once. Any other hour is
	// posted to the main thread queue so it runs after onCreateView has returned its view; hour 9
	// scrolls to 8 × dpToPx(75).
	final ScrollView scrollView1=(ScrollView)rootView.findViewById(R.id.scrollView1);
		for(int ii=0;ii<25;ii++){
		     if(hours==(ii)){
           if(ii==0){
              scrollView1.smoothScrollTo(0, ii*dpToPx(50));
           }
           else{
             final int scrollY=(ii-1)*dpToPx(75);
             final Handler handler = new Handler();
             handler.post(new Runnable() {
                 @Override
                 public void run() {
                      scrollView1.smoothScrollTo(0, scrollY);
                 }
             });
           }

         break;
        }

    }

		return rootView;
	}

		/**
		 * Toggles an activity's phone calendar entry. With a stored event id it deletes that
		 * event; otherwise it inserts one built from startMils and endMils into calendar 1 and
		 * stores the returned id for the activity key. Below API 14 the URI comes from
		 * returnCalenderEventUri, and from 14 on CalendarContract.Events is used.
		 */
		void onSessionCalendarClicked(){

			SQLiteDatabase db1;
			EventDataBaseConnect edbc1;
			edbc1 = new EventDataBaseConnect(getActivity());
			db1 = edbc1.open();
			try {
				TextView SessionStartMin = (TextView) clickedView.findViewById(R.id.start_minute);
				TextView SessionName = (TextView) clickedView.findViewById(R.id.session);
				TextView ActLocation = (TextView) clickedView.findViewById(R.id.location);
				TextView ActivityKeyTextView = (TextView) clickedView.findViewById(R.id.activityKeyTextView);

				if (!EventId.equals("0")) {
                    int rows;
					if (Build.VERSION.SDK_INT < 14) {
						Uri DeleteEventsUri = Uri.parse(returnCalenderEventUri());
						Uri eventUri = ContentUris.withAppendedId(DeleteEventsUri, Long.parseLong(EventId));
						rows = getActivity().getContentResolver().delete(eventUri, null, null);
					}
					else{
						Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(EventId));
						rows = getActivity().getContentResolver().delete(deleteUri, null, null);
					}

					// The stored id is reset to "0" only when the provider reports a deleted row;
					// otherwise it stays as stored.
					if (rows > 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("Activity_EventId", "0");
						if (db1.update("Activity_Favorite", cv, "Activity_Key = ? and Event_Key = ?",
								new String[]{ActivityKeyTextView.getText().toString(), ekey}) > 0) {
							showMessage(getActivity(),
									AppResource.getValue("FAVORITE.PhoneCalendarRemovedTitle", "Removed!") + "\n" +
											AppResource.getValue("FAVORITE.PhoneCalendarRemovedMessage", "Removed from Phone Calendar"));
                        }
                }
            }
				else{
			        String ID=null;
					// Below API 14 the event gets explicit all-day, status, visibility and alarm
					// values and its own location. From 14 on the location goes into the
					// description together with the time text.
					if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14) {
						ContentValues event = new ContentValues();
						event.put(CalendarContract.Events.CALENDAR_ID, 1);
						event.put(CalendarContract.Events.TITLE, SessionName.getText().toString());
						event.put(CalendarContract.Events.DESCRIPTION, SessionName.getText().toString());
						event.put(CalendarContract.Events.EVENT_LOCATION, ActLocation.getText().toString());
						event.put(CalendarContract.Events.DTSTART, startMils);
						event.put(CalendarContract.Events.DTEND, endMils);
						event.put(CalendarContract.Events.ALL_DAY,1);
						event.put(CalendarContract.Events.STATUS, 1);
						event.put("visibility", 1);
						event.put(CalendarContract.Events.HAS_ALARM, 1);
						event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone("UTC").getDisplayName());

						Uri eventsUri = Uri.parse(returnCalenderEventUri());
						Uri url = getActivity().getContentResolver().insert(eventsUri, event);
						ID = url.getLastPathSegment();
					}
                    else if(Build.VERSION.SDK_INT >= 14){


						TimeZone tz = TimeZone.getTimeZone("UTC");
						ContentResolver cr = getActivity().getContentResolver();
						ContentValues values = new ContentValues();
						values.put(Events.DTSTART, startMils);
						values.put(Events.DTEND, endMils);
						values.put(Events.TITLE, SessionName.getText().toString());
						values.put(Events.DESCRIPTION, SessionStartMin.getText().toString()+" "+ActLocation.getText().toString()
								+" "+SessionName.getText().toString());
						values.put(Events.CALENDAR_ID, 1);
						values.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getDisplayName());
						Uri eventsUri = CalendarContract.Events.CONTENT_URI;
						Uri insertedUri = cr.insert(eventsUri, values);
						ID = insertedUri.getLastPathSegment();
					}

					// ID stays null when neither branch ran, and then nothing is stored. The id is
					// the last path segment of the inserted event's URI.
					if (ID != null) {
						ContentValues cv = new ContentValues();
						cv.put("Activity_EventId", ID);
						// This update matches the activity key alone, while the removal path also
						// matches the event key.
						if (db1.update("Activity_Favorite", cv, "Activity_Key = ?",
								new String[]{ActivityKeyTextView.getText().toString()}) > 0) {
							showMessage(getActivity(),
									AppResource.getValue("FAVORITE.PhoneCalendarAddTitle", "Added!") + "\n" +
											AppResource.getValue("FAVORITE.PhoneCalendarAddMessage", "Added to Phone Calendar"));
                        }
                    }
				}
				db1.close();
			} catch (Exception e) {
				db1.close();
                e.printStackTrace();
            }
		}

		/**
		 * Same add-or-remove toggle as onSessionCalendarClicked, for agenda favourites and their
		 * Agenda_EventId column.
		 */
		private void onCalendarAgendaClicked(){

			SQLiteDatabase db1;
			EventDataBaseConnect edbc1;
			edbc1 = new EventDataBaseConnect(getActivity());
			db1 = edbc1.open();

			try {
				if (!EventId.equals("0")) {
					TextView ActivityKeyTextView = (TextView) clickedView.findViewById(R.id.activityKeyTextView);
                    int rows;
					if (Build.VERSION.SDK_INT < 14) {
						Uri DeleteEventsUri = Uri.parse(returnCalenderEventUri());
						Uri eventUri = ContentUris.withAppendedId(DeleteEventsUri, Long.parseLong(EventId));
						rows = getActivity().getContentResolver().delete(eventUri, null, null);
					}
					else{
						Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(EventId));
						rows = getActivity().getContentResolver().delete(deleteUri, null, null);
					}

					if (rows > 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("Agenda_EventId", "0");
						if (db1.update("Agenda_Favorite", cv, "Agenda_Key = ? and Event_Key = ?",
								new String[]{ActivityKeyTextView.getText().toString(), ekey}) > 0) {
							showMessage(getActivity(),
									AppResource.getValue("FAVORITE.PhoneCalendarRemovedTitle", "Removed!") + "\n" +
											AppResource.getValue("FAVORITE.PhoneCalendarRemovedMessage", "Removed from Phone Calendar"));
                        }
                    }
                }
				else{
					TextView SessionName = (TextView) clickedView.findViewById(R.id.session);
					TextView ActLocation = (TextView) clickedView.findViewById(R.id.location);
					TextView SessionStartMin = (TextView) clickedView.findViewById(R.id.start_minute);
					TextView ActivityKeyTextView = (TextView) clickedView.findViewById(R.id.activityKeyTextView);

					String ID = null;
					if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14) {
						ContentValues event = new ContentValues();
						event.put(CalendarContract.Events.CALENDAR_ID, 1);
						event.put(CalendarContract.Events.TITLE, SessionName.getText().toString());
						event.put(CalendarContract.Events.DESCRIPTION, SessionName.getText().toString());
						event.put(CalendarContract.Events.EVENT_LOCATION, ActLocation.getText().toString());
						event.put(CalendarContract.Events.DTSTART, startMils);
						event.put(CalendarContract.Events.DTEND, endMils);
						event.put(CalendarContract.Events.ALL_DAY, 1);
						event.put(CalendarContract.Events.STATUS, 1);
						event.put("visibility", 1);
						event.put(CalendarContract.Events.HAS_ALARM, 1);
						event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone("UTC").getDisplayName());

						Uri eventsUri = Uri.parse(returnCalenderEventUri());
						Uri url = getActivity().getContentResolver().insert(eventsUri, event);
						ID = url.getLastPathSegment();
					}
                        else if(Build.VERSION.SDK_INT >= 14){

					        TimeZone tz = TimeZone.getTimeZone("UTC");
					        ContentResolver cr = getActivity().getContentResolver();
							ContentValues values = new ContentValues();
							values.put(Events.DTSTART, startMils);
							values.put(Events.DTEND, endMils);
							values.put(Events.TITLE, SessionName.getText().toString());
							values.put(Events.DESCRIPTION, SessionStartMin.getText().toString()+" "+ActLocation.getText().toString()
							+" "+SessionName.getText().toString());
							values.put(Events.CALENDAR_ID, 1);
							values.put(Events.EVENT_TIMEZONE, tz.getDisplayName());
							Uri eventsUri = CalendarContract.Events.CONTENT_URI;
							Uri insertedUri = cr.insert(eventsUri, values);
							ID = insertedUri.getLastPathSegment();
					}

					if (ID != null) {
						ContentValues cv = new ContentValues();
						cv.put("Agenda_EventId", ID);
						if (db1.update("Agenda_Favorite", cv, "Agenda_Key = ?",
								new String[]{ActivityKeyTextView.getText().toString()}) > 0) {
							showMessage(getActivity(),
									AppResource.getValue("FAVORITE.PhoneCalendarAddTitle", "Added!") + "\n" +
											AppResource.getValue("FAVORITE.PhoneCalendarAddMessage", "Added to Phone Calendar"));
						}
                    }
                }
				db1.close();
            } catch (Exception e) {
                db1.close();
                e.printStackTrace();
            }

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Codes 1, 2 and 3 come from the custom item, agenda and activity dialogs. Both
            // calendar permissions must be granted, and the second result is read by index, so
            // each request must ask for the two permissions together. A denial is only passed on
            // to the superclass.
            switch (requestCode) {
                case 1:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            onCustomScheduleOkClicked();
                        } else {
                            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    }
                    break;

                case 2:
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            onCalendarAgendaClicked();
                        } else {
                            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    }
                    break;

				case 3:
					if (grantResults.length > 0) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
							onSessionCalendarClicked();
						} else {
							super.onRequestPermissionsResult(requestCode, permissions, grantResults);
						}
					}
					break;
                default:
                    break;
            }
        }

        //_onCustomScheduleOkClicked_______________________________________//
	private  void onCustomScheduleOkClicked(){
		// Deletes phone event EventId. Only if the provider removed a row does it delete the "CF"
		// favourite that matches the tapped item's name and location, so the custom item leaves
		// this calendar too. A non-numeric EventId makes parseLong throw into the catch, and
		// nothing is removed.
		try{
			SQLiteDatabase db1;
			EventDataBaseConnect edbc1;
			edbc1=new EventDataBaseConnect(getActivity());
            db1 = edbc1.open();
			TextView SessionName = (TextView)clickedView.findViewById(R.id.session);
			TextView ActLocation=(TextView)clickedView.findViewById(R.id.location);
            int rows;
            if (Build.VERSION.SDK_INT < 14) {
                Uri DeleteEventsUri = Uri.parse(returnCalenderEventUri());
                Uri eventUri = ContentUris.withAppendedId(DeleteEventsUri, Long.parseLong(EventId));
                rows = getActivity().getContentResolver().delete(eventUri, null, null);
            }
            else{
                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(EventId));
                rows = getActivity().getContentResolver().delete(deleteUri, null, null);
            }
            if(rows>0) {
                if (db1.delete("Activity_Favorite", "Favorited_Type = ? and Event_Key = ? and Activity_Name = ? and Location = ?",
                        new String[]{"CF", ekey, SessionName.getText().toString(), ActLocation.getText().toString()}) > 0) {
                    showMessage(getActivity(),
                            AppResource.getValue("FAVORITE.PhoneCalendarRemovedTitle", "Removed!") + "\n" +
                                    AppResource.getValue("FAVORITE.PhoneCalendarRemovedMessage", "Removed from Phone Calendar"));
                }
            }
			db1.close();
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
        /**
         * Converts dp to pixels with the display density; 75dp at density 2 gives 150 px.
         */
        public int dpToPx(float valueInDp) {
          DisplayMetrics metrics = getResources().getDisplayMetrics();
          return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
        }
		/**
		 * Content URI of the calendar events provider before API 14: the older authority up to API
		 * 7 and com.android.calendar for 8 to 13. From 14 on it returns null, and callers use
		 * CalendarContract there.
		 */
		public String returnCalenderEventUri(){
			String UriEvent=null;
			if (Build.VERSION.SDK_INT <= 7) {
				UriEvent = "content://calendar/events";
			} else if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14) {
				UriEvent = "content://com.android.calendar/events";
			}
			return UriEvent;
		}
}

//_CalendarFragment_______________________________________________//
public class CalendarFragment extends Fragment{
	/**
	 * Host of the "My Calendar" pager. It rebuilds the pager whenever its view is created and
	 * chooses the first day to show.
	 */
	DateAndSessionList dateAndSessionList = null;
	int position = 0;
	String Key = "=";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState!=null)
		{
			position = savedInstanceState.getInt(Key);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(Key, position);
	}
	@Override
	public View 	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_appintment, null);
		// The pager goes into the outer mViewPagerCalendar, which onPause reads.
		mViewPagerCalendar = (ViewPager) view.findViewById(R.id.pager);
		// ViewPager raises a limit below 1 to 1, so one neighbouring page on each side is still
		// kept.
		mViewPagerCalendar.setOffscreenPageLimit(0);
		PagerTabStrip strip = PagerTabStrip.class.cast(view.findViewById(R.id.pager_title_strip));
		((ViewPager.LayoutParams)strip.getLayoutParams()).isDecor = true;
		strip.setDrawFullUnderline(false);
		strip.setTabIndicatorColor(thm.getHeaderBackColor());
		strip.setBackgroundColor(Color.WHITE);
		strip.setNonPrimaryAlpha(0.5f);
		strip.setTextSpacing(20);
		strip.setTextColor(thm.getHeaderBackColor());
		strip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		TextView ToastForDoubleTap = (TextView)view.findViewById(R.id.ToastForDoubleTap);
	     ToastForDoubleTap.setVisibility(View.GONE );
        // Opens the first day, in ascending order, that is today by device-zone day text or starts
        // at or after now, and that has slots under exactly its getDateSecond key in AppointMAp;
        // pos follows that page.
        if(ObjectList.size()>0)
        {
          boolean currentDate = false;
          CharSequence s  = DateFormat.format("EEEE, MMMM dd", System.currentTimeMillis());
          Date date1 = new Date(System.currentTimeMillis());
          for(int count = 0; count < ObjectList.size(); count++)
          {
            Date date2 = new Date(ObjectList.get(count).getDateSecond());
            if(date1 == null || date2 == null)
              continue;
                int retVal = date2.compareTo(date1);
                String Newdate=(String) DateFormat.format("EEEE, MMMM dd",ObjectList.get(count).getDateSecond());
                if(Newdate.equalsIgnoreCase(s.toString()))
                {
                  ArrayList<ExhibitorSchedule.Schedule> sch= AppointMAp.get(ObjectList.get(count).getDateSecond());
	              if(sch!=null && sch.size()>0){
	            	  mSectionsPagerAdapterCalendar = new SectionsPagerAdapterCalendar(getChildFragmentManager());
					  mViewPagerCalendar.setAdapter(mSectionsPagerAdapterCalendar);
					  mViewPagerCalendar.setCurrentItem(count);
					  pos = count;
					  currentDate = true; break;
	              }
                }
                else if(retVal>=0)
                {
                	ArrayList<ExhibitorSchedule.Schedule> sch= AppointMAp.get(ObjectList.get(count).getDateSecond());
	              if(sch!=null && sch.size()>0){
              	  mSectionsPagerAdapterCalendar = new SectionsPagerAdapterCalendar(getChildFragmentManager());
					  mViewPagerCalendar.setAdapter(mSectionsPagerAdapterCalendar);
					  mViewPagerCalendar.setCurrentItem(count);
					  pos = count;
					  currentDate = true; break;
	              }
                }

          }
          // Without such a day the adapter is still set. setCurrentItem applies a saved page or
          // clamps -1 to page 0, and selectedCalTab then takes the page actually shown.
          if(!currentDate && ObjectList.size()>0)
          {
          	mSectionsPagerAdapterCalendar = new SectionsPagerAdapterCalendar(getChildFragmentManager());
			  mViewPagerCalendar.setAdapter(mSectionsPagerAdapterCalendar);
			  mViewPagerCalendar.setCurrentItem(mViewPagerCalendar.getCurrentItem());
			  mViewPagerCalendar.setCurrentItem(selectedCalTab);
			  selectedCalTab = mViewPagerCalendar.getCurrentItem();
          }
		// A page saved in onPause overrides the choice above and is then cleared, so the next
		// build chooses afresh.
		if (selectedCalTab != -1) {
			mViewPagerCalendar.setCurrentItem(selectedCalTab);
			selectedCalTab = -1;
		}
          return view;
        }
        else
        {
        	// With no days, no adapter is set and the pager stays empty.
        	return view;
        }
}
}
//___________________________________________________________________________//

//_AppontmentFragment_______________________________________________//
public class AppontmentFragment extends Fragment{
	DateAndSessionList dateAndSessionList = null;
	int position = 0;
	String Key = "=";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState!=null)
		{
			position = savedInstanceState.getInt(Key);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(Key, position);
	}

	/**
	 * Host of the "Make Appointment" pager. Its pager goes into the outer mViewPager, which
	 * onPause reads.
	 */
	public View 	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_appintment, null);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		PagerTabStrip strip = PagerTabStrip.class.cast(view.findViewById(R.id.pager_title_strip));
		((ViewPager.LayoutParams)strip.getLayoutParams()).isDecor = true;
		strip.setDrawFullUnderline(false);
		strip.setTabIndicatorColor(thm.getHeaderBackColor());
		strip.setBackgroundColor(Color.WHITE);
		strip.setNonPrimaryAlpha(0.5f);
		strip.setTextSpacing(20);
		strip.setTextColor(thm.getHeaderBackColor());
		strip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		TextView ToastForDoubleTap = (TextView)view.findViewById(R.id.ToastForDoubleTap);
		ToastForDoubleTap.setText("Click on the blocks to schedule an appointment");
        ToastForDoubleTap.setVisibility(View.VISIBLE );
        // A missing network only shows an alert; the pager is still built from what was loaded.
        boolean network_no_wifi = NetworkCheck.checkNetworkConnection(getActivity().getApplicationContext());
        if(!network_no_wifi){
      	  showMessage(AppResource.getValue("APP.NoNetworkTitle", "Alert")+"\n"
			        +AppResource.getValue("APP.NoNetworkMessage", "No network avalible"));
        }
        // Needs both days and slots; otherwise the view is returned without an adapter.
        if(ObjectList.size()>0 && AppointMAp.size()>0)
        {
          //_Get_Today's_Date___________________________________________________________________//
          boolean currentDate = false;
          CharSequence s  = DateFormat.format("EEEE, MMMM dd", System.currentTimeMillis());
          ArrayList<ExhibitorSchedule.Schedule> sch= null;
          Date date1 = new Date(System.currentTimeMillis());
          // Opens the first day, in ascending order, that is today or starts at or after now and
          // has slots. Unlike the calendar tab, slots are found by comparing day text with every
          // AppointMAp key, so a slot at any time of that day counts.
          for(int count = 0; count < ObjectList.size(); count++) {
            Date date2 = new Date(ObjectList.get(count).getDateSecond());
			sch = null;
                if(date1 == null || date2 == null)
                    continue;
                int retVal = date2.compareTo(date1);
                String Newdate=(String) DateFormat.format("EEEE, MMMM dd",ObjectList.get(count).getDateSecond());
                if(Newdate.equalsIgnoreCase(s.toString()))
                {
					for(Long ll:new ArrayList<Long>(AppointMAp.keySet())){
						if(Newdate.equalsIgnoreCase(DateFormat.format("EEEE, MMMM dd",ll).toString()))
						{
							sch = AppointMAp.get(ll);
							break;
						}
					}
                  if(sch!=null && sch.size()>0){
	                  mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
					  mViewPager.setAdapter(mSectionsPagerAdapter);
					  mViewPager.setCurrentItem(count);
					  pos = count;
	                  currentDate = true; break;
                  }

                }
                else if(retVal>=0)
                {
					for(Long ll:new ArrayList<Long>(AppointMAp.keySet())){
						if(Newdate.equalsIgnoreCase(DateFormat.format("EEEE, MMMM dd",ll).toString()))
						{
							sch = AppointMAp.get(ll);
							break;
						}
					}
                  if(sch!=null && sch.size()>0){
	                  mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
					  mViewPager.setAdapter(mSectionsPagerAdapter);
					  mViewPager.setCurrentItem(count);
					  pos = count;
	                  currentDate = true; break;
	              }
                }

          }
          // With no such day the pager opens at its first page, and selectedAppTab takes that
          // index before the restore below.
          if(!currentDate && ObjectList.size()>0)
          {
        	  mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
			  mViewPager.setAdapter(mSectionsPagerAdapter);
			  selectedAppTab = mViewPager.getCurrentItem();
          }
		if (selectedAppTab != -1) {
			mViewPager.setCurrentItem(selectedAppTab);
			selectedAppTab = -1;
		}
        return view;
        }
        else
        {
        	return view;
        }
	}
}
//___________________________________________________________________________//

//_MyTabFragment_______________________________________________//
	public class MyTabFragment extends Fragment implements WeekView.MonthChangeListener, WeekView.EventClickListener {
        /**
         * One WeekView page showing one day's bookable slots; COLORS holds the ten colours cycled
         * over bookable slots.
         */
        int[] COLORS;
        private WeekView mWeekView;
        DateAndSessionList dateAndSessionList = null;
        int position = 0;
        String Key = "=";
        View v = null;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if(savedInstanceState!=null)
            {
                position = savedInstanceState.getInt(Key);
            }
        }
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt(Key, position);
        }
        public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_exhibitorschedule_innertabs, null);
        position = getArguments().getInt("position");
        mWeekView = (WeekView)v.findViewById(R.id.weekView);
        position = getArguments().getInt("position");
        // The page's day comes from ObjectList at the index the adapter passed.
        dateAndSessionList = ObjectList.get(position);
        mWeekView.setOnEventClickListener(this);
          COLORS = new int[]{getResources().getColor(R.color.event_color_01),
                getResources().getColor(R.color.event_color_02),
                getResources().getColor(R.color.event_color_03),
                getResources().getColor(R.color.event_color_04),
                getResources().getColor(R.color.event_color_05),
                getResources().getColor(R.color.event_color_06),
                getResources().getColor(R.color.event_color_07),
                getResources().getColor(R.color.event_color_08),
                getResources().getColor(R.color.event_color_09),
                getResources().getColor(R.color.event_color_10)
        };
          int SH=0;
          // Slots are found by matching this day's text against each key, because keys are exact
          // slot times.
          ArrayList<Long> appointmentDays = new ArrayList(AppointMAp.keySet());
          CharSequence s  = DateFormat.format("EEEE, MMMM dd",dateAndSessionList.getDateSecond());
          ArrayList<ExhibitorSchedule.Schedule> sch= new ArrayList<>();
			for(Long ll:appointmentDays){
				CharSequence s1  = DateFormat.format("EEEE, MMMM dd",ll);
				if(s.toString().equalsIgnoreCase(s1.toString()))
				{
					sch = AppointMAp.get(ll);
					break;
				}
			}
	        if(sch!=null && sch.size()>0){
	              // Scrolls the view to the first listed slot's hour. "02:30 PM" gives 14, and
	              // "12:30 PM" stays 12.
	              String ST=sch.get(0).getStartTime();
				  String[] STArray=ST.split(" ");
				  String[] STimePart=STArray[0].split(":");
				  SH=Integer.parseInt(STimePart[0]);
				  if(STArray[1].equalsIgnoreCase("PM")){
					  if(SH!=12)
		    		 SH=SH+12;
				  }
	              mWeekView.setmScrollToHour(SH);
	          }
              mWeekView.setMonthChangeListener(this);
              setupDateTimeInterpreter(false);
              // One visible day, because each pager page is one day.
              mWeekView.setNumberOfVisibleDays(1);
	          mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,
                   getResources().getDisplayMetrics()));
	          mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,14,
                   getResources().getDisplayMetrics()));
	          mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,16,
                   getResources().getDisplayMetrics()));
        return v;
        }
		private void setupDateTimeInterpreter(final boolean shortDate) {
			mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
				@Override
				public String interpretDate(Calendar date) {
					SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE",
							Locale.getDefault());
					String weekday = weekdayNameFormat.format(date.getTime());
					SimpleDateFormat format = new SimpleDateFormat(" M/d",
							Locale.getDefault());

					// The upper-case weekday abbreviation is followed by " M/d"; with shortDate
					// only its first letter is kept.
					if (shortDate)
						weekday = String.valueOf(weekday.charAt(0));
					return weekday.toUpperCase() + format.format(date.getTime());
				}

				@Override
				public String interpretTime(int hour, int min) {
					// Hour labels in 12-hour form: 0 is "12 AM", 12 is "12 PM" and 15 is "3 PM".
					return (hour > 11) ? (hour == 12) ? "12 PM" : (hour - 12) + " PM"
							: (hour == 0) ? "12 AM" : hour + " AM";
				}
			});
		}

        @Override
        public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {

            // Rebuilds the shared list from this page's day slots, whatever month is asked for.
            // Each event keeps the slot's day from getLongDate and takes its hour and minute from
            // the slot's start and end text; ids run from 1 in slot order.
            if(events!=null)
                events.clear();
            try{
                ArrayList<Long> appointmentDays = new ArrayList(AppointMAp.keySet());
                CharSequence Newdate = DateFormat.format("EEEE, MMMM dd", dateAndSessionList.getDateSecond());
                ArrayList<ExhibitorSchedule.Schedule> sch= new ArrayList<>();
                for(Long ll:appointmentDays){
                    CharSequence AppDate  = DateFormat.format("EEEE, MMMM dd",ll);
                    if(Newdate.toString().equalsIgnoreCase(AppDate.toString())){
	                    sch = AppointMAp.get(ll);
	                    break;
                    }
                }
                if(sch!=null){
                    int k = 1;
                    int index = 0;
                    for (ExhibitorSchedule.Schedule s : sch) {
                        long l = getLongDate(s);
                        String ST = s.getStartTime();
					  String[] STArray = ST.split(" ");
					  String[] STimePart = STArray[0].split(":");
					  String ST_AM_PM = STArray[1];
					  int SH = Integer.parseInt(STimePart[0]);
                        try {
							// PM adds 12 except to 12, and 12 AM becomes 0: "07:45 PM" gives 19
							// and "12:10 AM" gives 0.
							if (ST_AM_PM.equalsIgnoreCase("PM")) {
								if (SH != 12) {
                                    SH = SH + 12;
                                }
								if (SH == 24)
									SH = 0;
                          }
							else{
								if(ST_AM_PM.equalsIgnoreCase("AM")){
									if(SH==12)
						    		 SH=0;
								}
							}
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                      String ET=s.getEndTime();
					  String[] ETArray = ET.split(" ");
					  String[] ETimePart = ETArray[0].split(":");
					  String ET_AM_PM = ETArray[1];
					  int EH = Integer.parseInt(ETimePart[0]);

                        try {
							if (ET_AM_PM.equalsIgnoreCase("PM")) {
								if (EH != 12) {
			    		              EH = EH + 12;
				                  }
								 if (EH == 24)
			    		              EH = 0;
                            }
							else{
								if(ET_AM_PM.equalsIgnoreCase("AM")){
									if(SH==12)
						    		 EH=0;
								}
								}
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Calendar startTime = Calendar.getInstance();
                        startTime.setTimeInMillis(l);
                        startTime.set(Calendar.HOUR_OF_DAY, SH);
                        startTime.set(Calendar.MINUTE, Integer.parseInt(STimePart[1]));
                        // The end is a copy of the start with hour and minute replaced, so it
                        // stays on the slot's day.
                        Calendar endTime = (Calendar) startTime.clone();
                        endTime.set(Calendar.HOUR_OF_DAY, EH);
                        endTime.set(Calendar.MINUTE, Integer.parseInt(ETimePart[1]));
                        WeekViewEvent event = new WeekViewEvent(k, s.getNoOfSlots(), startTime, endTime,
                                s.getFormattedDate(),s.getExhibitorAppointmentHeaderKey(),s.getStartTime(),s.getEndTime(),s.getDate());
                        // Bookable slots take the next of the ten colours, wrapping after the
                        // tenth. A slot count of "0" is grey and uses up no colour, so counts "2",
                        // "0" and "3" get COLORS[0], grey and COLORS[1].
                        if(index>=COLORS.length)
                        index=0;
						if(!s.getNoOfSlots().equals("0")){
                        event.setColor(COLORS[index]);
						index++;
					   }
					   else{
						event.setColor(Color.GRAY);
						}
                    events.add(event);
                    k++;
                    }
                }
            }
            catch (Exception e)
		   	{
				e.printStackTrace();
		  	}
			return events;
      }

            @Override
		public void onEventClick(WeekViewEvent event,RectF eventRect)
		{
			// Opens the booking form for a new appointment in this slot unless the event's name is
			// "0"; onMonthChange passes the slot count as the second constructor argument.
			if(!event.getName().equals("0")){
				Fragment fragment = new ViewEditAppointmentFragment();
				Bundle extras = new Bundle();
				extras.putString("exhibitorKey", ExhibitorKey);
				extras.putString("ExhibitorName", ExhibitorName);
				extras.putString("Date", event.getDate());
				extras.putString("StartTime", event.getFormatedStartTime());
				extras.putString("EndTime", event.getFormatedEndTime());
				extras.putString("HeaderKey", event.getExhibitorAppointmentHeaderKey());
				extras.putString("LongDate", event.getLongdate());
				extras.putBoolean("isEdit",false);
				extras.putString("PrimaryKey","");
				fragment.setArguments(extras);
            	mainFragmentActivity.pushFragments(fragment, true, true, false);
            }

		}

        }

	//_DummyTabContent_________________________________________________________________//
	public class DummyTabContent implements TabHost.TabContentFactory{
		/**
		 * Gives each tab an empty view, since the tab's real content is the fragment the listener
		 * places in R.id.realtabcontent.
		 */
		private Context mContext;
		public DummyTabContent(Context context) {
			mContext = context;
		}
		@Override
		public View createTabContent(String tag) {
			return new View(mContext);
		}

	}

	//_SectionsPagerAdapterCalendar_______________________________________________//
public class SectionsPagerAdapterCalendar extends FragmentStatePagerAdapter {
	public SectionsPagerAdapterCalendar(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Parcelable saveState() {
		// Returning null keeps the pager from saving any page fragments or their states; pages are
		// created again from ObjectList.
		return null;
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
        try
        {
			// Each page is a new MyCalendarFragment told only its index in ObjectList.
			fragment = new MyCalendarFragment();
			Bundle bnd = new Bundle();
			bnd.putInt("position", position);
			fragment.setArguments(bnd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return fragment;
	}
	@Override
	public int getCount() {
		// One page per ObjectList entry.
		return ObjectList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String sign2 = "";

		if (ObjectList.get(position).getDate().contains("-")) {
			sign2 = "-";
		} else if (ObjectList.get(position).getDate().contains("+")) {
			sign2 = "+";
		}
		// Entries built from favourites have a session list and a raw JSON date, which is
		// formatted as "EEEE, MMMM dd"; placeholders have a null list and already hold that text.
		return (ObjectList.get(position).getListOfSession() != null ? NetworkCheck.getDateStringInStringFormat(sign2,
				ObjectList.get(position).getDate(), "EEEE, MMMM dd")
				: ObjectList.get(position).getDate());
	}
}

//_SectionsPagerAdapter_______________________________________________//
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
	public SectionsPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Parcelable saveState() {
		// As in the calendar adapter, no page state is saved.
		return null;
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
        try
        {
			// Each page is a new MyTabFragment told only its index in ObjectList.
			fragment = new MyTabFragment();
			Bundle bnd = new Bundle();
			bnd.putInt("position", position);
			fragment.setArguments(bnd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return fragment;
	}
	@Override
	public int getCount() {
		return ObjectList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String sign2 = "";

		if (ObjectList.get(position).getDate().contains("-")) {
			sign2 = "-";
		} else if (ObjectList.get(position).getDate().contains("+")) {
			sign2 = "+";
		}
		// Same title rule as the calendar pager: raw dates of favourite entries are formatted, and
		// placeholder text is shown as it is.
		return (ObjectList.get(position).getListOfSession() != null ? NetworkCheck.getDateStringInStringFormat(sign2,
				ObjectList.get(position).getDate(), "EEEE, MMMM dd")
				: ObjectList.get(position).getDate());
	}
}

}
