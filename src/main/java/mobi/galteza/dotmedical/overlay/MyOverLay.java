/*
 * Draws one piece of a route on a map: either a line between two points or a dot, in a colour that
 * defaults to blue.
 */
package mobi.galteza.dotmedical.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Un morceau d'itineraire : mode 1 le point de depart, mode 2 un segment gp1-gp2 dans la couleur,
 * mode 3 le point d'arrivee.
 */
public class MyOverLay extends Overlay {

	private GeoPoint gp1;
	private GeoPoint gp2;
	private int mode;
	private int defaultColor;

	public MyOverLay(GeoPoint gp1, GeoPoint gp2, int mode) {
		this(gp1, gp2, mode, Color.BLUE);
	}

	public MyOverLay(GeoPoint gp1, GeoPoint gp2, int mode, int defaultColor) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.mode = mode;
		this.defaultColor = defaultColor;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(defaultColor);
		Point p1 = mapView.getProjection().toPixels(gp1, null);
		Point p2 = mapView.getProjection().toPixels(gp2, null);
		// Only mode 2 draws the 5-pixel line from gp1 to gp2. Every other mode, including 1 and 3,
		// draws a 6-pixel-radius dot at gp2 alone, so a single-point marker needs its point in
		// gp2.
		if (mode == 2) {
			paint.setStrokeWidth(5);
			canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
		} else {
			canvas.drawCircle(p2.x, p2.y, 6, paint);
		}
	}
}
