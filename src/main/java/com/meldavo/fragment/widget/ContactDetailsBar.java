/*
 * Builds a row of icon buttons for a contact's address, phones, emails and websites, plus an
 * optional add-to-contacts button, inside a caller-supplied LinearLayout. The static factory
 * creates an instance and calls inflate(), and that same instance stays as the click listener for
 * every button and chooser dialog. A button with one entry acts at once, such as dialing or
 * opening a site. A button with several entries opens a list dialog, and picks from it come back
 * through onClick(DialogInterface, int), which dispatches on the picked item's type.
 * exportToAddressBook sends the same contact data to the system contacts app, with a fuller postal
 * address.
 */
package com.meldavo.fragment.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.ContactsContract.Intents;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.R;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Email;
import com.meldavo.database.Phone;
import com.meldavo.utils.Utils;

import java.util.Vector;

/**
 * One instance listens both to the bar's buttons and to the list dialogs it opens, so it stays
 * reachable through those listeners after the factory returns.
 */
public class ContactDetailsBar implements View.OnClickListener, DialogInterface.OnClickListener {
	
	private Context context;
	/**
	 * The container the buttons are added to; it is cleared before the buttons go in, or hidden
	 * when there is nothing to show.
	 */
	private LinearLayout contactHolder;
	private ContactDetail contactDetail;
	/**
	 * Used as the contact name when saving, and passed as both the third and fourth arguments when
	 * a single email address is opened.
	 */
	private String title;
	/**
	 * Only permits the add-to-contacts button; inflate() still decides whether to show it.
	 */
	private boolean allowSaveToContacts;
	/**
	 * These become the view ids of the created buttons, replacing R.id.imageButton, and
	 * onClick(View) switches on them, so they must stay distinct from one another.
	 */
	static final int ID_ADD_TO_CONTACTS = 10, ID_PHONE = 11, ID_EMAIL = 12, ID_WEBSITE = 13, ID_ADDRESS = 14;
	
	/**
	 * Private, so instances come only from inflateContactDetails.
	 */
	private ContactDetailsBar(Context context, String title, 
			ContactDetail contactDetail, LinearLayout contactHolder,
			boolean allowSaveToContact) {
		super();
		this.context = context;
		this.title = title;
		this.contactDetail = contactDetail;
		this.contactHolder = contactHolder;
		this.allowSaveToContacts = allowSaveToContact;
	}
	
