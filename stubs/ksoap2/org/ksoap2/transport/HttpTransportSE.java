package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
	public HttpTransportSE(String url) {
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		throw new Exception("placeholder");
	}
}
