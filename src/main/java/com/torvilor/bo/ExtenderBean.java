/*
 * Plain holder for one extender's model, country and URL. Each field starts as an empty string, so
 * the getters return "" until it is set.
 */
package com.torvilor.bo;

/**
 * One extender model's store link for one country.
 */
public class ExtenderBean {
	private String model = "";
	private String country = "";
	private String url = "";

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
