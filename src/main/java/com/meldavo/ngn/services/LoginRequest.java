/*
 * Sends the two plan requests to the NGN host with Apache HttpClient and hands any HTTP 200 reply
 * to ReadXml.getXml, which updates the login flag, the plan rows and the notes. The GET request
 * fetches the plan and carries the auth key, portal name, email and password digest as URL query
 * parameters. The sync request posts the plan XML built by WriteXml, also as a query parameter.
 * The two Context-only methods are the entry points used by SyncMyplanService: they read the
 * stored credentials and call the URL methods only when the login feature is on and both values
 * are stored. Errors are printed and not rethrown.
 */
package com.meldavo.ngn.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LoginRequest {

	public void getRequest(String url, Context context, String emailText,String passText, Handler loginHandler)
	{
		ReadXml read = new ReadXml();
		// Adds the query separator when the configured URL lacks it, so the encoded parameters can
		// be appended directly.
		if(!url.endsWith("?"))
            url += "?";

		ConfgeniousPreferences.getSharedPreferences(context);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		HttpClient client;
		HttpGet get;
		params.add(new BasicNameValuePair("authKey",ConfgeniousPreferences.getInstance(context).NGN_AUTHKEY));
		params.add(new BasicNameValuePair("portalName",ConfgeniousPreferences.getInstance(context).NGN_PORTALNAME));
		params.add(new BasicNameValuePair("portalUserEmail",emailText));
		// passText is the password's MD5 digest, as LoginDialog keeps it
		params.add(new BasicNameValuePair("portalUserPassword",passText));
		String paramString = URLEncodedUtils.format(params, "utf-8");
		url += paramString;
		client = new DefaultHttpClient();
		get = new HttpGet(url);

		try {
			HttpResponse responseGet = client.execute(get);				
			HttpEntity resEntity = responseGet.getEntity();
			String response = EntityUtils.toString(resEntity);
			// A non-200 status shows the invalid-login toast without parsing the body.
			if(responseGet.getStatusLine().getStatusCode()==ReadXml.HTTP_OK_200 )
			{
				read.getXml(response,context,emailText,passText,loginHandler);
			}
			else{
				Toast.makeText(context, context.getString(R.string.invalid_email_password), Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			// This also catches the parser, parse and number-format exceptions that getXml can
			// throw, so a malformed reply only prints a stack trace and keeps whatever getXml had
			// already stored before it failed.
			e.printStackTrace();
		}
	}
	
	public void syncRequest(String url, final Context context,String emailText,String passText, Handler loginHandler) 
	{
		ReadXml read = new ReadXml();
		if(!url.endsWith("?"))
            url += "?";

        try {

            HttpClient client;
            HttpPost postReq;
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            // WriteXml writes each "+" in its timestamps as "%2B", and this turns them back into
            // "+" before URL encoding; the encoding then escapes every "+" as "%2B" in the query,
            // so the server decodes a plain "+".
            params.add(new BasicNameValuePair("xml", WriteXml.writeXml(context).replace("%2B", "+")));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
		   
		    client = new DefaultHttpClient();
		    // The POST carries no body, and the whole XML travels in the URL query.
		    postReq = new HttpPost(url);
		    HttpResponse resp = client.execute(postReq);
			HttpEntity resEntity = resp.getEntity();
			String results = EntityUtils.toString(resEntity);
			if(resp.getStatusLine().getStatusCode()==ReadXml.HTTP_OK_200 )
			{
				read.getXml(results,context,emailText,passText,loginHandler);
			}
			else{
				Toast.makeText(context, context.getString(R.string.invalid_email_password), Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
				e.printStackTrace();
		}
	 	catch (Exception e) {
				e.printStackTrace();
		}
	
	}

	public void getRequest(Context context) {

		if(ConfgeniousPreferences.getInstance(context).SHOW_LOGIN_BUTTON){
			SharedPreferences pref = ConfgeniousPreferences.getSharedPreferences(context);

			// Nothing is sent unless the login button is enabled in the configuration and both an
			// email and a password digest are stored.
			if(!TextUtils.isEmpty(pref.getString(ReadXml.EMAIL_LOGIN, null))
					&& !TextUtils.isEmpty(pref.getString(ReadXml.PASSWORD_LOGIN, null))){
				String hostWithGetUrl = ConfgeniousPreferences.getInstance(context).NGN_HOST.concat(ConfgeniousPreferences.getInstance(context).NGN_HOST_GET);
				// Passing a null handler means that a successful reply only sets the logged-in
				// flag and sends no message.
				getRequest(hostWithGetUrl, context, pref.getString(ReadXml.EMAIL_LOGIN, null), pref.getString(ReadXml.PASSWORD_LOGIN, null), null);
			}
		}
	}

	public void requestSync(Context context) {

		if(ConfgeniousPreferences.getInstance(context).SHOW_LOGIN_BUTTON){
			SharedPreferences pref = ConfgeniousPreferences.getSharedPreferences(context);
			if(!TextUtils.isEmpty(pref.getString(ReadXml.EMAIL_LOGIN, null))
					&& !TextUtils.isEmpty(pref.getString(ReadXml.PASSWORD_LOGIN, null))){
				String hostWithSyncUrl = ConfgeniousPreferences.getInstance(context).NGN_HOST.concat(ConfgeniousPreferences.getInstance(context).NGN_HOST_SYNC);
				// Uses the same guards as getRequest(Context) but takes the sync path, so the
				// local plan is posted instead of fetched.
				syncRequest(hostWithSyncUrl, context, pref.getString(ReadXml.EMAIL_LOGIN, null), pref.getString(ReadXml.PASSWORD_LOGIN, null), null);
			}
		}
	}

}
