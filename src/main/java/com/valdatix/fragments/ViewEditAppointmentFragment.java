package com.valdatix.fragments;

import com.valdatix.eventpediabeta.BaseFragment;

/** Not written yet: issue 7 brings this screen. */
public class ViewEditAppointmentFragment extends BaseFragment {
}
