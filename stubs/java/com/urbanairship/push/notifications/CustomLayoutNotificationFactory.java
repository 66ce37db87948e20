// Stand-in for the Urban Airship SDK's CustomLayoutNotificationFactory (push service; not served):
// it only holds the layout and view ids the app gives it.
package com.urbanairship.push.notifications;

import android.content.Context;

public class CustomLayoutNotificationFactory {
	public int layout;
	public int statusBarIconDrawableId;
	public int layoutIconDrawableId;
	public int layoutIconId;
	public int layoutSubjectId;
	public int layoutMessageId;
	private final Context context;

	public CustomLayoutNotificationFactory(Context context) {
		this.context = context;
	}
}
