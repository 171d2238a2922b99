/*
 * Keeps the data version as a normalized integer string and caches one static instance of it.
 * setVersion turns any input into the digits of an int, or into 0 when it cannot be parsed. The
 * static getVersion reloads that cache from the version table whenever it is missing or 0, and
 * returns it as an int. update writes this object's version to the table and also stores it in the
 * cached instance, so later getVersion calls use the new value without a query.
 */
package com.meldavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.xml.ConAngelXmlTags;

import java.util.HashMap;

public class Version extends  CommonHolder implements ConAngelXmlTags.CompanyXmlTags{
	private String version;
	private static Version instance;
	@Override
	public void addValue(String tag, Object value, Context context){
		if(tag.equals("version")){
			setVersion((String) value);
		}
	}
	public void setValues(Context context, Cursor cursor){
		// Reads column 0 as it is, without the normalizing that setVersion applies.
		version = cursor.getString(0);
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
			try {
				// Parsing and printing the number back normalizes the text: 012 becomes 12, while
				// 1.2, empty text or null become 0.
				this.version = String.valueOf(Integer.parseInt(version));
			} catch (Exception e) {
				this.version="0";
			}
	}
	public ContentValues getContentValues(){
		ContentValues values = new ContentValues();
		values.put("version", version);
		return values;
	}
    public static int getVersion(Context context){
        // A cached 0 counts as unknown, so while the table holds no usable version, each call
        // queries the table again.
        if(instance==null || instance.getVersion()==null || instance.getVersion().equals("0")){
        	instance = new Version();
	        Cursor cursor = context.getContentResolver().query(VersionMetaData.CONTENT_URI, null, null, null, null);
	        if(cursor!=null&&cursor.moveToFirst()){
	        	// Only the first column of the first row is read.
	        	instance.setVersion(cursor.getString(0));
	            cursor.close();
	        }else{
	            if(cursor!=null)
	                cursor.close();
	            instance.setVersion("0");
	        }
        }
	        return Integer.parseInt(instance.getVersion());
    }
    
    
	@Override
	public void insert(Context context) {
		context.getContentResolver().insert(VersionMetaData.CONTENT_URI, getContentValues());
		
	}
	@Override
	public void update(Context context){
		instance.setVersion(version);
		// No selection is given, so every row of the version table gets this value.
		context.getContentResolver().update(VersionMetaData.CONTENT_URI, getContentValues(), null,null);
	}
    
	public static final class VersionMetaData  implements BaseColumns {
	    private VersionMetaData(){}
		public static final int TABLE_CODE = 1;
		public static final String TABLE_NAME = "version";
	    public static final Uri CONTENT_URI = Uri.withAppendedPath(ConfgeniousPreferences.getInstance(null).CONTENT_URI, TABLE_NAME);
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.version";
        public static final String CREATE_TABLE_QUERY = "create table "+TABLE_NAME+" (" +
        		"version text" +
        		");";

        public static final String[] columnArray = new String[]{
            "version"
        };
     

        /** Used to map selection columns */
        public static final HashMap<String, String> versionProjectionMap = new HashMap<String, String>();

        static {
            int columnCount = columnArray.length;
            for (int i = 0; i < columnCount; i++) {
                versionProjectionMap.put(columnArray[i], columnArray[i]);
            }
        }
	}
	
	
}
