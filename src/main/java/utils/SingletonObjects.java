/*
 * Reads an event's Attendees.json with Gson and indexes every attendee four ways: by profile key,
 * registration key, profile ID and badge name. It also keeps a separate list of only the attendees
 * flagged for display. get_Objects keeps one shared static instance and rebuilds it when another
 * event key is asked for. The key-based getters return null on a miss, and the email/name search
 * scans only the display list.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;

import com.valdatix.models.AttendeesModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SingletonObjects {
	/**
	 * Keyed by user profile key and read by getAttendeeModel. setValue can replace it, which
	 * changes what that lookup finds.
	 */
	public HashMap<String,AttendeesModel.AttendeeiesInfoModel> value=new HashMap<String,AttendeesModel.AttendeeiesInfoModel>();
	HashMap<String,AttendeesModel.AttendeeiesInfoModel> valueRegistrationKey=new HashMap<String,AttendeesModel.AttendeeiesInfoModel>();
	ArrayList<AttendeesModel.AttendeeiesInfoModel> attList=new ArrayList<AttendeesModel.AttendeeiesInfoModel>();
	public void setValue(HashMap<String,AttendeesModel.AttendeeiesInfoModel> value) {
		this.value = value;
	}
	
	public HashMap<String,AttendeesModel.AttendeeiesInfoModel>  valueprofileID=new HashMap<String,AttendeesModel.AttendeeiesInfoModel>();
	/**
	 * Keyed by badge name. In each of these maps, attendees that share a key leave only the last
	 * one from the file.
	 */
	public HashMap<String,AttendeesModel.AttendeeiesInfoModel> BadgeID=new HashMap<String,AttendeesModel.AttendeeiesInfoModel>();

	
	AttendeesModel.Setting settings=null;
	private SingletonObjects(Context c,String EventKey) {
		this.EventKey = EventKey;
		this.c=c;
		File file=new File(c.getApplicationContext().getFilesDir().toString(),"/"+EventKey+"/Attendees.json");
		GsonBuilder builder = new GsonBuilder();
		Gson g = builder.create();

		AttendeesModel at=null;
		try {
			// A missing file is skipped without a stack trace, unlike a read or parse failure.
			if(file.exists()){
			try (FileReader reader = new FileReader(file)) {
			at=g.fromJson(reader, AttendeesModel.class);
			}
			}
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		} catch (JsonIOException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(at!=null){
			// With no file, a parse failure or an empty data list, the maps stay empty, the
			// settings null and attList an empty list, so every lookup finds no attendee.
			if(at.getData()!=null && at.getData().size()>0){
		setSettings(at.getSettings());
		// Fresh maps replace the field initialisers, so each instance is built only from this
		// file's data.
		value=new HashMap<String,AttendeesModel.AttendeeiesInfoModel>();
		valueRegistrationKey=new HashMap<String,AttendeesModel.AttendeeiesInfoModel>();
		valueprofileID=new HashMap<String,AttendeesModel.AttendeeiesInfoModel>();
		BadgeID=new HashMap<String,AttendeesModel.AttendeeiesInfoModel>();
		ArrayList<AttendeesModel.AttendeeiesInfoModel> Attendee=new ArrayList<AttendeesModel.AttendeeiesInfoModel>();
		for(AttendeesModel.AttendeeiesInfoModel attendees:at.getData()){
			value.put(attendees.getUserProfileKEY(), attendees);
			valueRegistrationKey.put(attendees.getERE_EventRegistrationKey(), attendees);
			valueprofileID.put(attendees.getUserProfileID(), attendees);
			BadgeID.put(attendees.getERE_BadgeName(), attendees);
			// Only displayed attendees go into attList, but every attendee is entered in the four
			// maps above.
			if(attendees.isDisplayInAttendeeList()){
				Attendee.add(attendees);
			}

				
			}
		setAttList(Attendee);
		}
		}


	}
	
	public ArrayList<AttendeesModel.AttendeeiesInfoModel> getAttList() {
		return attList;
	}

	public void setAttList(ArrayList<AttendeesModel.AttendeeiesInfoModel> attList) {
		this.attList = attList;
	}

	public HashMap<String,AttendeesModel.AttendeeiesInfoModel> getValue() {
		return value;
	}
	public AttendeesModel.Setting getSettings() {
		return settings;
	}
	public HashMap<String,AttendeesModel.AttendeeiesInfoModel> getValueRegistrationKey() {
		return valueRegistrationKey;
	}

	public void setSettings(AttendeesModel.Setting settings) {
		this.settings = settings;
	}


	public static SingletonObjects object = null;
	Context c = null;
	String EventKey = null;

	/**
	 * The attendees of that event; they are read again when another event is asked for.
	 */
	public static SingletonObjects get_Objects(Context c,String EventKey) {
		// A null key compares as "null" and so reloads the file on every call.
		if (object == null || !String.valueOf(EventKey).equals(object.EventKey)) {
			object = new SingletonObjects(c,EventKey);
		}
		return object;
	}

	/**
	 * Returns null when the profile key is absent.
	 */
	public AttendeesModel.AttendeeiesInfoModel getAttendeeModel(String AttendeeKey) {
		AttendeesModel.AttendeeiesInfoModel attmodel = null;
		if (value.containsKey(AttendeeKey)) {
			attmodel = value.get(AttendeeKey);
		}
		return attmodel;
	}
	public AttendeesModel.AttendeeiesInfoModel getAttendeeModelByBadgeID(String Badgeid) {
		AttendeesModel.AttendeeiesInfoModel attmodel = null;
		if (BadgeID.containsKey(Badgeid)) {
			attmodel = BadgeID.get(Badgeid);
		}
		return attmodel;
	}
	
	public AttendeesModel.AttendeeiesInfoModel getAttendeeModelFromprofileID(String ProfileID) {
		AttendeesModel.AttendeeiesInfoModel attmodel = null;
		if (valueprofileID.containsKey(ProfileID)) {
			attmodel = valueprofileID.get(ProfileID);
		}
		return attmodel;
	}
	

	/**
	 * Linear scan over the display list only, so hidden attendees are never found here. Returns
	 * the first attendee whose email, first name and last name all match ignoring case. Attendees
	 * with an empty field are skipped, and a null argument matches nothing.
	 */
	public AttendeesModel.AttendeeiesInfoModel getAttendeeModelFrompFLEmail(String email,String FirstName,String Lastname) {
		AttendeesModel.AttendeeiesInfoModel attmodel = null;
		for(AttendeesModel.AttendeeiesInfoModel model:getAttList()){
			if(!TextUtils.isEmpty(model.getERE_Email()) && model.getERE_Email().equalsIgnoreCase(email) &&
					!TextUtils.isEmpty(model.getFirstName()) && model.getFirstName().equalsIgnoreCase(FirstName) &&
					!TextUtils.isEmpty(model.getERE_LastName()) && model.getERE_LastName().equalsIgnoreCase(Lastname)){
				attmodel=model;
				break;
			}
		}
		return attmodel;
	}

	/**
	 * Despite the parameter name, this looks up by event registration key and returns null when it
	 * is absent.
	 */
	public AttendeesModel.AttendeeiesInfoModel getAttendee(String AttendeeKey) {
		AttendeesModel.AttendeeiesInfoModel attmodel = null;
		if (valueRegistrationKey.containsKey(AttendeeKey)) {
			attmodel = valueRegistrationKey.get(AttendeeKey);
		}
		return attmodel;
	}


}
