/*
 * Collects one event's fields from parsed XML, including a nested ContactDetail, and writes them
 * to the events table keyed by uuid. The contact detail uses the event's uuid as its own key. So
 * insert, update and delete first stamp that uuid on it, then write or remove its contact_detail
 * row before touching the event row. After an insert or update, the application's selected event
 * is replaced with the new values when its uuid matches, keeping that in-memory copy current.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfGeniusApplication;
import com.meldavo.ConfgeniousPreferences;
import com.meldavo.database.wrapper.EventUtils;
import com.meldavo.xml.ConAngelXmlTags;

import java.util.HashMap;

public class Event extends CommonHolder implements ConAngelXmlTags.EventsXmlTags {

	private String uuid = "";
	private String name = "";
	private String shortName = "";
	private String description = "";
	private String startTime;
	private String endTime;
	private String location = "";
	/**
	 * Starts as an empty detail, so delete and update have an object even when no contact_detail
	 * tag arrived.
	 */
	private ContactDetail contactDetail = new ContactDetail();
	private String documents = "";
	private String documentOverview = "";
	private String documentTips = "";
	private String sessionTips = "";
	private String boothTips = "";
	/**
	 * Stored as 1 or 0 in show_feedback_box.
	 */
	private boolean showFeedbackBox;

	private String temp;
	private String people = "";
	private String companies = "";
	
	public String megDefaultImage;
	public String megHorizontalImage;
	public String megThumbImage;

	/**
	 * Recognised tags overwrite their field. Any other tag whose value is a String lands in temp,
	 * so temp holds the last such value.
	 */
	public void addValue(String tagName, Object object, Context context) {
		if (tagName.equals("uuid")) {
			uuid = ((String) object);
		} else if (tagName.equals("name")) {
			name = ((String) object);
		} else if (tagName.equals("short_name")) {
			shortName = ((String) object);
		} else if (tagName.equals("start_time")) {
			startTime=((String)object);
			// Only the first eight characters of the text from parseTimeToString are kept,
			// followed by 0000. For a result ABCDEFGH1234, the stored start is ABCDEFGH0000. A
			// result shorter than eight characters throws StringIndexOutOfBoundsException.
			startTime=parseTimeToString(startTime).substring(0, 8)+"0000";
		} else if (tagName.equals("end_time")) {
			endTime=((String)object);
			// Same as start_time, but the suffix is 2359, so ABCDEFGH1234 becomes ABCDEFGH2359.
			endTime=parseTimeToString(endTime).substring(0, 8)+"2359";
		} else if (tagName.equals("location")) {
			// Only the nested Location's temp text is kept, not the object.
			location = ((Location)object).getTemp();
		} else if (tagName.equals("description")) {
			description = ((String) object);
		} else if (tagName.equals("contact_detail")) {
			contactDetail = (ContactDetail) object;
			// If this tag arrives before uuid, the contact gets the old uuid here. insert, update
			// and delete assign the uuid again before writing.
			contactDetail.setUuid(uuid);
		} else if (tagName.equals("document_tips")) {
			documentTips = (String) object;
		} else if (tagName.equals("session_tips")) {
			sessionTips = (String) object;
		} else if (tagName.equals("booth_tips")) {
			boothTips = (String) object;
		} else if (tagName.equals("document_overview")) {
			documentOverview = (String) object;
		} else if (tagName.equals("documents")) {
			documents = (String) object;
		} else if (tagName.equals("people")) {
			people = (String) object;
		} else if (tagName.equals("companies")) {
			companies = (String) object;
		} else if (tagName.equals("meg_default_image")) {
			megDefaultImage = (String) object;
		} else if (tagName.equals("meg_horizontal_image")) {
			megHorizontalImage = (String) object;
		} else if (tagName.equals("meg_thumb_image")) {
			megThumbImage = (String) object;
		} else if (tagName.equals("show_feedback_box")) {
			// Only a String equal to true sets the flag; anything else clears it.
			showFeedbackBox=object.equals("true");
		} else {
			if (object instanceof String) {
				temp = (String) object;
			}
		}
	}

	/**
	 * Keys match the events table columns. The contact detail is not included here; it is written
	 * separately to its own table.
	 */
	public ContentValues getContentValues() {
		ContentValues initialValues = new ContentValues();
		initialValues.put("uuid", uuid);
		initialValues.put("name", name);
		initialValues.put("short_name", shortName);
		initialValues.put("start_time", startTime);
		initialValues.put("end_time", endTime);
		initialValues.put("description", description);
		initialValues.put("location", location);
		initialValues.put("documents", documents);
		initialValues.put("document_overview", documentOverview);
		initialValues.put("document_tips", documentTips);
		initialValues.put("session_tips", sessionTips);
		initialValues.put("booth_tips", boothTips);
		initialValues.put("show_feedback_box", showFeedbackBox?1:0);
		initialValues.put("people", people);
		initialValues.put("companies", companies);
		initialValues.put("meg_default_image", megDefaultImage);
		initialValues.put("meg_thumb_image", megThumbImage);
		initialValues.put("meg_horizontal_image", megHorizontalImage);

		return initialValues;
	}

	public String getTemp() {
		return temp;
	}

	@Override
	public void delete(Context context) {
		contactDetail.setUuid(uuid);
		contactDetail.delete(context);
		context.getContentResolver().delete(EventsMetaData.CONTENT_URI,"uuid=?", new String[] { uuid });
	}

	@Override
	public void insert(Context context) {
		// A null or empty uuid skips the whole insert, contact detail included.
		if(uuid!=null && uuid.length()>0) {
			if(contactDetail!=null){
				contactDetail.setUuid(uuid);
				contactDetail.insert(context);
			}
			ContentValues contentValues = getContentValues();
			context.getContentResolver().insert(EventsMetaData.CONTENT_URI,contentValues);
			// The selected event is held as ContentValues. The values just inserted replace it
			// only when the uuids match, so a different selected event is untouched.
			if(((ConfGeniusApplication)context.getApplicationContext()).getSelectedEvent()!=null
					&&
					((ConfGeniusApplication)context.getApplicationContext()).getSelectedEvent().getAsString("uuid").equals(uuid)) {
				((ConfGeniusApplication)context.getApplicationContext()).setSelectedEvent(contentValues);
			}
		}
	}
	
	@Override
	public void update(Context context) {
		contactDetail.setUuid(uuid);
		contactDetail.update(context);
		ContentValues event = getContentValues();
		// EventUtils is built on the new values and runs before the events row is updated.
		EventUtils eventUtils=new EventUtils(event);
		eventUtils.setRecommendations(context);
		eventUtils.updateDocuments(context);
		
		context.getContentResolver().update(EventsMetaData.CONTENT_URI, event,"uuid=?", new String[] { uuid });
		if(((ConfGeniusApplication)context.getApplicationContext()).getSelectedEvent()!=null
				&&
				((ConfGeniusApplication)context.getApplicationContext()).getSelectedEvent().getAsString("uuid").equals(uuid)) {
			((ConfGeniusApplication)context.getApplicationContext()).setSelectedEvent(event);
		}
	}

	public static final class EventsMetaData implements BaseColumns {
		private EventsMetaData() {
		}

		public static final String TABLE_NAME = "events";
		public static final int TABLE_CODE = 4;
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
		ConfgeniousPreferences.getInstance( null ).CONTENT_URI, TABLE_NAME );

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.events";

		/**
		 * The column list matches the keys of getContentValues, plus _id.
		 */
		public static final String CREATE_TABLE_QUERY = "create table events (" +
				"_id integer," +
				"uuid text primary key," +
				"name text,short_name text,start_time text,end_time text,"
				+	"description text,location text,documents text,"
				+	"document_overview text,"
				+	"document_tips text,"
				+	"session_tips text,booth_tips text,"
				+	"show_feedback_box integer,people text,companies text,"
				+	"meg_default_image text,meg_thumb_image text,meg_horizontal_image text);";

		public static final String[] columnArray = { _ID, "uuid", "name", "short_name", "start_time", "end_time", "description", "location","documents",
			"document_tips", "session_tips", "booth_tips",	"show_feedback_box" };

		/**
		 * Maps each entry of columnArray to itself, and is filled once by the static block below.
		 */
		public static final HashMap<String, String> eventsProjectionMap = new HashMap<String, String>();

		static {
			int length = columnArray.length;
			for (int i = 0; i < length; i++) {
				eventsProjectionMap.put(columnArray[i], columnArray[i]);
			}
		}

	}
}
