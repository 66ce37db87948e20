/*
 * Shows one exhibitor appointment and writes it. onCreateView copies the arguments into fields,
 * and in edit mode readAppointment overwrites them from the stored row. It then fills the texts
 * and routes the button to bookAppointment or cancelAppointment. Both write methods open their own
 * connection, log any exception, close the connection and pop the back stack whether or not the
 * write went through, so the screen always leaves after a tap.
 */
package com.valdatix.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdatix.cadca2017myti.R;
import com.valdatix.eventpediabeta.ApplicationClass;
import com.valdatix.eventpediabeta.BaseFragment;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;

import utils.NetworkCheck;
import utils.Theme;

/**
 * An appointment with an exhibitor. New (isEdit false): the slot tapped on the exhibitor's
 * schedule (exhibitorKey, ExhibitorName, Date, StartTime, EndTime, HeaderKey, LongDate), booked
 * with its button as an "EA" row of Activity_Favorite, keyed by the slot and waiting to be synced
 * (Activity_Sync_Flag "1"). Edit (isEdit true, PrimaryKey the row's Activity_Key): the booked
 * appointment read from its row, cancelled with its button, which removes the row. Either way the
 * screen then goes back.
 */
public class ViewEditAppointmentFragment extends BaseFragment {
	/**
	 * These are set once in onCreateView and read later by the click handlers, so they hold either
	 * the tapped slot or, in edit mode, the stored row.
	 */
	String ekey = null;
	boolean isEdit = false;
	String PrimaryKey = null;
	String ExhibitorName = null;
	String Date = null;
	String StartTime = null;
	String EndTime = null;
	String HeaderKey = null;
	String LongDate = null;
	Theme thm = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_edit_appointment, null);
		ekey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
		thm = Theme.getInstance(getActivity(), ekey);
		Bundle b = getArguments();
		// Bundle.getBoolean returns false for a missing key, so arguments without isEdit open the
		// booking mode.
		isEdit = b.getBoolean("isEdit");
		PrimaryKey = b.getString("PrimaryKey");
		ExhibitorName = b.getString("ExhibitorName");
		Date = b.getString("Date");
		StartTime = b.getString("StartTime");
		EndTime = b.getString("EndTime");
		HeaderKey = b.getString("HeaderKey");
		LongDate = b.getString("LongDate");
		// This runs before the views are filled, so the stored values replace the argument values;
		// when no row matches, the argument values are shown.
		if (isEdit)
			readAppointment();
		mainFragmentActivity.setHeaderLabel("Appointment");
		view.setBackgroundColor(thm.getPageBackColor());

		TextView exhibitor = (TextView) view.findViewById(R.id.appointmentExhibitor);
		exhibitor.setTextColor(thm.getItemHeaderForeColor());
		exhibitor.setText(ExhibitorName);
		((TextView) view.findViewById(R.id.appointmentDate)).setText(Date);
		((TextView) view.findViewById(R.id.appointmentTime)).setText(StartTime + " - " + EndTime);
		Button button = (Button) view.findViewById(R.id.appointmentButton);
		button.setText(isEdit ? "Cancel Appointment" : "Book Appointment");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEdit)
					cancelAppointment();
				else
					bookAppointment();
			}
		});
		return view;
	}

	/** The appointment's texts from its row; the day as "EEEE, MMMM dd, yyyy". */
	private void readAppointment() {
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		try {
			SQLiteDatabase db = edbc.open();
			Cursor c = db.query("Activity_Favorite", new String[] { "Activity_Name", "Activity_Date", "Activity_Stime",
					"Activity_Etime" }, "Activity_Key = ? and Event_Key = ? and Favorited_Type = ?",
					new String[] { PrimaryKey, ekey, "EA" }, null, null, null);
			if (c.moveToFirst()) {
				ExhibitorName = c.getString(0);
				// The stored date is kept unchanged as LongDate, and only Date is reformatted into
				// the long display form.
				LongDate = c.getString(1);
				StartTime = c.getString(2);
				EndTime = c.getString(3);
				Date = NetworkCheck.getDateStringInStringFormat(LongDate, "EEEE, MMMM dd, yyyy");
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		edbc.close();
	}

	private void bookAppointment() {
		// The key is built from the slot, so the same slot always yields the same key: HeaderKey
		// "H7" and StartTime "10:00 AM" give "H7 10:00 AM". The duplicate check below relies on
		// this.
		String key = HeaderKey + " " + StartTime;
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		try {
			SQLiteDatabase db = edbc.open();
			Cursor c = db.query("Activity_Favorite", new String[] { "Activity_Key" },
					"Activity_Key = ? and Event_Key = ? and Favorited_Type = ?", new String[] { key, ekey, "EA" }, null,
					null, null);
			// Any existing "EA" row with this key and event counts as booked, whatever its deleted
			// flag.
			boolean booked = c.getCount() > 0;
			c.close();
			if (booked) {
				showMessage("This appointment is already booked");
			} else {
				ContentValues cv = new ContentValues();
				cv.put("Activity_Key", key);
				cv.put("Event_Key", ekey);
				cv.put("Activity_Is_Deleted_", "0");
				cv.put("Favorited_Type", "EA");
				cv.put("Activity_Date", LongDate);
				cv.put("Activity_Name", ExhibitorName);
				cv.put("Activity_Stime", StartTime);
				cv.put("Activity_Etime", EndTime);
				cv.put("Location", "");
				// An EventId of "0" marks an item that has not been placed in the phone calendar.
				cv.put("Activity_EventId", "0");
				cv.put("Activity_Sync_Flag", "1");
				db.insert("Activity_Favorite", null, cv);
				showMessage("Appointment booked");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closing the connection and leaving the screen happen after the try, so they also run
		// after a caught exception or when the slot was already booked.
		edbc.close();
		mainFragmentActivity.getSupportFragmentManager().popBackStack();
	}

	private void cancelAppointment() {
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		try {
			SQLiteDatabase db = edbc.open();
			// Cancelling deletes the row outright; when no row matches, nothing is deleted and the
			// message is still shown.
			db.delete("Activity_Favorite", "Activity_Key = ? and Event_Key = ? and Favorited_Type = ?",
					new String[] { PrimaryKey, ekey, "EA" });
			showMessage("Appointment cancelled");
		} catch (Exception e) {
			e.printStackTrace();
		}
		edbc.close();
		mainFragmentActivity.getSupportFragmentManager().popBackStack();
	}
}
