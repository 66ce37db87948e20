/*
 * Shows the current event's main menu as a list of item names and opens the tapped item through
 * the hosting activity. It also resets the header label to the app name.
 */
package com.valdatix.eventpediabeta;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.models.MenusModel;

import java.util.ArrayList;

/**
 * The main screen: the current event's main menu; a tap opens that item's screen.
 */
public class MenuLandingFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_landing, container, false);
		mainFragmentActivity.setHeaderLabel(getString(R.string.app_name));
		ListView list = (ListView) view.findViewById(R.id.menuList);
		// The same list is used for the names and the clicks, so a row's position indexes the item
		// it shows.
		final ArrayList<MenusModel.Menus> items = bindMenu(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mainFragmentActivity.openMenuItem(items.get(position));
			}
		});
		return view;
	}

	/** Fills the list with the names of the main menu's items, and returns the items. */
	static ArrayList<MenusModel.Menus> bindMenu(ListView list) {
		// Static and reading its context from the list, so it can fill any ListView; names keep
		// the order of getMainMenu.
		ArrayList<MenusModel.Menus> items = MainFragmentActivity.getMainMenu(list.getContext());
		ArrayList<String> names = new ArrayList<String>();
		for (MenusModel.Menus m : items) {
			names.add(MainFragmentActivity.getMenuName(list.getContext(), m));
		}
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), R.layout.menu_item, names));
		return items;
	}
}
