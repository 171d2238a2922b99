/*
 * Builds and shows a rate-this-app dialog in code, with a button that opens the app's store page.
 * A static counter, increased on each call for as long as the class stays loaded, chooses the
 * second button. On the first call it is "remind me later", which just dismisses. From the second
 * call on it is "no thanks", which, like the store button, stores the don't-show-again flag as
 * true in ConfgeniousPreferences.
 */
package com.meldavo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.R;

@SuppressWarnings("deprecation")
public class AppRate {

    /**
     * Key of the flag written when the user opens the store page or declines.
     */
    public static final String PREFERENCE_KEY_DONT_SHOW_AGAIN = "dontShowAgain";
    private static String APP_TITLE;
    private static String APP_PNAME;

    /**
     * Counts calls across all dialogs; for example, the first call shows remind-me-later and the
     * second and later calls show no-thanks.
     */
    private static int counter = 0;

    public static void showRateDialog(final Context context, final SharedPreferences pref) {
        counter++;
        // Title and package name are read again on each call; the store button reads APP_PNAME
        // when it is clicked.
        APP_TITLE = context.getResources().getString(R.string.app_name);
        APP_PNAME = context.getPackageName();
        final Dialog dialog = new Dialog(context);
        // The rate text and the app name are joined with no space between them.
        dialog.setTitle(context.getResources().getString(R.string.rate) + APP_TITLE);
        // Window features must be requested before content is set, which happens further down.
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.getWindow().setBackgroundDrawableResource(R.color.primary_color);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(context);
        tv.setText(context.getResources().getString(R.string.take_a_moment_to_rate) +" "+APP_TITLE + ". "+context.getResources().getString(R.string.thanks_for_your_support));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15);
        tv.setPadding(5, 10, 5, 10);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setText(context.getResources().getString(R.string.go_to_google_play));
        b1.setTextColor(context.getResources().getColor(R.color.primary_color));
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is committed before the store page opens, so it is saved even if the
                // activity fails to start.
                ConfgeniousPreferences.getSharedPreferences(context).edit().putBoolean(PREFERENCE_KEY_DONT_SHOW_AGAIN, true).commit();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        if (counter < 2) {
            Button b2 = new Button(context);
            b2.setText(context.getResources().getString(R.string.remind_me_later));
            b2.setTextColor(context.getResources().getColor(R.color.primary_color));
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ll.addView(b2);
        }
        if (counter > 1) {
            Button b3 = new Button(context);
            b3.setText(context.getResources().getString(R.string.no_thanks));
            b3.setTextColor(context.getResources().getColor(R.color.primary_color));

            b3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfgeniousPreferences.getSharedPreferences(context).edit().putBoolean(PREFERENCE_KEY_DONT_SHOW_AGAIN, true).commit();
                    dialog.dismiss();
                }
            });
            ll.addView(b3);
        }

        dialog.setContentView(ll);
        dialog.show();
        // The left icon is set after show, once the feature requested above is in place.
        dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);
    }
}
