/*
 * Builds a plain ListView in code and fills it in the background with the event's chat members,
 * leaving out the viewer, whose key comes in the fragment arguments as "YOUR_KEY". The members
 * list and the adapter's rows are filled in the same loop, so a tapped position indexes both. A
 * tap copies this fragment's arguments, adds the member's name, key and a new-chat flag, and
 * pushes a ChatOnlineFragment through mainFragmentActivity.
 */
package com.valdatix.messagecenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.models.AttendeeOnlineModel;

import java.util.ArrayList;

import utils.SingletonOnlineAttendeeClass;

/**
 * New message: the members who are opted in to chat (loaded from the data service) but the
 * member; a tap opens a new chat with that member.
 */
public class UserListOnline extends BaseFragment {
	/**
	 * Parallel to the adapter's rows: entry i is the member whose name is shown at row i.
	 */
	ArrayList<AttendeeOnlineModel.OnlineAttendeeList> members = new ArrayList<AttendeeOnlineModel.OnlineAttendeeList>();
	/**
	 * Replaced on each onCreateView; it holds only the display strings.
	 */
	ArrayAdapter<String> adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Carries "EventKey" for the load and "YOUR_KEY" for the filter, and is passed on whole to
		// the chat screen.
		final Bundle extra = getArguments();
		// onCreateView can run again on the same fragment, for example when it comes back from the
		// back stack; without the clear the old members would stay ahead of the new rows and a tap
		// would open the wrong member.
		members.clear();
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment fragment = new ChatOnlineFragment();
				// A copy, so the chat's extra entries do not change this fragment's own arguments.
				Bundle args = new Bundle(extra);
				args.putString("NAME", members.get(position).getERE_FirstName() + " " + members.get(position).getERE_LastName());
				args.putString("KEY", members.get(position).getUserProfileKEY());
				// 1 marks the chat as newly started from this list.
				args.putInt("IS_NEW", 1);
				fragment.setArguments(args);
				mainFragmentActivity.pushFragments(fragment, true, true, false);
			}
		});
		new AsyncTask<Void, Void, SingletonOnlineAttendeeClass>() {
			@Override
			protected SingletonOnlineAttendeeClass doInBackground(Void... params) {
				// Runs off the main thread; only onPostExecute touches the list.
				return SingletonOnlineAttendeeClass.get_Objects(getActivity(), extra.getString("EventKey"));
			}

			@Override
			protected void onPostExecute(SingletonOnlineAttendeeClass online) {
				// Rows follow the iteration order of the collection that getValue() returns.
				for (AttendeeOnlineModel.OnlineAttendeeList member : online.getValue().values()) {
					// If "YOUR_KEY" is missing, getString gives null, equals(null) is false, and
					// every member is listed.
					if (!member.getUserProfileKEY().equals(extra.getString("YOUR_KEY"))) {
						members.add(member);
						adapter.add(member.getERE_FirstName() + " " + member.getERE_LastName());
					}
				}
			}
		}.execute();
		return list;
	}
}
