package com.valdatix.eventpediabeta;


/** Not written yet: issue 11 brings this screen. */
public class CustomScheduleActivity extends BaseFragment {
}
