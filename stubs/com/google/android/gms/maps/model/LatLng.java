// Stand-in for Google Play services' LatLng: a latitude/longitude pair in degrees.
package com.google.android.gms.maps.model;

import java.io.Serializable;

public class LatLng implements Serializable {
	private static final long serialVersionUID = 1L;

	public final double latitude;
	public final double longitude;

	/**
	 * Kept as given; Play services clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
