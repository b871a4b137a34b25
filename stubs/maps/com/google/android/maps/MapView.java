/*
 * Stand-in for the Google Maps add-on's MapView (a map renderer that no registry serves): a plain
 * view that inflates from a layout and keeps the centre it is moved to, drawing no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	public enum ReticleDrawMode {
		DRAW_RETICLE_OVER
	}

	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(0, 0);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * These four setters and setReticleDrawMode ignore their argument, unlike the add-on's
	 * MapView, which switches the matching controls, layers or reticle.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	public void setStreetView(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public void setReticleDrawMode(ReticleDrawMode mode) {
	}
}
