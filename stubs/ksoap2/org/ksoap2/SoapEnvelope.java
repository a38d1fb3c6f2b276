// Stand-in for the members of the ksoap2 library (not served by Maven Central) that the app
// calls: a SOAP 1.1 envelope, written with android.util.Xml's serializer and read with its pull
// parser.
package org.ksoap2;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
	public static final int VER10 = 100;
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public Object bodyIn;
	public Object bodyOut;

	/** Writes the Envelope with bodyOut in its Body. */
	public void write(OutputStream out) throws IOException {
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soap", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Body");
		writeBody(xml);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
	}

	protected void writeBody(XmlSerializer xml) throws IOException {
	}

	/** Reads the Body's first element into bodyIn; a SOAP Fault throws with its faultstring. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		while (parser.next() != XmlPullParser.START_TAG || !"Body".equals(parser.getName())
				|| !ENV.equals(parser.getNamespace())) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new IOException("no SOAP Body in the response");
		}
		if (parser.nextTag() != XmlPullParser.START_TAG)
			throw new IOException("empty SOAP Body");
		if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
			String fault = "";
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String text = parser.nextText();
				if ("faultstring".equals(name))
					fault = text;
			}
			throw new IOException("SOAP Fault: " + fault);
		}
		bodyIn = readBody(parser);
	}

	protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		return null;
	}
}