	/**
	 * Returns true only when the add-to-contacts button was added. Buttons appear in the order
	 * add, address, phone, email, website, and each is left out when its data is null or empty.
	 */
	public boolean inflate() {
		boolean returnVal = false;
		Vector<LinearLayout> layoutVector = new Vector<LinearLayout>();
		
		if (contactDetail.getAddress() != null && 
				contactDetail.getAddress().length() > 0) {
			LinearLayout layout = (LinearLayout)View.inflate(context, R.layout.image_button, null);
			((ImageView)layout.findViewById(R.id.imageButton)).setImageResource(R.drawable.icon_map_location);
			// The listener is set before setId because once the id changes,
			// findViewById(R.id.imageButton) no longer finds this view.
			layout.findViewById(R.id.imageButton).setOnClickListener(this);
			layout.findViewById(R.id.imageButton).setId(ID_ADDRESS);
			layoutVector.add(layout);
		}
		
		if (contactDetail.getPhones() != null && contactDetail.getPhones().size() > 0) {
			LinearLayout layout = (LinearLayout)View.inflate(context, R.layout.image_button, null);
			((ImageView)layout.findViewById(R.id.imageButton)).setImageResource(android.R.drawable.sym_action_call);
			layout.findViewById(R.id.imageButton).setOnClickListener(this);
			layout.findViewById(R.id.imageButton).setId(ID_PHONE);
			layoutVector.add(layout);
		}
		
		if (contactDetail.getEmail() != null && contactDetail.getEmail().size() > 0) {
			LinearLayout layout = (LinearLayout)View.inflate(context, R.layout.image_button, null);
			((ImageView)layout.findViewById(R.id.imageButton)).setImageResource(android.R.drawable.sym_action_email);
			layout.findViewById(R.id.imageButton).setOnClickListener(this);
			layout.findViewById(R.id.imageButton).setId(ID_EMAIL);
			layoutVector.add(layout);
		}
		
		if (contactDetail.getWebSites() != null && contactDetail.getWebSites().size() > 0) {
			LinearLayout layout = (LinearLayout)View.inflate(context, R.layout.image_button, null);
			((ImageView)layout.findViewById(R.id.imageButton)).setImageResource(android.R.drawable.ic_menu_compass);
			layout.findViewById(R.id.imageButton).setOnClickListener(this);
			layout.findViewById(R.id.imageButton).setId(ID_WEBSITE);
			layoutVector.add(layout);
		}
		
		// With no buttons at all, the holder is hidden and left as it is, without being cleared.
		if (layoutVector.size() > 0) {
			contactHolder.removeAllViews();
			// Compares the number of websites with the number of buttons. For example, one website
			// alone gives 1 == 1, so no add button. A phone plus one website gives 1 != 2, so the
			// add button appears.
			if (allowSaveToContacts && 
					(contactDetail.getWebSites() == null ||
					contactDetail.getWebSites().size() != layoutVector.size()))
				returnVal = true;
			
			if (layoutVector.size() > 0 && returnVal) {
				LinearLayout layout = (LinearLayout)View.inflate(context, R.layout.image_button, null);
				((ImageView)layout.findViewById(R.id.imageButton)).setImageResource(android.R.drawable.ic_menu_add);
				layout.findViewById(R.id.imageButton).setOnClickListener(this);
				layout.findViewById(R.id.imageButton).setId(ID_ADD_TO_CONTACTS);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				// Each button gets the same weight, 100 divided by the count of data buttons. With
				// three data buttons, each gets about 33.3, the add button included, so all share
				// the width equally.
				layoutParams.weight = ((float)100) / layoutVector.size();
				layout.setLayoutParams(layoutParams);
				contactHolder.addView(layout, layoutParams);
			}
			
			for (LinearLayout layout : layoutVector) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				layoutParams.weight = ((float)100) / layoutVector.size();
				layout.setLayoutParams(layoutParams);
				contactHolder.addView(layout, layoutParams);
			}
		} else {
			contactHolder.setVisibility(View.GONE);
		}
		
		return returnVal;
	}
	
	/**
	 * Entry point; the returned flag tells the caller whether an add-to-contacts button is shown.
	 */
	public static boolean inflateContactDetails(Context context, String title,
			ContactDetail contactDetail, 
			LinearLayout contactHolder, boolean allowSaveToContact) {
		ContactDetailsBar cdb = new ContactDetailsBar(context, title, contactDetail, contactHolder, allowSaveToContact);
		return cdb.inflate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case ID_ADD_TO_CONTACTS:
			// Opens the contacts app's create-or-pick screen, prefilled with the title as name and
			// with the first entries of each list.
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT); 
			intent.setType("vnd.android.cursor.item/contact");
			intent.putExtra(Intents.Insert.NAME, title);
			// Only the first two phones are passed, as primary and secondary; a third or later
			// phone is dropped.
			if (contactDetail.getPhones() != null && contactDetail.getPhones().size() > 0) {
				intent.putExtra(Intents.Insert.PHONE, contactDetail.getPhones().firstElement().getNumber());
				intent.putExtra(Intents.Insert.PHONE_TYPE, contactDetail.getPhones().firstElement().getType());
				if (contactDetail.getPhones().size() > 1) { // More than one phone, add it as secondary phone
					intent.putExtra(Intents.Insert.SECONDARY_PHONE, contactDetail.getPhones().elementAt(1).getNumber());
					intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE, contactDetail.getPhones().elementAt(1).getType());
				}
			}
			if (contactDetail.getEmail() != null && contactDetail.getEmail().size() > 0) {
				intent.putExtra(Intents.Insert.EMAIL, contactDetail.getEmail().firstElement().getAddress());
			}
			if (contactDetail.getWebSites() != null && contactDetail.getWebSites().size() > 0) {
				// Uses a literal "website" extra key, as Intents.Insert has no constant for it
				// here.
				intent.putExtra("website", contactDetail.getWebSites().firstElement());
			}
			// Here only the single address field is passed as postal; exportToAddressBook adds
			// city, zip and country.
			if (contactDetail.getAddress() != null && contactDetail.getAddress().length() > 0) {
				intent.putExtra(Intents.Insert.POSTAL, contactDetail.getAddress());
			}
			context.startActivity(intent);
			break;
		case ID_PHONE:
			// The phone button exists only when the list is non-empty, so any size other than one
			// means several numbers and opens the chooser.
			if (contactDetail.getPhones().size() == 1) {
				dialNumber(contactDetail.getPhones().firstElement().getNumber());
			} else {
				showPhonesDialog();
			}
			break;
		case ID_EMAIL:
			if (contactDetail.getEmail().size() == 1) {
				Utils.sendEmail(context, contactDetail.getEmail().firstElement().getAddress(), title, title);
			} else {
				showMultiEmailsDialog();
			}
			break;
		case ID_WEBSITE:
			if (contactDetail.getWebSites().size() == 1) {
				openWebsite(contactDetail.getWebSites().firstElement());
			} else {
				showMultiWebsitesDialog();
			}
			break;
		case ID_ADDRESS:
			Utils.openAddressInMap(context, contactDetail);
			break;
		}
	}

