/*
 * Receives parsed objects by tag name and writes each one to the database at once through its own
 * insert method, so records are stored in the order their tags arrive. Unknown tags are ignored.
 * Only the event is also kept, for getEvent afterward.
 */
package com.meldavo.database;

import android.content.Context;

public class Data extends CommonHolder
{
	private Event event;
	public void addValue(String tagName, Object object, Context context) {
		
		// The object's type must match its tag, or the cast throws ClassCastException.
		if(tagName.equals("event")) {
			event=(Event)object;
			event.insert(context);
		} else if(tagName.equals("session")) {
			((Session) object).insert(context);
		} else if(tagName.equals("booth")) {
			((Booth) object).insert(context);
		} else if(tagName.equals("document")) {
			((Document) object).insert(context);
		} else if(tagName.equals("person")) {
			((Person) object).insert(context);
		} else if(tagName.equals("location")) {
			((Location) object).insert(context);
		} else if(tagName.equals("product")) {
			((Product) object).insert(context);
		} else if(tagName.equals("more_tab_item")) {
			((MoreTab) object).insert(context);
		} else if(tagName.equals("track")) {
			((Track) object).insert(context);
		} else if(tagName.equals("social_tab_item")) {
			((SocialNetwork) object).insert(context);
		} else if(tagName.equals("productcategory")) {
			((ProductCategories) object).insert(context);
		} else if (tagName.equals("booth_location")) {
			((BoothLocations) object).insert(context);
		} else if (tagName.equals("annotation")) {
			((Annotation) object).insert(context);
		} else if (tagName.equals("event_news")){
			((EventNews) object).insert(context);
		}else if (tagName.equals("node")){
			((Nodes) object).insert(context);
		} else if (tagName.equals("edge")){
			((Edge) object).insert(context);
		}else if (tagName.equals("version")) {
			// The version tag carries a plain string, so it is wrapped in a new Version before
			// being stored.
			Version ver=new Version();
			ver.setVersion((String)object);
			ver.insert(context);
		}
	}
	public Event getEvent() {
		return event;
	}	
}
