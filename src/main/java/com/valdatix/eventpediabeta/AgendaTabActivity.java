/*
 * Shows an event's agenda as swipeable pages, one per date, with a tab strip and a month label
 * above them. Agendas are read from the event's Info.json file, filtered by an optional data
 * filter key and, when the favourites sort is chosen, by the favourite keys held in the local
 * SQLite table. They are then grouped by date into Uniquemap. prepareAgendaData must run before
 * the pager adapter is built, because the page count, the tab titles, the tab views and every
 * page's list all read the parallel lists TabName, DateList and dates by index. Each page fragment
 * is an inner class that shares the outer fragment's map, sort choice, favourites flag and scroll
 * position. Changing the sort rebuilds the data and the whole pager.
 */
package com.valdatix.eventpediabeta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.EventAgendaListModels.Agendas;
import com.valdatix.models.EventInfo;
import com.valdatix.models.NotesModel;
import com.valdatix.models.NotesModel.Notes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import utils.CountlyAnalyticsSingleton;
import utils.MenuNameValueSingleton;
import utils.NetworkCheck;
import utils.Theme;

public class AgendaTabActivity extends BaseFragment {
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	Fragment fragment;
	String headerLabel;
	/**
	 * Current event key taken from the application object; it scopes the favourites queries, the
	 * JSON file paths and the theme lookup.
	 */
	private String Eventkey=null;
	/**
	 * Index of the tab to show when the pager is rebuilt; set from today's date in onCreateView
	 * and saved in onPause.
	 */
	private int selectedTabPosition=0;
	View agendaTabActivityView;
	/**
	 * Display titles of the date tabs, formatted as "EEEE, MMMM dd"; prepareAgendaData appends to
	 * it without clearing, so callers must empty it first.
	 */
	private ArrayList<String> TabName=null;
	private String SAG_DetailInfoLabel=null;
	private String SAG_SummaryLabel=null;
	private String SAG_NotesLabel=null;
	
	String Name=null;
	EventDataBaseConnect edbc1 = null;
    SQLiteDatabase db1=null;
    /**
     * List index each page scrolls to when its view is built; set to an agenda running at the
     * current hour, or to the first visible row when an agenda is opened.
     */
    int positiontoscroll=0;
    Theme thm=null;
    CountlyAnalyticsSingleton countlyAnalytics=null;
    MenuNameValueSingleton menuobject=null;
    /**
     * Optional filter from the fragment arguments; when non-null, only agendas whose own filter
     * key matches it, ignoring case, are shown.
     */
    String DataFilterKey=null;
	/**
	 * Agendas grouped by their date string; a linked map, though display order comes from the
	 * sorted dates list rather than from insertion order.
	 */
	HashMap<String,ArrayList<Agendas>> Uniquemap = new LinkedHashMap<String,ArrayList<Agendas>>();
	/**
	 * Raw date strings in tab order, filled alongside TabName; index i here, in TabName and in
	 * dates names the same day.
	 */
	final ArrayList<String> DateList=new ArrayList<String>();
	/**
	 * Sorted keys of Uniquemap; a page fragment at position pos shows
	 * Uniquemap.get(dates.get(pos)).
	 */
	ArrayList<String> dates=null;
	/**
	 * Current choice from the sort popup; it is compared with categoryList entries to colour the
	 * chosen row and to decide whether favourites stay applied.
	 */
	String sortByValue="Date & Time";
	/**
	 * Choices offered in the sort popup, rebuilt on each onCreateView; index 0 is the default that
	 * opening an agenda falls back to.
	 */
	final ArrayList<String> categoryList = new ArrayList<String>();
	/**
	 * Favourite agenda keys for this event, loaded once per onCreateView, so favourites changed
	 * elsewhere show up only after the view is recreated.
	 */
	ArrayList<String> list=null;
	/**
	 * "2" restricts prepareAgendaData to favourite agendas; any other value shows all agendas.
	 */
	String FlagFavorite="0";
	TabLayout tabLayout =null;

