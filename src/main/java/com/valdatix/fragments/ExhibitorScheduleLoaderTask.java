package com.valdatix.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.valdatix.models.ExhibitorSchedule;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs an exhibitor's appointment schedules from the data service (the URL given to execute) and
 * hands them, read with Gson, to the handler; null when they could not be fetched or read.
 */
public class ExhibitorScheduleLoaderTask extends AsyncTask<String, Void, ExhibitorSchedule> {
	private PostExecuteDataHandler handler = null;

	public ExhibitorScheduleLoaderTask(Context context, PostExecuteDataHandler handler) {
		this.handler = handler;
	}

	@Override
	protected ExhibitorSchedule doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			ExhibitorSchedule result = new Gson().fromJson(reader, ExhibitorSchedule.class);
			reader.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(ExhibitorSchedule result) {
		handler.onResultData(result);
	}
}
