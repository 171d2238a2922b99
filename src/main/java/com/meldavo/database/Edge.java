/*
 * Represents one edge between two nodes, named by their uuids, with a distance between them. It is
 * filled tag by tag from parsed XML and stored in the edge table, keyed by its own uuid, through
 * the content resolver and EdgeMetaData.CONTENT_URI.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

public class Edge extends CommonHolder implements ConAngelXmlTags.EdgesXmlTags {

	public String uuid;
	public String nodeA;
	public String nodeB;
	public float distance;

	@Override
	public void addValue(String tagName, Object object, Context context) {
		if(tagName.equals("uuid")) {
			this.uuid = ((String)object);
		} else if(tagName.equals("node_a")) {
			this.nodeA = ((String)object);
		} else if(tagName.equals("node_b")) {
			this.nodeB = ((String)object);
		} else if(tagName.equals("distance")) {
			// The distance text must be a number Float.parseFloat accepts, or this throws
			// NumberFormatException. If the tag never arrives, distance stays 0.
			this.distance = Float.parseFloat((String)object);
		}
	}
	
	public ContentValues getContentValues() {
		ContentValues initialValues = new ContentValues();
		initialValues.put("uuid", uuid);
		initialValues.put("node_a", nodeA);
		initialValues.put("node_b", nodeB);
		initialValues.put("distance", distance);
		return initialValues;
	}

	@Override
	public void insert(Context context) {
		context.getContentResolver().insert(EdgeMetaData.CONTENT_URI, getContentValues());
	}

	public void delete(Context context) {
		context.getContentResolver().delete(EdgeMetaData.CONTENT_URI, "uuid=?", new String[] { uuid });
	}

	/**
	 * Rewrites every column, uuid included, of the row matching this uuid.
	 */
	public void update(Context context) {
		ContentValues cv = getContentValues();

		context.getContentResolver().update(EdgeMetaData.CONTENT_URI, cv, "uuid=?", new String[] { uuid });
	}


	//inner class

	public static final class EdgeMetaData implements BaseColumns {
		private EdgeMetaData() {
		}

		public static final String TABLE_NAME = "edge";
		public static final int TABLE_CODE = 5;
		public static final Uri CONTENT_URI = Uri.withAppendedPath(ConfgeniousPreferences.getInstance( null ).CONTENT_URI, TABLE_NAME );
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.edge";

		/**
		 * Unlike the other tables, this one has no _id column; uuid is the primary key.
		 */
		public static final String CREATE_TABLE_QUERY = "create table edge (" +	
				"uuid text primary key," +
				"node_a text," +
				"node_b text," +
				"distance float);";

	}
}
