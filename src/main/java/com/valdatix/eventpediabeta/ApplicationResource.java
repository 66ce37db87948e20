package com.valdatix.eventpediabeta;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import utils.NetworkCheck;

/**
 * The application's labels by key, from ApplicationResources.json in the current event's folder.
 */
public class ApplicationResource {
	private static ApplicationResource instance;
	private HashMap<String, String> values = new HashMap<String, String>();

	private ApplicationResource(Context c) {
		StringBuilder json = NetworkCheck.getStringFromJsonFile(c, ApplicationClass.getInstance().getCurrentEventKey(),
				"ApplicationResources");
		if (json != null) {
			values = new Gson().fromJson(json.toString(), new TypeToken<HashMap<String, String>>() {
			}.getType());
		}
	}

	public static synchronized ApplicationResource getInstance(Context c) {
		if (instance == null) {
			instance = new ApplicationResource(c);
		}
		return instance;
	}

	/** The label for the key, or the default when the key is absent. */
	public String getValue(String key, String defaultValue) {
		String value = values.get(key);
		return value != null ? value : defaultValue;
	}
}
