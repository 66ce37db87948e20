package utils;

import android.content.Context;

import com.google.gson.Gson;
import com.valdatix.models.ExhibitorsModel;
import com.valdatix.models.MenusListCount;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The types of a module's list and their counts, for the type screens. The list named
 * "ExhibitorTypeList" holds the exhibitors of Exhibitors.json in the event's folder (only those
 * of the data filter key, ignoring case, when one is given), counted per ExhibitorTypeName.
 */
public class ListCountSingleton {
	private static ListCountSingleton instance = null;
	private String eventKey;
	private String menuTypeName;
	private String dataFilterKey;
	private HashMap<String, MenusListCount.ListCount> lists = new HashMap<String, MenusListCount.ListCount>();

	private ListCountSingleton(Context c, String eventKey, String menuTypeName, String dataFilterKey) {
		this.eventKey = eventKey;
		this.menuTypeName = menuTypeName;
		this.dataFilterKey = dataFilterKey;
		MenusListCount.ListCount list = new MenusListCount().new ListCount();
		HashMap<String, MenusListCount.ListCount.MenuTypes> types = new HashMap<String, MenusListCount.ListCount.MenuTypes>();
		for (ExhibitorsModel.Exhibitors ex : getExhibitors(c, eventKey, dataFilterKey)) {
			list.setCount(list.getCount() + 1);
			String type = ex.getExhibitorTypeName();
			if (!NetworkCheck.nullCheck(type))
				continue;
			MenusListCount.ListCount.MenuTypes mt = types.get(type);
			if (mt == null) {
				mt = list.new MenuTypes();
				mt.setDisplayName(type);
				types.put(type, mt);
				list.getMenuTypes().add(mt);
			}
			mt.setTypeCnt(mt.getTypeCnt() + 1);
		}
		lists.put(menuTypeName, list);
	}

	/**
	 * The exhibitors of the event's Exhibitors.json, in file order; only those of the data filter
	 * key, ignoring case, when one is given.
	 */
	public static ArrayList<ExhibitorsModel.Exhibitors> getExhibitors(Context c, String eventKey, String dataFilterKey) {
		ArrayList<ExhibitorsModel.Exhibitors> exhibitors = new ArrayList<ExhibitorsModel.Exhibitors>();
		ExhibitorsModel model = null;
		try {
			StringBuilder json = NetworkCheck.getStringFromJsonFile(c, eventKey, "Exhibitors");
			if (json != null)
				model = new Gson().fromJson(json.toString(), ExhibitorsModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (model == null || model.getExhibitors() == null)
			return exhibitors;
		for (ExhibitorsModel.Exhibitors ex : model.getExhibitors()) {
			if (!NetworkCheck.nullCheck(dataFilterKey) || dataFilterKey.equalsIgnoreCase(ex.getDataFilterKey()))
				exhibitors.add(ex);
		}
		return exhibitors;
	}

	/** The counts of that event's list, read again when another event, list or filter is asked for. */
	public static synchronized ListCountSingleton getInstance(Context c, String eventKey, String menuTypeName,
			String dataFilterKey) {
		if (instance == null || !String.valueOf(eventKey).equals(instance.eventKey)
				|| !String.valueOf(menuTypeName).equals(instance.menuTypeName)
				|| !String.valueOf(dataFilterKey).equals(String.valueOf(instance.dataFilterKey))) {
			instance = new ListCountSingleton(c, eventKey, menuTypeName, dataFilterKey);
		}
		return instance;
	}

	/** A new list of the types, in file order, for the caller to sort and add rows to. */
	public ArrayList<MenusListCount.ListCount.MenuTypes> getMenuTypeList(String name) {
		MenusListCount.ListCount list = lists.get(name);
		return new ArrayList<MenusListCount.ListCount.MenuTypes>(
				list != null ? list.getMenuTypes() : new ArrayList<MenusListCount.ListCount.MenuTypes>());
	}

	/** The number of items in the list, all types together. */
	public int getCount(String name) {
		MenusListCount.ListCount list = lists.get(name);
		return list != null ? list.getCount() : 0;
	}
}
