/*
 * Receives one change's parsed content in document order: the type tag sets the mode, and every
 * finished record handed in is written to the database at once rather than kept.
 */
package com.meldavo.database;

import android.content.Context;

import com.meldavo.xml.ConAngelXmlTags;

/**
 * One change of a changeset. Data has no branch for it, so the change applies its records itself
 * as they close: "delete" deletes them, "update" updates them and any other type inserts them.
 * The type must come before the records.
 */
public class ChangeObject extends CommonHolder implements ConAngelXmlTags.ChangeObjectXmlTags {

	private String type = "";

	@Override
	public void addValue(String tag, Object value, Context context) {
		if (tag.equals(TYPE)) {
			type = (String) value;
		} else if (value instanceof CommonHolder) {
			CommonHolder holder = (CommonHolder) value;
			// type starts empty, so a record that arrives before any type is inserted.
			if (type.equals("delete")) {
				holder.delete(context);
			} else if (type.equals("update")) {
				holder.update(context);
			} else {
				holder.insert(context);
			}
		}
	}
}
