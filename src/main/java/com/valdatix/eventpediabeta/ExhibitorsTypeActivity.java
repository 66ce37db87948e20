/*
 * Shows the current event's exhibitor types as a list, topped by a made-up "All <menu name>" row
 * and, when favorites exist, ending with a favorites row. onCreateView fetches the types from
 * ListCountSingleton for the event and filter key, sorts them and adds the All row. onResume
 * recounts favorites and rebuilds the favorites row. The fragment and its adapter share one list,
 * so changes show after notifyDataSetChanged. A tap opens ExhibitorsListDetails with the row's
 * name, a flag, the filter key and the count shown.
 */
package com.valdatix.eventpediabeta;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatix.models.MenusListCount;
import com.valdatix.schdule.ModuleVisitManagementClass;

import java.util.ArrayList;
import java.util.Collections;

import utils.ListCountSingleton;
import utils.MenuNameValueSingleton;
import utils.NetworkCheck;
import utils.Theme;

public class ExhibitorsTypeActivity extends BaseFragment {
	private String ekey = null;
	private String MenuName = null;
	/**
	 * Backing list for the adapter; index 0 holds the All row and a favorites row, if any, sits
	 * last.
	 */
	ArrayList<MenusListCount.ListCount.MenuTypes>	ExhibitersNamevalues= null;
	/**
	 * Keeps the header name unchanged, because MenuName is overwritten with the tapped row's text
	 * on each click.
	 */
	private String MenuNameAll = null;
	private  SetUpExhibitorListAdapter adapter = null;
	Theme thm = null;
	ListCountSingleton TypeList = null;
	/**
	 * One key used both to fetch the singleton and to look up its type list and total count.
	 */
	String MenuTypeName = "ExhibitorTypeList";
	MenuNameValueSingleton menuobject = null;
	View exhibitorsTypeActivityView;
	String DataFilterKey = null;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	exhibitorsTypeActivityView = inflater.inflate(R.layout.exhibitor_type_activity,null);
    	ekey =((ApplicationClass) this.getActivity().getApplication()).getCurrentEventKey();
    	thm = Theme.getInstance(getActivity(), ekey);
    	
    	// Arguments must have been set before this fragment is shown, or this call fails on null.
    	DataFilterKey = this.getArguments().getString("DataFilterKey");
    	
    	menuobject =MenuNameValueSingleton.getMenu_instance(getActivity(),ekey);
    	TypeList = ListCountSingleton.getInstance(getActivity(), ekey,  MenuTypeName, DataFilterKey);
    	
    	
    	LinearLayout inner_content = (LinearLayout)exhibitorsTypeActivityView.findViewById(R.id.inner_content);
    	inner_content.setBackgroundColor(thm.getPageBackColor());
    	MenuName =ApplicationClass.getInstance().getMenuName(); 
    	MenuNameAll =MenuName;
		mainFragmentActivity.setHeaderLabel(MenuName);
		ExhibitersNamevalues = new ArrayList<MenusListCount.ListCount.MenuTypes>();
		ListView lv=(ListView)exhibitorsTypeActivityView.findViewById(R.id.listView1);
		
		ExhibitersNamevalues =TypeList.getMenuTypeList(MenuTypeName);
		// Sorting happens before the All row is inserted, so that row stays first whatever its
		// sort order.
		Collections.sort(ExhibitersNamevalues);
		// With a single type the list is emptied and only the All row remains, carrying the total
		// count; with two or more types the All row is put in front of them.
		if(ExhibitersNamevalues.size()==1){
			ExhibitersNamevalues.clear();
			 MenusListCount.ListCount.MenuTypes mt=(new MenusListCount()).new ListCount().new MenuTypes();
			mt.setFavDisplayName("All "+MenuName);
			mt.setFavSortOrder(0);
			mt.setFavcount(TypeList.getCount(MenuTypeName));
			mt.setFavflag(false);
			ExhibitersNamevalues.add(0,mt);	
		}
		else{
			 MenusListCount.ListCount.MenuTypes mt=(new MenusListCount()).new ListCount().new MenuTypes();
			mt.setFavDisplayName("All "+MenuName);
			mt.setFavSortOrder(0);
			mt.setFavcount(TypeList.getCount(MenuTypeName));
			mt.setFavflag(false);
			ExhibitersNamevalues.add(0, mt);
		}
		
