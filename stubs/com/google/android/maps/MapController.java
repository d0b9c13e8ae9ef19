package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 add-on's MapController (the add-on can't be had here): sets the
 * centre and zoom of its MapView at once, without animation.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	/**
	 * Jumps at once; the add-on animates.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		mapView.requestLayout();
		mapView.invalidate();
	}
}
