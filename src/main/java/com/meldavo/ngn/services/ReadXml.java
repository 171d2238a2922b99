/*
 * Parses an NGN reply with an XmlPullParser and applies it. The code element sets or clears the
 * stored login. Each entry element with a timestamp is queued as a plan member, and note text is
 * saved in the notes preferences under the local uuid of its entry. After the whole document is
 * read, updateMyPlan replaces the plan flags of booths and then of products with the queued keys.
 * The preference keys declared here are also read by LoginDialog, LoginRequest, WriteXml and
 * SyncMyplanService.
 */
package com.meldavo.ngn.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.Product;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ReadXml 
{
	public static final String USER_LOGGED_IN = "userLoggedIn";
	public static final int HTTP_OK_200 = 200;
	/**
	 * This result code in the reply body marks a rejected login, while 200 in the same element
	 * marks an accepted one.
	 */
	public static final int CODE_INVALID_LOGIN = 2002;
	public static final String EMAIL_LOGIN = "emailLogin";
	public static final String PASSWORD_LOGIN = "passwordLogin";

	Handler loginHandler;

    /*
     * getXml parses the server response: the result code sets the login state,
     * entries update the plan flags and timestamps of booths and products,
     * and notes are stored by the uuid of their entry
     */
	public void getXml(String results,final Context context,String emailText,String passText, Handler loginHandler) throws XmlPullParserException, IOException, ParseException
    {
        this.loginHandler = loginHandler;
		XmlPullParserFactory xmlFact = XmlPullParserFactory.newInstance();
		xmlFact.setNamespaceAware(true);
		XmlPullParser xpp = xmlFact.newPullParser();
        int eventType;
        String externalKey = null;
        String type = null;
        String dbUUID = null;
        String timestamp;
        // The get* flags remember which element just opened, so the next TEXT event is read as
        // that element's value and the flag is then reset.
        boolean getCode = false;
        boolean getTimestamp = false;
        boolean getNote = false;
        String code;
        String note;

        xpp.setInput(new StringReader(results));
        eventType = xpp.getEventType();

        Vector<String> boothsExternalKeyVec = new Vector<String>();
        Vector<String> productsExternalKeyVec = new Vector<String>();
        // Maps each entry's external key to its timestamp; when a key appears twice, the later
        // timestamp wins.
        Hashtable<String,String> externalKeyAndTimestampTable = new Hashtable<String,String>();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {
                if(xpp.getName().equals("code")) {
                    getCode = true;
                } else if(xpp.getName().equals("entry")){
                    // The internalKey attribute holds the external_id that local booth and product
                    // rows are matched on.
                    externalKey = xpp.getAttributeValue("","internalKey");
                    type = xpp.getAttributeValue("", "type");
                    // This is reset for every entry, so a note is never stored under the uuid of
                    // the previous entry.
                    dbUUID = null;
                    if (type.equals("COMPANY")) {
                        Cursor cursor = context.getContentResolver().query(Booth.BoothMetaData.CONTENT_URI,
                                new String[] { "_id", "uuid"}, "external_id=?", new String[] { String.valueOf(externalKey) },
                                Booth.SORT_ORDER);
                        // Only the first matching row's uuid is used, and with no match dbUUID
                        // stays null.
                        if(cursor.getCount() > 0){
                            if(cursor.moveToFirst()){
                                dbUUID= cursor.getString(1);
                            }
                        }
                        cursor.close();
                    } else if (type.equals("PRODUCT")) {
                        Cursor productsCursor = context.getContentResolver().query(Product.ProductsMetaData.CONTENT_URI,
                                new String[] { "_id", "uuid"}, "external_id=?", new String[] { String.valueOf(externalKey) },
                                "upper(title) ASC");
                        if(productsCursor.getCount() > 0){
                            if(productsCursor.moveToFirst()){
                                dbUUID= productsCursor.getString(1);
                            }
                        }
                        productsCursor.close();
                    }

                } else if(xpp.getName().equals("timestamp")) {
                    getTimestamp = true;
                } else if(xpp.getName().equals("note")) {
                    getNote = true;
                }

            } else if (eventType == XmlPullParser.TEXT) {
				if (getCode) {
					getCode = false;
					code = xpp.getText();
					// A non-numeric code throws NumberFormatException out of getXml, which
					// LoginRequest catches, so no plan update runs.
					final int code_int = Integer.parseInt(code);
					if (code_int == HTTP_OK_200) {
						ConfgeniousPreferences.getSharedPreferences(context).edit().putBoolean(ReadXml.USER_LOGGED_IN,true).commit();

						// LoginRequest's Context methods pass null here, so on those paths only
						// the flag changes.
						if(loginHandler != null)
							loginHandler.sendEmptyMessage(0);

					} else if( code_int == CODE_INVALID_LOGIN){
						// A rejected login logs the user out and drops the stored email and
						// digest, so LoginRequest sends nothing more until the user logs in again.
						SharedPreferences.Editor edit=ConfgeniousPreferences.getSharedPreferences(context).edit();
						edit.putBoolean(USER_LOGGED_IN,false);
						edit.remove(EMAIL_LOGIN);
						edit.remove(PASSWORD_LOGIN);
						edit.commit();

						// The toast is posted to the main looper so it can be shown from whatever
						// thread parses the reply.
						Handler mainThread = new Handler(Looper.getMainLooper());
						mainThread.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, context.getString(R.string.invalid_email_password), Toast.LENGTH_SHORT).show();
							}
						});
						// Leaves the loop at once. The plan update below still runs, but only with
						// entries read before the code, so a code placed first leaves the plan
						// untouched.
						break;
					} else {

						Handler mainThread = new Handler(Looper.getMainLooper());
						mainThread.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, context.getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
				} else if (getTimestamp) {

                    getTimestamp = false;
                    timestamp = xpp.getText();
                    // The type and key come from the last entry tag opened, and types other than
                    // COMPANY and PRODUCT are not queued.
                    if (type.equals("COMPANY")) {
                        boothsExternalKeyVec.add(externalKey);
                        externalKeyAndTimestampTable.put(externalKey, timestamp);
                    } else if (type.equals("PRODUCT")) {
                        productsExternalKeyVec.add(externalKey);
                        externalKeyAndTimestampTable.put(externalKey, timestamp);
                    }


                } else if (getNote){
                    getNote = false;
                    note = xpp.getText();
                    // The note of an entry that the app doesn't hold belongs to no item here.
                    if (dbUUID != null) {
                        SharedPreferences prefs =  ConfgeniousPreferences.getNotesData(context);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString(dbUUID, note);
                        edit.commit();
                    }
                }

			}
            eventType = xpp.next();
        }
        // Booths and products are updated separately, each only from keys of its own type.
        updateMyPlan(Booth.BoothMetaData.CONTENT_URI, context, externalKeyAndTimestampTable, boothsExternalKeyVec);
        updateMyPlan(Product.ProductsMetaData.CONTENT_URI, context, externalKeyAndTimestampTable, productsExternalKeyVec);
    }
	
	private void updateMyPlan(Uri contentUri, Context context, Hashtable<String, String> timestampTable, Vector<String> externalKeyVec){

		// An empty list skips the table, so if the reply names no entry of this type, the local
		// plan of that type keeps its rows.
		if(externalKeyVec.size() > 0){
			ContentValues cv = new ContentValues();
			cv.put("my_plan", 0);
			/**
			 * removes from the plan ("my_plan"=0) every entry of this table
			 * that is not in the received list
			 */
			StringBuilder sb = new StringBuilder();
		
			// Example: the plan holds keys A and B and the reply lists B and C; the condition
			// becomes external_id not in ('B','C'), so A is cleared, then B and C are set to 1
			// with the reply's timestamps.
			for(String key : externalKeyVec){
				// sqlEscapeString wraps each key in single quotes and doubles any quote inside it,
				// so the keys can be spliced into the IN list.
				sb.append(DatabaseUtils.sqlEscapeString(key)).append(",");
			}
			if(!TextUtils.isEmpty(sb)){
                // Drops the trailing comma left by the loop.
                sb.deleteCharAt(sb.length() - 1);
                context.getContentResolver().update(contentUri, cv, "my_plan=1 and external_id not in (" +sb.toString() + ")" , null);

            }else{

                context.getContentResolver().update(contentUri, cv, "my_plan=1" , null);

            }
			// The same ContentValues is reused: my_plan becomes 1 and each pass replaces the
			// timestamp value.
			cv.put("my_plan", 1);

			for(String externalKey : externalKeyVec){
				cv.put("timestamp", timestampTable.get(externalKey));
				// A key with no local row updates nothing, so entries this app does not hold are
				// skipped without notice.
				context.getContentResolver().update(contentUri, cv, "external_id=?", new String[] { externalKey });
			}
		}
    }
}
