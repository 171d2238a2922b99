/*
 * Presents a password prompt that can't be closed with the back key. Back and cancel instead
 * finish the hosting activity. On verify, the entered text is compared with the configured
 * password, case-sensitive or not depending on a preference flag. A match only counts when the
 * context is a MainActivity. Then the dialog closes, "authenticated" is committed as true, and the
 * activity's notifications dialog is shown. Any other result shows an invalid-password alert. The
 * context must be an Activity, since the cancel and back paths cast it without a check.
 */
package com.meldavo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.fragment.activity.MainActivity;
import com.meldavo.utils.Utils;

/**
 * The authentication dialog.
 */
public class AuthenticationDialog extends AlertDialog implements View.OnClickListener {

    /**
     * The context to use.
     */
    private Context mContext;
    /*
     * The EditText field where the user can enter the correct password
	 */
    private EditText passwordBox;

    /**
     * Authentication dialog.
     *
     * @param context the context
     */
    public AuthenticationDialog(Context context) {
        super(context);

        // Kept for the preference lookups and for the Activity casts in the click and key
        // handlers.
        mContext = context;

        setTitle(R.string.authorization);
        View view = View.inflate(context, R.layout.authentication_dialog, null);
        passwordBox = (EditText) view.findViewById(R.id.passwordBox);

        setView(view);

        // Both buttons come from the inflated layout and route to onClick below.
        view.findViewById(R.id.notification_button_verify).setOnClickListener(this);
        view.findViewById(R.id.notification_button_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notification_button_verify) {
            // A correct password from a context that is not MainActivity still falls to the
            // invalid-password alert.
            if (verifyPassword() && mContext instanceof MainActivity) {
                dismiss();
                SharedPreferences preferences = ConfgeniousPreferences.getSharedPreferences(mContext);
                SharedPreferences.Editor edit = preferences.edit();
                // The flag is committed synchronously before the notifications dialog is
                // requested.
                edit.putBoolean("authenticated", true);
                edit.commit();
                ((Activity) mContext).showDialog(MainActivity.DIALOG_NOTIFICATIONS);
            } else {
                AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setMessage(R.string.invalid_password_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
                // Applies the app's primary font to the error alert before it is shown.
                Utils.setCustomTypeFace(getContext(), dialog, getContext().getString(R.string.primaryFont));
                dialog.show();
            }
        } else if (v.getId() == R.id.notification_button_cancel) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consuming the press here keeps the dialog from being cancelled on key down, so
                // that onKeyUp can act on the release.
                handled = true;
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ((Activity) mContext).finish();
                handled = true;
                break;

            default:
                handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Verify the password.
     *
     * @return  <code>true</code> if password was correct, <code>false</code> else.
     */
    private boolean verifyPassword() {
        final String pwdEntered = passwordBox.getText().toString();

        // When the flag is false, entering "secret" matches a stored "Secret"; when it is true,
        // only the exact text matches.
        return ConfgeniousPreferences.getInstance(mContext).PASSWORD_CASESENSITIVE ?
                pwdEntered.equals(ConfgeniousPreferences.getInstance(getContext()).SECURITY_PASSWORD)
                : pwdEntered.equalsIgnoreCase(ConfgeniousPreferences.getInstance(getContext()).SECURITY_PASSWORD);

    }

    /**
     * Get the password.
     *
     * @return the password string.
     */
    public String getPassword() {
        // Returns the raw field text, without the comparison rules used by verifyPassword.
        return passwordBox.getText().toString();
    }
}
