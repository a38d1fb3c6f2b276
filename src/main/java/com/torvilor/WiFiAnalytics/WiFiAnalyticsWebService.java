/*
 * Client for a SOAP web service that supplies extender links by model and a click limit, and that
 * reads and adds extender ratings and comments. Each call builds a version-1.0 envelope in .NET
 * style and posts it to url, using the namespace plus the method name as the action. It then reads
 * the first property of the response body. Extender lists are parsed from XML into a model-keyed
 * map and copied into a local database through WiFiAnalyticsExtenderDatabaseHelper, which serves
 * as the fallback when the service call fails. The click limit is cached in preferences in the
 * same way.
 */
package com.torvilor.WiFiAnalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.torvilor.bo.ExtenderBean;
import com.torvilor.db.WiFiAnalyticsExtenderDatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;

public class WiFiAnalyticsWebService {
	/**
	 * Set once an extender list has been fetched and parsed from the service; nothing here resets
	 * it.
	 */
	public static boolean GetExtenderList = false;
	// Webservice命名空间
	private String nameSpace = "";
	// Webservice地址
	private String url = System.getProperty("wifianalytics.service.url", "http://lrs.vendor.example:8080/service/webservice/endpoint?wsdl");
	private Context context = null;
	// 数据库操作类
	private WiFiAnalyticsExtenderDatabaseHelper helper = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public WiFiAnalyticsWebService(Context context) {
		this.context = context;
		helper = new WiFiAnalyticsExtenderDatabaseHelper(this.context);
	}