	@Override
	public void onDetach() {
	   super.onDetach();
	   try {
	       // Clears the support Fragment's private child fragment manager by reflection once
	       // detached, so a later attach builds a new one instead of keeping the one bound to the
	       // old host.
	       Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	       childFragmentManager.setAccessible(true);
	       childFragmentManager.set(this, null);
	   } catch (NoSuchFieldException e) {
	       // If the library has no field of that name, detaching crashes here rather than
	       // continuing with the old manager.
	       throw new RuntimeException(e);
	   } catch (IllegalAccessException e) {
	       throw new RuntimeException(e);
	   }
	 }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The date pages go with this view; left in the child fragment manager, they would be
		// built again into the next view for dates that may be gone.
		mViewPager.setAdapter(null);
	}
	
	/**
	 * Hides the soft keyboard on any touch of a non-EditText view; the listener returns false, so
	 * the touch still reaches the view and swiping keeps working.
	 */
	private void onTapOutsideBehaviour(View v){
		try{
		 if(!(v instanceof EditText)){
		        v.setOnTouchListener(new OnTouchListener() {
		            public boolean onTouch(View v, MotionEvent event) {
		            	hideKeyboard();
		                return false;
		            }
		        });
			 }
		 }catch (Exception e) {
				e.printStackTrace();
				}
	}
	
	public void hideKeyboard() {
	    try{
			InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus can be null when nothing holds focus; the resulting exception is
			// caught and printed, and no keyboard is hidden.
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
	    } catch (Exception e) {
			e.printStackTrace();
					}
		} 
	//Get Agenda Favorite KeyList
	public ArrayList<String> getAgendaFavoriteKeylist(){
		ArrayList<String> KeyList=new ArrayList<String>();
       // Reads the keys of favourites for this event that are not marked deleted ("0"); with no
       // rows the returned list is empty, not null.
       Cursor Check= db1.query("Agenda_Favorite",new String[]{"Agenda_Key"},
				"Event_Key = ?  AND Agenda_Is_Deleted_ = ?" , 
				new String[]{Eventkey,"0"},null, null, null); 
       while(Check.moveToNext()){
           KeyList.add(Check.getString(0));
       }
		return KeyList;
}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is also searched later by the page-change
		// listener.
		agendaTabActivityView=inflater.inflate(R.layout.layout_datetabs, null);
		edbc1 = new EventDataBaseConnect(getActivity());
		// The database opened here is used by the favourites query and by every AgendaAdapter row
		// bind.
		db1=edbc1.open();	
		fragment=this;
		
		Eventkey=((ApplicationClass)getActivity().getApplication()).getCurrentEventKey();
		countlyAnalytics =CountlyAnalyticsSingleton.getInstance(getActivity());
		Name=ApplicationClass.getInstance().getMenuName();
	
		// Requires arguments to be set on this fragment; a missing bundle throws here.
		DataFilterKey=getArguments().getString("DataFilterKey");
		thm=Theme.getInstance(getActivity(),Eventkey);
		menuobject=MenuNameValueSingleton.getMenu_instance(getActivity(),Eventkey);
		
		LinearLayout inner_content= (LinearLayout) agendaTabActivityView.findViewById(R.id.inner_content);
		inner_content.setBackgroundColor(thm.getPageBackColor());
		
		// categoryList is a field that survives view recreation, so it is cleared before the two
		// fixed entries are added again.
		categoryList.clear();
		categoryList.add("Date & Time");
		categoryList.add("Favorites");
		// Favourites must be loaded before prepareAgendaData, which reads list when FlagFavorite
		// is "2"; an empty result resets the flag so the full agenda shows.
		list=getAgendaFavoriteKeylist();
		   if(list!= null)
		   {
				if(list.size()==0)
					FlagFavorite="0";
			}
		
		if(categoryList.size()>2)
		categoryList.add("Clear Filter");
		
		headerLabel=Name;
		mainFragmentActivity.setHeaderLabel(headerLabel);
		
		
		// A fresh list here means prepareAgendaData's appends start from zero for this view.
		TabName=new ArrayList<String>();
		
		prepareAgendaData();
	      
		// Create the adapter that will return a fragment for each date tab.
		mSectionsPagerAdapter = new SectionsPagerAdapter(fragment);
 
		// Set up the ViewPager with the sections adapter.
		
		mViewPager = (ViewPager) agendaTabActivityView.findViewById(R.id.pager);
		// Touches on the pager hide the keyboard opened by a page's search box.
		onTapOutsideBehaviour(mViewPager);
		
		tabLayout = (TabLayout) agendaTabActivityView.findViewById(R.id.tabs);
		 
		// Old tabs are removed because setupWithViewPager in afterSetAdapter rebuilds them from
		// the adapter.
		tabLayout.removeAllTabs();
	 
		tabLayout.setSelectedTabIndicatorColor(thm.getHeaderBackColor());
		tabLayout.setTabTextColors(Color.GRAY, thm.getHeaderBackColor());
		tabLayout.setSelectedTabIndicatorHeight(12);
		
		
	 
		final TextView txt_date=(TextView) agendaTabActivityView.findViewById(R.id.txt_date);
		
		// Keeps the tab colours, the month label and the search box in step with the page the user
		// swiped to.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				// First greys every tab's two text lines, then highlights only the selected one,
				// so exactly one tab is coloured after each change.
				for(int i=0; i < tabLayout.getTabCount(); i++) {
					Tab tab1 = tabLayout.getTabAt(i);
			    TextView txt1 = (TextView) tab1.getCustomView().findViewById(R.id.txt1);
			    txt1.setTextColor(Color.GRAY);
			    TextView txt2 = (TextView) tab1.getCustomView().findViewById(R.id.txt2);
			    txt2.setTextColor(Color.GRAY);
			    txt2.setTypeface(null, Typeface.NORMAL);
				}
				
				
				
				TextView txt1 = (TextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.txt1);
				txt1.setTextColor(thm.getHeaderBackColor());
				TextView txt2 = (TextView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.txt2);
				txt2.setTextColor(thm.getHeaderBackColor());
				txt2.setTypeface(null, Typeface.BOLD);

				String Sdate;
				// The separator argument depends on whether the stored date string contains a
				// hyphen; both branches ask for a "MMMM yyyy" month label.
				if(DateList.get(position).contains("-")){
				 Sdate=NetworkCheck.getDateStringInStringFormat("-", DateList.get(position), "MMMM yyyy");
				}else{
				 Sdate=NetworkCheck.getDateStringInStringFormat("+", DateList.get(position), "MMMM yyyy");	
				}
				txt_date.setText(Sdate);
				
				// findViewById returns the first search box and list under this view, which may
				// belong to a neighbouring page held by the pager; errors here are ignored.
				try{
				EditText Search=(EditText)agendaTabActivityView.findViewById(R.id.ed_Search);
				Search.setText("");
				ListView favListView=(ListView)agendaTabActivityView.findViewById(R.id.favListView);
				favListView.requestLayout();
				hideKeyboard();
				}catch(Exception e){
					
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	
		
		
		// Today's date in the same pattern used for TabName, so a plain string match finds today's
		// tab when the event has agendas today.
		CharSequence s  = DateFormat.format("EEEE, MMMM dd", System.currentTimeMillis());
		for (int k = 0; k<TabName.size();k++){
			if (s.toString().equals(TabName.get(k))){
			    selectedTabPosition=k;	
			    int size = Uniquemap.get(dates.get(selectedTabPosition)).size();  
			    for(int ii = 0 ; ii<size;ii++){ 
			    	// instanceof is false for null, so agendas without a combined time are
			    	// skipped.
			    	if(Uniquemap.get(dates.get(selectedTabPosition)).get(ii).getAgendaCombinedTime() instanceof String){	 
			    	try {
						  // The combined time is split on spaces, e.g. "01:00 PM - 03:00 PM" gives
						  // ["01:00","PM","-","03:00","PM"]; the start hour comes from token 0,
						  // the end hour from token 3.
						  String[] Hour=Uniquemap.get(dates.get(selectedTabPosition)).get(ii).getAgendaCombinedTime().split(" ");
						  // The regex removes leading zeros but keeps a lone zero, so "09" becomes
						  // 9 and "00" becomes 0.
						  int SH=Integer.parseInt(Hour[0].split(":")[0].replaceFirst("^0+(?!$)", ""));
						  int EH=Integer.parseInt(Hour[3].split(":")[0].replaceFirst("^0+(?!$)", ""));
						 
						  
						  
						  // A PM start adds 12 except at 12 PM, so "01:00 PM" becomes 13; the end
						  // gets the same treatment only when a fifth token holds its AM/PM.
						  if(Hour[1].equals("PM")){
							  if(SH!=12)
						   SH=(SH+12);
						  }
						  if(Hour.length == 5){
							  if(Hour[4].equals("PM")){
								  if(EH!=12)
								  EH=(EH+12);
							  }
						   }
						  // With the example range 13 to 15 and a current hour of 14, this
						  // agenda's index becomes the scroll target; a malformed time throws, is
						  // printed, and the scan moves on.
						  if(getCurrentHour() <= EH && getCurrentHour() >= SH){
							    positiontoscroll=ii;
							    break;
						  }
			    	} catch (Exception e) {
						e.printStackTrace();
						     }
			       }
			    }
			    // Stops at the first matching title; if no tab matches, selectedTabPosition keeps
			    // its earlier value.
			    break;
		      }
		}
		
		// With no dates the pager gets no adapter and the month label is not set.
		if (TabName.size()>=1){
		    mSectionsPagerAdapter = new SectionsPagerAdapter(fragment);
	      	mViewPager.setAdapter(mSectionsPagerAdapter); 
			afterSetAdapter();
			mViewPager.setCurrentItem(selectedTabPosition);	
	 	
		}
		
	    return agendaTabActivityView;
	}
	
	
	private void afterSetAdapter(){
		 // Sizes and styles the tab strip after the adapter is attached; it needs TabName,
		 // DateList and the adapter to be ready.
		 int cnt = TabName.size();
			try{
		if (cnt == 1) {
		    selectedTabPosition=0;
			 tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
		} else {
		    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		}
			}catch(Exception e){
			e.printStackTrace();	
			}
		// Up to seven tabs share the width; more tabs scroll horizontally.
		if(cnt > 7){
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		}else{
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		}

		// This recreates the tabs from the adapter, so custom views must be set after it, as the
		// loop below does.
		tabLayout.setupWithViewPager(mViewPager);
		
		DisplayMetrics display = getActivity().getResources().getDisplayMetrics();
		int width = display.widthPixels;//in pixel
		float scaledDensity = getActivity().getResources().getDisplayMetrics().density;
		// Multiplying and then dividing by density cancels out, leaving width/16 in integer
		// division; a 1080-pixel screen gives 67, used as the tab width in pixels.
		float val=(width/16)*scaledDensity;
		float dp = val/scaledDensity;
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			  Tab tab = tabLayout.getTabAt(i);
			  View view = mSectionsPagerAdapter.getTabView(i);
			  view.setLayoutParams(new LinearLayout.LayoutParams((int)dp, LinearLayout.LayoutParams.WRAP_CONTENT));
			    tab.setCustomView(view);
			}
		

		// Highlights whichever tab the layout marks selected at this point; later selections are
		// recoloured by onPageSelected.
		TextView txt1 = (TextView) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().findViewById(R.id.txt1);
		txt1.setTextColor(thm.getHeaderBackColor());
		TextView txt2 = (TextView) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().findViewById(R.id.txt2);
		txt2.setTextColor(thm.getHeaderBackColor());
		txt2.setTypeface(null, Typeface.BOLD);
		

		
		TextView txt_date=(TextView) agendaTabActivityView.findViewById(R.id.txt_date);
		String Sdate;
		// Same separator choice as in onPageSelected, applied to the date of the selected tab.
		if(DateList.get(tabLayout.getSelectedTabPosition()).contains("-")){
		 Sdate=NetworkCheck.getDateStringInStringFormat("-", DateList.get(tabLayout.getSelectedTabPosition()), "MMMM yyyy");
		}else{
		 Sdate=NetworkCheck.getDateStringInStringFormat("+", DateList.get(tabLayout.getSelectedTabPosition()), "MMMM yyyy");	
		}
		txt_date.setText(Sdate);
	 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Remembers the visible date so a rebuild from the sort popup lands on the same page.
		selectedTabPosition=mViewPager.getCurrentItem();
	}
	
	public int getCurrentHour(){
		// Hour of the day, 0 to 23, in the device's default time zone.
		Time Now=new Time(System.currentTimeMillis());
		return Now.getHours();
	}
	
	private void prepareAgendaData(){
		 String Sdate;
		// Clears the map and date list but not TabName; callers empty TabName before calling.
		Uniquemap.clear();
		DateList.clear();
		// The event's agenda data lives in files/<event key>/Info.json inside the app's private
		// storage.
		File infofile=new File(getActivity().getApplicationContext().getFilesDir().toString(),
				"/"+Eventkey+"/Info.json");
		// Get the Json file first
		GsonBuilder builder = new GsonBuilder();
		Gson g = builder.create(); 
		EventInfo infos;
		infos = null;
		// On any read or parse failure the parsed object stays null; the loops below then throw,
		// the outer catch swallows it, and no tabs are made.
		try {
			    infos = g.fromJson(new FileReader(infofile),
					EventInfo.class);
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} 
   boolean isHappeningAvailable=false;

   try{
	     isHappeningAvailable = false;
		 int size = Uniquemap.size();
		  if(size>0)
			 isHappeningAvailable=true;
	 
   // Four cases: with or without a data filter key, each with the favourites-only or full agenda;
   // all of them group kept agendas by date in the same way.
   if(DataFilterKey!=null){
	   if(FlagFavorite.equals("2")){
	    if(list != null && list.size() >0){
	    // Favourites mode keeps only agendas whose key is in list; with an empty or null list
	    // nothing is added and the pager ends up with no pages.
	    for (Agendas A : infos.getAgendaListObject().getAG()) {
			if(list.contains(A.getEAG_EventAgendaKEY())){
				// The filter applies only to agendas with a non-blank filter key that equals
				// DataFilterKey ignoring case; the nested ifs act as one combined condition.
				if(NetworkCheck.nullCheck(A.getDataFilterKey()))
					if(A.getDataFilterKey().equalsIgnoreCase(DataFilterKey))
				if(!isHappeningAvailable){	
                     // The first agenda for a date creates that date's list; later ones are
                     // appended, so each list keeps file order.
                     if (Uniquemap.containsKey(A.getEAG_Date())) {
			          ArrayList<Agendas> Ag = Uniquemap.get(A.getEAG_Date());
			          Ag.add(A);
			          Uniquemap.put(A.getEAG_Date(), Ag);
                     } else {
			          ArrayList<Agendas> Aglist = new ArrayList<Agendas>();
			          Aglist.add(A);
			          Uniquemap.put(A.getEAG_Date(), Aglist);
                          }
				}
			}
			}
	    }
   }else{
	   // Filtered but not limited to favourites.
	   for (Agendas A : infos.getAgendaListObject().getAG()) {
		   if(NetworkCheck.nullCheck(A.getDataFilterKey()))
			if(A.getDataFilterKey().equalsIgnoreCase(DataFilterKey))   
		   if(!isHappeningAvailable){	   
	       if (Uniquemap.containsKey(A.getEAG_Date())) {
	          ArrayList<Agendas> Ag = Uniquemap.get(A.getEAG_Date());
	          Ag.add(A);
	          Uniquemap.put(A.getEAG_Date(), Ag);
	       } else {
	           ArrayList<Agendas> Aglist = new ArrayList<Agendas>();
	           Aglist.add(A);
	           Uniquemap.put(A.getEAG_Date(), Aglist);
	          }
	  }
	   }
   }
   }else{
	   // No data filter key, favourites only.
	   if(FlagFavorite.equals("2")){
		    if(list != null && list.size() >0){
		    for (Agendas A : infos.getAgendaListObject().getAG()) {
				if(list.contains(A.getEAG_EventAgendaKEY())){
					if(!isHappeningAvailable){	
						if (Uniquemap.containsKey(A.getEAG_Date())) {
					          ArrayList<Agendas> Ag = Uniquemap.get(A.getEAG_Date());
					          Ag.add(A);
					          Uniquemap.put(A.getEAG_Date(), Ag);
		                     } else {
					          ArrayList<Agendas> Aglist = new ArrayList<Agendas>();
					          Aglist.add(A);
					          Uniquemap.put(A.getEAG_Date(), Aglist);
		                          }
					}
					}
			    }
		    }
		   }else{
			   // No filter at all: every agenda in the file is grouped by its date.
			   for (Agendas A : infos.getAgendaListObject().getAG()) {
				   if(!isHappeningAvailable){	   
				   if (Uniquemap.containsKey(A.getEAG_Date())) {
				          ArrayList<Agendas> Ag = Uniquemap.get(A.getEAG_Date());
				          Ag.add(A);
				          Uniquemap.put(A.getEAG_Date(), Ag);
				       } else {
				           ArrayList<Agendas> Aglist = new ArrayList<Agendas>();
				           Aglist.add(A);
				           Uniquemap.put(A.getEAG_Date(), Aglist);
				          }
				   }
				   }
		   }
   }
   
   
   // Dates are sorted as plain strings, so tab order follows the textual order of the stored date
   // values.
   dates = new ArrayList<String>(Uniquemap.keySet());
   Collections.sort(dates);
   for (String d : dates) {

	   if(d.contains("-")){
	    Sdate=NetworkCheck.getDateStringInStringFormat("-", d,
				"EEEE, MMMM dd");
	   }else{
	    Sdate=NetworkCheck.getDateStringInStringFormat("+", d,
				"EEEE, MMMM dd");  
	   }
	   	// TabName and DateList get one entry per date in the same order, keeping them aligned with
	   	// dates.
	   	TabName.add(Sdate);
	   	DateList.add(d);
	      }
   
		} catch (Exception e) {
			
		}
	}
	/**
	 * Fragment showing the agenda list of one date tab.
	 */
	@SuppressLint("RtlHardcoded")
	public class MeBookmarkActivityFragment extends Fragment {
		RelativeLayout filterTextRelativelayout;
		/**
		 * Index into dates of the day this page shows.
		 */
		int pos;
		 /**
		  * Bundle key under which pos is saved and restored.
		  */
		 String Key="0";
		
		/**
		 * The page is built with its position directly; SectionsPagerAdapter.getItem creates one
		 * for each date.
		 */
		public MeBookmarkActivityFragment(int position) {
			super();
			pos=position;
		}

		 @Override
		    public void onActivityCreated(Bundle savedInstanceState) {
		        super.onActivityCreated(savedInstanceState);
		       // A saved bundle overrides the constructor's position with the stored one.
		       if (savedInstanceState != null) {
		       // Restore last state for checked position.
		    	   pos = savedInstanceState.getInt(Key);
		        }
		         
		    }
		 
		 @Override
		    public void onSaveInstanceState(Bundle outState) {
		        super.onSaveInstanceState(outState);
		        outState.putInt(Key, pos);
		    }
		 
		 
		 /**
		  * Reloads the agenda with the current FlagFavorite and replaces the pager's adapter,
		  * which rebuilds every page including this one; callers clear TabName first.
		  */
		 public void loadSortListData(){
			 prepareAgendaData();
				
			      
			 if (TabName.size()>=1){
			    mSectionsPagerAdapter = new SectionsPagerAdapter(fragment);
		      	mViewPager.setAdapter(mSectionsPagerAdapter); 
				afterSetAdapter();
				mViewPager.setCurrentItem(selectedTabPosition);	
		 	
			}
			
		 }
		
	
		

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.activity_list_item,
					container, false);
	 
			final ListView favListView= (ListView) rootView.findViewById(R.id.favListView);
			// Shows this page's day from the shared map; the search watcher later swaps in
			// filtered adapters.
			favListView.setAdapter(new AgendaAdapter(getActivity(), Uniquemap.get(dates.get(pos))));
			// positiontoscroll is shared, so the same index is applied to each page as it is
			// built.
			if(positiontoscroll != 0){
				favListView.setSelectionFromTop(positiontoscroll, 0);	
			}
			
			// One spinner adapter per page, reused each time the sort popup opens.
			SpinnerAdapter adp = new SpinnerAdapter(getActivity(),
					R.layout.att_sortby_catagory_items,categoryList);
			
			  filterTextRelativelayout=(RelativeLayout) rootView.findViewById(R.id.filterTextRelativelayout);
				 
				 // Opens the sort popup; choosing an item reloads the agenda and dismisses the
				 // dialog.
				 filterTextRelativelayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
	                    final Dialog dialog =new  Dialog(getActivity(), R.style.ThemeDialogCustom);
					    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						try{dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);}
					    catch(Exception e){e.printStackTrace();}	
					    dialog.setContentView(R.layout.custom_sort_popup);   
					    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						dialog.getWindow().setSoftInputMode(
							    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							ImageView ivCloseActionPopup=(ImageView) dialog.findViewById(R.id.ivCloseActionPopup);
				            ListView lvAct=(ListView) dialog.findViewById(R.id.lvActionPopup);
				            
				             lvAct.setAdapter(adp);
				            dialog.setCancelable(true);
				            
				            
				            dialog.show();


	                        
	                        ivCloseActionPopup.setOnClickListener(new OnClickListener() {
							 
							@Override
							 public void onClick(View v) {
							dialog.dismiss();	
							}
						});
	                        
		                    lvAct.setOnItemClickListener(new OnItemClickListener() {
								
								@SuppressLint("DefaultLocale")
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									try{
										        // Records the choice before branching, so the popup
										        // colours it as selected next time.
										        sortByValue=categoryList.get(position);
									            // Favourites are applied only when the event has
									            // favourite keys; otherwise a toast is shown and the
									            // current pages are kept.
									            if(sortByValue!= null && sortByValue.equals("Favorites")){
										 
												 if(list != null && list.size() >0){
													 FlagFavorite="2";
											            Uniquemap.clear();
								                        TabName.clear();
								                        loadSortListData();
												 }else{
													 FlagFavorite="0";
													showMessage(getActivity(),"Alert"+"\n"+"No data available") ; 
												 }
										    }else{
										    	// Any other choice clears the favourites flag and
										    	// reloads the full (still data-filtered) agenda.
										    	Uniquemap.clear();
							                    TabName.clear();
							                    FlagFavorite="0";
							                    loadSortListData();
											
										}
									}catch(Exception e){
										e.printStackTrace();
									}	
									
									dialog.dismiss();
									
								}
		                    });
														
			                return;
						}

						
										
						            });
			
			  ImageButton clearButtion=(ImageButton) rootView.findViewById(R.id.clearButtion);
			
              final	EditText Search=(EditText)rootView.findViewById(R.id.ed_Search);
			  
              // Starts each page with an empty search so the full day list is shown.
              Search.setText("");
              
              
              // Clearing the text triggers the watcher, which refills the list, and then the
              // keyboard is hidden.
              clearButtion.setOnClickListener(new OnClickListener() {
  				
  				@Override
  				public void onClick(View v) {
  					Search.setText("");
  					
  					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
  		        	imm.hideSoftInputFromWindow(Search.getWindowToken(), 0);
  				}
              });
				
				
				favListView.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						 TextView AgendakEY=(TextView)view.findViewById(R.id.AgendaKey);

						 // Saves the list position so this page scrolls back there when it is
						 // rebuilt after returning.
						 positiontoscroll=favListView.getFirstVisiblePosition();
						 
					 	  	Fragment fragment = new AgendaInfoDateWiseList();
					 		// Pass the agenda key and header name to the detail list
							 Bundle extras = new Bundle();
							 // The agenda key is read back from the row's key view, which
							 // AgendaAdapter fills for each row.
							 extras.putString("AgendakEY",AgendakEY.getText().toString());
							 extras.putString("Name", headerLabel);
						        FlagFavorite="0";
						    // FlagFavorite stays "2" only when the favourites sort is active and
						    // list is non-empty; otherwise the sort falls back to the first
						    // category.
						    if(sortByValue!= null && sortByValue.equals("Favorites")){
						     	FlagFavorite="2";
						     	if(list == null)
						     	{
						     		FlagFavorite="0";
						     		sortByValue=categoryList.get(0);
						     				
						     	}
						     			if (list != null) {
						                      if(list.size() <=0){
						                       FlagFavorite="0";
						                       sortByValue=categoryList.get(0);
						                      }
						     	        }
						         }
							 fragment.setArguments(extras);
							    mainFragmentActivity.pushFragments(fragment, true,true,false);	
				}
				});
				// Wires live filtering of this page's list to its search box.
				addSearchTOEditTextActivity(Search,favListView,clearButtion);
			
			return rootView;
		}
		public void showMessage(Context c,String msg){
			
			// A short toast shown in the centre of the screen.
			Toast toast=Toast.makeText(c, msg, Toast.LENGTH_SHORT); 
			
			toast.setGravity(Gravity.CENTER, 0, 0);
			
			toast.show();
		}
		
		private void addSearchTOEditTextActivity(EditText searchActivity,
				final ListView list_of_Fav_Activity,final  ImageButton clearButtion) {
			// Each text change filters this page's day list and replaces the list adapter with the
			// matches.
			searchActivity.addTextChangedListener(new TextWatcher() {
	            
				@Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if(s.toString().equals("")){
	        		clearButtion.setVisibility(View.GONE);
	        	}
	        	// The clear button is shown after every change; afterTextChanged, which runs next,
	        	// hides it again when the text is empty.
	        	clearButtion.setVisibility(View.VISIBLE);	
	            
	            ArrayList<Agendas> AgendaListSearch = new ArrayList<Agendas>();
	            AgendaListSearch.clear();
	            // Case-insensitive match on the activity name or the combined time; contains
	            // already covers startsWith. An empty query matches every agenda that passes
	            // either null check.
	            for(int i=0;i<Uniquemap.get(dates.get(pos)).size();i++){
	            if((NetworkCheck.nullCheck(Uniquemap.get(dates.get(pos)).get(i).getEAG_Activity())
	            	&& (Uniquemap.get(dates.get(pos)).get(i).getEAG_Activity().toLowerCase().startsWith(s.toString().toLowerCase()) 
	            	   ||	Uniquemap.get(dates.get(pos)).get(i).getEAG_Activity().toLowerCase().contains(s.toString().toLowerCase())))
	            	||(NetworkCheck.nullCheck(Uniquemap.get(dates.get(pos)).get(i).getAgendaCombinedTime())
	            	&& Uniquemap.get(dates.get(pos)).get(i).getAgendaCombinedTime().toLowerCase().contains(s.toString().toLowerCase()))
	            		){
	            	AgendaListSearch.add(Uniquemap.get(dates.get(pos)).get(i));
	               }
	              }
	            // A new adapter is set on each keystroke rather than the existing one being
	            // updated.
	            list_of_Fav_Activity.setAdapter(new AgendaAdapter(getActivity(), AgendaListSearch));
				
	            }
				
		        @Override
	            public void afterTextChanged(Editable s) {	
		        	// Hides the clear button once the field is empty, after onTextChanged has
		        	// shown it.
		        	if(s.toString().equals("")){ 			 
		        		clearButtion.setVisibility(View.GONE);
		        	}
				}
				
		        @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {		 
		        	if(s.toString().equals("")){ 
		        		clearButtion.setVisibility(View.GONE);
		        	}
		}
		});	
		}
		/**
		 * Renders the sort choices, giving the current sortByValue one text colour and the other
		 * choices another.
		 */
		class SpinnerAdapter extends ArrayAdapter<String>{
			List<String> objects=null;

			
			
			public SpinnerAdapter(Context context, int resource,
					List<String> objects) {
				super(context, resource,objects);
				this.objects=objects;
			}
			@Override
			public View getDropDownView(int position, View v, ViewGroup parent)
			{

				return getCustomView(position,v,parent);
			}
           
			@Override
			public View getView(int position, View v, ViewGroup parent)
			{


				
				View vi=getCustomView(position,v,parent);

				TextView txt_category=(TextView)vi.findViewById(R.id.txt_category);
			       // getCustomView has already coloured the row; this repeats the same check on
			       // the returned view.
			       if(sortByValue.equals(objects.get(position))){
					txt_category.setTextColor(Color.parseColor("#333333"));   
					} else{
				    txt_category.setTextColor(Color.parseColor("#999999"));
					}
				 
				return vi;
			}
			
			public View getCustomView(int position, View v, ViewGroup parent){
				
				
				

				LayoutInflater inflater = getActivity().getLayoutInflater();
	
				ViewHolder holder = null;
	
				// Inflates a row only when no recycled view is given and stores its holder in the
				// tag, so recycled rows skip the lookup.
				if(v == null)
				{
	
					v = inflater.inflate(R.layout.att_sortby_catagory_items,parent, false);
	
					holder = new ViewHolder();
	
					holder.txt_category=(TextView)v.findViewById(R.id.txt_category);
	
					v.setTag(holder);	
				}
				else 
				{
					holder=(ViewHolder)v.getTag();
				}

				if(sortByValue.equals(objects.get(position))){
					holder.txt_category.setTextColor(Color.parseColor("#333333"));   
					} else{
				    holder.txt_category.setTextColor(Color.parseColor("#999999"));
					}
				
				holder.txt_category.setText(objects.get(position));
				
				return v;
			}
			class ViewHolder{
				
				TextView txt_category;
			
			}
	}
		
		
	}
	//////////Agenda Adapter/////////////////////
	private class AgendaAdapter extends ArrayAdapter<Agendas>{
		private final Context context;
		private final ArrayList<Agendas> AgendaList; 
		
		
	 public AgendaAdapter(Context context, ArrayList<Agendas> Agendalist) {
		super(context, R.layout.agenda_item_new, Agendalist);
		this.context=context;
		this.AgendaList=Agendalist;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position,  View rowView, ViewGroup parent) {
		// Recycles the given row view when there is one; every field set below is reassigned on
		// each bind.
		if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.agenda_item_new, parent, false);
        }
		TextView AgendaTime=(TextView)rowView.findViewById(R.id.Agenda_Activity_Time);
		AgendaTime.setTextColor(thm.getItemHeaderForeColor());
		final TextView AgendaActivityName=(TextView)rowView.findViewById(R.id.Agenda_Activity_Name);
		TextView AgendakEY=(TextView)rowView.findViewById(R.id.AgendaKey);
		
        TextView AgendaActivityDescription=(TextView)rowView.findViewById(R.id.Agenda_Activity_Description);
		
		TextView AgendaActivityHeadingSummary=(TextView)rowView.findViewById(R.id.Agenda_Activity_Heading_Summary);
		TextView AgendaActivitySummary=(TextView)rowView.findViewById(R.id.Agenda_Activity_Summary);
		
		TextView AgendaActivityHeadingDetailInfo=(TextView)rowView.findViewById(R.id.Agenda_Activity_Heading_DetailInfo);
		TextView AgendaActivityDetailInfo=(TextView)rowView.findViewById(R.id.Agenda_Activity_DetailInfo);
		
		TextView AgendaActivityHeadingNotes=(TextView)rowView.findViewById(R.id.Agenda_Activity_Heading_Notes);
		TextView AgendaActivityNotes=(TextView)rowView.findViewById(R.id.Agenda_Activity_Notes);
		
	
		// With both times empty the time line is hidden; otherwise it shows "start - end", or only
		// the start when the end fails the null check.
		if(AgendaList.get(position).getEAG_StartTime().equals("")&&AgendaList.get(position).getEAG_EndTime().equals("")){
			AgendaTime.setVisibility(View.GONE);
		}else if(NetworkCheck.nullCheck(AgendaList.get(position).getEAG_EndTime())){
			AgendaTime.setText(AgendaList.get(position).getEAG_StartTime()+" - "+AgendaList.get(position).getEAG_EndTime());	
		}else{
			 AgendaTime.setText(AgendaList.get(position).getEAG_StartTime());
		}
		ImageView add_schdule_image=(ImageView)rowView.findViewById(R.id.activity_menu_details_image);
		 // One query per row bind: the favourite icon shows only if a row exists for this agenda
		 // and event and its deleted flag is "0"; each branch closes the cursor.
		 Cursor Check= db1.query("Agenda_Favorite",new String[]{"Agenda_Is_Deleted_"},
					"Agenda_Key = ? and Event_Key = ?" , 
					new String[]{AgendaList.get(position).getEAG_EventAgendaKEY(),
				    Eventkey},null, null, null); 
		
		        if(Check.getCount()>0){
		        	Check.moveToFirst();
		        	if(Check.getString(0).equalsIgnoreCase("0")){
		            add_schdule_image.setVisibility(View.VISIBLE);
		            Check.close();
		        	}else{
		        		add_schdule_image.setVisibility(View.GONE);
		        		Check.close();
		        	}
		        } else {
		        	add_schdule_image.setVisibility(View.GONE); 
		        	 Check.close();
		        }
		
		ImageView noteTrack=(ImageView)rowView.findViewById(R.id.noteTrack);
		noteTrack.setVisibility(View.GONE);
		
		// The notes file is read and parsed again for every row bind.
		String path=getActivity().getFilesDir().toString()+"/"+Eventkey;
		File f = new File(path, "AgendaNotes.json");
		if(f.exists()){
			 Gson g = new GsonBuilder().create(); 
			 NotesModel NotModel=null;
			 try {
				 NotModel=g.fromJson(new FileReader(f), NotesModel.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JsonIOException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} 
			 try{ 
			 // The first note whose profile key equals this agenda's key and whose event key
			 // matches decides the note icon: shown when the trimmed text is non-empty.
			 for(Notes n:NotModel.notes){
			    if(n.getProfileKey().equals(AgendaList.get(position).getEAG_EventAgendaKEY())){
			    	if(n.getEventKey().equals(Eventkey)){				    		
			    		if(n.getNote().trim().length() > 0)
			    		noteTrack.setVisibility(View.VISIBLE);
			    		else
	                    noteTrack.setVisibility(View.GONE);			    			
			    	    break;
				    	}	 
			       }		
			     }
			 }catch(Exception e){
			  // A missing or unparseable notes file leaves the model null; the resulting exception
			  // hides the icon.
			  noteTrack.setVisibility(View.GONE);
			}
		}else{
		   noteTrack.setVisibility(View.GONE);	
		}
		
		
		AgendaActivityName.setText(AgendaList.get(position).getEAG_Activity());
		
		if(NetworkCheck.nullCheck(AgendaList.get(position).getEAG_Description())){
			
			AgendaActivityDescription.setText(AgendaList.get(position).getEAG_Description());
			AgendaActivityDescription.setVisibility(View.VISIBLE);
		}else{
			AgendaActivityDescription.setVisibility(View.GONE);	
		}
		
		
	
		// The heading label is filled but kept hidden; only the summary body is shown when a
		// summary passes the null check. Detail info and notes follow the same pattern.
		if(NetworkCheck.nullCheck(AgendaList.get(position).getEAG_Summary())){
			AgendaActivityHeadingSummary.setText(SAG_SummaryLabel);
			AgendaActivityHeadingSummary.setVisibility(View.GONE);
			AgendaActivityHeadingSummary.append(":");
			AgendaActivitySummary.setText(AgendaList.get(position).getEAG_Summary());
			AgendaActivitySummary.setVisibility(View.VISIBLE);
		}else{
			AgendaActivitySummary.setVisibility(View.GONE);
		    AgendaActivityHeadingSummary.setVisibility(View.GONE);	
		}
		
		if(NetworkCheck.nullCheck(AgendaList.get(position).getEAG_DetailInfo())){
			AgendaActivityHeadingDetailInfo.setText(SAG_DetailInfoLabel);
			AgendaActivityHeadingDetailInfo.setVisibility(View.GONE);
			AgendaActivityHeadingDetailInfo.append(":");
			AgendaActivityDetailInfo.setText(AgendaList.get(position).getEAG_DetailInfo());
			AgendaActivityDetailInfo.setVisibility(View.VISIBLE);
		}else{
			AgendaActivityHeadingDetailInfo.setVisibility(View.GONE);
			AgendaActivityDetailInfo.setVisibility(View.GONE);
		}
		
		if(NetworkCheck.nullCheck(AgendaList.get(position).getEAG_Notes())){
			AgendaActivityHeadingNotes.setText(SAG_NotesLabel);
			AgendaActivityHeadingNotes.setVisibility(View.GONE);
			AgendaActivityHeadingNotes.append(":");
			AgendaActivityNotes.setText(AgendaList.get(position).getEAG_Notes());
			AgendaActivityNotes.setVisibility(View.VISIBLE);
		}else{
			AgendaActivityHeadingNotes.setVisibility(View.GONE);
			AgendaActivityNotes.setVisibility(View.GONE);	
		}
		
		// Stored in the row so the item click handler can read which agenda was tapped.
		AgendakEY.setText(AgendaList.get(position).getEAG_EventAgendaKEY());
		return rowView;
	}
	
	}
	
      /*//////////////////////  SectionsPagerAdapter /////////////////
	
  */
	
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
	
		/**
		 * Pages live in this fragment's child fragment manager, so they go away with it.
		 */
		public SectionsPagerAdapter(Fragment f) {
			super(f.getChildFragmentManager());
			
		}

		@Override
		public Parcelable saveState() {
		    // Returning null stops the pager from restoring saved page states; pages are rebuilt
		    // through getItem.
		    return null;
		}
		/**
		 * A new page fragment for each position; its day is dates.get(position).
		 */
		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			return new MeBookmarkActivityFragment(position);
		}

		@Override
		public int getCount() {
			// Page count follows TabName, so TabName must be filled before the adapter is
			// attached.
			return TabName.size();
		}
		
		/**
		 * Builds the two-line tab view from the date formatted as "EEE dd".
		 */
		public View getTabView(int pos) {
			String Sdate;
			   if(DateList.get(pos).contains("-")){
			  Sdate=NetworkCheck.getDateStringInStringFormat("-", DateList.get(pos), "EEE dd");
			   }else{
			  Sdate=NetworkCheck.getDateStringInStringFormat("+", DateList.get(pos), "EEE dd");     
			   }
		    View tab = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
			  TextView txt1 = (TextView) tab.findViewById(R.id.txt1);
			  TextView txt2 = (TextView) tab.findViewById(R.id.txt2);
			  
			  
			  // Splits at the first space, e.g. "Mon 05" gives "Mon" above "05"; a formatted value
			  // with no space would make substring throw.
			  txt1.setText(Sdate.substring(0,Sdate.indexOf(" ")));	  
			  txt2.setText(Sdate.substring(Sdate.indexOf(" ")+1));
		  
		    return tab;
		}
		@Override
		public CharSequence getPageTitle(int position) {
		
			// The full "EEEE, MMMM dd" title that setupWithViewPager reads; afterSetAdapter then
			// swaps in custom views for display.
			return TabName.get(position);
		}
	}
	
}
