/*
 * Reads every build-configured setting from resources into final fields once and hands out that
 * single object. It also opens the two private SharedPreferences files and reads the installed
 * version code. The content URI built here is the base that table classes such as MapAnnotation
 * and Track extend in static fields through getInstance(null), so the instance must exist before
 * those classes load.
 */
package com.meldavo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;

/**
 * The app's settings, each read once from its config resource. A singleton: the first call needs a
 * Context (the provider and the Application make it); later calls, also with null, return it as it is.
 */
public class ConfgeniousPreferences {
	private static final String PREFERENCES = "confgenious";
	private static final String NOTES = "confgenious_notes";
	/**
	 * Created by the first getInstance call and never replaced; only the synchronized getInstance
	 * touches it.
	 */
	private static ConfgeniousPreferences instance;

	public final Uri CONTENT_URI;
	public final String PKG;
	public final String VALUE_CLIENT;
	public final String VALUE_ORGANIZER;
	public final String VALUE_CLIENT_VERSION;
	public final String LOCALYTICS_KEYS;
	public final String SECURITY_PASSWORD;
	public final boolean PASSWORD_CASESENSITIVE;
	public final boolean AUTO_LOAD_IMAGES;
	public final boolean DOWNLOAD_DOCUMENTS;
	public final boolean ENABLE_FORCED_DATE_FOR_FIRST_LAUNCH;
	public final String FORCED_SELECTED_DATE;
	public final boolean ENABLE_TABLE_BANNER;
	public final boolean ENABLE_BOTTOM_BANNER;
	public final String TABLE_BANNER_ACTION;
	public final String BOTTOM_BANNER_ACTION;
	public final boolean ENABLE_NAVIGATION;
	public final boolean SHOW_LOGIN_BUTTON;
	public final String NGN_HOST;
	public final String NGN_HOST_GET;
	public final String NGN_HOST_SYNC;
	public final String NGN_AUTHKEY;
	public final String NGN_PORTALNAME;
	public final String SEROKI_MOBILE_WEBSITE_URL;
	public final String SEROKI_UUID_POST_URL;
	public final boolean SHOW_LOCATION_ON_Y_AXIS;
	public final boolean ENABLE_SCHEDULE_VIEW;
	public final String[] SEGMENTED_CONTROLS_OVERVIEW;
	public final boolean SESSIONS_ORDER_BY_TITLE;

	private ConfgeniousPreferences(Context context) {
		Resources res = context.getResources();
		CONTENT_URI = Uri.parse("content://" + res.getString(de.meldavo.EuVecoff2013.R.string.configAuthorities));
		PKG = res.getString(de.meldavo.EuVecoff2013.R.string.configAppPackage);
		VALUE_CLIENT = res.getString(R.string.configClientKey);
		VALUE_ORGANIZER = res.getString(R.string.configOrganizer);
		VALUE_CLIENT_VERSION = res.getString(R.string.configClientVersion);
		LOCALYTICS_KEYS = res.getString(R.string.configLocalyticsKeys);
		SECURITY_PASSWORD = res.getString(R.string.configPasswordString);
		PASSWORD_CASESENSITIVE = res.getBoolean(R.bool.configPasswordCaseSensitive);
		AUTO_LOAD_IMAGES = res.getBoolean(R.bool.configAutoLoadImages);
		DOWNLOAD_DOCUMENTS = res.getBoolean(R.bool.configAutoLoadDocuments);
		ENABLE_FORCED_DATE_FOR_FIRST_LAUNCH = res.getBoolean(R.bool.configforcedDateOnFirstLaunchEnabled);
		FORCED_SELECTED_DATE = res.getString(R.string.configFirstLaunchDate);
		ENABLE_TABLE_BANNER = res.getBoolean(R.bool.configTableBannerEnabled);
		ENABLE_BOTTOM_BANNER = res.getBoolean(R.bool.configBottomBannerEnabled);
		TABLE_BANNER_ACTION = res.getString(R.string.configTableBannerMeglink);
		BOTTOM_BANNER_ACTION = res.getString(R.string.configBottomBannerMeglink);
		ENABLE_NAVIGATION = res.getBoolean(R.bool.configEnableNavigation);
		// The login button follows the sync flag, not a setting of its own.
		SHOW_LOGIN_BUTTON = res.getBoolean(R.bool.configEnableNGNMyplanSync);
		// The trade-show portal has no resource of its own: it is reached on the conference host.
		String server = res.getString(R.string.configBaseUrl);
		// Only the host is derived from the base URL: a base B gives B + "/ngn". NGN_HOST_GET and
		// NGN_HOST_SYNC are bare paths without a host.
		NGN_HOST = server + "/ngn";
		NGN_HOST_GET = "/login";
		NGN_HOST_SYNC = "/sync";
		// The portal's key and name reuse the client key and the organizer value.
		NGN_AUTHKEY = VALUE_CLIENT;
		NGN_PORTALNAME = VALUE_ORGANIZER;
		SEROKI_MOBILE_WEBSITE_URL = res.getString(R.string.configSerokiMainPageUrl);
		SEROKI_UUID_POST_URL = res.getString(R.string.configSerokiMyPlanPostUrl);
		SHOW_LOCATION_ON_Y_AXIS = res.getBoolean(R.bool.configShowLocationOnYAxis);
		ENABLE_SCHEDULE_VIEW = res.getBoolean(R.bool.configScheduleView);
		// Comma-separated in the resource; split keeps inner empty entries and drops trailing
		// ones, so "a,,b" gives three elements and "a,b," gives two.
		SEGMENTED_CONTROLS_OVERVIEW = res.getString(R.string.configSegementsOverview).split(",");
		SESSIONS_ORDER_BY_TITLE = res.getBoolean(R.bool.configSessionsOrderByTitle);
	}

	public static synchronized ConfgeniousPreferences getInstance(Context context) {
		if (instance == null)
			instance = new ConfgeniousPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return instance;
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The notes: entity uuid to note text, kept apart from the settings. */
	public static SharedPreferences getNotesData(Context context) {
		return context.getSharedPreferences(NOTES, Context.MODE_PRIVATE);
	}

	public static int currentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// 0 stands for a package lookup that failed.
			return 0;
		}
	}
}
