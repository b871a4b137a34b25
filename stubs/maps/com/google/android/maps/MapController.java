/*
 * Stand-in for the Google Maps add-on's MapController: it moves the centre of its MapView, which
 * draws no map, so the zoom level changes nothing.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}

	/**
	 * Returns the requested level unchanged and stores nothing, unlike the add-on's MapController,
	 * which clamps the level to the supported range and zooms the map.
	 */
	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}
}
