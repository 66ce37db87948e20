/*
 * Loads one event's activities from Activities.json in that event's folder under the app's files
 * directory and indexes them by activity key. Gson parses the file into an ActivitiesModel, and
 * the constructor copies its settings and activity list into this object. getAct_instance keeps
 * one instance in a static field and rebuilds it only when a different event key is asked for. If
 * the file is missing or cannot be parsed, the exception is printed, value and Activities stay
 * null, and getActivityModel returns null for every key.
 */
package com.valdatix.eventpediabeta;

import android.content.Context;

import com.valdatix.models.ActivitiesModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityClassSingleton {
		Context c = null;
		String Eventkey = null;	
		private ActivitiesModel.Settings ActivitySetting = null;
		
		public ArrayList<ActivitiesModel.ActivitiesList> getActivities() {
			return Activities;
		}
		public void setActivities(ArrayList<ActivitiesModel.ActivitiesList> activities) {
			Activities = activities;
		}
		public ActivitiesModel.Settings getActivitySetting() {
			return ActivitySetting;
		}
		public void setActivitySetting(ActivitiesModel.Settings activitySetting) {
			ActivitySetting = activitySetting;
		}

		private ArrayList<ActivitiesModel.ActivitiesList> Activities = null;
		public HashMap< String , ActivitiesModel.ActivitiesList > value = null;
		public static ActivityClassSingleton act_instance = null;

		
	    // this is private to prevent anyone else from instantiating
		private ActivityClassSingleton(Context c,String Eventkey) {
			this.c=c;
			this.Eventkey = Eventkey;
			// The path is the files directory plus "/" + Eventkey + "/Activities.json", so
			// Eventkey "E1" reads files/E1/Activities.json; a null key becomes the folder "null".
			File file = new File(c.getApplicationContext().getFilesDir().toString(), "/"+Eventkey+"/Activities.json");
			GsonBuilder builder = new GsonBuilder();
			Gson g = builder.create();
			ActivitiesModel ActModel = null;
			try (FileReader reader = new FileReader(file)) {
				ActModel = g.fromJson(reader,ActivitiesModel.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			} catch (JsonIOException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// value is created only when parsing produced a model, so a null value means the read
			// failed, while an empty map means the file parsed with no activities.
			if(ActModel!=null){
				value = new HashMap<String, ActivitiesModel.ActivitiesList>();
				if(ActModel.getActivitySetting()!=null)
					setActivitySetting(ActModel.getActivitySetting());
				if(ActModel.getActivities()!=null){
					this.setActivities(ActModel.getActivities());
					for (ActivitiesModel.ActivitiesList act : ActModel.getActivities()) {
						// Keys go in list order, so when two activities share a key the later one
						// wins in the map while Activities still holds both.
						value.put(act.getEAC_EventActivityKEY(), act);
						}}}}
		public static ActivityClassSingleton getAct_instance(Context c,String Eventkey) {
			// String.valueOf turns a null key into "null" before comparing. Calling with "E1"
			// twice builds the instance once, and a following call with "E2" replaces it. A stored
			// null key never equals "null", so it is rebuilt on every call.
			if (act_instance == null || !String.valueOf(Eventkey).equals(act_instance.Eventkey)) {
				act_instance = new ActivityClassSingleton(c, Eventkey);
			}
			return act_instance;
		}
		public ActivitiesModel.ActivitiesList getActivityModel(String Activitykey) {
			// value stays null when the activities file could not be read
			return value != null && value.containsKey(Activitykey)?value.get(Activitykey):null;
		}
}
