package com.valdatix.eventpediabeta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valdatix.fragments.ExhibitorScheduleFragment;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.ExhibitorsModel;

import java.util.ArrayList;
import java.util.HashSet;

import utils.ListCountSingleton;
import utils.Theme;

/**
 * The exhibitors of a row of the exhibitor types screen: those of one type (flag "0", the type is
 * the row's "Name"), all of them (flag "1") or the favourites (flag "2"); only those of the
 * DataFilterKey when one is given. Each row has a favourite toggle kept in Exbitors_Favorite, the
 * table the types screen counts. Tapping a row opens the exhibitor's appointment schedule.
 */
public class ExhibitorsListDetails extends BaseFragment {
	private String ekey = null;
	private String Name = null;
	private String flag = null;
	private String DataFilterKey = null;
	ArrayList<ExhibitorsModel.Exhibitors> ExhibitorList = new ArrayList<ExhibitorsModel.Exhibitors>();
	HashSet<String> FavoriteKeys = new HashSet<String>();
	Theme thm = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exhibitors_list_details, null);
		ekey = ((ApplicationClass) this.getActivity().getApplication()).getCurrentEventKey();
		thm = Theme.getInstance(getActivity(), ekey);
		Name = getArguments().getString("Name");
		flag = getArguments().getString("flag");
		DataFilterKey = getArguments().getString("DataFilterKey");
		mainFragmentActivity.setHeaderLabel(Name);
		view.setBackgroundColor(thm.getPageBackColor());

		loadFavoriteKeys();
		loadExhibitors();
		ListView lv = (ListView) view.findViewById(R.id.exhibitorList);
		lv.setAdapter(new ExhibitorListAdapter(getActivity(), ExhibitorList));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Bundle extras = new Bundle();
				extras.putString("exhibitorKey", ExhibitorList.get(position).getEEX_EventExhibitorKEY());
				extras.putString("Title", ExhibitorList.get(position).getEEX_Name());
				Fragment fragment = new ExhibitorScheduleFragment();
				fragment.setArguments(extras);
				mainFragmentActivity.pushFragments(fragment, true, true, false);
			}
		});
		return view;
	}

	/** The exhibitors of Exhibitors.json that this list shows, in file order. */
	private void loadExhibitors() {
		ExhibitorList.clear();
		for (ExhibitorsModel.Exhibitors ex : ListCountSingleton.getExhibitors(getActivity(), ekey, DataFilterKey)) {
			if ("0".equals(flag) && !String.valueOf(Name).equals(ex.getExhibitorTypeName()))
				continue;
			if ("2".equals(flag) && !FavoriteKeys.contains(ex.getEEX_EventExhibitorKEY()))
				continue;
			ExhibitorList.add(ex);
		}
	}

	/** The keys of the event's favourite exhibitors (Is_Deleted "0"). */
	private void loadFavoriteKeys() {
		FavoriteKeys.clear();
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		try {
			SQLiteDatabase db = edbc.open();
			Cursor c = db.query("Exbitors_Favorite", new String[] { "Exhibitor_Key" }, "Event_Key = ? and Is_Deleted = ?",
					new String[] { ekey, "0" }, null, null, null);
			while (c.moveToNext())
				FavoriteKeys.add(c.getString(0));
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		edbc.close();
	}

	/**
	 * Makes the exhibitor a favourite or not: its row (one per exhibitor and event) is marked
	 * deleted or not, and written first when there is none, with the exhibitor's type and data
	 * filter key.
	 */
	void setFavorite(ExhibitorsModel.Exhibitors ex, boolean favorite) {
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		try {
			SQLiteDatabase db = edbc.open();
			String[] keys = new String[] { ex.getEEX_EventExhibitorKEY(), ekey };
			ContentValues cv = new ContentValues();
			cv.put("Is_Deleted", favorite ? "0" : "1");
			if (db.update("Exbitors_Favorite", cv, "Exhibitor_Key = ? and Event_Key = ?", keys) == 0 && favorite) {
				cv.put("Exhibitor_Key", ex.getEEX_EventExhibitorKEY());
				cv.put("Event_Key", ekey);
				cv.put("Exhibitor_Type_Name", ex.getExhibitorTypeName());
				cv.put("DataFilterKey", ex.getDataFilterKey());
				db.insert("Exbitors_Favorite", null, cv);
			}
			if (favorite)
				FavoriteKeys.add(ex.getEEX_EventExhibitorKEY());
			else
				FavoriteKeys.remove(ex.getEEX_EventExhibitorKEY());
		} catch (Exception e) {
			e.printStackTrace();
		}
		edbc.close();
	}

	public class ExhibitorListAdapter extends ArrayAdapter<ExhibitorsModel.Exhibitors> {
		public ExhibitorListAdapter(Context cntxt, ArrayList<ExhibitorsModel.Exhibitors> exhibitors) {
			super(cntxt, R.layout.exhibitor_list_item, exhibitors);
		}

		public View getView(int position, View convertRow, ViewGroup parent) {
			View v = convertRow;
			if (v == null) {
				v = getActivity().getLayoutInflater().inflate(R.layout.exhibitor_list_item, null);
				((TextView) v.findViewById(R.id.exhibitorName)).setTextColor(thm.getItemHeaderForeColor());
			}
			final ExhibitorsModel.Exhibitors ex = getItem(position);
			((TextView) v.findViewById(R.id.exhibitorName)).setText(ex.getEEX_Name());
			final ToggleButton favorite = (ToggleButton) v.findViewById(R.id.exhibitorFavorite);
			favorite.setChecked(FavoriteKeys.contains(ex.getEEX_EventExhibitorKEY()));
			favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setFavorite(ex, favorite.isChecked());
				}
			});
			return v;
		}
	}
}
