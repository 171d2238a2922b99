/*
 * Collects one document's fields from parsed XML through addValue and writes them as a row of the
 * documents table, keyed by uuid, through a content resolver. getContentValues builds the row for
 * both insert and update. Update drops my_plan from that row, so an update leaves the stored
 * column as it is. DocumentMetaData supplies the URI and table schema.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

public class Document extends CommonHolder implements ConAngelXmlTags.DocumentXmlTags {

	private String temp;

	private String uuid = "";
	private String title = "";
	private String file = "";
	private String fileSize = "";
	private String description = "";
	private String fileType = "";
	/**
	 * Saved as 1 or 0 in the my_plan integer column.
	 */
	private boolean myPlan=false;
	private boolean displayInOverview;
	private boolean overviewDocument;
	private boolean recommended;
	private String firstLetter = "";
	private String rowTop;
	private String rowBottom;
	private int id;
	private String eventUuid;
	public String megDefaultImage;
	public String megHorizontalImage;
	public String megThumbImage;
	
	public static String TYPE_IMAGE = "image";
	public static String TYPE_AUDIO = "audio";
	public static String TYPE_OTHER = "other";
	public static String TYPE_PDF = "pdf";
	public static String TYPE_VIDEO = "video";
	public static String DISPLAY_FILTER = "DisplayFilter";
	/**
	 * Sorts by title regardless of letter case, since upper() compares both sides in capitals.
	 */
	public final static String SORT_ORDER = "upper(title) ASC";

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	/**
	 * Each recognised tag overwrites its field with the String given, and other tags are ignored.
	 * The value for the document tag goes to temp, not to any column.
	 */
	public void addValue(String tagName, Object object, Context context) {
		
		if (tagName.equals("document")) {
			temp = ((String) object);
		} else if (tagName.equals("uuid")) {
			uuid = ((String) object);
		} else if (tagName.equals("title")) {
			title = ((String) object);
		} else if (tagName.equals("file")) {
			file = ((String) object);
		} else if (tagName.equals("filetype")) {
			this.fileType = ((String)object);
		} else if (tagName.equals("my_plan")) {
			// Only the exact text true sets myPlan; any other value, including TRUE or 1, clears
			// it.
			this.myPlan=object.toString().equals("true");
		} else if (tagName.equals("first_letter")) {
			this.firstLetter=((String)object);
		} else if(tagName.equals("row_top")) {
			this.rowTop= ((String)object);
		} else if(tagName.equals("row_bottom")) {
			this.rowBottom= ((String)object);
		} else if(tagName.equals("meg_default_image")) {
			this.megDefaultImage= ((String)object);
		} else if(tagName.equals("meg_horizontal_image")) {
			this.megHorizontalImage= ((String)object);
		} else if(tagName.equals("meg_thumb_image")) {
			this.megThumbImage= ((String)object);
		}
	}	

	/**
	 * Keys match the CREATE_TABLE_QUERY column names. Columns with no entry here, such as
	 * recommended, timestamp and the DisplayFilter column, are not set by insert.
	 */
	public ContentValues getContentValues() {
		ContentValues initialValues = new ContentValues();
		initialValues.put("uuid", uuid);
		initialValues.put("title", title);
		initialValues.put("file", file);
		initialValues.put("description", description);
		initialValues.put("filetype", fileType);
		initialValues.put("my_plan", myPlan ? 1 : 0);
		initialValues.put("first_letter", firstLetter);
		// Stores the title as row_top when rowTop is null or empty.
		initialValues.put("row_top", getRowTopOrTitle());
		initialValues.put("row_bottom", rowBottom);
		initialValues.put("meg_default_image", megDefaultImage);
		initialValues.put("meg_thumb_image", megThumbImage);
		initialValues.put("meg_horizontal_image", megHorizontalImage);
		return initialValues;
	}

	private String getRowTopOrTitle() {
		return TextUtils.isEmpty(rowTop) ? title : rowTop;
	}

	@Override
	public void delete(Context context) {
		context.getContentResolver().delete(DocumentMetaData.CONTENT_URI,"uuid=?", new String[] { uuid });
	}

	@Override
	public void insert(Context context) {
		context.getContentResolver().insert(DocumentMetaData.CONTENT_URI, getContentValues());
	}

	@Override
	public void update(Context context) {
		ContentValues cv = getContentValues();
		// Removing my_plan keeps the value already in the row, rather than overwriting it with
		// this object's myPlan.
		cv.remove("my_plan");
		context.getContentResolver().update(DocumentMetaData.CONTENT_URI, cv,"uuid=?", new String[] { uuid });
	}
	
	public static final class DocumentMetaData implements BaseColumns {
		private DocumentMetaData() {
		}

		public static final String TABLE_NAME = "documents";
		public static final int TABLE_CODE = 3;

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
        ConfgeniousPreferences.getInstance( null ).CONTENT_URI, TABLE_NAME );
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.documents";

		/**
		 * The DISPLAY_FILTER constant gives one column its name, DisplayFilter.
		 */
		public static final String CREATE_TABLE_QUERY = "create table documents (" +
				"_id integer," +
				"uuid text primary key," +
				"title text," +
				"file text," +
				"description text," +
				"filetype text," +
				"my_plan integer," +
				DISPLAY_FILTER + " integer," +
				"recommended integer," +
				"first_letter text," +
				"row_top text," +
				"row_bottom text," +
				"external_id text," +
				"timestamp text," +
				"meg_default_image text," +
				"meg_thumb_image text," +
				"meg_horizontal_image text);";
	}
}
