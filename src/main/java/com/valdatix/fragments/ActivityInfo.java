package com.valdatix.fragments;

import com.valdatix.eventpediabeta.BaseFragment;

/** Not written yet: issue 11 brings this screen. */
public class ActivityInfo extends BaseFragment {
}
