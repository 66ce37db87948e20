/*
 * Runs caller-supplied work behind a progress dialog. onPreExecute shows the dialog with the given
 * message, doInBackground calls loadDoInBackground on a worker thread, and onPostExecute dismisses
 * the dialog and then calls loadOnPostExecute on the UI thread.
 */
package com.valdatix.eventpediabeta;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class AllActivityCommonTask extends AsyncTask<Void, Void, Void>{

	ProgressDialog pd = null;
	Context c = null;
	AllActivityCommonInterface listner = null;
	String progressLoadingMessage=null;
	
	public AllActivityCommonTask(Context c,String progressLoadingMessage,AllActivityCommonInterface listner){
		this.c = c;
		this.listner = listner;
		this.progressLoadingMessage = progressLoadingMessage;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is built from c, so c must be a context that can show a window.
		pd = new ProgressDialog(c,AlertDialog.THEME_HOLO_LIGHT);
		pd.setMessage(progressLoadingMessage);
		pd.show();
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (pd != null)
			pd.dismiss();
		// The dialog is dismissed before the listener runs, so the listener sees no progress
		// dialog left on screen.
		listner.loadOnPostExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// This runs on the worker thread, so the listener must not touch views here and should
		// leave UI updates for loadOnPostExecute.
		listner.loadDoInBackground();
		return null;
	}
}