	public Map<String, List<ExtenderBean>> getExtenderList(String type,
			String model, String countryNccode) {
		Map<String, List<ExtenderBean>> list = null;
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			SoapObject request = new SoapObject(nameSpace, "getAmazonUrls");
			request.addProperty("Type", type);
			request.addProperty("Model", model);
			request.addProperty("Country", countryNccode);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(url);
			ht.call(nameSpace + "getAmazonUrls", envelope);
			SoapObject result = (SoapObject) envelope.bodyIn;
			// The first response property is the XML text that parseXmlFile reads.
			String returnString = result.getProperty(0).toString().trim();
			returnString =returnString.replaceAll("&amp;", "&");
			// Normalises ampersands so each is escaped exactly once before parsing: "a&amp;b&c"
			// becomes "a&b&c" and then "a&amp;b&amp;c". Swapping the two steps would double-escape
			// ampersands that were already escaped.
			returnString =returnString.replaceAll("&", "&amp;");
			
			InputStream is = new ByteArrayInputStream(
					returnString.getBytes("UTF-8"));
			
			list = parseXmlFile(is);
			GetExtenderList = true;
			// 存入本地数据库
			if (list == null) {
				return new HashMap<String, List<ExtenderBean>>();
			}else{
				// Only a non-empty result is written to the database, so an empty reply leaves the
				// stored list untouched.
				if (list.size() > 0) {
					saveToDB(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to the stored list only when nothing was parsed; this still returns null
			// when the database is empty or cannot be read.
			if(list==null){
				list =  getDataFromDB();
			}
		}
		return list;
	}

	public int getClickMaxNumber(String Name) {
		int maxNumber = 0;
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			SoapObject request = new SoapObject(nameSpace, "getDictionary");
			request.addProperty("Name", Name);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(url);
			ht.call(nameSpace + "getDictionary", envelope);
			SoapObject result = (SoapObject) envelope.bodyIn;
			System.out.println("~~~~" + result.getProperty(0).toString());
			String returnString = result.getProperty(0).toString();
			// Only an all-digit reply is accepted and cached; any other reply, including an empty
			// one, uses the cached value. A digit string too large for an int makes parseInt
			// throw, which takes the catch block's identical fallback.
			if (returnString != null && !returnString.equals("")
					&& returnString.matches("[0-9]+")) {
				maxNumber = Integer.parseInt(returnString);
				SharedPreferences.Editor ed = sp.edit();
				ed.putInt("click_max_number", maxNumber);
				ed.commit();
			} else {
				maxNumber = sp.getInt("click_max_number", 0);
				if (maxNumber == 0) {
					// Zero means nothing was cached, so the tab's built-in default applies.
					maxNumber = WiFiAnalyticsWifiAnalyzerTab.clickmaxnumber;
				}
			}

		} catch (Exception e) {
			maxNumber = sp.getInt("click_max_number", 0);
			if (maxNumber == 0) {
				maxNumber = WiFiAnalyticsWifiAnalyzerTab.clickmaxnumber;
			}
		}
		return maxNumber;
	}

	public String getExtenderRatings(String type, String serial) {
		String returnString = "";
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			SoapObject request = new SoapObject(nameSpace, "getRatings");
			request.addProperty("Type", type);
			request.addProperty("Serial", serial);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(url);
			ht.call(nameSpace + "getRatings", envelope);
			SoapObject result = (SoapObject) envelope.bodyIn;
			System.out.println("~~~~" + result.getProperty(0).toString());
			returnString = result.getProperty(0).toString();
			// Returns "true" when the reply mentions both "Ratings" and "Extender" and "false"
			// otherwise. It returns "fail" if the call itself failed, so callers compare strings
			// rather than booleans.
			if (returnString != null && !returnString.equals("")
					&& returnString.indexOf("Ratings") != -1
					&& returnString.indexOf("Extender") != -1) {
				returnString = "true";
			} else {
				returnString = "false";
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnString = "fail";
		}
		return returnString;
	}

	public boolean sendComments(String type, String serial, String model,
			int rating, String email, String comments, String country) {

		String returnString;
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			SoapObject request = new SoapObject(nameSpace, "addRatings");
			request.addProperty("Type", type);
			request.addProperty("Serial", serial);
			request.addProperty("Model", model);
			request.addProperty("Rating", rating);
			request.addProperty("UserEmail", email);
			request.addProperty("UserComments", comments);
			request.addProperty("Machine", "Android");
			request.addProperty("Country", country);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(url);
			ht.call(nameSpace + "addRatings", envelope);
			SoapObject result = (SoapObject) envelope.bodyIn;
			returnString = result.getProperty(0).toString();
			// Success needs the trimmed reply to be exactly "true"; any other reply, or an
			// exception, gives false.
			boolean flag = "true".equals(returnString.trim());
			System.out.println("~~~~" + returnString);
			if (returnString != null && !returnString.equals("") && flag) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private Map<String, List<ExtenderBean>> parseXmlFile(InputStream is) throws Exception {
		Map<String, List<ExtenderBean>> map = null;
		List<ExtenderBean> extenderList = null;
		ExtenderBean extender = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			map = new HashMap<String, List<ExtenderBean>>();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// Model, Country and url fill the bean opened by the latest Extender start tag.
				// nextText leaves the parser on that element's end tag.
				case XmlPullParser.START_TAG:
					if ("Extender".equals(parser.getName())) {
						extender = new ExtenderBean();
					} else if ("Model".equals(parser.getName())) {
						extender.setModel(parser.nextText());
					} else if ("Country".equals(parser.getName())) {
						extender.setCountry(parser.nextText());
					} else if ("url".equals(parser.getName())) {
						extender.setUrl(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Extender".equals(parser.getName())) {
						extenderList = null;
						
						// Models are grouped case-insensitively
						Set<String> keys = map.keySet();
						Iterator<String> it = keys.iterator();
						while (it.hasNext()) {
							String key = it.next();
							if (key.toUpperCase().trim()
									.equals(extender.getModel().toUpperCase().trim())) {
								extenderList = map.get(key);
							}
						}
						if (extenderList == null) {
							extenderList = new ArrayList<ExtenderBean>();
							map.put(extender.getModel().trim(), extenderList);
						}
						extenderList.add(extender);
						// Cleared so each Extender element gets a fresh bean.
						extender = null;
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A list that could not be read whole is no list: the caller falls back to the database
			throw e;
		}
		return map;
	}

	/**
	 * Returns null rather than an empty map when the database has no rows or its read throws.
	 */
	private Map<String, List<ExtenderBean>> getDataFromDB() {
		Map<String, List<ExtenderBean>> list = null;
		try {
			list = helper.getExtenderList();
		} catch (Exception e) {
		}

		if (list != null && list.size() == 0) {
			list = null;
		}
		return list;
	}

	private void saveToDB(Map<String, List<ExtenderBean>> list) {
		helper.addExtender(list);
	}
}
