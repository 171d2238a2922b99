/*
 * Builds one location record tag by tag from parsed XML, covering names, map geometry, floor,
 * image fields and nine styling values, and writes it to the locations table through the content
 * resolver, keyed on uuid. The annotation_data tag carries Base64-encoded plist XML: handling it
 * deletes this location's earlier map annotation rows, then passes the decoded XML, uuid and
 * context to PlistToTableParser together with a settings table whose entries are read back for the
 * styling values. Because that step uses uuid, the uuid tag has to be handled before
 * annotation_data.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Base64;
import android.util.Xml;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;
import com.meldavo.xml.PlistToTableParser;

import java.util.Hashtable;

import org.xml.sax.SAXException;

public class Location extends CommonHolder implements ConAngelXmlTags.LocationXmlTags {

	public  String megDefaultImage;

	public  String megHorizontalImage;

	public  String megThumbImage;

	/**
	 * Orders rows by floor, then by lower_short, both ascending; mapFloor is a text column, so
	 * floors compare as strings and "10" sorts before "2".
	 */
	public static final String SORT_ORDER = "mapFloor ASC, lower_short ASC";
	/**
	 * Tag whose value addValue stores in mapFloor.
	 */
	private String FLOOR_TAG = "floor";

	private int id;
	private String uuid= "";
	private String upper= "";
	private String lower= "";
	private String upperShort= "";
	private String lowerShort= "";
	private String rowMiddle;
	private String detailTitle;
	private boolean displayedAsMap;
	private String mapUrl;
	private String parentUuid;
	private String firstLetter= "";

	private String mapOriginal;
	private String mapWidth;
	private String mapHeight;

	private String rowBottom;

	private String boundingBox;

	private String mapFloor;

	private String floorLabel;

	private String rowTop;
	

	/**
	 * The nine styling fields start at 0 and change only when annotation_data is handled and its
	 * settings contain the matching key.
	 */
	private int backgroundColorRgba;

	private int borderColorRgba;

	private int borderWidth;

	private int highlightedBackgroundColorRgba;

	private int highlightedBorderColorRgba;

	private int highlightedBorderWidth;

	private int selectedBackgroundColorRgba;

	private int selectedBorderColorRgba;

	private int selectedBorderWidth;

	/**
	 * Each name serves twice: as the key looked up in the parsed annotation settings and as the
	 * column name in the locations table.
	 */
	public static String BACKGROUND_COLOR_RGBA = "default_background_color_rgba";
	public static String BORDER_COLOR_RGBA = "default_border_color_rgba";
	public static String BORDER_WIDTH = "default_border_width";
	public static String HIGHLIGHTED_BACKGROUND_COLOR_RGBA = "default_highlighted_background_color_rgba";
	public static String HIGHLIGHTED_BORDER_COLOR_RGBA = "default_highlighted_border_color_rgba";
	public static String HIGHLIGHTED_BORDER_WIDTH = "default_highlighted_border_width";
	public static String SELECTED_BACKGROUND_COLOR_RGBA = "default_selected_background_color_rgba";
	public static String SELECTED_BORDER_COLOR_RGBA = "default_selected_border_color_rgba";
	public static String SELECTED_BORDER_WIDTH = "default_selected_border_width";
	private String temp;
	
	public String getTemp() {
		return temp;
	}

	/**
	 * Tags match exactly and case-sensitively; unknown tags are ignored. Values are cast to
	 * String, so a non-String value throws ClassCastException.
	 */
	@Override
	public void addValue(String startTag, Object value,
			Context dbHelperContext) {

		if (startTag.equals("location")) {
			temp = (String) value;
		} else if (startTag.equals("uuid")) {
		uuid = (String) value;
	}else if (startTag.equals("upper")) {
		upper = (String) value;
	}else if (startTag.equals("lower")) {
		lower = (String) value;
	}else if (startTag.equals("upper_short")) {
		upperShort = (String) value;
	}else if (startTag.equals("lower_short")) {
		lowerShort = (String) value;
	}else if (startTag.equals("row_top")) {
		rowTop = (String) value;
	}else if (startTag.equals("row_middle")) {
		rowMiddle = (String) value;
	}else if (startTag.equals("detail_title")) {
		detailTitle= (String) value;
	}else if (startTag.equals("display_as_map")) {
		// Compared ignoring case, so "True" and "TRUE" both give true; any other text gives false.
		displayedAsMap= ((String) value).equalsIgnoreCase("true");
	}else if (startTag.equals("map_url")) {
		mapUrl = (String) value;
	}else if (startTag.equals("parent_uuid")) {
		parentUuid = (String) value;
	}else if (startTag.equals("annotation_data")) {
		String xml;
		Hashtable<String, Object> settings = new Hashtable<String, Object>();
		try {
			// The payload is standard Base64 text, and the decoded bytes become a String in the
			// platform's default charset. Malformed Base64 throws IllegalArgumentException, which
			// is not caught here and leaves addValue.
			xml = new String(Base64.decode((String) value,Base64.DEFAULT));
			
			try {
				// Removes rows of the map annotation table whose contentUuid equals this
				// location's uuid before the new plist is parsed; uuid must already be set, and
				// any exception here is only printed so parsing still goes ahead.
				dbHelperContext.getContentResolver().delete(
						MapAnnotation.MapAnnotationMetaData.CONTENT_URI, "contentUuid=?",
						new String[] { String.valueOf(uuid) });
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Parse the annotation plist and keep its default styling values for this location
			Xml.parse(xml,new PlistToTableParser(uuid,settings,dbHelperContext));
			// Each key is applied only when present, so absent keys leave the field unchanged.
			// Widths are parsed as floats and truncated toward zero, so "1.9" becomes 1; a
			// non-numeric width throws NumberFormatException, which is not caught here.
			if(settings.containsKey(BACKGROUND_COLOR_RGBA))
				backgroundColorRgba=parseColor((String)settings.get(BACKGROUND_COLOR_RGBA));
			if(settings.containsKey(BORDER_COLOR_RGBA))
				borderColorRgba= parseColor((String)settings.get(BORDER_COLOR_RGBA));
			if(settings.containsKey(BORDER_WIDTH))
				borderWidth= (int)Float.parseFloat((String)settings.get(BORDER_WIDTH));
			if(settings.containsKey(HIGHLIGHTED_BACKGROUND_COLOR_RGBA))
				highlightedBackgroundColorRgba= parseColor((String)settings.get(HIGHLIGHTED_BACKGROUND_COLOR_RGBA));
			if(settings.containsKey(HIGHLIGHTED_BORDER_COLOR_RGBA))
				highlightedBorderColorRgba= parseColor((String)settings.get(HIGHLIGHTED_BORDER_COLOR_RGBA));
			if(settings.containsKey(HIGHLIGHTED_BORDER_WIDTH))
				highlightedBorderWidth= (int)Float.parseFloat((String)settings.get(HIGHLIGHTED_BORDER_WIDTH));
			if(settings.containsKey(SELECTED_BACKGROUND_COLOR_RGBA))
				selectedBackgroundColorRgba= parseColor((String)settings.get(SELECTED_BACKGROUND_COLOR_RGBA));
			if(settings.containsKey(SELECTED_BORDER_COLOR_RGBA))
				selectedBorderColorRgba= parseColor((String)settings.get(SELECTED_BORDER_COLOR_RGBA));
			if(settings.containsKey(SELECTED_BORDER_WIDTH))
				selectedBorderWidth= (int)Float.parseFloat((String)settings.get(SELECTED_BORDER_WIDTH));
			
		} catch (SAXException e) {
			// A parse failure is only printed; by then the old annotation rows are already deleted
			// and none of the styling fields has changed.
			e.printStackTrace();
		}

	}
	else if (startTag.equals("first_letter")) {
		firstLetter= (String) value;
	}else if (startTag.equals("map_original")) {
		mapOriginal= (String) value;
	}else if (startTag.equals("map_width")) {
		mapWidth= (String) value;
	}else if (startTag.equals("map_height")) {
		mapHeight= (String) value;
	}else if (startTag.equals("row_bottom")) {
		rowBottom= (String) value;
	}else if (startTag.equals("bounding_box")) {
		boundingBox= (String) value;
	}else if (startTag.equals(FLOOR_TAG)) {
		mapFloor = (String) value;
	}else if (startTag.equals("floor_label")) {
		floorLabel = (String) value;
	}else if (startTag.equals("meg_default_image")) {
		megDefaultImage = (String) value;
	}else if (startTag.equals("meg_horizontal_image")) {
		megHorizontalImage = (String) value;
	}else if (startTag.equals("meg_thumb_image")) {
		megThumbImage = (String) value;
	}

	
}


	/**
	 * Keys must equal the column names in CREATE_TABLE_QUERY; display_as_map becomes 1 or 0 for
	 * its int column, and string fields never set go in as null.
	 */
	public ContentValues getContentValues() {

		ContentValues cv = new ContentValues();

		cv.put("uuid", uuid);
		cv.put("upper", upper);
		cv.put("lower", lower);
		cv.put("upper_short", upperShort);
		cv.put("lower_short", lowerShort);
		cv.put("row_middle", rowMiddle);
		cv.put("row_top", rowTop);
		cv.put("map_url", mapUrl);
		cv.put("detail_title", detailTitle);
		cv.put("row_top", rowTop);
		cv.put("display_as_map", (displayedAsMap?1:0));
		cv.put("parent_uuid", parentUuid);
		cv.put("first_letter", firstLetter);
		cv.put("map_original", mapOriginal);
		cv.put("map_width", mapWidth);
		cv.put("map_height", mapHeight);
		cv.put("row_bottom", rowBottom);
		cv.put("bounding_box", boundingBox);
		cv.put("mapFloor", mapFloor);
		cv.put("floor_label", floorLabel);
		cv.put("meg_default_image", megDefaultImage);
		cv.put("meg_thumb_image", megThumbImage);
		cv.put("meg_horizontal_image", megHorizontalImage);
		cv.put(BACKGROUND_COLOR_RGBA, backgroundColorRgba);
		cv.put(BORDER_COLOR_RGBA, borderColorRgba);
		cv.put(BORDER_WIDTH, borderWidth);
		cv.put(HIGHLIGHTED_BACKGROUND_COLOR_RGBA, highlightedBackgroundColorRgba);
		cv.put(HIGHLIGHTED_BORDER_COLOR_RGBA, highlightedBorderColorRgba);
		cv.put(HIGHLIGHTED_BORDER_WIDTH, highlightedBorderWidth);
		cv.put(SELECTED_BACKGROUND_COLOR_RGBA, selectedBackgroundColorRgba);
		cv.put(SELECTED_BORDER_COLOR_RGBA, selectedBorderColorRgba);
		cv.put(SELECTED_BORDER_WIDTH, selectedBorderWidth);

		return cv;
	}


	@Override
	public void delete(Context context) {
		context.getContentResolver().delete(LocationMetaData.CONTENT_URI,
				"uuid=?", new String[] { String.valueOf(uuid) });
	}


	@Override
	public void insert(Context context) {
		context.getContentResolver().insert(
				LocationMetaData.CONTENT_URI,
				getContentValues());
	}

	/**
	 * Overwrites every column of the row whose uuid matches, so styling columns go back to 0 when
	 * this object never saw annotation_data.
	 */
	@Override
	public void update(Context context) {
		context.getContentResolver().update(
				LocationMetaData.CONTENT_URI,
				getContentValues(), "uuid=?", new String[] { String.valueOf(uuid) });
	}

	public static final class LocationMetaData implements BaseColumns {
		private LocationMetaData(){}
		public static  final String TABLE_NAME="locations";
		/**
		 * Computed once at class load from the shared provider URI plus TABLE_NAME.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				ConfgeniousPreferences.getInstance(null).CONTENT_URI, TABLE_NAME);
		/**
		 * The styling column names come from the same constants getContentValues uses, so keys and
		 * schema stay aligned; uuid is the primary key that update and delete match on.
		 */
		public static  final String CREATE_TABLE_QUERY=
			"create table locations ("+
			"_id integer,uuid text primary key,upper text,"
			+ "lower text,upper_short text,lower_short"
			+ " text,row_top text,row_middle text,"
			+ "detail_title text,map_url text,display_as_map"
			+ " int,parent_uuid text,first_letter"
			+ " text,map_original text,"
			+ "map_width text,map_height text,row_bottom"
			+ " text,bounding_box text,"
			+ "mapFloor text,floor_label"
			+ " text,meg_default_image text,meg_thumb_image"
			+ " text,meg_horizontal_image text,"
			+BACKGROUND_COLOR_RGBA+" int,"
			+BORDER_COLOR_RGBA+" int,"
			+BORDER_WIDTH+" int,"
			+HIGHLIGHTED_BACKGROUND_COLOR_RGBA+" int,"
			+HIGHLIGHTED_BORDER_COLOR_RGBA+" int,"
			+HIGHLIGHTED_BORDER_WIDTH+" int,"
			+SELECTED_BACKGROUND_COLOR_RGBA+" int,"
			+SELECTED_BORDER_COLOR_RGBA+" int,"
			+SELECTED_BORDER_WIDTH+" int"
			+");";

		/**
		 * Lists only the id and the first five text columns, not the full schema.
		 */
		public static final String[] columnArray={_ID,"uuid","upper","lower","upper_short","lower_short"};

		public static final int TABLE_CODE=5;
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.jwei512.locations";
	}
}
