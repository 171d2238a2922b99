package com.meldavo.activity.leftmenu;

/**
 * The "configuration" object of the first element of res/raw/menu.
 */
public class LeftMenuConfiguration {

	/** Shows the banner above the menu. */
	public boolean showBanner;
}
