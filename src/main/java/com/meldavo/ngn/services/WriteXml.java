/*
 * Serializes the local plan into the sync request XML that LoginRequest.syncRequest sends, and
 * supplies the MD5 hex digest that LoginDialog stores as the password. writeXml writes the request
 * attributes and parameters from the configuration and the stored credentials. It then writes one
 * entry per booth and then per product whose my_plan is 1. Each entry carries the external_id as
 * internalKey, its type, its timestamp and, when non-empty, the note saved under the row's uuid,
 * the same shape ReadXml reads back.
 */
package com.meldavo.ngn.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Xml;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.database.Booth;
import com.meldavo.database.Product;
import com.meldavo.utils.Utils;

import java.io.IOException;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.xmlpull.v1.XmlSerializer;

public class WriteXml {

	/**
	 * Sent as updateMode in every request.
	 */
	static String updateMode = "LATEST";
	static String companyType = "COMPANY";
	static String productType = "PRODUCT";
	static String xmlnsUrl = "http://www.w3.org/2001/XMLSchema-instance";

    /*
     * builds the sync request XML with the login data and the booths and products of the plan
     */
    public static String writeXml(Context context) throws IllegalArgumentException, IllegalStateException, IOException, NoSuchAlgorithmException {
    	
    	SharedPreferences pref = ConfgeniousPreferences.getSharedPreferences(context);
    	String email = pref.getString(ReadXml.EMAIL_LOGIN, null);
        String password = pref.getString(ReadXml.PASSWORD_LOGIN, null);
    	XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xml.setOutput(writer);	 
		xml.startDocument("UTF-8", true);
		xml.startTag("", "request");
		xml.attribute("", "xmlns:xsi", xmlnsUrl);
		xml.attribute("", "version", "1.0.0");
		// Each "+" in the creation time is written as "%2B", and LoginRequest.syncRequest turns
		// these back before URL encoding.
		xml.attribute("", "creationDate", ISO8601.now().replace("+", "%2B"));

			xml.startTag("", "requestParameters");
				xml.startTag("", "authKey");
				xml.text(ConfgeniousPreferences.getInstance(context).NGN_AUTHKEY);
				xml.endTag("", "authKey");

				xml.startTag("", "portalName");
				xml.text(ConfgeniousPreferences.getInstance(context).NGN_PORTALNAME);
				xml.endTag("", "portalName");

				xml.startTag("", "portalUserEmail");
				xml.text(email);
				xml.endTag("", "portalUserEmail");

				xml.startTag("", "portalUserPassword");
				// kept as the password's MD5 digest by LoginDialog
				xml.text(password);
				xml.endTag("", "portalUserPassword");

				xml.startTag("", "updateMode");
				xml.text(updateMode);
				xml.endTag("", "updateMode");
			xml.endTag("", "requestParameters");

			xml.startTag("", "requestContent");
				xml.startTag("", "tradeshowPlannerData");
					// Booths are written before products, and both calls append to the open
					// tradeshowPlannerData element.
					getMyBooths(context, xml);	 
					getMyProducts(context, xml);			
				xml.endTag("", "tradeshowPlannerData");
			xml.endTag("", "requestContent");
		xml.endTag("", "request");
		xml.endDocument();
		return writer.toString();
    }
	
	public static String stringToMd5(String password) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5"); 
		md.update(password.getBytes()); 
		byte byteData[] = md.digest(); 
		StringBuffer sb = new StringBuffer(); 
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
			// keeps a zero pad: byte 0x0f gives 271, "10f", "0f", and byte -85 masks to 171,
			// giving 427, "1ab", "ab". The 16 digest bytes make 32 hex characters.
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}

	private static XmlSerializer getMyBooths(Context context,XmlSerializer xml) throws IllegalArgumentException, IllegalStateException, IOException{
		ContentValues booth= null;
		String external_id;
		String timestamp;
		String uuid;
		String notes;
		SharedPreferences prefs =  ConfgeniousPreferences.getNotesData(context);

		Cursor cursor = context.getContentResolver().query(Booth.BoothMetaData.CONTENT_URI, null, "my_plan=1", null, Booth.SORT_ORDER);
		while(cursor.moveToNext()){
			booth = new ContentValues();
			// The whole row is copied so that the columns below can be read by name.
			Utils.copyCursorToContentValues(cursor, booth);
			uuid = booth.getAsString("uuid");
			external_id = booth.getAsString("external_id");
			timestamp = booth.getAsString("timestamp");
			// Rows put in the plan by a data reload carry no timestamp yet
			timestamp = (timestamp != null ? timestamp : ISO8601.now()).replace("+", "%2B");
			// Notes live in a separate preference file keyed by the row uuid; a missing note gives
			// "", so no note element is written.
			notes = prefs.getString(uuid,"");
			setEntryTag(xml, external_id, timestamp, notes,companyType);
		}
		cursor.close();
		return xml;
	}

	private static XmlSerializer getMyProducts(Context context, XmlSerializer xml) throws IllegalArgumentException, IllegalStateException, IOException{

		ContentValues product= null;
		String external_id;
		String timestamp;
		String uuid;
		String notes;
		SharedPreferences prefs =  ConfgeniousPreferences.getNotesData(context);


		Cursor cursor = context.getContentResolver().query(Product.ProductsMetaData.CONTENT_URI, null, "my_plan=1",null, "upper(title) ASC");

		while(cursor.moveToNext()){
			product = new ContentValues();
			Utils.copyCursorToContentValues(cursor, product);
			uuid = product.getAsString("uuid");
			external_id = product.getAsString("external_id");
			timestamp = product.getAsString("timestamp");
			// Same fallback as for booths: a missing timestamp becomes the current time, with each
			// "+" written as "%2B".
			timestamp = (timestamp != null ? timestamp : ISO8601.now()).replace("+", "%2B");
			notes = prefs.getString(uuid,"");
			setEntryTag(xml, external_id, timestamp,notes, productType);
		}
		cursor.close();
		return xml;
	}

    private static void setEntryTag(XmlSerializer xml,String externalId, String timestamp, String notes, String type) throws IllegalArgumentException, IllegalStateException, IOException {
        xml.startTag("", "entry");
        // The "" + turns a null external_id into the text "null" instead of failing.
        xml.attribute("", "internalKey", "" + externalId);
        xml.attribute("", "type", type);
        xml.startTag("", "timestamp");
        xml.text(""+timestamp);
        xml.endTag("", "timestamp");
        if(!TextUtils.isEmpty(notes)){
            xml.startTag("", "note");
            xml.text(notes);
            xml.endTag("", "note");
        }

        xml.endTag("", "entry");
    }
}
