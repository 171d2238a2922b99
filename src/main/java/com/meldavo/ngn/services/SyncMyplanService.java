/*
 * A service that runs one plan request through NetworkRequestService. Intents with the "getMyPlan"
 * extra fetch the plan from NGN, and all others post the local plan. The static helpers build
 * those intents and start the service.
 */
package com.meldavo.ngn.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meldavo.ConfgeniousPreferences;
import com.meldavo.service.NetworkRequestService;

public class SyncMyplanService extends NetworkRequestService{

	@Override
	public boolean runRequest(Intent intent) {
		System.out.println(" Syncing ");
		LoginRequest request = new LoginRequest();
		// A null intent or a missing extra falls back to posting the plan.
		if (intent != null && intent.getBooleanExtra("getMyPlan", false)) {
			request.getRequest(this);
		} else {
			request.requestSync(this);
		}
		return false;
	}

	public static void executeGetMyPlan(Context context) {
		Intent intent = new Intent(context, SyncMyplanService.class);
		intent.putExtra("repeatIfAlreadyRunning", true);
		intent.putExtra("getMyPlan", true);
		context.startService(intent);
	}

	public static void executePostMyPlan(Context context) {
		Intent intent = new Intent(context, SyncMyplanService.class);
		intent.putExtra("repeatIfAlreadyRunning", true);
		context.startService(intent);
	}

	public static void executePostMyPlanIfLoggedIn(Context context){
		SharedPreferences prefs =  ConfgeniousPreferences.getSharedPreferences(context);
		// Posts only after ReadXml has recorded an accepted login; a rejected login clears this
		// flag.
		if(prefs.getBoolean(ReadXml.USER_LOGGED_IN, false) == true){
			executePostMyPlan(context);
		}
	}
}