/**
 * Reached from the email chooser, and passes null for the last two arguments, where the
 * single-email path passes the title.
 */
private void openEmail(String email) {
	Utils.sendEmail(context, email, null, null);
}

private void dialNumber(String number) {
	Utils.callNumber(context, number);
}

private void openWebsite(String website) {
	Utils.openWebsite(context, website);
}

private void showMultiEmailsDialog() {
    // Two-line rows: the first line is the localized label for the email's type, the second is the
    // address. Both are forced to black text.
    ArrayAdapter<Email> emailAdapter = new ArrayAdapter<Email>(context, android.R.layout.simple_list_item_2, android.R.id.text1, contactDetail.getEmail()) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent); 
			Email email = this.getItem(position);
			((TextView)view.findViewById(android.R.id.text1)).setText(getLabel(email.getType()));
			((TextView)view.findViewById(android.R.id.text2)).setText(email.getAddress());
			((TextView)view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
			((TextView)view.findViewById(android.R.id.text2)).setTextColor(Color.BLACK);
			return view;
		}
    };
    
	// Passing this as the click listener sends the picked row to onClick(DialogInterface, int).
	AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(R.string.email)
			.setAdapter(emailAdapter, this)
			.create();
	// The custom typeface is applied after create() and before show().
	Utils.setCustomTypeFace(context, dialog, context.getString(R.string.primaryFont));
	dialog.show();
}

private void showMultiWebsitesDialog() {
    // One-line rows that show each website string as the adapter renders it by default.
    ArrayAdapter<String> websiteAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, contactDetail.getWebSites()) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent); 
			((TextView)view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
			return view;
		}
    };
    
	AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(R.string.website)
			.setAdapter(websiteAdapter, this)
			.create();
	Utils.setCustomTypeFace(context, dialog, context.getString(R.string.primaryFont));
	dialog.show();
}

private void showPhonesDialog() {
    // Same two-line layout as the email chooser: the type label on top, the number below.
    ArrayAdapter<Phone> phoneAdapter = new ArrayAdapter<Phone>(context, android.R.layout.simple_list_item_2, android.R.id.text1, contactDetail.getPhones()) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent); 
			Phone phone = this.getItem(position);
			((TextView)view.findViewById(android.R.id.text1)).setText(getLabel(phone.getType()));
			((TextView)view.findViewById(android.R.id.text2)).setText(phone.getNumber());
			((TextView)view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
			((TextView)view.findViewById(android.R.id.text2)).setTextColor(Color.BLACK);
			return view;
		}
    };
    
	AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(R.string.phone)
			.setAdapter(phoneAdapter, this)
			.create();
	Utils.setCustomTypeFace(context, dialog, context.getString(R.string.primaryFont));
	dialog.show();
}

