package com.valdatix.eventpediabeta;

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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.EventAgendaListModels.Agendas;
import com.valdatix.models.EventInfo;

import utils.NetworkCheck;
import utils.Theme;

/**
 * One agenda session: its name, date, time, location and description from the event's Info.json,
 * and a button that adds it to the favourites (Agenda_Favorite) or removes it from them. Pushed
 * with the arguments "AgendakEY" (the session's key) and "Name" (the header).
 */
public class AgendaInfoDateWiseList extends BaseFragment {
	String Eventkey=null;
	String AgendakEY=null;
	Agendas agenda=null;
	Button favoriteButton=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.agenda_info_date_wise_list, null);
		Eventkey=ApplicationClass.getInstance().getCurrentEventKey();
		AgendakEY=getArguments().getString("AgendakEY");
		mainFragmentActivity.setHeaderLabel(getArguments().getString("Name"));
		Theme thm=Theme.getInstance(getActivity(),Eventkey);
		view.setBackgroundColor(thm.getPageBackColor());

		TextView name=(TextView)view.findViewById(R.id.agendaName);
		TextView date=(TextView)view.findViewById(R.id.agendaDate);
		TextView time=(TextView)view.findViewById(R.id.agendaTime);
		TextView location=(TextView)view.findViewById(R.id.agendaLocation);
		TextView description=(TextView)view.findViewById(R.id.agendaDescription);
		favoriteButton=(Button)view.findViewById(R.id.agendaFavorite);
		name.setTextColor(thm.getItemHeaderForeColor());

		agenda=getAgenda();
		if(agenda==null){
			favoriteButton.setVisibility(View.GONE);
			showMessage("No data available");
			return view;
		}
		name.setText(agenda.getEAG_Activity());
		// the same date rule and time text as the agenda list
		date.setText(NetworkCheck.getDateStringInStringFormat(agenda.getEAG_Date(), "EEEE, MMMM dd, yyyy"));
		if(NetworkCheck.nullCheck(agenda.getEAG_EndTime())){
			time.setText(agenda.getEAG_StartTime()+" - "+agenda.getEAG_EndTime());
		}else{
			time.setText(agenda.getEAG_StartTime());
		}
		showIfGiven(location, agenda.getEAG_Location());
		showIfGiven(description, agenda.getEAG_Description());

		showFavorite();
		favoriteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFavorite(!isFavorite());
				showFavorite();
			}
		});
		return view;
	}

	private void showIfGiven(TextView view, String text){
		if(NetworkCheck.nullCheck(text)){
			view.setText(text);
		}else{
			view.setVisibility(View.GONE);
		}
	}

	// the session of the key in the event's Info.json, or null
	private Agendas getAgenda(){
		try {
			Gson g = new GsonBuilder().create();
			EventInfo infos=g.fromJson(NetworkCheck.getStringFromJsonFile(getActivity(),Eventkey,"Info").toString(),
					EventInfo.class);
			for (Agendas A : infos.getAgendaListObject().getAG()) {
				if(A.getEAG_EventAgendaKEY().equals(AgendakEY))
					return A;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void showFavorite(){
		favoriteButton.setText(isFavorite() ? R.string.agenda_remove_favorite : R.string.agenda_add_favorite);
	}

	// a favourite is a row of this session and event whose deleted flag is "0"
	private boolean isFavorite(){
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		SQLiteDatabase db=edbc.open();
		Cursor c=db.query("Agenda_Favorite",new String[]{"Agenda_Is_Deleted_"},
				"Agenda_Key = ? and Event_Key = ?",new String[]{AgendakEY,Eventkey},null,null,null);
		boolean favorite=c.moveToFirst() && "0".equals(c.getString(0));
		c.close();
		edbc.close();
		return favorite;
	}

	// Adds the session's row (deleted flag "0"), created the first time not in the phone calendar
	// (Agenda_EventId "0"), or removes it: My Schedule's day pages show every row of their date.
	private void setFavorite(boolean favorite){
		EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
		SQLiteDatabase db=edbc.open();
		if(!favorite){
			db.delete("Agenda_Favorite","Agenda_Key = ? and Event_Key = ?",new String[]{AgendakEY,Eventkey});
			edbc.close();
			return;
		}
		ContentValues values=new ContentValues();
		values.put("Agenda_Is_Deleted_", "0");
		values.put("Agenda_Name", agenda.getEAG_Activity());
		values.put("Agenda_Date", agenda.getEAG_Date());
		values.put("Agenda_Time_Start", agenda.getEAG_StartTime());
		values.put("Agenda_Time_End", agenda.getEAG_EndTime());
		int updated=db.update("Agenda_Favorite",values,"Agenda_Key = ? and Event_Key = ?",
				new String[]{AgendakEY,Eventkey});
		if(updated==0){
			values.put("Agenda_Key", AgendakEY);
			values.put("Event_Key", Eventkey);
			values.put("Agenda_EventId", "0");
			db.insert("Agenda_Favorite", null, values);
		}
		edbc.close();
	}
}
