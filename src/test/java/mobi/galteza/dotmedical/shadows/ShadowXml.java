/*
 * Stands in for the device's native Expat parser behind android.util.Xml.parse, which Robolectric
 * lacks (UnsatisfiedLinkError): the same SAX events come from the JDK's parser, so the app's
 * android.sax feed parser runs unchanged.
 */
package mobi.galteza.dotmedical.shadows;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
			throws IOException, SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness gives handlers the uri and localName that android.sax matches
			// elements by.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			InputSource source = new InputSource(in);
			// Xml.Encoding names such as UTF_8 or ISO_8859_1 become UTF-8 or ISO-8859-1, names the
			// JDK parser accepts.
			source.setEncoding(encoding.name().replace('_', '-'));
			reader.parse(source);
		} catch (ParserConfigurationException e) {
			// Keeps Xml.parse's declared exceptions by reporting a parser that can't be built as a
			// SAXException.
			throw new SAXException(e);
		}
	}
}
