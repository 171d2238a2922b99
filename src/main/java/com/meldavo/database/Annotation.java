/*
 * Holds one map annotation record, filled one tagged value at a time through addValue, and stores
 * it in the annotation table through the content resolver. getContentValues maps the fields to
 * column names for insert and update, and update and delete match rows by uuid, so uuid must be
 * set before either is called. The three geometry getters turn the normalized strings, whose
 * coordinates are fractions of the map, into pixel values for a given width and height.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

import java.util.ArrayList;

import org.json.JSONObject;

public class Annotation extends CommonHolder implements ConAngelXmlTags.AnnotationXmlTags {

	public String uuid;
	public String label;
	public String mapLocation;
	public String location;
	public boolean clickable;
	public String meglink;
	public String centroid;
	public String svgPath;
	public String boundingBox;
	public String centroidNormalized;
	public String svgPathNormalized;
	public String boundingBoxNormalized;
	/**
	 * Raw value received with the tag "annotation"; getTemp hands it to BoothLocations, which
	 * stores it as its annotation reference.
	 */
	private String temp;

	public static final class AnnotationMetaData implements BaseColumns {
		private AnnotationMetaData() {
		}

		public static final Uri CONTENT_URI = Uri.withAppendedPath(ConfgeniousPreferences.getInstance(null).CONTENT_URI, AnnotationMetaData.TABLE_NAME);

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.annotation";
		public static final String TABLE_NAME = "annotation";
		public static final int TABLE_CODE = 5;

		public static final String[] columnArray = { _ID, "uuid", "label", "map_location", "location", "clickable", "meglink", "centroid", "svg_path", "bounding_box", "centroid_normalized", "svg_path_normalized", "bounding_box_normalized" };

		public static final String CREATE_TABLE_QUERY = "create table annotation (_id integer,uuid text primary key,label text,map_location text,location text,clickable integer,meglink text,centroid text,svg_path text,bounding_box text,centroid_normalized text,svg_path_normalized text,bounding_box_normalized text);";
	}

	@Override
	public void addValue(String tag, Object value, Context context) {
		if (tag.equals("uuid")) {
			uuid = (String) value;
		} else if (tag.equals("label")) {
			label = (String) value;
		} else if (tag.equals("map_location")) {
			mapLocation = (String) value;
		} else if (tag.equals("location")) {
			// The value must be a Location object, and only its getTemp string is kept.
			location = ((Location) value).getTemp();
		} else if (tag.equals("clickable")) {
			// Only a value whose toString is exactly "true" sets the flag; "TRUE", "1" or anything
			// else clears it, and a null value throws.
			clickable = value.toString().equals("true") ? true : false;
		} else if (tag.equals("meglink")) {
			meglink = (String) value;
		} else if (tag.equals("centroid")) {
			centroid = (String) value;
		} else if (tag.equals("svg_path")) {
			svgPath = (String) value;
		} else if (tag.equals("bounding_box")) {
			boundingBox = (String) value;
		} else if (tag.equals("centroid_normalized")) {
			centroidNormalized = (String) value;
		} else if (tag.equals("svg_path_normalized")) {
			svgPathNormalized = (String) value;
		} else if (tag.equals("bounding_box_normalized")) {
			boundingBoxNormalized = (String) value;
		} else if (tag.equals("annotation")) {
			temp = (String) value;
		}
	}

	public PointF[] getPathNormalized(int width, int height) {
		ArrayList<PointF> pathList = new ArrayList<PointF>();
		// Tokens are split on single spaces, and only "M" or "L" in either case are read, each
		// taking the next two tokens as x and y fractions. For example "M 0.1 0.2 L 0.5 0.5" at
		// 200 by 100 gives (20, 20) and (100, 50). A doubled space yields an empty token, which
		// throws NumberFormatException if it comes right after a command.
		String[] path = svgPathNormalized.trim().split(" ");
		for (int i = 0; i < path.length; i++) {
			if (path[i].equalsIgnoreCase("M") || path[i].equalsIgnoreCase("L")) {
				// A command without two following tokens makes the whole result null rather than a
				// partial path.
				if (i + 2 >= path.length)
					return null;
				float x = (float) (Double.parseDouble(path[i + 1]) * width);
				float y = (float) (Double.parseDouble(path[i + 2]) * height);
				pathList.add(new PointF(x, y));
			}
		}

		return pathList.toArray(new PointF[pathList.size()]);
	}

	public PointF getCentroidNormalizedPoint(int width, int height) {
		// Expects text shaped like {"x":0.5,"y":0.25}: x is what follows the first colon of the
		// part before the comma, and y lies between the colon and the closing brace. At 400 by 200
		// that example gives (200, 50); any other shape throws.
		String[] centroid = centroidNormalized.split(",");

		String xs = centroid[0].substring(centroid[0].indexOf(":") + 1);
		String ys = centroid[1].substring(centroid[1].indexOf(":") + 1, centroid[1].indexOf("}"));
		double x = Double.parseDouble(xs) * width;
		double y = Double.parseDouble(ys) * height;
		return new PointF((float) x, (float) y);
	}

	public RectF getBoundingBoxNormalized(int width, int height) {
		RectF bb = null;
		try {
			// Parses JSON with fractional x, y, w and h; {"x":0.1,"y":0.2,"w":0.3,"h":0.4} at 1000
			// by 500 gives left 100, top 100, right 400, bottom 300. Missing keys or bad JSON are
			// caught, and null is returned.
			JSONObject box = new JSONObject(boundingBoxNormalized);
			float x = (float) box.getDouble("x") * width;
			float y = (float) box.getDouble("y") * height;
			float w = (float) box.getDouble("w") * width;
			float h = (float) box.getDouble("h") * height;

			bb = new RectF(x, y, x + w, y + h);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bb;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		values.put("label", label);
		values.put("map_location", mapLocation);
		values.put("location", location);
		// Stored as 1 or 0 because the clickable column is an integer.
		values.put("clickable", clickable ? 1 : 0);
		values.put("meglink", meglink);
		values.put("centroid", centroid);
		values.put("svg_path", svgPath);
		values.put("bounding_box", boundingBox);
		values.put("centroid_normalized", centroidNormalized);
		values.put("svg_path_normalized", svgPathNormalized);
		values.put("bounding_box_normalized", boundingBoxNormalized);
		return values;
	}

	@Override
	public void insert(Context context) {
		context.getContentResolver().insert(AnnotationMetaData.CONTENT_URI, getContentValues());
	}

	@Override
	public void delete(Context context) {
		context.getContentResolver().delete(AnnotationMetaData.CONTENT_URI, "uuid=?", new String[] { uuid });
	}

	@Override
	public void update(Context context) {
		context.getContentResolver().update(AnnotationMetaData.CONTENT_URI, getContentValues(), "uuid=?", new String[] { uuid });
	}

	public String getTemp() {
		return temp;
	}
}
