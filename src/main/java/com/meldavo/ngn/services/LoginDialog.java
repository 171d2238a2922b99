/*
 * Shows a login form as an AlertDialog. A Login tap saves the email and the MD5 hex digest of the
 * password in the shared preferences. It then starts SyncMyplanService, which posts the local plan
 * if the plan already holds booths or products and fetches it otherwise. The dialog closes at
 * once, and the server's answer is handled later by ReadXml, which sets or clears the logged-in
 * flag. A Create account tap closes the dialog and opens a page through FragmentLauncher.
 */
package com.meldavo.ngn.services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;
import com.meldavo.database.Booth;
import com.meldavo.database.Product;
import com.meldavo.utils.FragmentLauncher;

import java.security.NoSuchAlgorithmException;

public class LoginDialog extends AlertDialog implements View.OnClickListener {
    View loginView;
    Handler loginHandler;
    EditText emailBox;
    EditText passBox;
    private Context mContext;
    String emailText;
    String passText;

    public LoginDialog(Context context, Handler loginHandler) {
        super(context);

        mContext = context;
        this.loginHandler = loginHandler;

        loginView = View.inflate(context, R.layout.login_view, null);
        emailBox = (EditText) loginView.findViewById(R.id.email_box);
        passBox = (EditText) loginView.findViewById(R.id.pass_box);
        // Both buttons share this listener, and onClick tells them apart by view id.
        loginView.findViewById(R.id.login).setOnClickListener(this);
        loginView.findViewById(R.id.create_account).setOnClickListener(this);
        setView(loginView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            emailText = emailBox.getText().toString();
            passText = passBox.getText().toString();

            // If either box is empty, only a toast is shown and the dialog stays open, so nothing
            // is stored or sent.
            if (!TextUtils.isEmpty(emailText) && !TextUtils.isEmpty(passText)) {

                Toast.makeText(mContext, getContext().getString(R.string.connecting), Toast.LENGTH_SHORT).show();

                SharedPreferences prefs = ConfgeniousPreferences.getSharedPreferences(mContext);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString(ReadXml.EMAIL_LOGIN, emailText);
                // only the MD5 digest that the portal is sent is kept, never the password itself
                try {
                    edit.putString(ReadXml.PASSWORD_LOGIN, WriteXml.stringToMd5(passText));
                } catch (NoSuchAlgorithmException e) {
                    // If MD5 is not available, only the email is saved, and LoginRequest then
                    // sends nothing because it needs both the email and the password entry.
                    e.printStackTrace();
                }
                // commit writes synchronously, so both values are stored before the service
                // started below reads them.
                edit.commit();

                // count the booths, or else the products, already in the local plan
                int count;
                Cursor cursor = v.getContext().getContentResolver()
                        .query(Booth.BoothMetaData.CONTENT_URI, new String[]{"_id"}, "my_plan=1", null, null);
                count = cursor.getCount();
                // Products are counted only when no booth is in the plan; for example 0 booths and
                // 3 products give a count of 3, so the plan is posted rather than fetched.
                if(cursor.getCount() == 0) {
                    cursor.close();
                    cursor = v.getContext().getContentResolver().query(Product.ProductsMetaData.CONTENT_URI, new String[]{"_id"},
                            "my_plan=1", null,
                            null);
                    count = cursor.getCount();
                }
                cursor.close();

                if(count>0){
                    // local plan has entries - send them to NGN
                    SyncMyplanService.executePostMyPlan(mContext);
                }else{
                    // local plan is empty - get the plan from NGN
                    SyncMyplanService.executeGetMyPlan(mContext);
                }
                // The dialog closes before the server answers; a failure later shows as a toast
                // from ReadXml or LoginRequest, and a success only as the logged-in flag.
                dismiss();
            } else {
                Toast.makeText(mContext, getContext().getString(R.string.invalid_email_password), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.create_account) {
            dismiss();
            String accountLink = "http://www.tradeshow.example/";

            Bundle extras = new Bundle();
            extras.putString("location", accountLink);
            // The cast needs the dialog to have been built with a FragmentActivity context,
            // otherwise it throws ClassCastException; the page address goes in the "location"
            // extra.
            FragmentLauncher.menuAction(null, (FragmentActivity) mContext, null, "leftSideBarList", 0, extras);
        }
    }
}
