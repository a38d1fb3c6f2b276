// Stand-in for the members of the ksoap2 library (not served by Maven Central) that the app
// calls: an envelope whose Body holds a SoapObject each way.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Properties are written in their object's namespace (else in none). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	protected void writeBody(XmlSerializer xml) throws IOException {
		((SoapObject) bodyOut).write(xml, dotNet);
	}

	protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		return SoapObject.read(parser);
	}
}
