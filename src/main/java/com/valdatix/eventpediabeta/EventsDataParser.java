package com.valdatix.eventpediabeta;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;

/**
 * Keeps the event record the app holds (ApplicationClass.getEc()) in the current event's folder,
 * as files/<eventKey>/Event.json.
 */
public class EventsDataParser {
	Context c = null;

	public EventsDataParser(Context c) {
		this.c = c;
	}

	/** Stores the record; false when it could not be written. */
	public boolean parseEvent(EventClass ec) {
		File file = new File(c.getApplicationContext().getFilesDir(),
				ApplicationClass.getInstance().getCurrentEventKey() + "/Event.json");
		try {
			FileWriter out = new FileWriter(file);
			out.write(new Gson().toJson(ec));
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
