/*
 * Builds event data from an XML feed streamed through SAX, turning each recognised tag into a
 * fresh CommonHolder and handing leaf text and finished holders to their parents through addValue.
 * startDocument sends a one-row bulkInsert with action 1 to the events URI before any element
 * arrives; endDocument then passes every event row through EventUtils, sends action 0 the same way
 * and sets the success preference. Between them, sb collects character data, holderStack and
 * ignoredTags track open elements, and presentHolder receives the next text value or closed child.
 */
package com.meldavo.xml;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.database.Annotation;
import com.meldavo.database.Booth;
import com.meldavo.database.BoothLocations;
import com.meldavo.database.ChangeObject;
import com.meldavo.database.CommonHolder;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Data;
import com.meldavo.database.Document;
import com.meldavo.database.Edge;
import com.meldavo.database.Email;
import com.meldavo.database.Event;
import com.meldavo.database.Location;
import com.meldavo.database.Moderator;
import com.meldavo.database.MoreTab;
import com.meldavo.database.Nodes;
import com.meldavo.database.Person;
import com.meldavo.database.Phone;
import com.meldavo.database.Product;
import com.meldavo.database.ProductCategories;
import com.meldavo.database.Session;
import com.meldavo.database.SocialNetwork;
import com.meldavo.database.Track;
import com.meldavo.database.wrapper.EventUtils;
import com.meldavo.utils.Utils;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds a tree of CommonHolder records from tag names. holderStack is the stack
 * of open holders. Elements without a holder go on ignoredTags, so their end tags pop the right
 * stack. This needs well-nested input.
 */
public class EventsDataXmlParser implements ContentHandler {

	/**
	 * Set on each holder start and reset to the parent after a holder closes; after the outermost
	 * data or changeset closes it keeps pointing at that holder.
	 */
	private CommonHolder presentHolder;
	private CommonHolder tempHolder;
	/**
	 * Reset only after a non-blank value is stored, so a blank run carries into the next element's
	 * text: the trimmed copy drops it, but the raw buffer passed as addValue's last argument keeps
	 * it.
	 */
	private StringBuffer sb = new StringBuffer();

	private Vector<CommonHolder> holderStack = new Vector<CommonHolder>();
	// tags without a matching holder, so their end tags can be skipped
	private Vector<String> ignoredTags = new Vector<String>();
	private Context context;
	@SuppressWarnings("unused")
	private CommonHolder rootObj;
	
	
	public EventsDataXmlParser(Context context) {
		this.context = context;
	}
	
	
	public EventsDataXmlParser(Context context, CommonHolder holder) {
		this(context);
		rootObj = holder;
	}


