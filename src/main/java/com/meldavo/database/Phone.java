/*
 * Represents a phone number with a type, filled either from parsed tags or from a packed text
 * form. getPhoneVector parses a comma-separated list of number;type pairs into a Vector ordered by
 * type, descending. convertToStringVector turns such a Vector back into one number;type string per
 * phone.
 */
package com.meldavo.database;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class Phone extends CommonHolder {

	private String number = "";
	private String type = "";
	private String temp;

	@Override
	public void addValue(String tagName, Object object, Context context) {
		if (tagName.equals("number"))
			number = (String) object;

		else if (tagName.equals("type"))
			type = (String) object;

		else if (tagName.equals("phone"))
			temp = (String) object;
	}

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param number
	 *            the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the temp
	 */
	public String getTemp() {
		return temp;
	}

	/**
	 * @param temp
	 *            the temp to set
	 */
	public void setTemp(String temp) {
		this.temp = temp;
	}

	/**
	 * Returns null for null input. An entry without ';' throws on index 1 and is skipped, because
	 * add runs after setType: "555;work,123,556;home" yields two phones.
	 */
	public static Vector<Phone> getPhoneVector(String inputPhones) {
		if (inputPhones == null){
			return null;
		}
		String[] phoneInputArray = inputPhones.split(",");
		Vector<Phone> phoneVector = new Vector<Phone>();
		for (String phoneInput : phoneInputArray) {
			String[] phoneValueArray = phoneInput.split(";");
			Phone phone = new Phone();
			try {
				phone.setNumber(phoneValueArray[0]);
				phone.setType(phoneValueArray[1]);
				phoneVector.add(phone);
				
			} catch (Exception e) {
			}
		}
		// Sorting by type ascending with case-sensitive compareTo and then reversing gives
		// descending order, so work comes before home. Because the sort is stable, phones of equal
		// type end up in the reverse of their input order.
		Collections.sort(phoneVector, new Comparator<Phone>() {
			@Override
			public int compare(Phone lhs, Phone rhs) {
			return	lhs.getType().compareTo(rhs.getType());
			}
		});
		Collections.reverse(phoneVector);
		return phoneVector;
	}

	public static Vector<String> convertToStringVector(
			Vector<Phone> phoneInputVector) {
		Vector<String> phoneVector = new Vector<String>();
		for (Phone phone : phoneInputVector) {
			StringBuilder sb = new StringBuilder();
			sb.append(phone.getNumber()).append(";").append(phone.getType());
			phoneVector.add(sb.toString());
		}
		return phoneVector;
	}
}
