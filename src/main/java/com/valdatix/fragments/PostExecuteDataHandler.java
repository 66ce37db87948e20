package com.valdatix.fragments;

import com.valdatix.models.AttendeesModel;
import com.valdatix.models.ExhibitorSchedule;

/** Receives on the UI thread what a loader task fetched; null when the load failed. */
public interface PostExecuteDataHandler {
	void onResultData(ExhibitorSchedule result);

	void onResultData(AttendeesModel result);
}
