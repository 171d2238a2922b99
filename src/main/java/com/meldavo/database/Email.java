/*
 * Holds one address and type, filled either by parser tags through addValue or by getEmailVector
 * from a flat string. convertToStringVector writes the same "address;type" form back.
 */
package com.meldavo.database;

import android.content.Context;

import com.meldavo.xml.ConAngelXmlTags;

import java.util.Vector;

/**
 * An e-mail entry parsed from XML, or from the "address;type" pairs produced by
 * convertToStringVector.
 */
public class Email extends CommonHolder implements ConAngelXmlTags.EmailXmlTags {

	private String address = "";
	private String type = "";
	/**
	 * Set from the EMAIL tag and read only through getTemp; it is not part of the "address;type"
	 * form.
	 */
	private String temp;

	@Override
	public void addValue(String tagName, Object object, Context context) {
		if (tagName.equals(ADDRESS))
			address = (String) object;

		else if (tagName.equals(TYPE))
			type = (String) object;

		else if (tagName.equals(EMAIL))
			temp = (String) object;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTemp() {
		return temp;
	}

	/**
	 * Input looks like "address;type,address;type". Null gives null; an entry without an address
	 * is skipped, and a missing type is left empty.
	 */
	public static Vector<Email> getEmailVector(String inputEmails) {
		if (inputEmails == null) {
			return null;
		}
		Vector<Email> emailVector = new Vector<Email>();
		// Example: "A;work,B,;home" gives A with type work and B with an empty type, while ";home"
		// and any empty entry from ",," are skipped because their address is empty.
		for (String emailInput : inputEmails.split(",")) {
			String[] emailValueArray = emailInput.split(";");
			if (emailValueArray.length > 0 && emailValueArray[0].length() > 0) {
				Email email = new Email();
				email.setAddress(emailValueArray[0]);
				if (emailValueArray.length > 1) {
					email.setType(emailValueArray[1]);
				}
				emailVector.add(email);
			}
		}
		return emailVector;
	}

	/**
	 * The inverse of getEmailVector; entries stay separate and are not joined with ",".
	 */
	public static Vector<String> convertToStringVector(Vector<Email> emailInputVector) {
		Vector<String> emailVector = new Vector<String>();
		for (Email email : emailInputVector) {
			// An address containing "," or a type containing ";" would not read back the same
			// through getEmailVector.
			emailVector.add(email.getAddress() + ";" + email.getType());
		}
		return emailVector;
	}
}
