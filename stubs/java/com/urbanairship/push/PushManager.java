// Stand-in for the Urban Airship SDK's PushManager (push service; not served). Settings and tags
// are kept in memory; the channel id is made once per process.
package com.urbanairship.push;

import com.urbanairship.push.notifications.CustomLayoutNotificationFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
	private CustomLayoutNotificationFactory notificationFactory;
	private boolean soundEnabled;
	private boolean vibrateEnabled;
	private boolean userNotificationsEnabled;
	private Set<String> tags = new HashSet<String>();
	private final String channelId = UUID.randomUUID().toString();

	public void setNotificationFactory(CustomLayoutNotificationFactory factory) {
		notificationFactory = factory;
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public void setVibrateEnabled(boolean enabled) {
		vibrateEnabled = enabled;
	}

	public void setUserNotificationsEnabled(boolean enabled) {
		userNotificationsEnabled = enabled;
	}

	public boolean getUserNotificationsEnabled() {
		return userNotificationsEnabled;
	}

	public void setTags(Set<String> tags) {
		this.tags = new HashSet<String>(tags);
	}

	public Set<String> getTags() {
		return new HashSet<String>(tags);
	}

	public String getChannelId() {
		return channelId;
	}
}
