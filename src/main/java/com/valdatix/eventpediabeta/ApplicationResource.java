package com.valdatix.eventpediabeta;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

/**
 * The application's labels by key, from ApplicationResources.json in the current event's folder.
 */
public class ApplicationResource {
	private static ApplicationResource instance;
	private HashMap<String, String> values = new HashMap<String, String>();

	private ApplicationResource(Context c) {
		File file = new File(c.getApplicationContext().getFilesDir(),
				ApplicationClass.getInstance().getCurrentEventKey() + "/ApplicationResources.json");
		try {
			FileReader reader = new FileReader(file);
			HashMap<String, String> read = new Gson().fromJson(reader, new TypeToken<HashMap<String, String>>() {
			}.getType());
			reader.close();
			if (read != null) {
				values = read;
			}
		} catch (Exception e) {
			e.printStackTrace();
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
