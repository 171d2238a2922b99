/*
 * Holds one social link entry built from parsed tags and stores it in the SocialNetwork table
 * through the content resolver. Only the addValue overload that also receives rawText fills the
 * fields. getContentValues then maps them to columns for insert and update, and uuid selects the
 * row for update and delete.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

public class SocialNetwork extends CommonHolder implements ConAngelXmlTags.SocialTabItems{
	private String title;
	private String link;
	private String uuid;
	private String icon;
	private int order;
	private String event;

	/**
	 * All fields are filled through the overload that takes rawText, so this form ignores every
	 * tag.
	 */
	@Override
	public void addValue(String tag, Object value, Context context) {
		//do nothing
		
	}

	@Override
	public void addValue(String tag, Object value, Context context,
			String rawText) {
		// Tag names match without regard to case, and unknown tags are ignored.
		if(tag.equalsIgnoreCase("title")){
			title = (String) value;
		}else if(tag.equalsIgnoreCase("event")){
			// The event column stores whatever getTemp returns from the Event object.
			event = ((Event) value).getTemp();
		}else if(tag.equalsIgnoreCase("image")){
			icon = (String) value;
		}else if(tag.equalsIgnoreCase("uuid")){
			uuid=(String) value;
		}else if(tag.equalsIgnoreCase("link")){
			link = (String) value;
		}else if(tag.equalsIgnoreCase("order")){
			// A non-numeric order throws NumberFormatException out of addValue. Without this tag,
			// order stays 0.
			order = Integer.parseInt(value.toString());
		}
	}
	/**
	 * icon is written to the image column and order to itemOrder, matching the table schema below.
	 */
	public ContentValues getContentValues(){
		ContentValues inserter = new ContentValues();
		inserter.put("title", title);
		inserter.put("uuid", uuid);
		inserter.put("image", icon);
		inserter.put("itemOrder", order);
		inserter.put("event", event);
		inserter.put("link", link);
			return inserter;
	}

	@Override
	public void insert(Context context) {
		context.getContentResolver().insert(SocialNetworkMetaData.CONTENT_URI, getContentValues());
	}


	@Override
	public void update(Context context) {
		// Selects by uuid, the primary key. A null uuid is sent as the text null.
		context.getContentResolver().update(SocialNetworkMetaData.CONTENT_URI, getContentValues(),"uuid=?", new String[]{String.valueOf(uuid)});
		
	}

	@Override
	public void delete(Context context) {
		context.getContentResolver().delete(SocialNetworkMetaData.CONTENT_URI, "uuid=?", new String[]{String.valueOf(uuid)});
		
	}

	public static final class SocialNetworkMetaData implements BaseColumns {
		public static final int TABLE_CODE = 1;
		public static final String TABLE_NAME = "SocialNetwork";
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(ConfgeniousPreferences.getInstance(null).CONTENT_URI, TABLE_NAME);
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.SocialNetwork";
        public static final String CREATE_TABLE_QUERY = "create table "+TABLE_NAME+" (" +
                "title text," +
                "image text," +
                "link text," +
                "uuid text  primary key," +
                "event text," +
                "itemOrder integer);";

        private SocialNetworkMetaData(){}
	}
}
