/*
 * Gathers one product's fields from parsed tag values and writes them to the Products table
 * through the ContentResolver. Only the four-argument addValue fills fields; the three-argument
 * form ignores its input. getContentValues maps fields to columns, turning each boolean into 1 or
 * 0 and filling row_top from the title when rowTop is empty. insert, update and delete use that
 * map, matching rows by uuid, and booth and event hold the temp value of a nested Booth or Event
 * object.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

public class Product extends CommonHolder implements ConAngelXmlTags.ProductsXmlTags {

	/**
	 * String fields start as null, so columns for tags that never arrived are written as NULL.
	 */
	private String uuid;
	private String title;
	private String firstLetter;
	private String detailImage;
	private String description;
	private boolean myPlan;
	private boolean recommended;
	private boolean newProduct;
	private boolean premiumProduct;
	private String event;
	private String booth;
	private String documents;
	private boolean showFeedbackBox;
	private String rowTop;
	private String rowBottom;
	private String sharingContent;
	private String timestamp;
	private String productCategories;
	private String externalID;
	
	public String megDefaultImage;
	public String megHorizontalImage;
	public String megThumbImage;

	/**
	 * Sorts by title ignoring case, since both sides are upper-cased.
	 */
	public final static String SORT_ORDER = "upper(title)"
			+ " ASC";



	public Product() {
	}



	/**
	 * Does nothing; only the overload that also takes rawText stores tag values.
	 */
	@Override
	public void addValue(String tagName, Object object, Context context) {

	}

	/**
	 * rawText is not used. Most tags match ignoring case, but my_plan, documents, productcategories,
	 * external_id and meg_* must match exactly.
	 */
	@Override
	public void addValue(String tagName, Object object, Context context,
			String rawText) {
		if (tagName.equalsIgnoreCase("uuid")) {
			uuid = (String) object;
		} else if (tagName.equalsIgnoreCase("title")) {
			title = (String) object;
		} else if (tagName.equalsIgnoreCase("first_letter")) {
			firstLetter = (String) object;
		} else if (tagName.equalsIgnoreCase("detail_image")) {
			detailImage = (String) object;
		} else if (tagName.equalsIgnoreCase("description")) {
			description = (String) object;
		} else if (tagName.equals("my_plan")) {
			// my_plan compares object.toString() exactly with "true". recommended, is_new, premium
			// and show_feedback_box instead cast to String and ignore case, so "TRUE" sets those
			// flags but not myPlan.
			this.myPlan = object.toString().equals("true");
		} else if (tagName.equalsIgnoreCase("recommended")) {
			this.recommended = ((String)object).equalsIgnoreCase("true");
		} else if (tagName.equalsIgnoreCase("is_new")) {
			this.newProduct = ((String)object).equalsIgnoreCase("true");
		} else if (tagName.equalsIgnoreCase("premium")) {
			this.premiumProduct = ((String)object).equalsIgnoreCase("true");
		} else if (tagName.equalsIgnoreCase("booth")) {
			// A booth value that is not a Booth instance leaves the field unchanged. Otherwise
			// only the Booth's temp value is kept, not the object.
			if(object instanceof Booth){
				this.booth = ((Booth)object).getTemp();
			}
		} else if (tagName.equalsIgnoreCase("event")) {
			// The same rule applies to event: only an Event instance is read.
			if(object instanceof Event)
				this.event = ((Event)object).getTemp();
		}else if(tagName.equals("documents")){
			this.documents = (String) object;
		} else if (tagName.equalsIgnoreCase("show_feedback_box")) {
			this.showFeedbackBox = ((String)object).equalsIgnoreCase("true");
		}else if (tagName.equalsIgnoreCase("row_top")){
			this.rowTop = (String) object;
		}else if (tagName.equalsIgnoreCase("row_bottom")){
			this.rowBottom = (String) object;
		}else if (tagName.equalsIgnoreCase("sharing_content")){
			this.sharingContent = (String) object;
		}else if (tagName.equals("productcategories")){
			this.productCategories = (String) object;
		}else if (tagName.equals("external_id")){
			this.externalID = (String) object;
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
		initialValues.put("first_letter", firstLetter);
		initialValues.put("detail_image", detailImage);
		initialValues.put("description", description);
		// Booleans become integers to match the int columns: true is 1, false is 0.
		initialValues.put("my_plan", myPlan?1:0);
		initialValues.put("recommended", recommended?1:0);
		initialValues.put("is_new", newProduct?1:0);
		initialValues.put("premium", premiumProduct?1:0);
		initialValues.put("booth", booth);
		initialValues.put("event", event);
		initialValues.put("documents", documents);
		initialValues.put("show_feedback_box", showFeedbackBox?1:0);
		initialValues.put("row_top", getRowTopOrTitle());
		initialValues.put("row_bottom", rowBottom);
		initialValues.put("sharing_content", sharingContent);
		initialValues.put("productcategories", productCategories);
		initialValues.put("external_id", externalID);
		initialValues.put("timestamp", timestamp);
		initialValues.put("meg_default_image", megDefaultImage);
		initialValues.put("meg_thumb_image", megThumbImage);
		initialValues.put("meg_horizontal_image", megHorizontalImage);
		return initialValues;
	}

	/**
	 * With rowTop null or empty the title is returned, so a product titled "Lamp" with no row_top
	 * tag stores "Lamp" in row_top.
	 */
	private String getRowTopOrTitle(){
		return TextUtils.isEmpty(rowTop)? title : rowTop;
	}

	public void insert(Context context) {
		context.getContentResolver().insert(ProductsMetaData.CONTENT_URI,
				getContentValues());

	}

	public void update(Context context) {
		ContentValues cv = getContentValues();
		// my_plan is left out so that an update does not overwrite the locally stored value.
		cv.remove("my_plan");
		// Only the row whose uuid equals this product's uuid is updated. Every other column in cv
		// is rewritten, including ones whose fields are still null.
		context.getContentResolver().update(ProductsMetaData.CONTENT_URI, cv,
				"uuid=?", new String[] { String.valueOf(uuid) });
	}

	public void delete(Context context) {
		// Deletes by uuid; a null uuid becomes the text "null" through String.valueOf.
		context.getContentResolver().delete(ProductsMetaData.CONTENT_URI, "uuid=?",
				new String[] { String.valueOf(uuid) });
	}


	public final static class ProductsMetaData implements BaseColumns {

		// This class cannot be instantiated
		private ProductsMetaData() {
		}

		public static final int TABLE_CODE = 1;
		public static final String TABLE_NAME = "Products";
		/**
		 * uuid is the primary key and _ID is a plain integer. The boolean flags are int columns
		 * holding 1 or 0.
		 */
		public static final String CREATE_TABLE_QUERY = "create table "
				+ ProductsMetaData.TABLE_NAME + " ("
				+ ProductsMetaData._ID + " integer,"
				+ "uuid text primary key,"
				+ "title text,"
				+ "first_letter text,"
				+ "detail_image text,"
				+ "description text,"
				+ "my_plan int,"
				+ "recommended int,"
				+ "is_new int,"
				+ "premium int,"
				+ "booth text,"
				+ "event text,"
				+ "documents text,"
				+ "show_feedback_box int,"
				+ "row_top text,"
				+ "row_bottom text,"
				+ "sharing_content text,"
				+ "productcategories text,"
				+ "external_id text,"
				+ "timestamp text,"
				+ "meg_default_image text,"
				+ "meg_thumb_image text,"
				+ "meg_horizontal_image text);";

		/**
		 * The content:// style URL for this table.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				ConfgeniousPreferences.getInstance(null).CONTENT_URI,
				ProductsMetaData.TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.sampledev."
				+ ProductsMetaData.TABLE_NAME;
		public static final String[] columnArray=new String[]{"uuid", "title",
			"first_letter", "detail_image",
			"description", "my_plan",
			"recommended", "is_new", 
			"booth", "event", "documents",
			"show_feedback_box", "row_top", "row_bottom", "productcategories"};

	}


}
