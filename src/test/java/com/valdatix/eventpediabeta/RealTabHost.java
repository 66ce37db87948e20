package com.valdatix.eventpediabeta;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes the tabs (their indicators never reach the TabWidget and
 * no tab content is shown). These empty shadows take its place, so that TabHost and its TabSpecs
 * run Android's own code. They are registered for every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
