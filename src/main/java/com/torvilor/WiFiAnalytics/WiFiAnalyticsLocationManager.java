/*
 * Finds the device's country code for Wi-Fi region use. It reverse-geocodes the network provider's
 * last known location, stores any code it finds in the "wifi_region" preferences, and falls back
 * to the stored code when none is found. When both fail, it registers a network location listener
 * that later writes a found code into WiFiAnalyticsWifiAnalyzerTab.countryCode and then
 * unregisters itself. The listener reuses the static context stored by getLocationRegion, so that
 * method must run before any update arrives.
 */
package com.torvilor.WiFiAnalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

public class WiFiAnalyticsLocationManager {
	public static LocationManager mLocationManager;
	public static Context context = null;

	public static String getLocationRegion(Context c) {
		// Raised for the length of the lookup and lowered just before returning.
		WiFiAnalyticsWifiAnalyzerTab.getregioning = true;
		context = c;
		String countryCode = "";

		try {
			mLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// The network provider's last known location, if any, gives the region
			Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				countryCode = initLocationName(context, location.getLatitude(),
						location.getLongitude());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("".equals(countryCode)) {// If you cannot get positioning information and
								// information from the local configuration file
								// is derived
			SharedPreferences sp = context.getSharedPreferences("wifi_region",
					Context.MODE_PRIVATE);
			countryCode = sp.getString("region", "");
		} else {
			// A freshly geocoded code replaces the stored one, so a later call without a location
			// still gets the latest region.
			SharedPreferences sp1 = context.getSharedPreferences("wifi_region",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp1.edit();
			ed.putString("region", countryCode);
			ed.commit();
		}
		try {
			if ("".equals(countryCode)) {
				// This runs only when both sources came up empty. It asks for network updates at
				// most every 1000 ms with no minimum distance, and mLocationListener01 handles
				// them.
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 0,
						mLocationListener01);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		WiFiAnalyticsWifiAnalyzerTab.getregioning = false;
		return countryCode;
	}

	// locationlistener01 to obtain location information
	public static LocationListener mLocationListener01 = new LocationListener() {
		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onLocationChanged(Location location) {
			// Geocoder類，getFromLocation(lat, lon, maxResults);
			try {
				System.out.println("GPS定位-----");
				String location_current_cord = initLocationName(context,
						location.getLatitude(), location.getLongitude());
				if (!"".equals(location_current_cord)) {
					WiFiAnalyticsWifiAnalyzerTab.countryCode = location_current_cord;
					// Updates stop after the first location that yields a country code; locations
					// that geocode to nothing leave the listener registered.
					mLocationManager.removeUpdates(mLocationListener01);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private static String initLocationName(Context context, double latitude,
			double longitude) {
		String country_code = "";
		try {
			Geocoder gcoder = new Geocoder(context, Locale.getDefault());
			// Asks for up to two addresses but reads only the first. An empty list, a null
			// address, a missing country code or a geocoder error all give the empty string.
			List<Address> locationlist = gcoder.getFromLocation(latitude,
					longitude, 2);
			if (locationlist != null && locationlist.size() > 0) {
				Address addr = locationlist.get(0);
				if (addr != null && addr.getCountryCode() != null) {
					country_code = addr.getCountryCode();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("lh~~~~异常");
			country_code = "";
		}
		return country_code;
	}
}
