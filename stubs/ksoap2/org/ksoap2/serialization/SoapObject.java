package org.ksoap2.serialization;

public class SoapObject {
	public SoapObject(String namespace, String name) {
	}

	public SoapObject addProperty(String name, Object value) {
		return this;
	}

	public Object getProperty(int index) {
		return null;
	}
}
