/*
 * Stand-in for the Google Maps add-on's MapActivity (a map renderer that no registry serves):
 * a plain Activity, so that the settings screen runs without the add-on.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
