package com.valdatix.eventpediabeta;


/** Not written yet: issue 5 brings this screen. */
public class AgendaInfoDateWiseList extends BaseFragment {
}
