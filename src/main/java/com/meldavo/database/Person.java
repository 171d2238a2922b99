/*
 * Gathers one person's fields from parsed tag values and writes them to the people table through
 * the ContentResolver, with an attached ContactDetail stored alongside. insert and update first
 * stamp the contact detail with the person's uuid and write it, then write the person row, while
 * delete removes the contact details by uuid before the person row. getContentValues fills row_top
 * from the title when rowTop is empty and stores the feedback flag as 1 or 0. getTemp resolves the
 * person tag's value as a string resource name when one exists.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.xml.ConAngelXmlTags;

import java.lang.reflect.Field;

public class Person extends CommonHolder implements ConAngelXmlTags.PeopleXmlTags {

	/**
	 * Value of the person tag. getTemp(Context) treats it as the possible name of a string
	 * resource.
	 */
	private String temp = "";
	private String uuid = "";
	private String title = "";
	private String position = "";
	private String firstName = "";
	private String lastName = "";
	private String fullName = "";
	private String firstLetter = "";
	private String description = "";
	private ContactDetail contactDetails = new ContactDetail();
	private String documents = "";
	private String surveyLink;
	private boolean showFeedbackBox;
	private boolean isModerator;

	private String rowTop = "";
	private String rowBottom = "";
	private String company = "";
	public String megDefaultImage;
	public String megHorizontalImage;
	public String megThumbImage;

	/**
	 * Orders by last name then first name, ignoring case because both sides are upper-cased. For
	 * example, "adams" sorts before "Baker" (ADAMS < BAKER), whereas a plain comparison would put
	 * "Baker" first.
	 */
	public final static String SORT_ORDER = "upper(last_name)"
			+ " ASC, " + "upper(first_name)" + " ASC " ;

	public Person() {
		super();

	}

	/**
	 * @return the string resource named by temp, or temp itself if there is none
	 */
	public String getTemp(Context context) {
		try {
			// Looks up a public static field of R.string named exactly by temp and passes its int
			// value to getString as the resource id. Any name with no such field raises
			// NoSuchFieldException, which is caught, and the raw temp text is returned.
			Field idField = R.string.class.getField(temp);
			
			int id=idField.getInt(null);
			return context.getString(id);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return temp;
	}
	public String getTemp() {
		return temp;
	}

	@Override
	public void addValue(String tagName, Object object, Context context) {

		if (tagName.equals("person")) {
			temp = (String) object;

		} else if (tagName.equals("uuid")) {
			uuid = (String) object;
		} else if (tagName.equals("title")) {
			title = (String) object;
		} else if (tagName.equals("position")) {
			position = (String) object;
		} else if (tagName.equals("description")) {
			description = (String) object;
		} else if (tagName.equals("first_name")) {
			firstName = (String) object;
		} else if (tagName.equals("last_name")) {
			lastName = (String) object;
		} else if (tagName.equals("full_name")) {
			fullName = (String) object;
		} else if (tagName.equals("first_letter")) {
			firstLetter = (String) object;
		} else if (tagName.equals("contact_detail")) {
			// The contact detail gets the uuid known at this moment, which is still empty if the
			// uuid tag has not arrived yet. insert and update stamp it again before writing, so
			// tag order does not matter there.
			contactDetails = (ContactDetail) object;
			contactDetails.setUuid(uuid);
		}else if(tagName.equals("documents")){
				this.documents = (String) object;
		} else if (tagName.equals("survey_link")) {
			surveyLink = (String)object;
		} else if (tagName.equals("show_feedback_box")) {
			// Only the exact, case-sensitive text "true" gives true; "TRUE" or any other value
			// gives false.
			showFeedbackBox = object.equals("true");
		}else if (tagName.equals("row_top")){
			this.rowTop = (String) object;
		}else if (tagName.equals("row_bottom")){
			this.rowBottom = (String) object;
		}else if (tagName.equals("meg_default_image")){
			this.megDefaultImage = (String) object;
		}else if (tagName.equals("meg_horizontal_image")){
			this.megHorizontalImage= (String) object;
		}else if (tagName.equals("meg_thumb_image")){
			this.megThumbImage= (String) object;
		}
	}

	public ContentValues getContentValues() {
		ContentValues initialValues = new ContentValues();
		initialValues.put("uuid", uuid);
		initialValues.put("title", title);
		initialValues.put("position", position);
		initialValues.put("first_name", firstName);
		initialValues.put("last_name", lastName);
		initialValues.put("full_name", fullName);
		initialValues.put("first_letter", firstLetter);
		initialValues.put("description", description);
		initialValues.put("documents", documents);
		initialValues.put("survey_link", surveyLink);
		initialValues.put("show_feedback_box", showFeedbackBox ? 1 : 0);
		initialValues.put("row_top", getRowTopOrTitle());
		initialValues.put("row_bottom", rowBottom);
		initialValues.put("company", company);
		initialValues.put("meg_default_image", megDefaultImage);
		initialValues.put("meg_thumb_image", megThumbImage);
		initialValues.put("meg_horizontal_image", megHorizontalImage);
		return initialValues;
	}

	/**
	 * Returns rowTop unless TextUtils.isEmpty finds it null or empty, in which case the title is
	 * used. With rowTop "" and title "Dr", row_top is stored as "Dr".
	 */
	private String getRowTopOrTitle(){
		return TextUtils.isEmpty(rowTop)? title : rowTop;
	}
	public void delete(Context context) {
		// Contact details are deleted first by the same uuid, so none remain once the person row
		// is gone.
		ContactDetail.delete(context, uuid);
		context.getContentResolver().delete(PersonMetaData.CONTENT_URI,
				"uuid=?", new String[] { String.valueOf(uuid) });

	}

	public void insert(Context context) {
		// Re-stamping the uuid covers a contact detail parsed before the uuid tag. If no
		// contact_detail tag was parsed at all, the default empty ContactDetail is written.
		contactDetails.setUuid(uuid);
		contactDetails.insert(context);
		context.getContentResolver().insert(PersonMetaData.CONTENT_URI,
				getContentValues());

	}

	public void update(Context context) {
		contactDetails.setUuid(uuid);
		contactDetails.update(context);
		ContentValues cv = getContentValues();
		context.getContentResolver().update(PersonMetaData.CONTENT_URI, cv,
				"uuid=?", new String[] { String.valueOf(uuid) });

	}

	public final static class PersonMetaData implements BaseColumns {

		// This class cannot be instantiated
		private PersonMetaData() {
		}

		public static final int TABLE_CODE = 7;
		public static final String TABLE_NAME = "people";
		/**
		 * _ID is a plain integer column and uuid is the primary key that update and delete select
		 * on. show_feedback_box is an integer column holding the 1 or 0 written by
		 * getContentValues.
		 */
		public static final String CREATE_TABLE_QUERY = "create table "
				+ PersonMetaData.TABLE_NAME + " (" + PersonMetaData._ID
				+ " integer," + "uuid"
				+ " text primary key," + "title text,"
				+ "position text,"
				+ "first_name text,"
				+ "last_name text,"
				+ "full_name text,"
				+ "first_letter text,"
				+ "description text,"
				+ "contact_details"
				+ " text," + "documents text,"
				+ "survey_link text,"

						+ "show_feedback_box integer,"
						+ "row_top text,"
						+ "row_bottom text,"
						+ "isModerator integer,"
						+ "company text,"
						+ "meg_default_image text,"
						+ "meg_thumb_image text,"
						+ "meg_horizontal_image text);";

		/**
		 * The content:// style URL for this table.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				ConfgeniousPreferences.getInstance(null).CONTENT_URI,
				PersonMetaData.TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.sampledev."
				+ PersonMetaData.TABLE_NAME;

	}

}
