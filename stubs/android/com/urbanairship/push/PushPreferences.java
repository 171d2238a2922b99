package com.urbanairship.push;

/**
 * Stand-in for the push service SDK's preferences. With no push server there is no registration, so
 * the push id stays null.
 */
public class PushPreferences {
	private boolean pushEnabled;
	private String pushId;

	public String getPushId() {
		return pushId;
	}

	void setPushEnabled(boolean enabled) {
		pushEnabled = enabled;
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}
}
