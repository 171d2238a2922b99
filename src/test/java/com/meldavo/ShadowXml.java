/*
 * Sends all three public parse overloads of android.util.Xml to one private method. A string or
 * reader becomes an InputSource directly, while a stream also gets the caller's encoding set on
 * it. Each call then builds a fresh namespace-aware JDK SAX reader that pushes its events into the
 * given handler.
 */
package com.meldavo;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Host plumbing, not app code: android.util.Xml parses SAX with the platform's native expat, which
 * Robolectric does not carry, so under Robolectric the JDK's SAX parser does it (namespace-aware,
 * as on a device). Registered for every run in robolectric.properties.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
		try {
			parse(new InputSource(new StringReader(xml)), contentHandler);
		} catch (IOException e) {
			// A StringReader reads from memory, so an IOException is not expected; it is rethrown
			// as an AssertionError because this overload declares only SAXException.
			throw new AssertionError(e);
		}
	}

	@Implementation
	protected static void parse(Reader in, ContentHandler contentHandler) throws IOException, SAXException {
		parse(new InputSource(in), contentHandler);
	}

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws IOException, SAXException {
		InputSource source = new InputSource(in);
		// The encoding is set on the source so the parser decodes the stream with the caller's
		// choice.
		source.setEncoding(encoding.toString());
		parse(source, contentHandler);
	}

	private static void parse(InputSource source, ContentHandler contentHandler) throws IOException, SAXException {
		try {
			// A new factory for every call means no parser state is kept between parses;
			// newDefaultInstance takes the JDK's built-in implementation rather than one found on
			// the classpath.
			SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(source);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			// A configuration failure is wrapped in SAXException so callers see only the
			// exceptions that the shadowed methods declare.
			throw new SAXException(e);
		}
	}
}
