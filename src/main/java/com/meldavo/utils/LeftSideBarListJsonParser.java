package com.meldavo.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldavo.R;
import com.meldavo.activity.leftmenu.LeftMenu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the raw menu resource and maps its JSON onto LeftMenu objects. The instance fields are
 * only exposed through getters.
 */
public class LeftSideBarListJsonParser {

	String id;
	ArrayList<String> headers;

	HashMap<String, String> leftListLocations;
	HashMap<String, String> leftListImagesNormal;
	HashMap<String, String> leftListImagesSelected;
	boolean showBanner = false;

	HashMap<String, HashMap<String, List<String>>> menu_data = new HashMap<String, HashMap<String, List<String>>>();

	HashMap<String, List<String>> leftListTitles;

	public static String readTxt(Context context) {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {
			// Reads one byte at a time until read() returns -1. On IOException it returns whatever
			// was read, possibly an empty string.
			InputStream inputStream = context.getResources().openRawResource(R.raw.menu);
			while ((i = inputStream.read()) != -1) byteArrayOutputStream.write(i);

			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decodes the bytes with the platform default charset.
		return byteArrayOutputStream.toString();
	}

	public ArrayList < String > getHeaders() {
		return headers;
	}

	public HashMap<String, HashMap<String, List<String>>> getMenuData() {
		return menu_data;
	}

	public HashMap<String, String> getLocations() {
		return leftListLocations;
	}

	public HashMap<String, String> getImagesNormal() {
		return leftListImagesNormal;
	}

	public HashMap<String, String> getImagesSelected() {
		return leftListImagesSelected;
	}

	public HashMap<String, List<String>> getLeftListTableTitles() {
		return leftListTitles;
	}

	/**
	 * A header that is not a key of the map yields null.
	 */
	public List<String> getTitleList(String header) {
		return leftListTitles.get(header);
	}

	public Boolean showBanner() {
		return showBanner;
	}

	public static List<LeftMenu> parse(String jString, Context context) throws Exception {

		// A TypeToken subclass keeps the generic element type, which List<LeftMenu>.class cannot
		// express.
		Type listType = new TypeToken<List<LeftMenu>>() {
		}.getType();
		Gson gson = new Gson();
		// Gson returns null for an empty input string.
		return gson.fromJson(jString, listType);
	}

}
