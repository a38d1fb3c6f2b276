// Stand-in for the members of the ksoap2 library (not served by Maven Central) that the app
// calls: a named element of the Body and its properties, each a child element with text.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace == null ? "" : namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	void write(XmlSerializer xml, boolean qualified) throws IOException {
		xml.startTag(namespace, name);
		String ns = qualified ? namespace : "";
		for (int i = 0; i < names.size(); i++) {
			xml.startTag(ns, names.get(i));
			if (values.get(i) != null)
				xml.text(values.get(i).toString());
			xml.endTag(ns, names.get(i));
		}
		xml.endTag(namespace, name);
	}

	/** Reads the element at the parser, its child elements' texts becoming the properties. */
	static SoapObject read(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			object.addProperty(name, parser.nextText());
		}
		return object;
	}
}
