package pl.quaderex.publisher.xml;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a SAX handler over an XML text.
 */
public class XmlParser {

	private static final String TAG = "XmlParser";

	/**
	 * Parses the text with namespaces on, so handlers get local names (e.g. "encoded" of
	 * content:encoded). A null text does nothing; a parse error is only logged and the handler
	 * keeps what it read before it.
	 */
	public static void readXmlFromString(String xml, DefaultHandler handler) {
		if (xml == null) {
			return;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			Log.e(TAG, "xml parsing problem " + e);
		}
	}
}
