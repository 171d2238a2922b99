/*
 * Holds one node row as strings. addValue fills the fields from parsed tag values, and
 * getContentValues maps them to columns of the same names. insert, update and delete then send
 * that map to the node table's content URI through the ContentResolver. Update and delete pick the
 * row by uuid, so uuid must be set before either is called, and NodesMetaData supplies the URI,
 * the table definition and the MIME type.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

public class Nodes extends CommonHolder implements ConAngelXmlTags.NodesXmlTags {

	public String uuid;
	public String locationUuid;
	public String label;
	public String nodeType;
	public String annotationUuid;
	public String xNormalized;
	public String yNormalized;
	public String x;
	public String y;
	
	@Override
	public void addValue(String tagName, Object object, Context context) {
		
		// Routes the value to the field whose tag matches exactly and case-sensitively, and
		// ignores unknown tags. A known tag whose value is not a String throws ClassCastException.
		if (tagName.equals("uuid"))
		{
			uuid = (String) object; 
		}
		else if (tagName.equals("location_uuid"))
		{
			locationUuid = (String) object;
		}
		else if (tagName.equals("label"))
		{
			label = (String) object;
		}
		else if (tagName.equals("node_type"))
		{
			nodeType = (String) object;
		}
		else if (tagName.equals("annotation_uuid"))
		{
			annotationUuid = (String) object;
		}
		else if (tagName.equals("x_normalized"))
		{
			xNormalized = (String) object;
		}
		else if (tagName.equals("y_normalized"))
		{
			yNormalized = (String) object;
		}
		else if (tagName.equals("x"))
		{
			x = (String) object;
		}
		else if (tagName.equals("y"))
		{
			y = (String) object;
		}
		
	}

	public ContentValues getContentValues() {
		// Every column is put even when its field is still null, so an update writes NULL over any
		// column whose tag was never seen.
		ContentValues initialValues = new ContentValues();

		initialValues.put("uuid", uuid);
		initialValues.put("location_uuid", locationUuid);
		initialValues.put("label", label);
		initialValues.put("node_type", nodeType);
		initialValues.put("annotation_uuid", annotationUuid);
		initialValues.put("x_normalized", xNormalized);
		initialValues.put("y_normalized", yNormalized);
		initialValues.put("x", x);
		initialValues.put("y", y);

		return initialValues;
	}

	@Override
	public void insert(Context context) {
		context.getContentResolver().insert(NodesMetaData.CONTENT_URI,
				getContentValues());
	}

	@Override
	public void delete(Context context) {
		// String.valueOf turns a null uuid into the text "null", so with no uuid set this matches
		// only a row whose uuid is literally that text.
		context.getContentResolver().delete(
				NodesMetaData.CONTENT_URI, "uuid=?",
				new String[] { String.valueOf(uuid) });

	}

	@Override
	public void update(Context context) {
		ContentValues cv = getContentValues();
		context.getContentResolver().update(
				NodesMetaData.CONTENT_URI,
				cv,
				"uuid=?",
				new String[] { String.valueOf(uuid) });
		
	}
	
	public final static class NodesMetaData implements BaseColumns {

		// This class cannot be instantiated
		private NodesMetaData() {
		}

		public static final int TABLE_CODE=5;
		public static final String TABLE_NAME="node";

		/**
		 * The content:// style URL for this table.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				ConfgeniousPreferences.getInstance(null).CONTENT_URI,TABLE_NAME);

		/**
		 * Raw and normalised coordinates are text columns, matching the String fields. uuid is the
		 * primary key, the same column update and delete select on.
		 */
		public static final String CREATE_TABLE_QUERY = "create table "+TABLE_NAME+" (uuid"
				+ " text primary key,location_uuid text,"
				+ "label text,node_type text,"
				+ "annotation_uuid text,x_normalized text,y_normalized text,"
				+ "x text,y text);";

		/**
		 * Directory MIME type, for a result of several rows from this table.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.sampledev."+TABLE_NAME;
		public static final String[] columnArray=new String[]{"uuid", "location_uuid", "label","annotation_uuid","x_normalized","y_normalized","x","y"};
		

	}

}