@Override
public void onClick(DialogInterface dialog, int which) {
	// All three choosers share this handler, so the picked item is read back from the dialog's own
	// list adapter, and its runtime type decides the action.
	Object obj = ((AlertDialog)dialog).getListView().getAdapter().getItem(which);
	if (obj instanceof Phone) {
		dialNumber(((Phone)obj).getNumber());
	} else if (obj instanceof Email) {
		openEmail(((Email)obj).getAddress());
	} else if (obj instanceof String) {
		openWebsite((String)obj);
	}
}

/**
 * Matches the type text without regard to case and maps it to a string resource; any unmatched
 * text falls back to the "other" label. The type must not be null.
 */
private int getLabel(String label) {
	if (label.equalsIgnoreCase("private"))
		return R.string.label_private;
	else if (label.equalsIgnoreCase("work")) 
		return R.string.label_work;
	else if (label.equalsIgnoreCase("other")) 
		return R.string.label_other;
	else if (label.equalsIgnoreCase("work fax")) 
		return R.string.label_work_fax;
	else if (label.equalsIgnoreCase("phone"))
		return R.string.label_phone;
	else if (label.equalsIgnoreCase("private fax"))
		return R.string.label_private_fax;
	else if (label.equalsIgnoreCase("mobile")) 
		return R.string.label_mobile;
	else
		return R.string.label_other;
}

	/**
	 * Static version of the add-to-contacts action, usable without a bar instance.
	 */
	public static void exportToAddressBook(Context context, ContactDetail contactDetail, String title) {
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT); 
		intent.setType("vnd.android.cursor.item/contact");
		intent.putExtra(Intents.Insert.NAME, title);
		if (contactDetail.getPhones() != null && contactDetail.getPhones().size() > 0) {
			intent.putExtra(Intents.Insert.PHONE, contactDetail.getPhones().firstElement().getNumber());
			intent.putExtra(Intents.Insert.PHONE_TYPE, contactDetail.getPhones().firstElement().getType());
			if (contactDetail.getPhones().size() > 1) { // More than one phone, add it as secondary phone
				intent.putExtra(Intents.Insert.SECONDARY_PHONE, contactDetail.getPhones().elementAt(1).getNumber());
				intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE, contactDetail.getPhones().elementAt(1).getType());
			}
		}
		if (contactDetail.getEmail() != null && contactDetail.getEmail().size() > 0) {
			intent.putExtra(Intents.Insert.EMAIL, contactDetail.getEmail().firstElement().getAddress());
		}
		if (contactDetail.getWebSites() != null && contactDetail.getWebSites().size() > 0) {
			intent.putExtra("website", contactDetail.getWebSites().firstElement());
		}
		// Joins address, city, zip and country with ", ", skipping empty parts. For example,
		// address "Main 1", empty city, zip "1234" and country "NL" give "Main 1, 1234, NL". If
		// all parts are empty, no postal extra is sent.
		StringBuilder postAddress = new StringBuilder();
		if (!TextUtils.isEmpty(contactDetail.getAddress())) {
			if (!TextUtils.isEmpty(postAddress)) {
				postAddress.append(", ");
			}
			postAddress.append(contactDetail.getAddress());
		}
		if (!TextUtils.isEmpty(contactDetail.getCity())) {
			if (!TextUtils.isEmpty(postAddress)) {
				postAddress.append(", ");
			}
			postAddress.append(contactDetail.getCity());
		}
		if (!TextUtils.isEmpty(contactDetail.getZip())) {
			if (!TextUtils.isEmpty(postAddress)) {
				postAddress.append(", ");
			}
			postAddress.append(contactDetail.getZip());
		}
		if (!TextUtils.isEmpty(contactDetail.getCountry())) {
			if (!TextUtils.isEmpty(postAddress)) {
				postAddress.append(", ");
			}
			postAddress.append(contactDetail.getCountry());
		}
		if (!TextUtils.isEmpty(postAddress)) {
			intent.putExtra(Intents.Insert.POSTAL, postAddress.toString());
		}
		context.startActivity(intent);
	}

}
