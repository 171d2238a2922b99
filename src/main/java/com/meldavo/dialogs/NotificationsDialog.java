/*
 * The constructor inflates the layout, prefills the box with any stored address and routes both
 * buttons to onClick. Save goes through saveEmail, which validates and writes the address. Skip
 * and Back go through skipEmail, which keeps the stored value. In each path the host check decides
 * whether loading begins or the dialog only closes, and every write goes to the shared preferences
 * from ConfgeniousPreferences.
 */
package com.meldavo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.fragment.activity.MainActivity;
import com.meldavo.service.LoadDataService;

/**
 * Dialog that asks for an email address and stores it under "emailAdd". Save, skip and Back all
 * end here. When the host is MainActivity, leaving also shows the loading dialog and starts
 * LoadDataService; otherwise skip and Back only dismiss.
 */
public class NotificationsDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	
	private Context mContext;
	private EditText emailBox;

	public NotificationsDialog(Context context) {
		super(context);
		mContext = context;
		setTitle(R.string.notifications);
		View view = View.inflate(context, R.layout.notifications_dialog,
				null);
		emailBox = (EditText)view.findViewById(R.id.emailId);
		
		//check if an entry already exists
		final SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(context);
		// Defaults to an empty box when no address was saved before.
		emailBox.setText(prefs.getString("emailAdd", ""));
		
		setView(view);

		view.findViewById(R.id.notification_button_save).setOnClickListener(this);
		view.findViewById(R.id.notification_button_skip).setOnClickListener(this);
	}	

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.notification_button_save) {
			// saveEmail runs first, so even for other hosts a valid or empty address is stored and
			// the dialog dismissed. Loading starts only when it returns true, which fails only for
			// a rejected address.
			if(saveEmail()&&mContext instanceof MainActivity) {
				((Activity)mContext).showDialog(MainActivity.DIALOG_LOADING);
				mContext.startService(new Intent(mContext, LoadDataService.class));
			}
		}
		else if(v.getId() == R.id.notification_button_skip) {
			if(mContext instanceof MainActivity) {
				skipEmail();
				((Activity)mContext).showDialog(MainActivity.DIALOG_LOADING);
				mContext.startService(new Intent(mContext, LoadDataService.class));
			} else 
				NotificationsDialog.this.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Consumes the Back press so the default cancel does not run; onKeyUp handles Back
			// instead.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(mContext instanceof MainActivity) {
				skipEmail();
				((Activity)mContext).showDialog(MainActivity.DIALOG_LOADING);
				mContext.startService(new Intent(mContext, LoadDataService.class));
			} else 
				NotificationsDialog.this.dismiss();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void skipEmail() {
		final SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		// Writes back the current value, or an empty string when none exists, so the key is
		// present after skipping.
		editor.putString("emailAdd", prefs.getString("emailAdd", ""));
		editor.commit();
		NotificationsDialog.this.dismiss();
	}

	private boolean saveEmail() {
		boolean emailSaved = true;
		String emailId = emailBox.getText().toString().trim();
		final SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(mContext);
		if(emailId.length()>0) {
			if(emailId.contains("@")&&emailId.contains(".")) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("emailAdd", emailId);
				editor.commit();
				NotificationsDialog.this.dismiss();
			} else {
				AlertDialog invalidEmailDialog = new AlertDialog.Builder(mContext)
				.setMessage(R.string.invalid_email_id)
				.setPositiveButton(R.string.ok, null).create();
				invalidEmailDialog.show();
				// The dialog stays open behind the message so the address can be corrected.
				emailSaved = false;
			}
		}			
		else {
			// An empty box clears any stored address and counts as saved.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("emailAdd", "");
			editor.commit();
			NotificationsDialog.this.dismiss();
		}
		return emailSaved;
	}
}
