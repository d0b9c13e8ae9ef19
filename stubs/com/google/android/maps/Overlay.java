package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Stand-in for the Google Maps v1 add-on's Overlay (the add-on can't be had here): something drawn
 * over the map that may take the map's touches.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the overlay took the touch. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