	/**
	 * SAX may split one text node across several calls, so chunks are appended rather than
	 * assigned.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
		
	}

	@Override
	public void endDocument() throws SAXException {
		System.out.println("ending transaction");
		
		// A null cursor or any failure while updating events is caught, so the closing action 0
		// and the success flag below are still written; the cursor is closed either way.
		Cursor c = null;
		try {
			// Null projection, selection and sort order read every column of every event row.
			c = context.getContentResolver().query(Event.EventsMetaData.CONTENT_URI, null, null, null, null);
			ContentValues contentValues = new ContentValues();

			while (c.moveToNext()){
				// Cleared first so the values hold only what this row's copy put in.
				contentValues.clear();
				Utils.copyCursorToContentValues(c, contentValues);
				EventUtils eventUtils = new EventUtils(contentValues);
				eventUtils.updateValues(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		ContentValues cv = new ContentValues();
		// Pairs with the action 1 row sent by startDocument.
		cv.put("action", 0);
		context.getContentResolver().bulkInsert(
				Event.EventsMetaData.CONTENT_URI,
				new ContentValues[] { cv });
		
		SharedPreferences settings = ConfgeniousPreferences
				.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("success", true);
		// commit() writes synchronously, so the flag is stored before endDocument returns.
		editor.commit();
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	
	@Override
	public void startDocument() throws SAXException {
		System.out.println("begining transaction");
		
		ContentValues cv = new ContentValues();
		cv.put("action", 1);
		context.getContentResolver().bulkInsert(
				Event.EventsMetaData.CONTENT_URI,
				new ContentValues[] { cv });
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {

	}

	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {

	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Non-blank text means the closing element carried a value. Example
		// <data><event><title>Expo</title></event></data>: at </title> the Event gets
		// addValue("title", "Expo") and title is popped from ignoredTags; at </event> the else
		// branch pops the Event and adds it to the Data holder under "event".
		if(sb.length()>0 && sb.toString().trim().length()>0) {
			// Stored before the stack check, so text of an ignored leaf lands on its enclosing
			// holder, and text directly inside a holder tag, such as <location>Hall A</location>,
			// lands on that holder under its own name.
			presentHolder.addValue(localName, sb.toString().trim(), context, sb.toString());
			sb = new StringBuffer();
			
			if (ignoredTags.size() > 0
					&& ignoredTags.lastElement().equals(localName)) {
				ignoredTags.removeElementAt(ignoredTags.size() - 1);
			} else {
				tempHolder = presentHolder;
				holderStack.removeElementAt(holderStack.size() - 1);

				// data and changeset holders are not attached to a parent; for the outermost one
				// the stack is empty after the pop, and lastElement would throw
				// NoSuchElementException.
				if (!localName.equals(ConAngelXmlTags.EventsXmlTags.ROOT_TAG_DATA) && !localName.equals(ConAngelXmlTags.ChangeObjectXmlTags.CHANGESET)) {
					presentHolder = holderStack.lastElement();
					// sb was just replaced, so the last argument here is always an empty string.
					presentHolder.addValue(localName, tempHolder, context,
							sb.toString());
				}				
			}
		} else {
			// A blank ignored element only leaves ignoredTags; nothing is stored.
			if (ignoredTags.size() > 0
					&& ignoredTags.lastElement().equals(localName)) {
				if (ignoredTags.size() > 0
						&& ignoredTags.lastElement().equals(localName)) {
					ignoredTags.removeElementAt(ignoredTags.size() - 1);
				} else {
					holderStack.removeElementAt(holderStack.size() - 1);
				}
			} else {
				// A holder element with no direct text is popped and attached to the new top under
				// its tag name, with whatever blank text sb holds.
				tempHolder = presentHolder;
				holderStack.removeElementAt(holderStack.size() - 1);

				if (!localName.equals(ConAngelXmlTags.EventsXmlTags.ROOT_TAG_DATA) && !localName.equals(ConAngelXmlTags.ChangeObjectXmlTags.CHANGESET)) {
					presentHolder = holderStack.lastElement();
					presentHolder.addValue(localName, tempHolder, context,
							sb.toString());
				}				
			}
		}			
	}

	/**
	 * Every start tag pushes onto exactly one stack, holderStack or ignoredTags, and endElement relies on
	 * this.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Only the local name decides the holder; namespace, qualified name and attributes are not
		// read.
		CommonHolder object = getObjectByTag(localName);
		if (object != null) {
			holderStack.addElement(object);
			presentHolder = object;
		} else {
			// Kept by name so endElement can tell this end tag from a holder's by comparing it
			// with the top of this stack.
			ignoredTags.addElement(localName);
		}		
	}
	
	
	/**
	 * Returns a new instance on each call, or null for an unlisted name, using exact
	 * case-sensitive comparison; all listed values differ, so order does not change the result.
	 * Both data and changeset yield Data, and "track" is matched as a literal.
	 */
	private CommonHolder getObjectByTag(String tag) {
		return tag.equals(ConAngelXmlTags.EventsXmlTags.ROOT_TAG_DATA) ? new Data()
				: tag.equals(ConAngelXmlTags.EventsXmlTags.EVENT) ? new Event()
						: tag.equals(ConAngelXmlTags.MoreTabXmlTags.MORE_TAB_ITEM) ? new MoreTab()
								: tag.equals(ConAngelXmlTags.EventsXmlTags.CONTACT_DETAIL) ? new ContactDetail()
										: tag.equals(ConAngelXmlTags.BoothsXmlTags.BOOTH) ? new Booth()
												: tag.equals(ConAngelXmlTags.NonCategorisedXmlTags.MODERATOR) ? new Moderator()
														: tag.equals(ConAngelXmlTags.DocumentXmlTags.DOCUMENT) ? new Document()
																: tag.equals(ConAngelXmlTags.SessionXmlTags.SESSION) ? new Session()
																		: tag.equals(ConAngelXmlTags.LocationXmlTags.LOCATION) ? new Location()
																				: tag.equals(ConAngelXmlTags.PeopleXmlTags.PERSON) ? new Person()
																						: tag.equals(ConAngelXmlTags.EmailXmlTags.EMAIL) ? new Email()
																								: tag.equals(ConAngelXmlTags.ContactDetailXmlTags.PHONE) ? new Phone()
																										: tag.equals(ConAngelXmlTags.ChangeObjectXmlTags.CHANGE) ? new ChangeObject()
																												: tag.equals(ConAngelXmlTags.ChangeObjectXmlTags.CHANGESET) ? new Data()
																														: tag.equals(ConAngelXmlTags.ProductsXmlTags.PRODUCT) ? new Product()
																																: tag.equals("track") ? new Track()
																																		: tag.equals(ConAngelXmlTags.SocialTabItems.SOCIAL_TAB_ITEM) ? new SocialNetwork()
																																				: tag.equals(ConAngelXmlTags.ProductCategoriesXmlTags.PRODUCT_CATEGORIES) ? new ProductCategories()
																																						: tag.equals(ConAngelXmlTags.BoothLocationsXmlTags.ROOT_TAG_BOOTH_LOCATIONS_ITEM) ? new BoothLocations()
																																								: tag.equals(ConAngelXmlTags.AnnotationXmlTags.ANNOTATION) ? new Annotation()
								: tag.equals(ConAngelXmlTags.NodesXmlTags.NODES) ? new Nodes()
										: tag.equals(ConAngelXmlTags.EdgesXmlTags.EDGE) ? new Edge()
												: null;
		
	}


}
