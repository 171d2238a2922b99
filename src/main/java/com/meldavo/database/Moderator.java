/*
 * Represents one moderator entry, a category and a person tied to a session uuid, and stores it in
 * the moderator table. Entries come either from parsed XML through addValue or from a packed
 * "category;person" list parsed by getModeratorVector, and convertToStringVector turns them back
 * into such strings. No tag sets sessionUuid, so setSessionUuid has to be called before insert.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.meldavo.ConfgeniousPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class Moderator extends CommonHolder {
	private String sessionUuid;
	private String person = "";
	private String category = "";
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * The person tag's value is a Person object whose temp text is stored; category is a String;
	 * other tags are ignored.
	 */
	@Override
	public void addValue(String startTag, Object value,
			Context dbHelperContext) {
		if(startTag.equals("person")){
			person = ((Person)value).getTemp();
		}else if(startTag.equals("category")){
			category = (String)value;
		}

	}
	public void setSessionUuid(String sessionUuid) {
		this.sessionUuid = sessionUuid;
	}
	public String getSessionUuid() {
		return sessionUuid;
	}
	/**
	 * _id is left out so SQLite assigns it, since the moderator table declares it integer primary
	 * key.
	 */
	public ContentValues getContentValues(Context context) {
		ContentValues values = new ContentValues();

		values.put("sessionUuid", sessionUuid);
		values.put("person", person);
		values.put("category", category);
		return values;
	}
	@Override
	public void insert(Context context) {
		context.getContentResolver().insert(ModeratorMetaData.CONTENT_URI,
				getContentValues(context));

	}
	/**
	 * Splits on commas into entries and each entry on a semicolon into category and optional
	 * person, with no trimming, then sorts by category case-sensitively. For example
	 * "Host;X,Chair" gives (Chair, "") then (Host, X). Null or empty input gives an empty vector.
	 * An entry that is only ";" splits into an empty array and throws; the catch keeps the entries
	 * added so far, unsorted.
	 */
	public static Vector<Moderator> getModeratorVector(String moderatorInput) {
		Vector<Moderator> result;
		if (TextUtils.isEmpty(moderatorInput)) {
			result = new Vector<Moderator>();
		} else {
			String[] moderatorInputArray = moderatorInput.split(",");
			result = new Vector<Moderator>();
			try {
				for (String moderatorString : moderatorInputArray) {
					String[] moderatorValueArray = moderatorString.split(";");
					Moderator moderator = new Moderator();
					moderator.setCategory(moderatorValueArray[0]);
					if(moderatorValueArray.length>1)
						moderator.setPerson(moderatorValueArray[1]);
					result.add(moderator);
				}
				Collections.sort(result, new Comparator<Moderator>() {
					@Override
					public int compare(Moderator object1,
							Moderator object2) {
						return object1.category
								.compareTo(object2.category);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public static Vector<String> convertToStringVector(
			Vector<Moderator> moderatorVector) {
		Vector<String> result = new Vector<String>();
		for (Moderator moderator : moderatorVector) {
			result.add(moderator.getCategory() + ";"
					+ moderator.getPerson());
		}

		return result;
	}
	public static final class ModeratorMetaData implements BaseColumns {
		private ModeratorMetaData(){}
		public static final String TABLE_NAME="moderator";
		public static final Uri CONTENT_URI=Uri.withAppendedPath(ConfgeniousPreferences.getInstance(null).CONTENT_URI,TABLE_NAME);
		public static final String CREATE_TABLE_QUERY="create table moderator (" +
		"_id integer primary key,sessionUuid text,person text,category text);";
		public static final int TABLE_CODE=8;
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.jwei512.moderator";
		public static final String tableColumns = " (" +
		"_id integer primary key,sessionUuid text,person text,category text);";

		
	}

}
