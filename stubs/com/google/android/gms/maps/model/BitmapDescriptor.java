// Stand-in for Google Play services' BitmapDescriptor: only holds the marker hue it was made with.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	private final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
