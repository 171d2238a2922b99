/*
 * readTxt loads the raw help resource as UTF-8 text, and parse turns that text into
 * HelpScreenItems through Gson. The first's result is meant as the second's input.
 */
package com.meldavo.activity.helpscreens;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldavo.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads the help pages from the raw help resource, a JSON array of HelpScreenItems.
 */
public class ParseHelpJson {

	public static String readTxt(Context context) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		try {
			InputStream inputStream = context.getResources().openRawResource(R.raw.help);
			// Copies in 1 KiB chunks until end of stream; after a read error the bytes read so far
			// are still returned.
			while ((count = inputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, count);
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
	}

	public static List<HelpScreenItems> parse(String json, Context context) throws Exception {
		Type listType = new TypeToken<List<HelpScreenItems>>() {
		}.getType();
		// The TypeToken keeps the element type that erasure drops, so Gson builds HelpScreenItems
		// objects instead of generic maps.
		return new Gson().fromJson(json, listType);
	}
}
