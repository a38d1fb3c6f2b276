// Stand-in for the members of the ksoap2 library (not served by Maven Central) that the app
// calls: POSTs the envelope to the url with its SOAPAction and reads the answer into bodyIn.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** An HTTP error throws; so does a SOAP Fault, which comes with HTTP 500. */
	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			try {
				envelope.write(out);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream()
					: connection.getErrorStream();
			try {
				if (status == HttpURLConnection.HTTP_INTERNAL_ERROR && in != null)
					envelope.parse(in);
				if (status != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + status + " from " + url);
				envelope.parse(in);
			} finally {
				if (in != null)
					in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
