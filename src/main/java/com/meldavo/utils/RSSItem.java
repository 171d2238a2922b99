/*
 * Mutable public-field holder for the text values of one RSS entry.
 */
package com.meldavo.utils;

public class RSSItem {
	public String description;
	public String date;
	public String title;
	public String enclosing_url;
	public String link;
	public String guid;
	
}
