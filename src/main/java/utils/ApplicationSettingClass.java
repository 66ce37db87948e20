package utils;

import android.os.AsyncTask;

/** Settings shared across screens. */
public class ApplicationSettingClass {
	/** The document download running now (the document centre cancels it when it leaves). */
	public static AsyncTask<Void, Integer, Boolean> doctask;
}
