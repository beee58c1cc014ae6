// Stand-in for Google Play services' GoogleMap: draws nothing; keeps the markers added and the
// last camera update so they can be read back.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraUpdate cameraUpdate;

	/**
	 * The real GoogleMap returns a Marker, not the options.
	 */
	public MarkerOptions addMarker(MarkerOptions options) {
		markers.add(options);
		return options;
	}

	public void moveCamera(CameraUpdate update) {
		cameraUpdate = update;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public CameraUpdate getCameraUpdate() {
		return cameraUpdate;
	}
}
