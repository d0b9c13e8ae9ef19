package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for the Google Maps v1 add-on's Projection (the add-on can't be had here): a flat
 * projection, 256 * 2^zoom pixels for 360 degrees both ways, with the map's centre in the middle
 * of the view.
 */
public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		double pixelsPerE6 = 256.0 * (1 << mapView.zoom) / 360E6;
		if (out == null) {
			out = new Point();
		}
		out.x = mapView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - mapView.center.getLongitudeE6()) * pixelsPerE6);
		// Linear in latitude; the add-on uses Mercator.
		out.y = mapView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - mapView.center.getLatitudeE6()) * pixelsPerE6);
		return out;
	}
}
