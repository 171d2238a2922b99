/*
 * Holds one contact record, made of address fields plus lists of websites, phones and emails. It
 * is filled tag by tag from parsed XML through addValue, or from a database row through setValues,
 * and is written to the contact_detail table through a content resolver. Rows are keyed by uuid,
 * which update and delete use to find the row. Insert and update both build their row with
 * getContentValues, where each list becomes one text column; setValues turns those columns back
 * into lists. ContactDetailMetaData supplies the table's URI, schema and projection map.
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
import java.util.Vector;

public class ContactDetail extends CommonHolder implements ConAngelXmlTags.ContactDetailXmlTags {

	private int id;
	private String uuid;
	private String country = "";
	private String city = "";
	private String zip = "";
	private String address = "";
	private Vector<String> webSites = new Vector<String>();
	private Vector<Phone> phones = new Vector<Phone>();
	private Vector<Email> email = new Vector<Email>();
	
	public ContactDetail() {
	}

	public ContactDetail(int id) {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUuid(String uuid) {
		this.uuid=uuid;
	}
	
	/**
	 * Scalar fields are overwritten by the latest value for their tag. Website, phone and email
	 * values are appended instead, and blank ones are skipped. A null object or an unknown tag
	 * changes nothing. The object's type must match its tag (String, Phone or Email), or the cast
	 * throws ClassCastException.
	 */
	@Override
	public void addValue(String tagName, Object object, Context context) {
		if (object != null) {
			if (tagName.equals("country")) {
				country = (String) object;
			} else if (tagName.equals("city")) {
				city = (String) object;
			} else if (tagName.equals("zip")) {
				zip = (String) object;
			} else if (tagName.equals("address")) {
				address = (String) object;
			} else if (tagName.equals("website")) {
				if (((String) object).length() > 0)
					webSites.addElement((String) object);
			} else if (tagName.equals("phone")) {
				if (((Phone) object).getNumber().length() > 0)
					phones.addElement((Phone) object);
			} else if (tagName.equals("email")) {
				if (((Email) object).getAddress().length() > 0)
					email.addElement((Email) object);
			}
		}
	}

	/**
	 * Reads columns by position, in the order of CREATE_TABLE_QUERY: _id, uuid, country, city,
	 * zip, address, websites, phones, emails. The cursor must already be on a row, and its columns
	 * must keep that order. Adding or reordering table columns shifts every index here.
	 */
	public void setValues(Cursor c) {
		int i = -1;
		setId(c.getInt(++i));
		this.setUuid(c.getString(++i));
		this.setCountry(c.getString(++i));
		this.setCity(c.getString(++i));
		this.setZip(c.getString(++i));
		this.setAddress(c.getString(++i));	
		String web = c.getString(++i);
		// A websites value that trims to one character or fewer leaves webSites empty.
		if(web!=null && web.trim().length()>1) {
			webSites = getVector(web);
		} else {
			webSites = new Vector<String>();
		}
		// Phone and Email parse their own stored strings, and the resulting vectors replace
		// whatever these lists held before.
		phones = Phone.getPhoneVector(c.getString(++i));
		email = Email.getEmailVector(c.getString(++i));
	}
	
	public String getUuid(){
		return uuid;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Vector<String> getWebSites() {
		return webSites;
	}

	public void addWebSites(String webSites) {
		this.webSites.addElement(webSites);
	}
	
	public Vector<Phone> getPhones() {
		return phones;
	}

	public void addPhones(Phone number) {
		phones.addElement(number);
	}

	public Vector<Email> getEmail() {
		return email;
	}

	public void addEmail(Email email) {
		this.email.addElement(email);
	}
	
	/**
	 * Field names become column names. Each list is flattened to one string, with phones and
	 * emails first turned into string lists by their own classes. The website list is passed as a
	 * shallow clone rather than as the live vector.
	 */
	public ContentValues getContentValues() {
		ContentValues initialValues = new ContentValues();
		initialValues.put("uuid", getUuid());
		initialValues.put("country", getCountry());
		initialValues.put("city", getCity());
		initialValues.put("zip", getZip());
		initialValues.put("address", getAddress());
		initialValues.put("websites", convertVectorToString((Vector<String>)webSites.clone()));
		initialValues.put("phones", convertVectorToString(Phone.convertToStringVector(getPhones())));
		initialValues.put("emails", convertVectorToString(Email.convertToStringVector(getEmail())));
		return initialValues;
	}

	
	/**
	 * Matches the row by uuid, so nothing changes when no row carries this object's uuid.
	 */
	public void update(Context context) {
		context.getContentResolver()
				.update(ContactDetailMetaData.CONTENT_URI,getContentValues(),"uuid=?", new String[] { uuid });
	}

	public void insert(Context context) {
		context.getContentResolver().insert(ContactDetailMetaData.CONTENT_URI, getContentValues());
	}

	
	/**
	 * Returns null when no row has this uuid, or for a null uuid. The cursor is closed in both cases.
	 */
	public static ContactDetail getContactDetails(Context context, String uuid) {
		ContactDetail contactDetail = null;
		Cursor c = context.getContentResolver().query(ContactDetailMetaData.CONTENT_URI, null, "uuid=?", new String[] { String.valueOf(uuid) }, null);
		if (c.moveToFirst()) {
			contactDetail = new ContactDetail();
			contactDetail.setValues(c);
		}
		c.close();
		return contactDetail;
	}

	
	/**
	 * Loads every row whose uuid appears in a comma-separated list, using one query. For input
	 * "a,b,c" the selection becomes "uuid=? or uuid=? or uuid=?", with the split values as its
	 * arguments. Values are not trimmed, so "a, b" searches for " b". Blank input returns an empty
	 * vector without querying.
	 */
	public static Vector<ContactDetail> getContactDetailVector(Context context, String input) {
		Vector<ContactDetail> contactDetailsVector;
		
		if (input.trim().length() == 0) {
			contactDetailsVector = new Vector<ContactDetail>();
		} else {
			String[] vals = input.split(",");
			StringBuffer sb = new StringBuffer();
			int i = 0;
			for (String str : vals) {
				sb.append("uuid=?");
				if (i < vals.length - 1) {
					sb.append(" or ");
				}
				i++;
			}
			contactDetailsVector = new Vector<ContactDetail>();
			Cursor c = context.getContentResolver().query(ContactDetailMetaData.CONTENT_URI, null, sb.toString(), vals, null);
			while (c != null && c.moveToNext()) {
				ContactDetail contactDetail = new ContactDetail();
				contactDetail.setValues(c);
				contactDetailsVector.add(contactDetail);
			}
			if (c != null)
				c.close();
		}
		return contactDetailsVector;
	}

	/**
	 * Maps each detail to its id as a string, keeping order. A null input gives null rather than
	 * an empty vector.
	 */
	public static Vector<String> convertToStringVector(
			Vector<ContactDetail> contactDetailVector) {
		Vector<String> vec = null;
		if (contactDetailVector == null) {
			vec = null;
		} else {
			vec = new Vector<String>();
			for (ContactDetail detail : contactDetailVector) {
				vec.add(String.valueOf(detail.getId()));
			}
		}
		return vec;
	}
	
	public static void delete(Context context, String uuid) {
		System.out.println("Deleting for UUID " + uuid);
		context.getContentResolver().delete(ContactDetailMetaData.CONTENT_URI, "uuid=?", new String[] { uuid });
	}
	
	public void delete(Context context) {
		delete(context,uuid);
	}

	/**
	 * Names the table, its content URI, MIME type, creation SQL and a projection map. The URI is
	 * the preferences singleton's base URI with the table name appended, resolved when the class
	 * is first loaded.
	 */
	public static final class ContactDetailMetaData implements BaseColumns {
		private ContactDetailMetaData() {
		}

		public static final String TABLE_NAME = "contact_detail";
		public static final int TABLE_CODE = 2;
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
	            ConfgeniousPreferences.getInstance( null ).CONTENT_URI, TABLE_NAME );

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jwei512.contact_detail";

		public static final String[] columnArray = { _ID, "country", "city", "zip",
				"address", "websites", "phones", "emails" };

		public static final String CREATE_TABLE_QUERY = "create table contact_detail (_id integer,uuid text primary key,country text,"
				+ "city text,zip text,address text,websites text,phones text,emails text);";

		public static final HashMap<String, String> contactDetailsProjectionMap = new HashMap<String, String>();

		static {
			int length = columnArray.length;
			for (int i = 0; i < length; i++) {
				contactDetailsProjectionMap.put(columnArray[i], columnArray[i]);
			}
		}
	}
}
