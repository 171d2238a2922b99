/*
 * Gson fills the three fields by name from each object of the help JSON; there are no setters, and
 * a missing key leaves its field null.
 */
package com.meldavo.activity.helpscreens;

/**
 * One page of the help screens, as read from res/raw/help: the file name of its image in
 * R.drawable and the names of its headline and paragraph in R.string.
 */
public class HelpScreenItems {

	private String imageName;
	private String rowTop;
	private String rowBottom;

	public String getImageName() {
		return imageName;
	}

	public String getRowTop() {
		return rowTop;
	}

	public String getRowBottom() {
		return rowBottom;
	}
}
