/*
 * Lists the event's attendees, leaving out the member, and starts a chat with the one tapped. The
 * attendees kept are stored in a field in the same order as the names shown, so a tapped position
 * finds its attendee. The chat fragment gets the incoming arguments plus that attendee's name and
 * key.
 */
package com.valdatix.messagecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.models.AttendeesModel;

import java.util.ArrayList;

import utils.SingletonObjects;

/**
 * New message: the event's attendees (from the event's data) but the member; a tap opens a new
 * chat with that attendee.
 */
public class UserListActivity extends BaseFragment {
	ArrayList<AttendeesModel.AttendeeiesInfoModel> attendees = new ArrayList<AttendeesModel.AttendeeiesInfoModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle extra = getArguments();
		// onCreateView can run again on the same instance when its view is rebuilt, so the list is
		// emptied first to keep the positions matching the names.
		attendees.clear();
		ArrayList<String> names = new ArrayList<String>();
		for (AttendeesModel.AttendeeiesInfoModel attendee : SingletonObjects.get_Objects(getActivity(), extra.getString("EventKey")).getAttList()) {
			if (!attendee.getUserProfileKEY().equals(extra.getString("YOUR_KEY"))) {
				attendees.add(attendee);
				names.add(attendee.getFirstName() + " " + attendee.getERE_LastName());
			}
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment fragment = new DemoActivity();
				// This is a copy, so EventKey and YOUR_KEY carry over without the new keys being
				// added to this fragment's own arguments.
				Bundle args = new Bundle(extra);
				args.putString("NAME", attendees.get(position).getFirstName() + " " + attendees.get(position).getERE_LastName());
				args.putString("KEY", attendees.get(position).getUserProfileKEY());
				args.putInt("IS_NEW", 1);
				fragment.setArguments(args);
				mainFragmentActivity.pushFragments(fragment, true, true, false);
			}
		});
		return list;
	}
}
