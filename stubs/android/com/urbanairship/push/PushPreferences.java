package com.urbanairship.push;

/**
 * Stand-in for the push service SDK's preferences. With no push server there is no registration, so
 * there is no push id.
 */
public class PushPreferences {

	public String getPushId() {
		return null;
	}
}
