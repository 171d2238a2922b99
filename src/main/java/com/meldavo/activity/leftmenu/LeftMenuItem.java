/*
 * Gson fills title and location by name, and either stays null when its key is missing. The
 * adapter compares location with the news link to decide on the badge.
 */
package com.meldavo.activity.leftmenu;

/**
 * An entry of a menu section: the title shown and the location it opens, a meglink or an http
 * address handed to FragmentLauncher.
 */
public class LeftMenuItem {

	private String title;
	private String location;

	public String getTitle() {
		return title;
	}

	public String getLocation() {
		return location;
	}
}
