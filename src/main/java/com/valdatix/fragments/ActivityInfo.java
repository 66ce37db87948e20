/*
 * Shows one activity of the current event and lets the member mark it as a favourite or unmark it.
 * onCreateView resolves the event key, the ActivityKey argument and the model, then fills the
 * name, day and time, and sets the button label through showFavorite. Each click opens its own
 * connection and writes the Activity_Favorite row for this activity, event and type "AF".
 * isFavorite then re-reads that row, so the label follows the stored state rather than a field.
 */
package com.valdatix.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ActivityClassSingleton;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.ActivitiesModel;

import utils.NetworkCheck;

/**
 * An activity of the event (arg ActivityKey; Activities.json through ActivityClassSingleton): its
 * name, day and times, and a button that adds it to or removes it from the member's favourites,
 * the "AF" rows of Activity_Favorite that the calendar shows.
 */
public class ActivityInfo extends BaseFragment {

	String ekey = null;
	String activityKey = null;
	ActivitiesModel.ActivitiesList activity = null;
	Button favoriteButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View activityInfoView = inflater.inflate(R.layout.activity_info, null);
		ekey = ApplicationClass.getInstance().getCurrentEventKey();
		activityKey = getArguments().getString("ActivityKey");
		activity = ActivityClassSingleton.getAct_instance(getActivity(), ekey).getActivityModel(activityKey);
		favoriteButton = (Button) activityInfoView.findViewById(R.id.activityInfoFavorite);
		// Without a model the button is hidden and no listener is attached, so the click code
		// below, which reads the model's fields, cannot run.
		if (activity == null) {
			favoriteButton.setVisibility(View.GONE);
			showMessage("No data available");
			return activityInfoView;
		}
		((TextView) activityInfoView.findViewById(R.id.activityInfoName)).setText(activity.getEAC_ActivityName());
		((TextView) activityInfoView.findViewById(R.id.activityInfoDate)).setText(
				NetworkCheck.getDateStringInStringFormat(activity.getEAC_Date(), "EEEE, MMMM dd"));
		((TextView) activityInfoView.findViewById(R.id.activityInfoTime)).setText(
				activity.getEAC_StartTime() + " - " + activity.getEAC_EndTime());
		showFavorite();
		favoriteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
				SQLiteDatabase db = edbc.open();
				ContentValues cv = new ContentValues();
				// isFavorite opens and closes a separate EventDataBaseConnect with its own helper,
				// so db stays open for the writes below.
				if (isFavorite()) {
					// Removal only flags the row as deleted and leaves the row in place, so a
					// later add finds it with update instead of inserting a second one.
					cv.put("Activity_Is_Deleted_", "1");
					db.update("Activity_Favorite", cv, "Activity_Key = ? and Event_Key = ? and Favorited_Type = ?",
							new String[] { activityKey, ekey, "AF" });
				} else {
					cv.put("Activity_Is_Deleted_", "0");
					cv.put("Activity_Date", activity.getEAC_Date());
					cv.put("Activity_Name", activity.getEAC_ActivityName());
					cv.put("Activity_Stime", activity.getEAC_StartTime());
					cv.put("Activity_Etime", activity.getEAC_EndTime());
					// update returns the number of rows it changed, whatever their deleted flag,
					// so 0 means this activity was never favourited in this event. Example: the
					// first add updates 0 rows and inserts one; a remove sets the flag to "1";
					// adding again updates 1 row, inserts nothing, and refreshes that row's name,
					// date and times.
					if (db.update("Activity_Favorite", cv, "Activity_Key = ? and Event_Key = ? and Favorited_Type = ?",
							new String[] { activityKey, ekey, "AF" }) == 0) {
						cv.put("Activity_Key", activityKey);
						cv.put("Event_Key", ekey);
						cv.put("Favorited_Type", "AF");
						cv.put("Location", "");
						db.insert("Activity_Favorite", null, cv);
					}
				}
				edbc.close();
				showFavorite();
			}
		});
		return activityInfoView;
	}

	/**
	 * True when at least one "AF" row for this activity and event has the deleted flag "0"; rows
	 * flagged "1" do not count.
	 */
	boolean isFavorite() {
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		SQLiteDatabase db = edbc.open();
		Cursor c = db.query("Activity_Favorite", new String[] { "Activity_Key" },
				"Activity_Key = ? and Event_Key = ? and Favorited_Type = ? and Activity_Is_Deleted_ = ?",
				new String[] { activityKey, ekey, "AF", "0" }, null, null, null);
		boolean favorite = c.getCount() > 0;
		c.close();
		edbc.close();
		return favorite;
	}

	void showFavorite() {
		favoriteButton.setText(isFavorite() ? "Remove from Favorites" : "Add to Favorites");
	}
}