		final LinearLayout exhibitorsearchlayout = (LinearLayout)exhibitorsTypeActivityView.findViewById(R.id.SearchEditTextLinearlayout);
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Any change in scroll state hides the search bar.
				exhibitorsearchlayout.setVisibility(View.GONE);
               
            }

           @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
              
            }
        });
		// The adapter holds the same list object, so rows added or removed in onResume appear once
		// notifyDataSetChanged runs.
		adapter = new SetUpExhibitorListAdapter(getActivity(), ExhibitersNamevalues);
		lv.setAdapter(adapter);
				
		lv.setOnItemClickListener( ExhibiterItemListClickListener);
		return exhibitorsTypeActivityView;
	}
   
	public class SetUpExhibitorListAdapter extends ArrayAdapter<MenusListCount.ListCount.MenuTypes>{
		private ArrayList<MenusListCount.ListCount.MenuTypes>	exhibitersNamevalues=null;
		private Context c=null;
		public SetUpExhibitorListAdapter(Context cntxt, ArrayList<MenusListCount.ListCount.MenuTypes> exhibitorTypes) {
			
			super(cntxt, R.layout.text_arrow_commonlist_layout,exhibitorTypes);
			this.exhibitersNamevalues = exhibitorTypes;
			this.c=cntxt;
		}

		public class ViewHolder{
			TextView Name;
			TextView ExhibiterCount;
			ImageView req ;
		}
	
		public View getView(int position, View convertRow, ViewGroup parent)
		{
			View v = convertRow;
			ViewHolder holder;

			// Colours and the favorite icon are set only when a row is inflated; recycled rows
			// keep them and get just their per-row values below.
			if (v == null)
			{
				LayoutInflater vi = getActivity().getLayoutInflater();
				v = vi.inflate(R.layout.text_arrow_commonlist_layout, null);
				holder = new ViewHolder();
			
				holder.Name = (TextView)v.findViewById(R.id.name);
				holder.Name.setTextColor(thm.getItemHeaderForeColor());
				holder.req = (ImageView) v.findViewById(R.id.req);
				holder.req.setImageResource(R.drawable.blue_favorited);
				holder.ExhibiterCount = (TextView) v.findViewById(R.id.ActivityTypeCount);
				holder.ExhibiterCount.setTextColor(thm.getItemHeaderForeColor());
				v.setTag(holder);
				
			}
			else 
				holder = (ViewHolder)v.getTag();
			// The favorite icon is visible only on the favorites row.
			holder.req.setVisibility(  (exhibitersNamevalues.get(position).isFavflag()) ? View.VISIBLE : View.GONE );
			
			// The favorites row and the All row show their fav name and fav count; every other row
			// shows its display name and type count. The name is passed to NetworkCheck.nullCheck
			// before equals is called on it.
			if(exhibitersNamevalues.get(position).isFavflag() || (NetworkCheck.nullCheck( exhibitersNamevalues.get(position).getFavDisplayName()) && exhibitersNamevalues.get(position).getFavDisplayName().equals("All "+ MenuNameAll))){
					
						holder.Name.setText(exhibitersNamevalues.get(position).getFavDisplayName());
						holder.ExhibiterCount.setVisibility(View.VISIBLE);
						holder.ExhibiterCount.setText(""+exhibitersNamevalues.get(position).getFavcount());
					
			}else{
						holder.Name.setText(exhibitersNamevalues.get(position).getDisplayName());
						holder.ExhibiterCount.setVisibility(View.VISIBLE);
						holder.ExhibiterCount.setText(""+ exhibitersNamevalues.get(position).getTypeCnt());
					}
			
					return v;
			}  
	}
		 AdapterView.OnItemClickListener ExhibiterItemListClickListener = new AdapterView.OnItemClickListener()
	    {
	   	 public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
            {	
	   		 	view.setPressed(true);
	   		 	view.getResources().getDrawable(R.drawable.list_selected);
	   		 TextView tv = (TextView)view.findViewById(R.id.name);
	   		 	// From here on MenuName holds the tapped row's text, and onResume uses it to name
	   		 	// the favorites row.
	   		 	MenuName= tv.getText().toString();
	   		 	TextView ExhibiterCount = (TextView) view.findViewById(R.id.ActivityTypeCount);
	   		 	Bundle extras = new Bundle();
	   		    extras.putString("Name", MenuName);
	   		    // Flag "1" marks the All row, for example "All Exhibitors" when the header is
	   		    // "Exhibitors"; "2" marks the favorites row; "0" marks an ordinary type.
	   		    if(MenuName.equals("All "+MenuNameAll)){
	   		    	extras.putString("flag", "1");
	   		    }
	   		    else if(ExhibitersNamevalues.get(position).isFavflag()){
	   		    	extras.putString("flag", "2");
	   		    }else
	   		    	extras.putString("flag", "0");
	   		    
	   		    extras.putString("DataFilterKey", DataFilterKey);
	   		    
	   		    // The count is read back from the displayed text, which getView set with ""+int,
	   		    // so it parses as an int.
	   		    extras.putInt("ListCount", Integer.parseInt(ExhibiterCount.getText().toString()));
	   		    Fragment fragment = new ExhibitorsListDetails();
	   		    fragment.setArguments(extras);
	   		    mainFragmentActivity.pushFragments(fragment, true, true, false);
            }
	    };
	    
	    
		   public void onResume()
		   {
			super.onResume();
			 int ExhibitorCountinFavorite ;
		     ModuleVisitManagementClass ExhibitorManagement = new ModuleVisitManagementClass(getActivity());
		     // With a filter key, favorites are counted within that filter under the
		     // ExhibitorTypeList type; otherwise all favorites for the event are counted.
		     if (NetworkCheck.nullCheck(DataFilterKey) ) {
		    	 ExhibitorCountinFavorite = ExhibitorManagement.getCountInMyFavoriteWithDataFilter("Exbitors_Favorite",ekey,"Event_Key",DataFilterKey, "ExhibitorTypeList");
		     }else{
		    	 ExhibitorCountinFavorite = ExhibitorManagement.getCountInMyFavorite("Exbitors_Favorite",ekey,"Event_Key");
		     }
		    
		    // Existing favorites rows are removed first, so repeated resumes never stack them.
		    // Then, if the count is 3, say, one row with fav count 3 and favflag true is added at
		    // the end.
		    if(ExhibitorCountinFavorite > 0){
		    	removeItem();
		    	MenusListCount.ListCount.MenuTypes mt=(new MenusListCount()).new ListCount().new MenuTypes();
		    	mt.setFavDisplayName(MenuName);
				mt.setFavSortOrder(0);
				mt.setFavcount(ExhibitorCountinFavorite);
				mt.setFavflag(true);
				ExhibitersNamevalues.add(mt);
				adapter.notifyDataSetChanged();
		    }else{
		    	removeItem();
		    	adapter.notifyDataSetChanged();
		    }
		    
		  
		    
		    // Each resume empties the search field and hides the search bar.
		    EditText searchText = (EditText)exhibitorsTypeActivityView.findViewById(R.id.ExhibitorSearch);
		    searchText.setText("");
		    LinearLayout exhibitorsearchlayout = (LinearLayout) exhibitorsTypeActivityView.findViewById(R.id.SearchEditTextLinearlayout);
		    exhibitorsearchlayout.setVisibility(View.GONE);
		  }
		    // Removes the favorites rows; walks backwards so removal does not disturb the iteration
		    public void removeItem(){
		    	for(int i = ExhibitersNamevalues.size() - 1; i >= 0; i--){
		    		if(ExhibitersNamevalues.get(i).isFavflag()){
		    			ExhibitersNamevalues.remove(i);
		    		}
		    	}
		    }
		    
		    /**
		     * Empties the search field and hides the soft keyboard linked to its window.
		     */
		    public void clearSearchBox(View v){
		    	EditText searchText = (EditText)exhibitorsTypeActivityView.findViewById(R.id.ExhibitorSearch);
			    searchText.setText("");
			    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);			   
		    }     
}
