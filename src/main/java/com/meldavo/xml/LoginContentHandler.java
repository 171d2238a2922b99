/*
 * SAX callbacks gather each element's text into one buffer. When the auth token element ends, its
 * trimmed text goes to the application object.
 */
package com.meldavo.xml;

import android.content.Context;
import android.os.Handler;

import com.meldavo.ConfGeniusApplication;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the server's login answer and keeps its authtoken as the application's auth key.
 */
public class LoginContentHandler extends DefaultHandler {

	private final Context context;
	private final StringBuilder text = new StringBuilder();

	public LoginContentHandler(Context context, Handler handler) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Reset at every opening tag, so the buffer holds only text after the latest one.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Matched by localName only; if several token elements appear, the last one wins.
		if (localName.equals(ConAngelXmlTags.LoginXmlTags.AUTH_TOKEN)) {
			((ConfGeniusApplication) context.getApplicationContext()).setAuthKey(text.toString().trim());
		}
	}
}
