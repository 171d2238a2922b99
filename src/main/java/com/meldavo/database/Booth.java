/*
 * Holds one booth record, filled from tagged values through addValue and saved in the booths table
 * by uuid, together with an optional ContactDetail kept in its own table under the same uuid.
 * insert and update write the contact detail before the booth row, and delete removes a matching
 * contact detail before the booth row. update leaves the my_plan column out, so only insert writes
 * it.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

public class Booth extends CommonHolder implements ConAngelXmlTags.BoothsXmlTags {
	/**
	 * Orders case-insensitively by first_letter, with the column qualified by the booths table
	 * name.
	 */
	public static String SORT_ORDER = "upper(booths.first_letter) ASC ";

	private String uuid = "";
	private String title = "";
	private String description = "";
	/**
	 * Not part of getContentValues; it is persisted through its own insert and update calls.
	 */
	private ContactDetail contactDetail;
	private String contactPerson = "";
	private String location = "";
	private String type = "";
	private String trackUuid;
	private String documents = "";
	public String megDefaultImage;
	public String megHorizontalImage;
	public String megThumbImage;
	private boolean showFeedbackBox;
	private boolean myPlan = false;
	private String recommended;
	private String boothNumber;
	private String firstLetter = "";
	private String rowTop;
	private String rowBottom;
	private String sharingContent;
	private String productCategories;
	private String externalID;
	private String timestamp;
	private String temp;

	public static final class BoothMetaData implements BaseColumns {
		private BoothMetaData() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(ConfgeniousPreferences.getInstance(null).CONTENT_URI, BoothMetaData.TABLE_NAME);

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.booths";
		public static final String TABLE_NAME = "booths";
		public static final int TABLE_CODE = 0;

		public static final String CREATE_TABLE_QUERY = "create table booths (_id integer,uuid text primary key,title text,description text,contact_person text,location text,type text,track_uuid text,documents text,show_feedback_box integer,my_plan integer,recommended text,booth_number text,first_letter text,row_top text,row_bottom text,sharing_content text,productcategories text,external_id text,timestamp text,meg_default_image text,meg_thumb_image text,meg_horizontal_image text);";

	}

	@Override
	public void addValue(String tag, Object value, Context context) {
		if (tag.equals("uuid")) {
			uuid = (String) value;
		} else if (tag.equals("title")) {
			title = (String) value;
		} else if (tag.equals("description")) {
			description = (String) value;
		} else if (tag.equals("contact_detail")) {
			contactDetail = (ContactDetail) value;
			// The uuid given here is whatever uuid has been parsed so far. insert and update set
			// it again, so a uuid tag arriving after contact_detail still reaches the contact row.
			contactDetail.setUuid(uuid);
		} else if (tag.equals("contact_person")) {
			contactPerson = (String) value;
		} else if (tag.equals("location")) {
			location = ((Location) value).getTemp();
		} else if (tag.equals("type")) {
			type = (String) value;
		} else if (tag.equals("track_uuid")) {
			trackUuid = (String) value;
		} else if (tag.equals("documents")) {
			documents = (String) value;
		} else if (tag.equals("show_feedback_box")) {
			// Compares the value object itself with "true", so only a String "true" sets the flag,
			// whereas my_plan below goes through toString.
			showFeedbackBox = value.equals("true") ? true : false;
		} else if (tag.equals("my_plan")) {
			myPlan = value.toString().equals("true") ? true : false;
		} else if (tag.equals("booth_number")) {
			boothNumber = (String) value;
		} else if (tag.equals("first_letter")) {
			firstLetter = (String) value;
		} else if (tag.equals("row_top")) {
			rowTop = (String) value;
		} else if (tag.equals("row_bottom")) {
			rowBottom = (String) value;
		} else if (tag.equals("sharing_content")) {
			sharingContent = (String) value;
		} else if (tag.equals("productcategories")) {
			productCategories = (String) value;
		} else if (tag.equals("external_id")) {
			externalID = (String) value;
		} else if (tag.equals("meg_default_image")) {
			megDefaultImage = (String) value;
		} else if (tag.equals("meg_horizontal_image")) {
			megHorizontalImage = (String) value;
		} else if (tag.equals("meg_thumb_image")) {
			megThumbImage = (String) value;
		} else if (tag.equals("timestamp")) {
			timestamp = (String) value;
		} else if (tag.equals("recommended")) {
			recommended = (String) value;
		} else {
			// Every unmatched tag overwrites temp, so it ends up holding the last such value, and
			// a non-String value throws ClassCastException. BoothLocations reads it through
			// getTemp as its booth reference.
			temp = (String) value;
		}
	}

	public String getTemp() {
		return temp;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		values.put("title", title);
		values.put("description", description);
		values.put("contact_person", contactPerson);
		values.put("location", location);
		values.put("type", type);
		values.put("track_uuid", trackUuid);
		values.put("documents", documents);
		values.put("show_feedback_box", showFeedbackBox ? 1 : 0);
		values.put("my_plan", myPlan ? 1 : 0);
		values.put("booth_number", boothNumber);
		values.put("first_letter", firstLetter);
		// Falls back to the title when rowTop is null or empty: with rowTop null and title "Hall
		// A", "Hall A" is stored.
		values.put("row_top", getRowTopOrTitle());
		values.put("row_bottom", rowBottom);
		values.put("sharing_content", sharingContent);
		values.put("productcategories", productCategories);
		values.put("external_id", externalID);
		values.put("timestamp", timestamp);
		values.put("recommended", recommended);
		values.put("meg_default_image", megDefaultImage);
		values.put("meg_thumb_image", megThumbImage);
		values.put("meg_horizontal_image", megHorizontalImage);
		return values;
	}

	private String getRowTopOrTitle() {
		return TextUtils.isEmpty(rowTop) ? title : rowTop;
	}

	@Override
	public void delete(Context context) {
		// Looks up a contact detail row for this uuid and deletes only if one exists. An empty
		// uuid makes that lookup unfiltered, but the delete itself still matches only uuid "".
		ContentValues cv = getFirstRowValues(context, ContactDetail.ContactDetailMetaData.CONTENT_URI, uuid);
		if (cv != null) {
			context.getContentResolver().delete(ContactDetail.ContactDetailMetaData.CONTENT_URI, "uuid=?", new String[] { uuid });
		}
		context.getContentResolver().delete(BoothMetaData.CONTENT_URI, "uuid=?", new String[] { uuid });
	}

	@Override
	public void insert(Context context) {
		if (contactDetail != null) {
			contactDetail.setUuid(uuid);
			contactDetail.insert(context);
		}
		context.getContentResolver().insert(BoothMetaData.CONTENT_URI, getContentValues());
	}

	@Override
	public void update(Context context) {

		ContentValues cvs = getContentValues();
		// Removing my_plan keeps that column's stored value when the row is updated from parsed
		// data.
		cvs.remove("my_plan");
		if (contactDetail != null) {
			contactDetail.setUuid(uuid);
			// The contact detail row is updated before the booth row, under the booth's uuid.
			contactDetail.update(context);
		}
		context.getContentResolver().update(BoothMetaData.CONTENT_URI, cvs, "uuid=?", new String[] { uuid });
	}

}
