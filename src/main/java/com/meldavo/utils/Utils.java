/*
 * Static Android helpers with no shared state. They launch intents for the web, dialing, email,
 * maps, sharing, contacts and the calendar, and they also normalize phone numbers with
 * libphonenumber, hash text to SHA-1 hex, apply fonts, check Wi-Fi, join SQL selections and copy
 * cursor rows. A few methods call into one another: callNumber relies on getPhoneNumber.
 * showMultiEmailsDialog ends in sendEmail. The dialog variant of setCustomTypeFace reaches
 * decodeTypeFace through the TextView variant.
 */
package com.meldavo.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.meldavo.ConfGeniusApplication;
import com.meldavo.R;
import com.meldavo.database.ContactDetail;
import com.meldavo.database.Email;
import com.meldavo.fragment.list.SimpleCursorListFragment;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;

public class Utils {
	/**
	 * Uri.parse does no validation; startActivity throws ActivityNotFoundException if no app
	 * handles the URI.
	 */
	public static void openWebsite(Context context, String website) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
	}

	/**
	 * The default region is null, so only numbers carrying a leading + and a country code can
	 * parse. "+49 30 123456" can succeed, but "030 123456" fails and yields null. Valid numbers
	 * come back in international format, and unparseable or invalid ones give null.
	 */
	public static String getPhoneNumber(Context context, String number) {
		String phoneNumber = null;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber phoneNumberProto = null;
		try {
			phoneNumberProto = phoneUtil.parse(number, null);
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
		if (phoneNumberProto != null && phoneUtil.isValidNumber(phoneNumberProto)) {
			phoneNumber = phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		}

		return phoneNumber;
	}

	/**
	 * Dials only when getPhoneNumber produced a valid number, and the tel: URI is built from that
	 * formatted value.
	 */
	public static void callNumber(Context context, String number) {

		String phoneNumber = getPhoneNumber(context, number);
		if (phoneNumber != null) {
			context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getPhoneNumber(context, number))));
		}
	}

	public static void sendEmail(Context context, String emailAdd, String subject, String body) {
		sendEmail(context, emailAdd, subject, body, null);
	}

	/**
	 * Uses the MIME type text/html with a single recipient. The subject is always put, even when
	 * null, while the body and attachment are added only when non-null.
	 */
	public static void sendEmail(Context context, String emailAdd, String subject, String body, Uri attachment) {
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("text/html");
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAdd });
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (body != null) {
			mailIntent.putExtra(Intent.EXTRA_TEXT, body);
		}
		if (attachment != null) {
			mailIntent.putExtra(Intent.EXTRA_STREAM, attachment);
		}
		context.startActivity(mailIntent);
	}

	/**
	 * Each row shows the email type in text1 and the address in text2, in black text. Picking a
	 * row sends mail to that address with the given subject and body.
	 */
	public static void showMultiEmailsDialog(final Context context, final ContactDetail contactDetail, final String subject, final String body) {
		final ArrayAdapter<Email> emailAdapter = new ArrayAdapter<Email>(context, android.R.layout.simple_list_item_2, android.R.id.text1, contactDetail.getEmail()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				Email email = getItem(position);

				((TextView) view.findViewById(android.R.id.text1)).setText("" + email.getType());
				((TextView) view.findViewById(android.R.id.text2)).setText("" + email.getAddress());

				((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
				((TextView) view.findViewById(android.R.id.text2)).setTextColor(Color.BLACK);
				return view;
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.email).setAdapter(emailAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String email = emailAdapter.getItem(which).getAddress();
				Utils.sendEmail(context, email, subject, body);
			}
		}).create();
		setCustomTypeFace(context, dialog, context.getString(R.string.primaryFont));
		dialog.show();
	}

	public static void openAddressInMap(Context context, ContactDetail contactDetail) {
		String address = "";
		// Each of address, city and zip is kept only when non-empty and followed by ", ", and the
		// inner length check yields the same text either way. Country is always appended, so
		// address "Main St 1", an empty city, zip "12345" and country "DE" give "Main St 1, 12345,
		// DE". The getters must not return null, because length() is called on them.
		address = (contactDetail.getAddress().length() > 0 ? ((address.length() > 0) ? address + contactDetail.getAddress() + ", " : "" + contactDetail.getAddress() + ", ") : address);
		address = (contactDetail.getCity().length() > 0 ? ((address.length() > 0) ? address + contactDetail.getCity() + ", " : "" + contactDetail.getCity() + ", ") : address);
		address = (contactDetail.getZip().length() > 0 ? ((address.length() > 0) ? address + contactDetail.getZip() + ", " : "" + contactDetail.getZip() + ", ") : address);
		address = ((address.length() > 0) ? address + contactDetail.getCountry() : "" + contactDetail.getCountry());
		Intent addressIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + address));
		context.startActivity(addressIntent);
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first; the do-while runs exactly
	 * twice. For byte 0xA3 (-93), the sign-extended int shifted right 4 and masked gives 0xA,
	 * printed as 'a'. The low nibble gives 3, so the pair is "a3".
	 */
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte v : data) {
			int halfbyte = (v >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
				halfbyte = v & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	/**
	 * ISO-8859-1 uses one byte per char, so text.length() equals the byte count. Chars outside
	 * Latin-1 are encoded as '?'. The 20-byte digest becomes 40 hex characters.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		byte[] sha1hash = md.digest();
		return convertToHex(sha1hash);
	}

	public static void hideKeyBoard(Context context, IBinder windowToken) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(windowToken, 0);
	}

	public static Typeface decodeTypeFace(Context context, String fontPath) {
		Typeface tf = null;
		if (fontPath != null) {
			try {
				if (fontPath.startsWith("@string")) {
					fontPath = context.getResources().getString(R.string.class.getField(fontPath.replace("@string/", "")).getInt(null));
				}
				tf = ((ConfGeniusApplication) context.getApplicationContext()).getTypeFaceForPath(fontPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tf;
	}

	/**
	 * Keeps the view's current style, such as bold or italic, or uses NORMAL when the view has no
	 * typeface. The view is left unchanged if the font cannot be resolved.
	 */
	public static void setCustomTypeFace(Context context, TextView textview, String typeFace, boolean isTitle) {
		if (typeFace != null) {
			Typeface tf = decodeTypeFace(context, typeFace);
			if (tf != null) {
				textview.setTypeface(tf, textview.getTypeface() != null ? textview.getTypeface().getStyle() : Typeface.NORMAL);
			}
		}
	}

	/**
	 * Posting defers the lookup until after dialog.show() has built the views. The Handler binds
	 * to the calling thread's Looper, so this must be called from a Looper thread. Dialogs without
	 * a message view, such as list dialogs, are skipped.
	 */
	public static void setCustomTypeFace(final Context context, final Dialog dialog, final String fontPath) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				TextView textview = (TextView) dialog.findViewById(android.R.id.message);
				if (textview != null) setCustomTypeFace(context, textview, fontPath, false);
			}
		});
	}

	/**
	 * Only Wi-Fi counts, so a device on mobile data alone reports false, and a missing
	 * ConnectivityManager also gives false.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connec != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
		return wifi == null ? false : wifi.isConnected();
	}

	/**
	 * Non-empty provider queries are wrapped in parentheses and joined with or, and the where
	 * clause is then ANDed to the whole group. For example "a=1", "" and "b=2" with "c=3" give
	 * "((a=1) or (b=2)) and c=3". When no query is non-empty, the result is an empty string and
	 * whereClause is not used.
	 */
	public static String createSingleQuery(Context context, List<SimpleCursorListFragment.ListQueryProvider> queryList, String whereClause) {
		StringBuilder query = new StringBuilder();
		if (queryList != null && queryList.size() > 0) {
			for (SimpleCursorListFragment.ListQueryProvider queryProvider : queryList) {
				if (!TextUtils.isEmpty(queryProvider.query)) {
					if (query.length() > 0) {
						query.append(" or ");
					}
					query.append("(").append(queryProvider.query).append(")");
				}
			}
		}
		//AND
		if (!TextUtils.isEmpty(whereClause)) {
			if (query.length() > 0) {
				query.insert(0, "(");
				query.append(") and ").append(whereClause);
			}
		}
		return query.toString();
	}

	/**
	 * The subject is the name value of the application's selected event, which must be set; the
	 * chooser is always shown.
	 */
	public static void share(Context context, String sharingContent) {
		ConfGeniusApplication application = ((ConfGeniusApplication) context.getApplicationContext());
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, application.getSelectedEvent().getAsString("name"));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingContent);
		context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Passes only the first two phones, the first email and the first website. The postal address
	 * joins the non-empty address, city, zip and country with ", " and is omitted when all four
	 * are empty.
	 */
	public static void exportToAddressBook(final Context context, ContactDetail contactDetail, String contactName) {

		Intent contactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		contactIntent.setType("vnd.android.cursor.item/contact");
		contactIntent.putExtra("name", contactName);
		// ------------------------------------------ Phones
		if (contactDetail.getPhones() != null && contactDetail.getPhones().size() > 0) {
			contactIntent.putExtra("phone", contactDetail.getPhones().firstElement().getNumber());
			contactIntent.putExtra("phone_type", contactDetail.getPhones().firstElement().getType());
			if (contactDetail.getPhones().size() > 1) {
				contactIntent.putExtra("secondary_phone", contactDetail.getPhones().elementAt(1).getNumber());
				contactIntent.putExtra("secondary_phone_type", contactDetail.getPhones().elementAt(1).getType());
			}
		}
		// ------------------------------------------ Emails
		if (contactDetail.getEmail() != null && contactDetail.getEmail().size() > 0) {
			contactIntent.putExtra("email", contactDetail.getEmail().firstElement().getAddress());
		}
		// ------------------------------------------ Web Sites
		if (contactDetail.getWebSites() != null && contactDetail.getWebSites().size() > 0) {
			contactIntent.putExtra("website", contactDetail.getWebSites().firstElement());
		}
		// ------------------------------------------ Postal Address
		StringBuilder address = new StringBuilder();
		if (!TextUtils.isEmpty(contactDetail.getAddress())) {
			if (!TextUtils.isEmpty(address)) address.append(", ");
			address.append(contactDetail.getAddress());
		}
		if (!TextUtils.isEmpty(contactDetail.getCity())) {
			if (!TextUtils.isEmpty(address)) address.append(", ");
			address.append(contactDetail.getCity());
		}
		if (!TextUtils.isEmpty(contactDetail.getZip())) {
			if (!TextUtils.isEmpty(address)) address.append(", ");
			address.append(contactDetail.getZip());
		}
		if (!TextUtils.isEmpty(contactDetail.getCountry())) {
			if (!TextUtils.isEmpty(address)) address.append(", ");
			address.append(contactDetail.getCountry());
		}
		if (!TextUtils.isEmpty(address)) contactIntent.putExtra("postal", address.toString());
		context.startActivity(contactIntent);

	}

	/**
	 * Reads every column with getString, so numbers become text and SQL NULL becomes null. The
	 * cursor must already be positioned on a row, and keys already present in cv are overwritten.
	 */
	public static void copyCursorToContentValues(Cursor cursor, ContentValues cv) {
		int columnCount = cursor.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			cv.put(cursor.getColumnName(i), cursor.getString(i));
		}
	}

	/**
	 * Joins the parts like exportToAddressBook: city "Berlin" and country "DE" with the other two
	 * empty give "Berlin, DE". TextUtils.isEmpty skips null parts as well as empty ones.
	 */
	public static String getContactAddress(ContactDetail contactDetails) {
		StringBuilder address = new StringBuilder();
		if (!TextUtils.isEmpty(contactDetails.getAddress())) {
			if (!TextUtils.isEmpty(address)) address.append(", ");
			address.append(contactDetails.getAddress());
		}
		if (!TextUtils.isEmpty(contactDetails.getCity())) {
			if (!TextUtils.isEmpty(address)) address.append(", ");
			address.append(contactDetails.getCity());
		}
		if (!TextUtils.isEmpty(contactDetails.getZip())) {
			if (!TextUtils.isEmpty(address)) address.append(", ");
			address.append(contactDetails.getZip());
		}
		if (!TextUtils.isEmpty(contactDetails.getCountry())) {
			if (!TextUtils.isEmpty(address)) address.append(", ");
			address.append(contactDetails.getCountry());
		}
		return address.toString().trim();
	}

	/**
	 * Times are passed as epoch milliseconds, and the calendar editor opens pre-filled instead of
	 * saving the event directly.
	 */
	public static void addToCalendar(Context context, Calendar startTime, Calendar endTime, String title, String eventLocation) {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", startTime.getTimeInMillis());
		intent.putExtra("endTime", endTime.getTimeInMillis());
		intent.putExtra("title", title);
		intent.putExtra("eventLocation", eventLocation);
		context.startActivity(intent);
	}

	/**
	 * Returns true for every context.
	 */
	public static boolean isMesseTheme(Context context) {
		return true;
	}

	/**
	 * Acts only when the application reports hardware acceleration. The field and method are
	 * looked up at runtime, and if either is missing the exception is logged and the view keeps
	 * its layer type.
	 */
	public static void changeLayerTypeToSoftware(View view) {
		if (ConfGeniusApplication.isHardwareAccelerated(view.getContext())) {
			try {
				int softwareLayer = View.class.getField("LAYER_TYPE_SOFTWARE").getInt(null);
				Method setLayerType = View.class.getMethod("setLayerType", int.class, Paint.class);
				setLayerType.invoke(view, softwareLayer, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
