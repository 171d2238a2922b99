/*
 * Works as SAX callbacks: characters gathers text, and endElement stores the trimmed text in a
 * field of the open item or hands the item to the list. item is non-null only between an item's
 * start and end tags.
 */
package com.meldavo.utils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of an RSS feed: adds one RSSItem to the list for each <item>, with its title,
 * description, pubDate, link, guid and enclosure url. Elements outside an item, such as the
 * channel's own title, are skipped. Title, description and date default to "".
 */
public class RSSParser extends DefaultHandler {

	private ArrayList<RSSItem> list;
	private RSSItem item;
	private StringBuilder text = new StringBuilder();

	public RSSParser(ArrayList<RSSItem> list) {
		this.list = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = name(localName, qName);
		// Cleared at each start tag, so only text after the latest opening tag counts.
		text.setLength(0);
		if (name.equals("item")) {
			item = new RSSItem();
			item.title = "";
			item.description = "";
			item.date = "";
		} else if (item != null && name.equals("enclosure")) {
			// Null when the enclosure has no url attribute.
			item.enclosing_url = attributes.getValue("url");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split the text of one element over several calls, so the text is appended.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (item == null) {
			return;
		}
		String name = name(localName, qName);
		String value = text.toString().trim();
		if (name.equals("item")) {
			list.add(item);
			item = null;
		} else if (name.equals("title")) {
			item.title = value;
		} else if (name.equals("description")) {
			item.description = value;
		} else if (name.equals("pubDate")) {
			item.date = value;
		} else if (name.equals("link")) {
			// link and guid stay null when an item lacks them, unlike the three fields given a
			// default.
			item.link = value;
		} else if (name.equals("guid")) {
			item.guid = value;
		}
		text.setLength(0);
	}

	private static String name(String localName, String qName) {
		// A parser that is not namespace-aware may pass an empty localName and put the name in
		// qName.
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
